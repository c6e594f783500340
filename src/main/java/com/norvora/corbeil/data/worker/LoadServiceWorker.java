/*
 * Requests the service list for the configured city and service ids by POSTing a JSON params
 * envelope, and returns whatever Bundle ServicesJsonFactory builds from the reply.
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

public class LoadServiceWorker {

	public static Bundle start(Context context) throws IllegalStateException, IOException, URISyntaxException, RestClientException, JSONException {

        // Both ids come from WSConfig, so every call sends the same request body and the Context
        // argument does not change it.
        JSONObject jsonEnvoie = new JSONObject();
        jsonEnvoie.put("cityId", WSConfig.CITY_ID);
        jsonEnvoie.put("serviceId", WSConfig.SERVICE_ID);
        
        Map<String, String> parameters = new HashMap<String, String>();
    	parameters.put("params", jsonEnvoie.toString());
    	
    	// The reply goes through the same factory that LoadServiceWorker2 uses, so both workers
    	// return Bundles parsed in the same way, from different endpoints.
    	NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(WSConfig.WS_LOAD_SERVICES_URL, NetworkConnection.METHOD_POST, parameters);
    	Bundle bundle = ServicesJsonFactory.parseResult(wsResult.wsResponse);
		
    	
    	return bundle;
	}
}
