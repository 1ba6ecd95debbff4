/*
 * Callback through which BranchRenderer hands over each branch's marker options before that marker
 * is drawn.
 */
package unnamed;

import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvilix.gosbankmobile.model.BankBranch;

/**
 * Необходимо для {@link BranchRenderer}
 */
public interface BranchMarkerListener {
    void onBranchMarkerClick(MarkerOptions marker, BankBranch bankBranch);
}
