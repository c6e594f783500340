/*
 * Parses the "voiesNumeros" array of a JSON object into Numero objects with id, numero and
 * extension, returned in a Bundle.
 */
package com.norvora.corbeil.data.factory;

import android.os.Bundle;

import com.norvora.corbeil.data.model.Numero;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiesNumerosJsonFactory {

    public static Bundle parseResult(String result) throws JSONException {

        ArrayList<Numero> numeros = new ArrayList<Numero>();
        JSONObject result_jo = new JSONObject(result);

        JSONArray numero_ja = result_jo.getJSONArray("voiesNumeros");

        for (int i = 0; i < numero_ja.length(); i++) {

            JSONObject numero_jo = numero_ja.getJSONObject(i);

            Numero numero = new Numero();

            numero.id = numero_jo.getInt("id");
            numero.numero = numero_jo.getString("numero");
            // getString throws on a missing key, so every entry must carry an extension field; any
            // failure aborts the whole list.
            numero.extension = numero_jo.getString("extension");

            numeros.add(numero);

        }
        Bundle b = new Bundle();
        b.putParcelableArrayList("com.norvora.extras.getNumeros.numeros", numeros);
        return b;
    }
}
