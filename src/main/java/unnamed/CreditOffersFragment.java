/*
 * Lists the available credit offers. onViewCreated starts a LoadCreditOffersTask whose callback
 * sorts the returned offers by their natural order and installs a CreditOfferAdapter, and each row
 * can open CreditOpenFragment or CreditDetailsFragment through FragmentNavigator. onCreateView
 * must run first because showOffers uses the recyclerView it creates, and onDestroy cancels a load
 * that is still running.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.model.CreditOffer;

import java.util.Collections;
import java.util.List;

public class CreditOffersFragment extends BaseFragment implements DeviceIdSource {

	public static Fragment newInstance() {
		final Fragment result = new CreditOffersFragment();
		return result;
	}

	@Override
	public String getDeviceId() {
		return getString(R.string.fragment_title_credit_offers_list);
	}

	/**
	 * Filled only by a successful load; null until then.
	 */
	List<CreditOffer> offers;

	protected RecyclerView recyclerView;

	private LoadCreditOffersTask offersTask;

	protected void showOffers() {
		// A fresh adapter is built on each successful load; the listener routes the two row
		// actions to their screens.
		recyclerView.setAdapter(new CreditOfferAdapter(offers, new CreditOfferAdapter.CreditOfferListener() {

			@Override
			public void onOpen(CreditOffer offer) {
				FragmentNavigator.addFragment(CreditOpenFragment.newInstance(offer), CreditOpenFragment.class.getSimpleName());
			}

			@Override
			public void onDetails(CreditOffer offer) {
				FragmentNavigator.addFragment(CreditDetailsFragment.newInstance(offer), CreditDetailsFragment.class.getSimpleName());
			}
		}));
	}

	@Override
	public boolean shouldShowBackButton() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called and the inherited menu items would stay.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing leaves this screen with no options menu items.
		menu.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View result = inflater.inflate(R.layout.credit_offer_list_fragment, container, false);
		recyclerView = (RecyclerView) result.findViewById(R.id.credit_offer_list_fragment_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		return result;
	}

	@Override
	public void onDestroy() {
		// Only a running task is cancelled; cancel(true) may also interrupt its worker thread, and
		// a finished task is left alone.
		if(offersTask != null && offersTask.getStatus() == AsyncTask.Status.RUNNING) {
			offersTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// isSuccess() carries the data; any other result shows its
		// message in an error dialog.
		final ResultCallback<List<CreditOffer>> callback = (result) -> {
			if(result.isSuccess()) {
				offers = result.getData();
				// Sorts in place by CreditOffer's natural ordering; a null data list would throw
				// NullPointerException here.
				Collections.sort(offers);
				showOffers();
			} else {
				ErrorDialog.newInstance(result.getMessage()).show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
			}
		};
		// Starting after the view exists means showOffers finds recyclerView set; each new view
		// creation starts another load.
		offersTask = new LoadCreditOffersTask(MyApplication.getInstance().createDefaultRequest(), new ActivityProgressIndicator(getActivity()), callback);
		offersTask.execute();
	}
}
