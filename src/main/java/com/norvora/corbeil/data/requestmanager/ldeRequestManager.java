package com.norvora.corbeil.data.requestmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.util.SparseArray;

import com.foxykeep.datadroid.requestmanager.RequestManager;
import com.foxykeep.datadroid.service.WorkerService;
import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.data.model.User;
import com.norvora.corbeil.data.service.ldeService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Random;

/**
 * Single entry point for ldeService requests. Each public request method starts the service with
 * an Intent tagged by a numeric worker type and returns a request id. At most one request per
 * worker type is tracked at a time, and every result comes back through handleResult.
 */
public class ldeRequestManager extends RequestManager {

	/**
	 * Bundle keys for result data. Of these, only RECEIVER_EXTRA_LOGIN is read in this class:
	 * handleResult takes the logged-in User from it.
	 */
	public static final String RECEIVER_EXTRA_LOGIN = "com.norvora.extras.login";
	public static final String RECEIVER_EXTRA_LOGIN_ERROR = "com.norvora.extras.loginError";
	public static final String RECEIVER_EXTRA_LOGOUT = "com.norvora.extras.logout";
	public static final String RECEIVER_EXTRA_SERVICES = "com.norvora.extras.loadService.services";
	public static final String RECEIVER_EXTRA_VILLES = "com.norvora.extras.getVilles.villes";
	public static final String RECEIVER_EXTRA_VOIES = "com.norvora.extras.getVoies.voies";
	public static final String RECEIVER_EXTRA_NUMEROS = "com.norvora.extras.getNumeros.numeros";
	public static final String RECEIVER_EXTRA_CHECK_MAIL = "com.norvora.extras.check_mail";
	public static final String RECEIVER_EXTRA_CREATE_ACCOUNT = "com.norvora.extras.create_account";
	public static final String RECEIVER_EXTRA_NEW_REQUEST = "com.norvora.extras.new_request";
	public static final String RECEIVER_EXTRA_NEWS = "com.norvora.extras.news_submit";
	public static final String RECEIVER_EXTRA_SCHEDULE_WEEK = "com.norvora.extras.schedule_week";
	public static final String RECEIVER_EXTRA_AGENDA = "com.norvora.extras.agenda";
	public static final String RECEIVER_EXTRA_PDF = "com.norvora.extras.pdf";
	public static final String RECEIVER_EXTRA_SCHEDULE_VACATION = "com.norvora.extras.schedule_vacation";
	public static final String RECEIVER_EXTRA_GUIDE_TYPE = "com.norvora.extras.guide.type";
	public static final String RECEIVER_EXTRA_GUIDE_LEVELS = "com.norvora.extras.guide.levels";
	public static final String RECEIVER_EXTRA_GUIDE_EQUIPEMENTS = "com.norvora.extras.guide.equipements";
	public static final String RECEIVER_EXTRA_ART_ALONE = "com.norvora.extras.art_alone";
	public static final String RECEIVER_EXTRA_PICASSA = "com.norvora.extras.picassa";
	public static final String RECEIVER_EXTRA_PICASSA_PICS = "com.norvora.extras.picassa_pics";
	public static final String RECEIVER_EXTRA_MENTIONS_NEEDUPDATE = "com.norvora.extras.mentions.needupdate";
	public static final String RECEIVER_EXTRA_MENTIONS ="com.norvora.extras.mentions";
	public static final String RECEIVER_EXTRA_WEB_TV ="com.norvora.extras.webtv";
	public static final String RECEIVER_EXTRA_SCHEDULE_CLASSIC ="com.norvora.extras.schedule_classic";
	public static final String RECEIVER_EXTRA_SCHEDULE_SPECIFIC ="com.norvora.extras.schedule_specific";
	public static final String RECEIVER_EXTRA_SCHEDULE_OPEN_NOW ="com.norvora.extras.new_request";

	/**
	 * Exclusive upper bound for nextInt, so request ids fall in the range 0 to 999999.
	 */
	private static final int MAX_RANDOM_REQUEST_ID = 1000000;

	/**
	 * Created lazily by from(). One instance serves the whole process.
	 */
	private static ldeRequestManager sInstance;

	private static Random sRandom = new Random();

	/**
	 * Holds the application context, taken in the constructor, so the singleton keeps no Activity
	 * alive.
	 */
	private Context mContext;
	/**
	 * new Handler() binds to the looper of the thread that builds the singleton, which is the
	 * thread of the first from() call. Results are posted to that thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * One receiver is shared by every request Intent. The request id inside the result bundle, not
	 * the receiver, tells which request finished. This must stay below mHandler because field
	 * initializers run in order. Swapped, it would be given a null handler and results would no
	 * longer be posted to the mHandler thread.
	 */
	private EvalReceiver mEvalReceiver = new EvalReceiver(mHandler);

	/**
	 * In-flight requests, keyed by request id, holding the Intent that was sent. It is used to
	 * find the worker type of a finished request and to detect a pending request of the same type.
	 */
	private SparseArray<Intent> mRequestSparseArray;
	/**
	 * Shared store where handleResult writes or clears the logged-in user.
	 */
	private MemoryProvider mMemoryProvider = MemoryProvider.getInstance();

	/**
	 * Holds weak references, so a listener that never unregisters is not kept reachable by this
	 * singleton. Entries whose referent is gone are skipped when notifying.
	 */
	private ArrayList<WeakReference<OnRequestFinishedListener>> mListenerList;

	/**
	 * Called once per finished request, on the mHandler thread, with the service's resultCode and
	 * bundle.
	 */
	public interface OnRequestFinishedListener extends EventListener {
		public void onRequestFinished(int requestId, int resultCode, Bundle resultData);
	}

	/**
	 * The first call fixes the Context and the Handler thread. Later calls ignore their argument.
	 */
	public static ldeRequestManager from(Context context) {
		if (sInstance == null) {
			sInstance = new ldeRequestManager(context);
		}

		return sInstance;
	}

	private ldeRequestManager(Context context) {
		mContext = context.getApplicationContext();
		mRequestSparseArray = new SparseArray<Intent>();
		mListenerList = new ArrayList<WeakReference<OnRequestFinishedListener>>();
	}

	/**
	 * Only a weak reference is stored. The caller must keep its own strong reference, or callbacks
	 * stop once the listener is collected.
	 */
	public void addOnRequestFinishedListener(OnRequestFinishedListener listener) {
		WeakReference<OnRequestFinishedListener> weakRef = new WeakReference<OnRequestFinishedListener>(listener);

		synchronized (mListenerList) {
			if (indexOfListener(listener) < 0) {
				mListenerList.add(weakRef);
			}
		}
	}

	public void removeOnRequestFinishedListener(OnRequestFinishedListener listener) {
		synchronized (mListenerList) {
			int index = indexOfListener(listener);
			if (index >= 0) {
				mListenerList.remove(index);
			}
		}
	}

	/**
	 * A WeakReference equals only itself, so a listener is found by its referent. Called with
	 * mListenerList locked.
	 */
	private int indexOfListener(OnRequestFinishedListener listener) {
		for (int index = 0; index < mListenerList.size(); index++) {
			if (mListenerList.get(index).get() == listener) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * True from the moment a request method stores the id until handleResult removes it. An id
	 * from a finished request returns false.
	 */
	public boolean isRequestInProgress(int requestId) {
		return (mRequestSparseArray.indexOfKey(requestId) >= 0);
	}

	protected void handleResult(int resultCode, Bundle resultData) {
		// Every Intent sent from this class carries this key. The service's result bundle is
		// expected to carry the same id back.
		int requestId = resultData.getInt(WorkerService.INTENT_EXTRA_REQUEST_ID);

		// 0 is treated as success, and only then is MemoryProvider updated. On any other code the
		// user is left as is, but the request is still removed and listeners are still notified.
		if (resultCode == WorkerService.SUCCESS_CODE) {
			Intent intent = mRequestSparseArray.get(requestId);

			// The worker type comes from the stored Intent, not from the result bundle.
			int workerType = intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1);

			// Only login (0) and logout (1) change shared state. Every other worker type just
			// flows through to the listeners.
			switch (workerType) {
			case ldeService.WORKER_TYPE_LOGIN:
				// Login
				mMemoryProvider.user = (User) resultData.getParcelable(RECEIVER_EXTRA_LOGIN);
				break;
			case ldeService.WORKER_TYPE_LOGOUT:
				// Logout
				mMemoryProvider.user = null;
				break;
			}
		}

		// This runs before the listeners, so isRequestInProgress(requestId) is already false
		// inside onRequestFinished. A listener can therefore start a new request of the same type
		// and get a fresh id.
		mRequestSparseArray.remove(requestId);
		// The lock is held for the whole time the listeners run. They are called from a copy, since
		// a listener may add or remove listeners from its callback.
		synchronized (mListenerList) {
			for (WeakReference<OnRequestFinishedListener> weakRef : new ArrayList<WeakReference<OnRequestFinishedListener>>(mListenerList)) {
				// A null referent means the listener was collected, so it is skipped.
				OnRequestFinishedListener listener = weakRef.get();
				if (listener != null) {
					listener.onRequestFinished(requestId, resultCode, resultData);
				}
			}
		}
	}

	/**
	 * Worker type 0. On success, handleResult stores the returned User in MemoryProvider before
	 * listeners are told. If a login is already pending, its id is returned and the mail, pass,
	 * version and cityId of this call are not sent.
	 */
	public int login(String mail, String pass,String version, int cityId) {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_LOGIN) {

				// The match is on worker type only; arguments are not compared. The pending
				// request keeps its own parameters, and the caller will see its result under this
				// id.
				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		// This value selects what the service does. It must equal the value checked in the loop
		// above, or a pending login would no longer be found.
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_LOGIN);
		// The shared receiver is how the service's result reaches handleResult.
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		// handleResult reads this same key back from the result bundle to find the pending Intent.
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
		intent.putExtra("com.norvora.extras.loginEmail", mail);
		intent.putExtra("com.norvora.extras.loginPassword", pass);
		intent.putExtra("com.norvora.extras.loginVersion", version);
		intent.putExtra("com.norvora.extras.loginCityId", cityId);

		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		// The id was stored only after startService. On the mHandler thread this order holds,
		// because the result is posted to that same queue, so handleResult cannot run before this
		// method returns.
		return requestId;
	}
	
	/**
	 * Worker type 4, with the city id. A pending type-4 request is reused whatever its city id.
	 */
	public int mentions(int cityId) {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_MENTIONS) {

				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_MENTIONS);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
		intent.putExtra("com.norvora.extras.mentionCityId", cityId);

		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}
	
	/**
	 * Worker type 16, sent with no arguments.
	 */
	public int getWebTvList() {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_VIDEOS) {

				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_VIDEOS);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
		

		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}

	

	/**
	 * Worker type 3, sent with no arguments.
	 */
	public int getActualiteList() {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_ACTUALITE) {

				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_ACTUALITE);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
		

		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}
	


	/**
	 * Worker type 28. The url goes under the oneart key, which types 23, 25 and 29 also use, and
	 * it is logged before the service starts.
	 */
	public int getMoveList(String Url) {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_RSS) {

				return mRequestSparseArray.keyAt(index);
			}
		}
		
		
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);
		
		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_RSS);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);	
		intent.putExtra("com.norvora.extras.oneart", Url);
		Log.i("URL 2",Url);
		mContext.startService(intent);
		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}


	
	/**
	 * Worker type 14, sent with no arguments.
	 */
	public int getDashboardImages() {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_DASHBOARD) {

				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_DASHBOARD);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
		

		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}
	


	/**
	 * Worker type 1. On success, handleResult sets the MemoryProvider user to null; on any other
	 * result code the user stays.
	 */
	public int logout() {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_LOGOUT) {

				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_LOGOUT);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);

		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}

	/**
	 * Level 0 maps to worker type 5 and any other level to 6. Levels 0 and 1 can therefore run at
	 * the same time, while levels 1 and 2 share type 6 and the second call returns the first
	 * call's id. The level itself is also sent under guideType.
	 */
	public int guide(int level)
	{
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) 
		{
			Intent intent = mRequestSparseArray.valueAt(index);
			// This mapping must match the one used for the Intent below, or a pending guide
			// request would not be found.
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == (level == 0?ldeService.WORKER_TYPE_GUIDE_ADRESSES:ldeService.WORKER_TYPE_GUIDE_URGENCES)) {

				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		// The level is mapped to the worker type with the same rule as in the loop above.
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", level==0?ldeService.WORKER_TYPE_GUIDE_ADRESSES:ldeService.WORKER_TYPE_GUIDE_URGENCES);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
		intent.putExtra("com.norvora.extras.guideType", level);

		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}

	/**
	 * Worker type 34. The type goes under the guideType key, the same key guide() uses, but the
	 * worker types differ, so both can be pending at once.
	 */
	public int specifiqSchedule(int type) {
		
		Log.i("WSSPECIFIQ", "2");
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_SPECIFIQ) {

				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_SPECIFIQ);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
		intent.putExtra("com.norvora.extras.guideType", type);

		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}
	
	/**
	 * Worker type 7, with the city name under nomville. A second search while one is pending
	 * returns the first search's id, so its result answers the earlier string.
	 */
	public int getVilles(String ville) {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_NOM_VILLE) {

				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_NOM_VILLE);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
		intent.putExtra("com.norvora.extras.nomville", ville);

		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}
	
	/**
	 * Worker type 8, with insee and rue. As with getVilles, a pending lookup answers later calls,
	 * even with different arguments.
	 */
	public int getVoies(String insee, String rue) {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_NOM_VOIES) {

				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_NOM_VOIES);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
		intent.putExtra("com.norvora.extras.cityInsee", insee);
		intent.putExtra("com.norvora.extras.rue", rue);

		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}
	
	
	/**
	 * Worker type 9, with id under the matricule key.
	 */
	public int getNumeros(String id) {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_NOM_VOIES_NUMEROS) {

				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_NOM_VOIES_NUMEROS);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
		intent.putExtra("com.norvora.extras.voies_numeros.matricule", id);

		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}
	
	/**
	 * Worker type 10, sent with no arguments.
	 */
	public int loadService() {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_LOAD_SERVICES) {

				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_LOAD_SERVICES);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);

		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}
	
	/**
	 * Worker type 30. It is tracked apart from loadService, so both can be in flight together.
	 */
	public int loadService_2() {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {							    
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_LOAD_SERVICES_2) {
	
				return mRequestSparseArray.keyAt(index);
			}
		}
	
		// Otherwise:
	
		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);
	
		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_LOAD_SERVICES_2);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
	
		// We start the request using the Service.
		mContext.startService(intent);
	
		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);
	
		return requestId;
	}
	
	/**
	 * Worker type 11. The id argument is sent under the mail key.
	 */
	public int checkMail(String id) {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_CHECK_MAIL) {

				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_CHECK_MAIL);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
		intent.putExtra("com.norvora.extras.checkMail.mail", id);

		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}
	
	/**
	 * Worker type 12. Arguments are sent as given: noSt under numberid,
	 * voieID under streetid, and ville under cityid. A pending account creation makes this call
	 * return that request's id without sending these values.
	 */
	public int createAccount(String mail, String date, String name, String firstname, String noSt, String voieID, 
			String ville,int civilite, String phone, String mobile, int receiveInfos, 
			String notifiesSelected) {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_CREATE_ACCOUNT) {

				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_CREATE_ACCOUNT);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
		intent.putExtra("com.norvora.extras.createAccount.mail", mail);
		intent.putExtra("com.norvora.extras.createAccount.birthdate", date);
		intent.putExtra("com.norvora.extras.createAccount.name", name);
		intent.putExtra("com.norvora.extras.createAccount.firstname", firstname);
		intent.putExtra("com.norvora.extras.createAccount.numberid", noSt);
		intent.putExtra("com.norvora.extras.createAccount.streetid", voieID);
		intent.putExtra("com.norvora.extras.createAccount.cityid", ville);
		intent.putExtra("com.norvora.extras.createAccount.civilite", civilite);
		intent.putExtra("com.norvora.extras.createAccount.phone", phone);
		intent.putExtra("com.norvora.extras.createAccount.mobile", mobile);
		intent.putExtra("com.norvora.extras.createAccount.notifies", receiveInfos);
		intent.putExtra("com.norvora.extras.createAccount.notifiesselected", notifiesSelected);

		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}

	
	/**
	 * Worker type 13. The two Bundles are attached as Bundle extras.
	 */
	public int newRequete(Bundle demandeur, Bundle autresInfo) {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_NEW_REQUETE) {

				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_NEW_REQUETE);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
		intent.putExtra("com.norvora.extras.newRequete.demandeur", demandeur);
		intent.putExtra("com.norvora.extras.newRequete.autresinfo", autresInfo);
		
		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}
	
	/**
	 * Worker type 32, with id under itemId. getScheduleOpenNow uses the same key with type 33, so
	 * the two do not block each other.
	 */
	public int getSchedule(String id) {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_SCHEDULE) {

				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_SCHEDULE);
		intent.putExtra("com.norvora.extras.itemId", id);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
		
		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}
	
	/**
	 * Worker type 31. It uses the same extra keys as newRequete but a separate type, so one of
	 * each can be pending.
	 */
	public int newSimpleRequete(Bundle demandeur, Bundle autresInfo) {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_NEW_SIMPLE_REQUETE) {

				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_NEW_SIMPLE_REQUETE);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
		intent.putExtra("com.norvora.extras.newRequete.demandeur", demandeur);
		intent.putExtra("com.norvora.extras.newRequete.autresinfo", autresInfo);
		
		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}
	

	
	/**
	 * Worker type 15, sent with no arguments.
	 */
	public int getMavilleImages() {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_MA_VILLE) {
 
				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_MA_VILLE);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);

		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}
	
	/**
	 * Worker type 17, with the address under the mail key.
	 */
	public int newsSubmit(String mail) {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_SUBMIT_NEWS) {

				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_SUBMIT_NEWS);
		Log.i("mEvalReceiver :", ""+ mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
		intent.putExtra("com.norvora.extras.mail", mail);

		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}
	
	/**
	 * Worker type 18, with the url under ldeService.INTENT_EXTRA_AGENDA_URL.
	 */
	public int getAgendaList(String url) {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_AGENDA) {

				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

	
		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_AGENDA);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
		intent.putExtra(ldeService.INTENT_EXTRA_AGENDA_URL, url);

		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}
	
	/**
	 * Worker type 37. It uses the same url key as getAgendaList but is tracked separately, so both
	 * can run at once.
	 */
	public int getAgendaListTwo(String url) {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_AGENDA_TWO) {

				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

	
		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_AGENDA_TWO);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
		intent.putExtra(ldeService.INTENT_EXTRA_AGENDA_URL, url);

		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}
	

	/**
	 * Type 0 maps to worker type 19, 2 to 21, and 3 to 22. Any other value, including 1, sets no
	 * worker type at all.
	 */
	public int getUrlPdf(int type) {
		// If a PDF request of the same worker type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		// Only a pending request of this type's worker type is reused, so a PDF of another type is
		// still fetched.
		int workerType = type == 0 ? ldeService.WORKER_TYPE_GET_PDF : type == 2 ? ldeService.WORKER_TYPE_GET_PDF_CONSEIL_1 : type == 3 ? ldeService.WORKER_TYPE_GET_PDF_CONSEIL_2 : -1;
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == workerType) {

				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		// Cases 1 and anything outside 0, 2 and 3 fall through with no worker type extra.
		switch(type)
		{
			case 0:
				intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_GET_PDF);
				break;
			case 2:
				intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_GET_PDF_CONSEIL_1);
				break;
			case 3:
				intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_GET_PDF_CONSEIL_2);
				break;
		}

		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);

		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}
	
	/**
	 * Worker type 23, with the url under the oneart key.
	 */
	public int getOneArticleList(String url) {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_PRATIQUE_ART) {

				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_PRATIQUE_ART);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
		intent.putExtra("com.norvora.extras.oneart", url);

		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}
	
	/**
	 * Worker type 24, sent with no arguments.
	 */
	public int getPicassaList() {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_PICASSA) {

				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_PICASSA);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);

		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}

	/**
	 * Worker type 25, with the url under the oneart key.
	 */
	public int getPicassaImages(String url) {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_PICASSA_PICS) {
 
				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_PICASSA_PICS);
		intent.putExtra("com.norvora.extras.oneart", url);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);

		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}
	
	/**
	 * Worker type 29, with the url under the oneart key.
	 */
	public int getItem2List(String url) {
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_ITEM2) {
 
				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_ITEM2);
		intent.putExtra("com.norvora.extras.oneart", url);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);

		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}
	
	/**
	 * Worker type 33, with id under itemId. It is logged on entry, before the check for a pending
	 * request.
	 */
	public int getScheduleOpenNow(String id) {
		Log.v("info", "OK 1");
		// If a request of the same type is already in
		// progress,
		// we return its request identifier
		int requestSparseArrayLength = mRequestSparseArray.size();
		for (int index = 0; index < requestSparseArrayLength; index++) {
			Intent intent = mRequestSparseArray.valueAt(index);
			if (intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == ldeService.WORKER_TYPE_SCHEDULE_OPEN_NOW) {

				return mRequestSparseArray.keyAt(index);
			}
		}

		// Otherwise:

		// We generate a random request identifier
		int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

		// We create the Intent associated to the request and put the needed
		// extra
		Intent intent = new Intent(mContext, ldeService.class);
		intent.putExtra("com.foxykeep.datadroid.extras.workerType", ldeService.WORKER_TYPE_SCHEDULE_OPEN_NOW);
		intent.putExtra("com.norvora.extras.itemId", id);
		intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
		intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
		
		// We start the request using the Service.
		mContext.startService(intent);

		// We keep the request in memory, so that we can verify if the same
		// request is sent twice.
		mRequestSparseArray.append(requestId, intent);

		return requestId;
	}
	
	
	
	/**
	 * Bound to mHandler, so every result runs on the thread that created the singleton. It is
	 * shared by all requests and parcelled into each Intent.
	 */
	private class EvalReceiver extends ResultReceiver {

		EvalReceiver(Handler handler) {
			super(handler);
		}

		@Override
		public void onReceiveResult(int resultCode, Bundle resultData) {
			// Everything is forwarded; the result bundle's request id decides which pending Intent
			// it belongs to.
			handleResult(resultCode, resultData);
		}
	}
	
}
