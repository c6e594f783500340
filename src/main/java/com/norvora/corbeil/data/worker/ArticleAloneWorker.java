/*
 * Downloads a feed from the given URL with GET, parses it with WebTvListXmlFactory into WebTvItem
 * entries, and returns the list in a Bundle under com.norvora.extras.art_alone.
 */
package com.norvora.corbeil.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.RestClientException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.norvora.corbeil.data.factory.WebTvListXmlFactory;
import com.norvora.corbeil.data.model.WebTvItem;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

public class ArticleAloneWorker {

	public static Bundle start(Context context, String sWebTvUrl ) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, SAXException, JSONException{
		
		NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(sWebTvUrl, NetworkConnection.METHOD_GET);
    	// Parsing works on the whole response body as a string, and a malformed document is thrown
    	// out of start as SAXException or ParserConfigurationException.
    	ArrayList<WebTvItem> webTvList = WebTvListXmlFactory.parseResult(wsResult.wsResponse);
    	
    	Bundle bundle = new Bundle();
    	bundle.putParcelableArrayList("com.norvora.extras.art_alone", webTvList);
		
    	return bundle;
	}
}
