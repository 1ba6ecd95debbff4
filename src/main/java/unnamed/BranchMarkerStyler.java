/*
 * Fills a map marker's title, snippet and colored default icon from a bank branch. The icon hue
 * comes from the branch's own color string or, failing that, from per-type hues read once from
 * resources.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.BankBranch;
import com.zalvilix.gosbankmobile.model.BankBranchType;

public class BranchMarkerStyler implements BranchMarkerListener {
    /**
     * Integer resources stored as floats; defaultMarker takes hues from 0 to 360.
     */
    private final float atmHue;
    private final float officeHue;
    private final float defaultHue;

    public BranchMarkerStyler(Resources resources) {
        atmHue = resources.getInteger(R.integer.map_marker_atm_hue_color);
        officeHue = resources.getInteger(R.integer.map_marker_office_hue_color);
        defaultHue = resources.getInteger(R.integer.map_marker_default_hue_color);
    }

    @Override
    public void onBranchMarkerClick(MarkerOptions marker, BankBranch branch) {
        float[] hsv = new float[3];
        float hue;
        if (branch.getBranchTypeColor() != null && !branch.getBranchTypeColor().isEmpty()) {
            // Color.parseColor throws IllegalArgumentException on an unknown format; for "#00FF00"
            // the HSV hue is 120.
            Color.colorToHSV(Color.parseColor(branch.getBranchTypeColor()), hsv);
            hue = hsv[0];
        } else {
            // ATM and Office each have their own hue, and every other type gets the default.
            hue = (branch.getBranchType() == BankBranchType.ATM
                    ? atmHue
                    : branch.getBranchType() == BankBranchType.Office ? officeHue : defaultHue);
        }
        marker.title(branch.getName());
        marker.snippet(branch.getAddress());
        marker.icon(BitmapDescriptorFactory.defaultMarker(hue));
    }
}
