/*
 * Turns the login response into a Bundle holding either the server's err_msg text under the
 * loginError key or a User parcelable under the login key. The address parts come from the nested
 * "adresse" object, each in its own try, so a missing object or field gives "" or -1 for voie_num.
 * The other user fields are required, and a missing one throws JSONException out of parseResult.
 */
package com.norvora.corbeil.data.factory;

import android.os.Bundle;

import com.norvora.corbeil.data.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginJsonFactory {
	public static Bundle parseResult(String wsResponse) throws JSONException {

		User user = new User();
		JSONObject parser = new JSONObject(wsResponse);
		Bundle _bundle;
		// Any err_msg key means an error result, even if user fields are also present; the User
		// built above is then discarded.
		if(parser.has("err_msg")){
			 _bundle = new Bundle();
			 _bundle.putString("com.norvora.extras.loginError", parser.getString("err_msg"));
		}else{

			user.id = parser.getInt("id");
			user.civilite = parser.getString("civilite");
			try{
			user.compl = parser.getJSONObject("adresse").getString("compl");
			}catch(JSONException e){
				user.compl = "";
			}
			user.email = parser.getString("email");
			user.fixe = parser.getString("fixe");
			try{
			user.localite = parser.getJSONObject("adresse").getString("localite_nom");
			}catch(JSONException e){
				user.localite = "";
			}
			user.mobile = parser.getString("mobile");
			user.nom = parser.getString("nom");
			user.prefs = parser.getString("pref");
			user.prenom = parser.getString("prenom");
			try{
			user.voie_nom = parser.getJSONObject("adresse").getString("voie_nom");
			}catch(JSONException e){
				user.voie_nom = "";
			}
			try{
			user.voie_num = parser.getJSONObject("adresse").getInt("voie_num");
			}catch(JSONException e){
				user.voie_num = -1;
			}
			try{
			user.voie_num_ext = parser.getJSONObject("adresse").getString("voie_num_ext");
			}catch(JSONException e){
				user.voie_num_ext = "";
			}

			 _bundle = new Bundle();
			// On pose un extra contenant l'information d'un user
			_bundle.putParcelable("com.norvora.extras.login", user);

		}

		return _bundle;
	}
}
