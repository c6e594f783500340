/*
 * Holds one equipment record in public fields and lets Android pass it between components as a
 * Parcel. writeToParcel flattens all fourteen fields in a fixed sequence, and CREATOR rebuilds an
 * object through the private constructor, which reads them back in that same sequence.
 */
package com.norvora.corbeil.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Equipement implements Parcelable
{
	/**
	 * Parcelable requires this static field to rebuild instances; newArray returns an array whose
	 * slots are all null.
	 */
	public static final Creator<Equipement> CREATOR = new Creator<Equipement>()
	{
		public Equipement createFromParcel(final Parcel source)
		{
			return new Equipement(source);
		}

		public Equipement[] newArray(final int size)
		{
			return new Equipement[size];
		}
	};
	public String city_insee;
	public long published_date;
	public int item_id;
	public String details;

	public int addr_number;

	public String addr_street;

	public int addr_city;

	public String phone;

	public String fax;

	public String web;

	public String mail;

	public double latitude;

	public double longitude;

	public String image;

	/** Constructeur */
	public Equipement()
	{
	}

	/** Constructeur : recréation d'un objet depuis un objet Parcel. */
	private Equipement(final Parcel in)
	{
		// Reads must mirror writeToParcel type for type and in order; moving or adding a field on
		// one side only would shift every later value.
		city_insee = in.readString();
		published_date = in.readLong();
		item_id = in.readInt();
		details = in.readString();
		addr_number = in.readInt();
		addr_street = in.readString();
		addr_city = in.readInt();
		phone = in.readString();
		fax = in.readString();
		web = in.readString();
		mail = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
		image = in.readString();		
	}

	/**
	 * Zero means the parcel holds no file descriptors.
	 */
	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(final Parcel dest, final int flags)
	{
		dest.writeString(city_insee);
		dest.writeLong(published_date);
		dest.writeInt(item_id);
		dest.writeString(details);
		dest.writeInt(addr_number);
		dest.writeString(addr_street);
		dest.writeInt(addr_city);
		dest.writeString(phone);
		dest.writeString(fax);
		dest.writeString(web);
		dest.writeString(mail);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(image);
	}

}
