/*
 * Robolectric tests that open the app's information screens through Host, let their requests
 * complete against data that Platform serves from a directory, and then check list rows, the
 * intents that clicks start, and what each WebView loads. serve() runs before every test, so each
 * test starts from the same served data and a reset Host. The helpers build launch intents from
 * key/value pairs and read rows by asking the adapter for a fresh view. They click rows and run
 * pending services before taking the next started intent, and they poll for pictures that arrive
 * from background loading. The tests chain these helpers: open a screen, read its list, click a
 * row, then inspect or open the returned intent.
 */
package com.norvora.corbeil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.data.model.User;
import com.norvora.corbeil.host.Host;
import com.norvora.corbeil.platform.Platform;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J4 to J12 and J20 to J23: web pages, PDF, town sections, feeds, videos, agenda, gallery, newsletter, town-hall menus. */
@RunWith(RobolectricTestRunner.class)
public class InformationScreensTest {

	/**
	 * Base of the portal URLs. Tests append a query part to it, such as an article id or a feed
	 * page name.
	 */
	private static final String CITY = "http://www.city-portal.example/spip.php?";
	/**
	 * Used twice: as a link the web screen's client must hand to OpenPdf, and as the document
	 * OpenPdf passes to the online viewer.
	 */
	private static final String PDF = "http://www.city.example/IMG/pdf/guide-pratique.pdf";

	@Before
	public void serve() throws Exception {
		// Served data is set up before the reset, and every test relies on both having run.
		Platform.serve(new File("stubs/data"));
		Host.reset();
	}

	/**
	 * Extras come as alternating key, value pairs. An Integer value is stored as an int extra and
	 * any other value is cast to String, so ("norvora.type", 1) gives an int extra and a null
	 * value gives a null String extra. An odd-length array throws ArrayIndexOutOfBoundsException
	 * on its last key. A value that is neither Integer nor String throws ClassCastException.
	 */
	private static Intent intent(Class<?> screen, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		return intent;
	}

	/** Opens the screen, lets its requests run and returns its list. */
	private static ListView list(Activity activity) {
		// Host.pass(200) comes before the lookup, so the list is read only after the screen's
		// requests have been given time to fill the adapter.
		Host.pass(200);
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/**
	 * Reads the TextView from a freshly built row view, so the list does not need to be laid out
	 * on screen.
	 */
	private static String text(ListView list, int row, int id) {
		return ((TextView) row(list, row).findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int row) {
		// Passing a null convertView makes the adapter build a new row each time, so repeated
		// reads never share a recycled view.
		return list.getAdapter().getView(row, null, list);
	}

	/**
	 * Services run after the item click, so any request the click starts has finished before the
	 * next started intent is taken. The result is null when nothing was started, which the
	 * procedures test relies on for its login row.
	 */
	private static Intent click(ListView list, int row) {
		shadowOf(list).performItemClick(row);
		Host.runServices();
		return Host.nextStarted();
	}

	private static String screen(Intent intent) {
		// Classes in the app's package have a short name with a leading dot, e.g. ".WebActivity"
		// becomes "WebActivity". Removing every dot also flattens the names of classes in
		// subpackages.
		return intent.getComponent().getShortClassName().replace(".", "");
	}

	private static WebView web(Activity activity) {
		return (WebView) activity.findViewById(R.id.webview);
	}

	private static String alert() {
		// Throws NullPointerException if no AlertDialog has been shown yet in the test.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void webPageLoadsSharesRoutesLinksAndGoesBack() {
		String page = CITY + "article3928";
		Activity activity = Host.open(intent(WebActivity.class, "norvora.page_title", "Guide", "norvora.web_url", page));
		WebView webView = web(activity);
		assertEquals(page, shadowOf(webView).getLastLoadedUrl());
		activity.findViewById(R.id.button_share).performClick();
		assertEquals("Guide\n" + page, Host.nextStarted().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.shouldOverrideUrlLoading(webView, "mailto:contact@mairie.example");
		assertEquals("mailto:contact@mairie.example", Host.nextStarted().getDataString());
		client.shouldOverrideUrlLoading(webView, "tel:0123456789");
		assertEquals(Intent.ACTION_DIAL, Host.nextStarted().getAction());
		client.shouldOverrideUrlLoading(webView, "http://grc.platform.example/gestion_relation_citoyen/");
		assertEquals("SignalerActivity", screen(Host.nextStarted()));
		client.shouldOverrideUrlLoading(webView, PDF);
		Intent pdf = Host.nextStarted();
		assertEquals("OpenPdf", screen(pdf));
		assertEquals(PDF, pdf.getStringExtra("norvora.web_url"));
		// Other links stay in the page, and Back steps back through the pages (which Robolectric's WebView only records).
		activity = Host.open(intent(WebActivity.class, "norvora.page_title", "Guide", "norvora.web_url", page));
		webView = web(activity);
		shadowOf(webView).pushEntryToHistory(page);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, CITY + "article540");
		assertEquals(CITY + "article540", shadowOf(webView).getLastLoadedUrl());
		shadowOf(webView).pushEntryToHistory(CITY + "article540");
		// The first Back goes back to the first page and keeps the screen open. The second Back,
		// with no history left, finishes it.
		activity.onBackPressed();
		assertEquals(page, webView.getUrl());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		// Without a URL, the screen builds HTML from the extras and loads it as data. The chapeau
		// sits directly before the content at the very end.
		activity = Host.open(intent(WebActivity.class, "norvora.page_title", "Actu", "norvora.page_chapeau", "<p>Chapeau</p>",
				"norvora.html_content", "<p>Texte</p>"));
		assertTrue(shadowOf(web(activity)).getLastLoadDataWithBaseURL().data.endsWith("<p>Chapeau</p><p>Texte</p>"));
		// A date extra is written in bold as "Date : ...", followed by a clearing div and a line
		// break before the content.
		activity = Host.open(intent(WebActivity.class, "norvora.page_title", "Fête", "norvora.date", "19 décembre",
				"norvora.html_content", "<p>Marché</p>"));
		assertTrue(shadowOf(web(activity)).getLastLoadDataWithBaseURL().data.contains("Date : 19 décembre</b><div style='clear:both'></div><br/><p>Marché</p>"));
	}

	@Test
	public void pdfOpensInTheViewer() {
		Activity activity = Host.open(intent(OpenPdf.class, "norvora.page_title", "Guide", "norvora.web_url", PDF));
		// Uri.encode escapes the PDF link's ':' and '/' as %3A and %2F, so the link stays one
		// query value of the viewer URL.
		assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(PDF), shadowOf(web(activity)).getLastLoadedUrl());
	}

	@Test
	public void townSectionsListTheirRowsWithIconsAndOpenTheirTargets() {
		// Each section type goes with a space-separated list of expected targets, one per row. A
		// target is the opened screen's short name with "AdressesUtiles" and "Activity" removed,
		// e.g. "AgendaNewActivity" gives "AgendaNew". The row count must equal the number of
		// names.
		String[] types = { "1", "1_1", "1_2", "1_3", "1_4", "1_5", "1_6", "1_7" };
		String[] targets = { "Web Web Web Web Web Web", "Actualite Actualite Actualite Actualite", "OneCat OneCat OneCat Web",
				"AgendaNew Web Web OneCatFive", "Web Actualite Web Web Web Web Web Videos", "OneCat OneCat OneCat OneCat OneCatTwo",
				"Web Web Web Videos", "Web Web Web Web Web Web" };
		for (int t = 0; t < types.length; t++) {
			ListView list = list(Host.open(intent(MaVilleActivity.class, "norvora.type", types[t], "norvora.title", "Ma ville")));
			String[] rows = targets[t].split(" ");
			assertEquals(rows.length, list.getAdapter().getCount());
			for (int row = 0; row < rows.length; row++) {
				// Every row must have an icon set as the image view's background, not as its
				// drawable.
				assertNotNull(row(list, row).findViewById(R.id.image).getBackground());
				Intent next = click(list, row);
				assertEquals(rows[row], screen(next).replace("AdressesUtiles", "").replace("Activity", ""));
				// The opened screen must receive the row's visible title under one of the keys
				// title() tries.
				assertEquals(text(list, row, R.id.titre), title(next));
			}
		}
	}

	@Test
	public void newsFeedsListTheirItemsAndOpenThem() {
		// Each entry holds the feed type, its URL, the expected first title and the expected
		// screen. A null screen means the row opens a video URL directly. Type 1 is opened with no
		// URL.
		String hall = CITY + "page=backendhall", obrss = "http://contrib.town.example/index.php/component/obrss/";
		Object[][] feeds = { { 0, hall, "Conseil municipal du 17 décembre", "WebActivity" },
				{ 1, null, "Les vœux du maire 2027", null },
				{ 3, CITY + "page=backendalaune", "Le marché de Noël s'installe place de la Mairie", "WebActivity" },
				{ 4, "http://www.town-c.example/", "Marché de Noël en images", "NewGalleryActivity" },
				{ 5, "http://mobicontrib.town-c.example/index.php/component/obrss/objetstrouves.rss",
						"Trousseau de clés trouvé place de la Mairie", "WebActivity" },
				{ 6, obrss + "lemaire.rss", "Meilleurs vœux pour 2027", "WebActivity" },
				{ 7, obrss + "cmd.rss", "Séance du 17 décembre", "WebActivity" } };
		for (Object[] feed : feeds) {
			// Type 4 takes its URL under "norvora.url" and the others under "norvora.web_url". The
			// last pair stores "Titre" under a null key, and the header is still expected to show
			// "Titre".
			Activity activity = Host.open(intent(ActualiteActivity.class, "norvora.type", feed[0],
					feed[0].equals(4) ? "norvora.url" : "norvora.web_url", feed[1], null, "Titre"));
			assertEquals("Titre", ((TextView) activity.findViewById(R.id.titre)).getText().toString());
			ListView list = list(activity);
			assertEquals(feed[2], text(list, 0, R.id.titre));
			Intent next = click(list, 0);
			if (feed[3] == null) {
				assertEquals("http://www.dailymotion.com/video/x8corb1", next.getDataString());
			} else {
				assertEquals(feed[3], screen(next));
				// Every screen a news row opens must receive non-empty HTML content.
				assertTrue(next.getStringExtra("norvora.html_content").length() > 0);
			}
		}
	}

	@Test
	public void listsThatComeBackWhilePausedAreShownOnResume() {
		ActivityController<VideosActivity> videos = Robolectric.buildActivity(VideosActivity.class,
				intent(VideosActivity.class, "norvora.type", 1)).setup().pause();
		Host.runServices();
		assertTrue(videos.resume().get().getListAdapter().getCount() > 0);
		ActivityController<ActualiteActivity> news = Robolectric.buildActivity(ActualiteActivity.class,
				intent(ActualiteActivity.class, "norvora.type", 0, "norvora.web_url", CITY + "page=backendhall")).setup().pause();
		Host.runServices();
		assertTrue(news.resume().get().getListAdapter().getCount() > 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void newsProgressDialogGoesWhenTheFeedFailsOrNoFeedIsAsked() {
		// The first entry asks for a feed that is absent from the served data, and the second
		// opens type 2 with no URL. In both cases the latest dialog must stop showing once
		// services have run.
		Object[][] opens = { { "norvora.type", 0, "norvora.web_url", CITY + "page=backendabsent" }, { "norvora.type", 2 } };
		for (Object[] extras : opens) {
			Host.open(intent(ActualiteActivity.class, extras));
			Host.runServices();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void videosShowTitleDescriptionAndThumbnailAndOpenTheirUrl() throws Exception {
		String[] urls = { "http://www.town-b.example/", "http://www.dailymotion.com/video/x8corb1" };
		// Types run in the order 1, then 0. urls is indexed by type, so type 1 expects the town
		// site and type 0 the video page.
		for (int type : new int[] { 1, 0 }) {
			ListView list = list(Host.open(intent(VideosActivity.class, "norvora.type", type)));
			View row = row(list, 0);
			assertTrue(((TextView) row.findViewById(R.id.titre)).length() > 0);
			assertTrue(((TextView) row.findViewById(R.id.detail)).length() > 0);
			// The thumbnail arrives asynchronously, so picture() waits for it.
			assertNotNull(picture((ImageView) row.findViewById(R.id.image)));
			assertEquals(urls[type], click(list, 0).getDataString());
		}
	}

	@Test
	public void agendasListEventsWithDatesAndOpenThem() {
		String feed = CITY + "page=backendagenda";
		ListView list = list(Host.open(intent(AgendaNewActivity.class, "norvora.title", "Agenda", "norvora.url", feed)));
		assertEquals("Marché de Noël", text(list, 0, R.id.titre));
		assertEquals("Du samedi 19 au jeudi 24 décembre 2026, de 10 h à 19 h", text(list, 0, R.id.date));
		Intent event = click(list, 0);
		assertEquals("Du samedi 19 au jeudi 24 décembre 2026, de 10 h à 19 h", event.getStringExtra("norvora.date"));
		assertEquals("<p>Chalets d'artisans, chorales et promenades en calèche.</p>", event.getStringExtra("norvora.html_content"));

		list = list(Host.open(intent(AgendaNewTwoActivity.class, "norvora.title", "Agenda", "norvora.url", feed)));
		assertEquals("Mon, 14 Dec 2026 09:00:00 +0100", text(list, 0, R.id.date));
		assertEquals("Chalets d'artisans, chorales et promenades en calèche.", click(list, 0).getStringExtra("norvora.date"));
	}

	@Test
	public void galleryShowsTheLinkedImages() throws Exception {
		// One href is double-quoted and the other single-quoted, and both must be picked up as
		// images.
		String html = "<a href=\"http://www.city.example/IMG/marche.jpg\">1</a><a href='http://www.city.example/IMG/seine.jpg'>2</a>";
		Activity activity = Host.open(intent(NewGalleryActivity.class, "norvora.extra.title", "Noël",
				"norvora.extra.chapeau", "<p>Photos</p>", "norvora.html_content", html));
		Gallery gallery = (Gallery) activity.findViewById(R.id.gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		ImageView image = (ImageView) gallery.getAdapter().getView(1, null, gallery);
		// The image is downloaded off the main thread, so the view comes back before it.
		assertNull(image.getDrawable());
		assertNotNull(picture(image));
	}

	@Test
	public void mediaMenuOpensWebTvAndNewsletter() {
		// Row 0 shows the local TV's description and opens its site under "norvora.web_url". Row 1
		// opens the newsletter screen.
		ListView list = list(Host.open(intent(MediaActivity.class)));
		assertEquals("La télévision locale", text(list, 0, R.id.detail));
		assertEquals("http://hyerestv.com/", click(list, 0).getStringExtra("norvora.web_url"));
		assertEquals("NewsActivity", screen(click(list, 1)));
	}

	@Test
	public void newsletterNeedsAMailThenSubscribesOrShowsTheRefusal() {
		// The inputs are tried in turn on one screen. The empty and the malformed address both get
		// the mail error and only the valid one succeeds. Only that one must then be in
		// Platform.subscribers().
		Activity activity = Host.open(intent(NewsActivity.class));
		String[] mails = { "", "lecteur@mail.example", "pas-une-adresse" };
		int[] messages = { R.string.dialog_mail_error, R.string.dialog_mail_succes, R.string.dialog_mail_error };
		for (int i = 0; i < mails.length; i++) {
			((EditText) activity.findViewById(R.id.editTextLogin)).setText(mails[i]);
			activity.findViewById(R.id.newsletter_submit).performClick();
			Host.runServices();
			assertEquals(activity.getString(messages[i]), alert());
		}
		assertTrue(Platform.subscribers().contains("lecteur@mail.example"));
	}

	@Test
	public void townHallMenusOpenSubMenusArticleFeedsAndGuide() {
		// Row 0 of menu "1" opens submenu "1_1". In that submenu, row 0 opens an article, row 1 a
		// feed URL, and row 4 carries an extras_id.
		ListView list = list(Host.open(intent(TableListActivity.class, "norvora.type", "1", "norvora.title", "La Mairie")));
		Intent sub = click(list, 0);
		assertEquals("1_1", sub.getStringExtra("norvora.type"));
		list = list(Host.open(sub));
		Intent article = click(list, 0);
		assertEquals("WebActivity", screen(article));
		assertEquals("Bilan de l'année écoulée", article.getStringExtra("norvora.page_title"));
		Intent feed = click(list, 1);
		assertEquals("http://contrib.town.example/index.php/component/obrss/cmd.rss", feed.getStringExtra("norvora.web_url"));
		assertEquals(10305, click(list, 4).getIntExtra("extras_id", 0));
		list = list(Host.open(intent(TableListActivity.class, "norvora.type", "1_2")));
		// In menu "1_3", row 0 carries an id and row 1 shows the dialog_after message instead.
		assertEquals("AdressesUtilesOneCatThreeActivity", screen(click(list, 2)));
		list = list(Host.open(intent(TableListActivity.class, "norvora.type", "1_3")));
		assertEquals(11102, click(list, 0).getIntExtra("extras_id", 0));
		click(list, 1);
		assertEquals(list.getContext().getString(R.string.dialog_after), alert());
	}

	@Test
	public void reportMenuOpensBothReportScreens() {
		ListView list = list(Host.open(intent(TableViewOneActivity.class)));
		assertEquals("SignalerActivity", screen(click(list, 0)));
		assertEquals("SignalerNewActivity", screen(click(list, 1)));
	}

	@Test
	public void contactCallsOrMails() {
		ListView list = list(Host.open(intent(TableViewContactActivity.class, TableViewContactActivity.EXTRA_TYPE, "1")));
		click(list, 0);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choice).clickOnItem(0);
		Intent call = Host.nextStarted();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0123456789", call.getDataString());
		shadowOf(choice).clickOnItem(1);
		assertEquals(Intent.ACTION_SEND, Host.nextStarted().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
	}

	@Test
	public void proceduresMenuOpensReportPortalLoginOrAccount() {
		// With no user in MemoryProvider, row 2 starts no screen and shows a dialog holding a
		// login field. Once a User is set, the same row opens CompteActivity.
		ListView list = list(Host.open(intent(DemarcheActivity.class)));
		assertEquals("SignalerActivity", screen(click(list, 0)));
		assertEquals("https://portal.example/", click(list, 1).getDataString());
		assertNull(click(list, 2));
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.editText1));
		MemoryProvider.getInstance().user = new User();
		list = list(Host.open(intent(DemarcheActivity.class)));
		assertEquals("CompteActivity", screen(click(list, 2)));
	}

	/** Waits for a picture that is loaded off the main thread, and returns it. */
	private static Drawable picture(ImageView image) throws InterruptedException {
		// Polls up to 100 times at 50 ms each, about five seconds, and idles the main looper each
		// turn so posted results are applied. Returns null if the drawable never arrives.
		for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return image.getDrawable();
	}

	/** The title a screen is opened with, under whichever key its opener uses. */
	private static String title(Intent intent) {
		// Keys are checked in order and the first present one wins. The last, null, key matches an
		// extra stored under a null key, as intent() can produce.
		for (String key : new String[] { "norvora.page_title", "extra_title", "norvora.title", null }) {
			if (intent.hasExtra(key)) {
				return intent.getStringExtra(key);
			}
		}
		// Reached when none of the keys is present.
		return null;
	}
}
