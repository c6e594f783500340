/*
 * Robolectric tests of the report forms. They fill in the subject, message, requester, location
 * and photo through the form's views and through results fed back from the screens it starts, then
 * send. The tests check the success dialog and the single report stored in Platform.reports().
 * Host.runServices() is what lets the forms' requests complete, so each test chooses whether
 * results arrive before a pick, while the form is paused, or after. Other tests cover the order of
 * validation messages, the location listener's lifetime, streets without numbers, and unreadable
 * town data served from a temporary copy.
 */
package com.norvora.corbeil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvora.corbeil.data.requestmanager.ldeRequestManager;
import com.norvora.corbeil.host.Host;
import com.norvora.corbeil.host.SharedGeocoder;
import com.norvora.corbeil.platform.Platform;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** J29 to J31: the report forms, sent to the stand-in; and the report form's checks. */
@RunWith(RobolectricTestRunner.class)
public class SignalerTest {

	/** The two forms that locate the report by an address. */
	private static final List<Class<? extends Activity>> ADDRESS_FORMS = Arrays.asList(SignalerActivity.class, SignalerNewActivity.class);

	/**
	 * A new folder per test, used to serve an altered copy of the town data.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void serve() throws Exception {
		// Host is reset before data is served, and tests that need altered data call
		// Platform.serve again with the temporary folder.
		Host.reset();
		Platform.serve(new File("stubs/data"));
	}

	private static Activity open(Class<? extends Activity> form) {
		// Services run right after opening, so the subject list has arrived before the test
		// touches the form.
		Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), form));
		Host.runServices();
		return activity;
	}

	private static String dialog() {
		// Throws NullPointerException if no AlertDialog has been shown yet.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Clicks the view, then the item of the list dialog it opened. */
	private static void choose(Activity activity, int view, int item) {
		// The click opens a list dialog and clickOnItem picks by position. In the tests,
		// localisation item 0 is the address path and item 1 the device position, and photo item 0
		// is the camera and item 1 the gallery.
		activity.findViewById(view).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Clicks the view, and returns data as the screen it started for a result does; gives the Intent it started. */
	private static Intent answer(Activity activity, int view, Intent data) {
		// Services run after the result, so requests the result starts, such as loading a city's
		// streets or numbers, finish before the next step.
		Intent asked = receive(activity, view, data);
		Host.runServices();
		return asked;
	}

	/** As answer, without running the requests that the result starts. */
	private static Intent receive(Activity activity, int view, Intent data) {
		activity.findViewById(view).performClick();
		// getNextStartedActivity takes the earliest started intent still queued. After choose(),
		// that is the picker the dialog item started, even though the view is clicked again. It is
		// null if nothing was started.
		Intent asked = shadowOf(activity).getNextStartedActivity();
		// Delivers data with RESULT_OK as the started screen's result.
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, data);
		return asked;
	}

	/** Corbeil-Essonnes, as the city picker returns it. */
	private static Intent city() {
		return new Intent().putExtra("extra_city_insee", "91174").putExtra("extra_nom_ville", "Corbeil-Essonnes")
				.putExtra("extra_city_id", 86).putExtra("extra_city_cp", "91100");
	}

	/** A street of Corbeil-Essonnes, as the street picker returns it. */
	private static Intent street(int id, String name) {
		// The matricule is the prefix, "0" and the id, e.g. 501 gives "91174-0501".
		return new Intent().putExtra("extra_streetId", id).putExtra("extra_matricule", "91174-0" + id).putExtra("extra_nom_rue", name);
	}

	private static Spinner subjects(Activity activity) {
		return (Spinner) activity.findViewById(R.id.signaler_objet);
	}

	/** Picks subject 3 (Dépôt sauvage), writes the message, and gives the requester as CompteActivity returns it. */
	private static void write(Activity activity, String message) {
		// Position 3 is the subject the tests expect as "Dépôt sauvage".
		subjects(activity).setSelection(3);
		((EditText) activity.findViewById(R.id.editText1)).setText(message);
		// Every requester field is keyed under this prefix.
		String key = "com.norvora.extras.createAccount.";
		Intent requester = new Intent().putExtra(key + "civilite", 2).putExtra(key + "firstname", "Léa")
				.putExtra(key + "name", "Martin").putExtra(key + "mail", "lea.martin@mail.example")
				.putExtra(key + "mobile", "0600000202").putExtra(key + "phone", "").putExtra(key + "notifiesselected", "[2]")
				.putExtra(key + "voie_num", "2").putExtra(key + "voie_num_ext", "").putExtra(key + "voie_nom", "place de la Mairie")
				.putExtra(key + "ville", "Corbeil-Essonnes").putExtra(key + "cp", "91100");
		// The requester view must start its screen with extra_type_signaler set, then show first
		// name and name joined by a space.
		assertTrue(answer(activity, R.id.demandeur, requester).getBooleanExtra("extra_type_signaler", false));
		assertEquals("Léa Martin", ((TextView) activity.findViewById(R.id.demandeur)).getText().toString());
	}

	/** Sends; the success dialog shows and the stand-in stored the one report, returned. */
	private static Map<String, Object> send(Activity activity) {
		// Exactly one report must be stored. Tests that send more than once re-serve the data
		// before each send.
		activity.findViewById(R.id.button_send).performClick();
		Host.runServices();
		assertEquals(activity.getString(R.string.dialog_new_request_sucess), dialog());
		assertEquals(1, Platform.reports().size());
		return Platform.reports().get(0);
	}

	/** The report's photo reached the stand-in with the given size. */
	private static void assertSize(int width, int height, Map<String, Object> report) {
		byte[] photo = (byte[]) report.get("photo");
		// The stored bytes are decoded back, so both the encoding and the size of the sent photo
		// are checked.
		Bitmap sent = BitmapFactory.decodeByteArray(photo, 0, photo.length);
		assertEquals(width + "x" + height, sent.getWidth() + "x" + sent.getHeight());
	}

	/** The location by address (city and street from the picker, number 5 from the stand-in) and a photo from the gallery. */
	private static Map<String, Object> sendWithAddressAndPhoto(Activity activity) throws IOException {
		// Steps run in order: requester and message, address mode, city, then street. The city
		// picker must be asked with extra_type_recherche 0, and the street picker must receive the
		// chosen city's code.
		write(activity, "Dépôt de gravats");
		choose(activity, R.id.localisation, 0);
		assertEquals(0, answer(activity, R.id.city, city()).getIntExtra("extra_type_recherche", -1));
		assertEquals("91174", answer(activity, R.id.street, street(501, "rue de la République")).getStringExtra("extra_city_insee"));
		Spinner numbers = (Spinner) activity.findViewById(R.id.numero);
		// The number list comes from the street's served data, and position 4 is the number sent
		// as 5.
		assertEquals("3 - bis", numbers.getItemAtPosition(3));
		numbers.setSelection(4);
		// A 12x9 PNG among the user's photos in the host's media store, picked from the gallery.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "depot.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// The PNG written through this URI is what the gallery result points to.
		Uri picture = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (OutputStream png = activity.getContentResolver().openOutputStream(picture)) {
			Bitmap.createBitmap(12, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		choose(activity, R.id.photo, 1);
		// The gallery must be asked with ACTION_PICK on external images, and the form must show
		// the picked bitmap at its own size.
		Intent gallery = answer(activity, R.id.photo, new Intent().setData(picture));
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.photo)).getDrawable()).getBitmap();
		assertEquals("12x9", shown.getWidth() + "x" + shown.getHeight());

		Map<String, Object> report = send(activity);
		// The subject goes by its label, and an address location sets geo_type to ADRESSE.
		assertEquals("Dépôt sauvage", report.get("sujet"));
		assertEquals("Dépôt de gravats", report.get("content"));
		assertEquals("ADRESSE", report.get("geo_type"));
		assertEquals("2201", report.get("sqrt_id"));
		assertEquals("41", report.get("qrt_id"));
		assertEquals("Corbeil-Essonnes", report.get("cityName"));
		assertEquals("lea.martin@mail.example", report.get("email"));
		assertEquals("Martin", report.get("familyname"));
		assertEquals("1", report.get("mail"));
		assertSize(12, 9, report);
		return report;
	}

	@Test
	public void reportByAddressWithPhotoAndRequesterReachesThePlatform() throws IOException {
		Map<String, Object> report = sendWithAddressAndPhoto(open(SignalerActivity.class));
		// This form sends the street by its name and the number by its value.
		assertEquals("1354", report.get("serv_id"));
		assertEquals("rue de la République", report.get("voie_id"));
		assertEquals("5", report.get("voie_num_id"));
	}

	@Test
	public void loggedInReportLocatedByTheDevice() {
		Context app = RuntimeEnvironment.getApplication();
		ldeRequestManager.from(app).login("marie.durand@mail.example", "moulin91", "1.0", 86);
		Host.runServices();
		Location position = new Location(LocationManager.GPS_PROVIDER);
		position.setLatitude(48.6139);
		position.setLongitude(2.4824);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, position);
		Address address = new Address(Locale.FRANCE);
		address.setAddressLine(0, "2 place de la Mairie");
		address.setPostalCode("91100");
		address.setLocality("Corbeil-Essonnes");
		SharedGeocoder.setFromLocation(Collections.singletonList(address));

		Activity activity = open(SignalerActivity.class);
		// A logged-in user has no requester to fill in, so that view is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.demandeur).getVisibility());
		((EditText) activity.findViewById(R.id.editText1)).setText("Tag sur la façade");
		choose(activity, R.id.localisation, 1);
		// The shown location joins the address line, postal code and locality with spaces.
		assertEquals("2 place de la Mairie 91100 Corbeil-Essonnes", ((TextView) activity.findViewById(R.id.localisation)).getText().toString());
		choose(activity, R.id.photo, 0);
		// The camera result carries its bitmap in the "data" extra.
		Intent camera = answer(activity, R.id.photo, new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)));
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

		Map<String, Object> report = send(activity);
		assertSize(8, 6, report);
		// A device location is sent as COORD, with latitude as qr_geo_x and longitude as qr_geo_y.
		// The account is set in place of a requester email.
		assertEquals("COORD", report.get("geo_type"));
		assertEquals("48.6139", report.get("qr_geo_x"));
		assertEquals("2.4824", report.get("qr_geo_y"));
		assertEquals("marie.durand@mail.example", report.get("account"));
		assertFalse(report.containsKey("email"));
	}

	@Test
	public void secondFormSendsStreetAndNumberIds() throws IOException {
		Map<String, Object> report = sendWithAddressAndPhoto(open(SignalerNewActivity.class));
		// This form sends the street and number by their ids.
		assertEquals("501", report.get("voie_id"));
		assertEquals("50105", report.get("voie_num_id"));
	}

	@Test
	public void shortReportReachesThePlatform() {
		// The short form needs only the subject, message and requester, with no location or photo.
		Activity activity = open(SignalerLightActivity.class);
		write(activity, "Poubelles renversées");
		Map<String, Object> report = send(activity);
		assertEquals("Dépôt sauvage", report.get("sujet"));
		assertEquals("Poubelles renversées", report.get("content"));
		assertEquals("lea.martin@mail.example", report.get("email"));
	}

	@Test
	public void eachMissingFieldShowsItsDialogAndNothingIsSent() {
		// Opened without running services, so the subjects are not loaded and the first check
		// fails on the subject.
		Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), SignalerActivity.class));
		View send = activity.findViewById(R.id.button_send);
		// Messages come in the order subject, message, requester, then location, each shown once
		// the earlier fields are filled.
		send.performClick();
		assertEquals(activity.getString(R.string.dialog_need_object), dialog());
		Host.runServices();
		send.performClick();
		assertEquals(activity.getString(R.string.dialog_need_message), dialog());
		((EditText) activity.findViewById(R.id.editText1)).setText("Nid-de-poule");
		send.performClick();
		assertEquals(activity.getString(R.string.dialog_need_user_info), dialog());
		write(activity, "Nid-de-poule");
		send.performClick();
		assertEquals(activity.getString(R.string.dialog_need_location), dialog());
		// No position known: automatic geolocation falls back to the address, which has no number yet.
		choose(activity, R.id.localisation, 1);
		assertEquals(activity.getString(R.string.dialog_unable_to_determine_location), dialog());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.localisation_manuelle).getVisibility());
		send.performClick();
		assertEquals(activity.getString(R.string.dialog_need_location), dialog());
		// With no active network, send shows no_network. The final check confirms that none of the
		// attempts stored a report.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		send.performClick();
		assertEquals(activity.getString(R.string.no_network), dialog());
		Host.runServices();
		assertTrue(Platform.reports().isEmpty());
	}

	@Test
	public void formOpensWithLocationOffAndFollowsTheDeviceOnlyWhileOpen() {
		// The form asks for the device's position updates, and stops them when it is gone.
		LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Setup registers exactly one location listener, and destroying the form removes it.
		ActivityController<SignalerActivity> form = Robolectric.buildActivity(SignalerActivity.class).setup();
		assertEquals(1, shadowOf(location).getLocationUpdateListeners().size());
		form.pause().stop().destroy();
		assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
		// With location turned off, the form still opens and loads its subjects.
		shadowOf(location).setLocationEnabled(false);
		assertEquals("Dépôt sauvage", subjects(open(SignalerActivity.class)).getItemAtPosition(3));
	}

	@Test
	public void resultsThatComeBackWhileTheFormIsPausedAreShownOnResume() {
		// The subjects, then the short report's send, come back while the user is in another app.
		for (Class<? extends Activity> form : Arrays.asList(SignalerLightActivity.class, SignalerNewActivity.class)) {
			// The form is paused before its subject request runs, so the list must appear on
			// resume.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(form).setup().pause();
			Host.runServices();
			Activity activity = controller.resume().get();
			assertEquals("Dépôt sauvage", subjects(activity).getItemAtPosition(3));
		}
		ActivityController<SignalerLightActivity> controller = Robolectric.buildActivity(SignalerLightActivity.class).setup();
		Host.runServices();
		write(controller.get(), "Encombrants");
		controller.get().findViewById(R.id.button_send).performClick();
		// Pausing right after the click makes the send's reply arrive while paused, and the
		// success dialog must show after resume.
		controller.pause();
		Host.runServices();
		controller.resume();
		assertEquals(controller.get().getString(R.string.dialog_new_request_sucess), dialog());
	}

	@Test
	public void streetPickedBeforeTheSubjectsCameBackKeepsBoth() {
		// City and street are picked before any request has come back.
		Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), SignalerActivity.class));
		// receive() skips running services, so the subject, number and other pending requests all
		// complete together below. Subjects and numbers must both survive that.
		receive(activity, R.id.city, city());
		receive(activity, R.id.street, street(501, "rue de la République"));
		Host.runServices();
		assertEquals("Dépôt sauvage", subjects(activity).getItemAtPosition(3));
		assertEquals("3 - bis", ((Spinner) activity.findViewById(R.id.numero)).getItemAtPosition(3));
	}

	@Test
	public void streetWithoutNumbersIsSentWithoutOne() throws IOException {
		// In a copy of the town, chemin de Halage has no numbers at all.
		String cities = new String(Files.readAllBytes(Paths.get("stubs/data/platform/cities.json")), StandardCharsets.UTF_8);
		Files.write(new File(folder.newFolder("platform"), "cities.json").toPath(),
				cities.replace("\"numeros\": [\"0\"]", "\"numeros\": []").getBytes(StandardCharsets.UTF_8));
		for (Class<? extends Activity> form : ADDRESS_FORMS) {
			// Served again for each form, so each send finds a single report.
			Platform.serve(folder.getRoot());
			Activity activity = open(form);
			write(activity, "Chemin inondé");
			choose(activity, R.id.localisation, 0);
			answer(activity, R.id.city, city());
			answer(activity, R.id.street, street(505, "chemin de Halage"));
			// No numbers means an empty spinner, and the report then has voie_id but no
			// voie_num_id.
			assertEquals(0, ((Spinner) activity.findViewById(R.id.numero)).getCount());
			Map<String, Object> report = send(activity);
			assertEquals("ADRESSE", report.get("geo_type"));
			assertTrue(report.containsKey("voie_id"));
			assertFalse(report.containsKey("voie_num_id"));
		}
	}

	@Test
	public void failedSubjectLoadShowsTheFailureDialog() throws IOException {
		// A platform whose town data cannot be read answers with an error.
		Files.write(new File(folder.newFolder("platform"), "cities.json").toPath(), "[".getBytes(StandardCharsets.UTF_8));
		Platform.serve(folder.getRoot());
		for (Class<? extends Activity> form : Arrays.asList(SignalerActivity.class, SignalerNewActivity.class, SignalerLightActivity.class)) {
			Activity activity = open(form);
			// The failure dialog must belong to the form just opened, not to one opened earlier in
			// the loop.
			assertSame(activity, ShadowAlertDialog.getLatestAlertDialog().getOwnerActivity());
			assertEquals(activity.getString(R.string.dialog_new_request_error), dialog());
		}
	}
}
