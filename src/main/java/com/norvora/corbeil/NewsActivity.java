/*
 * Newsletter sign-up screen: the user types an address, and the submit button sends it through the
 * request manager once the field is non-empty. onCreate installs the custom title over a hidden
 * GreenDroid action bar and wires the button to sendRequest. onCreateDialog both shows the two
 * result alerts directly and builds a login dialog that records the password and request id.
 * onRequestFinished matches the stored request id, unregisters, and then tells login, logout and
 * newsletter results apart by payload key.
 */
package com.norvora.corbeil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.foxykeep.datadroid.service.WorkerService;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;

import greendroid.app.GDActivity;

import java.util.regex.Pattern;

public class NewsActivity extends GDActivity implements ldeRequestManager.OnRequestFinishedListener{
    public static final String EXTRA_TITLE = "norvora.page_title";
    
    private ldeRequestManager mRequestManager;
    private MemoryProvider mMemory;
    
    
    
    /**
     * Id of the pending newsletter or login request, or -1; onRequestFinished ignores any other
     * id.
     */
    private int mRequestId = -1;
    private String mMentionContent;
    Cursor mMentionCursor;
    private Button mSubmit;
    String password;
    
    
    /**
     * FieldVerification returns these two ids as status codes, and onCreateDialog uses them to
     * pick the alert shown.
     */
    private static final int DIALOG_NEED_MAIL = 1;
    private static final int DIALOG_VERIF_GOOD = 2;
    private static final int DIALOG_CONNEXION = 3;
    private static final int DIALOG_DECONNEXION = 4;
    
    public final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("^[a-zA-z0-9._-]+[@]{1}+[a-zA-Z0-9]+[.]{1}+[a-zA-Z]{2,4}$");
    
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
		// Requested before the content view is set, as window features must be.
		Boolean customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE);
		setActionBarContentView(R.layout.newsletter);
		// The GreenDroid action bar is hidden; the custom window title shows the screen name
		// instead.
		getGDActionBar().setVisibility(View.GONE);
		
		 if ( customTitleSupported )
		 {
		        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		 }
		 
		 RelativeLayout myTitleBar = (RelativeLayout) findViewById(R.id.bar);
		 myTitleBar.setBackgroundResource(R.color.bar_7);
	     TextView myTitleText = (TextView) findViewById(R.id.titre);
		
	     if (myTitleText != null)
	     {
	        myTitleText.setText(R.string.text_btn_infolettre);
	     }
		
		Intent intent = getIntent();
		mRequestManager = ldeRequestManager.from(this);
		
		// Sets the activity title from the EXTRA_TITLE extra.
		setTitle(intent.getStringExtra(EXTRA_TITLE));
		
		
		mSubmit = (Button) findViewById(R.id.newsletter_submit);
		mSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendRequest();
			}
		});
		
		mMemory = MemoryProvider.getInstance();
	}
	
	/**
	 * Only checks that the address field is non-empty; no format check is made here.
	 */
	private int FieldVerification()
	 {
		 if(TextUtils.isEmpty(((EditText)findViewById(R.id.editTextLogin)).getText()))
		 {
			 
			 return DIALOG_NEED_MAIL;
		 }
		 return DIALOG_VERIF_GOOD;
	 }
	 
		private void sendRequest() {
			// The listener is registered before sending so the result reaches onRequestFinished,
			// and the returned id is stored for matching; an empty field calls onCreateDialog
			// directly, which shows the mail error alert at once.
			if (FieldVerification() == DIALOG_VERIF_GOOD) {
				mRequestManager.addOnRequestFinishedListener(this);
				mRequestId = mRequestManager.newsSubmit(((EditText)findViewById(R.id.editTextLogin)).getText().toString());
			}
			
			else
				onCreateDialog(DIALOG_NEED_MAIL);
		}
		
		@Override
		protected Dialog onCreateDialog(int id) {
		    // The two alert cases build and show their alert immediately rather than returning it;
		    // those ids then reach the final else and return the base class result.
		    switch (id) {
		    case DIALOG_NEED_MAIL:
		    	new AlertDialog.Builder(this)
			    	.setTitle(R.string.txt_btn_info)
			    	.setMessage(R.string.dialog_mail_error)
			        .setNeutralButton(android.R.string.ok, null)
			        .create()
			        .show();
		        break;
		    case DIALOG_VERIF_GOOD:
		    	new AlertDialog.Builder(this)
			    	.setTitle(R.string.txt_btn_info)
			    	.setMessage(R.string.dialog_mail_succes)
			        .setNeutralButton(android.R.string.ok, null)
			        .create()
			        .show();
		        break;
		    }
		    
		    Dialog dialog;
		    // Login dialog whose three buttons cancel, send the typed credentials with the fixed
		    // version and configured city id, or open the account screen.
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
						// Captures the password so onRequestFinished can store it after a
						// successful login.
						password = ((EditText)(d.findViewById(R.id.editText2))).getText().toString();
						mRequestManager.addOnRequestFinishedListener(NewsActivity.this);
						mRequestId = mRequestManager.login(((EditText)(d.findViewById(R.id.editText1))).getText().toString(), ((EditText)(d.findViewById(R.id.editText2))).getText().toString(), "1.0", WSConfig.CITY_ID);
						d.dismiss();
					}
		    	});
				
				dialog.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						d.dismiss();
						Intent intent = new Intent(NewsActivity.this, CompteActivity.class);
				        startActivity(intent);
					}
		    	});
			}
		    else if(id == DIALOG_DECONNEXION)
		    {
			    // DIALOG_DECONNEXION opens the account screen instead of building a dialog.
			    Intent intent = new Intent(this, CompteActivity.class);
		        startActivity(intent);
		    	dialog = super.onCreateDialog(id);
		    }
		    else
		    	dialog = super.onCreateDialog(id);
		    
		    return dialog;
		}

		@Override
		public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
			 // The id is reset and the listener removed before the result is handled, so each
			 // request is processed once.
			 if (requestId == mRequestId) {
		            mRequestId = -1;
		            mRequestManager.removeOnRequestFinishedListener(this);
		            
		           	// Errors are only logged; otherwise payload keys are checked in the order
		           	// login error, login, logout, and anything else is treated as a newsletter
		           	// result.
		           	if (resultCode == WorkerService.ERROR_CODE) {
		            		Log.i("ERROR", "ERROR");
		            
		            }
		            else if (payload.containsKey("com.norvora.extras.loginError")){
		           		Toast.makeText(this, (payload.getString("com.norvora.extras.loginError")), Toast.LENGTH_SHORT).show();
		            }	
		            else if (payload.containsKey("com.norvora.extras.login"))
		            {
		            	mMemory.user.password = password;
		            	Toast.makeText(this, getString(R.string.toast_connexion_succes), Toast.LENGTH_SHORT).show();
		            }
		            else if (payload.containsKey("com.norvora.extras.logout"))
		           		Toast.makeText(this, getString(R.string.toast_deconnexion_succes), Toast.LENGTH_SHORT).show();
		            else{
		            	 // A result longer than 10 characters shows the mail error alert, and a
		            	 // shorter or equal one shows the success alert: a 4-character result
		            	 // gives success, an 11-character one the error.
		            	 String result = payload.getString("com.norvora.extras.news_submit");
		            	 
		            	 if(result .length() > 10)
		            		 NewsActivity.this.onCreateDialog(DIALOG_NEED_MAIL);
		            	 else
		            		 NewsActivity.this.onCreateDialog(DIALOG_VERIF_GOOD);
		            	 
		            }
			 }
		}
		
		
		
}
