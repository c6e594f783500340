/*
 * Parses the guide response, a JSON array whose first object holds "items" with equipLevel and
 * equipItem arrays, into Level and Equipement lists returned in a Bundle. parseLevel walks each
 * level's "child" array depth-first, so the flat levels list puts every parent before its
 * children. parseLevel and parseEquipement append to static lists that parseResult recreates at
 * the start of each call, so they are meant to run only inside that call. A missing required field
 * throws JSONException and stops the whole parse.
 */
package com.norvora.corbeil.data.factory;

import android.os.Bundle;

import com.norvora.corbeil.data.model.Equipement;
import com.norvora.corbeil.data.model.Level;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideJsonFactory {
	/**
	 * Recreated on every parseResult call; the Bundle receives these list objects.
	 */
	static ArrayList<Level> levels;
	static ArrayList<Equipement> equipements;

	public static Bundle parseResult(String wsResponse) throws JSONException {
		levels = new ArrayList<Level>();
		equipements = new ArrayList<Equipement>();

		final JSONArray firstnode = new JSONArray(wsResponse);
		final JSONObject rowObj = firstnode.getJSONObject(0);
		final JSONObject items = rowObj.getJSONObject("items");
		final JSONArray parserLevels = items.getJSONArray("equipLevel");
		final JSONArray parserEquipements = items.getJSONArray("equipItem");

		for (int i = 0; i < parserLevels.length(); i++) {
			JSONObject level = parserLevels.getJSONObject(i);
			parseLevel(level);

		}

		for (int i = 0; i < parserEquipements.length(); i++) {
			JSONObject equipement = parserEquipements.getJSONObject(i);
			parseEquipement(equipement);
		}

		final Bundle _bundle = new Bundle();
		_bundle.putParcelableArrayList("com.norvora.extras.guide.levels", levels);
		_bundle.putParcelableArrayList("com.norvora.extras.guide.equipements", equipements);


		return _bundle;
	}

	private static  void parseLevel(JSONObject level) throws JSONException{
		Level l = new Level();
		l.category = level.getInt("levelType");
		l.city_insee = level.getString("insee");
		l.father = level.getInt("father");
		l.id = level.getInt("id");
		l.image = level.getString("icon");
		l.level = level.getInt("level");
		l.position = level.getInt("position");
		// Splits the text on hyphens into year, month and day; the Date constructor takes years
		// since 1900 and a zero-based month, giving local midnight as epoch milliseconds, while a
		// non-numeric part throws NumberFormatException.
		String[] splitedDate = level.getString("date").split("-");
		// Date months are zero-based
		Date d = new Date(Integer.parseInt(splitedDate[0])-1900, Integer.parseInt(splitedDate[1])-1, Integer.parseInt(splitedDate[2]));
		l.published_date = d.getTime();
		l.title = level.getString("title");
		l.type = level.getInt("type");

		levels.add(l);

		// getJSONArray throws when "child" is absent, so each level, leaves included, has to carry
		// a child array, empty for leaves.
		JSONArray childs = level.getJSONArray("child");
		if(childs.length() > 0){
			for(int i = 0 ; i < childs.length() ; i++){
				JSONObject child = childs.getJSONObject(i);
				parseLevel(child);
			}
		}


	}

	private static void  parseEquipement(JSONObject equipement) throws JSONException {
		Equipement e = new Equipement();
		e.addr_city = equipement.getInt("addr_zc");
		// The street number is optional: a missing or non-integer addr_nr is recorded as -1
		// instead of failing the parse.
		try{
		e.addr_number = equipement.getInt("addr_nr");
		}catch(JSONException ex){
			e.addr_number = -1;
		}
		e.addr_street = equipement.getString("addr_str");
		e.city_insee = equipement.getString("insee");
		e.details = equipement.getString("details");
		e.fax = equipement.getString("fax");
		e.image = equipement.getString("image");
		e.item_id = equipement.getInt("id");
		e.latitude = equipement.getDouble("lat");
		e.longitude = equipement.getDouble("lng");
		e.mail = equipement.getString("mail");
		e.phone = equipement.getString("phone");
		e.web = equipement.getString("web");

		// Same year-month-day conversion as in parseLevel, to local midnight in epoch
		// milliseconds.
		String[] splitedDate = equipement.getString("date").split("-");
		// Date months are zero-based
		Date d = new Date(Integer.parseInt(splitedDate[0])-1900, Integer.parseInt(splitedDate[1])-1, Integer.parseInt(splitedDate[2]));
		e.published_date = d.getTime();

		equipements.add(e);
	}
}
