package com.google.android.gms.maps.model;

import android.graphics.Color;

/**
 * Stand-in for Google Maps' Marker (play-services-maps), which can't be had here: a marker placed
 * on the stand-in GoogleMap, made from its MarkerOptions.
 */
public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    /** The colour of the marker's hue (red, the default marker's, when no icon is set). */
    public int getColor() {
        return Color.HSVToColor(new float[]{options.icon != null ? options.icon.hue : 0f, 1f, 0.8f});
    }
}
