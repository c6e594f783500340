/*
 * Lets the user pick a city or a street from a remote search and hands the choice back to the
 * calling activity as its result. onCreate reads the mode from EXTRA_TYPE_RECHERCHE, city by
 * default, sets the title and sends a first request. From then on, every change that leaves five
 * or more characters in the box sends a new search and shows a progress dialog. onRequestFinished
 * accepts only the reply whose id matches mRequestId and fills the list from the cities or streets
 * in it. onItemClick then maps the clicked position back into that same list to build the result
 * extras.
 */
package com.norvora.corbeil;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.foxykeep.datadroid.service.WorkerService;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.data.model.Ville;
import com.norvora.corbeil.data.model.Voie;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;

import greendroid.widget.LoaderActionBarItem;

import java.util.ArrayList;

/**
 * Lets the user pick a city or a street, depending on
 * {@link #EXTRA_TYPE_RECHERCHE}, and returns the selection as the result.
 */
public class SearchVilleActivity extends Activity implements ldeRequestManager.OnRequestFinishedListener,
        AdapterView.OnItemClickListener {

    /**
     * Used both ways: read as input in street mode to choose the city, and written as output in
     * city mode with the chosen city's INSEE code.
     */
    public static final String EXTRA_CITY_INSEE = "extra_city_insee";
    public static final String EXTRA_TYPE_RECHERCHE = "extra_type_recherche";
    public static final int TYPE_VOIE = 1;
    public static final int TYPE_VILLE = 0;
    ListView mListView;
    EditText mSearchBox;
    /**
     * Kept in the same order as the list rows, so a clicked position indexes straight into it;
     * mVoies works the same way in street mode.
     */
    private ArrayList<Ville> mVilles;
    private ArrayList<Voie> mVoies;
    private static final int DIALOG_CONNEXION = 1;
    private static final int DIALOG_DECONNEXION = 2;
    /**
     * Only the latest request counts: each typed search overwrites it, so replies to earlier
     * searches are ignored.
     */
    private int mRequestId = -1;
    private MemoryProvider mMemory;
    private LoaderActionBarItem mLoader;
    String password;
    Cursor mMentionCursor;
    private String mMentionContent;
    private ldeRequestManager mRequestManager;
    public ProgressDialog dialog = null;
    /**
     * Set once a typed search has shown a progress dialog, telling onRequestFinished to close it;
     * nothing in this class resets it to false.
     */
    public Boolean hide = false;

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        if (nInfo != null) {
            return nInfo.isConnectedOrConnecting();
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.search_ville);

        if (customTitleSupported) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        }
        TextView myTitleText = (TextView) findViewById(R.id.titre);
        mSearchBox = (EditText) findViewById(R.id.search);
        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);
        mRequestManager = ldeRequestManager.from(this);
        // Registered before the first request is sent so its reply is caught.
        mRequestManager.addOnRequestFinishedListener(this);
        if (myTitleText != null) {

            // City mode searches a fixed city name; street mode sends the INSEE code passed in and
            // the literal "rue" as the search text.
            if (getIntent().getIntExtra(EXTRA_TYPE_RECHERCHE, TYPE_VILLE) == TYPE_VILLE) {
                myTitleText.setText(R.string.btn_choix_ville);
                mRequestId = mRequestManager.getVilles("Corbeil-Essonnes");
            } else {
                myTitleText.setText(R.string.btn_choix_rue);
                mRequestId = mRequestManager.getVoies(
                        getIntent().getStringExtra(SearchVilleActivity.EXTRA_CITY_INSEE), "rue");
            }

        }
        mSearchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Search once at least 5 characters have been typed
                if (s.length() >= 5) {
                    // mLoader is only ever set to null in this class, so this runs on every search
                    // and re-registers the listener that onRequestFinished removes after each
                    // matching reply.
                    if (mLoader == null) {
                        mRequestManager.addOnRequestFinishedListener(SearchVilleActivity.this);
                    }
                    dialog_show();
                    hide = true;
                    if (getIntent().getIntExtra(EXTRA_TYPE_RECHERCHE, TYPE_VILLE) == TYPE_VILLE) {
                        mRequestId = mRequestManager.getVilles(s.toString());
                    } else {
                        mRequestId = mRequestManager.getVoies(
                                getIntent().getStringExtra(EXTRA_CITY_INSEE), s.toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mMemory = MemoryProvider.getInstance();

    }

    /**
     * Every call closes the previous progress dialog, if any, and replaces the reference to it.
     */
    public void dialog_show() {
        // Closing the previous dialog first means at most one progress dialog is open while
        // several searches are typed.
        if (dialog != null)
            dialog.dismiss();
        dialog = ProgressDialog.show(this, "", "Recherche en cours...", true);
    }

    public void dialog_hide() {
        // Only called while hide is true, which is set right after dialog_show, so a dialog
        // exists.
        dialog.dismiss();
    }

    @Override
    public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
        // The loader, when present, is stopped for any reply, matching or not.
        if (mLoader != null) {
            mLoader.setLoading(false);
            mLoader = null;
        }
        if (requestId == mRequestId) {
            mRequestId = -1;
            mRequestManager.removeOnRequestFinishedListener(this);
            // The progress dialog of a typed search closes whatever the result, a failure too.
            if (hide == true)
                dialog_hide();

            // Data has been fetched successfully
            if (resultCode != WorkerService.ERROR_CODE) {
                // Cities have been fetched successfully
                if (payload.containsKey("com.norvora.extras.getVilles.villes")) {
                    // The parsed list replaces the previous results and stays in mVilles for
                    // onItemClick.
                    mVilles = payload.getParcelableArrayList("com.norvora.extras.getVilles.villes");
                    ArrayList<String> villesString = new ArrayList<String>();
                    for (Ville v : mVilles) {
                        // Each row shows label and postal code joined by a dash, for example label
                        // "Lisses" and code "91090" give "Lisses-91090".
                        villesString.add(v.label + "-" + v.codepostal);
                    }
                    mListView.setAdapter(new ArrayAdapter<String>(this,
                            android.R.layout.simple_list_item_1, villesString));
                  
                }

                // Streets have been fetched successfully
                else if (payload.containsKey("com.norvora.extras.getVoies.voies")) {
                    mVoies = payload.getParcelableArrayList("com.norvora.extras.getVoies.voies");
                    ArrayList<String> voiesString = new ArrayList<String>();
                    for (Voie v : mVoies) {
                        voiesString.add(v.nom);
                    }

                    mListView.setAdapter(new ArrayAdapter<String>(this,
                            android.R.layout.simple_list_item_1, voiesString));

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
                    // password only once the login succeeds.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Requires the list for the current mode to have been filled, since the position indexes
        // mVilles or mVoies directly.
        Intent data = new Intent();
        if (getIntent().getIntExtra(EXTRA_TYPE_RECHERCHE, TYPE_VILLE) == TYPE_VILLE) {
            // City mode returns INSEE code, name, id and postal code, so a later street search can
            // pass the INSEE code back in through EXTRA_CITY_INSEE.
            data.putExtra(EXTRA_CITY_INSEE, mVilles.get(position).insee);
            data.putExtra("extra_nom_ville", mVilles.get(position).label);
            data.putExtra("extra_city_id", mVilles.get(position).id);
            data.putExtra("extra_city_cp", mVilles.get(position).codepostal);
        } else {
            // Street mode returns the street's id, matricule and name.
            data.putExtra("extra_streetId", mVoies.get(position).id);
            data.putExtra("extra_matricule", mVoies.get(position).matricule);
            data.putExtra("extra_nom_rue", mVoies.get(position).nom);
        }
        // The caller receives RESULT_OK with these extras, and this screen closes.
        setResult(Activity.RESULT_OK, data);
        finish();

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Same login dialog as the other screens: first button closes, second logs in, third opens
        // the account screen.
        if (id == DIALOG_CONNEXION) {

            dialog = new Dialog(this);
            dialog.setContentView(R.layout.login);
            dialog.setTitle(R.string.dialog_title_connexion);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            final Dialog d = dialog;
            dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });
            dialog.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The password is kept before the request so onRequestFinished can store it if
                    // the login succeeds.
                    password = ((EditText)d.findViewById(R.id.editText2)).getText().toString();
                    // The listener is registered before the call so the reply is caught, and the
                    // login's id replaces any pending search id, so a search reply arriving
                    // afterwards is ignored.
                    mRequestManager.addOnRequestFinishedListener(SearchVilleActivity.this);
                    mRequestId = mRequestManager.login(
                            ((EditText)d.findViewById(R.id.editText1)).getText().toString(),
                            ((EditText)d.findViewById(R.id.editText2)).getText().toString(), "1.0",
                            WSConfig.CITY_ID);
                    d.dismiss();
                }
            });
            dialog.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    d.dismiss();
                    Intent intent = new Intent(SearchVilleActivity.this, CompteActivity.class);

                    startActivity(intent);
                }
            });

        } else {
            // The logout id opens the account screen and then falls back to the default dialog
            // creation, which returns null for unknown ids.
            if (id == DIALOG_DECONNEXION) {
                Intent intent = new Intent(this, CompteActivity.class);

                startActivity(intent);
            }
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

}
