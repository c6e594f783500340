/*
 * Lists the third-level entries of one directory category and opens a detail screen for a tapped
 * entry, or a map of the whole group. onCreate queries the level provider for rows with level 3,
 * the father id from EXTRA_ID and category 0, binds them through the inner CursorAdapter and
 * ViewHolder, and copies the first row's values into fields that the click handler and map button
 * read later. onCreateDialog builds a login dialog whose submit button starts a request whose id
 * is kept in mRequestId. onResume re-attaches the listener while that request runs,
 * onSaveInstanceState keeps the id across recreation, and onRequestFinished clears it and shows
 * the outcome as a toast.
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
import com.norvora.corbeil.data.provider.ldeContent;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;

import greendroid.widget.AsyncImageView;

/**
 * Acts as its own list click listener and as the listener for login request results.
 */
public class AdressesUtilesOneCatActivity extends Activity implements AdapterView.OnItemClickListener, ldeRequestManager.OnRequestFinishedListener
{
	private LayoutInflater mInflater;
    private ListView mListView;
    private AdressesUtilesAdapter mAdapter;

    /**
     * Set from the adapter's cursor, both after the query and on each click; points at whichever
     * row was read last.
     */
    public Cursor currentCursor;
    public Integer currentLevelId;

    private Cursor mCursorLevel;
    private RelativeLayout layoutBottom = null;
    private static RelativeLayout layoutBottomPharma = null;
    Cursor mMentionCursor;
    private String mMentionContent;

    private TextView myTitleText;

    /**
     * onItemClick raises and lowers this by one around each click, so it stays at the value
     * onCreate gives it.
     */
    private int mCurrentLevel = 1;

    public Cursor cursorLevel = null;
    public Cursor cursorType = null;


    public boolean cartoFlag = false;
    public String currentLevelTitle = null;

    int currentLevelFatherId = 0;
    String currentLevelFatherTitle = null;

    // Map management
    int currentLevelMapItemId = 0;
    /**
     * Filled from the row the user taps and sent to the detail screen.
     */
    String currentLevelMapItemTitle = null;
    String currentLevelMapItemPin = null;
    
    /**
     * Filled once from the first query row; the map button sends this id.
     */
    int currentLevelMapItemId1 = 0;
    String currentLevelMapItemTitle1 = null;
    String currentLevelMapItemPin1 = null;
    
    
	///HANDLE LOGIN
	private ldeRequestManager mRequestManager;

	/**
	 * Id of the pending login request, or -1 when none is pending; onRequestFinished only accepts
	 * a result whose id matches.
	 */
	private int mRequestId = -1;
	private MemoryProvider mMemory;

	private static final String SAVED_STATE_REQUEST_ID = "savedStateRequestId";
	private static final int DIALOG_CONNEXION = 1;
	private static final int DIALOG_DECONNEXION = 2;
	/**
	 * Password typed in the login dialog, kept until the request succeeds so it can be stored on
	 * the shared user.
	 */
	String password;

    /**
     * Of these keys, this screen reads EXTRA_TYPE (only logged), EXTRA_TITLE, EXTRA_ID, and
     * whether EXTRA_IS_TRAVAUX is present.
     */
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_ID = "extras_id";
    public static final String EXTRA_IS_ASSO = "extras_is_asso";
    public static final String EXTRA_IS_PRO = "extras_is_pro";
    public static final String EXTRA_IS_TRAVAUX = "extras_is_travaux";
    public static final String EXTRA_IS_URGENCE = "extras_is_urgences";
    public static final String EXTRA_IS_SPE = "extras_is_spe";
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// Window features must be requested before setContentView, so this call comes first.
    	final Boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    	
    	// Only the presence of the extra picks the layout; its value is never read.
    	if(getIntent().hasExtra(EXTRA_IS_TRAVAUX))
    	{
    		setContentView(R.layout.adresses_utiles_urgences);
    	}
    	else
    	{
    		setContentView(R.layout.adresses_utiles);
    	}

    	
    	// The custom title layout can only be installed after setContentView has run.
    	if (customTitleSupported) {
    		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
    	}
    	
    	RelativeLayout bar = (RelativeLayout) findViewById(R.id.bar);
    	
    	int type = getIntent().getIntExtra(EXTRA_TYPE, -1);
    	Log.v("TEST ", "TYPE " + type);
    	bar.setBackgroundResource(R.color.black); 

    	myTitleText = (TextView) findViewById(R.id.titre);

    	if(myTitleText!=null)
    	{
    		myTitleText.setText(R.string.text_btn_annuaire);
    	}



    	mInflater = getLayoutInflater();

    	mCurrentLevel = 1;

    	mListView = (ListView) findViewById(android.R.id.list);
    	mListView.setSelector(android.R.color.transparent);

    	// Without the extra the id is -1, so the query looks for rows whose father is -1.
    	int id = getIntent().getIntExtra(EXTRA_ID, -1);
    	myTitleText.setText(getIntent().getStringExtra(EXTRA_TITLE));
    	// Selection arguments fill the placeholders in order; for EXTRA_ID 12 they are {"3", "12",
    	// "0"}. managedQuery ties the cursor to the activity lifecycle.
    	mCursorLevel = managedQuery(ldeContent.LevelDao.CONTENT_URI,
    			ldeContent.LevelDao.CONTENT_PROJECTION, "level = ? AND father = ? AND category = ?",
    			new String[] {
    			String.valueOf(3), String.valueOf(id), "0"
    	}, null);

    	mAdapter = new AdressesUtilesAdapter(this, mCursorLevel);
    	mListView.setAdapter(mAdapter);
    	mListView.setOnItemClickListener(this);

    	currentCursor = mAdapter.getCursor();
    	// The first row, when there is one, supplies the pin and father id that every item's detail
    	// screen and the map button reuse.
    	if (currentCursor.moveToPosition(0)) {

    	Level l = new Level(currentCursor);
    	currentLevelMapItemPin = l.image;
    	currentLevelMapItemId1 = l.father;
    	currentLevelMapItemTitle1 = l.title;
    	}


    	// The list is rebound to a new adapter over the same cursor, so later getCursor calls in
    	// onItemClick still read mCursorLevel.
    	mAdapter = new AdressesUtilesAdapter(this, mCursorLevel);
    	mListView.setAdapter(mAdapter);
    	mListView.setOnItemClickListener(this);

    	Button button_add = (Button) findViewById(R.id.button_add);
    	layoutBottom = (RelativeLayout)findViewById(R.id.layout6);
    	// The bottom bar holding the map button is shown here, unlike in the level-2 variant.
    	layoutBottom.setVisibility(View.VISIBLE);
		button_add.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The map receives the first row's pin, this screen's title and the first
						// row's father id; the extras stay empty or zero when the query returned
						// no rows.
						Intent intent = new Intent(AdressesUtilesOneCatActivity.this, CarteActivity.class);
						intent.putExtra("extra_pin_url", currentLevelMapItemPin);
						intent.putExtra("extra_title", getIntent().getStringExtra(EXTRA_TITLE));
						intent.putExtra("extra_father_id", currentLevelMapItemId1);
						startActivity(intent);
					}
				});

    	//LOGIN MANAGER
    	
    	mRequestManager = ldeRequestManager.from(this);
    	mMemory = MemoryProvider.getInstance();
    	// Restores the id of a login still in flight when the activity is recreated, so onResume
    	// can re-attach to it.
    	if (savedInstanceState != null) {
    		mRequestId = savedInstanceState.getInt(SAVED_STATE_REQUEST_ID, -1);
    	}
	}

	
    
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) 
	{
		// Ignores clicks from any other AdapterView.
		if (adapter == mListView) 
		{
			mCurrentLevel++;
			currentCursor = mAdapter.getCursor();
			// The click position maps straight to the cursor row, as the list adds no header
			// views.
			currentCursor.moveToPosition(position);
			currentLevelId = currentCursor.getInt(ldeContent.LevelDao.CONTENT_LEVEL_ID_COLUMN);
			currentLevelTitle = currentCursor.getString(ldeContent.LevelDao.CONTENT_TITLE_COLUMN);
			// The map item id is the tapped row's level id, the same value as currentLevelId.
			currentLevelMapItemId = currentCursor.getInt(ldeContent.LevelDao.CONTENT_LEVEL_ID_COLUMN);
			currentLevelMapItemTitle = currentCursor.getString(ldeContent.LevelDao.CONTENT_TITLE_COLUMN);

			mCurrentLevel--;

			Intent intent = new Intent(this, DetailAdresseActivity.class);
			intent.putExtra("extra_title", currentLevelTitle);
			// The item id goes out as a String, while the father id is sent as an int.
			intent.putExtra("extra_item_id", String.valueOf(currentLevelId));
			intent.putExtra("extra_pin_url", currentLevelMapItemPin);				
			// Despite the key, this carries the tapped row's own level id, not the group's father
			// id used by the map button.
			intent.putExtra("extra_father_id", currentLevelMapItemId);
			startActivity(intent);
		}
		
	}

	/**
	 * Returns true while the active network is connected or connecting, and false when there is no
	 * active network.
	 */
	public boolean isOnline() 
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		if (nInfo != null) 
		{
			return nInfo.isConnectedOrConnecting();
		} else
			return false;
	}


	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers only while the saved request is still running; a finished or unknown id
		// needs no listener.
		if (mRequestId != -1) {
		if (mRequestManager.isRequestInProgress(mRequestId)) {
			mRequestManager.addOnRequestFinishedListener(this);
		}
	} 
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		// Written so onCreate can restore the pending request id after recreation.
		outState.putInt(SAVED_STATE_REQUEST_ID, mRequestId);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so the request manager stops calling back into a destroyed activity.
		mRequestManager.removeOnRequestFinishedListener(this);
	}
	
	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
	// Results for other request ids are ignored; resetting to -1 stops onResume from
	// re-registering for this one.
	if (requestId == mRequestId) {
		mRequestId = -1;
		// An ERROR_CODE result clears the request id but shows nothing.
		if (resultCode != WorkerService.ERROR_CODE) {
			// The payload keys are checked in order: a login error wins over success, and success
			// wins over logout.
			if (payload.containsKey("com.norvora.extras.loginError")) {
				
			Toast.makeText(this, payload.getString("com.norvora.extras.loginError"),
			Toast.LENGTH_SHORT).show();
		} else if (payload.containsKey("com.norvora.extras.login")) {

			// Only a successful login stores the password captured when the dialog was submitted.
			mMemory.user.password = password;
			Toast.makeText(this, getString(R.string.toast_connexion_succes), Toast.LENGTH_SHORT)
			.show();
	 		 } else if (payload.containsKey("com.norvora.extras.logout")) {
		
		Toast.makeText(this, getString(R.string.toast_deconnexion_succes), Toast.LENGTH_SHORT)
		.show();
  	}
		}
	}
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the login dialog for DIALOG_CONNEXION; other ids go to the superclass.
		switch (id) {
		case DIALOG_CONNEXION:

			final Dialog d = new Dialog(this);
			d.setContentView(R.layout.login);
			d.setTitle(R.string.dialog_title_connexion);
			d.setCancelable(true);
			d.setCanceledOnTouchOutside(true);

			// Closes the dialog without sending anything.
			d.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			d.dismiss();
			}
			});

			// The listener is added before login() is called, so a fast result is not missed.
			d.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password = ((EditText) d.findViewById(R.id.editText2)).getText().toString();
				mRequestManager.addOnRequestFinishedListener(AdressesUtilesOneCatActivity.this);
				// Sends the username and password fields with the fixed "1.0" and the configured
				// city id; the returned request id is what onRequestFinished matches.
				mRequestId = mRequestManager.login(((EditText) d.findViewById(R.id.editText1)).getText().toString(), ((EditText) d.findViewById(R.id.editText2)).getText().toString(), "1.0", WSConfig.CITY_ID);
					d.dismiss();
				}
			});

			// Closes the dialog and opens the account screen instead of logging in.
			d.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				Intent intent = new Intent(AdressesUtilesOneCatActivity.this, CompteActivity.class);
				startActivity(intent);
				}
			});


			return d;
		// Opens the account screen, then falls through into default, so the returned dialog comes
		// from the superclass.
		case DIALOG_DECONNEXION:
			Intent intent = new Intent(this, CompteActivity.class);
			startActivity(intent);

		default:
			return super.onCreateDialog(id);
		}
	}

    
    
    /**
     * Adapter de la liste des niveaux pour les différrentes activités <br/>
     */
    public class AdressesUtilesAdapter extends CursorAdapter {

        public AdressesUtilesAdapter(Context context, Cursor c) {
            super(context, c);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final Level l = new Level(cursor);
            final ViewHolder v = (ViewHolder) view.getTag();
            v.populateView(l);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            final View view = mInflater.inflate(R.layout.level_item, parent, false);
            final ViewHolder v = new ViewHolder(view);
            view.setTag(v);
            final Level l = new Level(cursor);
            v.populateView(l);
            return view;
        }
    }

    /**
     * Caches a row's title and image views so rebinding a recycled row skips the findViewById
     * calls.
     */
    class ViewHolder {

        public TextView level;
        public AsyncImageView image;

        public ViewHolder(View view) {
            level = (TextView) view.findViewById(R.id.level);
            image = (AsyncImageView) view.findViewById(R.id.image);
        }

        /**
         * Sets the title text and hands the image URL to the view for asynchronous loading.
         */
        public void populateView(Level l) {
            level.setText(l.title);
            image.setUrl(l.image);
        }

    }

	}
