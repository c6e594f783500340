/*
 * Shows one equipment item on a Google map as a downloaded pin, and opens its detail screen when
 * the user taps the pin's info bubble. onCreate reads the title, pin URL and item id from the
 * launching intent, fetches the pin image over HTTP (falling back to a bundled icon), looks up the
 * item's coordinates and address in the content provider, and adds one marker to a custom overlay.
 * The overlay's tap, draw and touch handlers share selectedLocation and infoWindowRect: a tap
 * selects the marker, the next draw lays out the bubble, and a finger lift inside that bubble
 * launches the detail screen. A login dialog sends a request through the request manager, and the
 * callback is matched to it by request id.
 */
package com.norvora.corbeil;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.foxykeep.datadroid.service.WorkerService;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.data.provider.ldeContent;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;

import greendroid.app.GDMapActivity;
import greendroid.widget.GDActionBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public class CarteOneEquipActivity extends GDMapActivity implements
		ldeRequestManager.OnRequestFinishedListener {
	/**
	 * Holds the password typed in the login dialog until the login callback succeeds and copies it
	 * into the memory provider's user.
	 */
	String password;
	Cursor mMentionCursor;
	private Display display;
	private float mWidth;
	/**
	 * Static, so it is shared by every instance; its width and height size the drawn marker, the
	 * tap hit box and the bubble's vertical offset.
	 */
	private static Bitmap mBitmap;
	/**
	 * Screen-space bounds of the info bubble from the last draw, or null when no bubble is shown;
	 * onTouchEvent tests finger lifts against it.
	 */
	RectF infoWindowRect = null;
	private String mMentionContent;

	/**
	 * Marker chosen by the last tap, or null; the bubble is drawn only while it is set.
	 */
	private Item selectedLocation;
	private MemoryProvider mMemory;
	private ldeRequestManager mRequestManager;
	/**
	 * Id of the pending login request; -1 means none, so callbacks for other requests are ignored.
	 */
	private int mRequestId = -1;
	/**
	 * Kept so the overlay's touch handler can forward the pin URL and item id to the detail
	 * screen.
	 */
	private Intent mIntent;

	private static final int DIALOG_CONNEXION = 1;
	private static final int DIALOG_DECONNEXION = 2;

	private static final int TEXT_OFFSET_X = 10;
	private static final int TEXT_OFFSET_Y = 25;

	private Paint innerPaint, titlePaint, subTitlePaint;

	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_PIN_URL = "extra_pin_url";
	public static final String EXTRA_FATHER_ID = "extra_father_id";

	/**
	 * Returns false when there is no active network; otherwise reports whether that network is
	 * connected or connecting.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();

		if (nInfo == null) {
			return false;
		} else {
			return nInfo.isConnectedOrConnecting();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must be requested before any content view is set, which is why it comes ahead of
		// setActionBarContentView.
		Boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getGDActionBar().setVisibility(View.GONE);

		if (customTitleSupported) {
			// Inflates the custom title layout, which is what lets findViewById find the title
			// TextView just below.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.title);
		}

		Intent intent = getIntent();
		mIntent = getIntent();

		TextView myTitleText = (TextView) findViewById(R.id.titre);

		if (myTitleText != null) {
			myTitleText.setText(intent.getStringExtra(EXTRA_TITLE));
		}

		setActionBarContentView(R.layout.map);

		display = getWindowManager().getDefaultDisplay();
		// Bundled indicator icon assigned first, so mBitmap holds an image before the download is
		// attempted.
		mBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_maps_indicator_current_position);
		MapView mapView = (MapView) findViewById(R.id.mapview);

		mapView.setBuiltInZoomControls(true);

		String pinUrl = intent.getStringExtra(EXTRA_PIN_URL);
		// -1 marks a missing item id; such a launch is closed further down.
		int father_id = intent.getIntExtra(EXTRA_FATHER_ID, -1);
		// As on the home screen, the pin is downloaded on this thread; a map screen that the system
		// restores first in a new process has not had the home screen lift the network check.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy()).permitNetwork().build());
		try {
			// Any failure, including a response that decodes to no image, falls back to the
			// bundled icon so the overlay always has a marker bitmap.
			mBitmap = drawable_from_url(pinUrl);
			Log.i("log Carte", "1");
		} catch (MalformedURLException e) {
			Log.i("log Carte", "error 1");
			e.printStackTrace();
			mBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_maps_indicator_current_position);
		} catch (IOException e) {
			Log.i("log Carte", "error 2");
			e.printStackTrace();
			mBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_maps_indicator_current_position);
		}
		if (father_id == -1) {
			finish();
			return;
		}
		BasicItemizedOverlay itemizedOverlay = new BasicItemizedOverlay(
				new BitmapDrawable(mBitmap), this, display.getWidth());

		// Looks up the single equipment row whose item_id matches the id from the intent; the
		// first row supplies position and address.
		Cursor mInfoItem = managedQuery(
				ldeContent.EquipementDao.CONTENT_URI,
				ldeContent.EquipementDao.CONTENT_PROJECTION, "item_id = ? ",
				new String[] { String.valueOf(father_id) }, null);
		mInfoItem.moveToFirst();

		// Coordinates are stored in degrees but GeoPoint takes microdegrees, e.g. latitude 48.85
		// becomes 48850000. The snippet joins number, street and city with spaces, and an address
		// number of "-1" becomes an empty string, giving " Rue X 75000".
		itemizedOverlay.addOverlay(new Item(new GeoPoint(
				(int) (mInfoItem.getDouble(ldeContent.EquipementDao.CONTENT_LATITUDE_COLUMN) * 1E6), (int) (mInfoItem
						.getDouble(ldeContent.EquipementDao.CONTENT_LONGITUDE_COLUMN) * 1E6)), String.valueOf(intent
				.getStringExtra(EXTRA_TITLE)), (mInfoItem.getString(ldeContent.EquipementDao.CONTENT_ADDR_NUMBER_COLUMN)
				.equalsIgnoreCase("-1") ? "" : mInfoItem.getString(ldeContent.EquipementDao.CONTENT_ADDR_NUMBER_COLUMN)) + " "
				+ mInfoItem.getString(ldeContent.EquipementDao.CONTENT_ADDR_STREET_COLUMN) + " " + mInfoItem.getInt(ldeContent.EquipementDao.CONTENT_ADDR_CITY_COLUMN), String
				.valueOf(mInfoItem.getString(ldeContent.EquipementDao.CONTENT_ITEM_ID_COLUMN))));

		mapView.getController().setZoom(14);
		// With one marker, the overlay's center is that marker's point.
		mapView.getController().setCenter(itemizedOverlay.getCenter());

		mapView.getOverlays().add(itemizedOverlay);

		// Animates to the first marker so it ends up centred even after the zoom change.
		if (itemizedOverlay.size() > 0)
			mapView.getController().animateTo(
					itemizedOverlay.getItem(0).getPoint());

		mRequestManager = ldeRequestManager.from(this);
		mMemory = MemoryProvider.getInstance();

	}

	/**
	 * Sends a browser-style User-agent header, decodes the whole response body into a bitmap, then
	 * closes the stream and the connection before checking the result.
	 */
	private Bitmap drawable_from_url(String url)
			throws MalformedURLException, IOException {
		HttpURLConnection connection;
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestProperty("User-agent", "Mozilla/4.0");

		connection.connect();
		InputStream input = connection.getInputStream();

		Bitmap bitmap = BitmapFactory.decodeStream(input);
		input.close();
		connection.disconnect();
		// decodeStream gives null for content that is no image: that fails as a download does.
		if (bitmap == null) {
			throw new IOException("No image at " + url);
		}
		return bitmap;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public GDActionBar getGDActionBar() {
		return super.getGDActionBar();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onRequestFinished(int requestId, int responseCode,
			Bundle payload) {

		// Only the response to this screen's own login is handled; the id is cleared and the
		// listener removed so later responses are not processed twice.
		if (requestId == mRequestId) {
			mRequestId = -1;
			mRequestManager.removeOnRequestFinishedListener(this);

			if (responseCode != WorkerService.ERROR_CODE) {

				// A login error carried in the payload is shown as is; a login or logout key marks
				// success.
				if (payload.containsKey("com.norvora.extras.loginError")) {
					Toast.makeText(
							this,
							payload.getString("com.norvora.extras.loginError"),
							Toast.LENGTH_SHORT).show();
				}

				else if (payload
						.containsKey("com.norvora.extras.login")) {
					mMemory.user.password = password;

					Toast.makeText(this, getString(R.string.toast_connexion_succes),
							Toast.LENGTH_SHORT).show();

				}

				else if (payload
						.containsKey("com.norvora.extras.logout")) {

					Toast.makeText(this, getString(R.string.toast_deconnexion_succes), Toast.LENGTH_SHORT)
							.show();

				}
			}
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// The disconnect id opens the account screen instead of building a dialog, then defers to
		// the default implementation.
		if (id == DIALOG_DECONNEXION) {
			Intent intent = new Intent(this, CompteActivity.class);
			startActivity(intent);
			dialog = super.onCreateDialog(id);

		}

		else if (id == DIALOG_CONNEXION) {

			// Login dialog: button1 cancels, button2 sends the login, button3 opens the account
			// screen.
			dialog = new Dialog(this);

			dialog.setContentView(R.layout.login);
			dialog.setTitle(R.string.dialog_title_connexion);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			final Dialog d = dialog;

			dialog.findViewById(R.id.button1).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							d.dismiss();
						}

					});
			dialog.findViewById(R.id.button2).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							// The password is saved before the request is sent because the
							// callback copies it into the user only on success.
							password = ((EditText) d
									.findViewById(R.id.editText2)).getText()
									.toString();
							// Registered before login is called so the result, whenever it
							// arrives, reaches onRequestFinished.
							mRequestManager
									.addOnRequestFinishedListener(CarteOneEquipActivity.this);
							mRequestId = mRequestManager
									.login(((EditText) d
											.findViewById(R.id.editText1))
											.getText().toString(),
											((EditText) d
													.findViewById(R.id.editText2))
													.getText().toString(),
											"1.0", WSConfig.CITY_ID);
							d.dismiss();
						}

					});
			dialog.findViewById(R.id.button3).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							d.dismiss();
							Intent intent = new Intent(
									CarteOneEquipActivity.this,
									CompteActivity.class);
							startActivity(intent);
						}

					});
		}

		else {
			dialog = super.onCreateDialog(id);
		}

		return dialog;

	}

	/**
	 * Keeps its own list of items and does its own drawing and hit testing with mBitmap instead of
	 * the marker passed to the constructor.
	 */
	private class BasicItemizedOverlay extends ItemizedOverlay<OverlayItem> {

		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

		public BasicItemizedOverlay(Drawable defaultMarker, Context context,
				int width) {
			super(boundCenterBottom(defaultMarker));
		}

		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);
			// populate must run after each change to the list so ItemizedOverlay rebuilds its
			// items through createItem and size.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return (mOverlays.get(i));
		}

		@Override
		public int size() {
			return mOverlays.size();
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {

			// Returns true only when a marker was hit, so taps elsewhere go on to other overlays
			// and the map.
			boolean result = true;

			// Détection d'un touché sur un marqué sur la map

			boolean isRemovePriorPopup = selectedLocation != null;

			selectedLocation = (Item) getHitMapLocation(mapView, p);
			// Redraws both when a new marker is picked and when an earlier selection is being
			// cleared, so a stale bubble disappears.
			if (isRemovePriorPopup || selectedLocation != null) {

				if (selectedLocation != null)
					mapView.getController().animateTo(selectedLocation.getPoint());

				mapView.invalidate();

			}

			if (selectedLocation == null) {
				result = false;
			}

			return (result);
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {

			// Markers are drawn here rather than by super.draw, so they sit centred on their
			// point; the bubble is drawn after them to stay on top.
			drawMapLocations(canvas, mapView, false);
			drawInfoWindow(canvas, mapView, false);
		}

		// Touché d'un objet sur la map
		private OverlayItem getHitMapLocation(MapView mapView, GeoPoint tapPoint) {

			// Objet MapLocation touché
			OverlayItem hitMapLocation = null;

			// Initialisation d'un objet d'interception
			RectF hitTestRecr = new RectF();

			// Objet de Géolocalisation dans l'espace écran
			Point scrPoint = new Point();

			// scrPoint is reused: each pass first projects the item, builds the box from it, then
			// overwrites it with the tap position for the test.
			Iterator<OverlayItem> iterator = mOverlays.iterator();

			OverlayItem item;

			// Pour chaque objet enregistré
			while (iterator.hasNext()) {

				item = iterator.next();

				// Récupération de la projection en cours
				mapView.getProjection().toPixels(item.getPoint(), scrPoint);

				// C'est l'emplacement de la géolocalisation
				hitTestRecr.set(-mBitmap.getWidth() / 2, -mBitmap.getHeight()
						/ 2, mBitmap.getWidth() / 2, mBitmap.getHeight() / 2);

				hitTestRecr.offset(scrPoint.x, scrPoint.y);

				mapView.getProjection().toPixels(tapPoint, scrPoint);

				// L'item a été touché
				if (hitTestRecr.contains(scrPoint.x, scrPoint.y)) {
					hitMapLocation = item;
					break;
				}
			}
			// Résultat de l'item touché, si aucun item null
			return hitMapLocation;
		}

		// Demande de dessin des objets
		private void drawMapLocations(Canvas canvas, MapView mapView,
				boolean shadow) {
			Iterator<OverlayItem> iterator = mOverlays.iterator();
			OverlayItem item;

			// Objet de géolocalisation en coordonnées écran
			Point scrPoint = new Point();
			while (iterator.hasNext()) {

				item = iterator.next();

				// Récupération de la projection en cours
				mapView.getProjection().toPixels(item.getPoint(), scrPoint);

				// C'est l'emplacement de la géolocalisation

				canvas.drawBitmap(mBitmap,
						scrPoint.x - (mBitmap.getWidth() / 2),
						scrPoint.y - (mBitmap.getHeight() / 2), null);

			}

		}

		// Dessiner la bulle d'informations associée à l'objet touché
		private void drawInfoWindow(Canvas canvas, MapView mapView,
				boolean shadow) {

			infoWindowRect = null;
			// Si un objet a été touché
			if (selectedLocation != null) {
				// The bubble width follows the text, so it is measured on every draw of a selected
				// marker.
				initWidth();
				// Point de géolocalisation
				Point selDestinationOffset = new Point();

				mapView.getProjection().toPixels(selectedLocation.getPoint(),
						selDestinationOffset);

				// On dessine la bulle d'informations

				// Taille de la bulle

				int INFO_WINDOW_WIDTH = (int) mWidth;
				int INFO_WINDOW_HEIGHT = 70;

				// Initialisation de l'objet retangle en fonction des
				// constantes largeur et hauteur
				infoWindowRect = new RectF(0, 0, INFO_WINDOW_WIDTH,
						INFO_WINDOW_HEIGHT);

				// On positionne l'objet graphique centré horizontalement sur
				// le point, et au-dessus
				int infoWindowOffsetX = selDestinationOffset.x
						- INFO_WINDOW_WIDTH / 2;

				// Lifted by the bubble height plus the full marker height. With a point at
				// (200,300), width 180 and a 32 px marker, the bubble spans x 110..290 and y
				// 198..268.
				int infoWindowOffsetY = selDestinationOffset.y
						- INFO_WINDOW_HEIGHT - mBitmap.getHeight();

				infoWindowRect.offset(infoWindowOffsetX, infoWindowOffsetY);

				// Dessin avec un rayon de 5
				canvas.drawRoundRect(infoWindowRect, 5, 5, getInnerPaint());

				// Texte du titre
				canvas.drawText(selectedLocation.getTitle(), infoWindowOffsetX
						+ TEXT_OFFSET_X, infoWindowOffsetY + TEXT_OFFSET_Y,
						getTitlePaint());

				// Décalage plus bas pour le texte descriptif
				canvas.drawText(selectedLocation.getSnippet(), infoWindowOffsetX
						+ TEXT_OFFSET_X, infoWindowOffsetY + TEXT_OFFSET_Y
						+ getTitlePaint().getTextSize() + 5, getSubTitlePaint());

				// Dessin de la flèche "pointant" vers le point
				// On initialise le tableau de couleurs, afin que la base du
				// triangle soit noire (surface attache info windows)
				int[] colors = new int[] { Color.BLACK, Color.BLACK,
						Color.BLACK, 0x77000000, 0x77000000, 0x77000000 };

				// Et les coordonnées des sommets
				float[] verts = new float[] {
						infoWindowOffsetX + (INFO_WINDOW_WIDTH / 2),
						infoWindowOffsetY + INFO_WINDOW_HEIGHT + 10,
						infoWindowOffsetX + (INFO_WINDOW_WIDTH / 2) - 10,
						infoWindowOffsetY + INFO_WINDOW_HEIGHT,
						infoWindowOffsetX + (INFO_WINDOW_WIDTH / 2) + 10,
						infoWindowOffsetY + INFO_WINDOW_HEIGHT };

				canvas.drawVertices(Canvas.VertexMode.TRIANGLES, verts.length,
						verts, 0, null, 0, colors, 0, null, 0, 0,
						getInnerPaint());

			}
		}

		// Ecoute des actions de déclenchement sur la vue
		@Override
		public boolean onTouchEvent(MotionEvent event, MapView mapView) {

			// Only a finger lift inside the bubble drawn last time opens the detail screen;
			// infoWindowRect is null when no bubble is shown.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// L'action à déclencher sur la bulle d'informations...

				if (infoWindowRect != null
						&& infoWindowRect.contains(event.getX(), event.getY())) {
					Log.v("log Carte Father id", "id : "
							+ mIntent.getIntExtra(EXTRA_FATHER_ID, -1));
					// Forwards the selected item's title and id plus this screen's pin URL and
					// item id to the detail screen.
					Intent intent = new Intent(CarteOneEquipActivity.this,
							DetailAdresseActivity.class);
					intent.putExtra(EXTRA_TITLE,
							selectedLocation.getTitle());
					intent.putExtra("extra_item_id",
							selectedLocation.id);
					intent.putExtra(EXTRA_PIN_URL,
							mIntent.getStringExtra(EXTRA_PIN_URL));
					intent.putExtra(EXTRA_FATHER_ID,
							mIntent.getIntExtra(EXTRA_FATHER_ID, -1));
					CarteOneEquipActivity.this.startActivity(intent);

				}

			}
			// Always passes the event on so the map still pans and zooms.
			return super.onTouchEvent(event, mapView);
		}

		// Style visuelles
		public Paint getInnerPaint() {
			if (innerPaint == null) {
				innerPaint = new Paint();
				innerPaint.setAntiAlias(true);
				innerPaint.setAlpha(120);
			}
			return innerPaint;
		}

		public Paint getTitlePaint() {
			if (titlePaint == null) {
				titlePaint = new Paint();
				titlePaint.setARGB(200, 255, 255, 255);
				titlePaint.setTextSize(20);
				titlePaint.setFakeBoldText(true);
				titlePaint.setAntiAlias(true);
			}
			return titlePaint;
		}

		public Paint getSubTitlePaint() {
			if (subTitlePaint == null) {
				subTitlePaint = new Paint();
				subTitlePaint.setARGB(200, 255, 255, 255);
				subTitlePaint.setTextSize(16);
				subTitlePaint.setAntiAlias(true);
			}
			return subTitlePaint;
		}

		/**
		 * Sums the per-character widths of title and snippet and keeps the wider plus 20 px, 10 px
		 * of padding each side matching TEXT_OFFSET_X. Widths of 150 and 170 give 190; two empty
		 * strings give 20.
		 */
		public void initWidth() {
			float[] titleFloats = new float[selectedLocation.getTitle().length()];
			getTitlePaint().getTextWidths(selectedLocation.getTitle(), titleFloats);
			float[] subTitleFloats = new float[selectedLocation.getSnippet().length()];
			getSubTitlePaint().getTextWidths(selectedLocation.getSnippet(),
					subTitleFloats);
			float cpt1 = 0, cpt2 = 0;
			int i;
			for (i = 0; i < titleFloats.length; i++)
				cpt1 = cpt1 + titleFloats[i];

			for (i = 0; i < subTitleFloats.length; i++)
				cpt2 = cpt2 + subTitleFloats[i];

			mWidth = Math.max(cpt1, cpt2) + 20;
		}
	}

	/**
	 * Adds the equipment's item_id string to the point, title and snippet, so a tap on the bubble
	 * can pass it on.
	 */
	public class Item extends OverlayItem {
		public String id;

		public Item(GeoPoint point, String title, String snippet, String id) {
			this(point, title, snippet);
			this.id = id;
		}

		public Item(GeoPoint point, String title, String snippet) {
			super(point, title, snippet);
		}

	}

}
