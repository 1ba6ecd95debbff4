package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for android-maps-utils' DefaultClusterRenderer (0.4.x), which can't be had here: it
 * builds on the Google Maps classes, which have stand-ins here too. Each item becomes one marker
 * at its position (no grouping into clusters), with the two hooks around it.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {
    private final GoogleMap map;
    private final Map<Marker, T> itemsByMarker = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    public T getClusterItem(Marker marker) {
        return itemsByMarker.get(marker);
    }

    /** What ClusterManager.cluster() asks: a marker for every item not yet shown. */
    public void render(List<T> items) {
        for (T item : items) {
            if (itemsByMarker.containsValue(item)) {
                continue;
            }
            MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
            onBeforeClusterItemRendered(item, markerOptions);
            Marker marker = map.addMarker(markerOptions);
            itemsByMarker.put(marker, item);
            onClusterItemRendered(item, marker);
        }
    }
}
