// Stand-in for Google Maps' UiSettings: the stand-in map draws no controls; it keeps the flags only.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled, mapToolbarEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }
}
