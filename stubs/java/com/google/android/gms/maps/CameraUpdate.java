// Stand-in for Google Maps' CameraUpdate: the real map needs Google Play services, which the host lacks.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private static final float MAX_ZOOM = 21f;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width, height, padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    void applyTo(GoogleMap map, int mapWidth, int mapHeight) {
        if (bounds == null) {
            map.setCamera(target != null ? target : map.getCameraTarget(), Float.isNaN(zoom) ? map.getCameraZoom() : zoom);
            return;
        }
        int w = width > 0 ? width : mapWidth;
        int h = height > 0 ? height : mapHeight;
        if (w <= 0 || h <= 0) {
            throw new IllegalStateException("Map size can't be 0: the map view has not been laid out yet");
        }
        double x0 = GoogleMap.mercatorX(bounds.southwest.longitude), x1 = GoogleMap.mercatorX(bounds.northeast.longitude);
        double y0 = GoogleMap.mercatorY(bounds.northeast.latitude), y1 = GoogleMap.mercatorY(bounds.southwest.latitude);
        double tile = 256 * map.density();
        double fitX = x1 > x0 ? log2(Math.max(1, w - 2 * padding) / ((x1 - x0) * tile)) : MAX_ZOOM;
        double fitY = y1 > y0 ? log2(Math.max(1, h - 2 * padding) / ((y1 - y0) * tile)) : MAX_ZOOM;
        // The zoom is clamped to 0..21 here. The library bounds it by the map's own minimum and
        // maximum zoom, which vary with map type and place.
        float fit = (float) Math.max(0, Math.min(MAX_ZOOM, Math.min(fitX, fitY)));
        map.setCamera(new LatLng(GoogleMap.latitudeOf((y0 + y1) / 2), (x0 + x1) / 2 * 360 - 180), fit);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
