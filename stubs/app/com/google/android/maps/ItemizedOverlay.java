// Stand-in for Google Maps v1's ItemizedOverlay: an overlay of items, each drawn as the default
// marker at its point. Subclasses supply the items through size() and createItem(int), and call
// populate() after each change. A tap inside an item's marker calls onTap(index).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable mDefaultMarker;
    private final List<Item> mItems = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        mDefaultMarker = defaultMarker;
    }

    /** Sets the marker's bounds so that its bottom centre falls on the item's point. */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int width = marker.getIntrinsicWidth();
        int height = marker.getIntrinsicHeight();
        marker.setBounds(-width / 2, -height, width - width / 2, 0);
        return marker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Reads the items again from size() and createItem(int). */
    protected final void populate() {
        mItems.clear();
        for (int i = 0; i < size(); i++) {
            mItems.add(createItem(i));
        }
    }

    public final Item getItem(int position) {
        return mItems.get(position);
    }

    /** The centre of the box around all items' points, or 0,0 when there is no item. */
    public GeoPoint getCenter() {
        if (mItems.isEmpty()) {
            return new GeoPoint(0, 0);
        }
        int minLatitude = Integer.MAX_VALUE;
        int maxLatitude = Integer.MIN_VALUE;
        int minLongitude = Integer.MAX_VALUE;
        int maxLongitude = Integer.MIN_VALUE;
        for (Item item : mItems) {
            GeoPoint point = item.getPoint();
            minLatitude = Math.min(minLatitude, point.getLatitudeE6());
            maxLatitude = Math.max(maxLatitude, point.getLatitudeE6());
            minLongitude = Math.min(minLongitude, point.getLongitudeE6());
            maxLongitude = Math.max(maxLongitude, point.getLongitudeE6());
        }
        return new GeoPoint((int) (((long) minLatitude + maxLatitude) / 2),
                (int) (((long) minLongitude + maxLongitude) / 2));
    }

    /** Called when the item at the index is tapped; returns true if the tap was handled. */
    protected boolean onTap(int index) {
        return false;
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Point tap = mapView.getProjection().toPixels(p, new Point());
        Point point = new Point();
        for (int i = 0; i < mItems.size(); i++) {
            mapView.getProjection().toPixels(mItems.get(i).getPoint(), point);
            if (mDefaultMarker.getBounds().contains(tap.x - point.x, tap.y - point.y)) {
                return onTap(i);
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        Point point = new Point();
        for (Item item : mItems) {
            mapView.getProjection().toPixels(item.getPoint(), point);
            canvas.save();
            canvas.translate(point.x, point.y);
            mDefaultMarker.draw(canvas);
            canvas.restore();
        }
    }
}
