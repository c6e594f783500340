/*
 * Holds the key strings for fields in request reports, opening schedules, town, street and
 * street-number lookups, the services guide, legal mentions and login. Each member is a public
 * static final String with a literal value, which makes it a compile-time constant that the
 * compiler copies into every class reading it, so a changed value only takes effect once those
 * classes are recompiled. Many constants share one value, such as "id", "nom", "insee" or "date",
 * so the object a key is looked up in decides which field it reaches, not the constant's name.
 */
package com.norvora.corbeil.config;

public class JSONTag {
	
	public static final String TELEPROCEDURE = "teleprocedures";
	
	public static final String ERR_MSG = "err_msg";
	

	//----------------Signaler-----------------------------------------//
	public static final String SIGNALER_NOM = "nom";
	/**
	 * Same "id" string as VILLE_ID, VOIE_ID, VOIES_NUMEROS_ID, GUIDE_EQUIPEMENT_ID, GUIDE_LEVEL_ID
	 * and LOGIN_ID. Each is a separate literal, so editing this value changes only this constant.
	 */
	public static final String SIGNALER_ID = "id";
	public static final String SIGNALER_PARAMS = "params";
	/**
	 * "qrt_id" and "serv_id" equal the values of WSConfig's WS_PARAMS_NEW_REQUETE_QRT_ID and
	 * WS_PARAMS_NEW_REQUETE_SERV_ID, but they are separate literals, so changing one side leaves
	 * the other as it was.
	 */
	public static final String SIGNALER_PARAMS_QRTID = "qrt_id";
	public static final String SIGNALER_PARAMS_SERVID = "serv_id";
	
	//------------------------Schedule-----------------------------------------//
	public static final String SCHEDULE_AM_START_H ="am_start_h";
	/**
	 * Each time is split into an hour key (_h) and a minute key (_m), for a start and a stop in
	 * both the am and pm ranges, eight keys in all, so one time needs both of its keys.
	 */
	public static final String SCHEDULE_AM_START_M ="am_start_m";
	public static final String SCHEDULE_AM_STOP_H ="am_stop_h";
	public static final String SCHEDULE_AM_STOP_M ="am_stop_m";
	public static final String SCHEDULE_PM_START_H ="pm_start_h";
	public static final String SCHEDULE_PM_START_M ="pm_start_m";
	public static final String SCHEDULE_PM_STOP_H ="pm_stop_h";
	public static final String SCHEDULE_PM_STOP_M ="pm_stop_m";
	
	//----------------------------------------------------------//
	
	public static final String VILLES = "villes";
	public static final String VILLE_ID = "id";
	/**
	 * "insee" is also the value of GUIDE_EQUIPEMENT_INSEE and GUIDE_LEVEL_INSEE, so the three are
	 * interchangeable as lookup keys.
	 */
	public static final String VILLE_INSEE = "insee";
	public static final String VILLE_LABEL = "label";
	public static final String VILLE_CODE_POSTAL = "cp";
	
	public static final String VOIES = "voies";
	public static final String VOIE_ID = "id";
	/**
	 * Distinct from VOIE_ID, and the same string as WSConfig's WS_PARAMS_VOIES_NUMEROS_MATRICULE.
	 */
	public static final String VOIE_MATRICULE = "matricule";
	public static final String VOIE_NOM = "nom";
	
	/**
	 * Camel case, unlike the lower-case VILLES and VOIES, and string keys compare by exact
	 * characters, so the capital N is part of the key.
	 */
	public static final String VOIES_NUMEROS = "voiesNumeros";
	public static final String VOIES_NUMEROS_ID = "id";
	public static final String VOIES_NUMEROS_NUMERO = "numero";
	public static final String VOIES_NUMEROS_EXTENSION = "extension";
	
	// --------------------Guide---------------------------------//
	public static final String GUIDE_ITEM = "items";
	/**
	 * The guide uses three separate collection keys: "items", this "equipItem" and GUIDE_LEVELS'
	 * "equipLevel". They are different strings, so none can stand in for another.
	 */
	public static final String GUIDE_EQUIPEMENTS = "equipItem";
	public static final String GUIDE_EQUIPEMENT_ID = "id";
	/**
	 * A separate key from GUIDE_EQUIPEMENT_ID ("id"), so the two reach different fields.
	 */
	public static final String GUIDE_EQUIPEMENT_CHILD = "id_mysql_equip";
	public static final String GUIDE_EQUIPEMENT_NUMERO = "addr_nr";
	public static final String GUIDE_EQUIPEMENT_STREET = "addr_str";
	public static final String GUIDE_EQUIPEMENT_ZIP = "addr_zc";
	public static final String GUIDE_EQUIPEMENT_CITY = "addr_city";
	public static final String GUIDE_EQUIPEMENT_DETAILS = "details";
	public static final String GUIDE_EQUIPEMENT_LATITUDE = "lat";
	public static final String GUIDE_EQUIPEMENT_LONGITUDE = "lng";
	public static final String GUIDE_EQUIPEMENT_IMAGE = "image";
	public static final String GUIDE_EQUIPEMENT_PHONE = "phone";
	public static final String GUIDE_EQUIPEMENT_FAX = "fax";
	public static final String GUIDE_EQUIPEMENT_MAIL = "mail";
	public static final String GUIDE_EQUIPEMENT_WEB = "web";
	public static final String GUIDE_EQUIPEMENT_INSEE = "insee";
	public static final String GUIDE_EQUIPEMENT_DATE = "date";
	
	//-----------------------Level Guide-----------------------//
	public static final String GUIDE_LEVEL_ID = "id";
	public static final String GUIDE_LEVEL_TITLE = "title";
	public static final String GUIDE_LEVEL_FATHER = "father";
	public static final String GUIDE_LEVEL_ICON = "icon";
	public static final String GUIDE_LEVEL_POSITION = "position";
	public static final String GUIDE_LEVEL_LEVEL = "level";
	public static final String GUIDE_LEVEL_TYPE = "type";
	public static final String GUIDE_LEVELS = "equipLevel";
	/**
	 * Not the same string as GUIDE_EQUIPEMENT_CHILD ("id_mysql_equip"), so level entries and
	 * equipment entries use different keys for their CHILD member.
	 */
	public static final String GUIDE_LEVEL_CHILD = "child";
	public static final String GUIDE_LEVEL_INSEE = "insee";
	public static final String GUIDE_LEVEL_DATE = "date";
	/**
	 * "levelType" is a key distinct from GUIDE_LEVEL_TYPE ("type"), so the two values come from
	 * separate fields.
	 */
	public static final String GUIDE_LEVEL_CATEGORY = "levelType";

	
	//---------------------------------Mentions-----------------------------//
	public static final String MENTIONS_ABOUT = "about";
	/**
	 * Uses "update_date", not the plain "date" key of the guide constants.
	 */
	public static final String MENTIONS_THE_DATE = "update_date";
	//----------------------------------Authentification-----------------------//
	public static final String LOGIN_ID = "id";
	public static final String LOGIN_CIVILITE = "civilite";
	public static final String LOGIN_NOM = "nom";
	public static final String LOGIN_PRENOM = "prenom";
	public static final String LOGIN_FIXE = "fixe";
	public static final String LOGIN_MOBILE = "mobile";
	public static final String LOGIN_ADRESSE = "adresse";
	public static final String LOGIN_ADRESSE_COMPL = "compl";
	public static final String LOGIN_ADRESSE_NUM_EXT = "voie_num_ext";
	public static final String LOGIN_ADRESSE_LOCALITE = "localite_nom";
	public static final String LOGIN_ADRESSE_NUM = "voie_num";
	public static final String LOGIN_ADRESSE_VOIE = "voie_nom";
	public static final String LOGIN_EMAIL = "email";
	public static final String LOGIN_VILLE = "ville";
	/**
	 * Repeats LOGIN_NOM's "nom", so only the object it is read from separates this value from the
	 * LOGIN_NOM field.
	 */
	public static final String LOGIN_VILLE_NOM = "nom";
	public static final String LOGIN_PREFS = "pref";
}
