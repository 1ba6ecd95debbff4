/*
 * Menu of payment and transfer entries, each opening a screen from the host's fragment factory in
 * place of the current fragment. onCreateView wires the fixed buttons, sets up the credit,
 * currency and budget buttons according to the service permissions, and appends a hidden GIS GMP
 * item. onAccessChanged repeats that setup when access changes. The protected create methods and
 * openFragment let subclasses change which screen a button opens and how it is shown.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.model.transferrur.CorrDirection;

public class PaymentAndTransferFragment extends AccessDeniedFragment {

    /**
     * Inflated separately and added to the items list in onCreateView; hideGisGmpItem hides it
     * then and again on every access change.
     */
    protected View gisGmpItem;
    private View creditTransferButton;
    private View currencyTransferButton;
    private View gisGmpButton;
    private View budgetButton;

    /**
     * When allowed, this replaces the listener set in onCreateView, so the button opens the
     * other-bank transfer screen. It is hidden when not allowed.
     */
    private void setupCurrencyTransferButton() {
        if (app.getServicePermissions().isCurrencyTransferAllowed()) {
            currencyTransferButton.setVisibility(View.VISIBLE);
            currencyTransferButton.setOnClickListener(view -> openFragment(createOtherBankFragment()));
        } else {
            currencyTransferButton.setVisibility(View.GONE);
        }
    }


    /**
     * The button is shown, with a listener that opens the credit payment screen, only when the
     * service permissions allow credit payments; otherwise it is hidden.
     */
    private void setupCreditButton() {
        if (app.getServicePermissions().isCreditPaymentAllowed()) {
            creditTransferButton.setOnClickListener(view -> openFragment(((NavigationHost) getActivity()).getFragmentFactory().createCreditPaymentScreen()));
            creditTransferButton.setVisibility(View.VISIBLE);
        } else {
            creditTransferButton.setVisibility(View.GONE);
        }
    }


    /**
     * The budget button is made visible without any permission check.
     */
    private void setupBudgetButton() {
        budgetButton.setOnClickListener(view -> openFragment(((NavigationHost) getActivity()).getFragmentFactory().createBudgetPaymentScreen()));
        budgetButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAccessChanged() {

        // Uses button fields assigned in onCreateView, so it relies on the view having been
        // created.
        setupCreditButton();
        setupCurrencyTransferButton();
        hideGisGmpItem();
        setupBudgetButton();
    }

    protected void openFragment(Fragment fragment) {
        // Every button opens its screen through here, so changing this method changes navigation
        // for all entries.
        FragmentNavigator.replaceFragment(fragment, "", false, true);
    }

    protected void hideGisGmpItem() {
        gisGmpItem.setVisibility(View.GONE);
    }

    protected Fragment createOtherBankFragment() {
        return ((NavigationHost) this.getActivity()).getFragmentFactory().createCurrencyTransferScreen(CorrDirection.OtherBank);
    }


    protected Fragment createServicesFragment() {
        return ((NavigationHost) this.getActivity()).getFragmentFactory().createServicesScreen();
    }

    protected Fragment createSelfTransferFragment() {
        return ((NavigationHost) this.getActivity()).getFragmentFactory().createSelfTransferScreen();
    }

    protected Fragment createAccountTransferFragment() {
        return ((NavigationHost) this.getActivity()).getFragmentFactory().createRurTransferScreen(CorrDirection.BankAccount);
    }

    protected Fragment createCardTransferFragment() {
        return ((NavigationHost) this.getActivity()).getFragmentFactory().createRurTransferScreen(CorrDirection.BankCard);
    }

    /**
     * Currency transfer reuses the other-bank screen, so both routes open
     * createCurrencyTransferScreen with CorrDirection.OtherBank.
     */
    protected Fragment createCurrencyTransferFragment() {
        return createOtherBankFragment();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container applies the root element's layout params.
        View fragment = inflater.inflate(R.layout.payment_and_transfer_fragment, null);
        fragment.findViewById(R.id.payment_and_transfer_services_button).setOnClickListener(view -> openFragment(createServicesFragment()));
        fragment.findViewById(R.id.payment_and_transfer_self_transfer_button).setOnClickListener(view -> openFragment(createSelfTransferFragment()));
        fragment.findViewById(R.id.payment_and_transfer_account_transfer_button).setOnClickListener(view -> openFragment(createAccountTransferFragment()));

        fragment.findViewById(R.id.payment_and_transfer_card_transfer_button).setOnClickListener(view -> openFragment(createCardTransferFragment()));
        // The other-bank entry is always hidden; the other-bank screen is reached through the
        // currency button instead.
        fragment.findViewById(R.id.payment_and_transfer_other_bank_transfer_button).setVisibility(View.GONE);
        fragment.findViewById(R.id.payment_and_transfer_currency_transfer_button).setOnClickListener(v -> openFragment(createCurrencyTransferFragment()));

        creditTransferButton = fragment.findViewById(R.id.payment_and_transfer_credit_transfer_button);

        // Each setup call dereferences its button at once, so it must come after the findViewById
        // that assigns that field.
        setupCreditButton();

        currencyTransferButton = fragment.findViewById(R.id.payment_and_transfer_currency_transfer_button);

        setupCurrencyTransferButton();

        budgetButton = fragment.findViewById(R.id.payment_and_transfer_budget_button);

        setupBudgetButton();

        // Inflated without a parent and then added to the items container, so it takes that
        // container's default layout params.
        gisGmpItem = LayoutInflater.from(getContext()).inflate(R.layout.payment_and_transfer_fragment_gis_gmp_item, null);
        ((ViewGroup) fragment.findViewById(R.id.payment_and_transfer_items_list)).addView(gisGmpItem);
        gisGmpButton = fragment.findViewById(R.id.payment_and_transfer_gis_gmp_button);
        hideGisGmpItem();

        return fragment;
    }
}
