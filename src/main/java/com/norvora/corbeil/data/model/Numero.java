/*
 * Parcelable value holding an int id and two strings, numero and extension. writeToParcel writes
 * them as int, string, string, and the private Parcel constructor reads them back in that order.
 */
package com.norvora.corbeil.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Numero implements Parcelable {
	/**
	 * Android rebuilds a Numero from a Parcel through CREATOR; newArray only allocates, with every
	 * slot null.
	 */
	public static final Creator<Numero> CREATOR = new Creator<Numero>() {
		public Numero createFromParcel(final Parcel source) {
			return new Numero(source);
		}

		public Numero[] newArray(final int size) {
			return new Numero[size];
		}
	};
	public int id;
	public String numero;
	public String extension;

	/** Constructeur */
	public Numero() {
	}

	/** Constructeur : recréation d'un objet depuis un objet Parcel. */
	private Numero(final Parcel in) {
		// Same order as writeToParcel.
		id = in.readInt();
		numero = in.readString();
		extension = in.readString();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(final Parcel dest, final int flags) {
		// Any change to the order or types here needs the same change in the Parcel constructor,
		// or the fields read back shift.
		dest.writeInt(id);
		dest.writeString(numero);
		dest.writeString(extension);
	}
}
