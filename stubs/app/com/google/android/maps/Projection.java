// Stand-in for Google Maps v1's Projection: converts between GeoPoints and the MapView's pixels.
// The map is flat and linear around its centre: at zoom z one degree is 256 * 2^z / 360 pixels,
// north is up and the centre of the map is the centre of the view.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

    private final MapView mMapView;

    Projection(MapView mapView) {
        mMapView = mapView;
    }

    public Point toPixels(GeoPoint in, Point out) {
        GeoPoint center = mMapView.getController().getCenter();
        double scale = pixelsPerMicrodegree();
        out.x = (int) Math.round(mMapView.getWidth() / 2.0
                + (in.getLongitudeE6() - center.getLongitudeE6()) * scale);
        out.y = (int) Math.round(mMapView.getHeight() / 2.0
                - (in.getLatitudeE6() - center.getLatitudeE6()) * scale);
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        GeoPoint center = mMapView.getController().getCenter();
        double scale = pixelsPerMicrodegree();
        int latitudeE6 = center.getLatitudeE6()
                + (int) Math.round((mMapView.getHeight() / 2.0 - y) / scale);
        int longitudeE6 = center.getLongitudeE6()
                + (int) Math.round((x - mMapView.getWidth() / 2.0) / scale);
        return new GeoPoint(latitudeE6, longitudeE6);
    }

    private double pixelsPerMicrodegree() {
        return 256 * Math.pow(2, mMapView.getController().getZoom()) / 360 / 1E6;
    }
}
