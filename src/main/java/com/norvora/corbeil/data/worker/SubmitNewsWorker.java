/*
 * Subscribes an email address to a newsletter by POSTing it as form fields together with a fixed
 * city_id. The reply goes to NewsSubmitFactory, and its Bundle is returned unchanged.
 */
package com.norvora.corbeil.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.RestClientException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.norvora.corbeil.data.factory.NewsSubmitFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

public class SubmitNewsWorker {
  /**
   * Static, and reassigned to the same address on every call, so its initial empty value is never
   * used for a request.
   */
  private static String URL = "";

  public static Bundle start(Context context, int dataId, String mMail)
      throws IllegalStateException, IOException, URISyntaxException, RestClientException,
      ParserConfigurationException, SAXException, JSONException {

    URL = "http://newsletter.example/add_subscriber_mobile.php";
    
    final Map<String, String> parameters = new HashMap<String, String>();
    // mMail is sent as given; no format check happens before the request.
    parameters.put("email", mMail);
    parameters.put("city_id", "76");
    // request type 1: POST
    NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(URL,
        NetworkConnection.METHOD_POST, parameters);
    
    Bundle resultData = NewsSubmitFactory.parseResult(wsResult.wsResponse);

    return resultData;
  }

}
