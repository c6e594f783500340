/*
 * Fetches an agenda feed with an HTTP GET on the caller's URL, parses the XML reply into
 * AgendaItem objects with AgendaListXmlFactory, and returns them in a new Bundle under
 * com.norvora.extras.agenda. Any network, parse or JSON failure is thrown to the caller, so a
 * Bundle comes back only when every step succeeded.
 */
package com.norvora.corbeil.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.exception.RestClientException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.norvora.corbeil.data.factory.AgendaListXmlFactory;
import com.norvora.corbeil.data.model.AgendaItem;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

public class AgendaWorker {

	/**
	 * The request runs synchronously, and the method returns only after the whole body has been
	 * read and parsed; workerType only appears in the log line.
	 */
	public static Bundle start(Context context, int workerType, String wsUrl ) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, SAXException, JSONException{
		Log.v("workerType = ", "index="+workerType);
		NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(wsUrl, NetworkConnection.METHOD_GET);
    	// The raw response body is logged in full before parsing, so a malformed feed can be
    	// checked in the log.
    	Log.v("wsResult = ", "wsResult="+wsResult.wsResponse);
    	ArrayList<AgendaItem> agendaList = AgendaListXmlFactory.parseResult(wsResult.wsResponse);
    	Bundle bundle = new Bundle();
    	bundle.putParcelableArrayList("com.norvora.extras.agenda", agendaList);
		
    	return bundle;
	}
}
