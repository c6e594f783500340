/*
 * Runs a form for filing a report: a subject from a service list loaded at start, a message, a
 * location, an optional photo and, when no user is held in the memory provider, requester details
 * from the account screen. The location comes from a manual city, street and number search, from
 * the device's last known fix reverse-geocoded to an address, or from the home choice. Send checks
 * connectivity, then checks the fields, then puts the values into a Bundle and hands it to the
 * request manager. Results arrive in onRequestFinished, which tells them apart by the key the
 * payload carries. The service load id and the latest other request id are tracked apart, and the
 * listener is dropped once neither is pending.
 */
package com.norvora.corbeil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.foxykeep.datadroid.service.WorkerService;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.data.model.Numero;
import com.norvora.corbeil.data.model.Service;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SignalerNewActivity extends Activity  implements ldeRequestManager.OnRequestFinishedListener {
	
	/**
	 * Dialog ids for showDialog and onCreateDialog; FieldVerification returns one of the
	 * DIALOG_NEED ids, or DIALOG_VERIF_GOOD when every check passes.
	 */
	private static final int DIALOG_NEED_LOCATION = 5;
	
	private static final int DIALOG_NEED_USER_INFO = 4;
	
	private static final int DIALOG_UNABLE_TO_DETERMINE_LOCATION = 1;
	
	private static final int DIALOG_NEED_OBJECT = 2;
	/*plain old activity result*/
	private static final int REQUEST_CODE_TAKE_PICTURE = 10;
	
	private static final int REQUEST_CODE_PICK_PICTURE = 11;
	
	private static final int REQUEST_CODE_PICK_CITY = 12;
	
	private static final int REQUEST_CODE_PICK_STREET = 13;
	
	private static final int REQUEST_CODE_PICK_USER_INFO = 14;
	
	private static final int DIALOG_NEED_MESSAGE = 3;
	
	/**
	 * Never passed to showDialog: it is only the success value of FieldVerification, and it is
	 * distinct from every real dialog id.
	 */
	private static final int DIALOG_VERIF_GOOD = 6;
	
	private static final int DIALOG_NEW_REQUEST_OK = 7;
	
	private static final int DIALOG_NEW_REQUEST_KO = 8;
	
	private static final int DIALOG_CONNEXION = 15;
	
	private static final int DIALOG_DECONNEXION = 16;
	
	protected static final String EXTRA_TYPE_SIGNALER = "extra_type_signaler";
	
	public static final String EXTRA_TITLE = null;

	

	private Spinner mSignalerSpinner;

	private ldeRequestManager mRequestManager;

	/**
	 * -1 means no tracked request; otherwise it holds the id of the latest numbers lookup, login
	 * or report submission, each of which overwrites it.
	 */
	private int mRequestId = -1;
	
	/**
	 * The service list load, tracked apart so that a street picked meanwhile does not lose it.
	 */
	private int mServicesRequestId = -1;
	
	/**
	 * Either the camera result bitmap or the decoded picked image; it is compressed to PNG only
	 * when sending.
	 */
	private Bitmap mSelectedImage;

	private Button mLocalisation;

	private RelativeLayout mLocalisationManuelle;

	/**
	 * Set only by getLocation; its coordinates are sent whenever it is non-null, whatever geoType
	 * is.
	 */
	private Location mLocation;

	private Address mAddress;

	private String mMentionContent;
	
	private Button ville;
	
	private Button rue;
	
	private Spinner numero;
	
	private ImageView mPhoto;
	
	private Button demandeur;
	
	private Intent mIntent;
	
	private MemoryProvider mMemoryProvider;
	
	private MemoryProvider mMemory;
	
	String password;
	
	Cursor mMentionCursor;
	
	private ArrayList<Service> listServices;
	
	public static final String EXTRA_STREET_ID = "extra_streetId";
	
	/**
	 * -1 means no street picked; picking a new city resets it.
	 */
	private int streetId = -1;
	
	public static final String EXTRA_MATRICULE = "extra_matricule";
	
	private String matricule;
	
	/**
	 * Null until the numbers for the picked street arrive; in ADRESSE mode a null list blocks
	 * sending. Its order matches the numero spinner items, so a spinner position indexes it.
	 */
	private ArrayList<Numero> mNumeros;
	
	public static final String EXTRA_CITY_ID = "extra_city_id";
	
	public static final String EXTRA_CITY_CODE_POSTAL = "extra_city_cp";
	
	/**
	 * Passed to the street search so that streets are looked up within the picked city.
	 */
	private String cityInsee;
	
	public static final String EXTRA_INSEE_VILLE = "extra_city_insee";
	
	private String cityName = "";
	
	public static final String EXTRA_NOM_VILLE = "extra_nom_ville";
	
	public static final String EXTRA_NOM_RUE = "extra_nom_rue";
	
	public Button send = null;
	
	/**
	 * Extras copied from the account screen; required only when the memory provider holds no user,
	 * and passed as is, possibly null, to newRequete.
	 */
	private Bundle mDemandeurInfo;
	
	/**
	 * One of "ADRESSE", "COORD" or "DOMICILE" once a location choice is made, null before; it is
	 * sent as the geotype extra.
	 */
	private String geoType;

	/**
	 * True when the active network is connected or connecting; no active network gives a null
	 * NetworkInfo and so false.
	 */
	public boolean isOnline() {
        ConnectivityManager cm =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView, so this order cannot
		// change.
		Boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.signaler);
		mIntent = getIntent();
		if(customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		}
		RelativeLayout myTitle = (RelativeLayout) findViewById(R.id.bar);
		myTitle.setBackgroundResource(R.color.bar_6);
		TextView myTitleText = (TextView) findViewById(R.id.titre);
		if(myTitleText != null) {
			myTitleText.setText(mIntent.getStringExtra(EXTRA_TITLE));
		}
		send = (Button) this.findViewById(R.id.button_send);
		send.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if(isOnline()) sendRequest();
				else	new AlertDialog.Builder(SignalerNewActivity.this)
				.setTitle(R.string.app_name)
				.setMessage(R.string.no_network)
				.setNeutralButton(android.R.string.ok, null)
				.create().show();
			}
		});
		mRequestManager = ldeRequestManager.from(this);
		mMemoryProvider = MemoryProvider.getInstance();
		bindViews();
		// The listener is registered before the service load starts so its result is not missed;
		// the id goes to its own field so later requests stored in mRequestId do not hide it.
		mRequestManager.addOnRequestFinishedListener(this);
		mServicesRequestId = mRequestManager.loadService_2();
		mMemory = MemoryProvider.getInstance();
	}
	
	private void bindViews() {

		mSignalerSpinner = (Spinner) findViewById(R.id.signaler_objet);
		
		mLocalisationManuelle = (RelativeLayout) findViewById(R.id.localisation_manuelle);
		
		mPhoto = (ImageView) findViewById(R.id.photo);
		
		demandeur = (Button) findViewById(R.id.demandeur);
		// With a user held in memory the requester button is hidden, and a dialog says the account
		// details will be used instead.
		if (mMemoryProvider.user!=null){
			demandeur.setVisibility(View.GONE);
			new AlertDialog.Builder(SignalerNewActivity.this)
			.setTitle(R.string.text_btn_signaler)
			.setMessage(R.string.dialog_message_user_info_will_be_used)
			.setNeutralButton(android.R.string.ok, null)
			.create()
			.show();
		}
		else {
			demandeur.setVisibility(View.VISIBLE);
		}
		
		demandeur.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SignalerNewActivity.this, CompteActivity.class);
				intent.putExtra(EXTRA_TYPE_SIGNALER, true);
				startActivityForResult(intent, REQUEST_CODE_PICK_USER_INFO);
				}	
		});
		
		mPhoto.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(SignalerNewActivity.this)
			    .setSingleChoiceItems(new String[]{"Prendre une photo", "Choisir une photo"}, -1, new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            // Item 0 takes a photo; any other choice picks one of the user's photos from
			            // the media store.
			            if(which == 0){
			            	Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			        		startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PICTURE);
			            }else{
			            	Intent pickPictureIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			            	startActivityForResult(pickPictureIntent, REQUEST_CODE_PICK_PICTURE);
			            }
			            dialog.cancel();
			        }
			    }).create().show();
				
			}
		});

		mLocalisation = (Button) findViewById(R.id.localisation);
		
		mLocalisation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The third entry exists only with a user, so the "DOMICILE" branch below is
				// reachable only then.
				String localisations[];
				if (mMemoryProvider.user != null){
				localisations=new String[3];}
				else {localisations=new String[2];}
				localisations[0] = "Localisation Manuelle";
				localisations[1] = "Géolocalisation Automatique";
				if (mMemoryProvider.user != null) localisations[2] = "Mon domicile";

				
				new AlertDialog.Builder(SignalerNewActivity.this)
			    .setSingleChoiceItems(localisations, -1, new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            // Choice 0 shows the manual city and street fields; choice 1 keeps the
			            // location button, whose text getLocation replaces with the found address;
			            // choice 2 only sets "DOMICILE" and collects no further data.
			            dialog.cancel();
			            if(which == 0) {
			            	geoType = "ADRESSE";	
			            	mLocalisationManuelle.setVisibility(View.VISIBLE);
							mLocalisation.setVisibility(View.GONE);
			            }
			            else if (which==1) {
			            	geoType = "COORD";
							mLocalisationManuelle.setVisibility(View.GONE);
							mLocalisation.setVisibility(View.VISIBLE);
			            	getLocation();
			            }
			            else {
			            	geoType = "DOMICILE";
			            }
			        }
			    }).create().show();
			}			
		});
		
		ville = (Button) findViewById(R.id.city);
		rue = (Button) findViewById(R.id.street);
		numero = (Spinner) findViewById(R.id.numero);
		// The street stays disabled until a city is picked, and the number spinner until the
		// numbers for a street arrive.
		rue.setEnabled(false);
		numero.setEnabled(false);
		ville.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SignalerNewActivity.this, SearchVilleActivity.class);
				intent.putExtra(SearchVilleActivity.EXTRA_TYPE_RECHERCHE, SearchVilleActivity.TYPE_VILLE);
				startActivityForResult(intent, REQUEST_CODE_PICK_CITY);
			}
		});
		
		rue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SignalerNewActivity.this, SearchVilleActivity.class);
				intent.putExtra(SearchVilleActivity.EXTRA_TYPE_RECHERCHE, SearchVilleActivity.TYPE_VOIE);
				intent.putExtra(EXTRA_INSEE_VILLE, cityInsee);
				startActivityForResult(intent, REQUEST_CODE_PICK_STREET);
			}
		});
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_UNABLE_TO_DETERMINE_LOCATION: {
			// showDialog builds each id once and reuses it, so getLocation removes this one first:
			// the switch to manual entry runs on each showing.
			geoType = "ADRESSE";
			mLocalisationManuelle.setVisibility(View.VISIBLE);
			mLocalisation.setVisibility(View.GONE);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.dialog_unable_to_determine_location);
			builder.setNeutralButton(android.R.string.ok, null);
			dialog = builder.create();
			break;
		}
		case DIALOG_NEED_OBJECT: {
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.text_btn_signaler)
			.setMessage(R.string.dialog_need_object)
			.setNeutralButton(android.R.string.ok, null)
			.create();
			break;
		}
		case DIALOG_NEED_MESSAGE: {
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.text_btn_signaler)
			.setMessage(R.string.dialog_need_message)
			.setNeutralButton(android.R.string.ok, null)
			.create();
			break;
		}
		case DIALOG_NEED_USER_INFO: {
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.text_btn_signaler)
			.setMessage(R.string.dialog_need_user_info)
			.setNeutralButton(android.R.string.ok, null)
			.create();
			break;
		}
		case DIALOG_NEED_LOCATION: {
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.text_btn_signaler)
			.setMessage(R.string.dialog_need_location)
			.setNeutralButton(android.R.string.ok, null)
			.create();
			break;
		}
		case DIALOG_NEW_REQUEST_OK: {
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.text_btn_signaler)
			.setMessage(R.string.dialog_new_request_sucess)
			.setCancelable(false)
			.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					SignalerNewActivity.this.finish();
				}
			})
			.create();
			break;
		}
		case DIALOG_NEW_REQUEST_KO: {
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.text_btn_signaler)
			.setMessage(R.string.dialog_new_request_error)
			.setNeutralButton(android.R.string.ok,null)
			.create();
			break;
		}
		case DIALOG_CONNEXION: {
			// Login dialog: button1 closes it, button2 keeps the password and starts a login
			// tracked in mRequestId, and button3 opens the account screen.
			final Dialog loginDialog= new Dialog(SignalerNewActivity.this);
			dialog = loginDialog;
			loginDialog.setContentView(R.layout.login);
	        loginDialog.setTitle(R.string.dialog_title_connexion);
	        loginDialog.setCancelable(true);
	        loginDialog.setCanceledOnTouchOutside(true);
	        loginDialog.findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					loginDialog.dismiss();
				}
			});
	        loginDialog.findViewById(R.id.button2).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The password is kept so that on a successful login onRequestFinished can
					// store it on the user in memory.
					password = ((EditText) loginDialog.findViewById(R.id.editText2)).getText().toString();
					mRequestManager.addOnRequestFinishedListener(SignalerNewActivity.this);
					mRequestId = mRequestManager.login(((EditText) loginDialog.findViewById(R.id.editText1)).getText().toString(), ((EditText) loginDialog.findViewById(R.id.editText2)).getText().toString(),"1.0", WSConfig.CITY_ID);
					loginDialog.dismiss();
				}
			});
	        loginDialog.findViewById(R.id.button3).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					loginDialog.dismiss();
					Intent intent = new Intent(SignalerNewActivity.this, CompteActivity.class);
					startActivity(intent);
				}
			});
	        break;
		}
		case DIALOG_DECONNEXION: {
			Intent intent = new Intent(this, CompteActivity.class);
			startActivity(intent);
		}
		default: {
			dialog = super.onCreateDialog(id);
		}
		}
		return dialog;
	}
	
	private void getLocation() {
		removeDialog(DIALOG_UNABLE_TO_DETERMINE_LOCATION);
		LocationManager lManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only last known fixes of every provider are compared; no new fix is requested, so with
		// no cached fix the dialog below switches to manual entry.
		List<String> providers = lManager.getAllProviders();
		Location bestLocation = null;
		long bestTime = 0;
		float bestAccuracy = 0;

		for (String provider : providers) {
			Location location = lManager.getLastKnownLocation(provider);
			if (location != null) {
				if (bestLocation != null) {
					float accuracy = location.getAccuracy();
					long time = location.getTime();
					// A smaller accuracy value, a tighter radius, wins. Example: a fix with
					// accuracy 20 at time 100 and then one with 500 at time 200 keeps the first,
					// since 500 is not below 20. Time breaks the choice only when the best
					// accuracy equals Float.MAX_VALUE.
					if (accuracy < bestAccuracy) {
						bestAccuracy = accuracy;
						bestTime = time;
						bestLocation = location;
					}
					else if (bestAccuracy == Float.MAX_VALUE && time > bestTime) {
						bestTime = time;
						bestLocation = location;
					}
				}
				else {
					bestLocation = location;
					bestTime = location.getTime();
					bestAccuracy = location.getAccuracy();
				}
			}
		}
		
		if (bestLocation != null) {
			mLocation = bestLocation;
			Geocoder geocoder = new Geocoder(this);
			try {
				// Asks for one address; the text becomes first address line, postal code and
				// locality, for example "3 rue X 75001 Paris". An empty result leaves the button
				// text unchanged and shows no dialog.
				List<Address> addresses = geocoder.getFromLocation(bestLocation.getLatitude(), bestLocation.getLongitude(), 1);
				if (addresses != null && addresses.size()>0) {
					mAddress = addresses.get(0);
					StringBuilder builder = new StringBuilder();
					if (mAddress.getMaxAddressLineIndex() != -1) {
						builder.append(mAddress.getAddressLine(0)).append(" ");
					}
					
					
					builder.append(mAddress.getPostalCode()).append(" ");
					builder.append(mAddress.getLocality());
					
					mLocalisation.setText(builder.toString());
				}
			} 
			catch (IOException e) {
				e.printStackTrace();
				showDialog(DIALOG_UNABLE_TO_DETERMINE_LOCATION);
			}
		}
		else {
			showDialog(DIALOG_UNABLE_TO_DETERMINE_LOCATION);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_TAKE_PICTURE){
			// Without an output URI the camera app returns its bitmap in the "data" extra.
			mSelectedImage = (Bitmap)data.getExtras().get("data");
			mPhoto.setImageBitmap(mSelectedImage);
		}
		else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_PICTURE){
			
			try {
				// On a decoding failure the trace is printed and the previous image and preview
				// are kept.
				mSelectedImage = (MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()));
				// Shown only once decoded, so the preview is the photo that is sent.
				mPhoto.setImageURI(data.getData());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if ((requestCode == REQUEST_CODE_PICK_CITY || requestCode == REQUEST_CODE_PICK_STREET) && resultCode == RESULT_OK) {
			// City and street results come from the same search screen and are told apart by the
			// presence of the INSEE extra.
			if (data.hasExtra(EXTRA_INSEE_VILLE)) {
				cityInsee = data.getStringExtra(EXTRA_INSEE_VILLE);
				ville.setText(data.getStringExtra(EXTRA_NOM_VILLE));
				cityName = data.getStringExtra(EXTRA_NOM_VILLE);
				// A street and numbers of the former city are dropped.
				streetId = -1;
				mNumeros = null;
				rue.setText(R.string.btn_choix_rue);
				numero.setEnabled(false);
				rue.setEnabled(true);
			}
			else {
				streetId = data.getIntExtra(EXTRA_STREET_ID, -1);
				matricule = data.getStringExtra(EXTRA_MATRICULE);
				rue.setText(data.getStringExtra(EXTRA_NOM_RUE));
				// The listener may already have been removed after earlier requests finished, so
				// it is added again before each new request.
				mRequestManager.addOnRequestFinishedListener(this);
				mRequestId = mRequestManager.getNumeros(matricule);
			}
		}
		else if (requestCode==REQUEST_CODE_PICK_USER_INFO && resultCode==RESULT_OK){
			// The civilite extra is taken as the mark of complete requester details; all extras
			// are then copied, and the button shows first name and name.
			if (data.hasExtra("com.norvora.extras.createAccount.civilite")) {
				mDemandeurInfo=new Bundle();
				mDemandeurInfo.putAll(data.getExtras());
				demandeur.setText(mDemandeurInfo.getString("com.norvora.extras.createAccount.firstname")+" "+mDemandeurInfo.getString("com.norvora.extras.createAccount.name"));
			}
			else{
				new AlertDialog.Builder(SignalerNewActivity.this)
				.setTitle(android.R.string.dialog_alert_title)
				.setMessage(R.string.dialog_alert_message_pick_user_info)
				.setNeutralButton(android.R.string.ok, null)
				.create().show();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only the request in mRequestId is re-registered; a service load still pending is not
		// checked here.
		if (mRequestId != -1 && mRequestManager.isRequestInProgress(mRequestId)) {
			mRequestManager.addOnRequestFinishedListener(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed only when at least one request was ever tracked.
		if (mRequestId != -1 || mServicesRequestId != -1) {
			mRequestManager.removeOnRequestFinishedListener(this);
		}
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// Besides the service list, only the latest started request is tracked; each new request
		// overwrites mRequestId, so results for earlier ones are ignored here.
		if (requestId == mRequestId || requestId == mServicesRequestId) {
			// The matching id is cleared, and the listener is removed once neither is pending.
			// Example: if services load first while no other request runs, both ids become -1 and
			// the listener goes, which is why each later request adds it again.
			if (requestId == mServicesRequestId) mServicesRequestId = -1; else mRequestId = -1;
			if (mRequestId == -1 && mServicesRequestId == -1) mRequestManager.removeOnRequestFinishedListener(this);
			// A resultCode of -1 shows the failure dialog; any other code is dispatched on which key
			// the payload carries.
			if (resultCode != WorkerService.ERROR_CODE) {

				if (payload.containsKey("com.norvora.extras.loadService.services")) {
					listServices = payload.getParcelableArrayList("com.norvora.extras.loadService.services");
					// Names are added in listServices order, so the spinner position used in
					// sendRequest indexes the same service.
					ArrayList<String> services = new ArrayList<String>(listServices.size());
					for (Service tmp : listServices) {
						services.add(tmp.nom);
					}
					mSignalerSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, services));
				}
				else if (payload.containsKey("com.norvora.extras.getNumeros.numeros")) {
					mNumeros = payload.getParcelableArrayList("com.norvora.extras.getNumeros.numeros");
					ArrayList<String> numerosString = new ArrayList<String>();
					StringBuilder value = new StringBuilder();
					for(Numero tmp: mNumeros){
						// The builder is reused per entry; a number 12 with extension "bis" gives
						// "12 - bis", and an empty extension gives just "12".
						value.setLength(0);
						value.append(tmp.numero);
						if(!TextUtils.isEmpty(tmp.extension))value.append(" - ").append(tmp.extension);
						numerosString.add(value.toString());
					}
					numero.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, numerosString));
					numero.setEnabled(true);
				}
				else if (payload.containsKey("com.norvora.extras.new_request")) {
					// The key alone marks a submission result; its boolean chooses the success
					// dialog, which closes the screen, or the error dialog.
					if (payload.getBoolean("com.norvora.extras.new_request", false)) {
						showDialog(DIALOG_NEW_REQUEST_OK);
					}
					else {
						showDialog(DIALOG_NEW_REQUEST_KO);
					}
				}
		else if (payload.containsKey("com.norvora.extras.loginError")) {
			Toast.makeText(this, payload.getString("com.norvora.extras.loginError"), Toast.LENGTH_SHORT).show();
		}
		else if (payload.containsKey("com.norvora.extras.login")) {
			// Login success keeps the typed password on the user held in memory, then confirms
			// with a toast.
			mMemory.user.password = password;
			Toast.makeText(this, getString(R.string.toast_connexion_succes), Toast.LENGTH_SHORT).show();
		}
		else if (payload.containsKey("com.norvora.extras.logout")){
			Toast.makeText(this, getString(R.string.toast_deconnexion_succes), Toast.LENGTH_SHORT).show();
		}
			}
			else {
				showDialog(DIALOG_NEW_REQUEST_KO);
			}
		}
	}
	
	/**
	 * Checks run in a fixed order and the first failure picks the dialog: subject list, message,
	 * requester, location.
	 */
	private int FieldVerification() {
		if(listServices == null || listServices.size() == 0)return DIALOG_NEED_OBJECT;
		if(TextUtils.isEmpty(((EditText)this.findViewById(R.id.editText1)).getText()))return DIALOG_NEED_MESSAGE;
		if(mMemoryProvider.user == null && mDemandeurInfo == null)return DIALOG_NEED_USER_INFO;
		// && binds tighter than ||, so this fails on a null geoType, or on "COORD" with no fix.
		// "DOMICILE" passes with no further check.
		if(geoType == null || geoType.equalsIgnoreCase("COORD") && mLocation == null)return DIALOG_NEED_LOCATION;
		// Manual entry counts as complete only once the numbers for a street have arrived.
		if(geoType.equalsIgnoreCase("ADRESSE") && mNumeros == null) return DIALOG_NEED_LOCATION;
		
		return DIALOG_VERIF_GOOD;
	}
	
	private void sendRequest(){
		
		int dialog = FieldVerification();
		if(dialog == DIALOG_VERIF_GOOD){
			Bundle autresInfos = new Bundle();
			// The selected spinner position indexes listServices, which holds the subject name and
			// the two ids.
			autresInfos.putString("com.norvora.extras.newRequete.sujet",listServices.get(mSignalerSpinner.getSelectedItemPosition()).nom);
			autresInfos.putInt("com.norvora.extras.newRequete.sqrt_id",listServices.get(mSignalerSpinner.getSelectedItemPosition()).id);
			autresInfos.putInt("com.norvora.extras.newRequete.qrt_id",listServices.get(mSignalerSpinner.getSelectedItemPosition()).qrtid);
			
			// City name and street id are sent only when set, so the "COORD" and "DOMICILE" modes
			// send neither unless a city or street was picked earlier.
			if(!TextUtils.isEmpty(cityName))autresInfos.putString("com.norvora.extras.newRequete.cityName", cityName);
			if(streetId != -1)autresInfos.putInt("com.norvora.extras.newRequete.voieId", streetId);
			// Same position match as the services: the numero spinner items come from mNumeros one
			// for one.
			// A street without numbers has none selected, and none is sent.
			if(mNumeros != null && !mNumeros.isEmpty())autresInfos.putInt("com.norvora.extras.newRequete.voieNumId",mNumeros.get(numero.getSelectedItemPosition()).id);
			autresInfos.putString("com.norvora.extras.newRequete.content", ((EditText)findViewById(R.id.editText1)).getText().toString());
			autresInfos.putString("com.norvora.extras.newRequete.geotype", geoType);
			if(mLocation != null){
				// Latitude goes under geo_x and longitude under geo_y.
				autresInfos.putDouble("com.norvora.extras.newRequete.geo_x", mLocation.getLatitude());
				autresInfos.putDouble("com.norvora.extras.newRequete.geo_y", mLocation.getLongitude());
			}
			if(mSelectedImage != null){
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality of 100 has no effect on the bytes.
				mSelectedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] b = baos.toByteArray();
				autresInfos.putByteArray("com.norvora.extras.newRequete.bytearray", b);
			}
			mRequestManager.addOnRequestFinishedListener(this);
			// The returned id replaces any earlier tracked request, whose result onRequestFinished
			// will then ignore.
			mRequestId = mRequestManager.newRequete(mDemandeurInfo, autresInfos);
			
		}
		else {
			// Shows the dialog for the first failed check; showDialog builds it once and reuses it
			// after that.
			showDialog(dialog);
		}
	
	}

}
