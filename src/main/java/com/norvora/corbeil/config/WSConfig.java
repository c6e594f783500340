/*
 * Keeps the web-service settings as static constants: fixed identifiers, a splash delay in
 * milliseconds (1500, that is 1.5 seconds), endpoint URLs and the parameter names that go with
 * them. The first part builds its URLs from ROOT_URL, which has no scheme, and from INSEE,
 * concatenating them once when the class initializes, so those two must be declared before the
 * URLs that read them. ROOT_URL is the only non-final field, yet reassigning it later leaves the
 * already built final URLs unchanged. The second part holds full literals that read neither field.
 * There are no methods.
 */
package com.norvora.corbeil.config;

public class WSConfig {
	
	/*---------------------Configuration setting for the ws---------------------*/
	//Configuration for the ws
	public static String ROOT_URL = "grc.platform.example/public";
	/**
	 * A compile-time int. In the six guide platform URLs it is concatenated as its decimal digits
	 * into the /id/ segment, so changing it changes all six.
	 */
	public static final int INSEE = 91174;
	public static final int SERVICE_ID = 1353;
	public static final int SERVICE_ID_2 = 1354;
	/**
	 * Two unrelated city identifiers, 86 and 38264. Neither is derived from the other, and
	 * CITY_ID_B_POP is not the cityIdBpop parameter name further down, which holds only a key.
	 */
	public static final int CITY_ID = 86;
	public static final int CITY_ID_B_POP = 38264;
	public static final String NOM_VILLE = "Ville-Exemple";
	
	//Splashscreen delay (ms)
	public static final long SPLASH_SCREEN_DURATION = 1500;

	//-------------------------Configuration des services-------------------------------//
	//Configuration de login
	public static final String WS_GUIDE_TRAVAUX_URL = "http://" + ROOT_URL + "/platform/get_platforms/id/" + INSEE + "/media/pm_mobile/pltf/3";
	/**
	 * The platform URLs differ only in their final pltf number: 3 on the line above, 4 and 5 here,
	 * and 0, 1 and 2 in the guide block below. All six fix the media segment to pm_mobile.
	 */
	public static final String WS_GUIDE_SPE = "http://" + ROOT_URL + "/platform/get_platforms/id/" + INSEE + "/media/pm_mobile/pltf/4";
	public static final String WS_GUIDE_SPE_2 = "http://" + ROOT_URL + "/platform/get_platforms/id/" + INSEE + "/media/pm_mobile/pltf/5";
	/**
	 * The scheme is set per line, not shared. Login, logout, mail check, account creation, new
	 * request and the /schedule/ calls use https, while the guide, mentions, town, street and
	 * service lookups and WS_SPECIFIQ_URL use http.
	 */
	public static final String WS_LOGIN_URL = "https://" + ROOT_URL + "/iphone/login";
	public static final String WS_LOGOUT_URL = "https://" + ROOT_URL + "/iphone/logout";
	public static final String WS_MENTIONS_LEGALES_URL = "http://" + ROOT_URL + "/iphone/embededhtml";
	//Configuration for guide
	public static final String WS_GUIDE_ADRESSE_URL = "http://" + ROOT_URL + "/platform/get_platforms/id/" + INSEE + "/media/pm_mobile/pltf/0";
	public static final String WS_GUIDE_PRO_URL = "http://" + ROOT_URL + "/platform/get_platforms/id/" + INSEE + "/media/pm_mobile/pltf/1";
	public static final String WS_GUIDE_ASSO_URL = "http://" + ROOT_URL + "/platform/get_platforms/id/" + INSEE + "/media/pm_mobile/pltf/2";
	//Configuration for Signaler une requete
	public static final String WS_NOM_VILLE_URL = "http://" + ROOT_URL + "/iphone/get_villes";
	public static final String WS_NOM_VOIES_URL = "http://" + ROOT_URL + "/iphone/get_voies";
	public static final String WS_NOM_VOIES_NUMEROS_URL = "http://" + ROOT_URL + "/iphone/get_voies_numeros";
	public static final String WS_LOAD_SERVICES_URL = "http://" + ROOT_URL + "/iphone/loadservice";
	public static final String WS_LOAD_SERVICES_ALL_URL = "http://" + ROOT_URL + "/iphone/loadsousservices";
	/**
	 * Ends with /email/ and no value, so text appended to this string becomes its last path
	 * segment.
	 */
	public static final String WS_CHECK_MAIL_URL = "https://" + ROOT_URL + "/iphone/checkmail/email/";
	public static final String WS_CREATE_ACCOUNT_URL = "https://" + ROOT_URL + "/iphone/createaccountiphone";
	public static final String WS_NEW_REQUETE_URL = "https://" + ROOT_URL + "/iphone/newrequete";
	//Configuration of Horaires
	public static final String WS_MAIN_SCHEDULE_URL = "https://" + ROOT_URL + "/schedule/get_main_schedule";
	public static final String WS_MAIN_ALL_SCHEDULE_EQUIP_URL = "https://" + ROOT_URL + "/schedule/get_all";
	public static final String WS_MAIN_SCHEDULE_LIST_VACATION_URL = "https://" + ROOT_URL + "/schedule/init_admin";
	public static final String WS_SCHEDULE_SERVER_TIME = "https://" + ROOT_URL + "/schedule/get_server_time";
	public static final String WS_SCHEDULE_OPEN_NOW = "https://" + ROOT_URL + "/schedule/get_open_equip";
	
	/**
	 * Uses the /api_schedule/ path and http, unlike the five /schedule/ URLs above.
	 */
	public static final String WS_SPECIFIQ_URL = "http://" + ROOT_URL + "/api_schedule/getspecificopening";
	/*-------------------Parameters ws--------------------------------*/
	//For loading service
	public static final String WS_PARAMS_LOAD_SERVICE_CITY_ID = "cityId";
	/**
	 * From here on the constants are parameter names, not URLs: each value is the key that a
	 * request value is paired with. Several keys repeat across groups; "cityId", for example, is
	 * the value of the load-service, new-request, mentions and login city constants.
	 */
	public static final String WS_PARAMS_LOAD_SERVICE_SERVICE_ID = "serviceId";
	//for loading ville
	public static final String WS_PARAMS_NOM_VILLE_PATTERN = "pattern";
	public static final String WS_PARAMS_NOM_VILLE_CITY_INSEE = "cityInsee";
	//for loading voies
	public static final String WS_PARAMS_VOIES_NUMEROS_MATRICULE = "matricule";
	//param for guide
	public static final String WS_PARAMS_GUIDE_INSEE = "id";
	public static final String WS_PARAMS_GUIDE_PLTF = "pltf";
	public static final String WS_PARAMS_GUIDE_MEDIA = "media";
	//param for signaler
	public static final String WS_PARAMS_NEW_REQUETE_SUJET = "sujet";
	public static final String WS_PARAMS_NEW_REQUETE_CONTENT = "content";
	public static final String WS_PARAMS_NEW_REQUETE_GEO_TYPE = "geo_type";
	public static final String WS_PARAMS_NEW_REQUETE_SERV_ID = "serv_id";
	/**
	 * "sqrt_id" and WS_PARAMS_NEW_REQUETE_QRT_ID's "qrt_id" are two different keys one letter
	 * apart, so picking the wrong constant puts a value under the other key.
	 */
	public static final String WS_PARAMS_NEW_REQUETE_SQRT_ID = "sqrt_id";
	/**
	 * The position is split into two keys, qr_geo_x and qr_geo_y, which sit beside the separate
	 * geo_type key.
	 */
	public static final String WS_PARAMS_NEW_REQUETE_QR_GEO_X = "qr_geo_x";
	public static final String WS_PARAMS_NEW_REQUETE_QR_GEO_Y = "qr_geo_y";
	/**
	 * "cityName" and WS_PARAMS_NEW_REQUETE_USER_CITY_NAME's "city" are distinct keys in the same
	 * request group, so the two constants cannot be swapped.
	 */
	public static final String WS_PARAMS_NEW_REQUETE_CITY = "cityName";
	//param for new requete user
	public static final String WS_PARAMS_NEW_REQUETE_USER_EMAIL = "email";
	public static final String WS_PARAMS_NEW_REQUETE_USER_FIRSTNAME = "firstname";
	public static final String WS_PARAMS_NEW_REQUETE_USER_NAME = "familyname";
	public static final String WS_PARAMS_NEW_REQUETE_USER_GSM = "gsm";
	public static final String WS_PARAMS_NEW_REQUETE_USER_PHONE = "phone";
	public static final String WS_PARAMS_NEW_REQUETE_USER_STREET = "street";
	public static final String WS_PARAMS_NEW_REQUETE_USER_NUM = "num";
	public static final String WS_PARAMS_NEW_REQUETE_USER_NUM_EXT = "ext";
	/**
	 * Upper-case "ZC", unlike the lower-case keys around it. The value is kept exactly as written.
	 */
	public static final String WS_PARAMS_NEW_REQUETE_USER_CP = "ZC";
	public static final String WS_PARAMS_NEW_REQUETE_USER_CIVILITY = "civility";
	public static final String WS_PARAMS_NEW_REQUETE_USER_CITY_NAME = "city";
	public static final String WS_PARAMS_NEW_REQUETE_USER_COMPLEMENT = "complement";
	public static final String WS_PARAMS_NEW_REQUETE_USER_NOTIFY_SMS = "sms";
	/**
	 * "mail" is a different key from WS_PARAMS_NEW_REQUETE_USER_EMAIL's "email", so one constant
	 * cannot be used for the other.
	 */
	public static final String WS_PARAMS_NEW_REQUETE_USER_NOTIFY_EMAIL = "mail";
	public static final String WS_PARAMS_NEW_REQUETE_VOIE_ID = "voie_id";
	public static final String WS_PARAMS_NEW_REQUETE_VOIE_NUM_ID = "voie_num_id";
	public static final String WS_PARAMS_NEW_REQUETE_CITY_ID = "cityId";
	public static final String WS_PARAMS_NEW_REQUETE_QRT_ID = "qrt_id";
	//param for the mentions
	public static final String WS_PARAMS_MENTIONS_CITYID = "cityId";
	//param for the newsletter 
	public static final String WS_PARAMS_MOBILE = "mobile";
	//for log in
	public static final String WS_PARAMS_LOGIN_LOGIN = "login";
	public static final String WS_PARAMS_LOGIN_PWD = "pwd";
	public static final String WS_PARAMS_LOGIN_CITYID = "cityId";
	public static final String WS_PARAMS_LOGIN_VERSION = "version";
	//for create account
	public static final String WS_PARAMS_CREATE_ACCOUNT_BIRTHDATE = "birthdate";
	public static final String WS_PARAMS_CREATE_ACCOUNT_EMAIL = "email";
	public static final String WS_PARAMS_CREATE_ACCOUNT_FIRSTNAME = "firstname";
	/**
	 * "id_civilite" differs from the new-request "civility" key, so each group needs its own
	 * constant.
	 */
	public static final String WS_PARAMS_CREATE_ACCOUNT_ID_CIVILITE = "id_civilite";
	public static final String WS_PARAMS_CREATE_ACCOUNT_MOBILE = "mobile";
	public static final String WS_PARAMS_CREATE_ACCOUNT_NAME = "name";
	public static final String WS_PARAMS_CREATE_ACCOUNT_NOTIFIES = "notifies";
	public static final String WS_PARAMS_CREATE_ACCOUNT_NOTIFIES_SELECTED = "notifies_selected";
	public static final String WS_PARAMS_CREATE_ACCOUNT_PHONE = "phone";
	/**
	 * "cityIdBpop", "city_id" and "cityInsee" are three separate keys in the account group.
	 * "city_id" uses an underscore, while the request, mentions and login groups use "cityId".
	 */
	public static final String WS_PARAMS_CREATE_ACCOUNT_CITYIDBPOP = "cityIdBpop";
	public static final String WS_PARAMS_CREATE_ACCOUNT_CITY_ID = "city_id";
	public static final String WS_PARAMS_CREATE_ACCOUNT_CITY_INSEE = "cityInsee";
	public static final String WS_PARAMS_CREATE_ACCOUNT_STREETID = "streetId";
	public static final String WS_PARAMS_CREATE_ACCOUNT_NUMBERID = "numberId";
	public static final String WS_PARAMS_CREATE_ACCOUNT_ADRESSE_DETAIL = "addressDetails";


	//********************************************************************************************************
	/*----------------------------------------------PARTIE 2----------------------------------------*/
	/*--------------------------Partie citoyen---------------------*/
	//partie espace citoyen

	public static final String WS_CITIZEN_SPE = "https://citizen.portal.example/frontoffice/home/login";

	/*-----------------Rubrique actualité------------------------*/
	//Rubrique A La Une
	public static final String WS_RUB_3_ITEM_1 = "http://www.city.example/spip.php?page=backendalaune";
	//Rubrique Actualite
	public static final String WS_RUB_3_ITEM_2 = "http://www.city.example/spip.php?page=backendactu";
	//Rubrique Actualite culturelle
	public static final String WS_RUB_3_ITEM_3 = "http://www.city.example/spip.php?page=backendactucult";
	//Rubrique Actualite sportive
	public static final String WS_RUB_3_ITEM_4 = "http://www.city.example/spip.php?page=backendactusport";
	//Rubrique Actualite economique
	public static final String WS_RUB_3_ITEM_5 = "http://www.city.example/spip.php?page=backend&id_rubrique=57";

	
	/*--------------Rubrique agenda------------------------------*/
	//Rubrique Agenda sortie
	public static final String WS_RUB_5_ITEM_1 = "http://www.city.example/spip.php?page=backendagenda";
	//Rubrique Agenda scolaire
	public static final String WS_RUB_5_ITEM_2 = "https://www.google.com/calendar/feeds/agenda%40mail.example/public/basic";
	//Rubrique cinema
	public static final String WS_RUB_5_ITEM_3 = "http://www.cinema.example";
	//Rubrique theatre
	public static final String WS_RUB_5_ITEM_4 = "http://www.theatre.example";
	//Rubrique restaurant
	public static final String WS_RUB_5_ITEM_5 = "http://www.agglo.example/restaurants.php";
	
	/*--------------Rubrique TV--------------------------------------*/
	public static final String WS_RUB_6_ITEM_1 = "http://www.city.example/spip.php?page=backend&id_rubrique=1512";//Direct
	public static final String WS_RUB_6_ITEM_2 = "http://www.city.example/spip.php?page=backendletter";//Newsletter
	public static final String WS_RUB_6_ITEM_3 = "http://www.city.example/spip.php?page=backend&id_rubrique=650";//Apprendre

	public static final String WS_RUB_6_ITEM_4 = "http://www.city.example/spip.php?article3928";//Tourisme
	public static final String WS_RUB_6_ITEM_5 = "http://www.city.example/spip.php?article4376";//Media
	public static final String WS_RUB_6_ITEM_6 = "http://www.city.example/spip.php?article4059";//Media Press Loisir
	public static final String WS_RUB_6_ITEM_7 = "http://www.city.example/spip.php?article540";//Panneau d'affichage
	public static final String WS_RUB_6_ITEM_8 = "http://www.city.example/spip.php?article548";//vos outils
	/**
	 * Same literal as WS_RUB_8_ITEM_3, but the two are independent constants, so editing one does
	 * not reach the other.
	 */
	public static final String WS_RUB_6_ITEM_9 = "http://www.dailymotion.com/user/example-city/1";//daily motion
	
	/**
	 * Section 7 defines only items 5, 7 and 8. Items 7 and 8 hold the same strings as
	 * WS_RUB_9_ITEM_5 and WS_RUB_9_ITEM_6, as separate literals.
	 */
	public static final String WS_RUB_7_ITEM_5 = "http://www.city.example/spip.php?article3623";
	public static final String WS_RUB_7_ITEM_7 = "http://www.city.example/spip.php?article3647";
	public static final String WS_RUB_7_ITEM_8 = "http://www.agglo.example";
	
	/*-----------------Rubrique Transport--------------------*/
	public static final String WS_RUB_1_ITEM_1 = "http://www.agglo.example/bus.php";
	public static final String WS_RUB_1_ITEM_2 = "http://www.bus-tice.mobi/";
	public static final String WS_RUB_1_ITEM_3 = "http://www.cars-soeur.com/";
	public static final String WS_RUB_1_ITEM_4 = "http://www.transilien.mobi/";
	public static final String WS_RUB_1_ITEM_5 = "http://m.sytadin.fr/";
	public static final String WS_RUB_1_ITEM_6 = "http://www.meteo-france.mobi";
	
	/*--------------Rubrique loisirs----------------------*/
	public static final String WS_RUB_4_ITEM_4 = "http://www.office-tourisme-essonne.com/";
	
	/*--------------RUbrique ville------------------------*/
	//Bouton jaune
	public static final String WS_RUB_9_ITEM_1 = "http://www.city.example/spip.php?page=backendhall";//Halle
	public static final String WS_RUB_9_ITEM_2 = "http://www.city.example/spip.php?article2102";//ZAC du Champ
	public static final String WS_RUB_9_ITEM_3 = "http://www.city.example/spip.php?rubrique20";//Conseil de Quartier
	public static final String WS_RUB_9_ITEM_4 = "http://www.city.example/spip.php?article1070";//Un lieu ressource
	public static final String WS_RUB_9_ITEM_5 = "http://www.city.example/spip.php?article3647";//Tout travaux
	public static final String WS_RUB_9_ITEM_6 = "http://www.agglo.example";//Agglomeration
	/*-----------------Rubrique Reseaux sociaux----------------*/
	//Rubrique Facebook
	public static final String WS_RUB_8_ITEM_1 = "https://www.facebook.com/examplecity";
	public static final String WS_RUB_8_ITEM_2 = "https://www.facebook.com/pages/Example-City/000000000000000";
	public static final String WS_RUB_8_ITEM_3 = "http://www.dailymotion.com/user/example-city/1";
	//Rubrique Twitter
	public static final String WS_RUB_8_ITEM_4 = "https://twitter.com/ExampleCity";
	
	
	/*----------------- Rubrique vie pratique----------------------*/
	public static final String WS_ACTUALITE_URL = "http://www.town-a.example/index.php/outils/rss?idpage=223&idmetacontenu=";
	/**
	 * The agenda month, week, weekend and day feeds share one host and one page parameter and
	 * differ only in its value.
	 */
	public static final String WS_AGENDA_MONTH_URL = "http://www.town-b.example/spip.php?page=backendagendamonth";
	public static final String WS_AGENDA_WEEK_URL = "http://www.town-b.example/spip.php?page=backendagendaweek";
	public static final String WS_AGENDA_WEEKEND_URL = "http://www.town-b.example/spip.php?page=backendagendanextweekend";
	/**
	 * Like WS_ACTUALITE_URL and WS_CITY_1 to WS_CITY_8, this ends with an idmetacontenu= parameter
	 * that has no value, so any text appended to the string becomes that parameter's value.
	 */
	public static final String WS_AGENDA_ALL = "http://www.town-a.example/index.php/outils/rss?idpage=334&idmetacontenu=";
	public static final String WS_AGENDA_DAY = "http://www.town-b.example/spip.php?page=backendagendaday";
	/**
	 * WS_RSS_4_1 to WS_RSS_4_6 point at .rss feeds on one host, except WS_RSS_4_3, which points at
	 * an .html page on a different host.
	 */
	public static final String WS_RSS_4_1 = "http://mobicontrib.town-c.example/index.php/component/obrss/lemaire.rss";
	public static final String WS_RSS_4_2 = "http://mobicontrib.town-c.example/index.php/component/obrss/cmd.rss";
	public static final String WS_RSS_4_3 = "http://www.ville-town-c.example/les_deliberations.html";
	public static final String WS_RSS_4_4 = "http://mobicontrib.town-c.example/index.php/component/obrss/servicesmunicipaux.rss";
	public static final String WS_RSS_4_5 = "http://mobicontrib.town-c.example/index.php/component/obrss/standard.rss";
	public static final String WS_RSS_4_6 = "http://mobicontrib.town-c.example/index.php/component/obrss/pad.rss";
	
	public static final String WS_LE_MAG_URL = "http://www.zyyne.com/widgetdoc;113,:;ffffff,300";
	public static final String WS_DASHBOARD_URL = "http://www.town-b.example/spip.php?page=backenddashboard";
	/**
	 * WS_WEB_TV_URL points at an RSS path, while WS_WEB_TV_URL_2 is the root of a site on another
	 * host.
	 */
	public static final String WS_WEB_TV_URL = "http://www.dailymotion.com/rss/user/example-city";
	public static final String WS_WEB_TV_URL_2 = "http://tv.town-c.example/";
	public static final String WS_AGENDA_VIE_MUNIP = "http://www.town-b.example/spip.php?page=backendmun";
	
	// pendant menu
	public static final String WS_CITY_1 = "http://www.town-a.example/index.php/outils/rss?idpage=3&idmetacontenu=";
	/**
	 * WS_CITY_1 to WS_CITY_8 share one host and differ only in idpage (3, 4, 31, 32, 33, 37, 18,
	 * 19), so the numeric suffix does not match the idpage order.
	 */
	public static final String WS_CITY_2 = "http://www.town-a.example/index.php/outils/rss?idpage=4&idmetacontenu=";
	public static final String WS_CITY_3 = "http://www.town-a.example/index.php/outils/rss?idpage=31&idmetacontenu=";
	public static final String WS_CITY_4 = "http://www.town-a.example/index.php/outils/rss?idpage=32&idmetacontenu=";
	public static final String WS_CITY_5 = "http://www.town-a.example/index.php/outils/rss?idpage=33&idmetacontenu=";
	public static final String WS_CITY_6 = "http://www.town-a.example/index.php/outils/rss?idpage=37&idmetacontenu=";
	public static final String WS_CITY_7 = "http://www.town-a.example/index.php/outils/rss?idpage=18&idmetacontenu=";
	public static final String WS_CITY_8 = "http://www.town-a.example/index.php/outils/rss?idpage=19&idmetacontenu=";
	/**
	 * From WS_CITY_9 on, the feeds come from the same .rss host as WS_RSS_4_*, not from the idpage
	 * pages above.
	 */
	public static final String WS_CITY_9 = "http://mobicontrib.town-c.example/index.php/component/obrss/giens.rss";
	public static final String WS_CITY_10 = "http://mobicontrib.town-c.example/index.php/component/obrss/cantine.rss";
	public static final String WS_CITY_11 = "http://mobicontrib.town-c.example/index.php/component/obrss/objetstrouves.rss";

	
	/**
	 * These five agenda feeds share one host and page parameter and vary only in its value.
	 */
	public static final String WS_AGENDA_SPECTACLES = "http://www.town-b.example/spip.php?page=backendspectacles";
	public static final String WS_AGENDA_CINEMA = "http://www.town-b.example/spip.php?page=backendcinema";
	public static final String WS_AGENDA_EXPO = "http://www.town-b.example/spip.php?page=backendexpo";
	public static final String WS_AGENDA_CHILD = "http://www.town-b.example/spip.php?page=backendchild";
	public static final String WS_AGENDA_ANIMATION = "http://www.town-b.example/spip.php?page=backendanimation";
	
	public static final String WS_ADRESSE_UTILES_WEB = "http://www.town-c.example/resultat_recherche_adresses_utiles.html";
	
	public static final String WS_SITE_NOMVILLE = "http://www.city.example/";
	
	/**
	 * Like every URL in this second part, this is a fixed literal, so it does not follow ROOT_URL.
	 */
	public static final String WS_NEWS_SUBMIT_URL = "http://newsletter.example/add_subscriber_mobile.php";
	
}
