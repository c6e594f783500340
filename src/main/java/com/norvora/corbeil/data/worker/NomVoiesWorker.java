/*
 * Searches street names for a city by putting the city code and the street pattern in a JSON
 * params envelope, POSTing it to the street endpoint, and returning the Bundle that
 * VoiesJsonFactory builds from the reply.
 */
package com.norvora.corbeil.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.RestClientException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.factory.VoiesJsonFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NomVoiesWorker {

	public static final int TYPE_ADRESSE = 0;
	public static final int TYPE_URGENCE = 1;

	public static Bundle start(Context context, String ville, String rue) throws IllegalStateException, IOException, URISyntaxException, RestClientException, JSONException {

        JSONObject jsonEnvoie = new JSONObject();
        // Here the city code comes from the caller as a string, while NomVilleWorker sends a fixed
        // integer, so the server receives a JSON string in this field.
        jsonEnvoie.put("cityInsee", ville);
        jsonEnvoie.put("pattern", rue);
        
        Map<String, String> parameters = new HashMap<String, String>();
    	parameters.put("params", jsonEnvoie.toString());
    	
    	// The lookup reuses the POST-with-params envelope of the other search workers; only the
    	// URL and the factory differ.
    	NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(WSConfig.WS_NOM_VOIES_URL, NetworkConnection.METHOD_POST, parameters);
    	Bundle bundle = VoiesJsonFactory.parseResult(wsResult.wsResponse);
		
    	
    	return bundle;
	}
}
