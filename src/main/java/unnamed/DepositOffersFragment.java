/*
 * Shows deposit offers in a list and lets the user filter them. Once the view exists it loads the
 * open-deposit parameters, and their callback always chains into loading the offers and products,
 * so depositParameters is settled before onOffersLoaded reads it. Loaded offers go into an
 * OfferListModel, and a filter fragment is attached with this fragment as its target. Each
 * onFilterChanged re-filters the model, computes interest per offer when a filter is set, and
 * replaces the RecyclerView adapter, whose clicks open screens built by the host's fragment
 * factory.
 */
package unnamed;

import android.support.v4.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.model.DepositOffer;
import com.zalvilix.gosbankmobile.model.DocumentSetting;
import com.zalvilix.gosbankmobile.model.OpenDepositParameters;
import com.zalvilix.gosbankmobile.model.Products;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DepositOffersFragment extends BaseFragment implements OfferFilterListener, DeviceIdSource {

    private ParametersLoader parametersLoader;
    /**
     * Stays null until a successful parameters result arrives; onOffersLoaded reads it to decide
     * day-range mode.
     */
    OpenDepositParameters depositParameters;

    private OffersLoader offersLoader;

    protected RecyclerView offerList;
    /**
     * Holds the loaded offers, the filter and the derived lists; it is created once in onCreate,
     * before any view or request exists.
     */
    protected OfferListModel model;

    public static Fragment newInstance() {
        return new DepositOffersFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        model = createModel();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deposit_offer_list_fragment,
                container, false);
        offerList = (RecyclerView) view
                .findViewById(R.id.deposit_offer_list_fragment_list);
        offerList.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both the parameters and offers requests are cancelled. cancel(true) may interrupt them
        // if they are still running.
        if (parametersLoader != null) {
            parametersLoader.cancel(true);
        }
        if (offersLoader != null) {
            offersLoader.cancel(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests start only once the view is in place, because the offers callback attaches the
        // filter fragment into a container of this layout.
        loadParameters();
    }

    private void loadParameters() {
        parametersLoader = new ParametersLoader(MyApplication.getInstance().
                createDefaultRequest(), new ActivityProgressIndicator(getActivity()), new ResultCallback<OpenDepositParameters>() {

            @Override
            public void onResult(ApiResult<OpenDepositParameters> result) {
                // The data is kept only when the result reports isSuccess(). Otherwise its message
                // is shown in an error dialog and depositParameters stays null, which leaves
                // day-range mode off.
                if (result.isSuccess()) {
                    depositParameters = result.getData();
                } else {
                    final DialogFragment dialogFragment = ErrorDialog.newInstance(result.getMessage());
                    dialogFragment.show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
                }
                // Runs after both outcomes, so offers still load when the parameters fail, just
                // without day-range mode.
                loadOffers();
            }
        });
        parametersLoader.executeOnExecutor(ThreadPools.createExecutor());
    }

    private void loadOffers() {
        offersLoader = new OffersLoader(MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity()),
                new ResultCallback<OffersLoader.OffersAndProducts>() {

                    @Override
                    public void onResult(ApiResult<OffersLoader.OffersAndProducts> result) {
                        // Same rule as the parameters: the data is used only when isSuccess() is
                        // true, and any other result shows an error dialog.
                        if (result.isSuccess()) {
                            onOffersLoaded(result.getData().getOffers(), result.getData().getProducts());
                        } else {
                            final DialogFragment dialogFragment = ErrorDialog.newInstance(result.getMessage());
                            dialogFragment.show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
                        }
                    }
                });
        offersLoader.executeOnExecutor(ThreadPools.createExecutor());
    }

    private void refreshOffers() {
        // With no filter this is the model's full sorted list; otherwise it is a new list of the
        // offers that pass every filter check.
        List<DepositOffer> filteredOffers = model.getFilteredOffers();

        if (filteredOffers == null || filteredOffers.size() == 0) {
            // The toast text depends on whether a filter is set, and the list is still rebuilt
            // afterwards, so an empty result replaces the old items with none.
            Toast.makeText(getActivity(), model.hasFilter() ? "По вашему запросу нет доступных вкладов" : "Нет доступных вкладов", Toast.LENGTH_SHORT).show();
        }
        buildOfferItems(filteredOffers);
    }

    @Override
    public void onFilterChanged(OfferFilter filter) {
        // The filter is stored before refreshing because getFilteredOffers and buildOfferItems
        // both read it from the model.
        model.setFilter(filter);
        refreshOffers();
    }

    /**
     * Builds one OfferItem per offer, in the given order. With a filter, each item carries the
     * interest and the amount plus interest; without one, items carry no calculation.
     */
    protected void buildOfferItems(List<DepositOffer> offers) {
        final List<OfferItem> items = new ArrayList<>();

        for (DepositOffer offer : offers) {
            if (model.hasFilter()) {
                // Simple interest is used when the offer does not pay onto the deposit, or when
                // the filter asks for payment to an account or card and not onto the deposit;
                // otherwise interest compounds monthly. The calculator's base receives the offer's
                // percent and its percentRate receives the filter amount. For example, 100000 at 5
                // for 180 days gives 100000·5·180/36500 = 2465.75 after rounding down.
                InterestCalculator calculator = InterestCalculator
                        .create(
                                !offer.isPercentOnDeposit() || !model.getFilter().isPercentOnDeposit() && model.getFilter().isPercentOnAccountOrCard(),
                                offer.getValidDay(),
                                new BigDecimal(offer.getPercentValue()),
                                new BigDecimal(model.getFilter().getAmount().doubleValue())
                        );
                // calculateAmount(true) is the interest and calculateAmount(false) adds it to the
                // amount, matching OfferItem's interest-then-total order; the calculation runs
                // twice per offer.
                items.add(new OfferItem(
                        offer,
                        calculator.calculateAmount(true).doubleValue(),
                        calculator.calculateAmount(false).doubleValue()
                ));
            } else {
                items.add(new OfferItem(offer));
            }
        }
        setAdapterItems(items);
    }

    protected void onOffersLoaded(List<DepositOffer> offers, Products products) {
        // Day-range mode must be set before setOffers, which reads it to build the valid days.
        // Only the first SELECT_ANY_PERIOD setting is used; without parameters or that setting,
        // the mode keeps its previous value.
        if (depositParameters != null && depositParameters.getSelectDepositDocSettings() != null) {
            for (DocumentSetting setting : depositParameters.getSelectDepositDocSettings()) {
                if (setting.getName().equals("SELECT_ANY_PERIOD")) {
                    model.setDayRangeMode(setting.getBooleanValue());
                    break;
                }
            }
        }
        model.setOffers(offers);
        if (products != null) {
            // Content items feed the per-currency balances; when products is null, the model keeps
            // its earlier items.
            model.setContentItems(products.getAll());
        }
        onOffersUpdated();
        // The filter fragment is attached only when there are offers and at least one product.
        // This class fills the list only through onFilterChanged, so the list stays empty until a
        // filter arrives.
        if (offers.size() == 0 || products == null || products.getAll().size() == 0)
            Toast.makeText(getActivity(), "Нет доступных вкладов", Toast.LENGTH_SHORT).show();
        else {
            // The host activity must implement NavigationHost. The filter fragment receives this
            // same model instance, and setTargetFragment links it back to this fragment.
            Fragment offerFilterFragment = ((NavigationHost) getActivity()).getFragmentFactory().createDepositOfferFilter(model);
            offerFilterFragment.setTargetFragment(this, 0);
            getFragmentManager().beginTransaction().add(R.id.deposit_offer_list_fragment_filter, offerFilterFragment, "").commit();
        }
    }

    protected void onOffersUpdated() {
        // Hook for subclasses
    }

    @Override
    public String getDeviceId() {
        return getString(R.string.fragment_title_deposit_offers_list);
    }

    protected void setAdapterItems(List<OfferItem> items) {
        // A new adapter replaces the old one on every rebuild. The flag after the listener is true
        // only when a filter is set and asks for a day range, and isSelectable goes both to the
        // adapter and to the detail screens.
        offerList.setAdapter(new DepositOfferAdapter(items, new DepositOfferAdapter.DepositOfferClickListener() {
                    @Override
                    public void onOpenClick(DepositOffer offer) {
                        // With a filter set, the open screen also gets the filter amount and day;
                        // without one there is no chosen day.
                        FragmentNavigator.addFragment(model.hasFilter() ?
                                        ((NavigationHost) getActivity()).getFragmentFactory().createDepositOfferCalculator(
                                                offer,
                                                model.getFilter().getAmount(),
                                                model.isDayRangeMode(),
                                                model.getFilter().getValidDay()
                                        ) : ((NavigationHost) getActivity()).getFragmentFactory().createDepositOfferOptions(
                                        offer,
                                        model.isDayRangeMode(),
                                        0
                                ),
                                "DepositOfferDetailsFragment");
                    }

                    @Override
                    public void onDetailsClick(DepositOffer offer) {
                        // Mirrors onOpenClick: with a filter, the result screen gets the amount
                        // and the filter day; without one, the selection screen gets null for the
                        // day. Both pass isSelectable and use the same tag.
                        FragmentNavigator.addFragment(model.hasFilter() ?
                                        ((NavigationHost) getActivity()).getFragmentFactory().createDepositOfferResult(
                                                offer,
                                                model.getFilter().getAmount(),
                                                model.isDayRangeMode(),
                                                model.getFilter().getValidDay(),
                                                isSelectable()
                                        ) : ((NavigationHost) getActivity()).getFragmentFactory().createDepositOfferSelection(
                                        offer,
                                        model.isDayRangeMode(),
                                        null,
                                        isSelectable()
                                ),
                                "DepositOfferDetailsFragment");
                    }
                }, model.hasFilter() && model.getFilter().isValidDayRange(), isSelectable())
        );
    }

    /**
     * Subclasses can return an OfferListModel subclass, for instance one that overrides
     * mapCurrency to change currency matching.
     */
    protected OfferListModel createModel() {
        return new OfferListModel();
    }

    protected boolean isSelectable() {
        return true;
    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }
}
