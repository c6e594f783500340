/*
 * Parses the "teleprocedures" array of a JSON object into Service objects and returns them in a
 * Bundle under a single key.
 */
package com.norvora.corbeil.data.factory;

import android.os.Bundle;

import com.norvora.corbeil.data.model.Service;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesJsonFactory {

    public static Bundle parseResult(String services) throws JSONException {

        ArrayList<Service> service_list = new ArrayList<Service>();
        JSONObject result_jo = new JSONObject(services);

        JSONArray teleprocedures_ja = result_jo.getJSONArray("teleprocedures");

        for (int i = 0; i < teleprocedures_ja.length(); i++) {

            JSONObject service_jo = teleprocedures_ja.getJSONObject(i);

            Service service = new Service();
            service.id = service_jo.getInt("id");
            service.nom = service_jo.getString("nom");
            // qrt_id and serv_id come from the first element of params; an empty or missing params
            // array, or any missing field, throws JSONException and aborts the whole list.
            service.qrtid = service_jo.getJSONArray("params").getJSONObject(0).getInt("qrt_id");
            service.servid = service_jo.getJSONArray("params").getJSONObject(0).getInt("serv_id");

            service_list.add(service);


        }
        Bundle b = new Bundle();
        b.putParcelableArrayList("com.norvora.extras.loadService.services", service_list);
        return b;
    }
}
