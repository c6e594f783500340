/*
 * Runs one or two GET requests chosen by dataId and turns the replies into a Bundle. Each request
 * sends its arguments as one JSON string under the form key "params". Every JSON body carries
 * WSConfig.INSEE except in the WORKER_TYPE_SPECIFIQ branch. The schedule branch needs both replies
 * before ScheduleJsonFactory can merge them, and the open-now branch stores the raw reply text.
 * Any other dataId returns an empty Bundle.
 */
package com.norvora.corbeil.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.exception.RestClientException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.factory.ScheduleJsonFactory;
import com.norvora.corbeil.data.service.ldeService;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleWorker {

  public static Bundle start(Context context, int dataId, String idItem )
      throws IllegalStateException, IOException, URISyntaxException, RestClientException,
      JSONException {

    // One map serves both schedule requests. Because put replaces the value under "params", the
    // second request sends only the second JSON body.
    final Map<String, String> parametres = new HashMap<String, String>();
    JSONObject objet;
    NetworkConnection.NetworkConnectionResult wsResult = null;
    NetworkConnection.NetworkConnectionResult wsResult2 = null;
    // Starts empty, so an unmatched dataId still returns a non-null Bundle.
    Bundle resultData = new Bundle();
    String URL = "" ;

    switch (dataId) {

    // equipment schedules combined with the vacation list
    case ldeService.WORKER_TYPE_SCHEDULE:

      URL=WSConfig.WS_MAIN_ALL_SCHEDULE_EQUIP_URL;
      
      String URL2=WSConfig.WS_MAIN_SCHEDULE_LIST_VACATION_URL;
      objet = new JSONObject();
      objet.put("insee", WSConfig.INSEE);
      objet.put("itemId", idItem);
      parametres.put("params", objet.toString());
      wsResult = NetworkConnection.retrieveResponseFromService(URL,
          NetworkConnection.METHOD_GET, parametres);
      Log.i("Info2 WsResponse", wsResult.wsResponse);
      
      // A new object without itemId, so the second request is made with insee alone.
      objet = new JSONObject();
      objet.put("insee", WSConfig.INSEE);
      parametres.put("params", objet.toString());
      wsResult2 = NetworkConnection.retrieveResponseFromService(URL2,
          NetworkConnection.METHOD_GET, parametres);
      
      // Both calls must have succeeded to reach this line; an exception from either leaves the
      // method before parsing.
      resultData = ScheduleJsonFactory.parseResult(wsResult.wsResponse, wsResult2.wsResponse);
      
      break;

    // raw "open now" response for one equipment
    case ldeService.WORKER_TYPE_SCHEDULE_OPEN_NOW:

      URL=WSConfig.WS_SCHEDULE_OPEN_NOW;
      
      objet = new JSONObject();
      objet.put("insee", WSConfig.INSEE);
      objet.put("itemType", 1);
      // Char plus String concatenates, so an idItem of "12" is sent as the string "[12]", not as a
      // JSON array.
      objet.put("itemId", '['+idItem+']');
      objet.put("isIphone", true);
      parametres.put("params", objet.toString());
      wsResult = NetworkConnection.retrieveResponseFromService(URL,
          NetworkConnection.METHOD_GET, parametres);
      resultData.putString("com.norvora.extras.new_request",
          wsResult.wsResponse);
      break;
      
    case ldeService.WORKER_TYPE_SPECIFIQ:
      
      Log.i("WSSPECIFIQ", "4");
      
      URL=WSConfig.WS_SPECIFIQ_URL;
      objet = new JSONObject();
      objet.put("pltf", 82);
      objet.put("category", 8926);
      final Map<String, String> parametres2 = new HashMap<String, String>();
      parametres2.put("params", objet.toString());
      
      Log.i("WSSPECIFIQ", "5");
      Log.i("WSSPECIFIQ", "6");
      wsResult = NetworkConnection.retrieveResponseFromService(URL,
          NetworkConnection.METHOD_GET, parametres2);
      Log.i("WSSPECIFIQ", wsResult.wsResponse);
      break;

    default:
      break;
    }
    return resultData;

  }

}
