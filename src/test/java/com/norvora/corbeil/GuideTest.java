/*
 * Robolectric tests that drive the address guide screens and check the rows they show and the
 * Intent each tap starts. Before every test, start() serves the guide resources with
 * Platform.serve and calls Host.launch. Some tests then serve an altered copy, or another
 * directory, over it. Screens are opened with Host.open, and the Intent a tap started is read with
 * Host.nextStarted, which the tests expect to be null where nothing opened. Shared helpers read
 * list rows as joined text, tap rows after running pending main-thread work, drive the search box
 * and the login dialog, and tap the map.
 */
package com.norvora.corbeil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.host.Host;
import com.norvora.corbeil.platform.Platform;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

/**
 * J13 to J19: the address guide that the start downloads from the stand-in (src/test/resources/guide:
 * Sport > Piscines > two pools, one open all day every day with special periods in 2013, one
 * without hours; a shop, a club, a pharmacy and a level in categories 1 to 4).
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	/**
	 * Passed as extra_pin_url to cards and maps. The no-image map test writes a file at this URL's
	 * host and path under files/ in the served folder.
	 */
	private static final String PIN = "http://grc.platform.example/public/images/pin.png";

	/**
	 * Holds the altered copies of the guide. serveGuide uses a new subfolder, while the schedule
	 * and pin tests write into the root.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs before each test, so a test that serves other data does it after this launch.
	 * serveGuide launches again on top of it.
	 */
	@Before
	public void start() throws Exception {
		Platform.serve(new File("src/test/resources/guide"));
		Host.launch();
	}

	private static Intent intent(Class<?> screen) {
		// Explicit Intent built against the Robolectric application, ready for Host.open.
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	private static Intent card(int id, String title) {
		// The id goes in twice: as a string in extra_item_id and as an int in extra_father_id.
		// These are the same two forms assertCard checks on Intents the app starts.
		return intent(DetailAdresseActivity.class).putExtra("extra_item_id", String.valueOf(id))
				.putExtra("extra_father_id", id).putExtra("extra_title", title).putExtra("extra_pin_url", PIN);
	}

	/** The texts of a view, joined by ": ". */
	private static String text(View view) {
		// A TextView gives its own text even when empty. Any other non-group view falls through to
		// an empty list and yields "".
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		List<String> texts = new ArrayList<String>();
		// The instanceof test sits in the loop condition, so a view that is not a group never
		// reaches the cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = text(((ViewGroup) view).getChildAt(i));
			// Empty child texts are dropped so they add no stray separator. For example, a row
			// with children "Tél" and a number gives "Tél: 01 60 89 72 00".
			if (!text.isEmpty()) {
				texts.add(text);
			}
		}
		return String.join(": ", texts);
	}

	/** The rows of the screen's list as they are shown. */
	private static List<String> rows(Activity activity) {
		// The screen's list must use the android.R.id.list id.
		ListView list = activity.findViewById(android.R.id.list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView renders every adapter position, including rows that
			// would be off screen.
			rows.add(text(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	private static void tapRow(Activity activity, int position) {
		// Runs work queued on the main thread before the click, so the list holds the rows the
		// test last read.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((ListView) activity.findViewById(android.R.id.list)).performItemClick(position);
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.titre)).getText().toString();
	}

	/**
	 * The -1 default means a started Intent without extra_father_id fails the id check.
	 */
	private static void assertOpens(Class<?> screen, int id, String title, Intent started) {
		assertEquals(screen.getName(), started.getComponent().getClassName());
		assertEquals(id, started.getIntExtra("extra_father_id", -1));
		assertEquals(title, started.getStringExtra("extra_title"));
	}

	private static void assertCard(int id, String title, Intent started) {
		assertOpens(DetailAdresseActivity.class, id, title, started);
		// Cards also carry the id as a string, which assertOpens does not check.
		assertEquals(String.valueOf(id), started.getStringExtra("extra_item_id"));
	}

	/** Types into the search box, waits for the suggestions, opens them and picks the first. */
	private static List<String> search(Activity activity, String letters) throws InterruptedException {
		AutoCompleteTextView box = activity.findViewById(R.id.search_box);
		// The suggestion count before typing. A change from it is the signal that filtering has
		// finished.
		int all = box.getAdapter().getCount();
		box.setText(letters);
		// Polls up to 250 times, 20 ms apart (about 5 s), running the main looper each time so
		// filter results can be published. If the count never changes, the loop simply times out
		// and the list is read as it stands.
		for (int i = 0; i < 250 && box.getAdapter().getCount() == all; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<String> suggestions = new ArrayList<String>();
		for (int i = 0; i < box.getAdapter().getCount(); i++) {
			suggestions.add(String.valueOf(box.getAdapter().getItem(i)));
		}
		// As the box does when the filtering ends on a visible window (Robolectric's stays GONE).
		box.showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		// Clicks the first row of the most recent popup, so the first suggestion is always the one
		// opened.
		shadowOf(ShadowListPopupWindow.getLatestListPopupWindow().getListView()).performItemClick(0);
		return suggestions;
	}

	@Test
	public void directoryOpensTheGuideOfEachCategory() {
		// The directory's row labels are read once and reused as the expected title of each guide.
		Activity directory = Host.open(intent(AnnuaireActivity.class));
		List<String> labels = rows(directory);
		List<List<String>> firstLevels = Arrays.asList(Arrays.asList("Sport"), Arrays.asList("Associations sportives"),
				Arrays.asList("Pharmacies de garde"), Arrays.asList("Déchets"), Arrays.<String>asList());
		// Taps all five rows on the same directory screen. The fifth category has no first level,
		// so its guide shows no rows.
		for (int row = 0; row < 5; row++) {
			tapRow(directory, row);
			Activity guide = Host.open(Host.nextStarted());
			assertEquals(labels.get(row), title(guide));
			assertEquals(firstLevels.get(row), rows(guide));
		}
	}

	@Test
	public void guideGoesDownAndBackUpOpensCardsSearchesAndShowsTheMap() throws Exception {
		Activity guide = Host.open(intent(AdressesUtilesActivity.class));
		assertEquals(Arrays.asList("Sport"), rows(guide));
		tapRow(guide, 0);
		assertEquals(Arrays.asList("Piscines"), rows(guide));
		tapRow(guide, 0);
		assertEquals(Arrays.asList("Piscine du Centre", "Stade nautique"), rows(guide));
		assertEquals("Piscines", title(guide));
		// layout6 is expected visible at a level that lists equipment.
		assertEquals(View.VISIBLE, guide.findViewById(R.id.layout6).getVisibility());
		// The map opened from a level carries that level's id (1100) and title, plus the same pin
		// URL.
		guide.findViewById(R.id.button_add).performClick();
		Intent map = Host.nextStarted();
		assertOpens(CarteActivity.class, 1100, "Piscines", map);
		assertEquals(PIN, map.getStringExtra("extra_pin_url"));
		tapRow(guide, 1);
		assertCard(1102, "Stade nautique", Host.nextStarted());

		// Each back press climbs one level instead of leaving the screen. At the top, the title
		// changes back to "Équipements".
		guide.onBackPressed();
		assertEquals(Arrays.asList("Piscines"), rows(guide));
		guide.onBackPressed();
		assertEquals(Arrays.asList("Sport"), rows(guide));
		assertEquals("Équipements", title(guide));

		assertEquals(Arrays.asList("Stade nautique"), search(guide, "Sta"));
		assertCard(1102, "Stade nautique", Host.nextStarted());
		// With nothing above the top level, back finishes the screen.
		guide.onBackPressed();
		assertTrue(guide.isFinishing());
	}

	@Test
	public void categoryListsShowTheirLevelAndOpenCardsOrTheMap() {
		// The category screens take the parent id in extras_id and the category number in
		// extra_type.
		Activity one = Host.open(intent(AdressesUtilesOneCatActivity.class).putExtra("extras_id", 1100)
				.putExtra("extra_title", "Piscines").putExtra("extra_type", 0));
		assertEquals(Arrays.asList("Piscine du Centre", "Stade nautique"), rows(one));
		tapRow(one, 1);
		assertCard(1102, "Stade nautique", Host.nextStarted());
		one.findViewById(R.id.button_add).performClick();
		assertOpens(CarteActivity.class, 1100, "Piscines", Host.nextStarted());

		Activity two = Host.open(intent(AdressesUtilesOneCatTwoActivity.class).putExtra("extras_id", 4000)
				.putExtra("extra_title", "Pharmacies").putExtra("extra_type", 3));
		tapRow(two, 0);
		assertCard(4001, "Pharmacie de la Gare", Host.nextStarted());

		Activity three = Host.open(intent(AdressesUtilesOneCatThreeActivity.class).putExtra("extras_id", 1000)
				.putExtra("extra_title", "Sport").putExtra("extra_type", 0));
		assertEquals(Arrays.asList("Piscines"), rows(three));
		tapRow(three, 0);
		assertEquals(Arrays.asList("Piscine du Centre", "Stade nautique"), rows(three));
		three.findViewById(R.id.button_add).performClick();
		assertOpens(CarteActivity.class, 1100, "Piscines", Host.nextStarted());

		// Category 1: the rows' children are looked up in category 1 too.
		Activity four = Host.open(intent(AdressesUtilesOneCatFourActivity.class).putExtra("extras_id", 2000)
				.putExtra("extra_title", "Commerces").putExtra("extra_type", 1));
		assertEquals(Arrays.asList("Alimentation"), rows(four));
		tapRow(four, 0);
		// Tapping a level row in this screen starts nothing and shows that level's children in
		// place.
		assertNull(Host.nextStarted());
		assertEquals(Arrays.asList("Boulangerie du Marché"), rows(four));
		tapRow(four, 0);
		assertCard(2101, "Boulangerie du Marché", Host.nextStarted());

		Activity five = Host.open(intent(AdressesUtilesOneCatFiveActivity.class).putExtra("extras_id", 3000)
				.putExtra("extra_title", "Associations").putExtra("extra_type", 2));
		tapRow(five, 0);
		assertCard(3001, "Club de judo", Host.nextStarted());
	}

	@Test
	public void searchOpensThePickedEquipmentsCard() throws Exception {
		Activity search = Host.open(intent(SearchEquipActivity.class));
		assertEquals(Arrays.asList("Pharmacie de la Gare"), search(search, "pha"));
		assertCard(4001, "Pharmacie de la Gare", Host.nextStarted());
	}

	/** Serves a copy of the guide whose tree has each pair's first text replaced by its second, under a new date, and starts again. */
	private void serveGuide(String... replacements) throws Exception {
		// Walks the guide recursively and copies it file by file into a new folder.
		Path guide = Paths.get("src/test/resources/guide"), copy = folder.newFolder().toPath();
		try (Stream<Path> files = Files.walk(guide)) {
			// Files.walk lists a directory before its contents, so each directory exists before
			// its files are copied. The first path is the guide root itself, which maps onto the
			// already existing copy folder. REPLACE_EXISTING lets that first copy go through.
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, copy.resolve(guide.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Path tree = copy.resolve("platform/guide-91174.json"), cities = copy.resolve("platform/cities.json");
		String text = new String(Files.readAllBytes(tree), StandardCharsets.UTF_8);
		// Pairs are applied in order, and each replace changes every occurrence of its first text.
		// An odd number of arguments fails at replacements[i + 1].
		for (int i = 0; i < replacements.length; i += 2) {
			text = text.replace(replacements[i], replacements[i + 1]);
		}
		Files.write(tree, text.getBytes(StandardCharsets.UTF_8));
		// Changes the date text in cities.json, so the copy carries a different date from the
		// guide.
		Files.write(cities, new String(Files.readAllBytes(cities), StandardCharsets.UTF_8).replace("2013-01-01", "2013-02-01")
				.getBytes(StandardCharsets.UTF_8));
		// The copy is served and Host launched again, because start() already launched with the
		// unaltered guide.
		Platform.serve(copy.toFile());
		Host.launch();
	}

	/**
	 * One address and position, shared by both equipments added below.
	 */
	private static final String ITEM = "\"item\": {\"addr_str\": \"rue du Port\", \"addr_zc\": 91100, \"lat\": 48.5, \"lng\": 2.25}";

	@Test
	public void guideGoesBackToTheOpenedLevelAndSearchesOpenThePickedEquipment() throws Exception {
		// Piscines > Boutiques > Boutique in category 0, and a Boutique among the shops of category 1.
		serveGuide("2.2509765625}}", "2.2509765625}}, {\"id\": 1110, \"title\": \"Boutiques\", \"child\": [{\"id\": 1111, \"title\": \"Boutique\", " + ITEM + "}]}",
				"\"lng\": 2.25}}\n  ]}\n ]},\n {\"cat\": 2", "\"lng\": 2.25}}, {\"id\": 2102, \"title\": \"Boutique\", " + ITEM + "}\n  ]}\n ]},\n {\"cat\": 2");
		Activity guide = Host.open(intent(AdressesUtilesActivity.class));
		tapRow(guide, 0);
		tapRow(guide, 0);
		List<String> pools = Arrays.asList("Piscine du Centre", "Stade nautique", "Boutiques");
		assertEquals(pools, rows(guide));
		tapRow(guide, 2);
		assertEquals(Arrays.asList("Boutique"), rows(guide));
		// Back from Boutiques returns to the pools level that was open, with its title still
		// "Piscines".
		guide.onBackPressed();
		assertEquals(pools, rows(guide));
		assertEquals("Piscines", title(guide));
		guide.findViewById(R.id.button_add).performClick();
		assertOpens(CarteActivity.class, 1100, "Piscines", Host.nextStarted());
		// One more back reaches the Sport level, where the title is "Sport".
		guide.onBackPressed();
		assertEquals(Arrays.asList("Piscines"), rows(guide));
		assertEquals("Sport", title(guide));

		// A suggestion is the equipment of that title in the screen's category, not the first row containing it.
		assertEquals(Arrays.asList("Boutique"), search(guide, "Bout"));
		// In category 0, the suggestion opens 1111 even though a Boutique with the same title
		// exists in category 1.
		assertCard(1111, "Boutique", Host.nextStarted());
		// The extras_is_pro flag makes the guide search category 1, so the same letters open 2102.
		search(Host.open(intent(AdressesUtilesActivity.class).putExtra("extras_is_pro", true)), "Bout");
		assertCard(2102, "Boutique", Host.nextStarted());
		search(Host.open(intent(AdressesUtilesOneCatThreeActivity.class).putExtra("extras_id", 1000)), "Bout");
		assertCard(1111, "Boutique", Host.nextStarted());
		search(Host.open(intent(AdressesUtilesOneCatFourActivity.class).putExtra("extras_id", 2000)), "Bout");
		assertCard(2102, "Boutique", Host.nextStarted());
		// The equipment search lists both Boutiques and opens the first, 1111.
		assertEquals(Arrays.asList("Boutique", "Boutique"), search(Host.open(intent(SearchEquipActivity.class)), "Bout"));
		assertCard(1111, "Boutique", Host.nextStarted());
	}

	@Test
	public void categoryListsOpenEmptyForAParentWithoutEntries() {
		for (Class<?> screen : Arrays.asList(AdressesUtilesOneCatActivity.class, AdressesUtilesOneCatTwoActivity.class,
				AdressesUtilesOneCatFiveActivity.class)) {
			// Without extras_id, each screen opens with an empty list.
			assertEquals(Arrays.<String>asList(), rows(Host.open(intent(screen).putExtra("extra_title", "Vide"))));
		}
	}

	/** Sends the screen's login dialog with the stand-in's account. */
	private static void login(Activity screen) {
		// The tests treat dialog 1 as the login dialog on these screens.
		screen.showDialog(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText("marie.durand@mail.example");
		((EditText) dialog.findViewById(R.id.editText2)).setText("moulin91");
		// button2 sends the two fields typed above.
		dialog.findViewById(R.id.button2).performClick();
	}

	@Test
	public void loginFromTheGuideScreensKeepsTheUserAndSaysSo() throws Exception {
		// Serves the stubs data after start(), replacing the guide.
		Platform.serve(new File("stubs/data"));
		for (Intent screen : Arrays.asList(intent(AnnuaireActivity.class),
				intent(AdressesUtilesOneCatActivity.class).putExtra("extras_id", 1100),
				intent(AdressesUtilesOneCatTwoActivity.class).putExtra("extras_id", 4000),
				intent(AdressesUtilesOneCatFiveActivity.class).putExtra("extras_id", 3000))) {
			// Cleared for each screen, so the toast that is read comes from this screen's login.
			ShadowToast.reset();
			login(Host.open(screen));
			Host.runServices();
			assertEquals("Vous êtes connecté.", ShadowToast.getTextOfLatestToast());
			// The logged-in user is read from the MemoryProvider singleton after Host.runServices.
			assertEquals("Durand", MemoryProvider.getInstance().user.nom);
		}
	}

	@Test
	public void cardShowsTheEquipmentAndItsRowsCallMailBrowseOrShowDetails() {
		Activity card = Host.open(card(1101, "Piscine du Centre"));
		Host.runServices();
		// The rows are joined label and value texts, checked after Host.runServices.
		assertEquals(Arrays.asList("Détails: Bassin de 25 m\n\n...", "Adresse: 2 rue des Bains 91100",
				"Tél: 01 60 89 72 00", "Fax: 01 60 89 72 01", "www: http://piscine.example/",
				"Email: piscine@ville.example"), rows(card));
		assertEquals(View.VISIBLE, card.findViewById(R.id.image).getVisibility());
		assertEquals("Ouvert actuellement", ((TextView) card.findViewById(R.id.schedule_open_now)).getText().toString());
		assertEquals(View.VISIBLE, card.findViewById(R.id.schedule_button).getVisibility());

		tapRow(card, 0);
		assertEquals("<p>Bassin de 25 m</p>", Host.nextStarted().getStringExtra("norvora.html_content"));
		tapRow(card, 2);
		// The phone row asks first, and the positive button followed by a looper run starts the
		// dial Intent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:01 60 89 72 00", Host.nextStarted().getDataString());
		tapRow(card, 4);
		assertEquals("http://piscine.example/", Host.nextStarted().getDataString());
		tapRow(card, 5);
		// The mail row's started Intent carries the mail Intent in EXTRA_INTENT, as a chooser
		// does.
		Intent mail = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("piscine@ville.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		card.findViewById(R.id.button_add).performClick();
		assertOpens(CarteOneEquipActivity.class, 1101, "Piscine du Centre", Host.nextStarted());

		// No hours, no picture, only an address.
		card = Host.open(card(1102, "Stade nautique"));
		Host.runServices();
		// The only row left is the address. An equipment without hours shows that message and
		// hides the schedule button.
		assertEquals(Arrays.asList("Adresse:  quai de Seine 91100"), rows(card));
		assertEquals(View.GONE, card.findViewById(R.id.image).getVisibility());
		assertEquals("Pas d'horaires disponibles", ((TextView) card.findViewById(R.id.schedule_open_now)).getText().toString());
		assertEquals(View.GONE, card.findViewById(R.id.schedule_button).getVisibility());
	}

	@Test
	public void scheduleShowsTheWeekTheDaysAndEachSpecialPeriod() throws Exception {
		// A special Saturday 10:00-13:00 in the town's current week (Monday first), in a copy of the guide.
		String saturday = LocalDate.now(ZoneId.of("Europe/Paris")).with(DayOfWeek.SATURDAY).toString();
		// Copies into the folder root, using the same walk-and-copy as serveGuide.
		Path guide = Paths.get("src/test/resources/guide"), copy = folder.getRoot().toPath();
		try (Stream<Path> files = Files.walk(guide)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, copy.resolve(guide.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Path tree = copy.resolve("platform/guide-91174.json");
		// Puts the one-day period at the head of every special list. In the days array, index 0 is
		// Monday and index 5 is Saturday.
		Files.write(tree, new String(Files.readAllBytes(tree), StandardCharsets.UTF_8).replace("\"special\": [",
				"\"special\": [{\"from\": \"" + saturday + "\", \"to\": \"" + saturday
				+ "\", \"days\": [null, null, null, null, null, \"10:00-13:00\", null]}, ").getBytes(StandardCharsets.UTF_8));
		Platform.serve(copy.toFile());

		Activity card = Host.open(card(1101, "Piscine du Centre"));
		Host.runServices();
		card.findViewById(R.id.schedule_button).performClick();
		Host.pass(400);
		Activity week = Host.open(Host.nextStarted());
		List<String> days = rows(week);
		assertEquals(7, days.size());
		// Monday shows the usual hours. Saturday shows the inserted period, because it falls in
		// this week.
		assertEquals("lundi: De h à 12h puis de 12h à 24h", days.get(0));
		assertEquals("samedi: De 10h à 13h", days.get(5));
		week.findViewById(R.id.schedule_classic_button).performClick();
		List<String> usual = rows(Host.open(Host.nextStarted()));
		// The usual week matches this week on Monday to Friday and differs only on Saturday.
		assertEquals(days.subList(0, 5), usual.subList(0, 5));
		assertEquals("samedi: De h à 12h puis de 12h à 24h", usual.get(5));

		week.findViewById(R.id.schedule_specific_button).performClick();
		Activity periods = Host.open(Host.nextStarted());
		// The periods are listed in this order, with the inserted Saturday second.
		assertEquals(Arrays.asList("Vacances d'été (06/07/2013 - 02/09/2013)",
				"Le " + LocalDate.parse(saturday).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
				"Du  08/05/2013 au 12/05/2013", "Le 01/05/2013"), rows(periods));
		tapRow(periods, 0);
		assertEquals(Arrays.asList("lundi: De 14h à 18h"), rows(Host.open(Host.nextStarted())));
		tapRow(periods, 3);
		assertEquals(Arrays.asList("mercredi: fermé"), rows(Host.open(Host.nextStarted())));
	}

	/** Taps the map at a point, as a finger does, then lets it draw. */
	private static void tap(MapView map, Point point) {
		// Down and up at the same point with zero times make a tap rather than a move.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point.x, point.y, 0));
		// Drawing onto a bitmap the map's size lets the overlays draw after the tap. The map must
		// have a non-zero size for createBitmap.
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void mapsShowAMarkerPerEquipmentWhoseBubbleOpensItsCard() {
		Activity level = Host.open(intent(CarteActivity.class).putExtra("extra_father_id", 1100)
				.putExtra("extra_title", "Piscines").putExtra("extra_pin_url", PIN));
		MapView map = level.findViewById(R.id.mapview);
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) map.getOverlays().get(0);
		assertEquals(2, markers.size());
		// Coordinates are in microdegrees. For example, latitude 48.5 gives 48500000 and longitude
		// 2.25 gives 2250000.
		assertEquals(48500000, markers.getItem(0).getPoint().getLatitudeE6());
		assertEquals(2250000, markers.getItem(0).getPoint().getLongitudeE6());
		assertEquals(48500976, markers.getItem(1).getPoint().getLatitudeE6());
		assertEquals("Piscine du Centre", markers.getItem(0).getTitle());
		// 30 px below the marker: within the 80 px pin downloaded from extra_pin_url.
		Point marker = map.getProjection().toPixels(markers.getItem(0).getPoint(), new Point());
		// The first tap opens the marker's bubble, and the second tap, on the bubble, opens the
		// card.
		tap(map, new Point(marker.x, marker.y + 30));
		// The bubble stands above the pin.
		tap(map, new Point(marker.x, marker.y - 100));
		assertCard(1101, "Piscine du Centre", Host.nextStarted());

		// No pin URL: the bundled 48 px pin, which a tap 30 px below the marker misses.
		Activity one = Host.open(intent(CarteOneEquipActivity.class).putExtra("extra_father_id", 1101)
				.putExtra("extra_title", "Piscine du Centre"));
		map = one.findViewById(R.id.mapview);
		markers = (ItemizedOverlay<?>) map.getOverlays().get(0);
		assertEquals(1, markers.size());
		marker = map.getProjection().toPixels(markers.getItem(0).getPoint(), new Point());
		tap(map, new Point(marker.x, marker.y + 30));
		tap(map, new Point(marker.x, marker.y - 70));
		// Missing the pin leaves no bubble, so the tap above it opens nothing.
		assertNull(Host.nextStarted());
		// A tap on the marker point itself hits the 48 px pin, and the tap 70 px above then opens
		// the card.
		tap(map, marker);
		tap(map, new Point(marker.x, marker.y - 70));
		assertCard(1101, "Piscine du Centre", Host.nextStarted());
	}

	/** Native graphics, whose decoder gives null for content that is no image, as a device's does. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void mapsKeepTheBundledPinWhenThePinUrlIsNoImage() throws Exception {
		// Whatever is fetched for the pin URL is this HTML text, not an image.
		File pin = new File(folder.getRoot(), "files/grc.platform.example/public/images/pin.png");
		pin.getParentFile().mkdirs();
		Files.write(pin.toPath(), "<html>Not found</html>".getBytes(StandardCharsets.UTF_8));
		Platform.serve(folder.getRoot());
		for (Intent screen : Arrays.asList(intent(CarteActivity.class).putExtra("extra_father_id", 1100),
				intent(CarteOneEquipActivity.class).putExtra("extra_father_id", 1101))) {
			MapView map = Host.open(screen.putExtra("extra_title", "Piscine du Centre").putExtra("extra_pin_url", PIN))
					.findViewById(R.id.mapview);
			Point marker = map.getProjection().toPixels(((ItemizedOverlay<?>) map.getOverlays().get(0)).getItem(0).getPoint(),
					new Point());
			// The same taps as with the bundled pin open the card, so both map screens keep that
			// pin.
			tap(map, marker);
			tap(map, new Point(marker.x, marker.y - 70));
			assertCard(1101, "Piscine du Centre", Host.nextStarted());
		}
	}

	@Test
	public void mapsKeepThePasswordOfALoginFromTheirDialog() throws Exception {
		Platform.serve(new File("stubs/data"));
		for (Intent screen : Arrays.asList(intent(CarteActivity.class).putExtra("extra_father_id", 1100),
				intent(CarteOneEquipActivity.class).putExtra("extra_father_id", 1101))) {
			// Cleared for each screen, so the password checked belongs to this screen's login.
			MemoryProvider.getInstance().user = null;
			Host.open(screen).showDialog(1);
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.editText1)).setText("marie.durand@mail.example");
			((EditText) dialog.findViewById(R.id.editText2)).setText("moulin91");
			dialog.findViewById(R.id.button2).performClick();
			Host.runServices();
			assertEquals("moulin91", MemoryProvider.getInstance().user.password);
			assertEquals("Vous êtes connecté.", ShadowToast.getTextOfLatestToast());
		}
	}
}
