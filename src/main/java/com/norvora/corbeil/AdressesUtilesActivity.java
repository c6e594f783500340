/*
 * Browses a tree of Level rows from a content provider, one category at a time, and opens an
 * address detail screen or a map from it. The intent extras pick the category ("0" to "5"), the
 * layout and the first title. onCreate then lists the type 0 rows of level 1 and fills an
 * autocomplete box with the category's type 1 titles. onItemClick goes one level down on a list
 * tap, or opens the detail screen when the tapped row has no children. onBackPressed walks back
 * up, and both keep mCurrentLevel, mOpenedLevels and the map fields in step. The login request
 * callback and the dialogs work on a shared MemoryProvider user.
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

/**
 * Shows one level of the tree at a time in a ListView through AdressesUtilesAdapter, and reacts to
 * taps both on that list and on the autocomplete suggestions.
 */
public class AdressesUtilesActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Bundle key under which onSaveInstanceState stores mRequestId.
	 */
	private static final String SAVED_STATE_REQUEST_ID = "savedStateRequestId";
	
	private TextView myTitleText;

	private AutoCompleteTextView mSearch;

	private LayoutInflater mInflater;
	private ListView mListView;

	private AdressesUtilesAdapter mAdapter;

	private Cursor mCursorLevel;

	/**
	 * Depth of the list on screen, starting at 1. onItemClick raises it by one only when the
	 * tapped row has children, and onBackPressed lowers it but never below 1, so it stays equal to
	 * mOpenedLevels.size() + 1.
	 */
	private int mCurrentLevel = 1;
	// The category of the suggestions, where a picked one is looked up.
	private String mCategory;

	private ldeRequestManager mRequestManager;

	/**
	 * Id of the login or logout request being tracked. -1 means none, and onRequestFinished sets
	 * it back to -1 once its result arrives.
	 */
	private int mRequestId = -1;

	private MemoryProvider mMemory;
	private String mMentionContent;
	Cursor mMentionCursor;

	/**
	 * Held until a login result arrives, when onRequestFinished copies it into the shared user.
	 */
	String password;

	/**
	 * Ids handed to onCreateDialog.
	 */
	private static final int DIALOG_CONNEXION = 1;
	private static final int DIALOG_DECONNEXION = 2;
	
	private RelativeLayout layoutBottom = null;
	private static RelativeLayout layoutBottomPharma = null;
	/**
	 * Intent extra keys, checked in this order by onCreate, onItemClick and onBackPressed. The
	 * first one present picks the category "1" to "5", and with none of them the category is "0".
	 * Only the presence of a key counts, not its value.
	 */
	public static final String EXTRA_IS_PRO = "extras_is_pro";
	public static final String EXTRA_IS_ASSO = "extras_is_asso";
	public static final String EXTRA_IS_TRAVAUX = "extras_is_travaux";
	public static final String EXTRA_IS_SPE = "extras_is_spe";
	public static final String EXTRA_IS_SPE_2 = "extras_is_spe_2";
	public static final String EXTRA_IS_URGENCE = "extras_is_urgences";

	// parametre pour recup les sous menu
	public Cursor currentCursor;
	public Integer currentLevelId;

	public Cursor cursorLevel=null;
	public Cursor cursorType=null;

	public boolean cartoFlag=false;
	
	public String currentLevelTitle=null;
	/**
	 * Id of the row whose children are listed at level 2 or deeper. onItemClick sets it when
	 * entering level 2, and onBackPressed resets it from mOpenedLevels when returning to a level
	 * above 2.
	 */
	int currentLevelFatherId=0;
	// The rows opened on the way down, one per level below the first.
	ArrayList<Level> mOpenedLevels = new ArrayList<Level>();
	String currentLevelFatherTitle=null; 
	/**
	 * Id, title and pin image sent to CarteActivity by the map button. They describe the last row
	 * entered that had children, with the pin taken from that row's first child.
	 */
	int currentLevelMapItemId =0;
	String currentLevelMapItemTitle =null;
	String currentLevelMapItemPin=null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be requested before setContentView, which is why it comes first. The result tells
		// whether the custom title layout may be set below.
		Boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
				
		// The travaux category gets its own layout, and every other case shares one.
		if( getIntent().hasExtra(EXTRA_IS_TRAVAUX)){
			setContentView(R.layout.adresses_utiles_urgences);
		}else{
			setContentView(R.layout.adresses_utiles);
		}
		
		if ( customTitleSupported ) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        }
		myTitleText = (TextView) findViewById(R.id.titre);
		
		mInflater = getLayoutInflater();

		mCurrentLevel=1;

		mSearch = (AutoCompleteTextView) findViewById(R.id.search_box);
		// Suggestions appear only after three characters have been typed.
		mSearch.setThreshold(3);

		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setSelector(android.R.color.transparent);

		Cursor equipements;
		
		// Each branch runs the same two queries with a different category: type 1 rows feed the
		// search box, and type 0 rows of level 1 fill the list.
		if( getIntent().hasExtra(EXTRA_IS_PRO)){
			myTitleText.setText(R.string.text_btn_services_municipaux);
			
			equipements= managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, 
					"type = 1 AND category = ?", 
					new String[]{"1"}, null);
				
			mCursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, 
				"type = 0 AND level = ? AND category = ?",
				new String[] {String.valueOf(mCurrentLevel), "1"}, null);
			
		}else if( getIntent().hasExtra(EXTRA_IS_ASSO)){
			
			myTitleText.setText(R.string.text_btn_pro);
			
			equipements= managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, 
					"type = 1 AND category = ?", 
					new String[]{"2"}, null);
				
			mCursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, 
				"type = 0 AND level = ? AND category = ?",
				new String[] {String.valueOf(mCurrentLevel), "2"}, null);
			
		}else if( getIntent().hasExtra(EXTRA_IS_TRAVAUX)){
			
			myTitleText.setText(R.string.text_btn_asso);
			
			equipements= managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, 
					"type = 1 AND category = ?", 
					new String[]{"3"}, null);
				
			mCursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, 
				"type = 0 AND level = ? AND category = ?",
				new String[] {String.valueOf(mCurrentLevel), "3"}, null);
			
		}else if( getIntent().hasExtra(EXTRA_IS_SPE)){
			
			myTitleText.setText(R.string.text_btn_travaux);
			
			equipements= managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, 
					"type = 1 AND category = ?", 
					new String[]{"4"}, null);
				
			mCursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, 
				"type = 0 AND level = ? AND category = ?",
				new String[] {String.valueOf(mCurrentLevel), "4"}, null);
			
		}else if( getIntent().hasExtra(EXTRA_IS_SPE_2)){
			
			myTitleText.setText(R.string.text_btn_spe);
			
			equipements= managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, 
					"type = 1 AND category = ?", 
					new String[]{"5"}, null);
				
			mCursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, 
				"type = 0 AND level = ? AND category = ?",
				new String[] {String.valueOf(mCurrentLevel), "5"}, null);
		}else{
			
			myTitleText.setText(R.string.text_btn_equip);
			
			equipements= managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, 
					"type = 1 AND category = ?", 
					new String[]{"0"}, null);
				
			mCursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, 
				"type = 0 AND level = ? AND category = ?",
				new String[] {String.valueOf(mCurrentLevel), "0"}, null);
		}

		ArrayList<String> list = new ArrayList<String>();

		// Collects every suggestion title. Since the query filters on one category, mCategory ends
		// equal to it when there is at least one row, and stays null on an empty result.
		equipements.moveToFirst();
		while (equipements.isAfterLast() == false) {
			list.add(equipements.getString(ldeContent.LevelDao.CONTENT_TITLE_COLUMN));
			mCategory = equipements.getString(ldeContent.LevelDao.CONTENT_CATEGORY_COLUMN);
			equipements.moveToNext();
		}

		// autocomplete
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.autocomplete, list);
		mSearch.setAdapter(adapter);
		mSearch.setOnItemClickListener(this);

		// The list's adapter is replaced with a new one on each level change, here and in
		// onItemClick and onBackPressed.
		mAdapter = new AdressesUtilesAdapter(AdressesUtilesActivity.this, mCursorLevel);

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);


		final Button map = (Button) findViewById(R.id.button_add);

		layoutBottom = (RelativeLayout) findViewById(R.id.layout6);
		
		// The map opens for the last level entered that had children, using the values stored in
		// onItemClick and onBackPressed.
		map.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AdressesUtilesActivity.this, CarteActivity.class);
				intent.putExtra("extra_pin_url", currentLevelMapItemPin);
				intent.putExtra("extra_title", currentLevelMapItemTitle);
				intent.putExtra("extra_father_id", currentLevelMapItemId);
		    	startActivity(intent);
		    }
		});

		// Both are used only by onResume and onRequestFinished, not by the list code.
		mRequestManager = ldeRequestManager.from(this);
		mMemory = MemoryProvider.getInstance();
		
	}

	/**
	 * Handles both the list and the search box, told apart by comparing adapterView with
	 * mListView. Example: at level 1, tapping a row with id 7 raises mCurrentLevel to 2 and
	 * queries level 2 rows whose father is 7. If three rows are found, they replace the list and
	 * mOpenedLevels holds one entry. If none are found, the level drops back to 1 and the detail
	 * screen opens for row 7.
	 */
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {

		if (adapterView == mListView) {
			
			mCurrentLevel++;
			
			Log.i("mCurrentLevel", mCurrentLevel+"");
			
			// The position refers to the adapter on screen, so the tapped row is read from that
			// adapter's cursor.
			currentCursor= mAdapter.getCursor();
			currentCursor.moveToPosition(position);
			// Only the first step down records the father here. Deeper fathers are restored from
			// mOpenedLevels by onBackPressed.
			if(mCurrentLevel==2){
				currentLevelFatherId=currentCursor.getInt(ldeContent.LevelDao.CONTENT_LEVEL_ID_COLUMN);
				currentLevelFatherTitle=currentCursor.getString(ldeContent.LevelDao.CONTENT_TITLE_COLUMN);
			}

			currentLevelId=currentCursor.getInt(ldeContent.LevelDao.CONTENT_LEVEL_ID_COLUMN);
			currentLevelTitle=currentCursor.getString(ldeContent.LevelDao.CONTENT_TITLE_COLUMN);
			
			if( getIntent().hasExtra(EXTRA_IS_PRO)){
				cursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, "level = ? AND father = ? AND category = ?", new String[] { String.valueOf(mCurrentLevel), String.valueOf(currentLevelId), "1"}, null);
			}else if( getIntent().hasExtra(EXTRA_IS_ASSO)){
				cursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, "level = ? AND father = ? AND category = ?", new String[] { String.valueOf(mCurrentLevel), String.valueOf(currentLevelId), "2"}, null);
			}else if( getIntent().hasExtra(EXTRA_IS_TRAVAUX)){
				cursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, "level = ? AND father = ? AND category = ?", new String[] { String.valueOf(mCurrentLevel), String.valueOf(currentLevelId), "3"}, null);
			}else if( getIntent().hasExtra(EXTRA_IS_SPE)){
				cursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, "level = ? AND father = ? AND category = ?", new String[] { String.valueOf(mCurrentLevel), String.valueOf(currentLevelId), "4"}, null);
			}else if( getIntent().hasExtra(EXTRA_IS_SPE_2)){
				cursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, "level = ? AND father = ? AND category = ?", new String[] { String.valueOf(mCurrentLevel), String.valueOf(currentLevelId), "5"}, null);
			}else{
				cursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, "level = ? AND father = ? AND category = ?", new String[] { String.valueOf(mCurrentLevel), String.valueOf(currentLevelId), "0"}, null);
			}
			
			// A row with no children at the next level is a leaf, so the level increment is undone
			// and the detail screen opens instead. The pin sent is whatever the last step down
			// stored, and stays null if no step down has happened yet.
			if(cursorLevel.getCount()==0){
				mCurrentLevel--;
				
				Log.v("cursor CONTENT_FATHER_PINI",""+currentLevelMapItemPin);
				Intent intent = new Intent(AdressesUtilesActivity.this, DetailAdresseActivity.class);
				intent.putExtra("extra_title", currentLevelTitle);
				intent.putExtra("extra_item_id", String.valueOf(currentLevelId));
				intent.putExtra("extra_pin_url", currentLevelMapItemPin);
				intent.putExtra("extra_father_id", currentLevelId);
				startActivity(intent);
				
			}else{

				// Type and image are read from the first child only, which stands for the whole
				// level.
				cursorLevel.moveToFirst();
				
				Log.v("cursor CONTENT_TYPE_COLUMN",""+cursorLevel.getString(ldeContent.LevelDao.CONTENT_TYPE_COLUMN));
				Log.v("cursor CONTENT_FATHER_COLUMN",""+cursorLevel.getString(ldeContent.LevelDao.CONTENT_FATHER_COLUMN));
				
				// The map bar shows only when the children are type 1 rows.
				if(cursorLevel.getString(ldeContent.LevelDao.CONTENT_TYPE_COLUMN).equals("1")){	
					layoutBottom.setVisibility(View.VISIBLE);
				}else{
					layoutBottom.setVisibility(View.GONE);
				}
					
				currentLevelMapItemPin=cursorLevel.getString(ldeContent.LevelDao.CONTENT_IMAGE_COLUMN);	
				
				currentLevelMapItemId =currentCursor.getInt(ldeContent.LevelDao.CONTENT_LEVEL_ID_COLUMN);
				currentLevelMapItemTitle =currentCursor.getString(ldeContent.LevelDao.CONTENT_TITLE_COLUMN);
				// Pushed only when the list actually moves down, so each entry matches one level
				// below the first and onBackPressed can pop it.
				mOpenedLevels.add(new Level(currentCursor));
				
				myTitleText.setText(currentLevelTitle);

				mAdapter = new AdressesUtilesAdapter(AdressesUtilesActivity.this, cursorLevel);

				mListView.setAdapter(mAdapter);

			}

		}else {
			// A chosen suggestion is looked up by its title among the equipment of its category.
			// The projection is only id and title, so column 0 is the id.
			String itemResult = ((TextView) view.findViewById(android.R.id.text1)).getText().toString();
			// Looks the suggestion up by mCategory, which onCreate took from the suggestion rows,
			// and by the exact title shown in the dropdown.
			Cursor cursorLevel = managedQuery(ldeContent.LevelDao.CONTENT_URI, new String[]{ "id", "title" }, "type = 1 AND category = ? AND title = ?", new String[]{ mCategory, itemResult }, null);
			cursorLevel.moveToFirst();
			
			Intent intent = new Intent(AdressesUtilesActivity.this, DetailAdresseActivity.class);
			// The same id goes out as a string for extra_item_id and as an int for
			// extra_father_id, as in the leaf case of the list branch.
			intent.putExtra("extra_item_id", String.valueOf(cursorLevel.getInt(0)));
			intent.putExtra("extra_father_id", cursorLevel.getInt(0));
			intent.putExtra("extra_title", itemResult);
			startActivity(intent);
						
			// The box is hidden after a pick, and onSearchRequested shows it again.
			mSearch.setText("");
			mSearch.setVisibility(View.GONE);
			
		}
	}
   
   /**
    * Returns false when there is no active network, otherwise whether that network is connected or
    * connecting.
    */
   public boolean isOnline() {
       ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
       NetworkInfo nInfo = cm.getActiveNetworkInfo();
       if (nInfo == null)
           return false;
       return nInfo.isConnectedOrConnecting();
   }

	@Override
	public boolean onSearchRequested() {
		mSearch.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	public void onBackPressed() {
		// The map bar is hidden when leaving level 2 or 3. From deeper levels it keeps its current
		// state.
		if(mCurrentLevel==3 || mCurrentLevel==2){
			layoutBottom.setVisibility(View.GONE);
		}
		// Going back to level 2 or deeper lists the children of the row opened above that level.
		if (mCurrentLevel > 1) {
			mOpenedLevels.remove(mOpenedLevels.size() - 1);
		}
		// After the pop, the last entry is the row opened above the new level, so the father, the
		// map fields and the title follow it.
		if (mCurrentLevel > 2) {
			Level father = mOpenedLevels.get(mOpenedLevels.size() - 1);
			currentLevelFatherId = father.id;
			currentLevelMapItemId = father.id;
			currentLevelMapItemTitle = father.title;
			myTitleText.setText(father.title);
		}
		// The same steps repeat for every category, differing only in the category value and the
		// level 1 title.
		if( getIntent().hasExtra(EXTRA_IS_PRO)){
			if (mCurrentLevel > 1) {
				mCurrentLevel--;
			} else {
				super.onBackPressed();
			}
			// Returning to level 2 or deeper filters by the father set above. Level 1 reloads every
			// type 0 row of that level in the category.
			if(mCurrentLevel>=2){
				mCursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, "level = ? AND father = ? AND category = ?", new String[] { String.valueOf(mCurrentLevel), String.valueOf(currentLevelFatherId), "1"}, null);
			}else{
				mCursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, "type = 0 AND level = ? AND category = ?" ,new String[] { String.valueOf(mCurrentLevel), "1"}, null);
			}
			mAdapter = new AdressesUtilesAdapter(this, mCursorLevel);
			mListView.setAdapter(mAdapter);
			// Level 1 gets its fixed category title back. Deeper levels got their father's title
			// above.
			if(mCurrentLevel == 1){
				myTitleText.setText(R.string.text_btn_services_municipaux);
			}
		
		}else if( getIntent().hasExtra(EXTRA_IS_ASSO)){
			if (mCurrentLevel > 1) {
				mCurrentLevel--;
			} else {
				super.onBackPressed();
			}
			if(mCurrentLevel>=2){
				mCursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, "level = ? AND father = ? AND category = ?", new String[] { String.valueOf(mCurrentLevel), String.valueOf(currentLevelFatherId), "2"}, null);
			}else{
				mCursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, "type = 0 AND level = ? AND category = ?" ,new String[] { String.valueOf(mCurrentLevel), "2"}, null);
			}
			mAdapter = new AdressesUtilesAdapter(this, mCursorLevel);
			mListView.setAdapter(mAdapter);
			
			if(mCurrentLevel == 1){
				myTitleText.setText(R.string.text_btn_pro);
			}
			
		}else if( getIntent().hasExtra(EXTRA_IS_TRAVAUX)){
			if (mCurrentLevel > 1) {
				mCurrentLevel--;
			} else {
				super.onBackPressed();
			}
			if(mCurrentLevel>=2){
				mCursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, "level = ? AND father = ? AND category = ?", new String[] { String.valueOf(mCurrentLevel), String.valueOf(currentLevelFatherId), "3"}, null);
			}else{
				mCursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, "type = 0 AND level = ? AND category = ?" ,new String[] { String.valueOf(mCurrentLevel), "3"}, null);
			}
			mAdapter = new AdressesUtilesAdapter(this, mCursorLevel);
			mListView.setAdapter(mAdapter);
			
			if(mCurrentLevel == 1){
				myTitleText.setText(R.string.text_btn_asso);
			}
			
		}else if( getIntent().hasExtra(EXTRA_IS_SPE)){
			if (mCurrentLevel > 1) {
				mCurrentLevel--;
			} else {
				super.onBackPressed();
			}
			if(mCurrentLevel>=2){
				mCursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, "level = ? AND father = ? AND category = ?", new String[] { String.valueOf(mCurrentLevel), String.valueOf(currentLevelFatherId), "4"}, null);
			}else{
				mCursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, "type = 0 AND level = ? AND category = ?" ,new String[] { String.valueOf(mCurrentLevel), "4"}, null);
			}
			mAdapter = new AdressesUtilesAdapter(this, mCursorLevel);
			mListView.setAdapter(mAdapter);
			
			if(mCurrentLevel == 1){
				myTitleText.setText(R.string.text_btn_travaux);
			}
			
		}else if( getIntent().hasExtra(EXTRA_IS_SPE_2)){
			if (mCurrentLevel > 1) {
				mCurrentLevel--;
			} else {
				super.onBackPressed();
			}
			if(mCurrentLevel>=2){
				mCursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, "level = ? AND father = ? AND category = ?", new String[] { String.valueOf(mCurrentLevel), String.valueOf(currentLevelFatherId), "5"}, null);
			}else{
				mCursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, "type = 0 AND level = ? AND category = ?" ,new String[] { String.valueOf(mCurrentLevel), "5"}, null);
			}
			mAdapter = new AdressesUtilesAdapter(this, mCursorLevel);
			mListView.setAdapter(mAdapter);
			
			if(mCurrentLevel == 1){
				myTitleText.setText(R.string.text_btn_spe);
			}
			
		}else{
			if (mCurrentLevel > 1) {
				mCurrentLevel--;
			} else {
				super.onBackPressed();
			}
			if(mCurrentLevel>=2){
				mCursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, "level = ? AND father = ? AND category = ?", new String[] { String.valueOf(mCurrentLevel), String.valueOf(currentLevelFatherId), "0"}, null);
			}else{
				mCursorLevel=managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION, "type = 0 AND level = ? AND category = ?" ,new String[] { String.valueOf(mCurrentLevel), "0"}, null);
			}
			mAdapter = new AdressesUtilesAdapter(this, mCursorLevel);
			mListView.setAdapter(mAdapter);
			
			if(mCurrentLevel == 1){
				myTitleText.setText(R.string.text_btn_equip);
			}
			
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Asks the request manager about the tracked request only when one is set.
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
	 * Only the tracked request is handled, and only when it did not end with
	 * WorkerService.ERROR_CODE. The payload keys are checked in order, so a login error wins over
	 * a login or logout success in the same bundle.
	 */
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		if (requestId == mRequestId) {
			mRequestId = -1;
			if (resultCode != WorkerService.ERROR_CODE) {
				if (payload.containsKey("com.norvora.extras.loginError")) {
					Toast.makeText(this, payload.getString("com.norvora.extras.loginError"), Toast.LENGTH_SHORT).show();
				} else if (payload.containsKey("com.norvora.extras.login")) {
					// The password is stored on the shared user only once the result carries the
					// login key.
					mMemory.user.password = password;
					Toast.makeText(this, getString(R.string.toast_connexion_succes), Toast.LENGTH_SHORT).show();
				} else if (payload.containsKey("com.norvora.extras.logout")) {
					Toast.makeText(this, getString(R.string.toast_deconnexion_succes), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		if (id == DIALOG_CONNEXION) {
			dialog = new Dialog(AdressesUtilesActivity.this);
			dialog.setContentView(R.layout.login);
			dialog.setTitle(R.string.dialog_title_connexion);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			final Dialog d = dialog;
			// The first button just closes the dialog. The second closes it and opens the account
			// screen.
			dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					d.dismiss();
				}
			});
			dialog.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					d.dismiss();
					Intent intent = new Intent(AdressesUtilesActivity.this, CompteActivity.class);
					startActivity(intent);
				}
			});

		} else {
			if (id == DIALOG_DECONNEXION) {
				Intent intent = new Intent(AdressesUtilesActivity.this, CompteActivity.class);
				startActivity(intent);
			}
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	/**
	 * Binds each Level row to a level_item view. onItemClick and onBackPressed build a new adapter
	 * for every level shown.
	 */
	public class AdressesUtilesAdapter extends CursorAdapter {

		public AdressesUtilesAdapter(Context context, Cursor c) {
			super(context, c);
		}
		
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Reuses the holder attached by newView, so recycled views skip the findViewById
			// lookups.
			Level item = new Level(cursor);
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.populateView(item);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Inflated without attaching to parent, since the ListView adds the view itself.
			View v = mInflater.inflate(R.layout.level_item, parent, false);
			ViewHolder holder = new ViewHolder(v);
			v.setTag(holder);

			Level item = new Level(cursor);
			holder.populateView(item);
			return v;
		}
	}

	/**
	 * Caches the title and image views of one row view so they are looked up once per view.
	 */
	class ViewHolder {
		public TextView level;
		public AsyncImageView image;

		public ViewHolder(View v) {
			level = (TextView) v.findViewById(R.id.level);
			image = (AsyncImageView) v.findViewById(R.id.image);
		}

		/**
		 * Puts the row title into the text view and hands level.image to AsyncImageView, which
		 * loads it from that URL.
		 */
		public void populateView(Level level) {
			this.level.setText(level.title);
			image.setUrl(level.image);
		}
	}
}
