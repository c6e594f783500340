package com.norvora.corbeil.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One reportable subject: id is sent as sqrt_id, qrtid as qrt_id and servid as serv_id.
 */
public class Service implements Parcelable {
	public static final Creator<Service> CREATOR = new Creator<Service>() {
		public Service createFromParcel(final Parcel source) {
			return new Service(source);
		}

		public Service[] newArray(final int size) {
			return new Service[size];
		}
	};
	public int id;
	public String nom;
	public int qrtid;
	public int servid;

	/** Constructeur */
	public Service() {
	}

	/** Constructeur : recréation d'un objet depuis un objet Parcel. */
	private Service(final Parcel in) {
		// Same order as writeToParcel.
		id = in.readInt();
		nom = in.readString();
		qrtid = in.readInt();
		servid = in.readInt();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(id);
		dest.writeString(nom);
		dest.writeInt(qrtid);
		dest.writeInt(servid);
	}
}
