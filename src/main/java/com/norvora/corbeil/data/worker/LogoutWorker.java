/*
 * Ends the server session by POSTing to the logout endpoint with the value saved by LoginWorker
 * sent as a PHPSESSID cookie, then reports the result under com.norvora.extras.logout.
 */
package com.norvora.corbeil.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.RestClientException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.memprovider.MemoryProvider;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;

public class LogoutWorker {

	public static Bundle start(Context context) throws IllegalStateException, IOException, URISyntaxException, RestClientException, JSONException {

		ArrayList<Header> headers = new ArrayList<Header>();
		// The header is built from whatever cookies holds at this moment, whether or not a login
		// has stored one.
		Header h = new BasicHeader("Cookie", "PHPSESSID=" + MemoryProvider.getInstance().cookies) ;
		headers.add(h);
		
		// The response is not read; the flag below is true whenever this call returns without
		// throwing, so a failure shows only as an exception.
		NetworkConnection.retrieveResponseFromService(WSConfig.WS_LOGOUT_URL, NetworkConnection.METHOD_POST, null, headers);
		
    	Bundle bundle = new Bundle();
    	bundle.putBoolean("com.norvora.extras.logout", true);
    	
    	return bundle;
	}
}
