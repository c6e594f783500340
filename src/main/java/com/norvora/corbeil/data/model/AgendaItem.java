package com.norvora.corbeil.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AgendaItem implements Parcelable {
	public static final Creator<AgendaItem> CREATOR = new Creator<AgendaItem>() {
		public AgendaItem createFromParcel(final Parcel source) {
			return new AgendaItem(source);
		}

		public AgendaItem[] newArray(final int size) {
			return new AgendaItem[size];
		}
	};
	public String title;
	/**
	 * desc and place start empty because the agenda handlers call length() on them before any
	 * text is set. A parcelled item returns exactly what was written, null included.
	 */
	public String desc = "";
	public String thumbnail;
	public String url;
	public String date;
	public String place = "";
	public String detailPage;
	public String date_start;
	public String date_stop;
	public String date_hour_start;
	public String date_hour_stop;
	public String theme;

	/** Constructeur */
	public AgendaItem() {
	}

	/** Constructeur : recréation d'un objet depuis un objet Parcel. */
	private AgendaItem(final Parcel in) {
		// All fields are strings, so this order must follow writeToParcel exactly.
		title = in.readString();
		desc = in.readString();
		thumbnail = in.readString();
		url = in.readString();
		date = in.readString();
		place = in.readString();
		detailPage = in.readString();
		date_start = in.readString();
		date_stop = in.readString();
		date_hour_start = in.readString();
		date_hour_stop = in.readString();
		theme = in.readString();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(title);
		dest.writeString(desc);
		dest.writeString(thumbnail);
		dest.writeString(url);
		dest.writeString(date);
		dest.writeString(place);
		dest.writeString(detailPage);
		dest.writeString(date_start);
		dest.writeString(date_stop);
		dest.writeString(date_hour_start);
		dest.writeString(date_hour_stop);
		dest.writeString(theme);
	}
}
