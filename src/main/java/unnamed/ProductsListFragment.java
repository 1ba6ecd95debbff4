/*
 * Main list of the user's products, loaded from the bank API and shown in an expandable view with
 * actions per product type. onViewCreated either schedules the first load half a second later or,
 * when products are already held from an earlier view, just rebinds the adapter. Loads run only
 * while the app is authorized; a successful result flows through setProducts into a new adapter,
 * and a failure shows an error dialog. EventBus events keep the list current: an edited alias is
 * patched in place and a settings change triggers a reload. onDestroy cancels both request tasks
 * and the pending first load.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.AuthorizedActivity;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.components.ProductsExpandableView;
import com.zalvilix.gosbankmobile.model.Account;
import com.zalvilix.gosbankmobile.model.Bill;
import com.zalvilix.gosbankmobile.model.Card;
import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.Credit;
import com.zalvilix.gosbankmobile.model.Deposit;
import com.zalvilix.gosbankmobile.model.DocumentSetting;
import com.zalvilix.gosbankmobile.model.ProductType;
import com.zalvilix.gosbankmobile.model.Products;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductsListFragment extends AccessDeniedFragment {

    protected final MyApplication app = MyApplication.getInstance();

    // Графический интерфейс
    protected SwipeRefreshLayout refreshLayout;
    protected ProductsExpandableView productsView;

    /**
     * Moved to one minute from now by resetRefreshTime whenever products arrive or the first load
     * is scheduled.
     */
    protected Calendar refreshTime = Calendar.getInstance();

    // Фабрики фрагментов для навигации
    protected ExtendedFragmentFactory navigator;


    /**
     * Null until the first successful load; onViewCreated uses this to decide between loading and
     * rebinding.
     */
    protected Products products;
    /**
     * Snapshot of the deposits permission, taken when a load starts. It is a boxed value and stays
     * null until the first authorized load.
     */
    protected Boolean depositsEnabled;
    /**
     * Kept so that onDestroy can cancel a request still in flight.
     */
    private ProductsLoadTask productsTask;
    private BaseRequestTask<Object, Void, List<DocumentSetting>> documentSettingsTask;




    /**
     * Open credits screen.
     */
        protected void openCredits() {
            // Opens the credit offers screen on top of the current one; onCreateView wires this as
            // the CREDIT product action.
            FragmentNavigator.addFragment(navigator.createCreditOffersScreen(), AppConstants.NEWS_DETAIL_FRAGMENT_TAG);
        }

    /**
     * Apply logic for opening new accounts/cards/deposits/credits.
     */
    protected void applyOpeningFlags() {
        // The account, card and credit opening entries are always switched off; only the deposit
        // entry follows the current service permission.
        ProductsExpandableView productsView = this.productsView;

        productsView.setUseOpeningAccounts(false);
        productsView.setUseOpeningCards(false);
        productsView.setUseOpeningCredits(false);
        productsView.setUseOpeningDeposits(MyApplication.getInstance().getServicePermissions().isDepositsEnabled());
    }

    /**
     * A null id matches nothing, so the method returns early. Every product with this id gets the
     * new alias, and the adapter is rebuilt once per match, so the list shows the change without a
     * reload.
     */
    private void updateAlias(String id, String alias) {
        if (id == null) {
            return;
        }
        for (ContentItem item : products.getAll()) {
            if (id.equals(item.getId())) {
                item.setAlias(alias);
                updateAdapter();
            }
        }
    }

    private void resetRefreshTime() {
        // For example, if this runs at 10:00, the stored time becomes 10:01.
        refreshTime = Calendar.getInstance();
        refreshTime.add(Calendar.MINUTE, 1);
    }

    /**
     * The opening flags are reapplied before the reload, so the product actions match the new
     * permissions.
     */
    @Override
    protected void onAccessChanged() {
        applyOpeningFlags();
        loadProducts();
    }

    protected void setProducts(Products products) {
        // The field must be assigned before updateAdapter runs, because updateAdapter builds the
        // new adapter from it.
        this.products = products;
        this.productsView.hasChildViews();
        updateAdapter();
        resetRefreshTime();
    }

    protected void loadDocumentSettings() {
        // Without authorization nothing is requested and no screen opens.
        if (!app.isAuthorized()) {
            return;
        }
        documentSettingsTask = new BaseRequestTask<Object, Void, List<DocumentSetting>>(app.createDefaultRequest(),
                new ActivityProgressIndicator(getActivity()), (result) -> {
            // As in loadProducts, isSuccess() is the success branch. On any other result, or with no
            // data, the card screen opens with null settings.
            FragmentNavigator.replaceFragment(
                    OpenCardFragment.newInstance(result.isSuccess() && result.getData() != null
                            ? new ArrayList<>(result.getData()) : null), AppConstants.NEWS_DETAIL_FRAGMENT_TAG, false, true);
        }) {

            // Asks for the document settings of the card-opening path; the task parameters are
            // ignored.
            @Override
            protected ApiResult<List<DocumentSetting>> performRequest(Object... params) {
                return new ApiResult<>(api.getDocumentSettingsByPath(BankApi.RequestPath.OPEN_CARD));
            }
        };
        documentSettingsTask.execute();
    }

    protected void loadProducts() {
        // An unauthorized call does nothing, and depositsEnabled is not recorded either.
        if (app.isAuthorized()) {
            productsTask = new ProductsLoadTask(app.createDefaultRequest(), new TemplateLoadAuth(refreshLayout), (result) -> {
                if (result.isSuccess()) {
                    setProducts(result.getData());
                } else {
                    // The error dialog shows the API's message through the activity's fragment
                    // manager.
                    ErrorDialog.newInstance(result.getMessage())
                            .show(getActivity().getSupportFragmentManager(),
                                    AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
                }
            });
            productsTask.execute();

            // Recorded right after the request starts, not when its result arrives.
            depositsEnabled = app.getServicePermissions().isDepositsEnabled();
        }
    }

    protected void updateAdapter() {
        // The activity must implement NavigationHost. Its adapter factory turns the current
        // products into a new adapter each time, replacing the old one.
        productsView.setAdapter(((NavigationHost) getActivity()).getAdapterFactory().createProductAdapter(products));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.products_list_fragment, container, false);

        refreshLayout = (SwipeRefreshLayout) content.findViewById(R.id.products_list_swipe);
        // Each pull starts a new load. The previous task reference is overwritten, so onDestroy
        // cancels only the most recent task.
        refreshLayout.setOnRefreshListener(this::loadProducts);
        refreshLayout.setColorSchemeResources(R.color.blue_200, R.color.blue_500);

        productsView = (ProductsExpandableView) content.findViewById(R.id.products_list_expandable_view);

        // Taken from the activity here, so the click listener, the product actions and openCredits
        // depend on onCreateView having run.
        navigator = ((NavigationHost) getActivity()).getFragmentFactory();


        // Each product class maps to its own detail screen; an item of any other class opens
        // nothing.
        productsView.setOnProductClickListener((item) -> {
            Fragment fragment = null;

            if (item instanceof Account) {
                fragment = navigator.createAccountDetails((Account) item);
            } else if (item instanceof Deposit) {
                fragment = navigator.createDepositDetails((Deposit) item);
            } else if (item instanceof Card) {
                fragment = navigator.createCardDetails((Card) item);
            } else if (item instanceof Credit) {
                fragment = navigator.createCreditDetails((Credit) item);
            } else if (item instanceof Bill) {
                fragment = navigator.createBillDetails((Bill) item);
            }

            if (fragment != null) {
                FragmentNavigator.addFragment(fragment, AppConstants.PRODUCT_FRAGMENT_TAG);
            }
        });

        productsView.setProductAction(ProductType.ACCOUNT, () -> FragmentNavigator.addFragment(navigator.createAccountOffersScreen(), AppConstants.NEWS_DETAIL_FRAGMENT_TAG));
        productsView.setProductAction(ProductType.CREDIT, this::openCredits);
        productsView.setProductAction(ProductType.DEPOSIT, () -> FragmentNavigator.addFragment(navigator.createDepositOffersScreen(), AppConstants.NEWS_DETAIL_FRAGMENT_TAG));
        // The card action does not open a screen directly. It first fetches the document settings,
        // and the callback in loadDocumentSettings then opens the card screen.
        productsView.setProductAction(ProductType.CARD, this::loadDocumentSettings);

        // Applied after the actions are set, so the view starts out with the current opening
        // permissions.
        applyOpeningFlags();

        return content;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);

        if (productsTask != null) {
            productsTask.cancel(true);
        }

        if (documentSettingsTask != null) {
            documentSettingsTask.cancel(true);
        }

        if (refreshLayout != null) {
            // Drops the delayed first load if the fragment is destroyed within the half-second
            // delay.
            refreshLayout.removeCallbacks(refreshRunnable);
        }

    }

    /**
     * Delivered on the main thread, so updateAlias can rebuild the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProductEditedEvent event) {
        updateAlias(event.getId(), event.getAlias());
    }

    /**
     * The blocked-products setting changed: reload so the list follows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SettingsChangedEvent event) {
        loadProducts();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life: the settings screen that posts
        // SettingsChangedEvent replaces the main screen, which stops this fragment meanwhile.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // products survives when only the view is recreated, so the list is rebound without a new
        // request. Otherwise the first load waits 500 ms after the view is ready.
        if (products == null) {
            resetRefreshTime();
            refreshLayout.postDelayed(refreshRunnable, 500);
        } else {
            updateAdapter();
        }
    }

    /**
     * Held in a field so that the same instance posted in onViewCreated can be removed in
     * onDestroy.
     */
    private final Runnable refreshRunnable = () -> {
        loadProducts();
    };
}
