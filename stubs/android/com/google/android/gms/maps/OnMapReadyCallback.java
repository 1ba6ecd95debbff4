package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' OnMapReadyCallback (play-services-maps), which can't be had here.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
