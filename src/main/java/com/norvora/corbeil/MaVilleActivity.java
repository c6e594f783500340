/*
 * Shows one level of a city menu as a list, picking the rows and the tap targets from the
 * "norvora.type" string in the launching intent, and also owns a login dialog whose request result
 * comes back through a listener callback. onCreate sets up the window and list, then loadData
 * pairs each title from a string array with an icon from a matching array and fills the adapter.
 * onListItemClick checks the same type string again and, from the tapped position, starts a web
 * page, a news feed, an address list, an agenda or a video screen with the needed extras. The
 * login button in onCreateDialog sends a login through ldeRequestManager and stores the returned
 * id in mRequestId. onRequestFinished handles only the callback whose id matches, then stops
 * listening and reads the payload.
 */
package com.norvora.corbeil;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.foxykeep.datadroid.service.WorkerService;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.data.model.WebTvItem;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;
import com.norvora.corbeil.model.MaVille;

import java.util.ArrayList;

/**
 * The type extra must be set and must be one of "1" or "1_1" to "1_7", since both loadData and
 * onListItemClick branch on it. The class registers itself as the request listener only while a
 * result is wanted.
 */
public class MaVilleActivity extends ListActivity implements
        ldeRequestManager.OnRequestFinishedListener {
    public int width;
    public int height;
    /**
     * Set to the tapped row's title in the "1" branch of onListItemClick and later used as the
     * page title when an article payload arrives in onRequestFinished.
     */
    public String title;
    public boolean first = true;
    /**
     * Holds the Configuration orientation constant read in onCreate.
     */
    public Integer orientationType = null;
    private Resources mResources;
    private LayoutInflater mInflater;
    private MaVilleAdapter mAdapter;
    public String[] mImageIds2;
    private String[] mPages;
    private String[] mUrls;
    private Intent mIntent;
    private ldeRequestManager mRequestManager;
    /**
     * The id of the pending login request, or -1 when none is pending; onRequestFinished drops any
     * callback whose id differs.
     */
    private int mRequestId = -1;
    private MemoryProvider mMemory;
    private String mMentionContent;
    Cursor mMentionCursor;
    /**
     * Ids passed to onCreateDialog: 1 builds the login dialog, 2 opens the account screen instead.
     */
    private static final int DIALOG_CONNEXION = 1;
    private static final int DIALOG_DECONNEXION = 2;
    /**
     * Intent extra keys read from the launching intent; EXTRA_TYPE's key is also reused when
     * building some outgoing intents.
     */
    public static final String EXTRA_TITLE = "norvora.title";
    public static final String EXTRA_TYPE = "norvora.type";
    /**
     * Password typed in the login dialog, kept until a login success payload copies it into the
     * shared MemoryProvider user.
     */
    String password;
    /**
     * Static progress dialog that onRequestFinished dismisses after an article payload; the local
     * variable of the same name in onCreateDialog is a different object.
     */
    public static ProgressDialog dialog = null;

    /**
     * Reports whether the active network is connected or still connecting; with no active network
     * at all, getActiveNetworkInfo gives null and the method returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        if (nInfo != null) {
            return nInfo.isConnectedOrConnecting();
        } else {
            return false;
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the window feature request before setContentView, so this call has to
        // stay above it; the result says if a custom title bar may be set.
        Boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        orientationType = getScreenOrientation();
        setContentView(R.layout.mavile);
        mInflater = getLayoutInflater();
        mIntent = getIntent();
        // on définit le titre et le header
        if (customTitleSupported) {
            // Swaps the title bar for R.layout.title, which should hold the R.id.titre text view
            // looked up below.
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                    R.layout.title);

        }

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.bar);
        rl.setBackgroundResource(R.color.black);

        TextView myTitleText = (TextView) findViewById(R.id.titre);

        if (myTitleText != null) {
            // Uses the caller's title when one was passed, else falls back to the default city
            // button text.
            if (mIntent.getStringExtra(EXTRA_TITLE) != null) {
                myTitleText.setText(mIntent.getStringExtra(EXTRA_TITLE));
            } else {
                myTitleText.setText(R.string.text_btn_ville);
            }
        }
        // Must be assigned before loadData, which reads string arrays and colors through it.
        mResources = getResources();

        // Réglage de ListView
        ListView mListView = (ListView) findViewById(android.R.id.list);
        getListView();
        mListView.setDivider(new ColorDrawable(mResources
                .getColor(R.color.light_grey)));
        mListView.setDividerHeight(1);
        mListView.setBackgroundColor(mResources.getColor(R.color.background));
        // Setting the cache color hint to the list background keeps rows from flashing a different
        // color while the list scrolls.
        mListView.setCacheColorHint(mResources.getColor(R.color.background));
        mListView.setFastScrollEnabled(true);

        // fading edge
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setHorizontalFadingEdgeEnabled(false);
        // A transparent selector means a tapped row shows no highlight.
        mListView.setSelector(android.R.color.transparent);
        // fin réglage ListView

        mAdapter = new MaVilleAdapter(this);
        // The adapter is attached before loadData because loadData reads it back through
        // getListAdapter.
        setListAdapter(mAdapter);
        loadData();
        mRequestManager = ldeRequestManager.from(this);
        mMemory = MemoryProvider.getInstance();
    }

    /**
     * Returns the orientation constant of the current configuration, not a rotation angle.
     */
    private int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * Adapter of MaVille rows; resource id 0 is passed to the base class because getView inflates
     * its own layout and never uses that resource.
     */
    class MaVilleAdapter extends ArrayAdapter<MaVille> {

        public MaVilleAdapter(Context context) {
            super(context, 0);

        }

        /**
         * Inflates R.layout.decouvrir only when no recycled row is given; a recycled row already
         * carries its ViewHolder as its tag, so the lookups are done once per row view.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                // Inflating with a null parent means the row's root layout parameters are not
                // taken from the list.
                convertView = mInflater.inflate(R.layout.decouvrir, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            // Every call, new or recycled, rebinds the row to the item at this position, so a
            // reused view never keeps an old title or icon.
            holder.populateView(getItem(position));
            return convertView;
        }

    }

    /**
     * Caches the title and image views of one row so getView does not search the view tree on each
     * bind.
     */
    class ViewHolder {
        public TextView title;
        public ImageView image;

        public ViewHolder(View v) {
            title = (TextView) v.findViewById(R.id.titre);
            image = (ImageView) v.findViewById(R.id.image);

        }

        /**
         * Only the title and icon of a MaVille are shown; the icon is set as the image background,
         * not as its image drawable.
         */
        public void populateView(MaVille maVille) {
            title.setText(maVille.title);
            image.setBackgroundResource(maVille.icon);
        }
    }

    /**
     * Builds the list for the current type: one row per entry of the chosen string array, each
     * given the icon at the same index.
     */
    private void loadData() {

        mAdapter = (MaVilleAdapter) getListAdapter();
        // Turning off automatic notification keeps each add from refreshing the list; a single
        // notifyDataSetChanged at the end refreshes it once.
        mAdapter.setNotifyOnChange(false);

        Integer[] mIcons = null;

        // Each branch picks a string array and an icon array; the icon array must have at least as
        // many entries as the string array, or the loop below throws
        // ArrayIndexOutOfBoundsException.
        if (mIntent.getStringExtra(EXTRA_TYPE).equals("1")) {

            mPages = mResources.getStringArray(R.array.ma_ville);

            Integer[] icons = { R.drawable.icon_transport, R.drawable.icon_transport,
                    R.drawable.icon_transport, R.drawable.icon_transport,
                    R.drawable.icon_transport, R.drawable.icon_transport };

            mIcons = icons;

        } else if (mIntent.getStringExtra(EXTRA_TYPE).equals("1_1")) {

            mPages = mResources.getStringArray(R.array.ma_ville_1_1);

            Integer[] icons = { R.drawable.icon_actualites,
                    R.drawable.icon_actualites, R.drawable.icon_actualites,
                    R.drawable.icon_actualites };

            mIcons = icons;

        } else if (mIntent.getStringExtra(EXTRA_TYPE).equals("1_2")) {

            mPages = mResources.getStringArray(R.array.ma_ville_1_2);

            // For type "1_2" there are four icons, three of one drawable and a different last one,
            // so the ma_ville_1_2 array can hold at most four titles.
            Integer[] icons = { R.drawable.promenades_grcdata,
                    R.drawable.promenades_grcdata, R.drawable.promenades_grcdata,
                    R.drawable.icon_promenades };

            mIcons = icons;

        } else if (mIntent.getStringExtra(EXTRA_TYPE).equals("1_3")) {

            mPages = mResources.getStringArray(R.array.ma_ville_1_3);

            Integer[] icons = { R.drawable.icon_agenda,
                    R.drawable.icon_agenda, R.drawable.icon_agenda,
                    R.drawable.icon_resto_grcdata };

            mIcons = icons;

        } else if (mIntent.getStringExtra(EXTRA_TYPE).equals("1_4")) {

            mPages = mResources.getStringArray(R.array.ma_ville_1_4);

            Integer[] icons = { R.drawable.icon_publication,
                    R.drawable.icon_publication, R.drawable.icon_publication,
                    R.drawable.icon_publication, R.drawable.icon_publication,
                    R.drawable.icon_publication, R.drawable.icon_publication,
                    R.drawable.icon_publication };

            mIcons = icons;

        } else if (mIntent.getStringExtra(EXTRA_TYPE).equals("1_5")) {

            mPages = mResources.getStringArray(R.array.ma_ville_1_5);

            // Type "1_5" gives rows their own icons: five entries, with the third and fourth
            // sharing a drawable.
            Integer[] icons = { R.drawable.icon_def_grcdata,
                    R.drawable.icon_hosp_grcdata, R.drawable.icon_pm_grcdata,
                    R.drawable.icon_pm_grcdata, R.drawable.icon_pharma_grcdata };

            mIcons = icons;

        } else if (mIntent.getStringExtra(EXTRA_TYPE).equals("1_6")) {

            mPages = mResources.getStringArray(R.array.ma_ville_1_6);

            Integer[] icons = { R.drawable.icon_social, R.drawable.icon_social,
                    R.drawable.icon_social, R.drawable.icon_social,

            };

            mIcons = icons;

        } else if (mIntent.getStringExtra(EXTRA_TYPE).equals("1_7")) {

            mPages = mResources.getStringArray(R.array.ma_ville_1_7);

            Integer[] icons = { R.drawable.icon_mairie, R.drawable.icon_mairie,
                    R.drawable.icon_mairie, R.drawable.icon_mairie,
                    R.drawable.icon_mairie, R.drawable.icon_mairie };

            mIcons = icons;

        }
        // Only the first and third constructor arguments, title and icon, are filled; e.g. type
        // "1_6" adds one row per title with the social icon for each.
        for (int i = 0; i < mPages.length; i++) {
            mAdapter.add(new MaVille(mPages[i], null, mIcons[i], null));
        }
        // The one refresh that shows all the rows added above.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Routes a tap by type and then by position; each case builds a fresh intent with the row's
     * title and starts the target screen, so row order in the string arrays must match the case
     * order here.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Type "1" rows open fixed web addresses in WebActivity with the row title and address
        // passed under the literal keys "norvora.page_title" and "norvora.web_url".
        if (mIntent.getStringExtra(EXTRA_TYPE).equals("1")) {

            // The listener is added here and removed only in onRequestFinished when the matching
            // id arrives.
            mRequestManager.addOnRequestFinishedListener(this);

            // Kept for onRequestFinished, which uses it as the page title of an article result.
            title = mAdapter.getItem(position).title;

            switch (position) {
            case 0:
                Intent i1 = new Intent(MaVilleActivity.this, WebActivity.class);
                i1.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i1.putExtra("norvora.web_url",
                        "http://www.agglo-seinessonne.fr/seine-essonne-bus.php");
                startActivity(i1);
                break;
            case 1:
                Intent i2 = new Intent(MaVilleActivity.this, WebActivity.class);
                i2.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i2.putExtra("norvora.web_url", "http://www.bus-tice.mobi/");
                startActivity(i2);
                break;
            case 2:
                Intent i3 = new Intent(MaVilleActivity.this, WebActivity.class);
                i3.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i3.putExtra("norvora.web_url", "http://www.cars-soeur.com/");
                startActivity(i3);
                break;
            case 3:
                Intent i4 = new Intent(MaVilleActivity.this, WebActivity.class);
                i4.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i4.putExtra("norvora.web_url", "http://www.transilien.mobi/");
                startActivity(i4);
                break;

            case 4:
                Intent i5 = new Intent(MaVilleActivity.this, WebActivity.class);
                i5.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i5.putExtra("norvora.web_url", "http://m.sytadin.fr/");
                startActivity(i5);
                break;
            case 5:
                Intent i6 = new Intent(MaVilleActivity.this, WebActivity.class);
                i6.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i6.putExtra("norvora.web_url",
                        "http://www.meteo-france.mobi");
                startActivity(i6);
                break;
            }
        } else if (mIntent.getStringExtra(EXTRA_TYPE).equals("1_1")) {
            // Type "1_1" rows all open ActualiteActivity in city feed mode, differing only in the
            // feed address.
            switch (position) {
            case 0:

                Intent i = new Intent(MaVilleActivity.this,
                        ActualiteActivity.class);
                i.putExtra(ActualiteActivity.EXTRA_TITLE,
                        mAdapter.getItem(position).title);
                // The mode goes under this class's own EXTRA_TYPE key, "norvora.type", with the
                // value ActualiteActivity.TYPE_CITY_RSS.
                i.putExtra(EXTRA_TYPE, ActualiteActivity.TYPE_CITY_RSS);
                i.putExtra("norvora.web_url",
                        "http://www.city-portal.example/spip.php?page=backendalaune");
                startActivity(i);

                break;
            case 1:

                Intent i2 = new Intent(MaVilleActivity.this,
                        ActualiteActivity.class);
                i2.putExtra(ActualiteActivity.EXTRA_TITLE,
                        mAdapter.getItem(position).title);
                i2.putExtra(EXTRA_TYPE, ActualiteActivity.TYPE_CITY_RSS);
                i2.putExtra("norvora.web_url",
                        "http://www.city-portal.example/spip.php?page=backendactu");
                startActivity(i2);
                break;
            case 2:

                Intent i3 = new Intent(MaVilleActivity.this,
                        ActualiteActivity.class);
                i3.putExtra(ActualiteActivity.EXTRA_TITLE,
                        mAdapter.getItem(position).title);
                i3.putExtra(EXTRA_TYPE, ActualiteActivity.TYPE_CITY_RSS);
                i3.putExtra("norvora.web_url",
                        "http://www.city-portal.example/spip.php?page=backendactucult");
                startActivity(i3);
                break;
            case 3:

                Intent i4 = new Intent(MaVilleActivity.this,
                        ActualiteActivity.class);
                i4.putExtra(ActualiteActivity.EXTRA_TITLE,
                        mAdapter.getItem(position).title);
                i4.putExtra(EXTRA_TYPE, ActualiteActivity.TYPE_CITY_RSS);
                i4.putExtra("norvora.web_url",
                        "http://www.city-portal.example/spip.php?page=backendactusport");
                startActivity(i4);
                break;

            }
        } else if (mIntent.getStringExtra(EXTRA_TYPE).equals("1_2")) {
            // Type "1_2": positions 0 to 2 open the address list for a fixed category id, position
            // 3 opens a web page.
            switch (position) {
            case 0:

                Intent i = new Intent(MaVilleActivity.this,
                        AdressesUtilesOneCatActivity.class);
                // Address screens take "extras_id", "extra_title" and "extra_type"; here the id is
                // 13070 with type 0.
                i.putExtra("extras_id", 13070);
                i.putExtra("extra_title",
                        mAdapter.getItem(position).title);
                i.putExtra("extra_type", 0);
                startActivity(i);

                break;
            case 1:

                Intent i2 = new Intent(MaVilleActivity.this,
                        AdressesUtilesOneCatActivity.class);
                i2.putExtra("extras_id", 13072);
                i2.putExtra("extra_title",
                        mAdapter.getItem(position).title);
                i2.putExtra("extra_type", 0);
                startActivity(i2);
                break;
            case 2:

                Intent i3 = new Intent(MaVilleActivity.this,
                        AdressesUtilesOneCatActivity.class);
                i3.putExtra("extras_id", 13078);
                i3.putExtra("extra_title",
                        mAdapter.getItem(position).title);
                i3.putExtra("extra_type", 0);
                startActivity(i3);
                break;

            case 3:

                Intent i4 = new Intent(MaVilleActivity.this,
                        WebActivity.class);
                i4.putExtra(
                        "norvora.page_title",
                        mAdapter.getItem(position).title);
                i4.putExtra("norvora.web_url",
                        "http://www.office-tourisme-essonne.com/");
                startActivity(i4);
                break;
            }

        } else if (mIntent.getStringExtra(EXTRA_TYPE).equals("1_3")) {
            // Type "1_3": position 0 opens AgendaNewActivity with a feed address under
            // "norvora.url", 1 and 2 open web pages, and 3 opens a different address list screen.
            switch (position) {

            case 0:

                Intent ii = new Intent(MaVilleActivity.this,
                        AgendaNewActivity.class);
                ii.putExtra(EXTRA_TITLE,
                        mAdapter.getItem(position).title);
                ii.putExtra("norvora.url",
                        "http://www.city-portal.example/spip.php?page=backendagenda");
                startActivity(ii);

                break;

            case 1:

                Intent i = new Intent(MaVilleActivity.this, WebActivity.class);
                i.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i.putExtra("norvora.web_url", "http://www.cine-arcel.com");
                startActivity(i);

                break;
            case 2:

                Intent i2 = new Intent(MaVilleActivity.this,
                        WebActivity.class);
                i2.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i2.putExtra("norvora.web_url",
                        "http://www.city-theatre.example");
                startActivity(i2);
                break;
            case 3:

                Intent i3 = new Intent(MaVilleActivity.this,
                        AdressesUtilesOneCatFiveActivity.class);
                // Tapping row 3 passes id 22906 with extra_type 2 to
                // AdressesUtilesOneCatFiveActivity, unlike the type 0 used for
                // AdressesUtilesOneCatActivity.
                i3.putExtra("extras_id", 22906);
                i3.putExtra("extra_title",
                        mAdapter.getItem(position).title);
                i3.putExtra("extra_type", 2);
                startActivity(i3);
                break;
            }

        } else if (mIntent.getStringExtra(EXTRA_TYPE).equals("1_4")) {
            // Type "1_4" mixes web pages, one city feed at position 1, and the video screen at
            // position 7.
            switch (position) {
            case 0:

                Intent i = new Intent(MaVilleActivity.this, WebActivity.class);
                i.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i.putExtra("norvora.web_url",
                        "http://www.zyyne.com/widgetdoc;113,:;ffffff,300");
                startActivity(i);

                break;
            case 1:

                Intent i2 = new Intent(MaVilleActivity.this,
                        ActualiteActivity.class);
                i2.putExtra(ActualiteActivity.EXTRA_TITLE,
                        mAdapter.getItem(position).title);
                i2.putExtra(EXTRA_TYPE, ActualiteActivity.TYPE_CITY_RSS);
                i2.putExtra("norvora.web_url",
                        "http://www.city-portal.example/spip.php?page=backendletter");
                startActivity(i2);
                break;
            case 2:

                Intent i3 = new Intent(MaVilleActivity.this, WebActivity.class);
                i3.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i3.putExtra("norvora.web_url",
                        "http://www.city-portal.example/spip.php?article3928");
                startActivity(i3);
                break;
            case 3:

                Intent i4 = new Intent(MaVilleActivity.this, WebActivity.class);
                i4.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i4.putExtra("norvora.web_url",
                        "http://www.city-portal.example/spip.php?article4376");
                startActivity(i4);
                break;
            case 4:

                Intent i5 = new Intent(MaVilleActivity.this, WebActivity.class);
                i5.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i5.putExtra("norvora.web_url",
                        "http://www.city-portal.example/spip.php?article4059");
                startActivity(i5);
                break;

            case 5:

                Intent i6 = new Intent(MaVilleActivity.this, WebActivity.class);
                i6.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i6.putExtra("norvora.web_url",
                        "http://www.city-portal.example/spip.php?article540");
                startActivity(i6);
                break;
            case 6:
                Intent i7 = new Intent(MaVilleActivity.this, WebActivity.class);
                i7.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i7.putExtra("norvora.web_url",
                        "http://www.city-portal.example/spip.php?article548");
                startActivity(i7);
                break;
            case 7:
                // Opens VideosActivity in TYPE_TV mode, passing the mode under EXTRA_TYPE and the
                // row title under VideosActivity.EXTRA_TITLE.
                Intent i71 = new Intent(MaVilleActivity.this, VideosActivity.class);
                i71.putExtra(EXTRA_TYPE, VideosActivity.TYPE_TV);
                i71.putExtra(VideosActivity.EXTRA_TITLE,
                        mAdapter.getItem(position).title);
                startActivity(i71);
                break;
            }
        } else if (mIntent.getStringExtra(EXTRA_TYPE).equals("1_5")) {
            // Type "1_5": positions 0 to 3 open AdressesUtilesOneCatActivity with a category id
            // and extra_type 0, position 4 uses another address screen, and 5 and 6 open web
            // pages.
            switch (position) {
            case 0:

                Intent i = new Intent(MaVilleActivity.this,
                        AdressesUtilesOneCatActivity.class);
                i.putExtra("extras_id", 13176);
                i.putExtra("extra_title",
                        mAdapter.getItem(position).title);
                i.putExtra("extra_type", 0);
                startActivity(i);

                break;
            case 1:

                Intent i2 = new Intent(MaVilleActivity.this,
                        AdressesUtilesOneCatActivity.class);
                i2.putExtra("extras_id", 12985);
                i2.putExtra("extra_title",
                        mAdapter.getItem(position).title);
                i2.putExtra("extra_type", 0);
                startActivity(i2);
                break;
            case 2:

                Intent i3 = new Intent(MaVilleActivity.this,
                        AdressesUtilesOneCatActivity.class);
                i3.putExtra("extras_id", 12994);
                i3.putExtra("extra_title",
                        mAdapter.getItem(position).title);
                i3.putExtra("extra_type", 0);
                startActivity(i3);
                break;

            case 3:

                Intent i5 = new Intent(MaVilleActivity.this,
                        AdressesUtilesOneCatActivity.class);
                i5.putExtra("extras_id", 12996);
                i5.putExtra("extra_title",
                        mAdapter.getItem(position).title);
                i5.putExtra("extra_type", 0);
                startActivity(i5);
                break;
            case 4:

                // Position 4 goes to AdressesUtilesOneCatTwoActivity with id 22936 and extra_type
                // 3.
                Intent i51 = new Intent(MaVilleActivity.this,
                        AdressesUtilesOneCatTwoActivity.class);
                i51.putExtra("extras_id", 22936);
                i51.putExtra("extra_title",
                        mAdapter.getItem(position).title);
                i51.putExtra("extra_type", 3);
                startActivity(i51);
                break;
            case 5:

                Intent i6 = new Intent(MaVilleActivity.this, WebActivity.class);
                i6.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i6.putExtra("norvora.web_url",
                        "http://www.city-portal.example/spip.php?article3647");
                startActivity(i6);
                break;
            case 6:

                Intent i7 = new Intent(MaVilleActivity.this, WebActivity.class);
                i7.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i7.putExtra("norvora.web_url",
                        "http://www.agglo-seinessonne.fr");
                startActivity(i7);
                break;
            }
        } else if (mIntent.getStringExtra(EXTRA_TYPE).equals("1_6")) {
            // Type "1_6": the first three rows open fixed web pages and row 3 opens the video
            // screen in TYPE_TV mode.
            switch (position) {
            case 0:

                Intent i = new Intent(MaVilleActivity.this, WebActivity.class);
                i.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i.putExtra("norvora.web_url",
                        "https://www.facebook.com/cityportal");
                startActivity(i);

                break;
            case 1:

                Intent i2 = new Intent(MaVilleActivity.this, WebActivity.class);
                i2.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i2.putExtra("norvora.web_url",
                        "https://www.facebook.com/pages/City-Portal/000000000000000");
                startActivity(i2);
                break;
            case 2:

                Intent i3 = new Intent(MaVilleActivity.this, WebActivity.class);
                i3.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i3.putExtra("norvora.web_url",
                        "https://twitter.com/CityPortal");
                startActivity(i3);
                break;
            case 3:
                Intent i7 = new Intent(MaVilleActivity.this, VideosActivity.class);
                i7.putExtra(EXTRA_TYPE, VideosActivity.TYPE_TV);
                i7.putExtra(VideosActivity.EXTRA_TITLE,
                        mAdapter.getItem(position).title);
                startActivity(i7);
                break;

            }
        } else if (mIntent.getStringExtra(EXTRA_TYPE).equals("1_7")) {
            // Type "1_7" rows all open WebActivity, each with its own fixed address.
            switch (position) {
            case 0:

                Intent i = new Intent(MaVilleActivity.this, WebActivity.class);
                i.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i.putExtra("norvora.web_url",
                        "http://www.city-portal.example/spip.php?page=backendhall");
                startActivity(i);

                break;
            case 1:

                Intent i2 = new Intent(MaVilleActivity.this, WebActivity.class);
                i2.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i2.putExtra("norvora.web_url",
                        "http://www.city-portal.example/spip.php?article2102");
                startActivity(i2);
                break;
            case 2:

                Intent i3 = new Intent(MaVilleActivity.this, WebActivity.class);
                i3.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i3.putExtra("norvora.web_url",
                        "http://www.city-portal.example/spip.php?rubrique20");
                startActivity(i3);
                break;
            case 3:

                Intent i4 = new Intent(MaVilleActivity.this, WebActivity.class);
                i4.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i4.putExtra("norvora.web_url",
                        "http://www.city-portal.example/spip.php?article1070");
                startActivity(i4);
                break;
            case 4:

                Intent i5 = new Intent(MaVilleActivity.this, WebActivity.class);
                i5.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i5.putExtra("norvora.web_url",
                        "http://www.city-portal.example/spip.php?article3647");
                startActivity(i5);
                break;
            case 5:

                Intent i6 = new Intent(MaVilleActivity.this, WebActivity.class);
                i6.putExtra("norvora.page_title",
                        mAdapter.getItem(position).title);
                i6.putExtra("norvora.web_url",
                        "http://www.agglo-seinessonne.fr");
                startActivity(i6);
                break;
            }
        }
    }

    /**
     * Called by ldeRequestManager when a request ends; only the pending request in mRequestId is
     * handled, and its payload is read by key in a fixed order.
     */
    @Override
    public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
        if (requestId == mRequestId) {
            // Resetting to -1 and removing the listener first means a later callback for the same
            // id is ignored.
            mRequestId = -1;
            mRequestManager.removeOnRequestFinishedListener(this);

            // An error result code ends handling with nothing shown.
            if (resultCode != WorkerService.ERROR_CODE) {
                // The article key is tested first, so a payload holding both an article and a
                // login key is treated as an article.
                if (payload.containsKey("com.norvora.extras.art_alone")) {
                    ArrayList<WebTvItem> art = payload
                            .getParcelableArrayList("com.norvora.extras.art_alone");
                    String desc = "", url = "", detailPage = "";
                    // Each item overwrites the three values, so only the last item is used; an
                    // empty list leaves all three as empty strings.
                    for (WebTvItem webTvItem : art) {
                        url = webTvItem.url;
                        desc = webTvItem.desc;
                        detailPage = webTvItem.detailPage;
                    }
                    Intent i = new Intent(MaVilleActivity.this,
                            WebActivity.class);
                    // WebActivity is given the article body as HTML, the title saved at tap time,
                    // a news flag, a lead text and an address.
                    i.putExtra("norvora.html_content", desc);
                    i.putExtra("norvora.page_title", title);
                    i.putExtra("norvora.is_news", true);
                    i.putExtra("norvora.page_chapeau", detailPage);
                    i.putExtra("norvora.web_url", url);
                    startActivity(i);
                    // Dismisses the shared static progress dialog once the article screen has been
                    // started.
                    dialog.dismiss();

                } else if (payload.containsKey("com.norvora.extras.loginError")) {
                    Toast.makeText(this,
                            payload.getString("com.norvora.extras.loginError"),
                            Toast.LENGTH_SHORT).show();

                } else if (payload.containsKey("com.norvora.extras.login")) {
                    // On login success the password saved from the dialog is copied into the user
                    // held by the MemoryProvider singleton.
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
     * Builds the dialog for an id passed to showDialog: the login form for DIALOG_CONNEXION, the
     * account screen for DIALOG_DECONNEXION, and the base class result for any other id.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // This local dialog is separate from the static ProgressDialog field of the same name.
        Dialog dialog = null;
        if (id == DIALOG_CONNEXION) {

            dialog = new Dialog(MaVilleActivity.this);
            dialog.setContentView(R.layout.login);
            dialog.setTitle(R.string.dialog_title_connexion);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            // A final copy is needed so the anonymous click listeners below can use the dialog.
            final Dialog loginDialog = dialog;
            // The first button just closes the dialog.
            dialog.findViewById(R.id.button1)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            loginDialog.dismiss();
                        }
                    });

            // The second button sends the login: it saves the password, registers this activity as
            // listener, then stores the request id so onRequestFinished accepts the answer.
            dialog.findViewById(R.id.button2)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            // Kept in a field because the success payload is read later in
                            // onRequestFinished, after this dialog is gone.
                            password = ((EditText) loginDialog
                                    .findViewById(R.id.editText2)).getText()
                                    .toString();
                            mRequestManager.addOnRequestFinishedListener(MaVilleActivity.this);
                            // Sends the login name from editText1, the password from editText2,
                            // the fixed version string "1.0" and WSConfig.CITY_ID.
                            mRequestId = mRequestManager
                                    .login(((EditText) loginDialog
                                            .findViewById(R.id.editText1))
                                            .getText().toString(),
                                            ((EditText) loginDialog
                                                    .findViewById(R.id.editText2))
                                                    .getText().toString(),
                                            "1.0", WSConfig.CITY_ID);

                            // The dialog closes right away; the outcome is shown later as a toast
                            // from onRequestFinished.
                            loginDialog.dismiss();
                        }
                    });

            // The third button closes the dialog and opens CompteActivity.
            dialog.findViewById(R.id.button3)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            loginDialog.dismiss();
                            Intent i = new Intent(MaVilleActivity.this,
                                    CompteActivity.class);
                            startActivity(i);

                        }
                    });

        } else if (id == DIALOG_DECONNEXION) {
            // For the logout id the account screen is started while the dialog is being created,
            // and the returned dialog is whatever the base class gives for this id.
            Intent i = new Intent(MaVilleActivity.this,
                    CompteActivity.class);
            startActivity(i);
            dialog = super.onCreateDialog(id);

        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

}
