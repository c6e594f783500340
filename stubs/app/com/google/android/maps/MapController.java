// Stand-in for Google Maps v1's MapController: holds the centre and zoom level of a MapView and
// redraws the map when they change. animateTo moves at once, without animation.
package com.google.android.maps;

public class MapController {

    private final MapView mMapView;
    private GeoPoint mCenter = new GeoPoint(0, 0);
    private int mZoom = 1;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    public void setZoom(int zoomLevel) {
        mZoom = zoomLevel;
        mMapView.invalidate();
    }

    public void setCenter(GeoPoint point) {
        mCenter = point;
        mMapView.invalidate();
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    GeoPoint getCenter() {
        return mCenter;
    }

    int getZoom() {
        return mZoom;
    }
}
