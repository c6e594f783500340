/*
 * Fetch, parse and wrap run in that order inside one static call. Parsing happens before logging,
 * so a parse failure throws before the URL or the response is logged. The list ends up in a new
 * Bundle that callers read the same way as WebTvWorker's results.
 */
package com.norvora.corbeil.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.exception.RestClientException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.norvora.corbeil.data.factory.DailyMotionListXmlFactory;
import com.norvora.corbeil.data.model.WebTvItem;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

public class VideosWorker {
  /**
   * Static field, overwritten at the start of each call, so every request uses the fixed feed
   * address.
   */
  private static String URL = "";

  /**
   * Fetches one fixed RSS feed and returns its items under the shared "com.norvora.extras.webtv"
   * key, parsed by DailyMotionListXmlFactory rather than WebTvListXmlFactory.
   */
  public static Bundle start(Context context, int dataId)
      throws IllegalStateException, IOException, URISyntaxException, RestClientException,
      ParserConfigurationException, SAXException, JSONException {

    
    URL = "http://www.dailymotion.com/rss/user/town-channel";

    NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(URL,
          NetworkConnection.METHOD_GET);
     
    // Any parser exception propagates to the caller; nothing is caught here.
    ArrayList<WebTvItem>  webTvList= DailyMotionListXmlFactory.parseResult(wsResult.wsResponse);
    Log.i("URL", URL);
    Log.i("URL wsResult.wsResponse", wsResult.wsResponse);

      
    Bundle resultData = new Bundle();
    
    resultData.putParcelableArrayList("com.norvora.extras.webtv", webTvList);

    return resultData;
  }
}
