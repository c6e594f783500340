package com.norvora.corbeil.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.foxykeep.datadroid.exception.RestClientException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.data.service.ldeService;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a new report as a single JSON string in the "params" field. The requester is described by
 * the demandeur Bundle (createAccount keys), or, when it is null because a user is logged in, by
 * the session cookie. The result is true only if the reply contains "true".
 */
public class NewRequetWorker {

	/** WS parameter name, then the autresInfo key it is read from. */
	private static final String[][] AUTRES_INFO_PARAMS = {
		{ WSConfig.WS_PARAMS_NEW_REQUETE_SUJET, ldeService.INTENT_EXTRA_NEW_REQUETE_SUJET },
		{ WSConfig.WS_PARAMS_NEW_REQUETE_CONTENT, ldeService.INTENT_EXTRA_NEW_REQUETE_CONTENT },
		{ WSConfig.WS_PARAMS_NEW_REQUETE_GEO_TYPE, ldeService.INTENT_EXTRA_NEW_REQUETE_GEO_TYPE },
		{ WSConfig.WS_PARAMS_NEW_REQUETE_SERV_ID, ldeService.INTENT_EXTRA_NEW_REQUETE_SERV_ID },
		{ WSConfig.WS_PARAMS_NEW_REQUETE_SQRT_ID, ldeService.INTENT_EXTRA_NEW_REQUETE_SQRT_ID },
		{ WSConfig.WS_PARAMS_NEW_REQUETE_QRT_ID, ldeService.INTENT_EXTRA_NEW_REQUETE_QRT_ID },
		{ WSConfig.WS_PARAMS_NEW_REQUETE_QR_GEO_X, ldeService.INTENT_EXTRA_NEW_REQUETE_QR_GEO_X },
		{ WSConfig.WS_PARAMS_NEW_REQUETE_QR_GEO_Y, ldeService.INTENT_EXTRA_NEW_REQUETE_QR_GEO_Y },
		{ WSConfig.WS_PARAMS_NEW_REQUETE_CITY, ldeService.INTENT_EXTRA_NEW_REQUETE_CITY_NAME },
		{ WSConfig.WS_PARAMS_NEW_REQUETE_VOIE_ID, ldeService.INTENT_EXTRA_NEW_REQUETE_VOIE_ID },
		{ WSConfig.WS_PARAMS_NEW_REQUETE_VOIE_NUM_ID, ldeService.INTENT_EXTRA_NEW_REQUETE_VOIE_NUM_ID },
	};

	/** WS parameter name, then the demandeur key it is read from. */
	private static final String[][] DEMANDEUR_PARAMS = {
		{ WSConfig.WS_PARAMS_NEW_REQUETE_USER_EMAIL, ldeService.INTENT_EXTRA_CREATE_ACCOUNT_EMAIL },
		{ WSConfig.WS_PARAMS_NEW_REQUETE_USER_FIRSTNAME, ldeService.INTENT_EXTRA_CREATE_ACCOUNT_FIRSTNAME },
		{ WSConfig.WS_PARAMS_NEW_REQUETE_USER_NAME, ldeService.INTENT_EXTRA_CREATE_ACCOUNT_NAME },
		{ WSConfig.WS_PARAMS_NEW_REQUETE_USER_GSM, ldeService.INTENT_EXTRA_CREATE_ACCOUNT_MOBILE },
		{ WSConfig.WS_PARAMS_NEW_REQUETE_USER_PHONE, ldeService.INTENT_EXTRA_CREATE_ACCOUNT_PHONE },
		{ WSConfig.WS_PARAMS_NEW_REQUETE_USER_STREET, ldeService.INTENT_EXTRA_CREATE_ACCOUNT_VOIE_NOM },
		{ WSConfig.WS_PARAMS_NEW_REQUETE_USER_NUM, ldeService.INTENT_EXTRA_CREATE_ACCOUNT_VOIE_NUM },
		{ WSConfig.WS_PARAMS_NEW_REQUETE_USER_NUM_EXT, ldeService.INTENT_EXTRA_CREATE_ACCOUNT_VOIE_NUM_EXT },
		{ WSConfig.WS_PARAMS_NEW_REQUETE_USER_CP, ldeService.INTENT_EXTRA_CREATE_ACCOUNT_CP },
		{ WSConfig.WS_PARAMS_NEW_REQUETE_USER_CIVILITY, ldeService.INTENT_EXTRA_CREATE_ACCOUNT_CIVILITE },
		{ WSConfig.WS_PARAMS_NEW_REQUETE_USER_CITY_NAME, ldeService.INTENT_EXTRA_CREATE_ACCOUNT_VILLE },
	};

	public static Bundle start(Context context, Bundle demandeur, Bundle autresInfo) throws IllegalStateException, IOException, URISyntaxException, RestClientException, JSONException {

		JSONObject jsonEnvoie = new JSONObject();
		// The city is fixed, as in the other workers; no extra carries it.
		jsonEnvoie.put(WSConfig.WS_PARAMS_NEW_REQUETE_CITY_ID, WSConfig.CITY_ID);
		// Values are read with get(), whatever their type: voieId and voieNumId come as Strings
		// from SignalerActivity and as ints from the other forms. A missing key puts nothing.
		if (autresInfo != null) {
			putAll(jsonEnvoie, autresInfo, AUTRES_INFO_PARAMS);
			byte[] photo = autresInfo.getByteArray(ldeService.INTENT_EXTRA_NEW_REQUETE_BYTE_ARRAY);
			if (photo != null) {
				jsonEnvoie.put("photo", Base64.encodeToString(photo, Base64.NO_WRAP));
			}
		}

		ArrayList<Header> headers = null;
		if (demandeur != null) {
			putAll(jsonEnvoie, demandeur, DEMANDEUR_PARAMS);
			// The notification choice comes as "[1]" (SMS), "[2]" (mail), "[1][2]" or "".
			String notifies = demandeur.getString(ldeService.INTENT_EXTRA_CREATE_ACCOUNT_NOTIFIES_SELECTED);
			if (notifies != null) {
				jsonEnvoie.put(WSConfig.WS_PARAMS_NEW_REQUETE_USER_NOTIFY_SMS, notifies.contains("[1]") ? 1 : 0);
				jsonEnvoie.put(WSConfig.WS_PARAMS_NEW_REQUETE_USER_NOTIFY_EMAIL, notifies.contains("[2]") ? 1 : 0);
			}
		} else {
			// A logged-in user is known to the server by the session LoginWorker opened.
			headers = new ArrayList<Header>();
			headers.add(new BasicHeader("Cookie", "PHPSESSID=" + MemoryProvider.getInstance().cookies));
		}

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("params", jsonEnvoie.toString());

		NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(WSConfig.WS_NEW_REQUETE_URL, NetworkConnection.METHOD_POST, parameters, headers);

		Bundle bundle = new Bundle();
		// Any reply body containing "true" counts as a created request.
		bundle.putBoolean("com.norvora.extras.new_request", wsResult.wsResponse.contains("true"));

		return bundle;
	}

	private static void putAll(JSONObject json, Bundle values, String[][] names) throws JSONException {
		for (String[] name : names) {
			Object value = values.get(name[1]);
			if (value != null) {
				json.put(name[0], value);
			}
		}
	}
}
