/*
 * Defines the SQLite schema and content-provider contract for three tables: update dates, a tree
 * of levels whose type column separates menus from equipment, and equipment records. Each nested
 * class pairs a column-name interface with the _ID column from BaseColumns, exposes a content URI
 * built on the shared base URI plus its MIME types, and offers static helpers to create its table
 * or drop and recreate it. A projection array and matching index constants let cursor columns be
 * read by position. For levels and equipment, getBulkInsertString builds a positional INSERT,
 * bindValuesInBulkInsert fills its placeholders from ContentValues in the same column order, and
 * getContentValues turns a model object into those ContentValues.
 */
package com.norvora.corbeil.data.provider;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.BaseColumns;

import com.norvora.corbeil.data.model.Equipement;
import com.norvora.corbeil.data.model.Level;

/**
 * Abstract root holding the provider's base URI; each nested table class extends it and declares
 * its own CONTENT_URI, which hides the inherited one and is formed by appending a path segment to
 * it.
 */
public abstract class ldeContent {
	
	/**
	 * Base of every table URI below, so a table URI reads as this value followed by a segment such
	 * as "/level".
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.norvora.corbeil.data.provider.ldeProvider");
	
	/**
	 * Column names for the update_date table; the row key _id comes from BaseColumns, which the
	 * table class also implements.
	 */
	public interface UpdateDateDaoColumns {
		/** type : long(INTEGER)*/
		public static final String THE_DATE = "the_date";
		/** type : text*/
		public static final String ABOUT = "about";
	}
	
	/***************************************************************************
	 *                      UpdateDateDao Table                             						*
	 ***************************************************************************/
	public static final class UpdateDateDao extends ldeContent  implements UpdateDateDaoColumns, BaseColumns {
		
		
		/**
		 * Resolves to the base URI followed by "/update_date"; the two MIME strings follow the
		 * platform's convention of "dir" for a set of rows and "item" for a single row.
		 */
		public static final Uri CONTENT_URI = Uri.parse(ldeContent.CONTENT_URI + "/update_date");
		public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/com.norvora.corbeil.data.provider.updatedate";
		public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/com.norvora.corbeil.data.provider.updatedate";
		
		public static final String TABLE_NAME = "update_date";
		
		/**
		 * The _id column autoincrements, so inserts leave it out and SQLite assigns it; the
		 * declared type "long" falls under SQLite's NUMERIC affinity, which still stores whole
		 * numbers as integers.
		 */
		static void createTable(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE_NAME + " (" + _ID + " integer primary key autoincrement, "
					
					+ THE_DATE + " long, "
					+ ABOUT + " text "
					
					+ ");");
		}

		/**
		 * Drops and recreates the table, so every upgrade discards existing rows whatever versions
		 * are passed; the SQLException from a missing table is swallowed so that createTable still
		 * runs.
		 */
		static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				db.execSQL("drop table " + TABLE_NAME);
			} catch (SQLException e) {
			}
			createTable(db);
		}

		/**
		 * The order here is what the CONTENT_*_COLUMN indices below count on; reordering this
		 * array without updating them makes cursor reads return the wrong column.
		 */
		public static final String[] CONTENT_PROJECTION = {
			_ID,
			THE_DATE,
			ABOUT
		};
		
		/**
		 * Each index is the previous one plus one, giving _id at 0, the_date at 1 and about at 2,
		 * which matches the projection above.
		 */
		public static final int CONTENT_ID_COLUMN = 0;
		public static final int CONTENT_THE_DATE_COLUMN = CONTENT_ID_COLUMN + 1;
		public static final int CONTENT_ABOUT_COLUMN = CONTENT_THE_DATE_COLUMN + 1;
		
		
		/**
		 * Produces "INSERT INTO update_date ( the_date, about )  VALUES (?, ?)", so placeholder 1
		 * is the_date and placeholder 2 is about; _id is left out so SQLite fills it in.
		 */
		public static String getBulkInsertString() {
			StringBuffer sqlRequest = new StringBuffer("INSERT INTO ");
			sqlRequest.append(TABLE_NAME);
			sqlRequest.append(" ( ");
			sqlRequest.append(THE_DATE);
			sqlRequest.append(", ");
			sqlRequest.append(ABOUT);
			sqlRequest.append(" ) ");
			sqlRequest.append(" VALUES (?, ?)");
			
			return sqlRequest.toString();
		}
		
		
	}
	
	/**
	 * Column names for the level table; "id" is a separate value from the _id row key, and father
	 * holds another level's id, which links rows into a tree.
	 */
	public interface LevelDaoColumns {
		
		// Level Id
		/** type : int (INTEGER)*/
		public static final String LEVEL_ID = "id";
		
		// Ville
		/** type : text*/
		public static final String CITY_INSEE = "city_insee";
		
		// Niveau hierarchique de l'objet dans l'arbre des menus
		/** type : int (INTEGER)*/
		public static final String LEVEL = "level";
		
		// Categorie
		/** type : int (INTEGER)*/
		public static final String CATEGORY = "category";
		
		/** type : long(INTEGER)*/
		public static final String PUBLISHED_DATE = "published_date";
		
		// Type : 0 = menu, 1 = equipement
		/** type : int (INTEGER)*/
		public static final String TYPE = "type";
		
		// ID Father
		/** type : int (INTEGER)*/
		public static final String FATHER = "father";
		
		// Asset de l'icone
		/** type : text*/
		public static final String IMAGE = "image";
		
		/** type : text*/
		public static final String TITLE = "title";
		
		/** type : int (INTEGER)*/
		public static final String POSITION = "position";
	}
	
	/***************************************************************************
	 *                      LevelDao Table                             						*
	 ***************************************************************************/
	public static final class LevelDao extends ldeContent  implements LevelDaoColumns, BaseColumns {
		
		
		public static final Uri CONTENT_URI = Uri.parse(ldeContent.CONTENT_URI + "/level");
		public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/com.norvora.corbeil.data.provider.level";
		public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/com.norvora.corbeil.data.provider.level";
		
		public static final String TABLE_NAME = "level";
		
		/**
		 * LEVEL_SELECTION and EQUIPEMENT_SELECTION carry their constants inline, while the three
		 * selections ending in "?" each need exactly one selection argument from the caller, for
		 * example {"2"} to match rows at level 2.
		 */
		public static final String LEVEL_SELECTION = TYPE + " = 0";
		public static final String EQUIPEMENT_SELECTION = TYPE + " = 1";
		public static final String CATEGORIE_SELECTION = CATEGORY + " = ?";
		public static final String LEVEL_HYERARCHIE_SELECTION = LEVEL + " = ?";
		public static final String HAS_FATHER_ID = FATHER + " = ?";
		
		/**
		 * Creates ten data columns plus the autoincrement _id; the column order here need not
		 * match the INSERT, because the INSERT names its columns explicitly.
		 */
		static void createTable(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE_NAME + " (" + _ID + " integer primary key autoincrement, "
					
					+ LEVEL_ID + " integer, "
					+ CITY_INSEE + " text, "
					+ LEVEL + " integer, "
					+ CATEGORY + " integer, "
					+ PUBLISHED_DATE + " long, "
					+ TYPE + " integer, "
					+ FATHER + " integer, "
					+ IMAGE + " text, "
					+ TITLE + " text, " 
					+ POSITION + " integer "
					+ ");");
		}

		/**
		 * Same drop-then-create upgrade as the other tables, so level rows are lost on any
		 * upgrade.
		 */
		static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				db.execSQL("drop table " + TABLE_NAME);
			} catch (SQLException e) {
			}
			createTable(db);
		}

		/**
		 * Eleven entries whose order fixes the cursor positions given by the index constants that
		 * follow.
		 */
		public static final String[] CONTENT_PROJECTION = {
			_ID,
			LEVEL_ID,
			CITY_INSEE,
			LEVEL,
			CATEGORY,
			PUBLISHED_DATE,
			TYPE,
			FATHER,
			IMAGE,
			TITLE,
			POSITION
		};
		
		/**
		 * The chain runs from _id at 0 to position at 10; inserting a column in the middle of the
		 * projection means shifting every later constant.
		 */
		public static final int CONTENT_ID_COLUMN = 0;
		public static final int CONTENT_LEVEL_ID_COLUMN = CONTENT_ID_COLUMN + 1;
		public static final int CONTENT_CITY_INSEE_COLUMN = CONTENT_LEVEL_ID_COLUMN + 1;
		public static final int CONTENT_LEVEL_COLUMN = CONTENT_CITY_INSEE_COLUMN + 1;
		public static final int CONTENT_CATEGORY_COLUMN = CONTENT_LEVEL_COLUMN +1 ;
		public static final int CONTENT_PUBLISHED_DATE_COLUMN = CONTENT_CATEGORY_COLUMN + 1;
		public static final int CONTENT_TYPE_COLUMN = CONTENT_PUBLISHED_DATE_COLUMN + 1;
		public static final int CONTENT_FATHER_COLUMN = CONTENT_TYPE_COLUMN + 1;
		public static final int CONTENT_IMAGE_COLUMN = CONTENT_FATHER_COLUMN + 1;
		public static final int CONTENT_TITLE_COLUMN = CONTENT_IMAGE_COLUMN + 1;
		public static final int CONTENT_POSITION_COLUMN = CONTENT_TITLE_COLUMN + 1;
		
		
		/**
		 * Names the ten data columns and supplies ten placeholders; the column list and the "?"
		 * count must stay equal, and their order is the order bindValuesInBulkInsert binds in.
		 */
		public static String getBulkInsertString() {
			StringBuffer sqlRequest = new StringBuffer("INSERT INTO ");
			sqlRequest.append(TABLE_NAME);
			sqlRequest.append(" ( ");
			sqlRequest.append(LEVEL_ID);
			sqlRequest.append(", ");
			sqlRequest.append(CITY_INSEE);
			sqlRequest.append(", ");
			sqlRequest.append(LEVEL);
			sqlRequest.append(", ");
			sqlRequest.append(CATEGORY);
			sqlRequest.append(", ");
			sqlRequest.append(PUBLISHED_DATE);
			sqlRequest.append(", ");
			sqlRequest.append(TYPE);
			sqlRequest.append(", ");
			sqlRequest.append(FATHER);
			sqlRequest.append(", ");
			sqlRequest.append(IMAGE);
			sqlRequest.append(", ");
			sqlRequest.append(TITLE);
			sqlRequest.append(", ");
			sqlRequest.append(POSITION);
			sqlRequest.append(" ) ");
			sqlRequest.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			
			return sqlRequest.toString();
		}
		
		
		/**
		 * SQLiteStatement bind indices start at 1, so index starts at 1 and advances once per
		 * column: id binds to 1, city_insee to 2, and so on up to position at 10, matching
		 * getBulkInsertString. Text values that are null are bound as "" instead, so those columns
		 * never receive SQL NULL through this path. Each numeric key must be present and
		 * convertible, because getAsInteger or getAsLong returns null otherwise and unboxing that
		 * null for bindLong throws a NullPointerException.
		 */
		public static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
			int index = 1;
			
			stmt.bindLong(index++, values.getAsInteger(LEVEL_ID));
			stmt.bindString(index++, values.getAsString(CITY_INSEE) != null ? values.getAsString(CITY_INSEE):"");
			stmt.bindLong(index++, values.getAsInteger(LEVEL));
			stmt.bindLong(index++, values.getAsInteger(CATEGORY));
			stmt.bindLong(index++, values.getAsLong(PUBLISHED_DATE));
			stmt.bindLong(index++, values.getAsInteger(TYPE));
			stmt.bindLong(index++, values.getAsInteger(FATHER));
			stmt.bindString(index++, values.getAsString(IMAGE) != null ? values.getAsString(IMAGE):"");
			stmt.bindString(index++, values.getAsString(TITLE) != null ? values.getAsString(TITLE):"");
			stmt.bindLong(index++, values.getAsInteger(POSITION));
		}
		
		
		/**
		 * This method allow you to add a contentValue item corresponding to the object represented by level parameter
		 * @param level The Object to translate in contentValues
		 * @return The contentValues corresponding to the instance build from the object represented by level parameter
		 */
		public static ContentValues getContentValues(Level level) {
			// Puts all ten data columns and leaves out _id, using the same keys that
			// bindValuesInBulkInsert reads, so its result can go straight into a bulk insert; a
			// null title or image stored here is turned into "" only at bind time.
			ContentValues values = new ContentValues();
			
			values.put(LEVEL_ID, level.id);
			values.put(CITY_INSEE, level.city_insee);
			values.put(LEVEL, level.level);
			values.put(CATEGORY, level.category);
			values.put(PUBLISHED_DATE, level.published_date);
			values.put(TYPE, level.type);
			values.put(FATHER, level.father);
			values.put(IMAGE, level.image);
			values.put(TITLE, level.title);
			values.put(POSITION, level.position);
			
			return values;
			
		}
		
	}
	
	
	/**
	 * Column names for the equipement table; city_insee and published_date reuse the same names as
	 * the level table's columns.
	 */
	public interface EquipementDaoColumns {
		// Id de la ville à laquelle l'équipement est rattaché
		/** type : text */
		public static final String CITY_INSEE = "city_insee";
		/** type : long(INTEGER)*/
		public static final String PUBLISHED_DATE = "published_date";
		/** type : int (INTEGER)*/
		public static final String ITEM_ID = "item_id";
		/** type : text*/
		public static final String DETAILS = "details";
		/** type : int (INTEGER)*/
		public static final String ADDR_NUMBER = "addr_number";
		/** type : text*/
		public static final String ADDR_STREET = "addr_street";
		/** type : int (INTEGER)*/
		public static final String ADDR_CITY = "addr_city";
		/** type : text*/
		public static final String PHONE = "phone";
		/** type : text*/
		public static final String FAX = "fax";
		/** type : text*/
		public static final String WEB = "web";
		/** type : text*/
		public static final String MAIL = "mail";
		/** type : double*/
		public static final String LATITUDE = "latitude";
		/** type : double*/
		public static final String LONGITUDE = "longitude";
		/** type : text*/
		public static final String IMAGE = "image";
	}
	
	/***************************************************************************
	 *                      EquipementDao Table                             						*
	 ***************************************************************************/
	public static final class EquipementDao extends ldeContent  implements EquipementDaoColumns, BaseColumns {
		
		
		/**
		 * Resolves to the base URI followed by "/equipement", with the MIME types built in the
		 * same way as the other tables.
		 */
		public static final Uri CONTENT_URI = Uri.parse(ldeContent.CONTENT_URI + "/equipement");
		public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/com.norvora.corbeil.data.provider.equipement";
		public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/com.norvora.corbeil.data.provider.equipement";
		
		public static final String TABLE_NAME = "equipement";
		
		/**
		 * Fourteen data columns plus _id; latitude and longitude are declared "double", which
		 * SQLite gives REAL affinity, so they hold floating-point values.
		 */
		static void createTable(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE_NAME + " (" + _ID + " integer primary key autoincrement, "
					
					+ CITY_INSEE + " text, "
					+ PUBLISHED_DATE + " long, "
					+ ITEM_ID + " integer, "
					+ DETAILS + " text, "
					+ ADDR_NUMBER + " integer, "
					+ ADDR_STREET + " text, "
					+ ADDR_CITY + " integer, "
					+ PHONE + " text, "
					+ FAX + " text, "
					+ WEB + " text, "
					+ MAIL + " text, "
					+ LATITUDE + " double, "
					+ LONGITUDE + " double, "
					+ IMAGE + " text"
					
					+ ");");
		}

		/**
		 * Drops and recreates the table, so every upgrade empties the equipment data, as it does
		 * for the other two tables.
		 */
		static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				db.execSQL("drop table " + TABLE_NAME);
			} catch (SQLException e) {
			}
			createTable(db);
		}

		/**
		 * Fifteen entries: _id followed by the fourteen data columns in the same order as the
		 * table definition.
		 */
		public static final String[] CONTENT_PROJECTION = {
			_ID,
			CITY_INSEE,
			PUBLISHED_DATE,
			ITEM_ID,
			DETAILS,
			ADDR_NUMBER,
			ADDR_STREET,
			ADDR_CITY,
			PHONE,
			FAX,
			WEB,
			MAIL,
			LATITUDE,
			LONGITUDE,
			IMAGE
		};
		
		/**
		 * Positions run from _id at 0 to image at 14; for example latitude is at 12 and longitude
		 * at 13.
		 */
		public static final int CONTENT_ID_COLUMN = 0;
		public static final int CONTENT_CITY_INSEE_COLUMN = CONTENT_ID_COLUMN + 1;
		public static final int CONTENT_PUBLISHED_DATE_COLUMN = CONTENT_CITY_INSEE_COLUMN + 1;
		public static final int CONTENT_ITEM_ID_COLUMN = CONTENT_PUBLISHED_DATE_COLUMN + 1;
		public static final int CONTENT_DETAILS_COLUMN = CONTENT_ITEM_ID_COLUMN + 1;
		public static final int CONTENT_ADDR_NUMBER_COLUMN = CONTENT_DETAILS_COLUMN + 1;
		public static final int CONTENT_ADDR_STREET_COLUMN = CONTENT_ADDR_NUMBER_COLUMN + 1;
		public static final int CONTENT_ADDR_CITY_COLUMN = CONTENT_ADDR_STREET_COLUMN + 1;
		public static final int CONTENT_PHONE_COLUMN = CONTENT_ADDR_CITY_COLUMN + 1;
		public static final int CONTENT_FAX_COLUMN = CONTENT_PHONE_COLUMN + 1;
		public static final int CONTENT_WEB_COLUMN = CONTENT_FAX_COLUMN + 1;
		public static final int CONTENT_MAIL_COLUMN = CONTENT_WEB_COLUMN + 1;
		public static final int CONTENT_LATITUDE_COLUMN = CONTENT_MAIL_COLUMN + 1;
		public static final int CONTENT_LONGITUDE_COLUMN = CONTENT_LATITUDE_COLUMN + 1;
		public static final int CONTENT_IMAGE_COLUMN = CONTENT_LONGITUDE_COLUMN + 1;
		
		/**
		 * Fourteen named columns and fourteen placeholders, in the order that
		 * bindValuesInBulkInsert binds them.
		 */
		public static String getBulkInsertString() {
			StringBuffer sqlRequest = new StringBuffer("INSERT INTO ");
			sqlRequest.append(TABLE_NAME);
			sqlRequest.append(" ( ");
			sqlRequest.append(CITY_INSEE);
			sqlRequest.append(", ");
			sqlRequest.append(PUBLISHED_DATE);
			sqlRequest.append(", ");
			sqlRequest.append(ITEM_ID);
			sqlRequest.append(", ");
			sqlRequest.append(DETAILS);
			sqlRequest.append(", ");
			sqlRequest.append(ADDR_NUMBER);
			sqlRequest.append(", ");
			sqlRequest.append(ADDR_STREET);
			sqlRequest.append(", ");
			sqlRequest.append(ADDR_CITY);
			sqlRequest.append(", ");
			sqlRequest.append(PHONE);
			sqlRequest.append(", ");
			sqlRequest.append(FAX);
			sqlRequest.append(", ");
			sqlRequest.append(WEB);
			sqlRequest.append(", ");
			sqlRequest.append(MAIL);
			sqlRequest.append(", ");
			sqlRequest.append(LATITUDE);
			sqlRequest.append(", ");
			sqlRequest.append(LONGITUDE);
			sqlRequest.append(", ");
			sqlRequest.append(IMAGE);
			sqlRequest.append(" ) ");
			sqlRequest.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			
			return sqlRequest.toString();
		}
		
		
		/**
		 * Binds in INSERT order from index 1, so city_insee is 1, published_date 2 and image 14,
		 * with latitude at 12 and longitude at 13 bound as doubles. Null text becomes "", while a
		 * missing numeric or coordinate value makes the unboxing for bindLong or bindDouble throw.
		 */
		public static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
			int index = 1;
			
			stmt.bindString(index++, values.getAsString(CITY_INSEE) != null ? values.getAsString(CITY_INSEE):"");
			stmt.bindLong(index++, values.getAsLong(PUBLISHED_DATE));
			stmt.bindLong(index++, values.getAsInteger(ITEM_ID));
			stmt.bindString(index++, values.getAsString(DETAILS) != null ? values.getAsString(DETAILS):"");
			stmt.bindLong(index++, values.getAsInteger(ADDR_NUMBER));
			stmt.bindString(index++, values.getAsString(ADDR_STREET) != null ? values.getAsString(ADDR_STREET):"");
			stmt.bindLong(index++, values.getAsInteger(ADDR_CITY));
			stmt.bindString(index++, values.getAsString(PHONE) != null ? values.getAsString(PHONE):"");
			stmt.bindString(index++, values.getAsString(FAX) != null ? values.getAsString(FAX):"");
			stmt.bindString(index++, values.getAsString(WEB) != null ? values.getAsString(WEB):"");
			stmt.bindString(index++, values.getAsString(MAIL) != null ? values.getAsString(MAIL):"");
			stmt.bindDouble(index++, values.getAsDouble(LATITUDE));
			stmt.bindDouble(index++, values.getAsDouble(LONGITUDE));
			stmt.bindString(index++, values.getAsString(IMAGE) != null ? values.getAsString(IMAGE):"");
		}
		
		
		/**
		 * This method allow you to add a contentValue item corresponding to the object represented by equipement parameter
		 * @param equipement The Object to translate in contentValues
		 * @return The contentValues corresponding to the instance build from the object represented by equipement parameter
		 */
		public static ContentValues getContentValues(Equipement equipement) {
			// The puts follow a different order from the columns, which does not matter because
			// ContentValues is keyed by name; the binding order comes only from
			// bindValuesInBulkInsert, and _id is left out here as well.
			ContentValues values = new ContentValues();
			
			values.put(ADDR_CITY, equipement.addr_city);
			values.put(ADDR_STREET, equipement.addr_street);
			values.put(CITY_INSEE, equipement.city_insee);
			values.put(DETAILS, equipement.details);
			values.put(FAX, equipement.fax);
			values.put(IMAGE, equipement.image);
			values.put(MAIL, equipement.mail);
			values.put(PHONE, equipement.phone);
			values.put(WEB, equipement.web);
			values.put(ADDR_NUMBER, equipement.addr_number);
			values.put(ITEM_ID, equipement.item_id);
			values.put(LATITUDE, equipement.latitude);
			values.put(LONGITUDE, equipement.longitude);
			values.put(PUBLISHED_DATE, equipement.published_date);
			
			return values;
		}
		
	}
}
