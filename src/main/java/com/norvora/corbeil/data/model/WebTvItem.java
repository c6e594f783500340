/*
 * Holds the five strings of a WebTvItem and carries them between Android components as a Parcel,
 * writing and reading them in one fixed order.
 */
package com.norvora.corbeil.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WebTvItem implements Parcelable {
	public static final Creator<WebTvItem> CREATOR = new Creator<WebTvItem>() {
		public WebTvItem createFromParcel(final Parcel source) {
			return new WebTvItem(source);
		}

		public WebTvItem[] newArray(final int size) {
			return new WebTvItem[size];
		}
	};
	/**
	 * Fields default to empty strings, so a new item exposes no null until a caller assigns one or
	 * a parcel carrying null is read.
	 */
	public String url = "";
	public String title = "";
	public String desc = "";
	public String detailPage = "";
	public String thumbnail = "";
	
	/** Constructeur */
	public WebTvItem() {
	}

	/** Constructeur : recréation d'un objet depuis un objet Parcel. */
	private WebTvItem(final Parcel in) {
		url = in.readString();
		title = in.readString();
		desc = in.readString();
		detailPage = in.readString();
		thumbnail = in.readString();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(url);
		dest.writeString(title);
		dest.writeString(desc);
		dest.writeString(detailPage);
		dest.writeString(thumbnail);
	}
}
