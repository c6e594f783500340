package com.norvora.corbeil.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.RestClientException;

import java.io.IOException;
import java.net.URISyntaxException;

import org.json.JSONException;

/**
 * The short report form (SignalerLightActivity). It sends what it gets exactly as
 * NewRequetWorker does, fields left out by the form simply being absent.
 */
public class NewSimpleRequetWorker {

	public static Bundle start(Context context, Bundle demandeur, Bundle autresInfo) throws IllegalStateException, IOException, URISyntaxException, RestClientException, JSONException {
		return NewRequetWorker.start(context, demandeur, autresInfo);
	}
}
