/*
 * Fetches the full service list for the configured city from the all-services endpoint by POSTing
 * a JSON params envelope, and returns the Bundle that ServicesJsonFactory builds from the reply.
 */
package com.norvora.corbeil.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.RestClientException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.factory.ServicesJsonFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadServiceWorker2 {
	
	public static Bundle start(Context context) throws IllegalStateException, IOException, URISyntaxException, RestClientException, JSONException {

        JSONObject jsonEnvoie = new JSONObject();
        jsonEnvoie.put("cityId", WSConfig.CITY_ID);
        // mobile is put as the string "true", not as a JSON boolean, so the body carries
        // "mobile":"true" next to the city id.
        jsonEnvoie.put("mobile", "true");
        
        Map<String, String> parameters = new HashMap<String, String>();
    	parameters.put("params", jsonEnvoie.toString());
    	
    	// Unlike LoadServiceWorker, no service id is sent, and the request goes to the
    	// all-services URL.
    	NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(WSConfig.WS_LOAD_SERVICES_ALL_URL, NetworkConnection.METHOD_POST, parameters);
    	Bundle bundle = ServicesJsonFactory.parseResult(wsResult.wsResponse);
		
    	
    	return bundle;
	}
}
