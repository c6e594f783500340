/*
 * Shows on a map the equipment locations under one parent level, which arrives with a title and a
 * pin image URL in the intent extras. onCreate downloads the pin into the static mBitmap, falling
 * back to a bundled image. For each type-1 child level, it reads the first matching equipment row
 * and adds an Item with point, title, address snippet and item id to the inner overlay. The
 * overlay draws every pin with mBitmap and hit-tests taps against the same bitmap bounds. A tapped
 * Item is kept in selectedLocation and gets an info window whose screen rectangle is stored in
 * infoWindowRect. Releasing a touch inside that rectangle opens DetailAdresseActivity. A login
 * dialog sends a request whose id onRequestFinished matches before reporting the outcome by toast.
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

public class CarteActivity extends GDMapActivity implements
		ldeRequestManager.OnRequestFinishedListener {
	/**
	 * Intent extra keys read in onCreate and reused when forwarding to DetailAdresseActivity,
	 * where EXTRA_FATHER_ID then carries the selected item's id.
	 */
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_FATHER_ID = "extra_father_id";
	public static final String EXTRA_PIN_URL = "extra_pin_url";

	/**
	 * Dialog ids handled by onCreateDialog: 1 builds the login dialog, 2 opens CompteActivity
	 * instead.
	 */
	private static final int DIALOG_CONNEXION = 1;
	private static final int DIALOG_DECONNEXION = 2;
	private static final int TEXT_OFFSET_X = 10; // offset of text from left
	// edge of info window
	private static final int TEXT_OFFSET_Y = 25; // offset of text from
													// top
	// of info window
	Cursor mMentionCursor = null;

	private Display display;
	/**
	 * Info-window width in pixels, recomputed by initWidth on every draw that has a selection.
	 */
	private float mWidth;
	private Intent mIntent;

	private ldeRequestManager mRequestManager;
	/**
	 * Id of the pending request, or -1 when none; onRequestFinished ignores callbacks with any
	 * other id.
	 */
	private int mRequestId = -1;
	private String mMentionContent;
	private MemoryProvider mMemory;

	/**
	 * Pin chosen by the last tap on the overlay, or null; the info window is drawn only while it
	 * is set, and its id feeds the detail screen.
	 */
	private Item selectedLocation;
	/**
	 * Pin image used both for drawing and for the tap hit box, so both stay the same size; being
	 * static, it is shared across instances and overwritten by each onCreate.
	 */
	private static Bitmap mBitmap;
	/**
	 * Screen rectangle of the info window as last drawn; drawInfoWindow resets it to null first,
	 * so touches only hit a window that is currently shown.
	 */
	RectF infoWindowRect = null;

	private Paint innerPaint, titlePaint, subTitlePaint;

	/**
	 * MapActivity requires this; false reports that no route is shown on the map.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	// onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before any content view is set, which is why it comes
		// before setActionBarContentView; the custom title layout is applied only when the feature
		// was granted.
		Boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getGDActionBar().setVisibility(View.GONE);
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.title);
		}
		Intent intent = getIntent();
		mIntent = getIntent();

		// The title view lives in the custom title layout, so it can be absent when that feature
		// was refused.
		TextView myTitleText = (TextView) findViewById(R.id.titre);
		if (myTitleText != null) {
			myTitleText.setText(intent.getStringExtra(EXTRA_TITLE));
		}

		setActionBarContentView(R.layout.map);

		display = getWindowManager().getDefaultDisplay();

		// Bundled indicator image as the starting pin, replaced below when the download succeeds.
		mBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_maps_indicator_current_position);
		MapView mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);

		String Pin_url = intent.getStringExtra(EXTRA_PIN_URL);
		// -1 marks a missing father id.
		int father_id = intent.getIntExtra(EXTRA_FATHER_ID, -1);

		// As on the home screen, the pin is downloaded on this thread; a map screen that the system
		// restores first in a new process has not had the home screen lift the network check.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy()).permitNetwork().build());
		// A malformed or missing URL, or any IOException including a non-image response, falls
		// back to the bundled indicator image.
		try {

			mBitmap = drawable_from_url(Pin_url);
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
		// Without a father id there is no level to show, so the activity is closed.
		if (father_id == -1) {
			finish();
		} 
 
		// The overlay's default marker is the pin image, anchored by its bottom center.
		BasicItemizedOverlay itemizedOverlay = new BasicItemizedOverlay(
				new BitmapDrawable(mBitmap), CarteActivity.this,
				display.getWidth());

		// IL FAUT ICI REQUETTER LES COORDONNEES GEO DES LOCALISATIONS
		Log.i("log Carte", "count = " + father_id);
		Log.i("log Carte", "count = " + Pin_url);
		// Child levels of type 1 under the father; each row's id keys the equipment lookup below
		// and its title becomes the pin title.
		Cursor mLevelCursor = managedQuery(ldeContent.LevelDao.CONTENT_URI,
				new String[] { "father", "id", "title" },
				"type = 1 AND father = ?",
				new String[] { String.valueOf(father_id) }, null);

		int count = mLevelCursor.getCount();
		Log.i("log Carte", "count = " + count);
		if (count > 0) {
			// on fait une boucle, en mettant tous les overlay dans le
			// itemizeoverlay
			for (int i = 0; i < count; i++) {
				mLevelCursor.moveToPosition(i);
				// Only the first equipment row per level is used. Degrees are scaled to integer
				// microdegrees for GeoPoint, e.g. 45.5 becomes 45500000.
				Cursor mInfoItem = managedQuery(
						ldeContent.EquipementDao.CONTENT_URI,
						ldeContent.EquipementDao.CONTENT_PROJECTION,
						"item_id = ? ",
						new String[] { String.valueOf(mLevelCursor
								.getInt(mLevelCursor
										.getColumnIndex("id"))) },
						null);
				if (mInfoItem.getCount() > 0) {
					mInfoItem.moveToFirst();
					// The snippet joins number, street and city with spaces, and a number of "-1"
					// becomes empty: "12", "Main St", 3000 gives "12 Main St 3000", while "-1"
					// gives " Main St 3000".
					itemizedOverlay.addOverlay(new Item(
							new GeoPoint(
									(int) (mInfoItem.getDouble(ldeContent.EquipementDao.CONTENT_LATITUDE_COLUMN) * 1E6),
									(int) (mInfoItem.getDouble(ldeContent.EquipementDao.CONTENT_LONGITUDE_COLUMN) * 1E6)),
							String.valueOf(mLevelCursor.getString(mLevelCursor
									.getColumnIndex("title"))),
							(mInfoItem.getString(ldeContent.EquipementDao.CONTENT_ADDR_NUMBER_COLUMN)
									.equalsIgnoreCase("-1") ? ""
									: mInfoItem.getString(ldeContent.EquipementDao.CONTENT_ADDR_NUMBER_COLUMN))
									+ " "
									+ mInfoItem.getString(ldeContent.EquipementDao.CONTENT_ADDR_STREET_COLUMN)
									+ " "
									+ mInfoItem.getInt(ldeContent.EquipementDao.CONTENT_ADDR_CITY_COLUMN),
							String.valueOf(mInfoItem.getString(ldeContent.EquipementDao.CONTENT_ITEM_ID_COLUMN))));
				} else {
					// One toast per level without equipment, so several can queue up.
					Toast.makeText(CarteActivity.this, "No result",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		Log.i("log Carte", "ENd before bug");

		// Zoom and centre on the overlay first; when at least one pin exists, the map then pans to
		// the first one.
		mapView.getController().setZoom(16);
		mapView.getController().setCenter(itemizedOverlay.getCenter());

		mapView.getOverlays().add(itemizedOverlay);
		if (itemizedOverlay.size() > 0) {
			mapView.getController().animateTo(
					itemizedOverlay.getItem(0).getPoint());
		}

		// Both are used only by the login path, through the dialog and onRequestFinished.
		mRequestManager = ldeRequestManager.from(this);
		mMemory = MemoryProvider.getInstance();
	}

	// download a map icon from his url
	private Bitmap drawable_from_url(String url) throws java.net.MalformedURLException,
			java.io.IOException {
		// Opens an HTTP connection with a browser-style User-agent header, decodes the whole
		// response into a bitmap, then closes the stream and disconnects; a bad URL surfaces as
		// MalformedURLException and network failures as IOException.
		Bitmap bitmap;

		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		connection.setRequestProperty("User-agent", "Mozilla/4.0");

		connection.connect();
		InputStream input = connection.getInputStream();

		bitmap = BitmapFactory.decodeStream(input);
		input.close();
		connection.disconnect();
		// decodeStream gives null for content that is no image: that fails as a download does.
		if (bitmap == null) {
			throw new IOException("No image at " + url);
		}
		return bitmap; 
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
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// Clearing the id and unregistering means later callbacks are ignored until the next login
		// click registers again.
		if (requestId == mRequestId) {
			mRequestId = -1;
			mRequestManager.removeOnRequestFinishedListener(this);
			// Results flagged with ERROR_CODE produce no message.
			if (resultCode != WorkerService.ERROR_CODE) {
				// Payload keys are checked in order, error, then login, then logout, and the first
				// present wins; on login success the password typed in the dialog is copied into
				// the memory provider's user before the toast.
				if (payload
						.containsKey("com.norvora.extras.loginError")) {// erreur
																			// de
					// login
					Toast.makeText(
							this,
							payload.getString("com.norvora.extras.loginError"),
							Toast.LENGTH_SHORT).show();
				} else if (payload
						.containsKey("com.norvora.extras.login")) {// bon
																	// login
					mMemory.user.password = password;
					Toast.makeText(this,
							getString(R.string.toast_connexion_succes),
							Toast.LENGTH_SHORT).show();
				} else if (payload
						.containsKey("com.norvora.extras.logout")) {// bon
																	// logout
					Toast.makeText(this,
							getString(R.string.toast_deconnexion_succes),

							Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	/**
	 * Password typed at the last login click, held until a successful login callback stores it.
	 */
	String password;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == DIALOG_CONNEXION) {
			dialog = new Dialog(this);

			dialog.setContentView(R.layout.login);
			dialog.setTitle(R.string.dialog_title_connexion);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			final Dialog d = dialog;

			// First button only closes the dialog.
			dialog.findViewById(R.id.button1).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							d.dismiss();
						}
					});
			// The listener is registered before login is sent, so the callback cannot be missed;
			// the dialog closes at once and the result arrives later in onRequestFinished.
			dialog.findViewById(R.id.button2).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							password = ((EditText) d
									.findViewById(R.id.editText2)).getText()
									.toString();
							mRequestManager
									.addOnRequestFinishedListener(CarteActivity.this);
							mRequestId = mRequestManager
									.login(((EditText) d
											.findViewById(R.id.editText1))
											.getText().toString(),
											((EditText) d
													.findViewById(R.id.editText2))
													.getText().toString(),
											"1.0",
											WSConfig.CITY_ID);
							d.dismiss();

						}
					});
			// Third button closes the dialog and opens CompteActivity.
			dialog.findViewById(R.id.button3).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							d.dismiss();
							Intent intent = new Intent(CarteActivity.this,
									CompteActivity.class);
							startActivity(intent);

						}
					});
		} else if (id == DIALOG_DECONNEXION) {
			// Opens CompteActivity and returns the default dialog from the superclass.
			Intent intent = new Intent(this, CompteActivity.class);
			startActivity(intent);
			dialog = super.onCreateDialog(id);
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Keeps the pins in mOverlays and draws them itself rather than through the default marker
	 * drawing.
	 */
	private class BasicItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

		public BasicItemizedOverlay(Drawable defaultMarker, Context context,
				int Swidth) {

			super(boundCenterBottom(defaultMarker));
		}

		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);
			// populate must follow each add so ItemizedOverlay re-reads size and createItem.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mOverlays.get(i);
		}

		@Override
		public int size() {
			return mOverlays.size();
		}

		/**
		 * Tapping empty map sets selectedLocation to null; if a window was open, the invalidate
		 * then removes it. Returns true only when a pin was hit. The cast holds because onCreate
		 * adds only Item objects.
		 */
		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			boolean tappedOnMapLoc = false;
			boolean isRemovePriorPopup = selectedLocation != null;

			selectedLocation = (Item) getHitMapLocation(mapView, p);
			tappedOnMapLoc = (selectedLocation != null);

			if (isRemovePriorPopup || tappedOnMapLoc) {
				// Centre la carte sur la location selectionnee
				if (tappedOnMapLoc)
					mapView.getController().animateTo(
							selectedLocation.getPoint());
				mapView.invalidate();
			}
			return tappedOnMapLoc;

		}

		/**
		 * For each pin, builds a box the size of mBitmap centred on the pin's pixel position, then
		 * tests the tap's pixel position against it; the first pin containing the tap wins. With a
		 * 40x60 bitmap and a pin at (100,200), the box spans x 80 to 120 and y 170 to 230.
		 * screenCoords is reused for the tap only after the box is built.
		 */
		private OverlayItem getHitMapLocation(MapView mapView, GeoPoint tapPoint) {
			OverlayItem hitMapLocation = null;
			RectF hitTestRecr = new RectF();

			Point screenCoords = new Point();
			for (OverlayItem testLocation : mOverlays) {

				mapView.getProjection().toPixels(testLocation.getPoint(),
						screenCoords);
				hitTestRecr.set(-mBitmap.getWidth() / 2,
						-mBitmap.getHeight() / 2, mBitmap.getWidth() / 2,
						mBitmap.getHeight() / 2);
				hitTestRecr.offset(screenCoords.x, screenCoords.y);
				mapView.getProjection().toPixels(tapPoint, screenCoords);
				if (hitTestRecr.contains(screenCoords.x, screenCoords.y)) {
					hitMapLocation = testLocation;
					break;
				}
			}
			return hitMapLocation;
		}

		/**
		 * Pins are drawn first so the info window lands on top of them.
		 */
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			drawMapLocations(canvas, mapView, false);
			drawInfoWindow(canvas, mapView, false);
		}

		private void drawMapLocations(Canvas canvas, MapView mapView,
				boolean shadow) {
			Iterator<OverlayItem> iterator = mOverlays.iterator();
			Point screenCoords = new Point();
			while (iterator.hasNext()) {
				OverlayItem location = iterator.next();
				mapView.getProjection().toPixels(location.getPoint(),
						screenCoords);
				// The bitmap is centred on the point, which matches the hit box in
				// getHitMapLocation.
				canvas.drawBitmap(mBitmap, screenCoords.x - mBitmap.getWidth()
						/ 2, screenCoords.y - mBitmap.getHeight() / 2, null);
			}
		}

		private void drawInfoWindow(Canvas canvas, MapView mapView,
				boolean shadow) {
			infoWindowRect = null;
			if (selectedLocation != null) {
				initWidth();
				Point selDestinationOffset = new Point();

				mapView.getProjection().toPixels(selectedLocation.getPoint(),
						selDestinationOffset);

				// Width comes from the text just measured by initWidth; the height is a fixed 70.
				int INFO_WINDOW_WIDTH = (int) mWidth;
				int INFO_WINDOW_HEIGHT = 70;

				infoWindowRect = new RectF(0, 0, INFO_WINDOW_WIDTH,
						INFO_WINDOW_HEIGHT);

				// The window is centred over the pin with its bottom edge one bitmap height above
				// the point: pin (200,300), width 150 and bitmap height 40 give a rectangle from
				// (125,190) to (275,260).
				int infoWindowOffsetX = selDestinationOffset.x
						- INFO_WINDOW_WIDTH / 2;
				int infoWindowOffsetY = selDestinationOffset.y
						- INFO_WINDOW_HEIGHT - mBitmap.getHeight();

				infoWindowRect.offset(infoWindowOffsetX, infoWindowOffsetY);

				canvas.drawRoundRect(infoWindowRect, 5, 5, getInnerPaint());
				// Title baseline sits 10 right and 25 down from the window corner; the snippet
				// baseline is a further title size plus 5 lower, 50 down at size 20.
				canvas.drawText(selectedLocation.getTitle(), infoWindowOffsetX
						+ TEXT_OFFSET_X, infoWindowOffsetY + TEXT_OFFSET_Y,
						getTitlePaint());
				canvas.drawText(selectedLocation.getSnippet(),
						infoWindowOffsetX + TEXT_OFFSET_X, infoWindowOffsetY
								+ TEXT_OFFSET_Y + getTitlePaint().getTextSize()
								+ 5, getSubTitlePaint());

				// Color.BLACK & 0x77000000 keeps only a partial alpha, giving semi-transparent
				// black for three of the six color entries.
				int[] verticesColors = new int[] { Color.BLACK, Color.BLACK,
						Color.BLACK, Color.BLACK & 0x77000000,
						Color.BLACK & 0x77000000, Color.BLACK & 0x77000000 };

				// Six floats form one triangle, a pointer under the window: its tip lies 10 px
				// below the bottom centre and its 20 px base lies on the bottom edge.
				float[] verts = new float[] {
						INFO_WINDOW_WIDTH / 2 + infoWindowOffsetX,
						infoWindowOffsetY + INFO_WINDOW_HEIGHT + 10,
						INFO_WINDOW_WIDTH / 2 + infoWindowOffsetX - 10,
						infoWindowOffsetY + INFO_WINDOW_HEIGHT,
						INFO_WINDOW_WIDTH / 2 + infoWindowOffsetX + 10,
						infoWindowOffsetY + INFO_WINDOW_HEIGHT };

				canvas.drawVertices(Canvas.VertexMode.TRIANGLES, verts.length, verts,
						0, null, 0, verticesColors, 0, null, 0, 0,
						getInnerPaint());
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event, final MapView mapView) {
			// Only a finger lift inside the window as last drawn opens the details; every event
			// still goes on to the superclass.
			if (event.getAction() == MotionEvent.ACTION_UP && infoWindowRect != null) {
				if (infoWindowRect.contains(event.getX(), event.getY())) {

					Log.v("log Carte Father id",
							"id : "
									+ mIntent.getIntExtra(EXTRA_FATHER_ID, -1));
					Log.v("log Carte Father id", "id : " + selectedLocation.id);
					
					Intent intent = new Intent(CarteActivity.this,
							DetailAdresseActivity.class);
					intent.putExtra(EXTRA_TITLE, selectedLocation.getTitle());
					intent.putExtra("extra_item_id", selectedLocation.id);
					intent.putExtra(EXTRA_PIN_URL, mIntent.getStringExtra(EXTRA_PIN_URL));

					// The selected item's string id is parsed into an Integer and sent as the next
					// screen's father id.
					intent.putExtra(EXTRA_FATHER_ID, Integer.valueOf(selectedLocation.id));
					startActivity(intent);

				}
			}
			return super.onTouchEvent(event, mapView);
		}

		/**
		 * Each paint is created once and then kept in the activity fields, so later draws reuse
		 * it; the inner paint is the default black at alpha 120.
		 */
		public Paint getInnerPaint() {
			if (innerPaint == null) {
				innerPaint = new Paint();
				innerPaint.setAntiAlias(true);
				innerPaint.setAlpha(120); // semi-transparent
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
		 * Sums per-character widths of the title at size 20 and the snippet at size 16, then takes
		 * the larger plus 20 for 10 px padding on each side: sums of 130 and 180 give 200.
		 */
		public void initWidth() {
			float[] titleFloats = new float[selectedLocation.getTitle()
					.length()];
			getTitlePaint().getTextWidths(selectedLocation.getTitle(),
					titleFloats);
			float[] subTitleFloats = new float[selectedLocation.getSnippet()
					.length()];
			getSubTitlePaint().getTextWidths(selectedLocation.getSnippet(),
					subTitleFloats);
			float cpt1 = 0;
			float cpt2 = 0;
			for (int i = 0; i < titleFloats.length; i++) {
				cpt1 = cpt1 + titleFloats[i];
			}
			for (int i = 0; i < subTitleFloats.length; i++) {
				cpt2 = cpt2 + subTitleFloats[i];
			}
			mWidth = Math.max(cpt1, cpt2) + 20;
		}

	}

	// Methode pour savoir si le telephone est connecte a internet
	public boolean isOnline() {
		// No active network counts as offline; otherwise connecting counts as online as well as
		// connected.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		if (nInfo == null)
			return false;
		return nInfo.isConnectedOrConnecting();
	}

	/**
	 * OverlayItem carrying the equipment item id as a string, which the detail screen receives.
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
