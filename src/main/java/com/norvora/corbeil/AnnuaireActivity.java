/*
 * Shows a directory menu as a list whose labels come from a string-array resource, and opens the
 * address screen with a different extra flag for each of the first five rows. It also builds a
 * login dialog that starts a login request through the request manager. The activity registers
 * itself as the listener and keeps the request id; when the request completes, it reacts to the
 * payload keys with a toast or by opening a web page. The password typed in the dialog is held in
 * a field until a successful login result arrives, then copied to the shared memory provider's
 * user.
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

public class AnnuaireActivity extends ListActivity implements ldeRequestManager.OnRequestFinishedListener {
	private MemoryProvider mMemory;
	private LayoutInflater mInflater;
	private Resources mResources;
	private MaVilleAdapter mAdapter;
	
	private String[] mPages;
	private ldeRequestManager mRequestManager;
	/**
	 * -1 means no request is pending; onRequestFinished only handles a callback whose id matches
	 * this value, then resets it to -1.
	 */
	private int mRequestId = -1;
	
	/**
	 * Filled when the login button is pressed, and copied to the shared user only after a
	 * successful login payload.
	 */
	String password;
	private static final int DIALOG_CONNEXION = 1;
	private static final int DIALOG_DECONNEXION = 2;
	
	 /**
	  * Returns false when there is no active network at all (getActiveNetworkInfo returns null),
	  * otherwise whether that network is connected or connecting.
	  */
	 public boolean isOnline() {
	        ConnectivityManager cm =
	            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo nInfo = cm.getActiveNetworkInfo();
	        if (nInfo == null) {
	        	return false;
	        }
	        return  nInfo.isConnectedOrConnecting();
	 }
		  

	private String mMentionContent;
	 Cursor mMentionCursor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; its result decides whether the
		// custom title layout is installed below.
		Boolean customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE);	        
        setContentView(R.layout.menu_global);
        if ( customTitleSupported ) {
            getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.title );
        }  
        RelativeLayout mHeader = (RelativeLayout) findViewById( R.id.bar );
        mHeader.setBackgroundResource( R.color.bar_5);
        TextView myTitleText = (TextView) findViewById( R.id.titre );
        // The title text is only set when the installed title layout provides that view.
        if ( myTitleText != null ) {
        myTitleText.setText(R.string.text_btn_adresse);
		}
      	
        mInflater = getLayoutInflater();
        mResources = getResources();
		ListView mListView = getListView();
        mListView.setDivider(new ColorDrawable(mResources.getColor(R.color.light_grey)));
		mListView.setDividerHeight(1);
		mListView.setBackgroundColor(mResources.getColor(R.color.background));
		mListView.setCacheColorHint(mResources.getColor(R.color.background));
		mListView.setFastScrollEnabled(true);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setHorizontalFadingEdgeEnabled(false);
		mListView.setSelector(android.R.color.transparent);
	    // The adapter is attached before loadData because loadData reads it back through
	    // getListAdapter.
	    mAdapter = new MaVilleAdapter(this);
	    setListAdapter(mAdapter);
		loadData();
		mRequestManager = ldeRequestManager.from(this);
		mMemory = MemoryProvider.getInstance();
	}
	
	 private void loadData() {
		 // Change notification is turned off during the adds so the list refreshes once, through
		 // the explicit notifyDataSetChanged at the end.
		 mAdapter = (MaVilleAdapter)getListAdapter();
		 mAdapter.setNotifyOnChange(false);
			
			// Lecture des données a afficher
			mPages = mResources.getStringArray(R.array.annuaire);
				
			// Affectation des données à l'affichage
			int icon = R.drawable.icon_actualites;
			// One row per string in the array, each with the same icon, an empty second field and
			// a null last field; rows keep the array order, which onListItemClick relies on.
			for (int i = 0; i < mPages.length; i++) {
					
				mAdapter.add(new MaVille(mPages[i] , "", icon, null));
				
			}
			mAdapter.notifyDataSetChanged();
	    }

    /**
     * Lorsqu'une ligne de la liste est cliqué.
     */
	
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		Intent intent = null;
		// Position follows the array order: row 0 opens the address screen with no flag, and rows
		// 1 to 4 each set one boolean extra (EXTRA_IS_ASSO, EXTRA_IS_TRAVAUX, EXTRA_IS_SPE,
		// EXTRA_IS_SPE_2).
		switch (position){
		
		case 0 :
			 intent = new Intent(this, AdressesUtilesActivity.class);
			 break;
		case 1 : //associations
			 intent = new Intent(this, AdressesUtilesActivity.class);
			 intent.putExtra(AdressesUtilesActivity.EXTRA_IS_ASSO, true);
			 break;
		case 2 : //Professionnels travaux
			 intent = new Intent(this, AdressesUtilesActivity.class);
			 intent.putExtra(AdressesUtilesActivity.EXTRA_IS_TRAVAUX, true);
			 break;
		case 3 :
			 intent = new Intent(this, AdressesUtilesActivity.class);
			 intent.putExtra(AdressesUtilesActivity.EXTRA_IS_SPE, true);
			 break;
		case 4 :
			 intent = new Intent(this, AdressesUtilesActivity.class);
			 intent.putExtra(AdressesUtilesActivity.EXTRA_IS_SPE_2, true);
			 break;
		
		}
		 startActivity(intent);
	}
	/**
	 * Classe pour gerer l'adapter de la liste an afficher ces données
	 *
	 */
	class MaVilleAdapter extends ArrayAdapter<MaVille> {

		/**
		 * Resource id 0 is passed because getView inflates its own row layout and never uses the
		 * adapter's default one.
		 */
		public MaVilleAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// Recycled rows reuse the holder stored in their tag, so the findViewById lookups run
			// once per inflated row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.annuaire, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.populateView(getItem(position));
			return convertView;
		}
	}
	/**
	 * Caches the title and icon views of one row; populateView only writes the title, so the icon
	 * shows whatever the layout defines.
	 */
	class ViewHolder {
		public TextView title;
		public ImageView image;

		public ViewHolder(View v) {
			title = (TextView) v.findViewById(R.id.titre);
			image = (ImageView) v.findViewById(R.id.icon);
		}

		public void populateView(MaVille maVille) {

			title.setText(maVille.title);
		}
	}
	
	 @Override
		public void onRequestFinished(int requestId, int resultCode, Bundle payload) {    	
		 	
			// Callbacks for other request ids are ignored; the listener is removed once its own
			// request completes, so one registration serves one request.
			if (requestId == mRequestId){
				mRequestId = -1;
				mRequestManager.removeOnRequestFinishedListener(this);
				// The payload keys are checked in order, and the first match decides between
				// opening an article, showing a login error, confirming login or confirming
				// logout.
				if (resultCode != WorkerService.ERROR_CODE) {        		
	        		 if( payload.containsKey("com.norvora.extras.art_alone")) {    	
		        		 ArrayList<WebTvItem> myList =payload.getParcelableArrayList("com.norvora.extras.art_alone");
		        		 String title = "";
		        		 String desc = "";
		        		 String detailPage = "";
		        		 // Each iteration overwrites the three strings, so the intent carries the
		        		 // values of the last item; with an empty list they stay empty strings.
		        		 for (WebTvItem item : myList){
		        			 title = item.title;
		        			 desc = item.desc;
		        			 detailPage = item.detailPage;
		        			 
		        		 }
		        		 
			        		 Intent intent = new Intent(this, WebActivity.class);
			          		 intent.putExtra("norvora.page_title", title);
			          		 intent.putExtra("norvora.html_content", desc);
			          		 intent.putExtra("norvora.is_news", true);
			          		 intent.putExtra("norvora.page_chapeau", detailPage);
			          		 startActivity(intent);
		        		  
	           		 }else 
					if(payload.containsKey("com.norvora.extras.loginError")){
						Toast.makeText(this, payload.getString("com.norvora.extras.loginError"), Toast.LENGTH_SHORT).show();
					}
					else if (payload.containsKey("com.norvora.extras.login")){
						// This is the only place where the typed password reaches the shared user
						// object.
						mMemory.user.password = password;
						Toast.makeText(this, getString(R.string.toast_connexion_succes), Toast.LENGTH_SHORT).show();
					}
					else if (payload.containsKey("com.norvora.extras.logout")){
						Toast.makeText(this, getString(R.string.toast_deconnexion_succes), Toast.LENGTH_SHORT).show();
					} 
			}	
		}
	 }
	 
	 @Override
	    protected Dialog onCreateDialog(int id) {
	        Dialog dialog = null;
	        // Login dialog: button1 closes it, button2 sends the login, and button3 closes it and
	        // opens the account screen.
	        if (id == DIALOG_CONNEXION) {
	            dialog = new Dialog(this);
	            dialog.setContentView(R.layout.login);
	            dialog.setTitle(R.string.dialog_title_connexion);
	            dialog.setCancelable(true);
	            dialog.setCanceledOnTouchOutside(true);
	            final Dialog d = dialog;
		        dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener(){

		        	@Override
		        	public void onClick(View v){
		        		d.dismiss();
		     
		        	}	
		        });
	           dialog.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener(){
		        	
		        	@Override
		        	public void onClick(View v){
		        		// editText2 supplies both this stored password and the second login
		        		// argument; editText1 gives the first argument.
		        		password=((EditText)d.findViewById(R.id.editText2)).getText().toString();	            		
 						// The listener is added just before the request so that its result reaches
 						// onRequestFinished, which removes the listener again when the matching id
 						// arrives.
 						mRequestManager.addOnRequestFinishedListener(AnnuaireActivity.this);
 						mRequestId = mRequestManager.login(((EditText)d.findViewById(R.id.editText1)).getText().toString(),((EditText)d.findViewById(R.id.editText2)).getText().toString(), "1.0", WSConfig.CITY_ID);
						d.dismiss();
		        	
		        	}
		        });
	           dialog.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener(){

	        		@Override
	        		public void onClick(View v){
	        			d.dismiss();
	        			Intent intent = new Intent(AnnuaireActivity.this, CompteActivity.class);
	        			startActivity(intent);     	
	        		}	
	        	});
	        } else {
	        	// For the logout id, no dialog is built here: the account screen is opened and the
	        	// superclass result is returned.
	        	if (id == DIALOG_DECONNEXION) {
	    			Intent intent = new Intent(this, CompteActivity.class);
					startActivity(intent);
	        	}
	        	dialog = super.onCreateDialog(id);
	        }
	        return dialog;
	    }
	}
