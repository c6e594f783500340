package com.norvora.corbeil.data.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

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
		// Same order as writeToParcel: id, city_insee, level, category, published_date, type,
		// father, image, title, position.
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
		category = c.getInt(4);
		city_insee = c.getString(2);
		father = c.getInt(7);
		id = c.getInt(1);
		image = c.getString(8);
		level = c.getInt(3);
		position = c.getInt(10);		
		published_date = c.getLong(5);
		title = c.getString(9);
		type = c.getInt(6);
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
