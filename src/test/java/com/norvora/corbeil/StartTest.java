package com.norvora.corbeil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;

import com.norvora.corbeil.data.provider.ldeContent;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;
import com.norvora.corbeil.host.Host;
import com.norvora.corbeil.platform.Platform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * J1: the start fetches the legal notice, updates the guide when its date changed, then opens the
 * home screen; Back from it closes the app.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static int count(ContentResolver resolver, android.net.Uri uri) {
		Cursor cursor = resolver.query(uri, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void startUpdatesTheGuideOnceThenOpensTheHomeScreen() throws Exception {
		Platform.serve(new File("stubs/data"));
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

		assertTrue(Host.launch() instanceof DashboardNewActivity);
		int levels = count(resolver, ldeContent.LevelDao.CONTENT_URI);
		assertTrue(levels > 10);
		assertTrue(count(resolver, ldeContent.EquipementDao.CONTENT_URI) > 5);
		Cursor about = resolver.query(ldeContent.UpdateDateDao.CONTENT_URI,
				ldeContent.UpdateDateDao.CONTENT_PROJECTION, null, null, null);
		about.moveToFirst();
		assertTrue(about.getString(2).contains("Mentions légales"));
		about.close();

		// Same update date on the second start: the guide is neither cleared nor fetched again.
		resolver.delete(ldeContent.LevelDao.CONTENT_URI, ldeContent.LevelDao.CATEGORIE_SELECTION, new String[] { "0" });
		int kept = count(resolver, ldeContent.LevelDao.CONTENT_URI);
		assertTrue(kept < levels);
		Host.reset();
		Activity splash = Host.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
		Host.pass(1600);
		IntentForResult home = shadowOf(splash).getNextStartedActivityForResult();
		assertEquals(DashboardNewActivity.class.getName(), home.intent.getComponent().getClassName());
		assertEquals(kept, count(resolver, ldeContent.LevelDao.CONTENT_URI));

		// Back on the home screen ends it, and its result ends the splash beneath: the app closes.
		Activity dashboard = Host.open(home.intent);
		dashboard.onBackPressed();
		assertTrue(dashboard.isFinishing());
		shadowOf(splash).receiveResult(home.intent, shadowOf(dashboard).getResultCode(), null);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void requestManagerCallsAListenerOnceUntilRemovedAndFetchesEachPdfType() throws Exception {
		Platform.serve(new File("stubs/data"));
		Host.reset();
		ldeRequestManager manager = ldeRequestManager.from(RuntimeEnvironment.getApplication());
		List<Integer> calls = new ArrayList<Integer>();
		ldeRequestManager.OnRequestFinishedListener listener = (requestId, resultCode, payload) -> calls.add(requestId);
		// Added twice, as a screen does on each resume: called once per result.
		manager.addOnRequestFinishedListener(listener);
		manager.addOnRequestFinishedListener(listener);
		int first = manager.mentions(86);
		Host.runServices();
		assertEquals(List.of(first), calls);
		// Removed: not called any more.
		manager.removeOnRequestFinishedListener(listener);
		manager.mentions(86);
		Host.runServices();
		assertEquals(List.of(first), calls);

		// A pending PDF request is reused for its own type only.
		int pdf = manager.getUrlPdf(0);
		assertEquals(pdf, manager.getUrlPdf(0));
		assertNotEquals(pdf, manager.getUrlPdf(2));
	}
}
