package unnamed;

import android.content.Context;

/**
 * Renderer, передающий отрисованный маркер и данные отделения слушателю
 */
public class BranchRenderer extends th<BranchMarkerItem> {

    private final BranchMarkerListener listener;

    public BranchRenderer(Context context, com.google.android.gms.maps.c map,
                          tb<BranchMarkerItem> clusterManager, BranchMarkerListener listener) {
        super(context, map, clusterManager);
        this.listener = listener;
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void a(BranchMarkerItem clusterItem, com.google.android.gms.maps.model.h markerOptions) {
        super.a(clusterItem, markerOptions);
    }

    /**
     * The superclass runs first. Then the listener receives the marker and the item's branch.
     */
    @Override
    protected void a(BranchMarkerItem item, com.google.android.gms.maps.model.i marker) {
        super.a(item, marker);
        listener.onBranchMarkerClick(marker, item.getBranch());
    }
}
