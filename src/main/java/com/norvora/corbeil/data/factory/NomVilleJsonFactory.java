package com.norvora.corbeil.data.factory;

import android.os.Bundle;

import com.norvora.corbeil.data.model.Ville;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the "villes" array of a JSON object into Ville objects, keeping array order, and returns
 * them as a parcelable list in a Bundle. Each entry must have insee, id, cp and label; cp becomes
 * codepostal, and a missing field throws JSONException so no list is returned.
 */
public class NomVilleJsonFactory {
	public static Bundle parseResult(String wsResponse) throws JSONException {

        ArrayList<Ville> villes = new ArrayList<Ville>();
		JSONObject firstnode  = new JSONObject(wsResponse);

		JSONArray items = firstnode.getJSONArray("villes");


        Ville ville;
        JSONObject v;
        for(int i = 0; i < items.length(); i++){
            v = items.getJSONObject(i);
            ville = new Ville();
			ville.insee = v.getString("insee");
			ville.id = v.getInt("id");
			ville.codepostal = v.getString("cp");
			ville.label = v.getString("label");

            villes.add(ville);
        }

		Bundle _bundle = new Bundle();
		_bundle.putParcelableArrayList("com.norvora.extras.getVilles.villes", villes);

		return _bundle;
	}




}
