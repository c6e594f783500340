/*
 * Wraps the raw response text, unparsed, in a Bundle under the pdf key.
 */
package com.norvora.corbeil.data.factory;

import android.os.Bundle;

import org.json.JSONException;

public class GetPdfFactory {
	public static Bundle parseResult(String wsResponse) throws JSONException {

		Bundle _bundle = new Bundle();

		_bundle.putString("com.norvora.extras.pdf", wsResponse);
		
		return _bundle;
	}
}
