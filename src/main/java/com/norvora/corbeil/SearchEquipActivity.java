/*
 * Offers an auto-complete search over the titles of type 1 rows of the level content provider, for
 * categories 0 to 3, and opens the detail screen of the picked title. onCreate runs one query per
 * category and merges their title columns into a single list behind the search box. onItemClick
 * queries the picked title again to get its id and image. A login dialog and a request-finished
 * handler sit alongside: the login button stores the typed password, registers this activity as
 * listener and keeps the request id, and onRequestFinished reacts only to the reply carrying that
 * id.
 */
package com.norvora.corbeil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.foxykeep.datadroid.service.WorkerService;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.data.model.WebTvItem;
import com.norvora.corbeil.data.provider.ldeContent;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;

import java.util.ArrayList;

/**
 * Search screen for equipments, with an auto-completing search box filled with
 * the equipment titles of all categories.
 */
public class SearchEquipActivity extends Activity implements 
        AdapterView.OnItemClickListener, ldeRequestManager.OnRequestFinishedListener {

    private AutoCompleteTextView mSearch;
    private ListView mListView;
    private TextView myTitleText;
    private static RelativeLayout layoutBottom = null;
    private LayoutInflater mInflater;
    /**
     * Level number used by the type 0 queries in onCreate, which sets it to 1 before querying.
     */
    private int mCurrentLevel = 1;
    /**
     * Reassigned by each of the four type 0 queries in onCreate, so it ends up holding the
     * category 3 one.
     */
    private Cursor mCursorLevel;
    public Cursor cursorLevel = null;
    public Cursor cursorType = null;
    public boolean cartoFlag = false;
    public String currentLevelTitle = null;
    int currentLevelFatherId = 0;
    String currentLevelFatherTitle = null;
    int currentLevelMapItemId = 0;
    String currentLevelMapItemTitle = null;
    String currentLevelMapItemPin = null;
    private static RelativeLayout layoutBottomPharma = null;
    /**
     * Id of the login dialog built in onCreateDialog; DIALOG_DECONNEXION instead opens the account
     * screen.
     */
    private static final int DIALOG_CONNEXION = 3;
    private static final int DIALOG_DECONNEXION = 4;
    /**
     * Id of the request whose answer onRequestFinished waits for; -1 means none is pending.
     */
    private int mRequestId = -1;
    private MemoryProvider mMemory;
    /**
     * Password typed in the login dialog, copied into the memory provider's user only once the
     * login reply arrives.
     */
    String password;
    Cursor mMentionCursor;
    private String mMentionContent;
    private ldeRequestManager mRequestManager;
public Integer currentLevelId;
    public Cursor currentCursor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.search_equip);

        if (customTitleSupported) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        }
        myTitleText = (TextView) findViewById(R.id.titre);
        if (myTitleText != null) {
            myTitleText.setText(R.string.text_btn_annuaire);
        }
        mInflater = getLayoutInflater();

        mCurrentLevel = 1;
        mSearch = (AutoCompleteTextView) findViewById(R.id.search_box);
        // Suggestions only appear once three characters have been typed.
        mSearch.setThreshold(3);
        if (myTitleText != null) {
            myTitleText.setText("Recherche");
        }

           // Each category gets its own pair of queries with the category passed as the bound
           // argument: type 1 rows feed the search list, type 0 rows at the current level go to
           // mCursorLevel.
           Cursor equipements = managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION,
                    "type = 1 AND category = ?",
                    new String[] { "0" }, null);
            mCursorLevel = managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION,
                    "type = 0 AND level = ? AND category = ?",
                    new String[] { String.valueOf(mCurrentLevel), "0" }, null);
            
            
            Cursor equipements_1 = managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION,
                    "type = 1 AND category = ?",
                    new String[] { "1" }, null);
            mCursorLevel = managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION,
                    "type = 0 AND level = ? AND category = ?",
                    new String[] { String.valueOf(mCurrentLevel), "1" }, null);
            
            Cursor equipements_2 = managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION,
                    "type = 1 AND category = ?",
                    new String[] { "2" }, null);
            mCursorLevel = managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION,
                    "type = 0 AND level = ? AND category = ?",
                    new String[] { String.valueOf(mCurrentLevel), "2" }, null);
            
            Cursor equipements_3 = managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION,
                    "type = 1 AND category = ?",
                    new String[] { "3" }, null);
            mCursorLevel = managedQuery(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CONTENT_PROJECTION,
                    "type = 0 AND level = ? AND category = ?",
                    new String[] { String.valueOf(mCurrentLevel), "3" }, null);


            // Titles are appended category by category, 0 first and 3 last, and duplicates are
            // kept, so a title found in two categories is suggested twice.
            ArrayList<String> list = new ArrayList<String>();
           
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // adds nothing and the next category follows.
            equipements.moveToFirst();
            while(!equipements.isAfterLast()) {
                list.add(equipements.getString(ldeContent.LevelDao.CONTENT_TITLE_COLUMN));
                equipements.moveToNext();
              }
            
            equipements_1.moveToFirst();
            while(!equipements_1.isAfterLast()) {
                list.add(equipements_1.getString(ldeContent.LevelDao.CONTENT_TITLE_COLUMN));
                equipements_1.moveToNext();
              }           

           
            equipements_2.moveToFirst();
            while(!equipements_2.isAfterLast()) {
                list.add(equipements_2.getString(ldeContent.LevelDao.CONTENT_TITLE_COLUMN));
                equipements_2.moveToNext();
              }
            

            equipements_3.moveToFirst();
            while(!equipements_3.isAfterLast()) {
                list.add(equipements_3.getString(ldeContent.LevelDao.CONTENT_TITLE_COLUMN));
                equipements_3.moveToNext();
              }
            


            // The adapter filters this list against the typed text; R.layout.autocomplete is the
            // row layout, and onItemClick reads the chosen title back from its text1 view.
            mSearch.setAdapter(new ArrayAdapter<String>(this, R.layout.autocomplete, list));
            mSearch.setOnItemClickListener(this);
        // The request manager and memory provider are only used by the login dialog and its
        // replies, not by the search itself.
        mRequestManager = ldeRequestManager.from(this);
        mMemory = MemoryProvider.getInstance();

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The title is read back from the clicked row's view rather than from the list, since the
        // adapter's filtering changes which item sits at a given position.
        String title = ((TextView) view.findViewById(android.R.id.text1)).getText().toString();
        // The equipment of that very title is used; when several categories hold one, the first
        // row.
        Cursor cursorLevel = managedQuery(ldeContent.LevelDao.CONTENT_URI, new String[] { "id",
                "title", "image" }, "type = 1 AND title = ?", new String[] { title }, null);
        // The title came from this same table, so at least one row is expected; with several
        // matches only the first row is used.
        cursorLevel.moveToFirst();
        Intent intent = new Intent(this, DetailAdresseActivity.class);
        
        // Column 0 is the id, passed as a string under extra_item_id and as an int under
        // extra_father_id.
        intent.putExtra("extra_item_id", String.valueOf(cursorLevel.getInt(0)));
        // Column 2 of the projection is the image, passed on as the pin URL.
        currentLevelMapItemPin=cursorLevel.getString(2);
       
        intent.putExtra("extra_pin_url", currentLevelMapItemPin); // le pin
        intent.putExtra("extra_father_id", cursorLevel.getInt(0)); // id du pere
        intent.putExtra("extra_title", title); // titre
        // Clears the box so the screen shows an empty search on return from the detail screen.
        mSearch.setText("");
        startActivity(intent);
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        if (nInfo != null) {
            return nInfo.isConnectedOrConnecting();
        } else {
            return false;
        }
    }

    /**
     * Intercept the Search button and show the search box instead
     */
    @Override
    public boolean onSearchRequested() {
        // Returning true marks the search key as handled here, so only the in-screen box is shown.
        mSearch.setVisibility(View.VISIBLE);
      return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
        // Replies to other requests are ignored; a matching one clears the id and unregisters the
        // listener, so any later login must register it again, as the login button does.
        if (requestId == mRequestId) {
            mRequestId = -1;
            mRequestManager.removeOnRequestFinishedListener(this);

            // Data has been fetched successfully
            if (resultCode != WorkerService.ERROR_CODE) {
                // Payload keys are tested in order and only the first one present is handled.
                if (payload.containsKey("com.norvora.extras.art_alone")) {
                    ArrayList<WebTvItem> listnews = payload
                            .getParcelableArrayList("com.norvora.extras.art_alone");
                    String title = "";
                    String desc = "";
                    String detailPage = "";
                    // Only the last item's fields survive the loop: with three items the third one
                    // is shown, and with an empty list WebActivity opens with empty strings.
                    for (WebTvItem item : listnews) {
                        title = item.title;
                        desc = item.desc;
                        detailPage = item.detailPage;

                    }
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("norvora.html_content", desc);
                    intent.putExtra("norvora.page_title", title);
                    intent.putExtra("norvora.is_news", true);
                    intent.putExtra("norvora.page_chapeau", detailPage);
                    startActivity(intent);
                }
                               // Show Dialog for auth error
                else if (payload.containsKey("com.norvora.extras.loginError")) {
                    // The server's error text is shown as is; the stored password is left
                    // unchanged.
                    Toast.makeText(this, payload.getString("com.norvora.extras.loginError"),
                            Toast.LENGTH_SHORT).show();
                }

                // Login successful
                else if (payload.containsKey("com.norvora.extras.login")) {
                    // The password captured when the login button was pressed becomes the user's
                    // password only now that the login has succeeded.
                    mMemory.user.password = password;
                    Toast.makeText(this, getString(R.string.toast_connexion_succes),
                            Toast.LENGTH_SHORT).show();

                }

                // Logout successful
                else if (payload.containsKey("com.norvora.extras.logout")) {
                    Toast.makeText(this, getString(R.string.toast_deconnexion_succes),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // The dialog id picks between the login dialog and the default handling.
        if (id == DIALOG_CONNEXION) {

            dialog = new Dialog(this);
            dialog.setContentView(R.layout.login);
            dialog.setTitle(R.string.dialog_title_connexion);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            final Dialog d = dialog;
            // First button: closes the dialog without sending anything.
            dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });
            dialog.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The password is kept before the request so onRequestFinished can store it on
                    // success.
                    password = ((EditText)d.findViewById(R.id.editText2)).getText().toString();
                    // The listener is registered before the login call so the reply cannot be
                    // missed, and the returned id replaces any earlier one.
                    mRequestManager.addOnRequestFinishedListener(SearchEquipActivity.this);
                    // Sends username (editText1), password (editText2), the literal "1.0" and the
                    // configured city id.
                    mRequestId = mRequestManager.login(
                            ((EditText)d.findViewById(R.id.editText1)).getText().toString(),
                            ((EditText)d.findViewById(R.id.editText2)).getText().toString(), "1.0",
                            WSConfig.CITY_ID);
                    d.dismiss();
                }
            });
            // Third button: closes the dialog and opens the account screen.
            dialog.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    d.dismiss();
                    Intent intent = new Intent(SearchEquipActivity.this, CompteActivity.class);

                    startActivity(intent);
                }
            });

        } else {
            // The logout id opens the account screen, then falls back to the default dialog
            // creation, which returns null for ids it does not know.
            if (id == DIALOG_DECONNEXION) {
                Intent intent = new Intent(this, CompteActivity.class);

                startActivity(intent);
            }
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
}
