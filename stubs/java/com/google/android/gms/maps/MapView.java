// Stand-in for Google Maps' MapView: the real map lives in Google Play services, which the host lacks.
// It draws no tiles: each marker's icon sits at its place under the camera, and a tapped marker
// shows the view its InfoWindowAdapter gives, whose tap goes to the OnInfoWindowClickListener.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays markers and the open info window out as child views moved by translation whenever the size
 * changes or one is added, and posts waiting getMapAsync callbacks once the view has a non-zero
 * size.
 */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private final Map<Marker, ImageView> markerViews = new LinkedHashMap<>();
    private Marker infoMarker;
    private View infoWindow;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing in this stub, unlike the real MapView, whose lifecycle calls must be forwarded
     * for the map to be created.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    /** Calls back once, after the view has been laid out with a size. */
    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        deliverIfLaidOut();
    }

    public ImageView getMarkerView(Marker marker) {
        return markerViews.get(marker);
    }

    /** The info window shown now, or null. */
    public View getInfoWindow() {
        return infoWindow;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeAll();
        deliverIfLaidOut();
    }

    private void deliverIfLaidOut() {
        if (getWidth() == 0 || getHeight() == 0 || waiting.isEmpty()) {
            return;
        }
        final List<OnMapReadyCallback> ready = new ArrayList<>(waiting);
        waiting.clear();
        post(() -> {
            for (OnMapReadyCallback callback : ready) {
                callback.onMapReady(map);
            }
        });
    }

    void showMarker(final Marker marker) {
        ImageView icon = new ImageView(getContext());
        // A marker with no icon gets an empty view here, where the real map draws its default
        // marker.
        if (marker.getIcon() != null) {
            icon.setImageBitmap(marker.getIcon().getBitmap());
        }
        icon.setOnClickListener(v -> showInfoWindow(marker));
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        markerViews.put(marker, icon);
        placeAll();
    }

    void removeMarkers() {
        removeAllViews();
        markerViews.clear();
        infoMarker = null;
        infoWindow = null;
    }

    private void showInfoWindow(final Marker marker) {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        View content = adapter == null ? null : adapter.getInfoWindow(marker);
        if (content == null && adapter != null) {
            content = adapter.getInfoContents(marker);
        }
        // No window opens here without an adapter or when both adapter calls give null, unlike the
        // real map, which then falls back to its default window.
        if (content == null) {
            return;
        }
        // The window is one tap target as a whole, as the real one is a picture of the view.
        FrameLayout window = new FrameLayout(getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return true;
            }
        };
        window.addView(content);
        window.setOnClickListener(v -> {
            GoogleMap.OnInfoWindowClickListener listener = map.getOnInfoWindowClickListener();
            if (listener != null) {
                listener.onInfoWindowClick(marker);
            }
        });
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        infoMarker = marker;
        infoWindow = window;
        placeAll();
    }

    void placeAll() {
        int w = getWidth(), h = getHeight();
        for (Map.Entry<Marker, ImageView> entry : markerViews.entrySet()) {
            ImageView icon = entry.getValue();
            int iconW = icon.getDrawable() == null ? 0 : icon.getDrawable().getIntrinsicWidth();
            int iconH = icon.getDrawable() == null ? 0 : icon.getDrawable().getIntrinsicHeight();
            PointF p = map.toScreen(entry.getKey().getPosition(), w, h);
            boolean inside = w > 0 && h > 0 && p.x >= 0 && p.x <= w && p.y >= 0 && p.y <= h;
            // The icon's bottom centre is on the marker's position.
            place(icon, p.x, p.y, iconW, iconH, inside);
            if (entry.getKey() == infoMarker) {
                infoWindow.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                place(infoWindow, p.x, p.y - iconH, infoWindow.getMeasuredWidth(), infoWindow.getMeasuredHeight(), inside);
            }
        }
    }

    private static void place(View v, float x, float bottom, int width, int height, boolean visible) {
        v.setTranslationX(x - width / 2f);
        v.setTranslationY(bottom - height);
        v.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
