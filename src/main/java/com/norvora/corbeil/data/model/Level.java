/*
 * Represents one row of level data, built either from a database Cursor or from a Parcel, and
 * written back to a Parcel for passing between Android components. The Cursor constructor reads
 * columns by the index constants in LevelDao, so it relies on the query's projection matching
 * those indices. The Parcel constructor and writeToParcel share one fixed field order.
 */
package com.norvora.corbeil.data.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.norvora.corbeil.data.provider.ldeContent.LevelDao;

public class Level implements Parcelable {
	public static final Creator<Level> CREATOR = new Creator<Level>() {
		public Level createFromParcel(final Parcel source) {
			return new Level(source);
		}

		public Level[] newArray(final int size) {
			return new Level[size];
		}
	};
	public int id;
	public String city_insee;
	public int level;
	public int category;
	public long published_date;
	public int type;
	public int father;
	public String image;
	public String title;
	public int position;
	
	/** Constructeur */
	public Level() {
	}

	/** Constructeur : recréation d'un objet depuis un objet Parcel. */
	private Level(final Parcel in) {
		// Order must match writeToParcel exactly, since a Parcel carries no field names, only
		// values in sequence.
		id = in.readInt();
		city_insee = in.readString();
		level = in.readInt();
		category = in.readInt();
		published_date = in.readLong();
		type = in.readInt();
		father = in.readInt();
		image = in.readString();
		title = in.readString();
		position = in.readInt();
	}

	/** Constructeur : création d'un objet depuis un objet Cursor (colonnes par index). */
	public Level(Cursor c) {
		// The cursor must already sit on a row. Fields are fetched by index, so their order here
		// does not matter, but a projection that differs from the LevelDao indices would read the
		// wrong columns.
		category = c.getInt(LevelDao.CONTENT_CATEGORY_COLUMN);
		city_insee = c.getString(LevelDao.CONTENT_CITY_INSEE_COLUMN);
		father = c.getInt(LevelDao.CONTENT_FATHER_COLUMN);
		id = c.getInt(LevelDao.CONTENT_LEVEL_ID_COLUMN);
		image = c.getString(LevelDao.CONTENT_IMAGE_COLUMN);
		level = c.getInt(LevelDao.CONTENT_LEVEL_COLUMN);
		position = c.getInt(LevelDao.CONTENT_POSITION_COLUMN);		
		published_date = c.getLong(LevelDao.CONTENT_PUBLISHED_DATE_COLUMN);
		title = c.getString(LevelDao.CONTENT_TITLE_COLUMN);
		type = c.getInt(LevelDao.CONTENT_TYPE_COLUMN);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(id);
		dest.writeString(city_insee);
		dest.writeInt(level);
		dest.writeInt(category);
		dest.writeLong(published_date);
		dest.writeInt(type);
		dest.writeInt(father);
		dest.writeString(image);
		dest.writeString(title);
		dest.writeInt(position);
	}

}
