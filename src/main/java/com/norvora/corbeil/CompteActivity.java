/*
 * Runs an account screen that either shows the logged-in user's details read-only with a logout
 * button, or collects a new person's identity, phones, email and address. The address is picked in
 * steps: a city from a search activity, then a street in that city, then that street's numbers,
 * which the request manager fetches into the numero spinner. FieldVerification returns a dialog id
 * or DIALOG_VERIF_GOOD. On success, when EXTRA_TYPE_SIGNALER is present, the form is packed into a
 * result Intent; otherwise the email is checked and, if it is free, createAccount follows 300 ms
 * later. Replies reach onRequestFinished, which drops any whose id is not mRequestId and picks a
 * branch by payload key.
 */
package com.norvora.corbeil;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.foxykeep.datadroid.service.WorkerService;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.data.model.Numero;
import com.norvora.corbeil.data.model.User;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager.OnRequestFinishedListener;

import greendroid.app.GDActivity;
import greendroid.widget.ActionBarItem;
import greendroid.widget.ActionBarItem.Type;
import greendroid.widget.LoaderActionBarItem;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class CompteActivity extends GDActivity implements OnRequestFinishedListener {
	private  static RelativeLayout layoutBottom = null;
	EditText nom;
	EditText prenom;
	EditText email;
	EditText mobile;
	EditText fixe;
	Button ville;
	Button rue;
	Spinner numero;
	DatePicker birthdate;
	Spinner civilite;
    CheckBox sms_notif;
    CheckBox  mail_notif;
    /**
     * Assigned at the end of onCreate; the login branch of onRequestFinished writes the password
     * onto its user.
     */
    private MemoryProvider mMemory;
	private Handler mHandler;
	/**
	 * Numbers of the chosen street, filled by the getNumeros reply. Spinner positions of numero
	 * are used as indexes into this list, so onRequestFinished removes the dropped "0" entry here
	 * too to keep both in step.
	 */
	private  ArrayList<Numero> mNumeros ;
	/**
	 * Ids passed to showDialog and built in onCreateDialog. FieldVerification returns 4 to 10,
	 * where 10 (DIALOG_VERIF_GOOD) has no dialog and only marks success.
	 */
	public static final int DIALOG_MAIL_ALREADY_EXIST = 1;
	public static final int DIALOG_ACCOUNT_CREATED = 2;
	public static final int DIALOG_ACCOUNT_NOT_CREATED = 3;
	private static final int DIALOG_EMPTY_NOM = 4;
	private static final int DIALOG_EMPTY_PRENOM = 5;
	private static final int DIALOG_BAD_MOBILE = 6;
	private static final int DIALOG_BAD_FIXE = 7;
	private static final int DIALOG_EMPTY_OR_BAD_EMAIL = 8;
	private static final int DIALOG_EMPTY_ADRESSE = 9;
	private static final int DIALOG_VERIF_GOOD = 10;
	private static final int DIALOG_CONNEXION = 11;
	private static final int DIALOG_DECONNEXION = 12;
	private  String mMentionContent;
	
	/**
	 * Bundle keys for the text fields and the civility position. Address choices and checkboxes
	 * are not saved with them.
	 */
	private static final String SAVE_STATE_NOM = "save-state-nom";
	private static final String SAVE_STATE_PRENOM = "save-state-prenom";
	private static final String SAVE_STATE_EMAIL = "save-state-email";
	private static final String SAVE_STATE_MOBILE = "save-state-mobile";
	private static final String SAVE_STATE_FIXE = "save-state-fixe";
	private static final String SAVE_STATE_CIVILITE = "save-state-civilite";
	
	Cursor mMentionCursor;
	private String cityInsee ;
	/**
	 * Id of the one request this screen waits for, or -1 when none. Replies carrying any other id
	 * are ignored.
	 */
	private int mRequestId = -1;
	/**
	 * Both ids stay -1 until the matching search returns. FieldVerification rejects the address
	 * while either one is -1.
	 */
	private int cityId = -1;
	private int streetId = -1;
	/**
	 * Street key returned by the street search and passed to getNumeros.
	 */
	private String matricule ;
	/**
	 * Empty until a street or city is picked. These are copied into the result Intent in signaler
	 * mode.
	 */
	private String streetName = "";
	private String cityName = "";
	private String cityCodePostal = "";
	public final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile( "^[a-zA-Z0-9._-]+[@]{1}+[a-zA-Z0-9-]+[.]{1}+[a-zA-Z]{2,4}$");	
	/**
	 * Ten digits starting 06 or 07, e.g. "0612345678".
	 */
	public final Pattern MOBILE_PATTERN = Pattern.compile("^0[6-7][0-9]{8}$");	
	/**
	 * Ten digits starting 01 to 05, 08 or 09. For example "0145678901" matches but "0612345678"
	 * fails here.
	 */
	public final Pattern FIXE_PATTERN = Pattern.compile("^0[1-58-9][0-9]{8}$");	
	private ldeRequestManager mRequestManager;
	/**
	 * Extra keys exchanged with SearchVilleActivity. The presence of EXTRA_INSEE_VILLE in a result
	 * marks a city pick rather than a street pick.
	 */
	public static  final String EXTRA_MATRICULE = "extra_matricule";
	public static  final String EXTRA_NOM_RUE = "extra_nom_rue";
	public static  final String EXTRA_STREET_ID = "extra_streetId";
	public static  final String EXTRA_INSEE_VILLE = "extra_city_insee";
	public static  final String EXTRA_CITY_ID = "extra_city_id";
	public static  final String EXTRA_NOM_VILLE = "extra_nom_ville";
	public static  final String EXTRA_CITY_CODE_POSTAL = "extra_city_cp";

	/**
	 * When the launching Intent has this extra, validated data goes back to the caller as a result
	 * instead of creating an account.
	 */
	protected static final String EXTRA_TYPE_SIGNALER = "extra_type_signaler";
	/**
	 * Refresh item shown while numbers load or before createAccount runs. It is null when not
	 * shown, and onRequestFinished removes it on any reply.
	 */
	private LoaderActionBarItem mLoader;
	/**
	 * Typed in the login dialog and stored on the user only once the login reply arrives.
	 */
	String password;
	/**
	 * Returns true only when an active network exists and is connected or connecting. A null
	 * NetworkInfo, meaning no active network, gives false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		if (nInfo != null) 
			return nInfo.isConnectedOrConnecting();
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used to delay the createAccount call after a successful email check.
		mHandler = new Handler();
		// Window features must be requested before any content is set, so this comes before
		// setActionBarContentView.
		Boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		 setActionBarContentView(R.layout.comptes);
		 getGDActionBar().setVisibility(View.GONE);
		if ( customTitleSupported ) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		}
		TextView myTitleText = (TextView) findViewById(R.id.titre);
		mRequestManager = ldeRequestManager.from(this);
		// One button serves three roles: logout for a logged-in user, send for account creation,
		// or validate in signaler mode.
		final Button deconnect = (Button) findViewById(R.id.button_deconnect);
		if ( myTitleText != null ) {
			if ( getIntent().hasExtra(EXTRA_TYPE_SIGNALER) ) {
				myTitleText.setText(R.string.title_demandeur);
				deconnect.setText(R.string.txt_btn_valid);
			}else{
				
				myTitleText.setText(R.string.text_btn_compte);
			}
		}
		bindViews();
		// A non-null user means someone is logged in, so the form only displays their stored data.
		final User user = MemoryProvider.getInstance().user;
		if ( user != null) {
			deconnect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mRequestManager.addOnRequestFinishedListener(CompteActivity.this);
					mRequestId = mRequestManager.logout();
					finish();
				}
			});
			
			// All inputs are locked because this mode only displays data.
			nom.setEnabled(false);
			prenom.setEnabled(false);
			email.setEnabled(false);
			mobile.setEnabled(false);
			fixe.setEnabled(false);
			civilite.setEnabled(false);
			ville.setEnabled(false);
			rue.setEnabled(false);
			numero.setEnabled(false);
			birthdate.setEnabled(false);
			sms_notif.setEnabled(false);
			mail_notif.setEnabled(false);
			
			nom.setBackgroundResource(R.drawable.edit_text);
			prenom.setBackgroundResource(R.drawable.edit_text);
			email.setBackgroundResource(R.drawable.edit_text);
			mobile.setBackgroundResource(R.drawable.edit_text);
			fixe.setBackgroundResource(R.drawable.edit_text);
			
			nom.setText(user.nom);
			prenom.setText(user.prenom);
			email.setText(user.email);
			mobile.setText(user.mobile);
			fixe.setText(user.fixe);
			ville.setText(user.localite);
			rue.setText(user.voie_nom);
			// The spinner gets one entry that joins number and extension, e.g. voie_num "12" and
			// voie_num_ext "B" give "12 B".
			numero.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, new String[]{user.voie_num+" "+user.voie_num_ext}));
			// Maps the stored civility to a spinner position, ignoring case: "m" or "M" gives 0,
			// "mme" gives 1, and anything else gives 2.
			if ( user.civilite.equalsIgnoreCase("m")) {
				civilite.setSelection(0);
			}else if ( user.civilite.equalsIgnoreCase("mme") ) {
				civilite.setSelection(1);
			}else
				civilite.setSelection(2);
			
		}else{
			if ( getIntent().hasExtra(EXTRA_TYPE_SIGNALER) ) 
				deconnect.setText(R.string.txt_btn_valid);
				else 
				deconnect.setText(R.string.txt_btn_send);
				deconnect.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// When offline, a no-network alert is shown and no field is checked.
						if ( isOnline()) {
							int dialog = FieldVerification();
							if ( dialog == DIALOG_VERIF_GOOD){
								// Signaler mode makes no server call; the form goes back to the
								// caller.
								if ( getIntent().hasExtra(EXTRA_TYPE_SIGNALER) ) {
									deconnect.setText(R.string.txt_btn_valid);
									Intent data = new Intent();
									// Civility is sent as position + 1, so the first item is 1.
									data.putExtra("com.norvora.extras.createAccount.civilite", civilite.getSelectedItemPosition() +1);
									data.putExtra("com.norvora.extras.createAccount.firstname", prenom.getText().toString());
									data.putExtra("com.norvora.extras.createAccount.name", nom.getText().toString());
									data.putExtra("com.norvora.extras.createAccount.mail", email.getText().toString());
									data.putExtra("com.norvora.extras.createAccount.mobile", mobile.getText().toString());
									data.putExtra("com.norvora.extras.createAccount.phone", fixe.getText().toString());
									// Notification choice as a code and a tag string. SMS only
									// gives 1 and "[1]", mail only 2 and "[2]", both 3 and
									// "[1][2]", and neither 0 and "".
									int notifies = 0;
									if (sms_notif.isChecked() && mail_notif.isChecked()) {
										notifies = 3;
									} else if (sms_notif.isChecked()) {
										notifies = 1;
									} else if (mail_notif.isChecked()) {
										notifies = 2;
									}
									String notifies_selected= "";
									if ( notifies == 1 ) {
										notifies_selected = "[1]";
									}else if ( notifies ==2 ) {
										notifies_selected = "[2]";
									}else if ( notifies ==3 ){
										notifies_selected = "[1][2]";
									}
									
									data.putExtra("com.norvora.extras.createAccount.notifiesselected", notifies_selected);
									// A lone "0" number is shown as "1" in the spinner but stays
									// "0" in mNumeros, and this branch sends it as the text "NULL"
									// for both number and extension.
									if(mNumeros.get(numero.getSelectedItemPosition()).numero.equalsIgnoreCase("0"))
									{
										Log.v("TAG", "1 = ");
										data.putExtra("com.norvora.extras.createAccount.voie_num", "NULL");
										data.putExtra("com.norvora.extras.createAccount.voie_num_ext", "NULL");
									}
									else
									{
										Log.v("TAG", "2 = ");
										data.putExtra("com.norvora.extras.createAccount.voie_num", mNumeros.get(numero.getSelectedItemPosition()).numero);
										data.putExtra("com.norvora.extras.createAccount.voie_num_ext", mNumeros.get(numero.getSelectedItemPosition()).extension);
									}
									data.putExtra("com.norvora.extras.createAccount.voie_nom", streetName);
									data.putExtra("com.norvora.extras.createAccount.ville", cityName);
									data.putExtra("com.norvora.extras.createAccount.cp", cityCodePostal);
									
									setResult(RESULT_OK, data);
									finish();
									}else {
									// Outside signaler mode the email is checked on the server
									// first; createAccount is only started from the check_mail
									// reply.
									deconnect.setText(R.string.txt_btn_send);
									mRequestManager.addOnRequestFinishedListener(CompteActivity.this);
									mRequestId = mRequestManager.checkMail(email.getText().toString());
								}
							}else
								showDialog(dialog);
							}else{
								new AlertDialog.Builder(CompteActivity.this)
								.setTitle(R.string.app_name)
								.setMessage(R.string.no_network)
								.setNeutralButton(android.R.string.ok, null)
								.create()
								.show();
							}
							
						
					}
				});
				// Street and number stay locked until a city, and then a street, have been picked.
				rue.setEnabled(false);
				numero.setEnabled(false);
		}
		mMemory = MemoryProvider.getInstance();
	}
	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		switch (position) {
			case 0:
				
				if ( isOnline()) {
					int dialog = FieldVerification();
					if ( dialog == DIALOG_VERIF_GOOD){
						if ( getIntent().hasExtra(EXTRA_TYPE_SIGNALER) ) {
							Intent data = new Intent();
							data.putExtra("com.norvora.extras.createAccount.civilite", civilite.getSelectedItemPosition() +1);
							data.putExtra("com.norvora.extras.createAccount.firstname", prenom.getText().toString());
							data.putExtra("com.norvora.extras.createAccount.name", nom.getText().toString());
							data.putExtra("com.norvora.extras.createAccount.mail", email.getText().toString());
							data.putExtra("com.norvora.extras.createAccount.mobile", mobile.getText().toString());
							data.putExtra("com.norvora.extras.createAccount.phone", fixe.getText().toString());
							int notifies = 0;
							if (sms_notif.isChecked() && mail_notif.isChecked()) {
								notifies = 3;
							} else if (sms_notif.isChecked()) {
								notifies = 1;
							} else if (mail_notif.isChecked()) {
								notifies = 2;
							}
							String notifies_selected= "";
							if ( notifies == 1 ) {
								notifies_selected = "[1]";
							}else if ( notifies ==2 ) {
								notifies_selected = "[2]";
							}else if ( notifies ==3 ){
								notifies_selected = "[1][2]";
							}
							
							data.putExtra("com.norvora.extras.createAccount.notifiesselected", notifies_selected);
							data.putExtra("com.norvora.extras.createAccount.voie_num", mNumeros.get(numero.getSelectedItemPosition()).numero);
							data.putExtra("com.norvora.extras.createAccount.voie_num_ext", mNumeros.get(numero.getSelectedItemPosition()).extension);
							data.putExtra("com.norvora.extras.createAccount.voie_nom", streetName);
							data.putExtra("com.norvora.extras.createAccount.ville", cityName);
							data.putExtra("com.norvora.extras.createAccount.cp", cityCodePostal);
							
							setResult(RESULT_OK, data);
							finish();
							}else {
							mRequestManager.addOnRequestFinishedListener(CompteActivity.this);
							mRequestId = mRequestManager.checkMail(email.getText().toString());
						}
					}else
						showDialog(dialog);
					}else{
						new AlertDialog.Builder(CompteActivity.this)
						.setTitle(R.string.app_name)
						.setMessage(R.string.no_network)
						.setNeutralButton(android.R.string.ok, null)
						.create()
						.show();
					}
				return true;
		}
		return super.onHandleActionBarItemClick(item, position);
	}
	
	/**
	 * Checks fields in a fixed order and returns the first failure's dialog id. Phones may be
	 * empty but must match their pattern if filled. An empty email fails the pattern. For example,
	 * an empty nom with a bad email returns only DIALOG_EMPTY_NOM.
	 */
	private int FieldVerification(){
		if ( TextUtils.isEmpty(nom.getText())){
			return DIALOG_EMPTY_NOM;
		}else if ( TextUtils.isEmpty(prenom.getText())){
			return DIALOG_EMPTY_PRENOM;
		}else if ( !TextUtils.isEmpty(mobile.getText()) && !MOBILE_PATTERN.matcher(mobile.getText()).matches()) {
			return DIALOG_BAD_MOBILE;
		}else if ( !TextUtils.isEmpty(fixe.getText()) && !FIXE_PATTERN.matcher(fixe.getText()).matches()) {
			return DIALOG_BAD_FIXE;
		}else if( !EMAIL_ADDRESS_PATTERN.matcher(email.getText()).matches()) {
			return DIALOG_EMPTY_OR_BAD_EMAIL;
		}else if ( streetId == -1 || cityId == -1 || mNumeros == null || mNumeros.isEmpty()) {
			// The street's numbers must have come back too, since one of them is sent.
			return DIALOG_EMPTY_ADRESSE;
		}else 
		return DIALOG_VERIF_GOOD;
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(SAVE_STATE_NOM, nom.getText().toString());
		outState.putString(SAVE_STATE_PRENOM, prenom.getText().toString());
		outState.putString(SAVE_STATE_EMAIL, email.getText().toString());
		outState.putString(SAVE_STATE_MOBILE, mobile.getText().toString());
		outState.putString(SAVE_STATE_FIXE, fixe.getText().toString());
		outState.putInt(SAVE_STATE_CIVILITE, civilite.getSelectedItemPosition());
	}
	@Override 
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		nom.setText(savedInstanceState.getString(SAVE_STATE_NOM));
		prenom.setText(savedInstanceState.getString(SAVE_STATE_PRENOM));
		email.setText(savedInstanceState.getString(SAVE_STATE_EMAIL));
		mobile.setText(savedInstanceState.getString(SAVE_STATE_MOBILE));
		fixe.setText(savedInstanceState.getString(SAVE_STATE_FIXE));
		civilite.setSelection(savedInstanceState.getInt(SAVE_STATE_CIVILITE));
		
	}
	/**
	 * Looks up the views and wires their listeners; it must run after the content view is set in
	 * onCreate.
	 */
	private void bindViews() {
		nom = (EditText) findViewById(R.id.name);
		prenom = (EditText) findViewById(R.id.firstname);
		email = (EditText) findViewById(R.id.email);
		mobile = (EditText) findViewById(R.id.mobile);
		fixe = (EditText) findViewById(R.id.fixe);
		civilite  = (Spinner) findViewById(R.id.civilite);
		ville =  (Button) findViewById(R.id.city);
		rue =  (Button) findViewById(R.id.street);
		numero =  (Spinner) findViewById(R.id.numero);
		birthdate = (DatePicker) findViewById(R.id.birthdate);
        sms_notif = (CheckBox) findViewById(R.id.sms_notif);
        mail_notif = (CheckBox) findViewById(R.id.mail_notif);
		
        
        // Upper-cases the name when focus leaves the field, e.g. "dupont" becomes "DUPONT".
        nom.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String upNom = nom.getText().toString();
					upNom = upNom.toUpperCase();
					nom.setText(upNom);
				}
			}
		});
        // Picking a new city invalidates the street and numbers, so they are cleared and locked
        // before the search opens and older ids cannot be submitted.
        ville.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ( isOnline()) {
					rue.setEnabled(false);
					rue.setText(R.string.btn_choix_rue);
					
					numero.setEnabled(false);
					if(mNumeros != null)
					{
						mNumeros.clear();
						((ArrayAdapter)numero.getAdapter()).clear();
					}
					cityInsee = "";
					cityId  = -1;
					streetId = -1;
					cityName = "";
					cityCodePostal = "";
					
					Intent intent = new Intent(CompteActivity.this, SearchVilleActivity.class);
					// 0: search by city
					intent.putExtra(SearchVilleActivity.EXTRA_TYPE_RECHERCHE, SearchVilleActivity.TYPE_VILLE);
					// Request code 10 is shared by both searches; onActivityResult tells them
					// apart by EXTRA_INSEE_VILLE.
					startActivityForResult(intent,10);
				}else{
					new AlertDialog.Builder(CompteActivity.this)
					.setTitle(R.string.app_name)
					.setMessage(R.string.no_network)
					.setNeutralButton(android.R.string.ok, null)
					.create()
					.show();
				}
			}
		});
        // Opens the street search limited to the chosen city's INSEE code, clearing the previous
        // street and its numbers first.
        rue.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ( isOnline()) {
					
					numero.setEnabled(false);
					if(mNumeros != null)
					{
						mNumeros.clear();
						((ArrayAdapter)numero.getAdapter()).clear();
					}
					streetId = -1;
					matricule = "";
					streetName = "";
					Intent intent = new Intent(CompteActivity.this, SearchVilleActivity.class);
					// 1: search by street within the chosen city
					intent.putExtra(SearchVilleActivity.EXTRA_TYPE_RECHERCHE, SearchVilleActivity.TYPE_VOIE);
					intent.putExtra(EXTRA_INSEE_VILLE, cityInsee);
					startActivityForResult(intent,10);
				}else{
					new AlertDialog.Builder(CompteActivity.this)
					.setTitle(R.string.app_name)
					.setMessage(R.string.no_network)
					.setNeutralButton(android.R.string.ok, null)
					.create()
					.show();
				}
			}
		});
        // Choosing a number hides the soft keyboard and drops touch focus from the spinner.
        numero.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView adapter, View v, int i,
					long lng) {
				 numero.setFocusableInTouchMode(false);
				 InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			     mgr.hideSoftInputFromWindow(numero.getWindowToken(), 0);
				 
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_MAIL_ALREADY_EXIST:
			return new Builder(this)
					.setTitle(R.string.text_btn_compte)
					.setMessage(R.string.dialog_message_email_already_exist)
					.setNeutralButton(android.R.string.ok, null)
					.create();
		case DIALOG_ACCOUNT_CREATED:
			return new Builder(this)
					.setTitle(R.string.text_btn_compte)
					.setMessage(R.string.dialog_message_account_created)
					.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.create();
		case DIALOG_ACCOUNT_NOT_CREATED:
			return new Builder(this)
					.setTitle(R.string.text_btn_compte)
					.setMessage(R.string.dialog_message_account_not_created)
					.setNeutralButton(android.R.string.ok, null)
					.create();
		case DIALOG_EMPTY_NOM:
			return new Builder(this)
					.setTitle(R.string.text_btn_compte)
					.setMessage(R.string.dialog_empty_nom)
					.setNeutralButton(android.R.string.ok, null)
					.create();
		case DIALOG_EMPTY_PRENOM:
			return new Builder(this)
					.setTitle(R.string.text_btn_compte)
					.setMessage(R.string.dialog_empty_prenom)
					.setNeutralButton(android.R.string.ok, null)
					.create();
		case DIALOG_BAD_MOBILE:
			return new Builder(this)
					.setTitle(R.string.text_btn_compte)
					.setMessage(R.string.dialog_mobile_invalide)
					.setNeutralButton(android.R.string.ok, null)
					.create();
		case DIALOG_BAD_FIXE:
			return new Builder(this)
					.setTitle(R.string.text_btn_compte)
					.setMessage(R.string.dialog_fixe_invalide)
					.setNeutralButton(android.R.string.ok, null)
					.create();
		case DIALOG_EMPTY_OR_BAD_EMAIL:
			return new Builder(this)
					.setTitle(R.string.text_btn_compte)
					.setMessage(R.string.dialog_empty_or_bad_email)
					.setNeutralButton(android.R.string.ok, null)
					.create();
		case DIALOG_EMPTY_ADRESSE:
			return new Builder(this)
					.setTitle(R.string.text_btn_compte)
					.setMessage(R.string.dialog_empty_adresse)
					.setNeutralButton(android.R.string.ok, null)
					.create();
		case DIALOG_CONNEXION:
			 // The login form has three buttons: button1 cancels, button2 logs in with editText1
			 // and editText2 plus "1.0" and WSConfig.CITY_ID, and button3 opens a fresh
			 // CompteActivity.
			 final Dialog d = new Dialog(this);
			 d.setContentView(R.layout.login);
			 d.setTitle(R.string.dialog_title_connexion);
			 d.setCancelable(true);
			// cancel-on-touch-outside
			 d.setCanceledOnTouchOutside(true);
			 // action listeners
			 d.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
		 		@Override 
		 		public void onClick(View v) {
		 			d.dismiss();
		 		}
			 });
			 d.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
		 		@Override 
		 		public void onClick(View v) {
		 			// The password is kept so the login reply can store it on the user.
		 			password = ((EditText) d.findViewById(R.id.editText2) ) .getText().toString();
		 			mRequestManager.addOnRequestFinishedListener(CompteActivity.this);
					mRequestId = mRequestManager.login(((EditText) d.findViewById(R.id.editText1) ) .getText().toString(),
																				((EditText) d.findViewById(R.id.editText2) ) .getText().toString(), "1.0", WSConfig.CITY_ID);
		 			d.dismiss();
		 		}
			 });
			 d.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
		 		@Override 
		 		public void onClick(View v) {
		 			d.dismiss();
		 			Intent intent = new Intent(CompteActivity.this, CompteActivity.class);
		 			startActivity(intent);
		 		}
			 });
			 return d;
		 case DIALOG_DECONNEXION:
			 Intent intent = new Intent(this, CompteActivity.class);
   			startActivity(intent);
		default:
			return super.onCreateDialog(id);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ( requestCode == 10 ) {
			if ( resultCode == RESULT_OK) {
				if ( data.hasExtra(EXTRA_INSEE_VILLE)) {
					cityInsee = data.getStringExtra(EXTRA_INSEE_VILLE);
					cityId = data.getIntExtra(EXTRA_CITY_ID, -1);
					ville.setText(data.getStringExtra(EXTRA_NOM_VILLE));
					cityName = data.getStringExtra(EXTRA_NOM_VILLE);
					cityCodePostal = data.getStringExtra(EXTRA_CITY_CODE_POSTAL);
					rue.setEnabled(true);
					rue.setFocusableInTouchMode(true);
					rue.requestFocus();
				}else{
					streetId = data.getIntExtra(EXTRA_STREET_ID, -1);
					matricule = data.getStringExtra(EXTRA_MATRICULE);
					rue.setText(data.getStringExtra(EXTRA_NOM_RUE));
					streetName = data.getStringExtra(EXTRA_NOM_RUE);
					// The loader is created lazily and set to null again by onRequestFinished
					// after removal.
					if (mLoader == null)
						mLoader = (LoaderActionBarItem) addActionBarItem(Type.Refresh);
					
					mLoader.setLoading(true);
					
					mRequestManager.addOnRequestFinishedListener(CompteActivity.this);
					mRequestId = mRequestManager.getNumeros(matricule);
					
				}
				
				
			
			}
		}
	}
	
	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		
		if ( mLoader != null ) {
			mLoader.setLoading(false);
			getGDActionBar().removeItem(mLoader);
			mLoader = null;
		}
		if (requestId != mRequestId)
			return;
		mRequestId = -1;
		// The listener is removed after each awaited reply, so every sender registers it again
		// before starting its request.
		mRequestManager.removeOnRequestFinishedListener(this);
		// -1 marks a failed request
		if ( resultCode != WorkerService.ERROR_CODE) {
			
			if ( payload.containsKey("com.norvora.extras.getNumeros.numeros") ) {
				mNumeros = payload.getParcelableArrayList("com.norvora.extras.getNumeros.numeros"); 
				ArrayList<String> numerosString = new ArrayList<String>();
				StringBuilder value = new StringBuilder();
				// Builds spinner labels as "number - extension". For [0, 2, 4 "bis"] the labels
				// are ["2", "4 - bis"] and index 0 is dropped from mNumeros. For [0] alone the
				// label is "1" and mNumeros keeps the "0" entry.
				int lengthNum = mNumeros.size();
				Boolean dropZero = false; 
				for (Numero n : mNumeros) {
					value.setLength(0);
					value.append(n.numero);
					if (!TextUtils.isEmpty(n.extension)) {
						value.append(" - ").append(n.extension);
					}
					Log.v("TAG","" + value);
					Log.v("TAG","L = " + lengthNum);
					if(value.toString().equalsIgnoreCase("0"))
					{
						// Comparing the size as text with "1" means the list holds exactly one
						// number.
						if(String.valueOf(lengthNum).equalsIgnoreCase("1"))
						{
							
							numerosString.add("1");
							
						}
						else
						{
							dropZero = true;
						}
						
							
		
					}
					else
					{
						numerosString.add(value.toString());
					}
				}
				if(dropZero)
				{
					// Removes index 0, where the "0" entry sits when the list starts with it, so
					// positions match the labels.
					mNumeros.remove(0);
				}
				
				numero.setAdapter(new ArrayAdapter(this, android.R.layout.select_dialog_singlechoice, numerosString));
				numero.setEnabled(true);
				numero.setFocusableInTouchMode(true);
				numero.requestFocus();
				// Focus moves to the number spinner and the keyboard is hidden.
				rue.setFocusableInTouchMode(false);
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			     mgr.hideSoftInputFromWindow(numero.getWindowToken(), 0);
			}else 	
			if ( payload.containsKey("com.norvora.extras.check_mail")){
				// False means the email is already used, so no account is created.
				boolean r = payload.getBoolean("com.norvora.extras.check_mail");
				if ( !r ) 
					showDialog(DIALOG_MAIL_ALREADY_EXIST);
				else {
						if (mLoader == null)
							mLoader = (LoaderActionBarItem) addActionBarItem(Type.Refresh);
						
						mLoader.setLoading(true);
					// createAccount runs 300 ms later on the main thread, with the loader showing
					// until a reply arrives.
					mHandler.postDelayed(new Runnable(){

						@Override
						public void run() {
							mRequestManager.addOnRequestFinishedListener(CompteActivity.this);
							StringBuilder builder = new StringBuilder();
							// Formats the birthdate as dd-MM-yyyy. DatePicker months start at 0,
							// hence the + 1: day 5, month index 2 and year 1980 give "05-03-1980".
							if ( birthdate.getDayOfMonth() < 10 ) 
								builder.append("0");
							builder.append(birthdate.getDayOfMonth()).append("-");
							if ( (birthdate.getMonth()+1) < 10 ) 
								builder.append("0");
							builder.append(birthdate.getMonth()+1).append("-");
							builder.append(birthdate.getYear());
							int notifies = 0;
							if (sms_notif.isChecked() && mail_notif.isChecked()) {
								notifies = 3;
							} else if (sms_notif.isChecked()) {
								notifies = 1;
							} else if (mail_notif.isChecked()) {
								notifies = 2;
							}
							String notifies_selected= "";
							if ( notifies == 1 ) {
								notifies_selected = "[1]";
							}else if ( notifies ==2 ) {
								notifies_selected = "[2]";
							}else if ( notifies ==3 ){
								notifies_selected = "[1][2]";
							}
							// Sends the selected number's id rather than its text, plus street and
							// city ids as strings and civility as position + 1.
							mRequestId = mRequestManager.createAccount(email.getText().toString(), builder.toString(), nom.getText().toString(), 
																							prenom.getText().toString(), String.valueOf(mNumeros.get(numero.getSelectedItemPosition()).id), String.valueOf(streetId), String.valueOf(cityId), 
																							civilite.getSelectedItemPosition()+1, fixe.getText().toString(),
																							mobile.getText().toString(), notifies, notifies_selected);
						}
						
					}, 300);
				}
			}else if (payload.containsKey("com.norvora.extras.logout")) {
				Toast.makeText(CompteActivity.this, getString(R.string.toast_deconnexion_succes), Toast.LENGTH_SHORT).show();
			} 
			else if (payload.containsKey("com.norvora.extras.create_account")) {
				boolean r = payload.getBoolean("com.norvora.extras.create_account");
				if ( r ) {
					
					showDialog(DIALOG_ACCOUNT_CREATED);
				}else {
					
					showDialog(DIALOG_ACCOUNT_NOT_CREATED);
				}
			}
			else if (payload.containsKey("com.norvora.extras.loginError")) {
				Toast.makeText(CompteActivity.this, payload.getString("com.norvora.extras.loginError"), Toast.LENGTH_SHORT).show();
			}
			else if (payload.containsKey("com.norvora.extras.login")) {
				// Stores the password from the login dialog on the shared user held by the memory
				// provider.
				mMemory.user.password = password;
				Toast.makeText(CompteActivity.this, getString(R.string.toast_connexion_succes), Toast.LENGTH_SHORT).show();
			}  
			else if (payload.containsKey("com.norvora.extras.logout")) {
				Toast.makeText(CompteActivity.this, getString(R.string.toast_deconnexion_succes), Toast.LENGTH_SHORT).show();
			} 
		}
	}
}
