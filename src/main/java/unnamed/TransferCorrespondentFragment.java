/*
 * Deprecated transfer screen to a correspondent account, configured by a CorrDirection. It chains
 * hooks from BaseTransferFragment: after data loads it loads correspondent accounts, and when
 * products are ready it preselects an optional source account, then loads branch settings. Its
 * showProgress override refreshes field visibility and shows the main container.
 */
package unnamed;

import android.os.Bundle;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.transferrur.CorrDirection;

@Deprecated
public class TransferCorrespondentFragment extends BaseTransferFragment {
    private String productFromPayId;

    public static TransferCorrespondentFragment newInstance(CorrDirection direction) {
        TransferCorrespondentFragment fragment = new TransferCorrespondentFragment();
        Bundle arguments = new Bundle();
        // The direction is stored by ordinal, so the stored value depends on the declaration order
        // of CorrDirection.
        arguments.putInt("EXTRA_CORR_DIRECTION", direction.ordinal());
        arguments.putBoolean("EXTRA_IS_TEMPLATE", false);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onDataLoaded() {
        loadCorrAccounts();
    }

    @Override
    public String getDeviceId() {
        // Picks the title string by direction; any direction other than the three listed gets the
        // default title.
        return getString(corrDirection == CorrDirection.BankAccount
                ? R.string.fragment_title_transfer_account
                : (corrDirection == CorrDirection.BankCard
                    ? R.string.fragment_title_transfer_card
                    : (corrDirection == CorrDirection.OtherBank
                        ? R.string.fragment_title_transfer_bank
                        : R.string.fragment_title_transfer_default)));
    }

    @Override
    protected void onProductsReady() {
        // Preselects the source account only when the arguments carried EXTRA_PRODUCT_FROM_PAY_ID,
        // which newInstance never sets.
        if (productFromPayId != null) {
            accountControl.setValue(productFromPayId);
        }
        loadBranchSetting();
    }

    @Override
    protected void showProgress() {
        updateAccountVisibility();
        updateFieldVisibility();
        toggleBankOfficeMode();
        showMainContainer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("EXTRA_PRODUCT_FROM_PAY_ID")) {
            productFromPayId = arguments.getString("EXTRA_PRODUCT_FROM_PAY_ID");
        }
    }
}
