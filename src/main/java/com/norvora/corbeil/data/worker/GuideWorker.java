/*
 * Loads one guide category from the server, parses the JSON into a Bundle of levels and equipment,
 * and copies both lists into the local content provider. The type argument picks the endpoint, is
 * written back into the Bundle under com.norvora.extras.guide.type, and sets the category stamped
 * on each level before insertion. Rows are added with bulkInsert, and nothing here deletes earlier
 * rows.
 */
package com.norvora.corbeil.data.worker;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.exception.RestClientException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.factory.GuideJsonFactory;
import com.norvora.corbeil.data.model.Equipement;
import com.norvora.corbeil.data.model.Level;
import com.norvora.corbeil.data.provider.ldeContent;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONException;

public class GuideWorker {
	
	/**
	 * These are category selectors; each one maps to its own endpoint in start, and every value
	 * except TYPE_ADRESSE also sets a level category with the same number.
	 */
	public static final int TYPE_ADRESSE = 0;
	public static final int TYPE_PRO = 1;
	public static final int TYPE_ASSO = 2;
	public static final int TYPE_TRAVAUX = 3;
	public static final int TYPE_SPE = 4;
	public static final int TYPE_SPE_2 = 5;

	public static Bundle start(Context context, int type) throws IllegalStateException, IOException, URISyntaxException, RestClientException, JSONException {

		// A type outside 0 to 5 matches no case and leaves URL null, and that null is then passed
		// to the network call.
		String URL = null;
		switch(type) 
		{
		case TYPE_ADRESSE: URL = WSConfig.WS_GUIDE_ADRESSE_URL; break;
		case TYPE_PRO: URL = WSConfig.WS_GUIDE_PRO_URL; break;
		case TYPE_ASSO : URL = WSConfig.WS_GUIDE_ASSO_URL; break;
		case TYPE_TRAVAUX : Log.i("Test GUIDE 5", WSConfig.WS_GUIDE_TRAVAUX_URL);
							URL = WSConfig.WS_GUIDE_TRAVAUX_URL; break;
		case TYPE_SPE : Log.i("Test GUIDE 5", WSConfig.WS_SPECIFIQ_URL); 
						URL = WSConfig.WS_GUIDE_SPE; break;
		case TYPE_SPE_2 : Log.i("Test GUIDE 5", WSConfig.WS_SPECIFIQ_URL); 
						URL = WSConfig.WS_GUIDE_SPE_2; break;
		}
		

		NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(URL, NetworkConnection.METHOD_GET);
    	Bundle bundle = GuideJsonFactory.parseResult(wsResult.wsResponse);
    	Log.i("wsResponse Guide", wsResult.wsResponse);
    	Log.i("bundle", bundle +"");
    	// The type is stored after parsing so the receiver can tell which category the lists
    	// belong to.
    	bundle.putInt("com.norvora.extras.guide.type", type);
    	
    	// Either list may be missing from the parsed Bundle, and the null checks below then skip
    	// that insert.
    	ArrayList<Level> levelList = bundle.getParcelableArrayList("com.norvora.extras.guide.levels");
    	ArrayList<Equipement> equipementList = bundle.getParcelableArrayList("com.norvora.extras.guide.equipements");

    	// Insertion des niveaux et equipements dans la base SQL
    	int nLevels = levelList != null ? levelList.size() : 0;
    	
    	if( (levelList != null) && (nLevels > 0) ) {
    		
    		ContentValues levelValues[] = new ContentValues[nLevels];
	    	
	    	for( int i = 0; i < nLevels; i++ ) {
	    		
	    		// For TYPE_ADRESSE no case matches, so the category set by the parser is kept; for
	    		// example, type 3 stamps category 3 on every level.
	    		switch(type) 
	    		{
	    		case TYPE_PRO: levelList.get(i).category = 1; break; 
	    		case TYPE_ASSO: levelList.get(i).category = 2; break; 
	    		case TYPE_TRAVAUX: levelList.get(i).category = 3; break; 
	    		case TYPE_SPE: levelList.get(i).category = 4; break;
	    		case TYPE_SPE_2: levelList.get(i).category = 5; break; 
	    		} 
	    		
	    		Log.i("level", levelList.get(i).category +"");
	    		
		    	levelValues[i] = ldeContent.LevelDao.getContentValues(levelList.get(i));
	    	}
	    	
	    	// Each list is inserted in a single bulkInsert call, and an empty or missing list
	    	// sends nothing.
	    	context.getContentResolver().bulkInsert(ldeContent.LevelDao.CONTENT_URI, levelValues);
    	}
    	
    	int nEquipements = equipementList != null ? equipementList.size() : 0;
    	
    	if( (equipementList != null) && (nEquipements > 0) ) {
	    	ContentValues eqValues[] = new ContentValues[nEquipements];
	    	
	    	for( int i = 0; i < nEquipements; i++ ) {
	    		// Equipment rows get no category stamp and are converted exactly as parsed.
	    		eqValues[i] = ldeContent.EquipementDao.getContentValues(equipementList.get(i));
	    	}
	    	
	    	context.getContentResolver().bulkInsert(ldeContent.EquipementDao.CONTENT_URI, eqValues);
    	}
    	
    	// The returned Bundle still holds the parsed lists, and its levels now carry the updated
    	// category.
    	return bundle;
	}
}
