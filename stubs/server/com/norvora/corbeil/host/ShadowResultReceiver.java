/*
 * Stand-in for the host's ResultReceiver: Robolectric's own shadow hands a result to
 * onReceiveResult at once, on the sending (worker) thread; a device posts it to the receiver's
 * Handler. This shadow implements nothing, so the framework's own send runs and posts it there.
 * Registered in src/test/resources/robolectric.properties.
 */
package com.norvora.corbeil.host;

import android.os.ResultReceiver;

import org.robolectric.annotation.Implements;

@Implements(ResultReceiver.class)
public class ShadowResultReceiver {
}
