package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for android-maps-utils' ClusterItem (0.4.x), which can't be had here: it builds on the
 * Google Maps classes, which have stand-ins here too.
 */
public interface ClusterItem {
    LatLng getPosition();
}
