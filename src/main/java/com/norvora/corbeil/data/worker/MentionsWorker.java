/*
 * Downloads the legal notice for a city, then compares its update date with the one cached in the
 * local UpdateDate table to set com.norvora.extras.mentions.needupdate. Afterwards the table is
 * emptied and the fresh date and about text are written, leaving one row from this call. The order
 * matters: the comparison must read the old row before the delete removes it.
 */
package com.norvora.corbeil.data.worker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.exception.RestClientException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.factory.MentionsJsonFactory;
import com.norvora.corbeil.data.provider.ldeContent;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MentionsWorker {
	
	public static Bundle start(Context context, int cityId) throws IllegalStateException, IOException, URISyntaxException, RestClientException, JSONException {
		
		JSONObject jsonEnvoie = new JSONObject();
        jsonEnvoie.put("cityId", cityId);
        
        Map<String, String> parameters = new HashMap<String, String>();
    	parameters.put("params", jsonEnvoie.toString());
    	
    	NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(WSConfig.WS_MENTIONS_LEGALES_URL, NetworkConnection.METHOD_POST, parameters);
    	Bundle bundle = MentionsJsonFactory.parseResult(wsResult.wsResponse);

		Log.v("Mentions response", wsResult.wsResponse);
    	
		Cursor c = context.getContentResolver().query(ldeContent.UpdateDateDao.CONTENT_URI, ldeContent.UpdateDateDao.CONTENT_PROJECTION, null, null, null);
		
		// An empty table means nothing was cached yet, so an update is always flagged.
		if(c.getCount() == 0)
		{
			bundle.putBoolean("com.norvora.extras.mentions.needupdate", true);
		}
		else
		{
			c.moveToFirst();
			Log.v("Mentions response", c.getLong(ldeContent.UpdateDateDao.CONTENT_THE_DATE_COLUMN)+"");
			Log.v("Mentions response", bundle.getLong("update_date")+"");
			// Only the first row is compared, and any difference flags an update; for example, a
			// cached 1000 against a received 1200 gives true, and equal values give false.
			if(c.getLong(ldeContent.UpdateDateDao.CONTENT_THE_DATE_COLUMN) != bundle.getLong("update_date"))
				bundle.putBoolean("com.norvora.extras.mentions.needupdate", true);
			else
				bundle.putBoolean("com.norvora.extras.mentions.needupdate", false);
		}
		c.close();
		// Deleting every row before the insert keeps a single cached date.
		context.getContentResolver().delete(ldeContent.UpdateDateDao.CONTENT_URI, null, null);
		
		ContentValues value = new ContentValues();
		// If the parsed Bundle lacks update_date, getLong returns 0 and 0 is stored, and a missing
		// about key stores null.
		value.put(ldeContent.UpdateDateDao.THE_DATE, bundle.getLong("update_date"));
		value.put(ldeContent.UpdateDateDao.ABOUT, bundle.getString("about"));
		context.getContentResolver().insert(ldeContent.UpdateDateDao.CONTENT_URI, value);
		
    	return bundle;
	}
}
