// Stand-in for Google Maps' GoogleMap: the real map lives in Google Play services, which the host lacks.
// It keeps markers and the camera (Web Mercator centre and zoom); its MapView shows the markers.
package com.google.android.gms.maps;

import android.graphics.PointF;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.showMarker(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
        view.removeMarkers();
    }

    public void moveCamera(CameraUpdate update) {
        update.applyTo(this, view.getWidth(), view.getHeight());
        view.placeAll();
    }

    public void animateCamera(CameraUpdate update) {
        // The camera jumps at once, unlike the library, which animates the move.
        moveCamera(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public LatLng getCameraTarget() {
        return target;
    }

    public float getCameraZoom() {
        return zoom;
    }

    InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return onInfoWindowClickListener;
    }

    void setCamera(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    /** Where a point falls in a w x h view, in pixels from its top left corner. */
    PointF toScreen(LatLng point, int w, int h) {
        double scale = 256 * density() * Math.pow(2, zoom);
        return new PointF((float) ((mercatorX(point.longitude) - mercatorX(target.longitude)) * scale + w / 2.0),
                (float) ((mercatorY(point.latitude) - mercatorY(target.latitude)) * scale + h / 2.0));
    }

    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitudeOf(double mercatorY) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - mercatorY) * 2 * Math.PI)) - Math.PI / 2);
    }
}
