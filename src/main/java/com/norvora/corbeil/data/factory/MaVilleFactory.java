/*
 * Converts a JSON array response into a list of strings, one per element via toString, so nested
 * objects become JSON text, stored under the webtv key. An empty array yields an error message
 * under the loginError key instead.
 */
package com.norvora.corbeil.data.factory;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MaVilleFactory {
	public static Bundle parseResult(String wsResponse) throws JSONException {
		Bundle _bundle;
		Log.i("wsResponse", ""+ wsResponse);
		JSONArray parser = new JSONArray(wsResponse);
		if(parser.length() == 0){
			 _bundle = new Bundle();
			 _bundle.putString("com.norvora.extras.loginError", "Erreur lors de la requête");
		}else{
	
			Log.i("parser", "" + parser);
			ArrayList<String> listdata = new ArrayList<String>();
			int len = parser.length();
			if (parser != null) {
				for (int i=0;i<len;i++){
					listdata.add(parser.get(i).toString());
				}
			} 
			 _bundle = new Bundle();
			
			_bundle.putStringArrayList("com.norvora.extras.webtv", listdata);
		}
		
		
		return _bundle;
	}
}
