/*
 * Stand-in for the part of the Android host that Robolectric leaves out: Robolectric's own shadow
 * hands a ResultReceiver's result over at once, on the sending thread; Android posts it to the
 * receiver's Handler. Registered in src/test/resources/robolectric.properties.
 */
package com.norvora.corbeil.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Bundle;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(ResultReceiver.class)
public class PostingResultReceiver {

	@RealObject
	private ResultReceiver receiver;

	/** Android's own send: a receiver made with a Handler gets its result on the Handler's thread. */
	@Implementation
	protected void send(int resultCode, Bundle resultData) {
		reflector(ResultReceiverReflector.class, receiver).send(resultCode, resultData);
	}

	@ForType(ResultReceiver.class)
	interface ResultReceiverReflector {
		@Direct
		void send(int resultCode, Bundle resultData);
	}
}
