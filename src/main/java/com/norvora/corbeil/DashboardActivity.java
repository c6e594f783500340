package com.norvora.corbeil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.foxykeep.datadroid.service.WorkerService;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.data.provider.ldeContent;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;

import greendroid.widget.LoaderActionBarItem;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DashboardActivity extends Activity implements ldeRequestManager.OnRequestFinishedListener {

    /** The Requestmanager instance from which to direct requests to. */
    private ldeRequestManager mRequestManager;
    
    private MemoryProvider mMemory;
    
    /** Determine a key for the request id to store on saved instance state. */
    private static final String SAVED_STATE_REQUEST_ID = "savedStateRequestId";
    
    private LoaderActionBarItem mLoader;
    
    private static final int DIALOG_CONNEXION = 1;
    private static final int DIALOG_DECONNEXION = 2;    
    
    public  int  width,height;    
    public  Integer orientationType=null;
    private String mMentionContent;
    public boolean first = true;

    
    /**
     * Id used as a flag to indicate that we are not waiting for a request to complete.
     */
    private static final int NO_REQUEST_STARTED = -1;

  //Le chiffre associé à la requête
    private int mRequestId = NO_REQUEST_STARTED;
    Cursor mMentionCursor;
    public String[] mImageIds2;
    String password;
    
    public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
            // Resolves Gallery1 against the activity's theme; index 0 is its first attribute, and
            // 0 is the fallback when it is unset. The TypedArray must be recycled once the id is
            // read.
            TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
            mGalleryItemBackground = a.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 0);
            a.recycle();
        }

        public int getCount() {
            // The gallery's item count comes straight from mImageIds2, so that array must be
            // assigned before this adapter is attached.
            return mImageIds2.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is never reused, so a new view is built and the image downloaded again
            // every time a position is shown, on a thread of its own; the bitmap is set on the UI
            // thread.
            ImageView i = new ImageView(mContext);
            
            i.setScaleType(ImageView.ScaleType.FIT_XY);

            new Thread(new Runnable() { public void run() {
            // On an IOException the empty ImageView is still returned, with no bitmap and no
            // layout params.
            try {
                URL aURL = new URL(mImageIds2[position]);
                URLConnection conn = aURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                Bitmap bm = BitmapFactory.decodeStream(bis);
                
                
                bis.close();
                is.close();
                
             // On récupère la taille de l'écran
        		Display display = getWindowManager().getDefaultDisplay();
        		 //à effacer car juste pour avoir un controle de la dimension de l'image pour device
        		Log.i("Height ", ""+display.getWidth()*220/320);//hauteur = largeur*220/320
        		Log.i("Height width", ""+display.getWidth());
        		
        		// orientationType uses the Configuration values (1 portrait, 2 landscape). Any
        		// other value leaves width and height as they were, since they are activity fields
        		// shared by every call.
        		switch(orientationType) {
                case Configuration.ORIENTATION_PORTRAIT:
                    width = display.getWidth();
                	// Keeps a 320:220 ratio, then trims short heights. Width 320 gives 220, which
                	// falls in 181..229 and becomes 170. Width 240 gives 165, which becomes 145.
                	// Width 480 gives 330, which is kept.
                	height = display.getWidth()*220/320;
                    
                    // Ajustement de la hauteur de l'image en fonction de chaque device
                    if(height < 230 && height > 180)
                    	height=height-50;
                    else if(height < 190)
                    	height=height-20;
                	
                break;
                
                case Configuration.ORIENTATION_LANDSCAPE:
                	width = display.getWidth();
                	height = display.getHeight();
                break;
        		}
        		
            
                // Sizes the cell from the shared width and height fields.
                runOnUiThread(new Runnable() { public void run() {
                i.setLayoutParams(new Gallery.LayoutParams(width, height));
                i.setImageBitmap(bm);
                } });
            } catch (IOException e) {
                Log.e("DEBUGTAG", "Remote Image Exception", e);
            }
            } }).start();
            return i;
        }
    }
    
    /**
     * TestConnectivité de la connexion reseau
     * @return true si on a une connexion reseau
     */
    public boolean isOnline() {
    	ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo nInfo = cm.getActiveNetworkInfo();
    	
    	// With no active network, getActiveNetworkInfo returns null, so that counts as offline.
    	if(nInfo == null) {
    		return false;
    	}
    	
        // A connection still being set up counts as online.
        return nInfo.isConnectedOrConnecting();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRequestManager = ldeRequestManager.from(this);
        mMemory = MemoryProvider.getInstance();
        if (savedInstanceState != null) {
            mRequestId = savedInstanceState.getInt(SAVED_STATE_REQUEST_ID, NO_REQUEST_STARTED);
        }
        orientationType = getScreenOrientation();
             
        // Set the layout
        setContentView(R.layout.dashboard);
        
        // Only the first row is read. Column 2 of UpdateDateDao.CONTENT_PROJECTION holds the
        // mention text.
        mMentionCursor = getContentResolver().query(ldeContent.UpdateDateDao.CONTENT_URI,
        		ldeContent.UpdateDateDao.CONTENT_PROJECTION, null, null, null);
        if (mMentionCursor.getCount() != 0) {
	        // Lecture de la première ligne
	        mMentionCursor.moveToFirst();
	        mMentionContent = mMentionCursor.getString(ldeContent.UpdateDateDao.CONTENT_ABOUT_COLUMN);
        }
        mMentionCursor.close();
        
        // On récupère la taille de l'écran
		Display display = getWindowManager().getDefaultDisplay();
		
		Log.i("Height ", ""+display.getHeight());
		Log.i("Height width", ""+display.getWidth());
		
		// Called after setContentView so that views in the dashboard layout can be found.
		loadData();

        
        // Mapping des éléments graphiques du layout de cette vue
        findViewById(R.id.dashboard_btn_ville).setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            	Intent intent = new Intent(DashboardActivity.this, MaVilleActivity.class);
                // The "norvora.type" extra is a String "1" here and in the contact button, but an
                // int 0 for Actualités. Each receiver must read the type it is given.
                intent.putExtra("norvora.type", "1");
                startActivity(intent);
            }
        }  );

        // Récupération des news de la mairie.
        findViewById(R.id.dashboard_btn_actualite).setOnClickListener(new View.OnClickListener() {
        	
	        public void onClick(View v)
	        {
	        	// Network buttons check isOnline first. When offline they only show the no_network
	        	// alert and start nothing.
	        	if(isOnline()) {
		            Intent intent = new Intent(DashboardActivity.this, ActualiteActivity.class);
		               intent.putExtra(ActualiteActivity.EXTRA_TYPE, ActualiteActivity.TYPE_ACTUALITE);
		               intent.putExtra(ActualiteActivity.EXTRA_TITLE, "Actualités");
		               intent.putExtra("norvora.web_url","http://www.ville.example/index.php/outils/rss?idpage=223&idmetacontenu=");
						startActivity(intent);
	        	}else
                new AlertDialog.Builder(DashboardActivity.this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.no_network)
                .setNeutralButton(android.R.string.ok, null)
                .create()
                .show();
                
	        }
    	});
      
      
        /**
         * Récupération d'autres informations de la ville.
         */      
        findViewById(R.id.dashboard_btn_adresses_utiles).setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v)
            {
                // Starts with no connectivity check, unlike the other buttons.
                Intent intent = new Intent(DashboardActivity.this, AnnuaireActivity.class);
                startActivity(intent);
            } 
           	
        });
        
        findViewById(R.id.dashboard_btn_contact).setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){

        		if(isOnline()) {
	        		Intent intent = new Intent(DashboardActivity.this, TableListActivity.class);
	                intent.putExtra("norvora.title", "La Mairie");
	                intent.putExtra("norvora.type", "1");
	                startActivity(intent);
        		}else
                    new AlertDialog.Builder(DashboardActivity.this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.no_network)
                    .setNeutralButton(android.R.string.ok, null)
                    .create()
                    .show();
        	}
        });
      
      
      // Agenda
      findViewById(R.id.dashboard_btn_agenda).setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v)
          {
        	  if(isOnline()) {
        		  Intent intent = new Intent(DashboardActivity.this, AgendaNewActivity.class);
                  intent.putExtra("norvora.title", "Agenda");
                  intent.putExtra("norvora.url", "http://www.ville.example/index.php/outils/rss?idpage=334&idmetacontenu=");
                  startActivity(intent);
        	  }else
                  new AlertDialog.Builder(DashboardActivity.this)
                  .setTitle(R.string.app_name)
                  .setMessage(R.string.no_network)
                  .setNeutralButton(android.R.string.ok, null)
                  .create()
                  .show();
          }
      });      
      
      
      
      
      findViewById(R.id.dashboard_btn_media).setOnClickListener(new View.OnClickListener() {
    	  
          @Override
          public void onClick(View v)
          {
        	  if(isOnline()) {
        		  Intent intent = new Intent(DashboardActivity.this, WebActivity.class);
        		  intent.putExtra("norvora.page_title", "Médias");
                  intent.putExtra("norvora.web_url", "http://tv.example/");
                  startActivity(intent);
	          }else
	              new AlertDialog.Builder(DashboardActivity.this)
	                  .setTitle(R.string.app_name)
	                  .setMessage(R.string.no_network)
	                  .setNeutralButton(android.R.string.ok, null)
	                  .create()
	                  .show();
          }
      });
        
        
      } 
      
    	//Chargement des données pour initialisé le gallery
    	public void loadData() {
    	}

    	//On récupère le numéro de l'orientation
    	private int getScreenOrientation()
    	{
    	    // Returns Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2), the
    	    // same values the gallery switch expects.
    	    return getResources().getConfiguration().orientation;
    	}
    	
    	@Override
    	protected void onResume() {

    		super.onResume();
    		
    		// On demande au RequestManager d'être notifié si la requête a terminé alors que l'activité était en "pause"
    		if (mRequestId != NO_REQUEST_STARTED && mRequestManager.isRequestInProgress(mRequestId)) {
    			mRequestManager.addOnRequestFinishedListener(this);
    		}
    	}
    	

    	@Override
    	protected void onSaveInstanceState(Bundle outState) {
    		super.onSaveInstanceState(outState);
    		
    		// On sauvegarde le numéro de la requête
    		outState.putInt(SAVED_STATE_REQUEST_ID, mRequestId);
    	}
    	
    	@Override
    	protected void onDestroy() {
    		super.onDestroy();
    		
    		// On dit au RequestManager de ne plus notifier cette activité
    		if (mRequestId != NO_REQUEST_STARTED) {
    			// Kept until destroy, so a result that comes back while paused is still handled.
    			mRequestManager.removeOnRequestFinishedListener(this);
    		}
    	}
    	
    	/**
    	 * Called once per id before the dialog is cached, so the listeners below stay bound to
    	 * that dialog. DIALOG_DECONNEXION opens CompteActivity and returns super's result, which
    	 * is null for ids the framework does not know.
    	 */
    	@Override
        protected Dialog onCreateDialog(int id)
        {
           
            Dialog dialog;
            
            if(id == DIALOG_CONNEXION)
            {
                dialog = new Dialog(this);                
                dialog.setContentView(R.layout.login); 
                
                dialog.setTitle(R.string.dialog_title_connexion);	
                
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                
                // A final copy lets the anonymous listeners reach the dialog.
                final Dialog d = dialog;
                
               dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener()
		   		{		      
                 @Override
                 public void onClick(View v)
                 {
                     //Dismiss Dialog
                 	d.dismiss();
                 }
                });
		   		
               dialog.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener()
                {
				
                    @Override
                 public void onClick(View v)
                 {
                    	// Kept so that onRequestFinished can copy it into mMemory.user, but only
                    	// after a successful login.
                    	password = 	((EditText)d.findViewById(R.id.editText2)).getText().toString();
                 	           	 
                     // Declare which listener the activity will receive callbacks from
                 	 mRequestManager.addOnRequestFinishedListener(  DashboardActivity.this);
             		
                 	mRequestId = mRequestManager.login(((EditText)d.findViewById(R.id.editText1)).getText().toString(),
                 										 ((EditText)d.findViewById(R.id.editText2)).getText().toString(),
                 										 "1.0", WSConfig.CITY_ID);
                 	// The dialog closes at once. The outcome is reported later by a toast from
                 	// onRequestFinished.
                 	d.dismiss();
                 }
                });
                
                dialog.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener()
                {				
                    @Override
                    public void onClick(View v)
                    {
                     //Dismiss Dialog
                    	d.dismiss();
                    	
                    	Intent intent = new Intent(DashboardActivity.this, CompteActivity.class);
                        startActivity(intent);
            		 
                    }
                   });
                
            }
            else 
            {
                if(id == DIALOG_DECONNEXION)
                {
                    Intent intent = new Intent(DashboardActivity.this, CompteActivity.class);
                    startActivity(intent);
                }
                dialog = super.onCreateDialog(id);
            }
            return dialog;
        }
        

    	/**
    	 * Handle request callback
    	 */
    	@Override
    	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
    		
    		// On a reçu un callback donc on supprime le loader (if it exist)
    		if (mLoader != null) {
    			mLoader.setLoading(false);
    			mLoader = null;
    		}
    		
    		// On traite la requête qui nous intéresse (si plusieurs requêtes sont activés sur cette activity)
    		if (requestId == mRequestId) {
    		
    			// On n'est plus en attente d'une réponse donc on met à jour l'id interne à (-1)
    			mRequestId = NO_REQUEST_STARTED;

    			// Remove this activity as a listener of the request manager
    			mRequestManager.removeOnRequestFinishedListener(this);
    			// The payload is read only when resultCode is not -1. Keys are tested in order, so
    			// a login error wins over a login in the same payload.
    			if(resultCode!=WorkerService.ERROR_CODE){
        			if(payload.containsKey("com.norvora.extras.loginError"))
        				Toast.makeText(DashboardActivity.this,payload.getString("com.norvora.extras.loginError"), Toast.LENGTH_SHORT).show();
        			else if(payload.containsKey("com.norvora.extras.login")){
        				// Only this branch stores the password. An error or logout leaves
        				// mMemory.user unchanged.
        				mMemory.user.password=password;
        				Toast.makeText(this,getString(R.string.toast_connexion_succes), Toast.LENGTH_SHORT).show();
        			}
        			else if(payload.containsKey("com.norvora.extras.logout")){
        				Toast.makeText(this,getString(R.string.toast_deconnexion_succes), Toast.LENGTH_SHORT).show();
        			}
        			else if(payload.containsKey("com.norvora.extras.webtv")){
        			}	
    			}
    		}
    	}
}
