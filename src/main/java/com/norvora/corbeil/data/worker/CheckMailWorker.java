/*
 * Asks the server whether an email address is known by sending a GET to the check-mail endpoint,
 * then reduces the reply to one boolean stored under com.norvora.extras.check_mail.
 */
package com.norvora.corbeil.data.worker;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.RestClientException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.norvora.corbeil.config.WSConfig;

import java.io.IOException;
import java.net.URISyntaxException;

import org.json.JSONException;

public class CheckMailWorker {

	public static Bundle start(Context context, String sEmail) throws IllegalStateException, IOException, URISyntaxException, RestClientException, JSONException {
        // The address is appended to the URL as one encoded path segment.
        String  sWsUrl = WSConfig.WS_CHECK_MAIL_URL+Uri.encode(sEmail);
        
    	
    	NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(sWsUrl, NetworkConnection.METHOD_GET);
    	
    	Bundle bundle = new Bundle();
    	// The flag comes from a substring test, so any body that holds the text true anywhere
    	// yields true, and anything else, including an empty body, yields false.
    	bundle.putBoolean("com.norvora.extras.check_mail", wsResult.wsResponse.contains("true"));
		
    	return bundle;
	}
}
