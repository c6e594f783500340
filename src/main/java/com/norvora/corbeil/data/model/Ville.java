/*
 * Parcelable value holding insee, id, codepostal and label. writeToParcel and the private Parcel
 * constructor must stay in step as string, int, string, string, since a Parcel keeps no field
 * names.
 */
package com.norvora.corbeil.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Ville implements Parcelable {
	public static final Creator<Ville> CREATOR = new Creator<Ville>() {
		public Ville createFromParcel(final Parcel source) {
			return new Ville(source);
		}

		public Ville[] newArray(final int size) {
			return new Ville[size];
		}
	};
	public String insee;
	public int id;
	public String codepostal;
	public String label;

	/** Constructeur */
	public Ville() {
	}

	/** Constructeur : recréation d'un objet depuis un objet Parcel. */
	private Ville(final Parcel in) {
		// Same order as writeToParcel.
		insee = in.readString();
		// The int is second, so moving it, or reading it as a string, misreads every field that
		// follows.
		id = in.readInt();
		codepostal = in.readString();
		label = in.readString();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(insee);
		dest.writeInt(id);
		dest.writeString(codepostal);
		dest.writeString(label);
	}
}
