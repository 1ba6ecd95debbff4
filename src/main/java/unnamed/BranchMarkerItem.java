/*
 * Adapts a BankBranch to the clustering library's ClusterItem, exposing its map position and
 * keeping the branch so the renderer can pass it on.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.zalvilix.gosbankmobile.model.BankBranch;

/**
 * Предустановка положения на карте, необходимо для {@link BranchRenderer}
 */
public class BranchMarkerItem implements ClusterItem {
    private final LatLng position;
    private final BankBranch branch;

    public BranchMarkerItem(BankBranch branch) {
        this.branch = branch;
        // The position is computed once here, so later coordinate changes on the branch do not
        // move the marker.
        this.position = new LatLng(branch.getLatitude(), branch.getLongitude());
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    public BankBranch getBranch() {
        return branch;
    }
}
