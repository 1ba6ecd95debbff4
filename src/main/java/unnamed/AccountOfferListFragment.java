/*
 * Loads the account offers from the server once the view exists, sorts them and shows them in a
 * RecyclerView. Each item leads to either an apply screen or a details screen. loadOffers starts
 * an AccountOffersTask kept in loadTask. Its callback either stores and sorts the data and calls
 * showOffers, or shows an error dialog. onDestroy cancels that task if it is still running. Both
 * target screens come from the host's fragment factory.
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
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.model.AccountOffer;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccountOfferListFragment extends BaseFragment implements DeviceIdSource {

    protected List<AccountOffer> offers;

    protected RecyclerView recyclerView;

    private AccountOffersTask loadTask;

    public static Fragment newInstance() {
        return new AccountOfferListFragment();
    }

    @Override
    public String getDeviceId() {
        return getString(R.string.fragment_title_account_offers_list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enabling the menu makes onCreateOptionsMenu run, and that method clears the menu so this
        // screen shows no actions.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_offer_list_fragment, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.account_offer_list_fragment_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only a task in the RUNNING state is cancelled, with interruption allowed. A pending or
        // finished task is left as it is.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts here rather than in onCreate because showOffers needs recyclerView, which
        // onCreateView has just set.
        loadOffers();
    }

    private void loadOffers() {
        loadTask = new AccountOffersTask(MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity()), new ResultCallback<List<AccountOffer>>() {
            @Override
            public void onResult(ApiResult<List<AccountOffer>> result) {
                if (result.isSuccess()) {
                    offers = result.getData();

                    // Sorts the returned list in place, so offers holds the same order that the
                    // adapter displays.
                    Collections.sort(offers, new OfferComparator());

                    showOffers();
                } else {
                    // On failure, offers and the list stay as they were, and only the server
                    // message is shown.
                    ErrorDialog.newInstance(result.getMessage())
                            .show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
                }
            }
        });

        loadTask.execute();
    }

    protected void showOffers() {
        // Each call builds a new adapter over the current offers. The host activity must implement
        // NavigationHost for both item actions to work.
        recyclerView.setAdapter(new OffersAdapter(offers, new OffersAdapter.OffersAdapterListener() {
            @Override
            public void onOpen(AccountOffer offer) {
                FragmentNavigator.addFragment(((NavigationHost) getActivity()).getFragmentFactory().createAccountOfferApply(offer), "AccountOfferOpenFragment");
            }

            @Override
            public void onDetails(AccountOffer offer) {
                FragmentNavigator.addFragment(((NavigationHost) getActivity()).getFragmentFactory().createAccountOfferDetails(offer), "AccountOfferDetailsFragment");
            }
        }));
    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }

    // Sorts offers by currency code, then by caption
    class OfferComparator implements Comparator {

        /**
         * Requires a non-null currency code on offer1 and, when the codes match, a non-null
         * caption. Example: RUB/Savings against rub/Deposit compares the captions and puts Deposit
         * first. USD against EUR compares the codes and puts EUR first.
         */
        public int compareOffers(AccountOffer offer1, AccountOffer offer2) {
            String s1;
            String s2;

            if (offer1.getCurrCode().compareToIgnoreCase(offer2.getCurrCode()) == 0) {
                s1 = offer1.getCaption();
                s2 = offer2.getCaption();
            } else {
                s1 = offer1.getCurrCode();
                s2 = offer2.getCurrCode();
            }

            return s1.compareToIgnoreCase(s2);
        }

        @Override
        public int compare(Object o1, Object o2) {

            AccountOffer offer1 = (AccountOffer) o1;
            AccountOffer offer2 = (AccountOffer) o2;

            return compareOffers(offer1, offer2);
        }
    }
}
