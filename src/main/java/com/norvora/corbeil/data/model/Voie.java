/*
 * Holds a single record of an int id and two strings and carries it between Android components as
 * a Parcel.
 */
package com.norvora.corbeil.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Voie implements Parcelable {
	public static final Creator<Voie> CREATOR = new Creator<Voie>() {
		public Voie createFromParcel(final Parcel source) {
			return new Voie(source);
		}

		public Voie[] newArray(final int size) {
			return new Voie[size];
		}
	};
	public int id;
	public String matricule;
	public String nom;

	/** Constructeur */
	public Voie() {		
	}

	/** Constructeur : recréation d'un objet depuis un objet Parcel. */
	private Voie(final Parcel in) {
		// Read in the order writeToParcel writes: the int id first, then matricule, then nom.
		id = in.readInt();
		matricule = in.readString();
		nom = in.readString();
	}

	/**
	 * Zero: the parcel holds no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(id);
		dest.writeString(matricule);
		dest.writeString(nom);		
	}

}
