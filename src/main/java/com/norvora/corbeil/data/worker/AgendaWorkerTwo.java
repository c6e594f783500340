/*
 * Fetches an agenda feed with an HTTP GET and parses it with AgendaListTwoXmlFactoryTwo instead of
 * the first agenda parser, returning AgendaItem objects in a Bundle under
 * com.norvora.extras.agenda. Network and parser failures are thrown to the caller instead of being
 * turned into an empty result.
 */
package com.norvora.corbeil.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.exception.RestClientException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.norvora.corbeil.data.factory.AgendaListTwoXmlFactoryTwo;
import com.norvora.corbeil.data.model.AgendaItem;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

public class AgendaWorkerTwo {

	/**
	 * workerType is only logged, and the call blocks until the reply has been parsed.
	 */
	public static Bundle start(Context context, int workerType, String wsUrl ) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, SAXException, JSONException{
		Log.v("workerType = ", "index="+workerType);
		NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(wsUrl, NetworkConnection.METHOD_GET);
    	Log.v("wsResult = ", "wsResult="+wsResult);
    	ArrayList<AgendaItem> agendaList = AgendaListTwoXmlFactoryTwo.parseResult(wsResult.wsResponse);
    	Bundle bundle = new Bundle();
    	// This is the same extras key that AgendaWorker uses, so a receiver reads either worker's
    	// list the same way.
    	bundle.putParcelableArrayList("com.norvora.extras.agenda", agendaList);
		
    	return bundle;
	}
}
