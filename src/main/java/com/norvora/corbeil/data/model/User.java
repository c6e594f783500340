/*
 * Holds one user's profile and address data in public fields and carries it between Android
 * components as a Parcel, with writeToParcel and the private Parcel constructor sharing one field
 * order.
 */
package com.norvora.corbeil.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {
	public static final Creator<User> CREATOR = new Creator<User>() {
		public User createFromParcel(final Parcel source) {
			return new User(source);
		}

		public User[] newArray(final int size) {
			return new User[size];
		}
	};
	public int id;
	/**
	 * Most String fields start empty rather than null, but localite has no initializer, so a
	 * freshly built User still has one null string.
	 */
	public String civilite = "";
	public String password = "";
	public String prenom = "";
	public String nom = "";
	public String email = "";
	public String mobile = "";
	public String fixe = "";
	public String prefs = "";
	public int voie_num ;
	public String voie_num_ext = "";
	public String voie_nom = "";
	public String compl = "";
	public String localite ;

	/** Constructeur */
	public User() {		
	}

	/** Constructeur : recréation d'un objet depuis un objet Parcel. */
	private User(final Parcel in) {
		// Order must match writeToParcel; the two ints, id and voie_num, sit first and tenth, and
		// a parcel read replaces the empty defaults with whatever was written, null included.
		id = in.readInt();
		civilite = in.readString();
		password = in.readString();
		prenom = in.readString();
		nom = in.readString();
		email = in.readString();
		mobile = in.readString();
		fixe = in.readString();
		prefs = in.readString();
		voie_num = in.readInt();
		voie_num_ext = in.readString();
		voie_nom = in.readString();
		compl = in.readString();
		localite = in.readString();
	}

	public int describeContents() {
		return 0;
		}

		public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(id);
		dest.writeString(civilite);
		dest.writeString(password);
		dest.writeString(prenom);
		dest.writeString(nom);
		dest.writeString(email);
		dest.writeString(mobile);
		dest.writeString(fixe);
		dest.writeString(prefs);
		dest.writeInt(voie_num);
		dest.writeString(voie_num_ext);
		dest.writeString(voie_nom);
		dest.writeString(compl);
		dest.writeString(localite);
	}
}
