/*
 * POSTs a matricule to WSConfig.WS_NOM_VOIES_NUMEROS_URL, wrapped in a JSON object and sent as the
 * form field "params". Returns the Bundle that VoiesNumerosJsonFactory builds from the reply.
 */
package com.norvora.corbeil.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.RestClientException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.factory.VoiesNumerosJsonFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiesNumerosWorker {

  public static Bundle start(Context context, String matricule) throws IllegalStateException,
      IOException, URISyntaxException, RestClientException, JSONException {

    final Map<String, String> parametres;
    JSONObject objet;

    String URL = WSConfig.WS_NOM_VOIES_NUMEROS_URL;
    objet = new JSONObject();
    // JSONObject.put escapes the value, so a matricule containing a quote still yields valid JSON.
    // A null matricule removes the key instead.
    objet.put("matricule", matricule);
    parametres = new HashMap<String, String>();
    parametres.put("params", objet.toString());
    // request type 1: POST
    NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(URL,
        NetworkConnection.METHOD_POST, parametres);

    Bundle resultData = VoiesNumerosJsonFactory.parseResult(wsResult.wsResponse);

    return resultData;

  }

}
