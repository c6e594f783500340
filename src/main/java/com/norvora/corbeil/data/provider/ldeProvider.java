package com.norvora.corbeil.data.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.norvora.corbeil.data.provider.ldeContent.EquipementDao;
import com.norvora.corbeil.data.provider.ldeContent.LevelDao;
import com.norvora.corbeil.data.provider.ldeContent.UpdateDateDao;

/**
 * SQLite-backed provider for the three ldeContent tables. Each table is served at its
 * ldeContent CONTENT_URI (update_date, level, equipement); selections take their values as
 * arguments. Every change is announced on the table's URI, and query cursors watch it, so
 * CursorAdapters pick up rows that a worker inserts later.
 */
public class ldeProvider extends ContentProvider {

	public static final String AUTHORITY = "com.norvora.corbeil.data.provider.ldeProvider";

	private static final String DATABASE_NAME = "lde.db";
	/** Raising it drops and recreates every table (see the upgradeTable methods). */
	private static final int DATABASE_VERSION = 1;

	private static final int UPDATE_DATE = 0;
	private static final int LEVEL = 1;
	private static final int EQUIPEMENT = 2;

	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sUriMatcher.addURI(AUTHORITY, UpdateDateDao.CONTENT_URI.getLastPathSegment(), UPDATE_DATE);
		sUriMatcher.addURI(AUTHORITY, LevelDao.CONTENT_URI.getLastPathSegment(), LEVEL);
		sUriMatcher.addURI(AUTHORITY, EquipementDao.CONTENT_URI.getLastPathSegment(), EQUIPEMENT);
	}

	private DatabaseHelper mDbHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			UpdateDateDao.createTable(db);
			LevelDao.createTable(db);
			EquipementDao.createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			UpdateDateDao.upgradeTable(db, oldVersion, newVersion);
			LevelDao.upgradeTable(db, oldVersion, newVersion);
			EquipementDao.upgradeTable(db, oldVersion, newVersion);
		}
	}

	@Override
	public boolean onCreate() {
		mDbHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * Table name for a matched URI; any other URI is refused.
	 */
	private static String getTableName(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case UPDATE_DATE:
			return UpdateDateDao.TABLE_NAME;
		case LEVEL:
			return LevelDao.TABLE_NAME;
		case EQUIPEMENT:
			return EquipementDao.TABLE_NAME;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case UPDATE_DATE:
			return UpdateDateDao.TYPE_DIR_TYPE;
		case LEVEL:
			return LevelDao.TYPE_DIR_TYPE;
		case EQUIPEMENT:
			return EquipementDao.TYPE_DIR_TYPE;
		default:
			return null;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = getTableName(uri);
		Cursor c = mDbHelper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = getTableName(uri);
		long id = mDbHelper.getWritableDatabase().insert(table, null, values);
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	/**
	 * level and equipement rows go through one compiled statement in one transaction.
	 * update_date has no bulk binder, so its rows go through insert one by one.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int match = sUriMatcher.match(uri);
		if (match != LEVEL && match != EQUIPEMENT) {
			return super.bulkInsert(uri, values);
		}

		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			SQLiteStatement stmt = db.compileStatement(match == LEVEL
					? LevelDao.getBulkInsertString() : EquipementDao.getBulkInsertString());
			try {
				for (ContentValues value : values) {
					stmt.clearBindings();
					if (match == LEVEL) {
						LevelDao.bindValuesInBulkInsert(stmt, value);
					} else {
						EquipementDao.bindValuesInBulkInsert(stmt, value);
					}
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return values.length;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String table = getTableName(uri);
		// A null selection would make SQLiteDatabase.delete return 0 even when it removed rows.
		int count = mDbHelper.getWritableDatabase().delete(table, selection != null ? selection : "1", selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * The app never updates rows, so this is not supported.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("update is not supported: " + uri);
	}
}
