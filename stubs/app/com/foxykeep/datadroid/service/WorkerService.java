// Stand-in for DataDroid's WorkerService, written for this app.
package com.foxykeep.datadroid.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Started service that runs onHandleIntent for each started Intent on a pool of maxThreads
 * threads, and stops itself once no work is left. Results go back to the ResultReceiver that the
 * Intent carries, together with the Intent's request id.
 */
public abstract class WorkerService extends Service {

	public static final String INTENT_EXTRA_RECEIVER = "com.foxykeep.datadroid.extras.receiver";
	public static final String INTENT_EXTRA_REQUEST_ID = "com.foxykeep.datadroid.extras.requestId";

	/** Key of the error type put in the result bundle of a failure. */
	public static final String RECEIVER_EXTRA_ERROR_TYPE = "com.foxykeep.datadroid.extras.error";

	public static final int SUCCESS_CODE = 0;
	public static final int ERROR_CODE = -1;

	public static final int ERROR_TYPE_CONNEXION = 1;
	public static final int ERROR_TYPE_DATA = 2;

	private final int mMaxThreads;
	private ExecutorService mExecutor;

	/** Started Intents not yet finished, and the id of the latest start. Guarded by this. */
	private int mPendingCount;
	private int mLastStartId;

	public WorkerService(int maxThreads) {
		mMaxThreads = maxThreads;
	}

	/**
	 * Runs on a pool thread, once per started Intent.
	 */
	protected abstract void onHandleIntent(Intent intent);

	@Override
	public void onCreate() {
		super.onCreate();
		mExecutor = Executors.newFixedThreadPool(mMaxThreads);
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		synchronized (this) {
			mPendingCount++;
			mLastStartId = startId;
		}
		mExecutor.execute(new Runnable() {
			public void run() {
				try {
					onHandleIntent(intent);
				} finally {
					onWorkDone();
				}
			}
		});
		return START_NOT_STICKY;
	}

	/**
	 * When nothing is pending, asks to stop with the latest start id: if another Intent was
	 * started meanwhile, the system keeps the service running for it.
	 */
	private synchronized void onWorkDone() {
		mPendingCount--;
		if (mPendingCount == 0) {
			stopSelf(mLastStartId);
		}
	}

	@Override
	public void onDestroy() {
		mExecutor.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	protected void sendSuccess(Intent intent, Bundle data) {
		sendResult(intent, data, SUCCESS_CODE);
	}

	protected void sendConnexionFailure(Intent intent, Bundle data) {
		sendFailure(intent, data, ERROR_TYPE_CONNEXION);
	}

	protected void sendDataFailure(Intent intent, Bundle data) {
		sendFailure(intent, data, ERROR_TYPE_DATA);
	}

	private void sendFailure(Intent intent, Bundle data, int errorType) {
		if (data == null) {
			data = new Bundle();
		}
		data.putInt(RECEIVER_EXTRA_ERROR_TYPE, errorType);
		sendResult(intent, data, ERROR_CODE);
	}

	/**
	 * Adds the request id to the bundle (a new one if data is null) and sends it. An Intent
	 * without a receiver gets no result.
	 */
	private void sendResult(Intent intent, Bundle data, int code) {
		ResultReceiver receiver = intent.getParcelableExtra(INTENT_EXTRA_RECEIVER);
		if (receiver == null) {
			return;
		}
		if (data == null) {
			data = new Bundle();
		}
		data.putInt(INTENT_EXTRA_REQUEST_ID, intent.getIntExtra(INTENT_EXTRA_REQUEST_ID, -1));
		receiver.send(code, data);
	}
}
