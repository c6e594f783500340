/*
 * Screen for sending a short report: the user picks a subject from a list of services loaded from
 * the server, types a message and, if no user is stored in MemoryProvider, fills in requester
 * details through CompteActivity. onCreate starts the service-list request, and onRequestFinished
 * fills the spinner from its payload. The send button checks connectivity, then the fields, then
 * starts a second request. That request's result also comes back through onRequestFinished, which
 * shows a success or error dialog. Both requests share mRequestId, so only one is tracked at a
 * time.
 */
package com.norvora.corbeil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.foxykeep.datadroid.service.WorkerService;
import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.data.model.Service;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SignalerLightActivity extends Activity implements
		ldeRequestManager.OnRequestFinishedListener {
	public static final String EXTRA_MATRICULE = "extra_matricule";
	/**
	 * Reports whether a network is connected or connecting; a null active network, as when none is
	 * up, counts as offline.
	 */
	public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        if (nInfo == null) {
            return false;
        } else {
            return nInfo.isConnectedOrConnecting();
        }
    }

	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must come before setContentView, or Android throws; the returned
		// flag decides whether the custom title layout is applied.
		Boolean customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.signalerlight);
		mIntent = getIntent();
		
		if ( customTitleSupported ) {
		    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);                
		}
		
		TextView myTitleText = (TextView) findViewById(R.id.titre);
		
		if ( myTitleText != null ) {
		    myTitleText.setText( mIntent.getStringExtra(EXTRA_TITLE) );
		}
		
		send = (Button) findViewById(R.id.button_send);
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without a network, only an alert is shown and no request is built.
				if (isOnline() == true){
					sendRequest();
				} else {
					new AlertDialog.Builder(SignalerLightActivity.this)
					.setTitle(R.string.app_name)
					.setMessage(R.string.no_network)
					.setNeutralButton(android.R.string.ok, null)
					.create()
					.show();
				}
			}
		});
		
		// The listener is registered before the load starts, so the result of loadService_2
		// reaches onRequestFinished.
		mRequestManager = ldeRequestManager.from(this);
		mMemoryProvider = MemoryProvider.getInstance();
		
		bindViews();
		
		mRequestManager.addOnRequestFinishedListener(this);
		mRequestId = mRequestManager.loadService_2();
	}
	
	/**
	 * Wires the subject spinner and the requester button; which of them is needed depends on
	 * whether a user is already stored in memory.
	 */
	private void bindViews() {
		mSignalerSpinner  = (Spinner) this.findViewById(R.id.signaler_objet);
		
		demandeur = (Button) this.findViewById(R.id.demandeur);
		// A stored user makes the requester form unnecessary, so the button is hidden and a dialog
		// says the stored details will be used.
		if (mMemoryProvider.user != null){
			demandeur.setVisibility(View.GONE);
			new AlertDialog.Builder(SignalerLightActivity.this)
			.setTitle(R.string.text_btn_signaler)
			.setMessage(R.string.dialog_message_user_info_will_be_used)
			.setNeutralButton(android.R.string.ok, null)
			.create()
			.show();
		} else {
			demandeur.setVisibility(View.VISIBLE);
		}
		demandeur.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SignalerLightActivity.this, CompteActivity.class);
				// The extra tells CompteActivity that it is opened to pick requester details for a
				// report; the answer comes back in onActivityResult under
				// REQUEST_CODE_PICK_USER_INFO.
				intent.putExtra(EXTRA_TYPE_SIGNALER, true);
				startActivityForResult(intent, REQUEST_CODE_PICK_USER_INFO);
			}
		});
	}
	
	private static final int REQUEST_CODE_TAKE_PICTURE = 10;
	private static final int REQUEST_CODE_PICK_PICTURE = 11;
	private static final int REQUEST_CODE_PICK_CITY = 12;
	private static final int REQUEST_CODE_PICK_STREET = 13;
	private static final int REQUEST_CODE_PICK_USER_INFO = 14;
	public static final String EXTRA_NOM_VILLE = "extra_nom_ville";
	public static final String EXTRA_CITY_CODE_POSTAL = "extra_city_cp";
	public static final String EXTRA_INSEE_VILLE = "extra_city_insee";
	public static final String EXTRA_CITY_ID = "extra_city_id";
	public static final String EXTRA_STREET_ID = "extra_streetId";
	public static final String EXTRA_NOM_RUE = "extra_nom_rue";
	protected static final String EXTRA_TYPE_SIGNALER = "extra_type_signaler";

	/**
	 * Dialog ids are passed to showDialog and built in onCreateDialog; FieldVerification also
	 * returns one of them, with DIALOG_VERIF_GOOD meaning every check passed.
	 */
	private static final int DIALOG_UNABLE_TO_DETERMINE_LOCATION = 1;
	private static final int DIALOG_NEED_OBJECT = 2;
	private static final int DIALOG_NEED_MESSAGE = 3;
	private static final int DIALOG_NEED_USER_INFO = 4;
	private static final int DIALOG_NEED_LOCATION = 5;
	private static final int DIALOG_VERIF_GOOD = 6;
	private static final int DIALOG_NEW_REQUEST_OK = 7;
	private static final int DIALOG_NEW_REQUEST_KO = 8;

	private String cityInsee;

	private String matricule;

	private Spinner numero;
	private Spinner mSignalerSpinner; 
	
	/**
	 * Requester details copied from CompteActivity's result; null until the user picks them, and
	 * passed as-is to newSimpleRequete.
	 */
	private Bundle mDemandeurInfo;
	public static final String EXTRA_TITLE = null;
	private Intent mIntent;
	
	private Bitmap mSelectedImage;
	private Address mAddress;
	private MemoryProvider mMemoryProvider;
	private ldeRequestManager mRequestManager;
	/**
	 * Id of the request being tracked, or -1 when none is pending; onResume, onDestroy and
	 * onRequestFinished all test against -1.
	 */
	private int mRequestId = -1;

	private Button rue;
	private Button ville;
	private Button demandeur;
	public Button send = null;
	
	/**
	 * -1 and the empty string mean no street and no city; sendRequest adds them to the payload
	 * only when they differ from these values.
	 */
	private int streetId = -1;
	private String cityName = "";
	private String geoType;
	
	/**
	 * Services in the same order as the spinner entries, so a spinner position is used directly as
	 * an index into this list.
	 */
	private ArrayList<Service> listServices;

	/**
	 * Builds the managed dialog for each id; Android caches the dialog per id after the first
	 * showDialog, so this runs once per id. Unlisted ids fall through to the default
	 * implementation.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_NEED_OBJECT:
			dialog = new AlertDialog.Builder(SignalerLightActivity.this)
					.setTitle(R.string.text_btn_signaler)
					.setMessage(R.string.dialog_need_object)
					.setNeutralButton(android.R.string.ok, null).create();
			break;
		case DIALOG_NEED_MESSAGE:
			dialog = new AlertDialog.Builder(SignalerLightActivity.this)
					.setTitle(R.string.text_btn_signaler)
					.setMessage(R.string.dialog_need_message)
					.setNeutralButton(android.R.string.ok, null).create();
			break;
		case DIALOG_NEED_USER_INFO:
			dialog = new AlertDialog.Builder(SignalerLightActivity.this)
					.setTitle(R.string.text_btn_signaler)
					.setMessage(R.string.dialog_need_user_info)
					.setNeutralButton(android.R.string.ok, null).create();
			break;
		case DIALOG_NEW_REQUEST_OK:
			// The success dialog cannot be cancelled, so the only way out is OK, which closes the
			// screen after a successful send.
			dialog = new AlertDialog.Builder(SignalerLightActivity.this)
					.setTitle(R.string.text_btn_signaler)
					.setMessage(R.string.dialog_new_request_sucess)
					.setCancelable(false)
					.setNeutralButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									SignalerLightActivity.this.finish();
								}
							}).create();
			break;
		case DIALOG_NEW_REQUEST_KO:
			dialog = new AlertDialog.Builder(SignalerLightActivity.this)
					.setTitle(R.string.text_btn_signaler)
					.setMessage(R.string.dialog_new_request_error)
					.setNeutralButton(android.R.string.ok, null).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	private void getLocation() {
		LocationManager lManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		List<String> providers = lManager.getAllProviders();
		Location bestLocation = null;
		long bestTime = 0;
		float bestAccuracy = 0;

		for (String provider : providers) {
			Location location = lManager.getLastKnownLocation(provider);
			if (location != null) {

				if (bestLocation == null) {
					// Choisir cette position si il on est null
					bestLocation = location;
					bestTime = location.getTime();
					bestAccuracy = location.getAccuracy();
				} else {
					float accuracy = location.getAccuracy();
					long time = location.getTime();

					if (accuracy < bestAccuracy) {
						// le signal est plus précis, on le prend
						bestLocation = location;
						bestAccuracy = accuracy;
						bestTime = time;
					} else if (bestAccuracy == Float.MAX_VALUE
							&& time > bestTime) {
						bestLocation = location;
						bestTime = time;
					}
				}
			}
		}

		if (bestLocation != null) {
			Geocoder geocoder = new Geocoder(this);
			try {
				List<Address> addresses = geocoder.getFromLocation(
						bestLocation.getLatitude(), bestLocation.getLongitude(),
						1);
				if (addresses != null && addresses.size() > 0) {
					mAddress = addresses.get(0);

					StringBuilder builder = new StringBuilder();
			
					if (mAddress.getMaxAddressLineIndex() != -1) {
						builder.append(mAddress.getAddressLine(0)).append(" ");
					}
					builder.append(mAddress.getPostalCode()).append(" ");
					builder.append(mAddress.getLocality());
				}
			} catch (IOException e) {
				e.printStackTrace();
				showDialog(DIALOG_UNABLE_TO_DETERMINE_LOCATION);
			}
		} else {
			showDialog(DIALOG_UNABLE_TO_DETERMINE_LOCATION);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_CODE_TAKE_PICTURE) {
			mSelectedImage = (Bitmap) data.getExtras().get("data");

		} else {
			if (requestCode == REQUEST_CODE_PICK_USER_INFO) {
				if (resultCode == RESULT_OK) {
					// Only a result carrying the civilite extra counts as a valid requester; all
					// extras are copied, and the button label becomes first name, a space, then
					// last name.
					if (data.hasExtra("com.norvora.extras.createAccount.civilite")){
						mDemandeurInfo = new Bundle();
						mDemandeurInfo.putAll(data.getExtras());
						demandeur.setText(new StringBuilder().append(mDemandeurInfo.getString("com.norvora.extras.createAccount.firstname")).append(" ").append(mDemandeurInfo.getString("com.norvora.extras.createAccount.name")).toString());
					} else {
						new AlertDialog.Builder(this)
						.setTitle(android.R.string.dialog_alert_title)
						.setMessage(R.string.dialog_alert_message_pick_user_info)
						.setNeutralButton(android.R.string.ok, null).create().show();
					}
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers the listener only while the tracked request is still running, so a result
		// that arrives later still updates this screen.
		if (mRequestId != -1 && mRequestManager.isRequestInProgress(mRequestId)) {
			mRequestManager.addOnRequestFinishedListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener while a request is still tracked; once a request has finished,
		// onRequestFinished has already removed it.
		if (mRequestId != -1) {
			mRequestManager.removeOnRequestFinishedListener(this);
		}
	}
	
	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// Results of other requests are ignored. Clearing mRequestId and removing the listener
		// makes each tracked request handled once.
		if (requestId == mRequestId) {
			mRequestId = -1;
			mRequestManager.removeOnRequestFinishedListener(this);
			if (resultCode != WorkerService.ERROR_CODE){
				// The payload key tells which request finished: the service list fills the spinner
				// with service names, while new_request carries the send outcome, missing counting
				// as false.
				if (payload.containsKey("com.norvora.extras.loadService.services")) {
					listServices = payload.getParcelableArrayList("com.norvora.extras.loadService.services");
					ArrayList<String> services = new ArrayList<String>(listServices.size());
					for (Service s : listServices) {
						services.add(s.nom);
					}
					mSignalerSpinner.setAdapter(new ArrayAdapter<String>(this,
							android.R.layout.simple_spinner_dropdown_item, services));					
				} else if (payload.containsKey("com.norvora.extras.new_request")) {
					if (payload.getBoolean("com.norvora.extras.new_request",false)){
						showDialog(DIALOG_NEW_REQUEST_OK);
					}else{
						showDialog(DIALOG_NEW_REQUEST_KO);
					}
				}
			} else {
				// A failed service load or send shows the failure dialog.
				showDialog(DIALOG_NEW_REQUEST_KO);
			}
		}
	}

	/**
	 * Checks run in a fixed order and return the dialog id of the first failure: services not
	 * loaded, then an empty message, then no requester from either memory or CompteActivity. For
	 * example, an empty message with no requester yields DIALOG_NEED_MESSAGE, not
	 * DIALOG_NEED_USER_INFO.
	 */
	private int FieldVerification() {
		if (listServices == null || listServices.size() == 0){
			return DIALOG_NEED_OBJECT;
		}
		if ((TextUtils.isEmpty((((EditText) this.findViewById(R.id.editText1)).getText())))) {
			return DIALOG_NEED_MESSAGE;
		}else{
			if (mMemoryProvider.user == null && mDemandeurInfo == null){
				return DIALOG_NEED_USER_INFO;
			}
		}
		return DIALOG_VERIF_GOOD;
		}
	

		private void sendRequest() {
			int dialog = FieldVerification();
			// The selected spinner position picks the Service whose name, id and qrtid go into the
			// payload; this relies on the spinner adapter being built from listServices in the
			// same order.
			if (dialog == DIALOG_VERIF_GOOD){
					Bundle autresInfos = new Bundle();
					autresInfos.putString("com.norvora.extras.newRequete.sujet", listServices.get(mSignalerSpinner.getSelectedItemPosition()).nom);
					autresInfos.putInt("com.norvora.extras.newRequete.sqrt_id", listServices.get(mSignalerSpinner.getSelectedItemPosition()).id);
					autresInfos.putInt("com.norvora.extras.newRequete.qrt_id", listServices.get(mSignalerSpinner.getSelectedItemPosition()).qrtid);
					if (!TextUtils.isEmpty(cityName)){
						autresInfos.putString("com.norvora.extras.newRequete.cityName", cityName);
					}
					if (streetId != -1){
						autresInfos.putInt("com.norvora.extras.newRequete.voieId", streetId);
					}
					autresInfos.putString("com.norvora.extras.newRequete.content", ((EditText) findViewById(R.id.editText1)).getText().toString());
					if (mSelectedImage != null){
						//convert bitmap to bytearray
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// PNG is lossless, so the quality value of 100 has no effect; the whole
						// image is sent as bytes inside the Bundle.
						mSelectedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
						byte[] data = baos.toByteArray();
						autresInfos.putByteArray("com.norvora.extras.newRequete.bytearray", data);
					}
					// The listener was removed when the service list arrived, so it is added again
					// before the send; the new id replaces mRequestId so the reply is recognised.
					mRequestManager.addOnRequestFinishedListener(this);
					mRequestId = mRequestManager.newSimpleRequete(mDemandeurInfo,autresInfos);
			} else {
				showDialog(dialog);
			}
		}
}
