/*
 * Parses the "voies" array of a JSON object into Voie objects carrying id, matricule and nom,
 * returned in a Bundle.
 */
package com.norvora.corbeil.data.factory;

import android.os.Bundle;

import com.norvora.corbeil.data.model.Voie;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiesJsonFactory {

    public static Bundle parseResult(String result) throws JSONException {

        ArrayList<Voie> voies = new ArrayList<Voie>();
        JSONObject result_jo = new JSONObject(result);

        JSONArray voies_ja = result_jo.getJSONArray("voies");

        for (int i = 0; i < voies_ja.length(); i++) {

            JSONObject voie_jo = voies_ja.getJSONObject(i);

            Voie voie = new Voie();

            // getInt and getString throw JSONException on a missing key, so one incomplete entry
            // aborts the whole list instead of being skipped.
            voie.id = voie_jo.getInt("id");
            voie.matricule = voie_jo.getString("matricule");
            voie.nom = voie_jo.getString("nom");

            voies.add(voie);

        }
        Bundle b = new Bundle();
        b.putParcelableArrayList("com.norvora.extras.getVoies.voies", voies);
        return b;
    }
}
