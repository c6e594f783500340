/*
 * Dashboard screen of buttons that each open a section of the app, with a header image that opens
 * the city website and an info entry that shows the legal mentions HTML read from the first row of
 * the UpdateDate content provider. A login dialog sends its request through ldeRequestManager. The
 * activity registers as listener, keeps the returned id in mRequestId, and onRequestFinished
 * matches that id, clears it, unregisters and shows the result. mRequestId survives recreation
 * through the saved state, and onResume re-attaches while that request is still running. The
 * nested ImageAdapter feeds a Gallery from the URLs in mImageIds2, downloading each on its own
 * thread and sizing it from the screen width and the orientation recorded in onCreate.
 */
package com.norvora.corbeil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.foxykeep.datadroid.service.WorkerService;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.data.provider.ldeContent;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;

import greendroid.widget.LoaderActionBarItem;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DashboardNewActivity extends Activity implements
ldeRequestManager.OnRequestFinishedListener {

	/**
	 * Bundle key under which mRequestId survives recreation; onCreate reads it back with -1 as the
	 * default.
	 */
	private static final String SAVED_STATE_REQUEST_ID = "savedStateRequestId";
	private static final int DIALOG_CONNEXION = 1;
	private static final int DIALOG_DECONNEXION = 2;

	private ldeRequestManager mRequestManager;
	/**
	 * -1 means no login request is tracked; any other value is the id returned by login and is
	 * compared in onRequestFinished.
	 */
	private int mRequestId = -1;
	private LoaderActionBarItem mLoader;
	/**
	 * Password typed in the login dialog, kept until the login result arrives so it can be copied
	 * onto the in-memory user.
	 */
	String password;
	private MemoryProvider mMemory;

	private String mMentionContent;
	Cursor mMentionCursor;

	/**
	 * Returns false when there is no active network at all, and counts a connection that is still
	 * being set up as online.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		return nInfo == null ? false : nInfo.isConnectedOrConnecting();
	}

	/**
	 * Image URLs for ImageAdapter, indexed by gallery position.
	 */
	public String[] mImageIds2;
	/**
	 * Size of the next gallery image, written by each ImageAdapter download thread before it
	 * builds that image's layout params.
	 */
	public int height;
	public int width;

	public boolean first = true;
	/**
	 * Set once in onCreate and unboxed by the switch in ImageAdapter, so it must be assigned
	 * before any gallery view is built.
	 */
	public Integer orientationType = null;

	private int getScreenOrientation()
	{
		return getResources().getConfiguration().orientation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mRequestManager = ldeRequestManager.from(this);

		mMemory = MemoryProvider.getInstance();
		if (savedInstanceState != null) {
			mRequestId = savedInstanceState.getInt(SAVED_STATE_REQUEST_ID, -1);
		}
		orientationType = getScreenOrientation();


		setContentView(R.layout.dashboard_new);

		// Takes CONTENT_ABOUT_COLUMN from the first row only; with an empty table mMentionContent
		// stays null, and the cursor is closed in both cases.
		mMentionCursor = getContentResolver().query(ldeContent.UpdateDateDao.CONTENT_URI,
				ldeContent.UpdateDateDao.CONTENT_PROJECTION, null, null, null);
		if (mMentionCursor.getCount() != 0) {
			mMentionCursor.moveToFirst();
			mMentionContent = mMentionCursor.getString(ldeContent.UpdateDateDao.CONTENT_ABOUT_COLUMN);
		}
		mMentionCursor.close();




		Display display = getWindowManager().getDefaultDisplay();

		Log.i("Height ", "" + display.getHeight());

		Log.i("Height width", "" + display.getWidth());
		loadData();

		// permitNetwork after detectNetwork turns the network check back off. Network calls on
		// this thread then get no penalty dialog.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDialog().permitNetwork().build();

		StrictMode.setThreadPolicy(policy);

		// The header image opens the city site in WebActivity only when online; otherwise an alert
		// with a single OK button that just dismisses it.
		findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOnline()) {
					Intent intent = new Intent(DashboardNewActivity.this, WebActivity.class);
					intent.putExtra("norvora.page_title", getString(R.string.app_name));
					intent.putExtra("norvora.web_url", "http://www.city.example/");
					startActivity(intent);
				} else {
					new AlertDialog.Builder(DashboardNewActivity.this).setTitle(R.string.app_name).setMessage(R.string.no_network)
					.setNeutralButton(android.R.string.ok, null).create().show();
				}

			}
		});

		// Buttons 1 and 3 to 8 all open MaVilleActivity and differ only in the type and title
		// extras: "1" for Transports, then "1_1" to "1_6" for the next six.
		findViewById(R.id.dashboard_btn_1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DashboardNewActivity.this, MaVilleActivity.class);
				intent.putExtra("norvora.type", "1");
				intent.putExtra("norvora.title", "Transports");
				startActivity(intent);

			}
		});

		findViewById(R.id.dashboard_btn_2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Button 2 needs a network connection before it opens AdressesUtilesActivity;
				// offline it shows the same alert as the header image.
				if (isOnline()) {
					Intent intent = new Intent(DashboardNewActivity.this, AdressesUtilesActivity.class);
					startActivity(intent);
				} else {
					new AlertDialog.Builder(DashboardNewActivity.this).setTitle(R.string.app_name).setMessage(R.string.no_network)
					.setNeutralButton(android.R.string.ok, null).create().show();

				}

			}
		});

		findViewById(R.id.dashboard_btn_3).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DashboardNewActivity.this, MaVilleActivity.class);

				intent.putExtra("norvora.type", "1_1");
				intent.putExtra("norvora.title", "Actualités");
				startActivity(intent);

			}
		});

		findViewById(R.id.dashboard_btn_4).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DashboardNewActivity.this, MaVilleActivity.class);

				intent.putExtra("norvora.type", "1_2");
				intent.putExtra("norvora.title", "Promenades");
				startActivity(intent);

			}
		});

		findViewById(R.id.dashboard_btn_5).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DashboardNewActivity.this, MaVilleActivity.class);

				intent.putExtra("norvora.type", "1_3");
				intent.putExtra("norvora.title", "Agenda");
				startActivity(intent);

			}
		});

		findViewById(R.id.dashboard_btn_6).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DashboardNewActivity.this, MaVilleActivity.class);

				intent.putExtra("norvora.type", "1_4");
				intent.putExtra("norvora.title", "Publications");
				startActivity(intent);

			}
		});

		findViewById(R.id.dashboard_btn_7).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DashboardNewActivity.this, MaVilleActivity.class);

				intent.putExtra("norvora.type", "1_5");
				intent.putExtra("norvora.title", "Sécurité");
				startActivity(intent);

			}
		});

		findViewById(R.id.dashboard_btn_8).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DashboardNewActivity.this, MaVilleActivity.class);

				intent.putExtra("norvora.type", "1_6");
				intent.putExtra("norvora.title", "Réseaux sociaux");
				startActivity(intent);

			}
		});

		findViewById(R.id.dashboard_btn_9).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Button 9 opens ActualiteActivity as a news list with the hall feed URL.
				Intent intent = new Intent(DashboardNewActivity.this, ActualiteActivity.class);

				intent.putExtra(ActualiteActivity.EXTRA_TYPE, ActualiteActivity.TYPE_ACTUALITE);
				intent.putExtra(ActualiteActivity.EXTRA_TITLE, "Mairie");
				intent.putExtra("norvora.web_url", "http://www.city.example/spip.php?page=backendhall");
				startActivity(intent);

			}
		});

		// The infos handler below reads mMentionContent when clicked, not when registered, so it
		// sees the value this read leaves.
		mMentionCursor = getContentResolver().query(ldeContent.UpdateDateDao.CONTENT_URI,
				ldeContent.UpdateDateDao.CONTENT_PROJECTION, null, null, null);
		if (mMentionCursor.getCount() != 0) {
			mMentionCursor.moveToFirst();
			mMentionContent = mMentionCursor.getString(ldeContent.UpdateDateDao.CONTENT_ABOUT_COLUMN);
		}
		mMentionCursor.close();

		findViewById(R.id.infos).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DashboardNewActivity.this, WebActivity.class);
				intent.putExtra("norvora.page_title", getString(R.string.mentions_legales));
				intent.putExtra("norvora.html_content", mMentionContent);
				startActivity(intent);
			}
		});

	}

	public void loadData() {
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-register only while the tracked login is still running. The listener stays attached
		// until onDestroy, so a result that comes back while paused is still handled.
		if (mRequestId != -1 && mRequestManager.isRequestInProgress(mRequestId)) {
			mRequestManager.addOnRequestFinishedListener(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the tracked request id, or -1, so a recreated activity can re-attach its listener
		// in onResume.
		outState.putInt(SAVED_STATE_REQUEST_ID, mRequestId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener only while a request is tracked; onRequestFinished already removes
		// it once the tracked request ends.
		if (mRequestId != -1) {
			mRequestManager.removeOnRequestFinishedListener(this);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Managed dialogs are created once and reused, so the listeners below act on d, the same
		// instance each time it is shown.
		if(id == DIALOG_CONNEXION) {
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.login);
			dialog.setTitle(R.string.dialog_title_connexion);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			final Dialog d = dialog;

			View v = dialog.findViewById(R.id.button1);
			// if button is clicked, close the custom dialog
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});

			v = dialog.findViewById(R.id.button2);
			// log in with the entered credentials, then close the dialog
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText v1 = (EditText) d.findViewById(R.id.editText2);
					password = v1.getText().toString();
					// Registers as listener, then starts the login; the returned id becomes
					// mRequestId and is matched in onRequestFinished, which unregisters.
					mRequestManager.addOnRequestFinishedListener(DashboardNewActivity.this);
					mRequestId = mRequestManager.login( ((EditText) d.findViewById(R.id.editText1)).getText().toString(), ((EditText) d.findViewById(R.id.editText2)).getText().toString(),
							"1.0", WSConfig.CITY_ID);
					d.dismiss();
				}
			});

			v = dialog.findViewById(R.id.button3);
			// close the dialog and open the account screen
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					d.dismiss();

					Intent intent = new Intent(DashboardNewActivity.this, CompteActivity.class);
					startActivity(intent);

				}
			});



		} else {
			// For the logout id the account screen is opened, and the dialog returned is whatever
			// the base class gives for this id.
			if(id == DIALOG_DECONNEXION) {
				Intent intent = new Intent(DashboardNewActivity.this, CompteActivity.class);
				startActivity(intent);
			}
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}


	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// The loader is stopped for every finished request, even one this activity is not
		// tracking.
		if(mLoader != null) {
			mLoader.setLoading(false);
			mLoader = null;
		}
		// Other request ids are ignored past the loader step. For the tracked one the id is
		// cleared and the listener removed before the payload is read, and error results show
		// nothing.
		if(requestId == mRequestId) {
			mRequestId = -1;
			mRequestManager.removeOnRequestFinishedListener(this);
			if(resultCode != WorkerService.ERROR_CODE) {
				// Keys are tested in order, so a payload holding both loginError and login shows
				// only the error.
				if(payload.containsKey("com.norvora.extras.loginError")) {
					Toast.makeText(this, payload.getString("com.norvora.extras.loginError"), Toast.LENGTH_SHORT).show();
				} else if(payload.containsKey("com.norvora.extras.login")) {
					// Assigns into mMemory.user, so that object must already exist when a login
					// payload arrives.
					mMemory.user.password = password;
					Toast.makeText(this, getString(R.string.toast_connexion_succes), Toast.LENGTH_SHORT).show();
				} else if(payload.containsKey("com.norvora.extras.logout")) {
					Toast.makeText(this, getString(R.string.toast_deconnexion_succes), Toast.LENGTH_SHORT).show();
				} else if(payload.containsKey("com.norvora.extras.webtv")) {
				}
			}
		}
	}


	/**
	 * Gallery adapter that downloads each image on a thread started by getView and creates a new
	 * ImageView every time, with no view reuse. getCount requires mImageIds2 to be non-null.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
			// Reads the gallery item background from the Gallery1 styleable, 0 if absent, and
			// recycles the TypedArray, which must not be used afterwards.
			TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
			mGalleryItemBackground = a.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 0);
			a.recycle();
		}

		public int getCount() {
			return mImageIds2.length;
		}

		/**
		 * Items are known by position only; getItem returns the position boxed as an Integer.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Returned empty right away; the bitmap and size are filled in later from the download
			// thread.
			ImageView i = new ImageView(mContext);

			i.setScaleType(ImageView.ScaleType.FIT_XY);

			new Thread(new Runnable() { public void run() {
			try {
				URL aURL = new URL(mImageIds2[position]);
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				// decodeStream returns null for data it cannot decode, which leaves the view blank
				// once set.
				Bitmap bm = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();

				Display display = getWindowManager().getDefaultDisplay();
				Log.i("Height ", "" + ((220 * display.getWidth()) / 320));
				Log.i("Height width", "" + display.getWidth());



				// Width always matches the display. In portrait the height is 220/320 of it with
				// integer division, then trimmed: width 320 gives 220, between 180 and 230, so
				// 170; width 240 gives 165, below 190, so 145; width 480 gives 330 and stays. Any
				// other orientation value leaves width and height as they were, 0 before the first
				// download.
				switch (orientationType)
				{
				case Configuration.ORIENTATION_PORTRAIT:
					width = display.getWidth();
					height = ((220 * display.getWidth()) / 320);

					if ((height < 230) && (height > 180)) {
						height = height - 50;
					}

					else if ((height < 190)) {
						height = height - 20;
					}
					break;
				// Landscape uses the full display size.
				case Configuration.ORIENTATION_LANDSCAPE:
					width = display.getWidth();
					height = display.getHeight();
					break;
				}

				Gallery.LayoutParams viewLayoutParams = new Gallery.LayoutParams(
						width, height);
				// Views may only be changed on the UI thread, so the layout params and bitmap are
				// applied there.
				runOnUiThread(new Runnable() { public void run() {
				i.setLayoutParams(viewLayoutParams);
				i.setImageBitmap(bm);
				} });

			} catch (IOException e) {
				Log.e("DEBUGTAG", "Remote Image Exception", e);
			}
			} }).start();

			return i;
		}

	}
}
