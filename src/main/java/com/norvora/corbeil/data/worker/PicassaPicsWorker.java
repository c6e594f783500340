/*
 * Downloads a picture feed from the caller's URL with GET, parses it with PicassaPicsXmlFactory
 * into WebTvItem entries, and returns them in a Bundle under com.norvora.extras.picassa.
 */
package com.norvora.corbeil.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.RestClientException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.norvora.corbeil.data.factory.PicassaPicsXmlFactory;
import com.norvora.corbeil.data.model.WebTvItem;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

public class PicassaPicsWorker {

	public static Bundle start(Context context, String sTvWebUrl ) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, SAXException, JSONException{
		
		NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.
		retrieveResponseFromService(sTvWebUrl, NetworkConnection.METHOD_GET);
		
    	// The XML parse runs on the whole body string, and a malformed feed is thrown as
    	// SAXException.
    	ArrayList<WebTvItem> webtvPicsList = PicassaPicsXmlFactory.parseResult(wsResult.wsResponse);
    	
    	Bundle bundle = new Bundle();
    	// PicassaWorker uses the same extras key, so the key alone does not show which of the two
    	// filled the Bundle.
    	bundle.putParcelableArrayList("com.norvora.extras.picassa", webtvPicsList);
		
    	return bundle;
	}
}
