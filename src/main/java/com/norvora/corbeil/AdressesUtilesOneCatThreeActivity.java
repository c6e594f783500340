/*
 * Lets the user browse a tree of Level rows from the content provider, all in category 0, starting
 * with the level 2 rows whose parent is the id passed in EXTRA_ID. A list tap queries the tapped
 * row's children one level down. When there are children, the same list is rebound to them and the
 * title and map button state follow; when there are none, the row's detail screen opens instead. A
 * search box suggests the titles of every type 1 row of category 0 and opens the chosen row's
 * detail screen. The map button sends the pin, title and id kept from the last drill-down to the
 * map screen.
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
import com.norvora.corbeil.data.provider.ldeContent.LevelDao;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;

import greendroid.widget.AsyncImageView;

import java.util.ArrayList;

public class AdressesUtilesOneCatThreeActivity extends Activity implements
		AdapterView.OnItemClickListener {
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
	private AutoCompleteTextView mSearch;
	/**
	 * Depth of the rows on screen. onCreate sets it to 2, and each list tap tries one level
	 * deeper, stepping back when the deeper query comes back empty.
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
	/**
	 * These map button inputs are set in onItemClick only when children were found: the id and
	 * title of the tapped row, and the image of its first child.
	 */
	int currentLevelMapItemId = 0;
	String currentLevelMapItemTitle = null;
	String currentLevelMapItemPin = null;
	
	int currentLevelMapItemId1 = 0;
	String currentLevelMapItemTitle1 = null;
	String currentLevelMapItemPin1 = null;
	
	String password;
	
	private static final int DIALOG_CONNEXION = 1;
	private static final int DIALOG_DECONNEXION = 2;

	/**
	 * Id of the pending request-manager request, or -1 when none. onRequestFinished ignores
	 * results that carry any other id.
	 */
	private int mRequestId = -1;
	private MemoryProvider mMemory;
	
	/**
	 * The custom title feature is requested before setContentView because the platform accepts
	 * window features only before content is set. The mere presence of EXTRA_IS_TRAVAUX, whatever
	 * its value, selects the urgences layout.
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
		int type = getIntent().getIntExtra(EXTRA_TYPE, -1);
		Log.v("TEST ", "TYPE " + type);

		// EXTRA_TYPE 0, 1 and 2 give bar_5, and 3 gives bar_9. Any other value, including the -1
		// used when the extra is missing, gives black.
		switch (type) {
		case 0:
			bar.setBackgroundResource(R.color.bar_5);
			break;
		case 1:
			bar.setBackgroundResource(R.color.bar_5);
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

		myTitleText = (TextView) findViewById(R.id.titre);
		if (myTitleText != null) {
			myTitleText.setText(R.string.text_btn_annuaire);
		}

		mInflater = getLayoutInflater();

		mCurrentLevel = 2;

		mSearch = (AutoCompleteTextView) findViewById(R.id.search_box);
		// Suggestions appear only after three characters are typed.
		mSearch.setThreshold(3);
		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setSelector(android.R.color.transparent);

		final int id = getIntent().getIntExtra(EXTRA_ID, -1);
		myTitleText.setText(getIntent().getStringExtra(EXTRA_TITLE));

		// Every type 1 row of category 0, at any level, feeds the search suggestions.
		final Cursor equipements = managedQuery(LevelDao.CONTENT_URI,
				LevelDao.CONTENT_PROJECTION, "type = 1 AND category = ?",
				new String[] { "0" },
				null);

		// The first screen shows the level 2 rows of category 0 whose father is EXTRA_ID; when the
		// extra is missing, the father filter is -1.
		mCursorLevel = managedQuery(LevelDao.CONTENT_URI,
				LevelDao.CONTENT_PROJECTION,
				"level = ? AND father = ? AND category = ?",
				new String[] { String.valueOf(2), String.valueOf(id),
						"0" }, null);

		ArrayList<String> list = new ArrayList<String>();
		// On an empty cursor moveToFirst leaves the cursor after its last row, so the loop adds
		// nothing and the box has no suggestions.
		equipements.moveToFirst();
		while (!equipements.isAfterLast()) {
			list.add(equipements.getString(LevelDao.CONTENT_TITLE_COLUMN));
			equipements.moveToNext();
		}

		mSearch.setAdapter(new ArrayAdapter<String>(this,
				R.layout.autocomplete, list));
		mSearch.setOnItemClickListener(this);

		mAdapter = new AdressesUtilesAdapter(this, mCursorLevel);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		Button map = (Button) findViewById(R.id.button_add);
		layoutBottom = (RelativeLayout) findViewById(R.id.layout6);

		// The map fields are read at click time, so the button sends whatever the latest
		// drill-down stored; before any drill-down these are null and 0.
		map.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent myIntentCarto = new Intent(
						AdressesUtilesOneCatThreeActivity.this,
						CarteActivity.class);
				myIntentCarto.putExtra("extra_pin_url",
						currentLevelMapItemPin);
				myIntentCarto.putExtra("extra_title",
						currentLevelMapItemTitle);
				myIntentCarto.putExtra("extra_father_id",
						currentLevelMapItemId);
				startActivity(myIntentCarto);
			}
		});
		mRequestManager = ldeRequestManager.from(this);
		mMemory = MemoryProvider.getInstance();
	}

	/**
	 * Taps from the list and from the search suggestions both arrive here, told apart by comparing
	 * the source view with mListView.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long arg3) {
		if (adapterView == mListView) {
			mCurrentLevel++;
			Log.i("mCurrentLevel", "" + mCurrentLevel);

			currentCursor = mAdapter.getCursor();
			currentCursor.moveToPosition(position);
			if (mCurrentLevel == 2) {
				currentLevelFatherId = currentCursor.getInt(LevelDao.CONTENT_LEVEL_ID_COLUMN);
				currentLevelFatherTitle = currentCursor.getString(LevelDao.CONTENT_TITLE_COLUMN);

			}
			currentLevelId = currentCursor.getInt(LevelDao.CONTENT_LEVEL_ID_COLUMN);
			currentLevelTitle = currentCursor.getString(LevelDao.CONTENT_TITLE_COLUMN);
			// Example: on the first screen, a tap on the row with id 12 raises the level to 3 and
			// asks for the level 3 rows of category 0 with father 12.
			cursorLevel = managedQuery(LevelDao.CONTENT_URI,
					LevelDao.CONTENT_PROJECTION,
					"level = ? AND father = ? AND category = ?",
					new String[] { String.valueOf(mCurrentLevel),
							String.valueOf(currentLevelId),
							"0" }, null);

			// A row with no children is a leaf, so the level steps back to keep later taps at the
			// same depth. The detail screen gets the id as a string and as an int, plus the pin
			// kept from the last drill-down, which may be null.
			if (cursorLevel.getCount() == 0) {
				mCurrentLevel--;
				// afficher la card
				Intent i = new Intent(this, DetailAdresseActivity.class);
				i.putExtra("extra_title", currentLevelTitle);
				i.putExtra("extra_item_id", String.valueOf(currentLevelId));
				i.putExtra("extra_pin_url", currentLevelMapItemPin);
				i.putExtra("extra_father_id", currentLevelId);
				startActivity(i);

			} else {
				cursorLevel.moveToFirst();
				Log.v("cursor CONTENT_TYPE_COLUMN", "" + cursorLevel.getString(LevelDao.CONTENT_TYPE_COLUMN));
				Log.v("cursor CONTENT_FATHER_COLUMN",""+ cursorLevel.getString(LevelDao.CONTENT_FATHER_COLUMN));

				// Only the first child's type decides whether the bottom bar holding the map
				// button shows for the whole new list.
				if(cursorLevel.getString(LevelDao.CONTENT_TYPE_COLUMN).equals("1")){
					layoutBottom.setVisibility(View.VISIBLE);
				}
				else{
					layoutBottom.setVisibility(View.GONE);
				}
				
				// The pin comes from the first child, while the id and title come from the tapped
				// row.
				currentLevelMapItemPin = cursorLevel.getString(LevelDao.CONTENT_IMAGE_COLUMN);
				currentLevelMapItemId = currentCursor.getInt(LevelDao.CONTENT_LEVEL_ID_COLUMN);
				currentLevelMapItemTitle = currentCursor.getString(LevelDao.CONTENT_TITLE_COLUMN);
				myTitleText.setText(currentLevelTitle);
				// The list is rebound in place, so deeper levels replace the current rows inside
				// this one screen and no earlier cursor is kept.
				mAdapter = new AdressesUtilesAdapter(this, cursorLevel);
				mListView.setAdapter(mAdapter);
				
			}
		} else {
			String title = ((TextView) view.findViewById(android.R.id.text1))
					.getText().toString();
			// The tapped suggestion is looked up by its title among the equipment of category 0,
			// where the suggestions come from.
			Cursor cursorLevel = managedQuery(LevelDao.CONTENT_URI,
					new String[] { "id", "title" },
					"type = 1 AND category = ? AND title = ?", new String[] { "0", title }, null);
			// When several rows share the tapped title, the id of the first row returned is used.
			cursorLevel.moveToFirst();
			// afficher la card
			Intent i = new Intent(this, DetailAdresseActivity.class);
			i.putExtra("extra_item_id", String.valueOf(cursorLevel.getInt(0)));
			i.putExtra("extra_father_id",cursorLevel.getInt(0));
			i.putExtra("extra_title", title);
			startActivity(i);
			// The box is cleared and hidden again; onSearchRequested shows it.
			mSearch.setText("");
			mSearch.setVisibility(View.GONE);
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
	
	/**
	 * The search key reveals the inline search box, and returning true marks the request as
	 * handled.
	 */
	@Override
	public boolean onSearchRequested() {
		mSearch.setVisibility(View.VISIBLE);
		return true;
	}

	/**
	 * Both level checks only hide the bottom bar; super then leaves the whole screen rather than
	 * climbing back one level.
	 */
	public void onBackPressed() {
		if (mCurrentLevel == 3) {
			layoutBottom.setVisibility(View.GONE);
		}
		else if (mCurrentLevel == 2) {
			layoutBottom.setVisibility(View.GONE);
		}
		super.onBackPressed();
	}

	protected void onResume() {
		super.onResume();
		if (mRequestId != -1) {
			mRequestManager.isRequestInProgress(mRequestId);
		}

	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(SAVED_STATE_REQUEST_ID, mRequestId);
	}

	protected void onPause() {
		super.onPause();

	}

	/**
	 * Acts only on the request this screen started, clearing its id first. Error results show
	 * nothing. For other results, the payload key picks the toast, checked in order: login error,
	 * then login, then logout. A login also copies the password field to the in-memory user.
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
	 * DIALOG_CONNEXION builds a login dialog: button1 just closes it, and button3 closes it and
	 * opens the account screen. DIALOG_DECONNEXION opens the account screen and then returns the
	 * superclass result.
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
			d.findViewById(R.id.button3).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							d.dismiss();
							Intent i = new Intent(
									AdressesUtilesOneCatThreeActivity.this,
									CompteActivity.class);
							startActivity(i);

						}
					});
			return d;

		} else if (id == DIALOG_DECONNEXION) {
			Intent i = new Intent(AdressesUtilesOneCatThreeActivity.this,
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
