/*
 * Shows promo offer groups in a tabbed pager. onCreateView binds the pager, tabs and empty view,
 * then starts a loader whose callback either reveals the empty view or fills the pager from the
 * groups and links the tabs to it. The loader runs with an activity progress indicator and is
 * cancelled in onDestroy if still running.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.model.offer.BankOfferGroup;

import java.util.List;

/**
 * show promo offer groups
 */
public class OffersFragment extends BaseFragment implements DeviceIdSource {

	private ViewPager pager;
	private View emptyView;
	private TabLayout tabLayout;

	private OfferGroupsLoader loadTask;

	public static Fragment newInstance() {
		return new OffersFragment();
	}

	/**
	 * Called only after the views are bound, because the callback uses them.
	 */
	private void loadOffers() {

		loadTask = new OfferGroupsLoader(MyApplication.getInstance().createDefaultRequest(), new ActivityProgressIndicator(getActivity()), new ResultCallback<List<BankOfferGroup>>() {

			@Override
			public void onResult(ApiResult<List<BankOfferGroup>> result) {

				if (result.isSuccess()) {

					List<BankOfferGroup> groups = result.getData();

					// An empty list shows the empty view and leaves the pager without an adapter.
					if (groups.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						pager.setAdapter(new OfferPagerAdapter(getChildFragmentManager(), groups));
						tabLayout.setupWithViewPager(pager);
					}
				} else {
					// The context is null once the fragment is detached, so a late failure is
					// dropped instead of toasted.
					if (getContext() != null) {
						Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		loadTask.execute();
	}

	@Override
	public String getDeviceId() {
		// Uses the offers list title string as this screen's identifier.
		return getString(R.string.fragment_title_offers_list);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.offers_fragment, container, false);

		pager = (ViewPager) view.findViewById(R.id.pager);
		emptyView = view.findViewById(R.id.offers_fragment_empty_view);
		tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
		tabLayout.setFillViewport(true);

		loadOffers();

		return view;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// Only a running task is cancelled; a pending or finished one is left alone.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}
	}

	@Override
	public boolean isTitleVisible() {
		return true;
	}
}
