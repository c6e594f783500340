package com.norvora.corbeil.data.factory;

import android.os.Bundle;

import org.json.JSONException;

/**
 * Stores the raw response text, unparsed, in a Bundle under the news_submit key.
 */
public class NewsSubmitFactory {
	public static Bundle parseResult(String wsResponse) throws JSONException {
		
		Bundle _bundle = new Bundle();


		_bundle.putString("com.norvora.extras.news_submit", wsResponse);

		return _bundle;
	}
}
