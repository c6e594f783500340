/*
 * Shows a drill-down list of category-1 address levels from the content provider, starting at the
 * level-2 children of the level passed in EXTRA_ID. Tapping a row queries that row's children at
 * the next level. With no children it opens DetailAdresseActivity; otherwise it swaps the list
 * adapter and shows the map bar when the first child has type "1". A search box offers titles of
 * type-1 entries and opens the detail of the chosen one. Fields such as mCurrentLevel and the
 * currentLevelMapItem values are shared by the click handler, the map button and back handling,
 * and login or logout request results are reported as toasts.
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.foxykeep.datadroid.service.WorkerService;
import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.data.model.Level;
import com.norvora.corbeil.data.provider.ldeContent;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;

import greendroid.widget.AsyncImageView;

import java.util.ArrayList;

public class AdressesUtilesOneCatFourActivity extends Activity implements AdapterView.OnItemClickListener {
	
	
    /**
     * Dialog ids checked by onCreateDialog.
     */
    private static final int DIALOG_CONNEXION = 1;
    private static final int DIALOG_DECONNEXION = 2;
    /**
     * Bundle key under which mRequestId is written in onSaveInstanceState.
     */
    private static final String SAVED_STATE_REQUEST_ID = "savedStateRequestId";
	
	public static final String EXTRA_ID = "extras_id";
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_IS_URGENCE = "extras_is_urgences";
	public static final String EXTRA_IS_TRAVAUX = "extras_is_travaux";
	public static final String EXTRA_IS_ASSO = "extras_is_asso";
	public static final String EXTRA_IS_PRO = "extras_is_pro";
	public static final String EXTRA_IS_SPE = "extras_is_spe";
	public static final String EXTRA_TYPE= "extra_type";
	
	 private MemoryProvider mMemory;
	/**
	 * Depth of the rows shown. onCreate sets it to 2, each list tap adds one, and a tap that leads
	 * to a detail screen takes it back.
	 */
	private int mCurrentLevel = 1;

	// The adapter of the ListView.
	private AdressesUtilesAdapter mAdapter;
	private AutoCompleteTextView mSearch;
	private ListView mListView;
	private LayoutInflater mInflater;
	private Cursor mCursorLevel;
	private TextView myTitleText;
	private ldeRequestManager mRequestManager;
	private String mMentionContent;
	Cursor mMentionCursor;
	public Cursor cursorLevel = null;
	public Cursor cursorType = null;
	public boolean cartoFlag = false;
	public String currentLevelTitle = null;
	int currentLevelFatherId = 0;
	String currentLevelFatherTitle = null;
	int currentLevelMapItemId = 0;
	String currentLevelMapItemTitle = null;
	String currentLevelMapItemPin = null;
    int currentLevelMapItemId1= 0;
    String currentLevelMapItemTitle1= null;
    String currentLevelMapItemPin1= null;

	public Integer currentLevelId;
	public Cursor currentCursor;

	private RelativeLayout layoutBottom = null;
	private static RelativeLayout layoutBottomPharma = null;
	/**
	 * -1 means no request is being tracked; onRequestFinished resets it to -1 once its matching
	 * result arrives.
	 */
	private int mRequestId = -1;
	/**
	 * Copied into mMemory.user.password when a successful login payload arrives.
	 */
	String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView for the custom title to apply; the result says whether
		// the window accepted the feature.
		Boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// Only the presence of the extra is checked, not its value, to pick the urgences layout.
		if (getIntent().hasExtra(EXTRA_IS_TRAVAUX)) {
			setContentView(R.layout.adresses_utiles_urgences);	
		} else {
			setContentView(R.layout.adresses_utiles);	
		}
		
        if (customTitleSupported) {           
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        }
		RelativeLayout bar = (RelativeLayout) findViewById (R.id.bar);
		// Picks the bar colour, e.g. type 2 gives bar_5; a missing extra yields -1 and falls to
		// black.
		int type = getIntent().getIntExtra(EXTRA_TYPE, -1);
		Log.v("TEST ","TYPE "+type);
		switch (type) {
		case 0:
			bar.setBackgroundResource(R.color.bar_1);
			break;
		case 1:
			bar.setBackgroundResource(R.color.bar_2);
			break;
		case 2:
			bar.setBackgroundResource(R.color.bar_5);
			break;
		case 3:
			bar.setBackgroundResource(R.color.bar_9);
			break;
		default:
			bar.setBackgroundResource(R.color.black);
			break;
			

		}
		
        myTitleText = (TextView) findViewById(R.id.titre); //set the following only if the TextView is found... NullPointer otherwise.
        if ( myTitleText != null )
        {
            myTitleText.setText(R.string.text_btn_annuaire);
        }
		mInflater = getLayoutInflater();
		// The first list holds level-2 rows, so the next tap queries level 3.
		mCurrentLevel = 2;
		// Initialize the autocomplete textview.
		mSearch = (AutoCompleteTextView) findViewById(R.id.search_box);
		// Suggestions appear only after three characters are typed.
		mSearch.setThreshold(3);

		// Initialize the ListView and its adapter if needed.
		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setSelector(android.R.color.transparent);
		
		// Parent level id; when the extra is missing the query below matches father = -1.
		int id = getIntent().getIntExtra(EXTRA_ID, -1);
		
		myTitleText.setText(getIntent().getStringExtra(EXTRA_TITLE));
		// Cursor for search box suggests.
		final Cursor equipements = managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION,
				"type = 1 AND category = ?", new String[] {
					String.valueOf(1)
				}, null);
		// Children at level 2 of the given parent in category 1; managedQuery ties the cursor's
		// lifecycle to this activity.
		mCursorLevel = managedQuery(ldeContent.LevelDao.CONTENT_URI,
				ldeContent.LevelDao.CONTENT_PROJECTION, "level = ? AND father = ? AND category = ?", new String[] {
						String.valueOf(2), String.valueOf(id), String.valueOf(1)
				}, null);

		// Initialize autocomplete suggests.
		final ArrayList<String> list = new ArrayList<String>();
		// Collects every title; on an empty cursor isAfterLast is already true and the list stays
		// empty.
		equipements.moveToFirst();
		while (equipements.isAfterLast() == false) {
			list.add(equipements.getString(ldeContent.LevelDao.CONTENT_TITLE_COLUMN));
			equipements.moveToNext();
		}
		// Set an adapter for the textview.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.autocomplete, list);
		mSearch.setAdapter(adapter);
		// The activity listens to both the search box and the list, and onItemClick tells them
		// apart by the source view.
		mSearch.setOnItemClickListener(this);

		// Set an adapter for the listView.
		mAdapter = new AdressesUtilesAdapter(this, mCursorLevel);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		Button map = (Button) findViewById(R.id.button_add);
			layoutBottom = (RelativeLayout) findViewById(R.id.layout6);
			// Sends the map item fields last set by a list tap; before any tap they are still null
			// and 0.
			map.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AdressesUtilesOneCatFourActivity.this, CarteActivity.class);
						 intent.putExtra("extra_pin_url", currentLevelMapItemPin);
						 intent.putExtra("extra_title", currentLevelMapItemTitle);
						 intent.putExtra("extra_father_id", currentLevelMapItemId);				
						startActivity(intent);
				}
			});
		
		// Initialize the requestManager
		mRequestManager = ldeRequestManager.from(this);
		mMemory = MemoryProvider.getInstance();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {

		if (adapterView == mListView) {
			// Raised before the query so it targets the next depth. Example: a tap on a level-2
			// row gives 3 and queries level-3 rows whose father is that row's id.
			mCurrentLevel++;
            Log.i("mCurrentLevel", mCurrentLevel+"");
            currentCursor = mAdapter.getCursor();
            currentCursor.moveToPosition(position);
            if (mCurrentLevel == 2) {
            	currentLevelFatherId = currentCursor.getInt(ldeContent.LevelDao.CONTENT_LEVEL_ID_COLUMN);
            	currentLevelFatherTitle = currentCursor.getString(ldeContent.LevelDao.CONTENT_TITLE_COLUMN);
            }

            // Id, title and image of the tapped row, read from the adapter's cursor after moving
            // to the tapped position.
            currentLevelId = currentCursor.getInt(ldeContent.LevelDao.CONTENT_LEVEL_ID_COLUMN);
            currentLevelTitle = currentCursor.getString(ldeContent.LevelDao.CONTENT_TITLE_COLUMN);
            currentLevelMapItemPin = currentCursor.getString(ldeContent.LevelDao.CONTENT_IMAGE_COLUMN);
            cursorLevel = managedQuery(ldeContent.LevelDao.CONTENT_URI,
                    ldeContent.LevelDao.CONTENT_PROJECTION, "level = ? AND father = ? AND category = ?", new String[] {
                            String.valueOf(mCurrentLevel), String.valueOf(currentLevelId), String.valueOf(1)
                    }, null);

            // No children means the row is a leaf, so the depth is restored to the list still
            // shown and its detail opens. The id goes out both as a string and as an int.
            if (cursorLevel.getCount() == 0) {
            	mCurrentLevel--;
            	Intent intent = new Intent(AdressesUtilesOneCatFourActivity.this, DetailAdresseActivity.class);
                intent.putExtra("extra_title", currentLevelTitle);
                intent.putExtra("extra_item_id", String.valueOf(currentLevelId));
				 intent.putExtra("extra_pin_url", currentLevelMapItemPin);
				 intent.putExtra("extra_father_id", currentLevelId);
				startActivity(intent);
            } else {
	            cursorLevel.moveToFirst();
				// The type of the first child alone decides whether the map bar shows for the new
				// list.
				if (cursorLevel.getString(ldeContent.LevelDao.CONTENT_TYPE_COLUMN).equals("1")) {
					layoutBottom.setVisibility(View.VISIBLE);
				} else {
					layoutBottom.setVisibility(View.GONE);
				}
	            // The pin comes from the first child, while the id and title come from the tapped
	            // row, which the map button then sends to CarteActivity.
	            currentLevelMapItemPin = cursorLevel.getString(ldeContent.LevelDao.CONTENT_IMAGE_COLUMN);
				currentLevelMapItemId = currentCursor.getInt(ldeContent.LevelDao.CONTENT_LEVEL_ID_COLUMN);
				currentLevelMapItemTitle = currentCursor.getString(ldeContent.LevelDao.CONTENT_TITLE_COLUMN);
				myTitleText.setText(currentLevelTitle);
				// A new adapter replaces the list in place, so the previous level's rows are no
				// longer held by the list.
				mAdapter = new AdressesUtilesAdapter(this, cursorLevel);
				mListView.setAdapter(mAdapter);
            }
		} else {
			Log.v("cursor CONTENT_FATHER_PINI33",""+currentLevelMapItemPin);
            // The suggestion row's text1 holds the chosen title, so the autocomplete layout must
            // contain android.R.id.text1.
            String title = ((TextView) view.findViewById(android.R.id.text1)).getText().toString();
            // The chosen text is looked up by title among the equipment of category 1, where the
            // suggestions come from.
            final Cursor cursorLevel = managedQuery(ldeContent.LevelDao.CONTENT_URI, new String[] {"id","title"}, "type = 1 AND category = ? AND title = ?", 
            		new String[] {String.valueOf(1), title}, null);
		// When several entries share the title, the first row's id is the one used.
		cursorLevel.moveToFirst();
		Intent intent = new Intent(AdressesUtilesOneCatFourActivity.this, DetailAdresseActivity.class);
		intent.putExtra("extra_item_id", String.valueOf(cursorLevel.getInt(0)));
			intent.putExtra("extra_father_id", cursorLevel.getInt(0));
		intent.putExtra("extra_title", title);
			startActivity(intent);
			// The box is cleared and hidden after a pick; the search key shows it again through
			// onSearchRequested.
			mSearch.setText("");
			mSearch.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns false when there is no active network, else whether it is connected or connecting.
	 */
	public boolean isOnline() {

		ConnectivityManager cm =
		        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		if (nInfo == null)
			return false;
		return nInfo.isConnectedOrConnecting();
	}

	@Override
	public boolean onSearchRequested() {
		mSearch.setVisibility(View.VISIBLE);
		// Returning true marks the search key as handled after revealing the box.
		return true;
	}

	@Override
	public void onBackPressed() {
		// Hides the map bar, then the default back handling leaves the activity rather than going
		// up one level.
		if (mCurrentLevel == 3|| mCurrentLevel==2) {
			layoutBottom.setVisibility(View.GONE);
		}
		super.onBackPressed();
	}

	/**
	 * The adapter class for the listView.
	 * 
	 */
	public class AdressesUtilesAdapter extends CursorAdapter {

		public AdressesUtilesAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {		
			// Each row is wrapped in a Level, and the holder comes from the tag that newView sets.
			final Level l = new Level(cursor);
			final ViewHolder holder = (ViewHolder) view.getTag();
			holder.populateView(l);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Uses the activity's inflater, which is set in onCreate.
			final View newView = mInflater.inflate(R.layout.level_item, parent, false);
			final ViewHolder holder = new ViewHolder(newView);
			newView.setTag(holder);
			holder.populateView(new Level(cursor));

			return newView;
		}
	}

	/**
	 * Caches the row's text and image views so binding does not look them up again.
	 */
	class ViewHolder {
		public TextView level;
		public AsyncImageView image;

		public ViewHolder(View v) {
			level = (TextView) v.findViewById(R.id.level);
			image = (AsyncImageView) v.findViewById(R.id.image);
		}

		public void populateView(Level level) {
			this.level.setText(level.title);
			// The image is fetched from the level's image URL by the async view.
			image.setUrl(level.image);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Runs only when a request id is being tracked.
		if (mRequestId != -1) {
			mRequestManager.isRequestInProgress(mRequestId);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt(SAVED_STATE_REQUEST_ID, mRequestId);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Results for other ids are ignored, and error results reset the id without a toast. The
	 * payload keys are tried in order: login error, then login, then logout, so at most one toast
	 * shows.
	 */
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {

		if (requestId == mRequestId) {
			mRequestId = -1;

			if (resultCode != WorkerService.ERROR_CODE) {
				if (payload.containsKey("com.norvora.extras.loginError")) {
					Toast.makeText(this, payload.getString("com.norvora.extras.loginError"), Toast.LENGTH_SHORT)
							.show();
				}
				else if (payload.containsKey("com.norvora.extras.login")) {
					// Stores the password held by this activity in the shared user once the login
					// succeeds.
					mMemory.user.password = password;
					Toast.makeText(this, getString(R.string.toast_connexion_succes), Toast.LENGTH_SHORT).show();
				}

				else if (payload.containsKey("com.norvora.extras.logout")) {
					Toast.makeText(this, getString(R.string.toast_deconnexion_succes), Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Stays null for the disconnect id, so the base class handles it below.
		Dialog dialog = null;

		// The login dialog's button1 only dismisses it, and button3 dismisses it and opens
		// CompteActivity.
		if (id == DIALOG_CONNEXION) {
			final Dialog d = new Dialog(this);

			d.setContentView(R.layout.login);
			d.setTitle(R.string.dialog_title_connexion);

			d.setCancelable(true);
			d.setCanceledOnTouchOutside(true);

			d.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});
			d.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					d.dismiss();
					Intent intent = new Intent(AdressesUtilesOneCatFourActivity.this, CompteActivity.class);
					startActivity(intent);
				}

			});
			dialog = d;
		} else if (id == DIALOG_DECONNEXION) {
			// Opens CompteActivity instead of building a dialog.
			Intent intent = new Intent(AdressesUtilesOneCatFourActivity.this, CompteActivity.class);
			startActivity(intent);
		}

		if (dialog == null) {
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}
}
