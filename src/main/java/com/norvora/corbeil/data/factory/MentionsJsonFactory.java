/*
 * Reads the about text and update_date from a JSON object into a Bundle. The hyphen-separated
 * year, month and day become local midnight in epoch milliseconds, with the year offset by 1900
 * and the month made zero-based for the Date constructor.
 */
package com.norvora.corbeil.data.factory;

import android.os.Bundle;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MentionsJsonFactory {
	public static Bundle parseResult(String wsResponse) throws JSONException {

		final JSONObject parser = new JSONObject(wsResponse);
		
		Bundle _bundle = new Bundle();

		String[] splitedDate = parser.getString("update_date").split("-");
		// Date months are zero-based
		Date d = new Date(Integer.parseInt(splitedDate[0])-1900, Integer.parseInt(splitedDate[1])-1, Integer.parseInt(splitedDate[2]));
		
		_bundle.putString("about", parser.getString("about"));
		_bundle.putLong("update_date", d.getTime());

		return _bundle;
	}
}
