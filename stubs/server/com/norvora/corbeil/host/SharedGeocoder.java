/*
 * Stand-in for the part of the Android host that Robolectric leaves out: on a device every
 * Geocoder asks the one geocoding service; Robolectric's shadow answers each Geocoder from its own
 * list, which the app's Geocoders, made where they are used, never get. Registered in
 * src/test/resources/robolectric.properties.
 */
package com.norvora.corbeil.host;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(Geocoder.class)
public class SharedGeocoder {

	private static List<Address> fromLocation = new ArrayList<Address>();

	/** The addresses the geocoding service gives for any position, for every Geocoder. */
	public static void setFromLocation(List<Address> addresses) {
		fromLocation = new ArrayList<Address>(addresses);
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return new ArrayList<Address>(fromLocation.subList(0, Math.min(maxResults, fromLocation.size())));
	}

	@Resetter
	public static void reset() {
		fromLocation = new ArrayList<Address>();
	}
}
