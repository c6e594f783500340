// Stand-in for Google Maps v1's MapView: a plain view with a flat background instead of map
// tiles. It draws its overlays in order, hands every touch event to them (last added first) and,
// on a tap, calls their onTap with the tapped map position until one handles it. Like the real
// one it must be given an android:apiKey attribute in XML.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int BACKGROUND_COLOR = 0xFFE8E4DC;

    private final MapController mController = new MapController(this);
    private final Projection mProjection = new Projection(this);
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "apiKey") == null) {
            throw new IllegalArgumentException("MapView needs an android:apiKey attribute");
        }
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(BACKGROUND_COLOR);
    }

    /** Accepted for the callers; the stand-in shows no zoom buttons. */
    public void setBuiltInZoomControls(boolean on) {
    }

    public MapController getController() {
        return mController;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public Projection getProjection() {
        return mProjection;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : mOverlays) {
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        }
        for (int i = mOverlays.size() - 1; i >= 0; i--) {
            if (mOverlays.get(i).onTouchEvent(event, this)) {
                return true;
            }
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - mDownX) <= mTouchSlop
                && Math.abs(event.getY() - mDownY) <= mTouchSlop) {
            GeoPoint p = mProjection.fromPixels((int) event.getX(), (int) event.getY());
            for (int i = mOverlays.size() - 1; i >= 0; i--) {
                if (mOverlays.get(i).onTap(p, this)) {
                    break;
                }
            }
        }
        return true;
    }
}
