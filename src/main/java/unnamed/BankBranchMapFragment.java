/*
 * Shows one bank branch on a map. The branch arrives serialized in the fragment arguments and
 * onCreate restores it. onMapReady then places a single marker for it and centres the camera
 * there.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.model.BankBranch;

public class BankBranchMapFragment extends BaseMapFragment implements DeviceIdSource {

	private BankBranch branch;

	/**
	 * Stores the branch under "EXTRA_OBJECT" so it survives fragment recreation; onCreate reads
	 * the same key back.
	 */
	public static Fragment newInstance(BankBranch branch) {
		Fragment f = new BankBranchMapFragment();
		Bundle args = new Bundle();
		args.putSerializable("EXTRA_OBJECT", branch);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		super.onMapReady(googleMap);
		// The host activity must implement NavigationHost. Its listener receives the marker
		// options and the branch before the marker is added. The camera then jumps, without
		// animation, to zoom 16 on the added marker's position.
		MarkerOptions marker = new MarkerOptions()
				.position(new LatLng(branch.getLatitude(), branch.getLongitude()));
		((NavigationHost)getActivity()).getBranchMarkerListener().onBranchMarkerClick(marker, branch);
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(googleMap.addMarker(marker).getPosition(), 16));
	}

	@Override
	public String getDeviceId() {
		return getString(R.string.fragment_title_map);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			branch = (BankBranch) getArguments().getSerializable("EXTRA_OBJECT");
		}
	}
}
