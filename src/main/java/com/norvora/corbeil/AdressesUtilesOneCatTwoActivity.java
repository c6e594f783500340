/*
 * Shows the level 2 rows of category 3 whose father is EXTRA_ID as a flat list. Every tap opens
 * that row's detail screen, and nothing is drilled into. The first row's image and father id are
 * read once in onCreate and reused by the map button and by every detail intent. A login dialog
 * sends the typed credentials through the request manager and stores the returned request id. That
 * id is saved across restarts, checked in onResume and matched in onRequestFinished, which reports
 * the outcome.
 */
package com.norvora.corbeil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.foxykeep.datadroid.service.WorkerService;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.data.model.Level;
import com.norvora.corbeil.data.provider.ldeContent.LevelDao;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;

import greendroid.widget.AsyncImageView;

public class AdressesUtilesOneCatTwoActivity extends Activity implements
		AdapterView.OnItemClickListener,ldeRequestManager.OnRequestFinishedListener {
	private static final String SAVED_STATE_REQUEST_ID = "savedStateRequestId";

	public static final String EXTRA_TYPE = "extra_type";
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_ID = "extras_id";
	public static final String EXTRA_IS_ASSO = "extras_is_asso";
	public static final String EXTRA_IS_PRO = "extras_is_pro";
	public static final String EXTRA_IS_SPE = "extras_is_spe";
	public static final String EXTRA_IS_URGENCE = "extras_is_urgences";
	public static final String EXTRA_IS_TRAVAUX = "extras_is_travaux";
	
	private LayoutInflater mInflater;
	private ListView mListView;
	/**
	 * onCreate sets this to 1, and onItemClick raises and lowers it within the same tap, so it
	 * stays 1.
	 */
	private int mCurrentLevel = 1;
	private Cursor mCursorLevel;
	public Cursor cursorLevel = null;
	public Cursor cursorType = null;
	public boolean cartoFlag = false;
	private AdressesUtilesAdapter mAdapter;
	public Cursor currentCursor;
	public Integer currentLevelId;
	
	private TextView myTitleText;
	private String mMentionContent;
	Cursor mMentionCursor;
	private ldeRequestManager mRequestManager;

	private RelativeLayout layoutBottom = null;
	private static RelativeLayout layoutBottomPharma = null;
	public String currentLevelTitle = null;
	int currentLevelFatherId = 0;
	String currentLevelFatherTitle = null;
	int currentLevelMapItemId = 0;
	String currentLevelMapItemTitle = null;
	String currentLevelMapItemPin = null;
	
	int currentLevelMapItemId1 = 0;
	String currentLevelMapItemTitle1 = null;
	String currentLevelMapItemPin1 = null;
	
	/**
	 * Password typed in the login dialog, held until the login result arrives so it can be copied
	 * to the in-memory user.
	 */
	String password;
	
	private static final int DIALOG_CONNEXION = 1;
	private static final int DIALOG_DECONNEXION = 2;

	/**
	 * Id of the pending login request, or -1 when none is pending.
	 */
	private int mRequestId = -1;
	private MemoryProvider mMemory;
	
	/**
	 * The custom title is requested before setContentView, since window features are accepted only
	 * before content is set. The presence of EXTRA_IS_TRAVAUX alone selects the urgences layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Boolean customTitleSupported = null;
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		if (getIntent().hasExtra(EXTRA_IS_TRAVAUX)) {
			setContentView(R.layout.adresses_utiles_urgences);
		} else {
			setContentView(R.layout.adresses_utiles);
		}
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.title);
		}
		RelativeLayout bar = (RelativeLayout) findViewById(R.id.bar);
		// EXTRA_TYPE is only logged; the bar is black for every type.
		int type = getIntent().getIntExtra(EXTRA_TYPE, -1);
		Log.v("TEST ", "TYPE " + type);

	bar.setBackgroundResource(R.color.black);

		myTitleText = (TextView) findViewById(R.id.titre);
		if (myTitleText != null) {
			myTitleText.setText(R.string.text_btn_annuaire);
		}

		mInflater = getLayoutInflater();

		mCurrentLevel = 1;

		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setSelector(android.R.color.transparent);

		final int id = getIntent().getIntExtra(EXTRA_ID, -1);
		myTitleText.setText(getIntent().getStringExtra(EXTRA_TITLE));

		// With no EXTRA_ID, the father filter is -1.
		mCursorLevel = managedQuery(LevelDao.CONTENT_URI,
				LevelDao.CONTENT_PROJECTION,
				"level = ? AND father = ? AND category = ?",
				new String[] { String.valueOf(2), String.valueOf(id),
						"3" }, null);

		mAdapter = new AdressesUtilesAdapter(this, mCursorLevel);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		//Pour recuperer le pin et l'id de la carte une fois sortie de la catégorie
		currentCursor = mAdapter.getCursor();
		// Row 0, when there is one, supplies the pin, father id and title that the map button uses
		// for the whole category, whichever row is tapped later.
		if (currentCursor.moveToPosition(0)) {
		Level l = new Level(currentCursor);
		currentLevelMapItemPin = l.image;
		currentLevelMapItemId1 = l.father;
		currentLevelMapItemTitle1 = l.title;
		}
				
		mAdapter = new AdressesUtilesAdapter(this, mCursorLevel);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		Button map = (Button) findViewById(R.id.button_add);
		layoutBottom = (RelativeLayout) findViewById(R.id.layout6);

		// The title comes from the launching intent, and the pin and father id come from row 0.
		// With an empty list, these are null and 0.
		map.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent myIntentCarto = new Intent(
						AdressesUtilesOneCatTwoActivity.this,
						CarteActivity.class);
				myIntentCarto.putExtra("extra_pin_url",
						currentLevelMapItemPin);
				myIntentCarto.putExtra("extra_title",
						getIntent().getStringExtra(EXTRA_TITLE));
				myIntentCarto.putExtra("extra_father_id",
						currentLevelMapItemId1);

				startActivity(myIntentCarto);
			}
		});
		mRequestManager = ldeRequestManager.from(this);
		mMemory = MemoryProvider.getInstance();
		// Restores the pending request id so that onResume can listen again for a login that is
		// still running.
		if (savedInstanceState != null) {
			mRequestId = savedInstanceState.getInt(SAVED_STATE_REQUEST_ID, -1);
		}
	}

	/**
	 * Only list taps reach this method. Each tap opens the detail screen with map id 3, the tapped
	 * row's id as a string item id and as an int father id, and row 0's pin. Example: a tap on the
	 * row with id 40 sends extra_item_id "40" and extra_father_id 40.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long arg3) {
		if (adapterView == mListView) {
			mCurrentLevel++;
			currentCursor = mAdapter.getCursor();
			currentCursor.moveToPosition(position);

			currentLevelId = currentCursor.getInt(LevelDao.CONTENT_LEVEL_ID_COLUMN);
			currentLevelTitle = currentCursor.getString(LevelDao.CONTENT_TITLE_COLUMN);

				currentLevelMapItemId = currentCursor.getInt(LevelDao.CONTENT_LEVEL_ID_COLUMN);
				currentLevelMapItemTitle = currentCursor.getString(LevelDao.CONTENT_TITLE_COLUMN);
				mCurrentLevel--;
			
				Intent i = new Intent(this, DetailAdresseActivity.class);
				i.putExtra("extra_title", currentLevelTitle);
				i.putExtra("extra_item_id",
						String.valueOf(currentLevelId));
				i.putExtra("extra_map_id", 3);
				i.putExtra("extra_pin_url", currentLevelMapItemPin);
				i.putExtra("extra_father_id",currentLevelMapItemId);
				startActivity(i);

			}
	}
	/**
	 * Returns false when there is no active network; otherwise returns whether the active network
	 * is connected or connecting.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		if (nInfo == null)
			return false;
		return nInfo.isConnectedOrConnecting();
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The listener is added only when the saved request is still in progress.
	 */
	protected void onResume() {
		super.onResume();
		if (mRequestId != -1) {
			if (mRequestManager.isRequestInProgress(mRequestId)) {
				mRequestManager.addOnRequestFinishedListener(this);
			}
		}

	}

	/**
	 * Keeps the pending request id across a restart.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(SAVED_STATE_REQUEST_ID, mRequestId);
	}

	protected void onPause() {
		super.onPause();

	}

	/**
	 * Unregisters so that the request manager stops calling back into this activity once it is
	 * destroyed.
	 */
	protected void onDestroy() {
		super.onDestroy();
		mRequestManager.removeOnRequestFinishedListener(this);
	}

	/**
	 * Acts only on this screen's request, clearing its id first. Error results show nothing. For
	 * other results, the payload key picks the toast, checked in order: login error, then login,
	 * then logout. A login also copies the kept password to the in-memory user.
	 */
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		if (requestId == mRequestId) {
			mRequestId = -1;
			if (resultCode != WorkerService.ERROR_CODE) {
				if (payload.containsKey("com.norvora.extras.loginError")) {
					Toast.makeText(
							this,
							payload.getString("com.norvora.extras.loginError"),
							Toast.LENGTH_SHORT).show();
				} else if (payload.containsKey("com.norvora.extras.login")) {
					mMemory.user.password = password;
					Toast.makeText(this,
							getString(R.string.toast_connexion_succes),
							Toast.LENGTH_SHORT).show();

				} else if (payload.containsKey("com.norvora.extras.logout")) {
					Toast.makeText(this,
							getString(R.string.toast_deconnexion_succes),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * DIALOG_CONNEXION builds the login dialog. DIALOG_DECONNEXION opens the account screen and
	 * then returns the superclass result.
	 */
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_CONNEXION) {
			final Dialog d = new Dialog(this);
			d.setContentView(R.layout.login);
			d.setTitle(R.string.dialog_title_connexion);
			d.setCancelable(true);
			d.setCanceledOnTouchOutside(true);
			d.findViewById(R.id.button1).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							d.dismiss();
						}
					});
			d.findViewById(R.id.button2).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							// The password is kept because onRequestFinished stores it only after
							// the login succeeds.
							password = ((EditText) d.findViewById(R.id.editText2)).getText().toString();
							// This activity is registered before the request starts.
							mRequestManager.addOnRequestFinishedListener(AdressesUtilesOneCatTwoActivity.this);
							// The returned id is the one onRequestFinished and onResume match
							// against.
							mRequestId = mRequestManager.login(
									((EditText)d.findViewById(R.id.editText1)).getText().toString(),
									((EditText)d.findViewById(R.id.editText2)).getText().toString(),
									"1.0",
									WSConfig.CITY_ID);
							d.dismiss();
						}
					});
			// Closes the dialog and opens the account screen.
			d.findViewById(R.id.button3).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							d.dismiss();
							Intent i = new Intent(
									AdressesUtilesOneCatTwoActivity.this,
									CompteActivity.class);
							startActivity(i);

						}
					});
			return d;

		} else if (id == DIALOG_DECONNEXION) {
			Intent i = new Intent(AdressesUtilesOneCatTwoActivity.this,
					CompteActivity.class);
			startActivity(i);

		}
		return super.onCreateDialog(id);
	}


	/**
	 * newView stores a ViewHolder as the view's tag, and bindView relies on that tag when it
	 * refills recycled views.
	 */
	public class AdressesUtilesAdapter extends CursorAdapter {
		public AdressesUtilesAdapter(Context context, Cursor c) {
			super(context, c);
		}
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			Level l = new Level(cursor);
			((ViewHolder) view.getTag()).populateView(l);
		}

		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.level_item, parent, false);
			ViewHolder holder = new ViewHolder(view);
			view.setTag(holder);

			Level l = new Level(cursor);
			holder.populateView(l);
			return view;
		}
	}

	/**
	 * Holds one row's title and image views so that rebinding skips the view lookups.
	 */
	class ViewHolder {
		public ViewHolder(View view) {
			level = (TextView) view.findViewById(R.id.level);
			image = (AsyncImageView) view.findViewById(R.id.image);
		}

		public TextView level;
		public AsyncImageView image;

		public void populateView(Level l) {
			level.setText(l.title);
			image.setUrl(l.image);
		}
	}

}
