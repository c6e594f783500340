/*
 * Fetches a fixed RSS feed address with GET, parses it with PicassaXmlFactory into WebTvItem
 * entries, and returns them in a Bundle under com.norvora.extras.picassa; neither argument affects
 * the request.
 */
package com.norvora.corbeil.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.RestClientException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.norvora.corbeil.data.factory.PicassaXmlFactory;
import com.norvora.corbeil.data.model.WebTvItem;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

public class PicassaWorker {

	public static Bundle start(Context context, int workerType) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, SAXException, JSONException{
	
		// The feed address is written into this call rather than read from WSConfig, so changing
		// the feed means editing this line.
		NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.
		retrieveResponseFromService("http://www.dailymotion.com/rss/user/ville-CorbeilEssonnes", NetworkConnection.METHOD_GET);
		
    	// A failed download or parse is thrown to the caller, so no Bundle is built in that case.
    	ArrayList<WebTvItem> webTvList = PicassaXmlFactory.parseResult(wsResult.wsResponse);
    	
    	Bundle bundle = new Bundle();
    	bundle.putParcelableArrayList("com.norvora.extras.picassa", webTvList);
		
    	return bundle;
	}
}
