/*
 * Hosts a Google map inside a child SupportMapFragment and configures it once the map is ready.
 * onCreateView finds or adds the child map fragment in the mapwhere container, and onStart asks it
 * for the map asynchronously with this fragment as the callback. onMapReady then turns on the zoom
 * controls and, where allowed, the my-location layer.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.BaseActivity;

public abstract class BaseMapFragment extends Fragment implements com.google.android.gms.maps.OnMapReadyCallback {
    private com.google.android.gms.maps.SupportMapFragment mapFragment;

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        // The my-location layer is skipped only when the host is a BaseActivity that reports no
        // location permission; a host of any other type always gets it enabled.
        if (!(this.getActivity() instanceof BaseActivity) || ((BaseActivity) this.getActivity()).hasLocationPermission()) {
            googleMap.setMyLocationEnabled(true);
        }

        googleMap.getUiSettings().setZoomControlsEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.map_fragment, container, false);
        // A new map fragment is created only when none is already attached.
        this.mapFragment = (com.google.android.gms.maps.SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.mapwhere);
        if (this.mapFragment == null) {
            this.mapFragment = com.google.android.gms.maps.SupportMapFragment.newInstance();
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            transaction.add(R.id.mapwhere, this.mapFragment);
            transaction.commit();
        }
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The field is set in onCreateView, which runs before onStart. getMapAsync is called again
        // on every start, so onMapReady can run more than once.
        if (this.mapFragment != null) {
            this.mapFragment.getMapAsync(this);
        }

    }
}
