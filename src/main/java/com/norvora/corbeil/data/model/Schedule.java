/*
 * Holds one schedule entry in fifteen public fields, all Strings except the int typeSchedule, and
 * carries it between Android components as a Parcel. No value is parsed or checked; writeToParcel
 * and the private Parcel constructor simply walk the fields in one shared order.
 */
package com.norvora.corbeil.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Schedule implements Parcelable {
	public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
		public Schedule createFromParcel(final Parcel source) {
			return new Schedule(source);
		}

		public Schedule[] newArray(final int size) {
			return new Schedule[size];
		}
	};
	public String am_start_h;
	public String am_stop_h;
	public String pm_start_h;
	public String pm_stop_h;
	public String am_start_m;
	public String am_stop_m;
	public String pm_start_m;
	public String pm_stop_m;
	public String idDay;
	public int typeSchedule;
	public String titleDay;	
	public String dateDay;	
	public String dateOpen;
	public String dateClose;
	public String titleSpecficDay;

	public Schedule() {
	}

	/** Constructeur : recréation d'un objet depuis un objet Parcel. */
	private Schedule(final Parcel in) {
		// Reads follow writeToParcel exactly; typeSchedule, the only int, sits tenth, so a
		// misplaced readInt would shift every following string.
		am_start_h = in.readString();
		am_stop_h = in.readString();
		pm_start_h = in.readString();
		pm_stop_h = in.readString();
		am_start_m = in.readString();
		am_stop_m = in.readString();
		pm_start_m = in.readString();
		pm_stop_m = in.readString();
		idDay = in.readString();
		typeSchedule = in.readInt();	
		titleDay = in.readString();
		dateDay = in.readString();
		dateOpen = in.readString();
		dateClose = in.readString();
		titleSpecficDay = in.readString();
	}

	/**
	 * No file descriptors are written, so no content flags apply.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Unset String fields are null and survive the round trip as null, since Parcel.writeString
	 * accepts null.
	 */
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(am_start_h);
		dest.writeString(am_stop_h);
		dest.writeString(pm_start_h);
		dest.writeString(pm_stop_h);		
		dest.writeString(am_start_m);
		dest.writeString(am_stop_m);
		dest.writeString(pm_start_m);
		dest.writeString(pm_stop_m);		
		dest.writeString(idDay);
		dest.writeInt(typeSchedule);		
		dest.writeString(titleDay);
		dest.writeString(dateDay);
		dest.writeString(dateOpen);
		dest.writeString(dateClose);
		dest.writeString(titleSpecficDay);
	}

}
