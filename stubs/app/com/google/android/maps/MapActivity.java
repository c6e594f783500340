// Stand-in for Google Maps v1's MapActivity: the Activity base class that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    /** Whether the activity shows route information; each map activity must say. */
    protected abstract boolean isRouteDisplayed();
}
