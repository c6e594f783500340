/*
 * Writes, queries and deletes level rows through the application's ContentResolver, so the calls
 * reach the guide's provider by its content URI.
 */
package com.norvora.corbeil.data;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.norvora.corbeil.data.model.Level;
import com.norvora.corbeil.data.provider.ldeContent.LevelDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guide's provider, through the content resolver as the app reaches it. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

	/**
	 * Builds the row with LevelDao.getContentValues, so the stored columns match what the app
	 * writes for a Level.
	 */
	private static ContentValues level(int id, int category, String title) {
		Level level = new Level();
		level.id = id;
		level.category = category;
		level.title = title;
		return LevelDao.getContentValues(level);
	}

	@Test
	public void bulkInsertThenQueryBySelectionThenDelete() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		assertEquals(3, resolver.bulkInsert(LevelDao.CONTENT_URI, new ContentValues[] {
				level(1, 0, "Sport"), level(2, 0, "Culture"), level(3, 2, "Associations") }));

		// Two of the three rows have category 0. Ordered by title, "Culture" comes before "Sport".
		Cursor cursor = resolver.query(LevelDao.CONTENT_URI, new String[] { LevelDao.TITLE },
				LevelDao.CATEGORIE_SELECTION, new String[] { "0" }, LevelDao.TITLE);
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("Culture", cursor.getString(0));
		cursor.close();

		// Only level 3 has category 2, so exactly one row goes and two of the three remain.
		assertEquals(1, resolver.delete(LevelDao.CONTENT_URI, LevelDao.CATEGORIE_SELECTION, new String[] { "2" }));
		cursor = resolver.query(LevelDao.CONTENT_URI, null, null, null, null);
		assertEquals(2, cursor.getCount());
		cursor.close();
	}
}
