/*
 * Shows bank branches of one type as clustered markers on a map. onMapReady keeps the map, builds
 * the ClusterManager and renderer, routes camera-idle and marker clicks to the manager, then
 * starts loadBranches. The load callback fills the manager and branchesById, and onInfoWindowClick
 * uses both to open a branch detail screen. onDestroy cancels the load if it is still running.
 */
package unnamed;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.LocationSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.asynctask.BankBranchesTask;
import com.zalvilix.gosbankmobile.model.BankBranch;
import com.zalvilix.gosbankmobile.model.BankBranchType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankBranchesMapFragment extends BaseMapFragment
        implements GoogleMap.OnInfoWindowClickListener, DeviceIdSource {

    private BankBranchType branchType;

    private ClusterManager<BranchMarkerItem> clusterManager;
    /**
     * Maps a cluster item's hashCode to its branch. It is filled in the load callback and read in
     * onInfoWindowClick, which looks up the hashCode of the item behind the tapped marker.
     */
    private Map<Integer, BankBranch> branchesById = new HashMap<Integer, BankBranch>();

    private BranchRenderer clusterRenderer;
    private GoogleMap map;

    private BankBranchesTask loadTask;

    public static Fragment newInstance(BankBranchType bankBranchType) {
        Bundle b = new Bundle();
        b.putSerializable("EXTRA_BANK_BRANCH_TYPE", bankBranchType);
        Fragment f = new BankBranchesMapFragment();
        f.setArguments(b);
        return f;
    }

    private void loadBranches() {
        // The activity must implement LocationSource in the callback. The
        // callback uses clusterManager and map, so it must only run after onMapReady has set them.
        loadTask = new BankBranchesTask(MyApplication.getInstance().createDefaultRequest(), new ActivityProgressIndicator(getActivity()), result -> {
            if (result.isSuccess()) {
                List<BankBranch> branches = result.getData();
                List<BankBranch> filteredBranches = new ArrayList<>();

                // Other acts as no filter, so every branch is shown. For any other type only
                // branches of exactly that type are kept, e.g. five loaded branches of which two
                // match give two cluster items.
                if (branchType != BankBranchType.Other) {
                    for (BankBranch bb : branches) {
                        if (bb.getBranchType() == branchType) {
                            filteredBranches.add(bb);
                        }
                    }
                } else {
                    filteredBranches.addAll(branches);
                }

                for (BankBranch bb : filteredBranches) {
                    BranchMarkerItem item = new BranchMarkerItem(bb);
                    clusterManager.addItem(item);
                    branchesById.put(item.hashCode(), bb);
                }
                // Items added above are not drawn until cluster() recomputes the clusters.
                clusterManager.cluster();

                Location location = ((LocationSource) getActivity()).getLocation();
                // The camera moves to the device location at zoom 14 regardless of where the
                // branches are. With no location, a short toast is shown and the camera stays
                // where it is.
                if (location != null) {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 14));
                } else {
                    Toast.makeText(getActivity(), "Не удалось определить местоположение", Toast.LENGTH_SHORT).show();
                }
            } else {
                // On a failed load only an error dialog with the result's message is shown, and no
                // markers are added.
                ErrorDialog.newInstance(result.getMessage()).show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
            }
        });

        loadTask.execute();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);

        map = googleMap;

        clusterManager = new ClusterManager<>(getActivity(), googleMap);
        clusterRenderer = new BranchRenderer(getActivity(), googleMap, clusterManager, ((NavigationHost) getActivity()).getBranchMarkerListener());
        clusterManager.setRenderer(clusterRenderer);

        googleMap.setOnInfoWindowClickListener(this);
        // The cluster manager gets camera-idle and marker-click events so it can recluster on zoom
        // and handle cluster taps; the info-window listener stays with this fragment.
        googleMap.setOnCameraIdleListener((GoogleMap.OnCameraIdleListener) clusterManager);
        googleMap.setOnMarkerClickListener((GoogleMap.OnMarkerClickListener) clusterManager);

        // Loading starts only here, after map and clusterManager are set, because the callback
        // depends on both.
        loadBranches();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // If the item's hashCode is not in branchesById, nothing happens.
        BankBranch branch = branchesById.get(clusterRenderer.getClusterItem(marker).hashCode());

        if (branch != null) {
            FragmentNavigator.addFragment(BankBranchDetailFragment.newInstance(branch), "");
        }
    }

    @Override
    public String getDeviceId() {
        return getString(R.string.fragment_title_map);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the single-branch map, arguments are read without a null check; newInstance sets
        // them.
        branchType = (BankBranchType) getArguments().getSerializable("EXTRA_BANK_BRANCH_TYPE");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only a RUNNING task is cancelled, with interruption; a task that is pending or already
        // finished is left as is.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }
}
