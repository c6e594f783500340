/*
 * Receives request intents on a worker service, reads an integer worker type from each one, and
 * runs the matching worker on the spot with arguments pulled from the intent's extras. Callers
 * fill the intent with one of the WORKER_TYPE_ codes and the INTENT_EXTRA_ keys declared here.
 * Some workers are also handed the code itself, so one worker class can serve several request
 * kinds. Whatever the worker returns goes to sendSuccess together with the original intent.
 * Network, parsing and other errors from the workers are logged and turned into either a
 * connection-failure or a data-failure reply, both with a null payload.
 */
package com.norvora.corbeil.data.service;

import android.content.Intent;
import android.util.Log;

import com.foxykeep.datadroid.exception.RestClientException;
import com.foxykeep.datadroid.service.WorkerService;
import com.norvora.corbeil.data.worker.AgendaWorker;
import com.norvora.corbeil.data.worker.AgendaWorkerTwo;
import com.norvora.corbeil.data.worker.ArticleAloneWorker;
import com.norvora.corbeil.data.worker.CheckMailWorker;
import com.norvora.corbeil.data.worker.CreateAccountWorker;
import com.norvora.corbeil.data.worker.GuideWorker;
import com.norvora.corbeil.data.worker.LoadServiceWorker;
import com.norvora.corbeil.data.worker.LoadServiceWorker2;
import com.norvora.corbeil.data.worker.LoginWorker;
import com.norvora.corbeil.data.worker.LogoutWorker;
import com.norvora.corbeil.data.worker.MentionsWorker;
import com.norvora.corbeil.data.worker.NewRequetWorker;
import com.norvora.corbeil.data.worker.NewSimpleRequetWorker;
import com.norvora.corbeil.data.worker.NomVilleWorker;
import com.norvora.corbeil.data.worker.NomVoiesWorker;
import com.norvora.corbeil.data.worker.PicassaPicsWorker;
import com.norvora.corbeil.data.worker.PicassaWorker;
import com.norvora.corbeil.data.worker.RssWorker;
import com.norvora.corbeil.data.worker.ScheduleWorker;
import com.norvora.corbeil.data.worker.SubmitNewsWorker;
import com.norvora.corbeil.data.worker.VideosWorker;
import com.norvora.corbeil.data.worker.VoiesNumerosWorker;
import com.norvora.corbeil.data.worker.WebTvWorker;

import java.io.IOException;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

/**
 * The codes and keys are public so request builders elsewhere can fill intents that this class
 * reads back; both sides must use the same values or the extras come back null or defaulted.
 */
public class ldeService extends WorkerService {
	
	private static final String LOG_TAG = ldeService.class.getSimpleName();
	
    /**
     * Codes read from the worker type extra in onHandleIntent. Several codes share a worker: 2, 3,
     * 14, 20 and 29 all reach WebTvWorker, which receives the code to tell them apart.
     */
    public static final int WORKER_TYPE_LOGIN = 0;
    public static final int WORKER_TYPE_LOGOUT = 1;
    public static final int WORKER_TYPE_WEBTV = 2;
    public static final int WORKER_TYPE_ACTUALITE = 3;
    public static final int WORKER_TYPE_MENTIONS = 4;
    public static final int WORKER_TYPE_GUIDE_ADRESSES = 5;
    public static final int WORKER_TYPE_GUIDE_URGENCES = 6;
    public static final int WORKER_TYPE_NOM_VILLE = 7;
    public static final int WORKER_TYPE_NOM_VOIES = 8;
    public static final int WORKER_TYPE_NOM_VOIES_NUMEROS = 9;
    public static final int WORKER_TYPE_LOAD_SERVICES = 10;
    public static final int WORKER_TYPE_CHECK_MAIL = 11;
    public static final int WORKER_TYPE_CREATE_ACCOUNT = 12;
    public static final int WORKER_TYPE_NEW_REQUETE = 13;
    public static final int WORKER_TYPE_DASHBOARD = 14;
    public static final int WORKER_TYPE_MA_VILLE = 15;
    public static final int WORKER_TYPE_VIDEOS = 16;
    public static final int WORKER_TYPE_SUBMIT_NEWS = 17;
    public static final int WORKER_TYPE_AGENDA = 18;
    public static final int WORKER_TYPE_GET_PDF = 19;
    public static final int WORKER_TYPE_PRATIQUE = 20;
    public static final int WORKER_TYPE_GET_PDF_CONSEIL_1 = 21;
    public static final int WORKER_TYPE_GET_PDF_CONSEIL_2 = 22;
    public static final int WORKER_TYPE_PRATIQUE_ART = 23;
    public static final int WORKER_TYPE_PICASSA = 24;
    public static final int WORKER_TYPE_PICASSA_PICS = 25;
    /**
     * These two are private, so code outside this class cannot name 26 or 27, yet an intent
     * carrying either number still reaches the guide branch.
     */
    private static final int WORKER_TYPE_GUIDE_PROFESSIONEL = 26;
    private static final int WORKER_TYPE_GUIDE_ASSOCIATION = 27;
    public static final int WORKER_TYPE_RSS = 28;
    public static final int WORKER_TYPE_ITEM2 = 29;
    public static final int WORKER_TYPE_LOAD_SERVICES_2 = 30;
    public static final int WORKER_TYPE_NEW_SIMPLE_REQUETE = 31;
    public static final int WORKER_TYPE_SCHEDULE = 32;
    public static final int WORKER_TYPE_SCHEDULE_OPEN_NOW = 33;
    public static final int WORKER_TYPE_SPECIFIQ = 34;
    public static final int WORKER_TYPE_OBJET = 35;
    public static final int WORKER_TYPE_SPECIFIQ_2 = 36;
    public static final int WORKER_TYPE_AGENDA_TWO = 37;

    /**
     * Read only by the login branch. The city id is read as an int that falls back to -1 when
     * absent; the other three are strings that come back null when absent.
     */
    public static final String INTENT_EXTRA_LOGIN_EMAIL = "com.norvora.extras.loginEmail";
    public static final String INTENT_EXTRA_LOGIN_PASSWORD = "com.norvora.extras.loginPassword";
    public static final String INTENT_EXTRA_LOGIN_VERSION = "com.norvora.extras.loginVersion";
    public static final String INTENT_EXTRA_LOGIN_CITYID = "com.norvora.extras.loginCityId";

    /**
     * Read as an int with default 0 and passed to GuideWorker. This value, not the worker type, is
     * what the guide branch hands on, so six different codes can produce the same guide request.
     */
    public static final String INTENT_EXTRA_GUIDE_TYPE = "com.norvora.extras.guideType";

    /**
     * CITY_INSEE and RUE feed the street-name lookup, NOM_VILLE feeds the city-name lookup, and
     * the matricule feeds the street-number lookup; all are read as strings.
     */
    public static final String INTENT_EXTRA_CITY_INSEE = "com.norvora.extras.cityInsee";
    public static final String INTENT_EXTRA_RUE = "com.norvora.extras.rue";
    public static final String INTENT_EXTRA_NOM_VILLE = "com.norvora.extras.nomville";
    public static final String INTENT_EXTRA_NUMERO_MATRICULE = "com.norvora.extras.voies_numeros.matricule";

    public static final String INTENT_EXTRA_CHECK_MAIL_ADRESSE = "com.norvora.extras.checkMail.mail";

    /**
     * Read by the create-account branch, in the positional order CreateAccountWorker.start takes.
     * Civilite and notifies are ints with defaults 1 and 0; the others read there are strings.
     */
    public static final String INTENT_EXTRA_CREATE_ACCOUNT_EMAIL = "com.norvora.extras.createAccount.mail";
    public static final String INTENT_EXTRA_CREATE_ACCOUNT_BIRTHDATE = "com.norvora.extras.createAccount.birthdate";
    public static final String INTENT_EXTRA_CREATE_ACCOUNT_NAME = "com.norvora.extras.createAccount.name";
    public static final String INTENT_EXTRA_CREATE_ACCOUNT_FIRSTNAME = "com.norvora.extras.createAccount.firstname";
    public static final String INTENT_EXTRA_CREATE_ACCOUNT_NUMBERID = "com.norvora.extras.createAccount.numberid";
    public static final String INTENT_EXTRA_CREATE_ACCOUNT_STREETID = "com.norvora.extras.createAccount.streetid";
    public static final String INTENT_EXTRA_CREATE_ACCOUNT_CITYID = "com.norvora.extras.createAccount.cityid";
    public static final String INTENT_EXTRA_CREATE_ACCOUNT_CP = "com.norvora.extras.createAccount.cp";
    public static final String INTENT_EXTRA_CREATE_ACCOUNT_VILLE = "com.norvora.extras.createAccount.ville";
    public static final String INTENT_EXTRA_CREATE_ACCOUNT_VOIE_NOM = "com.norvora.extras.createAccount.voie_nom";
    public static final String INTENT_EXTRA_CREATE_ACCOUNT_VOIE_NUM = "com.norvora.extras.createAccount.voie_num";
    public static final String INTENT_EXTRA_CREATE_ACCOUNT_VOIE_NUM_EXT = "com.norvora.extras.createAccount.voie_num_ext";
    public static final String INTENT_EXTRA_CREATE_ACCOUNT_CIVILITE = "com.norvora.extras.createAccount.civilite";
    public static final String INTENT_EXTRA_CREATE_ACCOUNT_PHONE = "com.norvora.extras.createAccount.phone";
    public static final String INTENT_EXTRA_CREATE_ACCOUNT_MOBILE = "com.norvora.extras.createAccount.mobile";
    public static final String INTENT_EXTRA_CREATE_ACCOUNT_NOTIFIES = "com.norvora.extras.createAccount.notifies";
    public static final String INTENT_EXTRA_CREATE_ACCOUNT_NOTIFIES_SELECTED = "com.norvora.extras.createAccount.notifiesselected";

    public static final String INTENT_EXTRA_NEW_REQUETE_SERV_ID = "com.norvora.extras.newRequete.serv_id";
    public static final String INTENT_EXTRA_NEW_REQUETE_CONTENT = "com.norvora.extras.newRequete.content";
    public static final String INTENT_EXTRA_NEW_REQUETE_SUJET = "com.norvora.extras.newRequete.sujet";

    /**
     * Both request branches read only these two keys, each as a Bundle, and pass them straight to
     * their worker; a missing bundle arrives as null.
     */
    public static final String INTENT_EXTRA_NEW_REQUETE_DEMANDEUR_INFO = "com.norvora.extras.newRequete.demandeur";
    public static final String INTENT_EXTRA_NEW_REQUETE_AUTRE_INFO = "com.norvora.extras.newRequete.autresinfo";

    public static final String INTENT_EXTRA_NEW_REQUETE_QRT_ID = "com.norvora.extras.newRequete.qrt_id";
    public static final String INTENT_EXTRA_NEW_REQUETE_SQRT_ID = "com.norvora.extras.newRequete.sqrt_id";
    public static final String INTENT_EXTRA_NEW_REQUETE_CITY_NAME = "com.norvora.extras.newRequete.cityName";
    public static final String INTENT_EXTRA_NEW_REQUETE_VOIE_ID = "com.norvora.extras.newRequete.voieId";
    public static final String INTENT_EXTRA_NEW_REQUETE_VOIE_NUM_ID = "com.norvora.extras.newRequete.voieNumId";
    public static final String INTENT_EXTRA_NEW_REQUETE_QR_GEO_X = "com.norvora.extras.newRequete.geo_x";
    public static final String INTENT_EXTRA_NEW_REQUETE_QR_GEO_Y = "com.norvora.extras.newRequete.geo_y";
    public static final String INTENT_EXTRA_NEW_REQUETE_GEO_TYPE = "com.norvora.extras.newRequete.geotype";
    public static final String INTENT_EXTRA_NEW_REQUETE_BYTE_ARRAY = "com.norvora.extras.newRequete.bytearray";

    public static final String INTENT_EXTRA_NEW_REQUETE_USER_EMAIL = "com.norvora.extras.newRequete.user.email";
    public static final String INTENT_EXTRA_NEW_REQUETE_USER_NAME = "com.norvora.extras.newRequete.user.name";
    public static final String INTENT_EXTRA_NEW_REQUETE_USER_FIRSTNAME = "com.norvora.extras.newRequete.user.firstname";
    public static final String INTENT_EXTRA_NEW_REQUETE_USER_NUM = "com.norvora.extras.newRequete.user.num";
    public static final String INTENT_EXTRA_NEW_REQUETE_USER_NUM_EXT = "com.norvora.extras.newRequete.user.num_ext";
    public static final String INTENT_EXTRA_NEW_REQUETE_USER_STREET = "com.norvora.extras.newRequete.user.street";
    public static final String INTENT_EXTRA_NEW_REQUETE_USER_CP = "com.norvora.extras.newRequete.user.cp";
    public static final String INTENT_EXTRA_NEW_REQUETE_USER_CIVILITY = "com.norvora.extras.newRequete.user.civility";
    public static final String INTENT_EXTRA_NEW_REQUETE_USER_CITY_NAME = "com.norvora.extras.newRequete.user.city_name";
    public static final String INTENT_EXTRA_NEW_REQUETE_USER_PHONE = "com.norvora.extras.newRequete.user.phone";
    public static final String INTENT_EXTRA_NEW_REQUETE_USER_GSM = "com.norvora.extras.newRequete.user.gsm";

    /**
     * Read as an int with default -1 by the mentions branch.
     */
    public static final String INTENT_EXTRA_MENTIONS_CITYID = "com.norvora.extras.mentionCityId";
    
    /**
     * Shared by the single-article, album-pictures and RSS branches, each reading it as a string.
     */
    public static final String INTENT_EXTRA_URL = "com.norvora.extras.oneart";
    
    /**
     * Read as a string by the schedule branch for both schedule codes.
     */
    public static final String INTENT_EXTRA_ITEM_ID = "com.norvora.extras.itemId";
    
    /**
     * Read as a string by the submit-news branch.
     */
    public static final String INTENT_EXTRA_MAIL = "com.norvora.extras.mail";
    
    public static final String INTENT_EXTRA_AGENDA_URL = null;

    /**
     * Handed to the WorkerService superclass constructor as its thread limit.
     */
    private static final int MAX_THREADS = 3;

    public ldeService() {
        super(MAX_THREADS);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The key lives in DataDroid's extras namespace rather than this app's, and -1 is the
        // fallback. Any value with no case below, -1 included, leaves the switch without sending
        // either success or failure.
        int workerType = intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1);
        // Logs every incoming code before dispatch, so codes that match no case still show up in
        // the log.
        Log.i("workerType  I", "workerType"+workerType);
        // Every branch sits inside this try, so an exception from any worker becomes a failure
        // reply instead of escaping the service.
        try {
            switch (workerType) {
                case WORKER_TYPE_LOGIN: {
                    String username = intent.getStringExtra(INTENT_EXTRA_LOGIN_EMAIL);
                    String password = intent.getStringExtra(INTENT_EXTRA_LOGIN_PASSWORD);
                    String versionNumber = intent.getStringExtra(INTENT_EXTRA_LOGIN_VERSION);
                    // An absent city id reaches LoginWorker as -1 rather than causing an error
                    // here.
                    int cityId = intent.getIntExtra(INTENT_EXTRA_LOGIN_CITYID, -1);
                    sendSuccess(intent, LoginWorker.start(this, username, password, versionNumber, cityId));
                    break;
                }
                case WORKER_TYPE_LOGOUT: {
                    sendSuccess(intent, LogoutWorker.start(this));
                    break;
                }
                // The code is forwarded so WebTvWorker can choose what to fetch; codes 14 and 29
                // further down reach the same worker in the same way.
                case WORKER_TYPE_WEBTV:
                case WORKER_TYPE_ACTUALITE:
                case WORKER_TYPE_PRATIQUE: {
                    sendSuccess(intent, WebTvWorker.start(this, workerType));
                    break;
                }
                case WORKER_TYPE_MENTIONS: {
                    int cityId = intent.getIntExtra(INTENT_EXTRA_MENTIONS_CITYID, -1);
                    sendSuccess(intent, MentionsWorker.start(this, cityId));
                    break;
                }
                // Six codes share this branch. For example, an intent with code 6 and a guide type
                // extra of 5 makes the same call as one with code 5 and guide type 5.
                case WORKER_TYPE_GUIDE_ADRESSES:
                case WORKER_TYPE_GUIDE_URGENCES:
                case WORKER_TYPE_GUIDE_PROFESSIONEL:
                case WORKER_TYPE_GUIDE_ASSOCIATION:
                case WORKER_TYPE_SPECIFIQ:
                case WORKER_TYPE_SPECIFIQ_2:
                {
                	
                    // Reads the extra with the same default as the next line, so the logged value
                    // always matches what GuideWorker receives.
                    Log.v("TESR", "testguide"+intent.getIntExtra(INTENT_EXTRA_GUIDE_TYPE, 0));
                    sendSuccess(intent, GuideWorker.start(this, intent.getIntExtra(INTENT_EXTRA_GUIDE_TYPE, 0)));
                    break;
                }
                case WORKER_TYPE_NOM_VILLE: {
                    String nom = intent.getStringExtra(INTENT_EXTRA_NOM_VILLE);
                    sendSuccess(intent, NomVilleWorker.start(this, nom));
                    break;
                }
                case WORKER_TYPE_NOM_VOIES: {
                    String city = intent.getStringExtra(INTENT_EXTRA_CITY_INSEE);
                    String rue = intent.getStringExtra(INTENT_EXTRA_RUE);
                    sendSuccess(intent, NomVoiesWorker.start(this, city, rue));
                    break;
                }
                // Only the matricule string is forwarded; this lookup does not need the city or
                // street extras.
                case WORKER_TYPE_NOM_VOIES_NUMEROS: {
                    String numero = intent.getStringExtra(INTENT_EXTRA_NUMERO_MATRICULE);
                    sendSuccess(intent, VoiesNumerosWorker.start(this, numero));
                    break;
                }
                // Codes 10 and 30 go to two separate loader classes, and neither receives any
                // argument from the intent.
                case WORKER_TYPE_LOAD_SERVICES: {
                    sendSuccess(intent, LoadServiceWorker.start(this));
                    break;
                }
                case WORKER_TYPE_LOAD_SERVICES_2: {
                    sendSuccess(intent, LoadServiceWorker2.start(this));
                    break;
                }
                case WORKER_TYPE_CHECK_MAIL: {
                    sendSuccess(intent, CheckMailWorker.start(this, intent.getStringExtra(INTENT_EXTRA_CHECK_MAIL_ADRESSE)));
                    break;
                }
                case WORKER_TYPE_CREATE_ACCOUNT: {
                    // Arguments are positional. Swapping two string extras would still compile but
                    // would send the wrong fields. An intent without a civilite extra sends 1, and
                    // one without notifies sends 0.
                    sendSuccess(intent, CreateAccountWorker.start(this,
                            intent.getStringExtra(INTENT_EXTRA_CREATE_ACCOUNT_EMAIL),
                            intent.getStringExtra(INTENT_EXTRA_CREATE_ACCOUNT_BIRTHDATE),
                            intent.getStringExtra(INTENT_EXTRA_CREATE_ACCOUNT_NAME),
                            intent.getStringExtra(INTENT_EXTRA_CREATE_ACCOUNT_FIRSTNAME),
                            intent.getStringExtra(INTENT_EXTRA_CREATE_ACCOUNT_NUMBERID),
                            intent.getStringExtra(INTENT_EXTRA_CREATE_ACCOUNT_STREETID),
                            intent.getStringExtra(INTENT_EXTRA_CREATE_ACCOUNT_CITYID),
                            intent.getIntExtra(INTENT_EXTRA_CREATE_ACCOUNT_CIVILITE, 1),
                            intent.getStringExtra(INTENT_EXTRA_CREATE_ACCOUNT_PHONE),
                            intent.getStringExtra(INTENT_EXTRA_CREATE_ACCOUNT_MOBILE),
                            intent.getIntExtra(INTENT_EXTRA_CREATE_ACCOUNT_NOTIFIES, 0),
                            intent.getStringExtra(INTENT_EXTRA_CREATE_ACCOUNT_NOTIFIES_SELECTED)));
                    break;
                }
                case WORKER_TYPE_NEW_REQUETE: {
                    // Both bundles are forwarded as they are; whatever they contain is read by
                    // NewRequetWorker, not here.
                    sendSuccess(intent, NewRequetWorker.start(this,
                            intent.getBundleExtra(INTENT_EXTRA_NEW_REQUETE_DEMANDEUR_INFO),
                            intent.getBundleExtra(INTENT_EXTRA_NEW_REQUETE_AUTRE_INFO)));
                    break;
                }
                // Same call as the web TV group above; the worker receives 14 and can branch on
                // it.
                case WORKER_TYPE_DASHBOARD: {
                    sendSuccess(intent, WebTvWorker.start(this, workerType));
                    break;
                }
                // VideosWorker gets only the code, with no extras read.
                case WORKER_TYPE_VIDEOS: {
                    sendSuccess(intent, VideosWorker.start(this, workerType));
                    break;
                }
                // Passes the code plus the mail string, which is null if the caller did not set
                // INTENT_EXTRA_MAIL.
                case WORKER_TYPE_SUBMIT_NEWS: {
                    sendSuccess(intent, SubmitNewsWorker.start(this, workerType,intent.getStringExtra(INTENT_EXTRA_MAIL)));
                    break;
                }
                // Passes the code and the string stored under INTENT_EXTRA_AGENDA_URL to the first
                // agenda worker.
                case WORKER_TYPE_AGENDA: {
                    sendSuccess(intent, AgendaWorker.start(this, workerType,intent.getStringExtra(INTENT_EXTRA_AGENDA_URL)));
                    break;
                }
                // Same arguments as code 18, but handled by a separate worker class.
                case WORKER_TYPE_AGENDA_TWO: {
                    sendSuccess(intent, AgendaWorkerTwo.start(this, workerType,intent.getStringExtra(INTENT_EXTRA_AGENDA_URL)));
                    break;
                }
                // The article location comes from INTENT_EXTRA_URL, the key shared with the
                // album-pictures and RSS branches.
                case WORKER_TYPE_PRATIQUE_ART: {
                	sendSuccess(intent, ArticleAloneWorker.start(this,intent.getStringExtra(INTENT_EXTRA_URL)));
                	break;
                }
                // Album listing takes only the code; the pictures of one album come from the next
                // branch, keyed by URL.
                case WORKER_TYPE_PICASSA: {
                	sendSuccess(intent, PicassaWorker.start(this, workerType));
                	break;
                }
                case WORKER_TYPE_PICASSA_PICS: {
                	sendSuccess(intent, PicassaPicsWorker.start(this,intent.getStringExtra(INTENT_EXTRA_URL)));
                	break;
                }
                case WORKER_TYPE_ITEM2: {
                    sendSuccess(intent, WebTvWorker.start(this, workerType));
                    break;
                }
                // RssWorker gets both the code and the shared URL extra.
                case WORKER_TYPE_RSS: {
                    sendSuccess(intent, RssWorker.start(this, workerType,intent.getStringExtra(INTENT_EXTRA_URL)));
                    break;
                }
                // Reads the same two bundle keys as code 13 but hands them to the simpler request
                // worker.
                case WORKER_TYPE_NEW_SIMPLE_REQUETE: {
                    sendSuccess(intent, NewSimpleRequetWorker.start(this,
                            intent.getBundleExtra(INTENT_EXTRA_NEW_REQUETE_DEMANDEUR_INFO),
                            intent.getBundleExtra(INTENT_EXTRA_NEW_REQUETE_AUTRE_INFO)));
                    break;
                }
                // Both schedule codes share ScheduleWorker, which receives the code to tell a full
                // schedule request from an open-now one, plus the item id string.
                case WORKER_TYPE_SCHEDULE:
                case WORKER_TYPE_SCHEDULE_OPEN_NOW: {
                	Log.i("WSSPECIFIQ","3");
                    sendSuccess(intent, ScheduleWorker.start(this, workerType,intent.getStringExtra(INTENT_EXTRA_ITEM_ID)));
                    break;
                }
            }
        } catch (IllegalStateException e) {
            // IllegalStateException is a RuntimeException, so this clause must stay above the
            // RuntimeException clause; Java rejects a catch for a subclass placed after its
            // superclass.
            Log.e(LOG_TAG, "IllegalStateException", e);
            sendConnexionFailure(intent, null);
        } catch (IOException e) {
            // This clause and the next two treat transport and addressing errors as connection
            // failures.
            Log.e(LOG_TAG, "IOException", e);
            sendConnexionFailure(intent, null);
        } catch (URISyntaxException e) {
            Log.e(LOG_TAG, "URISyntaxException", e);
            sendConnexionFailure(intent, null);
        } catch (RestClientException e) {
            // REST client errors from DataDroid are also reported as connection failures.
            Log.e(LOG_TAG, "RestClientException", e);
            sendConnexionFailure(intent, null);
        } catch (JSONException e) {
            // From here on, errors in the content received are reported as data failures instead
            // of connection failures.
            Log.e(LOG_TAG, "JSONException", e);
            sendDataFailure(intent, null);
        } catch (RuntimeException e) {
            // Catches any other unchecked error, such as a NullPointerException thrown inside a
            // worker, and reports it as a data failure.
            Log.e(LOG_TAG, "RuntimeException", e);
            sendDataFailure(intent, null);
        } catch (ParserConfigurationException e) {
            // XML parser setup errors and parse errors below are also reported as data failures.
            Log.e(LOG_TAG, "ParserConfigurationException", e);
            sendDataFailure(intent, null);
        } catch (SAXException e) {
            Log.e(LOG_TAG, "SAXException", e);
            sendDataFailure(intent, null);
        }
    }
}
