/*
 * Shows a fixed menu list built from two string arrays, and opens a web page or the newsletter
 * screen when an entry is tapped. It also carries login handling that shares state with a request
 * manager. onCreate sets up the custom title bar and list styling, fills the adapter through
 * loadData, then obtains the request manager and the memory provider singleton. The login dialog
 * records the typed password, registers this activity as listener and stores the returned request
 * id. onRequestFinished matches that id, unregisters, and on a login result copies the password
 * into the shared user held by the memory provider.
 */
package com.norvora.corbeil;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.foxykeep.datadroid.service.WorkerService;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;
import com.norvora.corbeil.model.MaVille;

/**
 * Implements the request listener so login and logout results reach onRequestFinished; it is
 * registered only while a login request is pending.
 */
public class MediaActivity extends ListActivity implements ldeRequestManager.OnRequestFinishedListener{
	private ldeRequestManager mRequestManager;
	private MemoryProvider mMemory;
    private MaVilleAdapter mAdapter;
    private Resources mResources;
    private LayoutInflater mInflater;
    private String[] mPages;
    private String[] mPagesSub;
    /**
     * Id of the pending login request, or -1 when none is pending; onRequestFinished ignores any
     * other id.
     */
    private int mRequestId = -1;
    private String mMentionContent;
    Cursor mMentionCursor;
    /**
     * Password typed in the login dialog, kept until the login result arrives so it can be copied
     * into the shared user.
     */
    String password;
    private static final int DIALOG_CONNEXION = 1;
    private static final int DIALOG_DECONNEXION = 2;
    
    /**
     * Returns true when the active network is connected or still connecting, and false when the
     * system reports no active network.
     */
    public boolean isOnline()
    {
    	ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    	NetworkInfo nInfo = cm.getActiveNetworkInfo();
    	if (nInfo == null)
    		return false;
    	else
    		return nInfo.isConnectedOrConnecting();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView; the returned flag decides
		// whether the custom title layout is installed.
		Boolean customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.mavile);
		mInflater = getLayoutInflater();
		if ( customTitleSupported ) {
	        // Placed after setContentView, this swaps the window title for the title layout that
	        // holds the bar and titre views used below.
	        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
	    }
		
		RelativeLayout myTitleBar = (RelativeLayout) findViewById(R.id.bar);
		myTitleBar.setBackgroundResource(R.color.bar_7);
	    TextView myTitleText = (TextView) findViewById(R.id.titre);
	    if (myTitleText != null)
	    {
	        myTitleText.setText(R.string.text_btn_media);
	    }
		
        mResources = getResources();
        ListView mListView = (ListView) findViewById(android.R.id.list);
        mListView = getListView();
        // Styles the list with a one-pixel divider, a matching background and cache hint, and a
        // transparent selector so taps leave no highlight.
        mListView.setDivider(new ColorDrawable(mResources.getColor(R.color.light_grey)));
        mListView.setDividerHeight(1);
        mListView.setBackgroundColor(mResources.getColor(R.color.background ));
        mListView.setCacheColorHint(mResources.getColor(R.color.background ));
        mListView.setFastScrollEnabled(true);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setHorizontalFadingEdgeEnabled(false);
        mListView.setSelector(android.R.color.transparent);
        mAdapter = new MaVilleAdapter(this);
        setListAdapter(mAdapter);
        
        // Fills the list before the request manager and memory provider are obtained; loadData
        // uses only resources and the adapter.
        loadData();
        mRequestManager = ldeRequestManager.from(this);
        mMemory = MemoryProvider.getInstance();
	}
	
	/**
	 * Builds one MaVille per entry of the media array, pairing each title with the entry at the
	 * same index in media_sub, so media_sub needs at least as many entries as media.
	 */
	private void loadData() {
        mAdapter = (MaVilleAdapter) getListAdapter();
        // Turning off automatic notification avoids a list refresh for every add; the single
        // notifyDataSetChanged at the end refreshes once.
        mAdapter.setNotifyOnChange(false);
        
        mPagesSub = mResources.getStringArray(R.array.media_sub);
        mPages = mResources.getStringArray(R.array.media);
        Integer[] integers= {R.drawable.icon1_media, R.drawable.icon2_media, R.drawable.icon3_media};
        for (int i = 0; i < mPages.length; i++) {
            mAdapter.add(new MaVille(mPages[i], null, null, mPagesSub[i]));
        }

        mAdapter.notifyDataSetChanged();
    }

	
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent intent = null;
        Log.v("id",""+id);
        Log.v("position",""+position);
        Log.v("position",""+mAdapter.getItem(position).title);
        // Position 0 opens the web screen with the tapped entry's title and a fixed page address;
        // position 1 opens the newsletter screen.
        switch (position) {
            case 0:
            	intent = new Intent(this, WebActivity.class);
            	intent.putExtra("norvora.page_title", mAdapter.getItem(position).title);
            	intent.putExtra("norvora.web_url", "http://hyerestv.com/");
            	break;
            case 1:
            	intent = new Intent(this, NewsActivity.class);
            	break;
            default:
            	break;
        }
        // items without a target screen do nothing
        if (intent != null)
        	startActivity(intent);
    }
	
	@Override
    public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
        // Results for other request ids are ignored; the id is reset and the listener removed so a
        // later result cannot be handled twice.
        if (requestId == mRequestId) {
            mRequestId = -1;
            mRequestManager.removeOnRequestFinishedListener(this);
            
            // An error result is dropped silently; otherwise the payload key decides the outcome,
            // checked in the order login error, login, logout.
            if (resultCode != WorkerService.ERROR_CODE) {
	            if (payload.containsKey("com.norvora.extras.loginError")) {
	            	Toast.makeText(this, (payload.getString("com.norvora.extras.loginError")), Toast.LENGTH_SHORT).show();
	            }
	            else if (payload.containsKey("com.norvora.extras.login"))
	            {
	            	// Copies the password captured when the login button was pressed into the user
	            	// held by the shared memory provider.
	            	mMemory.user.password = password;
	            	Toast.makeText(this, getString(R.string.toast_connexion_succes), Toast.LENGTH_SHORT).show();
	            }
	            else if (payload.containsKey("com.norvora.extras.logout"))
	            	Toast.makeText(this, getString(R.string.toast_deconnexion_succes), Toast.LENGTH_SHORT).show();
            }
        }
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog;
	    // Only DIALOG_CONNEXION builds a dialog here: a login form whose three buttons cancel,
	    // submit, or open the account screen.
	    if(id == DIALOG_CONNEXION)
		{
	    	dialog = new Dialog(this);
	    	final Dialog d = dialog;
			dialog.setContentView(R.layout.login);
			dialog.setTitle(R.string.dialog_title_connexion);
		    dialog.setCancelable(true);
		    dialog.setCanceledOnTouchOutside(true);
		    
			dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					d.dismiss();
				}
	    	});
			
			dialog.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The password is captured before sending so onRequestFinished can store it
					// once the login succeeds, and the listener is added before login so the
					// result is not missed.
					password = ((EditText)(d.findViewById(R.id.editText2))).getText().toString();
					mRequestManager.addOnRequestFinishedListener(MediaActivity.this);
					// Sends editText1 as the login and editText2 as the password, with the fixed
					// version string and the configured city id; the returned id is what
					// onRequestFinished matches.
					mRequestId = mRequestManager.login(((EditText)(d.findViewById(R.id.editText1))).getText().toString(), ((EditText)(d.findViewById(R.id.editText2))).getText().toString(), "1.0", WSConfig.CITY_ID);
					d.dismiss();
				}
	    	});
			
			dialog.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					d.dismiss();
					Intent intent = new Intent(MediaActivity.this, CompteActivity.class);
			        startActivity(intent);
				}
	    	});
		}
	    else if(id == DIALOG_DECONNEXION)
	    {
		    // For DIALOG_DECONNEXION no dialog is built: the account screen is opened and the base
		    // class result is returned.
		    Intent intent = new Intent(this, CompteActivity.class);
	        startActivity(intent);
	    	dialog = super.onCreateDialog(id);
	    }
	    else
	    	dialog = super.onCreateDialog(id);
	    
	    return dialog;
	}
	
	/**
	 * Caches the two text views of a row so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
        public TextView title;
        public TextView detail;

        public ViewHolder(View v) {
            title = (TextView) v.findViewById(R.id.titre);
            detail = (TextView) v.findViewById(R.id.detail);
        }

        public void populateView(MaVille maVille) {
            title.setText(maVille.title);
            detail.setText(maVille.subtitle);
        }
    }
	
	/**
	 * Adapter over MaVille items; the layout id 0 passed to the base class goes unused, since
	 * getView inflates the media row itself.
	 */
	class MaVilleAdapter extends ArrayAdapter<MaVille> {

        public MaVilleAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A fresh row is inflated and tagged with its holder, while a recycled row reuses the
            // holder stored in its tag; either way the item at position is bound.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.media, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.populateView(getItem(position));

            return convertView;
        }
    }

}
