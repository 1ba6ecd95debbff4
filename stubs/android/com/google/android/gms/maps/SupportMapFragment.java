package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Stand-in for Google Maps' SupportMapFragment, which can't be had here: the served
 * play-services-maps builds it on androidx, not this app's support library, and a map needs Google
 * Play services. Its view is a scrolling list that the stand-in GoogleMap fills with its markers.
 */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private OnMapReadyCallback pendingCallback;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout markersView = new LinearLayout(inflater.getContext());
        markersView.setOrientation(LinearLayout.VERTICAL);
        ScrollView view = new ScrollView(inflater.getContext());
        view.addView(markersView);
        map = new GoogleMap(markersView);
        if (pendingCallback != null) {
            pendingCallback.onMapReady(map);
            pendingCallback = null;
        }
        return view;
    }

    /**
     * Hands back the map at once when the view exists, otherwise as soon as it is made.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) {
            callback.onMapReady(map);
        } else {
            pendingCallback = callback;
        }
    }
}
