/*
 * Cluster renderer for branch markers. The default renderer fills each single item's MarkerOptions
 * first, and then those options and the item's branch go to the listener, which may change them
 * before the marker is added to the map.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Renderer, передающий отрисованный маркер и данные отделения слушателю
 */
public class BranchRenderer extends DefaultClusterRenderer<BranchMarkerItem> {

    /**
     * Must be non-null; it is invoked once per individually rendered item and never for clusters.
     */
    private final BranchMarkerListener listener;

    public BranchRenderer(Context context, GoogleMap map,
                          ClusterManager<BranchMarkerItem> clusterManager, BranchMarkerListener listener) {
        super(context, map, clusterManager);
        this.listener = listener;
    }

    @Override
    protected void onClusterItemRendered(BranchMarkerItem clusterItem, Marker markerOptions) {
        super.onClusterItemRendered(clusterItem, markerOptions);
    }

    @Override
    protected void onBeforeClusterItemRendered(BranchMarkerItem item, MarkerOptions marker) {
        super.onBeforeClusterItemRendered(item, marker);
        // Called after super, so any changes the listener makes replace the defaults.
        listener.onBranchMarkerClick(marker, item.getBranch());
    }
}
