/*
 * Logs in by sending the credentials, app version and city index in a JSON params field, stores
 * the session cookie value from the response headers in MemoryProvider, and returns the Bundle
 * that LoginJsonFactory parses from the body. LogoutWorker later sends that stored value back as
 * PHPSESSID, so login has to run first for logout to carry a session.
 */
package com.norvora.corbeil.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.RestClientException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.factory.LoginJsonFactory;
import com.norvora.corbeil.data.memprovider.MemoryProvider;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginWorker {

	public static Bundle start(Context context, String sLogin, String sPwd, String sNumVersion, int nVillePos) throws IllegalStateException, IOException, URISyntaxException, RestClientException, JSONException {
	
        JSONObject jsonEnvoie = new JSONObject();
        jsonEnvoie.put("login", sLogin);
        jsonEnvoie.put("pwd", sPwd);
        jsonEnvoie.put("version", sNumVersion);
        // The city comes from the caller's nVillePos rather than from WSConfig.
        jsonEnvoie.put("cityId", nVillePos);
        
        Map<String, String> parameters = new HashMap<String, String>();
    	parameters.put("params", jsonEnvoie.toString());
    	
    	 	
    	NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(WSConfig.WS_LOGIN_URL, NetworkConnection.METHOD_GET, parameters);
    	
    	// Cookie
    	Header[] h = wsResult.headerArray;
    	int headerSize = h.length;
    	
    	if( headerSize > 0 ) {
	    	for( Header head : h ) {
		    	if( head.getName().equalsIgnoreCase("Set-Cookie") ) {
		    		// Only the text between the first '=' and the next ';' is kept, e.g.
		    		// PHPSESSID=abc123; path=/ stores abc123. If several Set-Cookie headers
		    		// arrive, the last one wins, and a value without '=' throws
		    		// ArrayIndexOutOfBoundsException.
		    		MemoryProvider.getInstance().cookies = head.getValue().split("=")[1].split(";")[0];
		    	}
	    	}
    	}
    	
    	// The body is parsed after the cookie is saved, so a JSON error still leaves the new
    	// cookie stored.
    	Bundle bundle = LoginJsonFactory.parseResult(wsResult.wsResponse);
		
    	return bundle;
	}
}
