/*
 * Maps dataId to one of three fixed feed addresses, fetches it by GET and parses the reply with
 * WebTvListXmlFactory into WebTvItem objects. The switch must run first because it writes the
 * static URL field that the request then reads. Errors from the network or from parsing pass
 * straight to the caller.
 */
package com.norvora.corbeil.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.exception.RestClientException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.norvora.corbeil.data.factory.WebTvListXmlFactory;
import com.norvora.corbeil.data.model.WebTvItem;
import com.norvora.corbeil.data.service.ldeService;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

public class WebTvWorker {
  private static String URL = "";

  /**
   * Picks a feed URL by dataId, fetches it and returns its parsed items under
   * "com.norvora.extras.webtv".
   */
  public static Bundle start(Context context, int dataId)
      throws IllegalStateException, IOException, URISyntaxException, RestClientException,
      ParserConfigurationException, SAXException, JSONException {

    // each worker type selects the feed of one town
    switch (dataId) {
    // This is the same feed VideosWorker fetches, but here it is read with WebTvListXmlFactory.
    case ldeService.WORKER_TYPE_WEBTV:

      URL = "http://www.dailymotion.com/rss/user/town-channel";
      break;

    case ldeService.WORKER_TYPE_ACTUALITE:

      // The query string ends with an empty idmetacontenu value, sent exactly as written.
      URL = "http://www.town-b.example/index.php/outils/rss?idpage=223&idmetacontenu=";
      break;

    case ldeService.WORKER_TYPE_DASHBOARD:

      URL = "http://www.town-c.example/spip.php?page=backenddashboard";
      break;

    // Unknown dataId values fall back to the dashboard feed, so the request always has an address.
    default:
      URL = "http://www.town-c.example/spip.php?page=backenddashboard";
      break;
    }
    
    Log.v("URL", URL);
    NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(URL,
          NetworkConnection.METHOD_GET);
     
    ArrayList<WebTvItem> videosList = WebTvListXmlFactory.parseResult(wsResult.wsResponse);
    
    // Logs the entire response body at verbose level.
    Log.v("URL", wsResult.wsResponse);
    // bundle
    Bundle resultData = new Bundle();
    resultData.putParcelableArrayList("com.norvora.extras.webtv", videosList);

    return resultData;
  }
}
