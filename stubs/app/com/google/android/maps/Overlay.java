// Stand-in for Google Maps v1's Overlay: something drawn over a MapView that may react to its
// touches and taps. The defaults draw nothing and handle nothing.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /** Called with the map position of a tap; returns true if the tap was handled. */
    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }

    /** Called with each touch event on the map; returns true if the event was handled. */
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        return false;
    }
}
