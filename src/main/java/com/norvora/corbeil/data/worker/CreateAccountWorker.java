/*
 * Registers a user account by packing the form fields into one JSON object, sending it as the
 * single POST field params, and reducing the reply to a success flag under
 * com.norvora.extras.create_account. The JSON keys are the server's names, not the Java parameter
 * names, so renaming a parameter does not change the request.
 */
package com.norvora.corbeil.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.RestClientException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.norvora.corbeil.config.WSConfig;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAccountWorker {

	public static final int TYPE_ADRESSE = 0;
	public static final int TYPE_URGENCE = 1;

	public static Bundle start(Context context, String email, String datenaissance, String nom, 
			String prenom, String numeroVoie, String idVoie, String idVille, int idCivilite, String telephone, String portable,
			int idCom, String sCom) throws IllegalStateException, IOException, URISyntaxException, RestClientException, JSONException {
		 
        JSONObject jsonEnvoie = new JSONObject();
        jsonEnvoie.put("email", email);
        // Dashes in the birth date become slashes, e.g. 1990-02-01 is sent as 1990/02/01, and a
        // null datenaissance throws NullPointerException here before anything is sent.
        jsonEnvoie.put("birthdate", datenaissance.replace('-', '/'));
        jsonEnvoie.put("name", nom);
        jsonEnvoie.put("firstname", prenom);
        jsonEnvoie.put("numberId", numeroVoie);
        jsonEnvoie.put("streetId", idVoie);
        jsonEnvoie.put("cityIdBpop", idVille);
        jsonEnvoie.put("id_civilite", idCivilite);
        jsonEnvoie.put("phone", telephone);
        jsonEnvoie.put("mobile", portable);
        jsonEnvoie.put("notifies", idCom);
        jsonEnvoie.put("notifies_selected", sCom);
        
        // addressDetails is always sent empty, and city_id comes from WSConfig rather than from
        // the caller.
        jsonEnvoie.put("addressDetails", "");
        jsonEnvoie.put("city_id", WSConfig.CITY_ID);
        
        Map<String, String> parameters = new HashMap<String, String>();
    	// The whole object goes out as one string in a form field named params, the same envelope
    	// the other POST workers here use.
    	parameters.put("params", jsonEnvoie.toString());
    	
    	NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(WSConfig.WS_CREATE_ACCOUNT_URL, NetworkConnection.METHOD_POST, parameters);
    	
    	Bundle bundle = new Bundle();
    	// Any reply body containing true counts as a created account.
    	bundle.putBoolean("com.norvora.extras.create_account", wsResult.wsResponse.contains("true"));
		
    	
    	return bundle;
	}
}
