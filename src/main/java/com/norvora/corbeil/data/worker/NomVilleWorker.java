/*
 * Looks up city names that match a typed pattern by POSTing a JSON params envelope, and returns
 * the Bundle that NomVilleJsonFactory builds from the reply.
 */
package com.norvora.corbeil.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.RestClientException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.factory.NomVilleJsonFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NomVilleWorker {

	public static final int TYPE_ADRESSE = 0;
	public static final int TYPE_URGENCE = 1;

	public static Bundle start(Context context, String ville) throws IllegalStateException, IOException, URISyntaxException, RestClientException, JSONException {

        JSONObject jsonEnvoie = new JSONObject();
        // cityInsee is a fixed integer here, so only the pattern changes from one call to the
        // next.
        jsonEnvoie.put("cityInsee", 86);
        // ville is the search text, and it is sent exactly as the caller passed it, with no
        // trimming or encoding here.
        jsonEnvoie.put("pattern", ville);
        
        Map<String, String> parameters = new HashMap<String, String>();
    	parameters.put("params", jsonEnvoie.toString());
    	
    	NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(WSConfig.WS_NOM_VILLE_URL, NetworkConnection.METHOD_POST, parameters);
    	// The reply is not checked before parsing, so a malformed body is thrown as JSONException
    	// from start.
    	Bundle bundle = NomVilleJsonFactory.parseResult(wsResult.wsResponse);
		
    	
    	return bundle;
	}
}
