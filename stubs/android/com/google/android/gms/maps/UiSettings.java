package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings (play-services-maps), which can't be had here: the
 * stand-in map draws no controls, so the setting is only kept.
 */
public final class UiSettings {
    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
