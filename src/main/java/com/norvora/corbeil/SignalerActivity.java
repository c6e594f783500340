/*
 * Runs a form screen for sending a report: a subject chosen from a service list loaded at start, a
 * message, an optional photo, the requester's details unless a user is already held in
 * MemoryProvider, and a location given by city, street and number, by the device's last known
 * position, or as home. Pickers and the camera or gallery are started with request codes, and
 * their answers come back through onActivityResult. Network work goes through ldeRequestManager
 * and returns in onRequestFinished, which matches results against mRequestId and
 * mServicesRequestId. The send button checks connectivity, runs FieldVerification, then packs
 * every field into a Bundle for newRequete behind a progress dialog; the result closes that dialog
 * and shows a success dialog, whose OK finishes the screen, or a failure dialog.
 */
package com.norvora.corbeil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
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
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.data.model.Numero;
import com.norvora.corbeil.data.model.Service;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both the Play services and the platform location listener interfaces; both declare
 * onLocationChanged(Location), so the one method below serves either source, while the three
 * provider callbacks belong only to the platform interface.
 */
public class SignalerActivity extends Activity implements ldeRequestManager.OnRequestFinishedListener, LocationListener,
        android.location.LocationListener {

    public static final String  EXTRA_TITLE     = null;
    protected static final String EXTRA_TYPE_SIGNALER = "extra_type_signaler";

    /**
     * Ids handed to showDialog and built in onCreateDialog; DIALOG_VERIF_GOOD is never shown and
     * only marks that FieldVerification found every field filled.
     */
    private static final int DIALOG_UNABLE_TO_DETERMINE_LOCATION = 1;
    private static final int DIALOG_NEED_OBJECT = 2;
    private static final int DIALOG_NEED_MESSAGE = 3;
    private static final int DIALOG_NEED_USER_INFO = 4;
    private static final int DIALOG_NEED_LOCATION = 5;
    private static final int DIALOG_VERIF_GOOD = 6;
    private static final int DIALOG_NEW_REQUEST_OK = 7;
    private static final int DIALOG_NEW_REQUEST_KO = 8;
    private static final int DIALOG_CONNEXION = 15;
    private static final int DIALOG_DECONNEXION = 16;

    private Intent              mIntent;

    private ldeRequestManager   mRequestManager;
    private MemoryProvider      mMemoryProvider;
    /**
     * Holds -1 whenever no login, number lookup or send request is awaited.
     */
    private int                 mRequestId      = -1;
    // The service list load is tracked apart, so that a street picked meanwhile does not lose it.
    private int                 mServicesRequestId = -1;

    private Spinner                 mSignalerSpinner;
    private ImageView               mPhoto;
    private Button                  mLocalisation;
    private Button                  demandeur;
    public Button                   send = null;

    /**
     * Copy of the extras returned by the account screen, null until the requester has been picked;
     * sent as the first argument of newRequete.
     */
    private Bundle              mDemandeurInfo;
    private Bitmap              mSelectedImage;

    private RelativeLayout      mLocalisationManuelle;
    private Button              ville, rue;
    private Spinner             numero;
    /**
     * Stays null until a location mode is picked, then holds "ADRESSE", "COORD" or "DOMICILE";
     * FieldVerification refuses to send while it is null.
     */
    private String              geoType;
    private String              streetName = "";
    private String              cityName = "";

    private ArrayList<Service>  listServices;
    /**
     * Null until a number list arrives for the chosen street, and reset to null when another city
     * is picked, so FieldVerification can tell whether an address is complete.
     */
    private ArrayList<Numero>   mNumeros;
    /**
     * Set only by getLocation; the location updates registered in onCreate do not store into it.
     */
    private Location mLocation;
    private Address mAddress;

    public  GoogleMap           googleMap;

    /**
     * Request codes 10 to 14 tell apart the results of the camera, gallery, city, street and
     * account screens in onActivityResult.
     */
    private static final int    REQUEST_CODE_PICK_USER_INFO        = 14;
    public static final String EXTRA_CITY_ID = "extra_city_id";
    public static final String EXTRA_STREET_ID = "extra_streetId";
    public static final String EXTRA_INSEE_VILLE = "extra_city_insee";
    public static final String EXTRA_NOM_VILLE = "extra_nom_ville";
    public static final String EXTRA_CITY_CODE_POSTAL = "extra_city_cp";
    public static final String EXTRA_NOM_RUE  = "extra_nom_rue";
    public static final String EXTRA_MATRICULE ="extra_matricule";

    private static final int    REQUEST_CODE_PICK_CITY      = 12;
    private static final int    REQUEST_CODE_PICK_STREET    = 13;

    private int                 streetId                    = -1;
    private String              matricule;
    private String              cityInsee;
    /**
     * Target for the longer side of a picked gallery image, used to choose the decode sample size
     * in getThumbnail.
     */
    private static final int 	THUMBNAIL_SIZE = 512;
    private static final int    REQUEST_CODE_PICK_PICTURE   = 11;
    private static final int    REQUEST_CODE_TAKE_PICTURE   = 10;

    private Bitmap              mSendImage;
    private String              mMentionContent;
    private MemoryProvider      mMemory;
    String password;
    Cursor mMentionCursor;

    public boolean isOnline() 
    {
        // Reports false when no network is active at all and true while a connection is still
        // being set up, so a send may start on a link that then fails.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        if (nInfo == null)
        {
            return false;
        } 
        else
        {
            return nInfo.isConnectedOrConnecting();
        }
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The custom title feature has to be requested before setContentView, otherwise the window
        // rejects it.
        Boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.signaler);

        mIntent = getIntent();

        if (customTitleSupported)
        {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

        }
        ((RelativeLayout) findViewById(R.id.bar)).setBackgroundResource(R.color.bar_6);
        TextView myTitleText = (TextView) findViewById(R.id.titre);
        if (myTitleText != null)
        {
            myTitleText.setText(mIntent.getStringExtra(EXTRA_TITLE));
        }

        send = (Button) findViewById(R.id.button_send);
        send.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Without a network the form is left as it is and only an alert is shown; nothing
                // is checked or sent.
                if(isOnline())
                {
                    sendRequest();
                }

                else
                {
                    new AlertDialog.Builder(SignalerActivity.this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.no_network)
                    .setNeutralButton(android.R.string.ok, null)
                    .create()
                    .show();
                }
            }
        });

        // The listener is registered before loadService_2 starts, so the service list result
        // cannot arrive unheard.
        mRequestManager = ldeRequestManager.from(this);
        mMemoryProvider = MemoryProvider.getInstance();

        bindViews();

        mRequestManager.addOnRequestFinishedListener(this);
        // The service list result fills the subject spinner; until it arrives FieldVerification
        // answers DIALOG_NEED_OBJECT.
        mServicesRequestId = mRequestManager.loadService_2();
        mMemory = MemoryProvider.getInstance();


        LocationManager locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // Empty Criteria with enabledOnly set to true returns the best enabled provider, or null
        // when all are off.
        String provider = locationManager.getBestProvider(criteria, true);
        // With every provider disabled there is no best provider, and so nothing to read or follow.
        Location location  = provider == null ? null : locationManager.getLastKnownLocation(provider);
        Log.v("TAG", "loca = " + location);
        if(location != null)
        {

            // onLocationChanged only logs, so this first fix is not kept for sending.
            onLocationChanged(location);
        }

        // Updates are asked for every 20 s with no minimum distance, until onDestroy.
        if (provider != null)
        {
            locationManager.requestLocationUpdates(provider, 20000, 0, this);
        }

    }

    private void bindViews()
    {
        mSignalerSpinner = (Spinner)findViewById(R.id.signaler_objet);

        mLocalisationManuelle = (RelativeLayout)findViewById(R.id.localisation_manuelle);

        mPhoto = (ImageView)findViewById(R.id.photo);
        demandeur= (Button)findViewById(R.id.demandeur);
        // With a user already in memory the requester button is hidden and a notice says that
        // account's details will be used, which also lets FieldVerification pass without
        // mDemandeurInfo.
        if(mMemoryProvider.user != null)
        {
            demandeur.setVisibility(View.GONE);

            new AlertDialog.Builder(SignalerActivity.this)
            .setTitle(R.string.text_btn_signaler)
            .setMessage(R.string.dialog_message_user_info_will_be_used)
            .setNeutralButton(android.R.string.ok, null)
            .create()
            .show();
        }
        else
        {
            demandeur.setVisibility(View.VISIBLE);
        }
        demandeur.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {

                // The account screen answers under REQUEST_CODE_PICK_USER_INFO; onActivityResult
                // accepts that answer only when it carries the civilite extra.
                final Intent intent = new Intent(SignalerActivity.this, CompteActivity.class);
                intent.putExtra(EXTRA_TYPE_SIGNALER, true);
                startActivityForResult(intent, REQUEST_CODE_PICK_USER_INFO);
            }
        });

        mPhoto.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Passing -1 leaves no item preselected; choice 0 opens the camera, any other
                // choice opens the gallery, and both come back through onActivityResult.
                new AlertDialog.Builder(SignalerActivity.this).setSingleChoiceItems(new String[] {"Prendre une photo", "Choisir une photo"},
                        -1, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                        if (which == 0) 
                        {
                            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(takePicture, REQUEST_CODE_TAKE_PICTURE);
                        }
                        else 
                        {
                            Intent pickPicture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPicture, REQUEST_CODE_PICK_PICTURE);
                        }
                        dialog.cancel();
                    }
                }).create().show();
            }
        });

        mLocalisation = (Button)findViewById(R.id.localisation);
        mLocalisation.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The "home" choice is only offered to a logged-in user
                String[] localisations = new String[ mMemoryProvider.user == null ? 2 : 3];
                localisations[0] = "Localisation Manuelle";
                localisations[1] = "Géolocalisation Automatique";
                if(mMemoryProvider.user != null)
                {
                    localisations[2] = "Mon domicile";
                }
                new AlertDialog.Builder(SignalerActivity.this).setSingleChoiceItems(localisations,
                        -1, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                        // Manual mode swaps the location button for the city, street and number
                        // block; the address is then complete only once a number list has loaded.
                        if(which == 0)
                        {
                            geoType = "ADRESSE";
                            mLocalisationManuelle.setVisibility(View.VISIBLE);
                            mLocalisation.setVisibility(View.GONE);

                        }
                        else if(which == 1)
                        {
                            // Automatic mode reads the location at once and writes the found
                            // address onto the button; failure falls back to manual mode through
                            // the location dialog.
                            geoType = "COORD";
                            mLocalisationManuelle.setVisibility(View.GONE);
                            mLocalisation.setVisibility(View.VISIBLE);
                            getLocation();
                        }
                        else
                        {
                            // Home mode changes no views, and FieldVerification asks nothing more
                            // of it.
                            geoType = "DOMICILE";
                        }

                    }
                }).create().show();

            }
        });

        ville = (Button)findViewById(R.id.city);
        rue = (Button)findViewById(R.id.street);
        numero = (Spinner)findViewById(R.id.numero);

        // Street and number stay disabled until a city is picked, because the street search needs
        // cityInsee and the numbers need a street.
        rue.setEnabled(false);
        numero.setEnabled(false);

        ville.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                final Intent intent = new Intent(SignalerActivity.this, SearchVilleActivity.class);
                intent.putExtra(SearchVilleActivity.EXTRA_TYPE_RECHERCHE, SearchVilleActivity.TYPE_VILLE);
                startActivityForResult(intent, REQUEST_CODE_PICK_CITY);
            }
        });

        rue.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                Intent intent = new Intent(SignalerActivity.this, SearchVilleActivity.class);
                intent.putExtra(SearchVilleActivity.EXTRA_TYPE_RECHERCHE, SearchVilleActivity.TYPE_VOIE);
                // The street search is limited to the city found earlier by passing its INSEE
                // code.
                intent.putExtra(EXTRA_INSEE_VILLE, cityInsee);
                startActivityForResult(intent, REQUEST_CODE_PICK_STREET);

            }
        });

    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;

        // Each case builds the dialog for one id; the Android framework calls this on the first
        // showDialog for that id and keeps the result.
        switch (id)
        {
        // Managed dialogs are built once per id and reused afterwards, so getLocation removes this
        // one first: the switch back to manual address entry runs each time it is shown.
        case DIALOG_UNABLE_TO_DETERMINE_LOCATION:
            // Fall back to manual localisation
            geoType = "ADRESSE";
            mLocalisationManuelle.setVisibility(View.VISIBLE);

            mLocalisation.setVisibility(View.GONE);
            AlertDialog.Builder builder;

            builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.dialog_unable_to_determine_location);
            builder.setNeutralButton(android.R.string.ok, null);

            dialog = builder.create();
            break;

        case DIALOG_NEED_OBJECT:
            dialog = new AlertDialog.Builder(this).setTitle(R.string.txt_btn_info)
                    .setMessage(R.string.dialog_need_object)
                    .setNeutralButton(android.R.string.ok, null)
                    .create();
            break;

        case DIALOG_NEED_MESSAGE:
            dialog = new AlertDialog.Builder(this).setTitle(R.string.txt_btn_info)
                    .setMessage(R.string.dialog_need_message)
                    .setNeutralButton(android.R.string.ok, null)
                    .create();
            break;

        case DIALOG_NEED_USER_INFO:
            dialog = new AlertDialog.Builder(this).setTitle(R.string.txt_btn_info)
                    .setMessage(R.string.dialog_need_user_info)
                    .setNeutralButton(android.R.string.ok, null)
                    .create();
            break;

        case DIALOG_NEED_LOCATION:
            dialog = new AlertDialog.Builder(this).setTitle(R.string.txt_btn_info)
                    .setMessage(R.string.dialog_need_location)
                    .setNeutralButton(android.R.string.ok, null)
                    .create();
            break;

        // Not cancelable, so the user has to press OK, which closes the whole screen after a
        // successful send.
        case DIALOG_NEW_REQUEST_OK:
            dialog = new AlertDialog.Builder(this).setTitle(R.string.txt_btn_info)
                    .setMessage(R.string.dialog_new_request_sucess)
                    .setCancelable(false).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    SignalerActivity.this.finish();
                }
            }).create();
            break;

        case DIALOG_NEW_REQUEST_KO:
            dialog = new AlertDialog.Builder(this).setTitle(R.string.txt_btn_info)
                    .setMessage(R.string.dialog_new_request_error)
                    .setNeutralButton(android.R.string.ok, null)
                    .create();
            break;

        // Login dialog laid out from R.layout.login: button1 closes it, button2 starts a login,
        // button3 opens the account screen.
        case DIALOG_CONNEXION:
            dialog = new Dialog(SignalerActivity.this);
            dialog.setContentView(R.layout.login);
            dialog.setTitle(R.string.dialog_title_connexion);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            final Dialog loginDialog = dialog;
            final Button button1 = (Button) dialog.findViewById(R.id.button1);
            button1.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    loginDialog.dismiss();

                }
            });

            Button button2 = (Button) dialog.findViewById(R.id.button2);
            button2.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // The typed password is kept so that, when the login succeeds,
                    // onRequestFinished can store it on the in-memory user.
                    password = ((EditText) loginDialog.findViewById(R.id.editText2)).getText().toString();
                    mRequestManager.addOnRequestFinishedListener(SignalerActivity.this);
                    // Sends editText1 as the login and editText2 as the password, with "1.0" and
                    // WSConfig.CITY_ID; the returned id replaces mRequestId, so any earlier
                    // tracked request is no longer awaited.
                    mRequestId = mRequestManager.login(((EditText) loginDialog.findViewById(R.id.editText1)).getText().toString(), ((EditText) loginDialog.findViewById(R.id.editText2)).getText().toString(), "1.0", WSConfig.CITY_ID);
                    loginDialog.dismiss();

                }
            });

            Button button3 = (Button) dialog.findViewById(R.id.button3);
            button3.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    loginDialog.dismiss();
                    Intent intent = new Intent(SignalerActivity.this, CompteActivity.class);
                    startActivity(intent);
                }
            });

            break;
        // With no break, starting the account screen falls through into default, and the dialog
        // returned is the one the superclass gives for this id.
        case DIALOG_DECONNEXION:
            Intent intent = new Intent(SignalerActivity.this, CompteActivity.class);
            startActivity(intent);
        default:
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    /**
     * Picks among the last known locations of every provider, enabled or not: the first one found,
     * replaced by any later one with a strictly smaller accuracy radius. Example: network at 50 m
     * then GPS at 10 m gives GPS; a later fix wins on time only when the kept accuracy equals
     * Float.MAX_VALUE. The pick is reverse geocoded to one address whose line, postal code and
     * locality label the location button.
     */
    private void getLocation() 
    {

        removeDialog(DIALOG_UNABLE_TO_DETERMINE_LOCATION);
        // Get the location manager
        LocationManager lManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = lManager.getAllProviders();

        Location bestLocation = null;
        long bestTime = 0;
        float bestAccuracy = 0;

        for (String provider : providers)
        {
            Location location = lManager.getLastKnownLocation(provider);
            Log.v("TAG", "location = " + location);
            if (location != null)
            {
                if (bestLocation == null)
                {
                    bestLocation = location;
                    bestTime = location.getTime();
                    bestAccuracy = location.getAccuracy();
                } 
                else
                {
                    float accuracy = location.getAccuracy();
                    long time = location.getTime();

                    if (accuracy < bestAccuracy)
                    {
                        bestLocation = location;
                        bestAccuracy = accuracy;
                        bestTime = time;
                    }
                    else if (bestAccuracy == Float.MAX_VALUE && time > bestTime)
                    {
                        bestLocation = location;
                        bestTime = time;
                    }
                }
            }
        }

        Log.v("TAG", "location = " + bestLocation);
        if (bestLocation != null)
        {
            // mLocation is kept even when geocoding then finds no address, so coordinates can
            // still be sent.
            mLocation = bestLocation;
            Geocoder geocoder = new Geocoder(SignalerActivity.this);

            try
            {
                Log.v("test", "" + geocoder);

                // Asks for at most one address; an IOException from the geocoder shows the
                // fallback dialog while mLocation stays set.
                List<Address> addresses = geocoder.getFromLocation(bestLocation.getLatitude(), bestLocation.getLongitude(), 1); 

                if(addresses != null && addresses.size() > 0)
                {

                    mAddress = addresses.get(0);

                    StringBuilder builder = new StringBuilder();

                    // An index of -1 means the address has no lines, so only postal code and
                    // locality are written.
                    if (mAddress.getMaxAddressLineIndex() != -1) 
                    {
                        builder.append(mAddress.getAddressLine(0)).append(" ");
                    }
                    builder.append(mAddress.getPostalCode()).append(" "); 
                    builder.append(mAddress.getLocality());

                    mLocalisation.setText(builder.toString());
                }

            } 
            catch (IOException e) 
            {
                e.printStackTrace();
                showDialog(DIALOG_UNABLE_TO_DETERMINE_LOCATION);
            }
        } 

        else
        {
            // No provider had any last known location, so the screen falls back to manual address
            // entry.
            showDialog(DIALOG_UNABLE_TO_DETERMINE_LOCATION);
        }
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Only logs the latitude; the longitude is read and its value dropped, and no field of the
        // activity is changed.
        double coord = location.getLatitude();
        Log.v("TAG", "coord = "+ coord);

        location.getLongitude();

    }

    @Override
    public void onProviderDisabled(String provider) 
    {

    }

    @Override
    public void onProviderEnabled(String provider) 
    {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) 
    {

    }

    /**
     * Decodes a content Uri in two passes over two separate streams: the first reads only the
     * size, the second decodes with a sample size chosen from it. Unknown bounds (-1) give null.
     * Example: a 3000 by 2000 image gives 3000 / 512, which is 5 in int arithmetic, so sample 4
     * and a 750 by 500 bitmap; a side of 512 or less gives ratio 1.0 and sample 1.
     */
    public static Bitmap getThumbnail(Uri uri, ContentResolver contentResolver) throws FileNotFoundException, IOException
    {
        Bitmap thumbnail = null;
        // First pass only reads the image bounds
        InputStream
        input = contentResolver.openInputStream(uri);                
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream( input, null, options );
        input.close();
        if (( options.outWidth == -1) || (options.outHeight == -1))
        {
            return thumbnail;
        }
        int originalSize = ( options.outHeight > options.outWidth) ? options.outHeight : options.outWidth;
        double ratio =  (originalSize > THUMBNAIL_SIZE) ? (originalSize / THUMBNAIL_SIZE) : 1.0;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
        bitmapOptions.inDither = true;
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        input = contentResolver.openInputStream(uri);  
        thumbnail = BitmapFactory.decodeStream( input, null, bitmapOptions);
        input.close();
        return thumbnail;
    }
    /**
     * Rounds the ratio down to a power of two, the step BitmapFactory uses for sampling; 5.9
     * becomes 5, then 4, and any ratio below 1 makes highestOneBit give 0, so 1 is returned.
     */
    private static int getPowerOfTwoForSampleRatio(double ratio)
    {
        int k = Integer.highestOneBit((int)Math.floor(ratio));
        if(k==0)
            return 1;
        else
            return k;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("TAG", "5DATA = " + data);

        // The camera result carries its bitmap under the "data" extra, and that bitmap becomes the
        // image sent.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_TAKE_PICTURE)
        {
            Bundle extras = data.getExtras();
            mSelectedImage = (Bitmap) extras.get("data");
            mPhoto.setImageBitmap(mSelectedImage);
            mPhoto.setImageBitmap((Bitmap) extras.get("data"));
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_PICTURE)
        {
            // If decoding throws, mSelectedImage keeps whatever image it held before this pick.
            Uri imageUri = data.getData();

            try
            {
                mSelectedImage = getThumbnail(imageUri, getContentResolver());
                mPhoto.setImageBitmap(mSelectedImage);
            } 
            catch (FileNotFoundException e) 
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            Log.v("TAG", "3 = " + mSelectedImage);

        }

        else if ((requestCode== REQUEST_CODE_PICK_CITY || requestCode == REQUEST_CODE_PICK_STREET) && resultCode == Activity.RESULT_OK)
        {
            if(data.hasExtra(EXTRA_INSEE_VILLE))
            {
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
            else
            {

                // Street result: the matricule selects the numbers to load, and when they arrive
                // onRequestFinished fills and enables the number spinner.
                streetId = data.getIntExtra(EXTRA_STREET_ID, -1);
                matricule = data.getStringExtra(EXTRA_MATRICULE);
                rue.setText(data.getStringExtra(EXTRA_NOM_RUE));
                streetName = data.getStringExtra(EXTRA_NOM_RUE);
                Log.v("MATRICULE", matricule);
                Log.v("RUE","" + data.getStringExtra(EXTRA_NOM_RUE));
                mRequestManager.addOnRequestFinishedListener(SignalerActivity.this);
                // This lookup replaces mRequestId, so a login or send still awaited is no longer
                // matched when it finishes.
                mRequestId = mRequestManager.getNumeros(matricule);

            }
            Log.v("MSelectedImage3", "yo = " + mSelectedImage);


        }
        else if(requestCode == REQUEST_CODE_PICK_USER_INFO && resultCode == Activity.RESULT_OK)
        {
            // Only an answer carrying the civilite extra counts as requester info; all of its
            // extras are copied and the button shows first name then name.
            if(data.hasExtra("com.norvora.extras.createAccount.civilite"))
            {
                mDemandeurInfo = new Bundle();
                mDemandeurInfo.putAll(data.getExtras());
                demandeur.setText(mDemandeurInfo.getString("com.norvora.extras.createAccount.firstname") + " " + mDemandeurInfo.getString("com.norvora.extras.createAccount.name"));
            }
            else
            {
                new AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.dialog_alert_message_pick_user_info)
                .setNeutralButton(android.R.string.ok, null)
                .create().show();
            }
        }
        Log.v("MSelectedImage4", "yo = " + mSelectedImage);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Adds the listener back only while the tracked request is still running; a finished one
        // needs no listener.
        if ((mRequestId != -1) && mRequestManager.isRequestInProgress(mRequestId))
        {
            mRequestManager.addOnRequestFinishedListener(this);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The listener stays attached while paused, so a result that comes back meanwhile is
        // still handled.
        if (mRequestId != -1 || mServicesRequestId != -1)
        {
            mRequestManager.removeOnRequestFinishedListener(this);
        }
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    /**
     * Clears whichever tracked id matched, removes the listener once neither is awaited, then lets
     * the payload keys decide what arrived: services, numbers, send result, login error, login or
     * logout.
     */
    @Override
    public void onRequestFinished(int requestId, int resultCode, Bundle payload)
    {
        ArrayList<String> services;

        // Besides the service list, only the most recently started request is tracked. Starting
        // another one (numbers, login, send) overwrites mRequestId, so a result for an earlier
        // request is ignored here.
        if (requestId == mRequestId || requestId == mServicesRequestId)
        {
            // Clearing the id first makes a second delivery for the same request fall outside the
            // match above.
            if (requestId == mServicesRequestId) mServicesRequestId = -1; else mRequestId = -1;
            if (mRequestId == -1 && mServicesRequestId == -1) mRequestManager.removeOnRequestFinishedListener(this);
            // A result code of -1 closes the progress dialog of a send and shows the failure dialog.
            if(resultCode != WorkerService.ERROR_CODE)
            {
                if (payload.containsKey("com.norvora.extras.loadService.services"))
                {
                    // Spinner items keep the order of listServices, so sendRequest can use the
                    // selected position as an index into it.
                    listServices = payload.getParcelableArrayList("com.norvora.extras.loadService.services");
                    services = new ArrayList<String>(listServices.size());

                    for(Service s : listServices)
                        services.add(s.nom);

                    mSignalerSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, services));
                }

                else if (payload.containsKey("com.norvora.extras.getNumeros.numeros"))
                {
                    // Each label is the number, followed by " - " and the extension when one is
                    // present. Example: numbers 0, 2 and 4 give labels "2" and "4" and remove the
                    // first entry of mNumeros, keeping positions aligned when the "0" entry comes
                    // first; a lone 0 gives the label "1" and keeps its entry, which sendRequest
                    // sends as "NULL".
                    mNumeros = payload.getParcelableArrayList("com.norvora.extras.getNumeros.numeros");
                    ArrayList<String> numerosString = new ArrayList<String>();
                    StringBuilder value = new StringBuilder();
                    int lengthNum = mNumeros.size();
                    Boolean dropZero= false;
                    for(Numero n : mNumeros)
                    {
                        value.setLength(0);
                        value.append(n.numero);
                        if(!TextUtils.isEmpty(n.extension))
                        {
                            value.append(" - ").append(n.extension);
                        }
                        Log.v("TAG","" + value);
                        Log.v("TAG", "L = " + lengthNum);
                        // Number "0" is shown as "1" when alone, otherwise dropped from the list
                        if(value.toString().equalsIgnoreCase("0"))
                        {
                            // Compares the list size as text, which is the same test as a size of
                            // exactly 1.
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
                        mNumeros.remove(0);
                    }
                    numero.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, numerosString));
                    numero.setEnabled(true);
                }
                else if(payload.containsKey("com.norvora.extras.new_request"))
                {
                    // The boolean under the new_request key decides between the success and
                    // failure dialogs, after the progress dialog from sendRequest is closed.
                    if(payload.getBoolean("com.norvora.extras.new_request", false))
                    {
                        pDialog.dismiss();
                        showDialog(DIALOG_NEW_REQUEST_OK);
                    }
                    else
                    {
                        pDialog.dismiss();
                        showDialog(DIALOG_NEW_REQUEST_KO);
                    }
                }
                else if (payload.containsKey("com.norvora.extras.loginError"))
                {
                    Toast.makeText(SignalerActivity.this, payload.getString("com.norvora.extras.loginError"),Toast.LENGTH_SHORT).show();
                }
                else if (payload.containsKey("com.norvora.extras.login"))
                { 
                    // The password typed in the login dialog is put onto the user held in memory
                    // once the login is confirmed.
                    mMemory.user.password = password;
                    Toast.makeText(SignalerActivity.this, getString(R.string.toast_connexion_succes), Toast.LENGTH_SHORT).show();
                }
                else if (payload.containsKey("com.norvora.extras.logout"))
                {
                    Toast.makeText(SignalerActivity.this, getString(R.string.toast_deconnexion_succes), Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                // An error code for any tracked request, including the service or number load,
                // shows the send failure dialog; pDialog is null until a first send.
                if (pDialog != null) pDialog.dismiss();
                showDialog(DIALOG_NEW_REQUEST_KO);
            }
        }
    }
    /**
     * Set by sendRequest and closed when the send result or an error comes back.
     */
    public ProgressDialog pDialog = null;


    /**
     * Returns the id of the dialog for the first missing field, checked in this order: services
     * loaded, message, requester, location mode, then coordinates for COORD or a number list for
     * ADRESSE. Home mode passes the location checks with nothing more.
     */
    private int FieldVerification()
    {
        if(listServices == null || listServices.size() == 0)
        {
            return DIALOG_NEED_OBJECT;
        }

        else if(TextUtils.isEmpty(((EditText) findViewById(R.id.editText1)).getText()))
        {
            return DIALOG_NEED_MESSAGE;
        }

        else if(mMemoryProvider.user == null && mDemandeurInfo == null)
        {
            return DIALOG_NEED_USER_INFO;
        }

        else if(geoType == null || (geoType.equalsIgnoreCase("COORD") && mLocation == null ))
        {
            return DIALOG_NEED_LOCATION;
        }

        else if(geoType.equalsIgnoreCase("ADRESSE") && mNumeros == null)
        {
            return DIALOG_NEED_LOCATION;
        }

        return DIALOG_VERIF_GOOD;
    }

    private void sendRequest()
    {
        // A failing check only shows its dialog; nothing is started and no progress dialog
        // appears.
        final int dialog = FieldVerification();
        if(dialog == DIALOG_VERIF_GOOD)
        {
            // Indeterminate progress shown until onRequestFinished closes it.
            pDialog = ProgressDialog.show(
                    SignalerActivity.this,  // context
                    "",                         // title
                    "Envoi en cours...",                          // message
                    true);

            final Bundle autresInfos = new Bundle();
            // The spinner position indexes listServices, whose order matches the adapter built in
            // onRequestFinished.
            autresInfos.putString("com.norvora.extras.newRequete.sujet",listServices.get(mSignalerSpinner.getSelectedItemPosition()).nom);
            autresInfos.putInt("com.norvora.extras.newRequete.sqrt_id",listServices.get(mSignalerSpinner.getSelectedItemPosition()).id);
            autresInfos.putInt("com.norvora.extras.newRequete.qrt_id",listServices.get(mSignalerSpinner.getSelectedItemPosition()).qrtid);
            Log.v("SERV_ID", "" + listServices.get(mSignalerSpinner.getSelectedItemPosition()).servid);
            autresInfos.putInt("com.norvora.extras.newRequete.serv_id",listServices.get(mSignalerSpinner.getSelectedItemPosition()).servid);

            if(!TextUtils.isEmpty(cityName))
            {
                autresInfos.putString("com.norvora.extras.newRequete.cityName", cityName);
            }

            // The key named voieId carries the street name, and only once a street has been
            // picked.
            if(streetId != -1)
            {
                autresInfos.putString("com.norvora.extras.newRequete.voieId",streetName);
            }
            // A street without numbers has no selected number to send.
            if(mNumeros != null && !mNumeros.isEmpty())
            {
                // An entry whose number is "0" is sent as the text "NULL" in place of a number.
                if(mNumeros.get(numero.getSelectedItemPosition()).numero.equalsIgnoreCase("0"))
                {
                    autresInfos.putString("com.norvora.extras.newRequete.voieNumId","NULL");
                }
                else
                {
                    autresInfos.putString("com.norvora.extras.newRequete.voieNumId",mNumeros.get(numero.getSelectedItemPosition()).numero);
                }
            }
            autresInfos.putString("com.norvora.extras.newRequete.content",((EditText) findViewById(R.id.editText1)).getText().toString());
            autresInfos.putString("com.norvora.extras.newRequete.geotype", geoType);
            // Coordinates go along whenever getLocation found a position, whatever mode is chosen;
            // geo_x is latitude and geo_y longitude.
            if(mLocation !=  null)
            {
                autresInfos.putDouble("com.norvora.extras.newRequete.geo_x", mLocation.getLatitude());
                autresInfos.putDouble("com.norvora.extras.newRequete.geo_y", mLocation.getLongitude());
            }
            if(mSelectedImage != null)
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();  
                // PNG is lossless, so the quality value of 100 has no effect on the bytes.
                mSelectedImage.compress(Bitmap.CompressFormat.PNG, 100, baos); 
                byte[] data = baos.toByteArray();

                try 
                {
                    baos.close();
                } 
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                autresInfos.putByteArray("com.norvora.extras.newRequete.bytearray", data);
            }
            mRequestManager.addOnRequestFinishedListener(SignalerActivity.this);
            // For a logged-in user mDemandeurInfo is usually still null here, since the requester
            // button is hidden.
            mRequestId = mRequestManager.newRequete(mDemandeurInfo,autresInfos);
        }
        else
        {
            showDialog(dialog);
        }
    }
}
