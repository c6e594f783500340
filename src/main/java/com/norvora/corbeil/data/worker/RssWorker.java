package com.norvora.corbeil.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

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

public class RssWorker {
  
  /**
   * Fetches the XML feed at url and returns its items under "com.norvora.extras.webtv", the key
   * VideosWorker and WebTvWorker also use. Network and parse errors reach the caller.
   */
  public static Bundle start(Context context, int dataId, String url)
      throws IllegalStateException, IOException, URISyntaxException, RestClientException,
      ParserConfigurationException, SAXException, JSONException {

    // The URL is logged before the request, so it shows even when the fetch fails.
    Log.i("URL 3", url);
    NetworkConnection.NetworkConnectionResult wsResult;
    // request type 0: GET
    wsResult = NetworkConnection.retrieveResponseFromService(url, NetworkConnection.METHOD_GET);

    ArrayList<WebTvItem> webtvList = WebTvListXmlFactory.parseResult(wsResult.wsResponse);

    // bundle
    Bundle resultData = new Bundle();

    resultData.putParcelableArrayList("com.norvora.extras.webtv", webtvList);

    return resultData;
  }

}
