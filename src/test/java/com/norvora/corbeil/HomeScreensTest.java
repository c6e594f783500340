/*
 * Robolectric tests that tap the tiles of the two home screens and check the screen each one
 * starts and the extras it passes. The new home screen's legal notice must match the text stored
 * in the update-date table, and its network tiles show the no-network alert while offline. Both
 * home screens must report a login even after the activity is recreated, and their gallery
 * adapters must load an image. Each test serves the stubs data with Platform.serve before using
 * Host.
 */
package com.norvora.corbeil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;

import com.norvora.corbeil.data.provider.ldeContent;
import com.norvora.corbeil.host.Host;
import com.norvora.corbeil.platform.Platform;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J2 and J3: the tiles of the home screen and of the old home screen open their screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

	/** Taps a tile and returns the Intent it started, which must name the given screen. */
	private static Intent tap(Activity home, int tile, Class<?> screen) {
		home.findViewById(tile).performClick();
		// Every tile is expected to start an Intent, so a tile that starts nothing fails on the
		// class name check.
		Intent intent = Host.nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void homeScreenTilesOpenTheirScreensAndTheStoredLegalNotice() throws Exception {
		Platform.serve(new File("stubs/data"));
		Activity home = Host.launch();

		Intent site = tap(home, R.id.image, WebActivity.class);
		assertEquals("http://www.city.example/", site.getStringExtra("norvora.web_url"));
		Host.open(site);
		// Seven tiles, each expected to open MaVilleActivity with the type at the same index of
		// types, with a non-empty list.
		int[] tiles = { R.id.dashboard_btn_1, R.id.dashboard_btn_3, R.id.dashboard_btn_4, R.id.dashboard_btn_5,
				R.id.dashboard_btn_6, R.id.dashboard_btn_7, R.id.dashboard_btn_8 };
		String[] types = { "1", "1_1", "1_2", "1_3", "1_4", "1_5", "1_6" };
		for (int i = 0; i < tiles.length; i++) {
			Intent section = tap(home, tiles[i], MaVilleActivity.class);
			assertEquals(types[i], section.getStringExtra("norvora.type"));
			assertTrue(((MaVilleActivity) Host.open(section)).getListAdapter().getCount() > 0);
		}
		Host.open(tap(home, R.id.dashboard_btn_2, AdressesUtilesActivity.class));
		Intent hall = tap(home, R.id.dashboard_btn_9, ActualiteActivity.class);
		assertEquals(0, hall.getIntExtra("norvora.type", -1));
		assertEquals("http://www.city.example/spip.php?page=backendhall", hall.getStringExtra("norvora.web_url"));
		Host.open(hall);

		// Column 2 of the first update-date row holds the text the legal notice must carry.
		Cursor about = home.getContentResolver().query(ldeContent.UpdateDateDao.CONTENT_URI,
				ldeContent.UpdateDateDao.CONTENT_PROJECTION, null, null, null);
		about.moveToFirst();
		String stored = about.getString(2);
		about.close();
		Intent notice = tap(home, R.id.infos, WebActivity.class);
		assertEquals("Mentions légales", notice.getStringExtra("norvora.page_title"));
		assertEquals(stored, notice.getStringExtra("norvora.html_content"));
		WebView page = Host.open(notice).findViewById(R.id.webview);
		// The WebView's loaded data only has to end with the stored text.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.endsWith(stored));

		// Offline, the two tiles that need the network show the alert and open nothing.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (int tile : new int[] { R.id.image, R.id.dashboard_btn_2 }) {
			// Cleared for each tile, so the latest alert is the one this tap showed.
			ShadowAlertDialog.reset();
			home.findViewById(tile).performClick();
			assertEquals(home.getString(R.string.no_network), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			assertNull(Host.nextStarted());
		}
	}

	@Test
	public void oldHomeScreenTilesOpenTheirScreens() throws Exception {
		Platform.serve(new File("stubs/data"));
		// Resets Host without a launch and opens the application's own home activity class.
		Host.reset();
		Application application = (Application) RuntimeEnvironment.getApplication();
		Activity home = Host.open(new Intent(application, application.getHomeActivityClass()));

		Intent town = tap(home, R.id.dashboard_btn_ville, MaVilleActivity.class);
		assertEquals("1", town.getStringExtra("norvora.type"));
		Host.open(town);
		Intent news = tap(home, R.id.dashboard_btn_actualite, ActualiteActivity.class);
		assertEquals(0, news.getIntExtra("norvora.type", -1));
		Host.open(news);
		Host.open(tap(home, R.id.dashboard_btn_adresses_utiles, AnnuaireActivity.class));
		Intent hall = tap(home, R.id.dashboard_btn_contact, TableListActivity.class);
		assertEquals("1", hall.getStringExtra("norvora.type"));
		assertEquals("La Mairie", hall.getStringExtra("norvora.title"));
		Host.open(hall);
		Host.open(tap(home, R.id.dashboard_btn_agenda, AgendaNewActivity.class));
		Intent media = tap(home, R.id.dashboard_btn_media, WebActivity.class);
		assertEquals("http://tv.example/", media.getStringExtra("norvora.web_url"));
		Host.open(media);
	}

	@Test
	public void homeScreensShowALoginThatEndsAfterARotation() throws Exception {
		Platform.serve(new File("stubs/data"));
		// Both home screens are checked in the same way.
		for (Class<? extends Activity> screen : List.of(DashboardNewActivity.class, DashboardActivity.class)) {
			Host.reset();
			ShadowToast.reset();
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			controller.get().showDialog(1);
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.editText1)).setText("marie.durand@mail.example");
			((EditText) dialog.findViewById(R.id.editText2)).setText("moulin91");
			dialog.findViewById(R.id.button2).performClick();
			// The activity is rebuilt after the login is sent and before the services run. The
			// toast must still appear afterwards.
			controller.recreate();
			Host.runServices();
			assertEquals("Vous êtes connecté.", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void homeScreenGalleriesShowTheirImages() throws Exception {
		Platform.serve(new File("stubs/data"));
		Application application = (Application) RuntimeEnvironment.getApplication();
		String[] images = { "http://www.city.example/IMG/marche.jpg" };
		DashboardActivity old = (DashboardActivity) Host.open(new Intent(application, DashboardActivity.class));
		// Both screens get the same single image to show.
		old.mImageIds2 = images;
		DashboardNewActivity home = (DashboardNewActivity) Host.open(new Intent(application, DashboardNewActivity.class));
		home.mImageIds2 = images;
		// Builds each screen's inner ImageAdapter for a fresh Gallery and asks for position 0.
		for (BaseAdapter adapter : new BaseAdapter[] { old.new ImageAdapter(old), home.new ImageAdapter(home) }) {
			ImageView image = (ImageView) adapter.getView(0, null, new Gallery(application));
			// Polls up to 500 times, 10 ms apart (about 5 s), running the main looper until the
			// image gets a drawable.
			for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertNotNull(image.getDrawable());
		}
	}
}
