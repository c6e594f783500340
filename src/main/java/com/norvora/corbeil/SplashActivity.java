/*
 * Shows the splash layout, asks the request manager for the city's "mentions" status, and after
 * the configured splash duration opens the dashboard for a result, finishing itself when that
 * result comes back. Network replies arrive in onRequestFinished, which handles only the one
 * request whose id is held in mRequestId. When the mentions reply says an update is needed, it
 * wipes the level and equipment tables and starts a chain of guide downloads, type 0 through 4.
 * The listener is removed on every matching reply and added again before each follow-up request,
 * so it is registered only while a request is outstanding.
 */
package com.norvora.corbeil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.foxykeep.datadroid.service.WorkerService;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.provider.ldeContent;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;

public class SplashActivity extends Activity implements
        ldeRequestManager.OnRequestFinishedListener {

	private ldeRequestManager mRequestManager;
	private Handler mHandler = new Handler();
	/**
	 * -1 means no request is pending; replies whose id differs from this value are ignored.
	 */
	private int mRequestId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		mRequestManager = ldeRequestManager.from(this);
		// The update starts before the delayed launch is posted, so the sync runs while the splash
		// is on screen; the dashboard launch never waits for it.
		doUpdate();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// Request code 10 pairs with onActivityResult, which finishes the splash once the
				// dashboard returns, so the splash is not shown again.
				startActivityForResult(new Intent(SplashActivity.this,
						DashboardNewActivity.class), 10);
			}
		}, WSConfig.SPLASH_SCREEN_DURATION);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10)
			finish();
	}

	private void doUpdate() {
		// The listener is registered before the request is sent, so the reply has a receiver when
		// it is broadcast.
		mRequestManager.addOnRequestFinishedListener(this);
		mRequestId = mRequestManager.mentions(WSConfig.CITY_ID);
	}

	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		if (requestId == mRequestId) {
			// Clearing the id and removing the listener means a repeated broadcast for the same id
			// is not handled twice.
			mRequestId = -1;
			mRequestManager.removeOnRequestFinishedListener(this);
			// On an error reply the chain stops here: nothing is deleted and no further request is
			// made.
			if (resultCode == WorkerService.ERROR_CODE) {
				Log.i("Test GUIDE ERROR", "Test GUIDE ERROR");
			} else if (payload
					.containsKey("com.norvora.extras.mentions.needupdate")
					&& payload
							.getBoolean("com.norvora.extras.mentions.needupdate")) {
				// Existing level and equipment rows are removed before the guide download, so the
				// new data replaces them and is not merged with them.
				getContentResolver().delete(ldeContent.LevelDao.CONTENT_URI, null, null);
				getContentResolver().delete(ldeContent.EquipementDao.CONTENT_URI, null, null);
				// Guide type 0 is requested 300 ms later on the main-thread handler; this runnable
				// registers the listener again because it was removed above.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						Log.i("Test GUIDE", "Test GUIDE");
						mRequestManager.addOnRequestFinishedListener(SplashActivity.this);
						mRequestId = mRequestManager.guide(0);
					}
				}, 300l);
			} else if (payload.containsKey("com.norvora.extras.guide.levels") && payload.containsKey("com.norvora.extras.guide.type") && payload.getInt("com.norvora.extras.guide.type")==0) {
				Log.i("Test GUIDE 2", "Test GUIDE 2");
				Log.i("ldeRequestManager.RECEIVER_EXTRA_GUIDE_TYPE", "com.norvora.extras.guide.type");
				// Each completed guide type requests the next one, from 0 up to 4; a type 4 result
				// ends the chain. The listener was removed above, so each request registers it again.
				mRequestManager.addOnRequestFinishedListener(this);
				mRequestId = mRequestManager.guide(1);
			} else if (payload.containsKey("com.norvora.extras.guide.levels") && payload.containsKey("com.norvora.extras.guide.type") && payload.getInt("com.norvora.extras.guide.type")==1) {
				Log.i("Test GUIDE 3", "Test GUIDE 3");
				Log.i("ldeRequestManager.RECEIVER_EXTRA_GUIDE_TYPE", "com.norvora.extras.guide.type");
				mRequestManager.addOnRequestFinishedListener(this);
				mRequestId = mRequestManager.guide(2);
			} else if (payload.containsKey("com.norvora.extras.guide.levels") && payload.containsKey("com.norvora.extras.guide.type") && payload.getInt("com.norvora.extras.guide.type")==2) {
				Log.i("Test GUIDE 4", "Test GUIDE 4");
				Log.i("ldeRequestManager.RECEIVER_EXTRA_GUIDE_TYPE", "com.norvora.extras.guide.type");
				mRequestManager.addOnRequestFinishedListener(this);
				mRequestId = mRequestManager.guide(3);
			} else if (payload.containsKey("com.norvora.extras.guide.levels") && payload.containsKey("com.norvora.extras.guide.type") && payload.getInt("com.norvora.extras.guide.type")==3) {
				Log.i("Test GUIDE 5", "Test GUIDE 5");
				Log.i("ldeRequestManager.RECEIVER_EXTRA_GUIDE_TYPE", "com.norvora.extras.guide.type");
				mRequestManager.addOnRequestFinishedListener(this);
				mRequestId = mRequestManager.guide(4);
			} else if (payload.containsKey("com.norvora.extras.guide.levels") && payload.containsKey("com.norvora.extras.guide.type") && payload.getInt("com.norvora.extras.guide.type")==4) {
				Log.i("Test GUIDE 6", "Test GUIDE 6");
				Log.i("ldeRequestManager.RECEIVER_EXTRA_GUIDE_TYPE", "com.norvora.extras.guide.type");
			}
		}
	}
}
