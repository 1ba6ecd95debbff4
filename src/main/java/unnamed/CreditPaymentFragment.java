/*
 * A credit repayment screen built on the self-transfer form: the target list is filled from the
 * adapter factory's credits adapter, and choosing an entry fills the payment amount and shows the
 * contract number, opening date and credit amount. onCreateView hides the root view.
 * setTargetProducts shows it once the adapter has at least one entry; otherwise it opens a dialog
 * that closes the screen. Three factories set the arguments: a template id, a read-only payment id
 * with its last document attached, or no arguments at all. When a template id is set, the first
 * selection takes the amount from the saved document, and each later selection uses the credit's
 * next payment amount.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.LocationSource;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.Toggle;
import com.zalvilix.gosbankmobile.components.form.FormLabelControl;
import com.zalvilix.gosbankmobile.model.Card;
import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.Credit;
import com.zalvilix.gosbankmobile.model.CreditInformation;
import com.zalvilix.gosbankmobile.model.LastDocumentModel;
import com.zalvilix.gosbankmobile.model.Products;

public class CreditPaymentFragment extends SelfTransferFragment2 {

    private View rootView;
    private FormLabelControl summView;
    private FormLabelControl contractNumberView;
    private FormLabelControl contractDateView;
    /**
     * Cleared on the first selection only when a template id is set, so the saved amount is
     * applied once and later selections use the credit's own next payment amount.
     */
    private boolean firstLoad = true;

    public CreditPaymentFragment() {
    }

    /**
     * The close button calls closeScreen, so the host activity must implement LocationSource.
     */
    private void showEmptyCreditsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.error_empty_credits))
                .setMessage("")
                .setIcon(R.drawable.dialog_icon_error)
                .setPositiveButton(getString(R.string.form_action_close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ((LocationSource) getActivity()).closeScreen();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @SuppressWarnings("WeakerAccess")
    public static Fragment newInstanceFromTemplate(String templateId) {
        Fragment fragment = new CreditPaymentFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_TEMPLATE", templateId);
        fragment.setArguments(args);

        return fragment;
    }

    @SuppressWarnings("WeakerAccess")
    public static Fragment newReadOnlyInstance(String paymentId, LastDocumentModel lastDocument) {
        Fragment fragment = new CreditPaymentFragment();

        Bundle args = new Bundle();
        // The payment id is stored under the same template key that newInstanceFromTemplate uses;
        // the read-only flag and the last document are the only extra arguments.
        args.putString("EXTRA_TEMPLATE", paymentId);
        args.putBoolean("EXTRA_READ_ONLY", true);
        args.putSerializable("EXTRA_LAST_DOCUMENT", lastDocument);
        fragment.setArguments(args);

        return fragment;
    }

    @SuppressWarnings("WeakerAccess")
    public static Fragment newEmptyInstance() {
        // No arguments bundle is set, so there is no template key, read-only flag or last
        // document.
        Fragment fragment = new CreditPaymentFragment();

        return fragment;
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.credit_payment_fragment, container, false);
    }

    @Override
    public void setTargetProducts(Products products) {
        // Casts the host activity to NavigationHost. The adapter is attached before the count
        // check, so an empty result still replaces any earlier adapter.
        ArrayAdapter<ContentItem> adapter = ((NavigationHost) getActivity()).getAdapterFactory().createCreditsAdapter(products);

        toAccountControl.setAdapter(adapter);
        // With no entries the root view stays invisible, and the dialog's only button closes the
        // screen.
        if (adapter.getCount() == 0) {
            showEmptyCreditsDialog();
            return;
        }

        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getDeviceId() {
        return getString(R.string.payment_and_transfer_credit);
    }

    @Override
    protected SelfTransferPresenter createPresenter() {
        return new SelfTransferPresenter(this, templateId, (Toggle) getActivity(), true);
    }

    @Override
    protected void setupToAccountListener() {
        // Only selection events after the first call presenter.onTargetAccountChanged.
        toAccountControl.addListener(position -> {
            if (firstToSelection) {
                firstToSelection = false;
            } else {
                presenter.onTargetAccountChanged();
            }
            // Only Credit and Card items carry credit information; any other item type leaves it
            // null, which hides the contract rows below.
            ContentItem item = toAccountControl.getSelectedItem();
            CreditInformation creditInformation = null;
            if (item instanceof Credit)
                creditInformation = ((Credit) toAccountControl.getSelectedItem()).getCreditInformation();
            else if (item instanceof Card)
                creditInformation = ((Card) toAccountControl.getSelectedItem()).getCreditInformation();

            // On the first selection with a template id, the amount comes from lastDocument first,
            // then from the presenter's loaded document, and otherwise the field is cleared. For
            // example, a stored repayment of 1500.0 is shown as "1500.0".
            if (!TextUtils.isEmpty(templateId) && firstLoad) {
                firstLoad = false;
                String repayAmount = "";
                if (lastDocument != null && lastDocument.getCreditAmountRepayment() != null) {
                    repayAmount = Double.toString(lastDocument.getCreditAmountRepayment());
                } else if (presenter.getLoadedDocument() != null && presenter.getLoadedDocument().getCreditAmountRepayment() != null) {
                    repayAmount = Double.toString(presenter.getLoadedDocument().getCreditAmountRepayment());
                }
                payAmountControl.setValue(repayAmount);
            } else if (creditInformation != null) {
                payAmountControl.setValue(creditInformation.getNextPaymentAmount() + "");
            }

            if (creditInformation != null) {
                contractNumberView.setVisibility(View.VISIBLE);
                // A null contract number or opening date leaves its row visible but holding
                // whatever value it had before.
                if (creditInformation.getContractNum() != null) {
                    contractNumberView.setValue(creditInformation.getContractNum());
                }

                contractDateView.setVisibility(View.VISIBLE);
                if (creditInformation.getOpenDate() != null) {
                    DateFormatter2 dateFormatter = new DateFormatter2();
                    String showDate = dateFormatter.format(creditInformation.getOpenDate());
                    contractDateView.setValue(showDate);
                }

                summView.setVisibility(View.VISIBLE);
                AmountFormatter amountFormatter = new AmountFormatter();
                // The currency symbol comes from the selected item, while the amount comes from
                // its credit information.
                String showAmount = new CurrencyFormatter(amountFormatter, CurrencyUtils.getCurrencySymbol(item.getCurrency())).format(creditInformation.getAmount());
                summView.setValue(showAmount);
            } else {
                contractNumberView.setVisibility(View.GONE);
                contractDateView.setVisibility(View.GONE);
                // summView stays visible in both branches, but here its value is not updated and
                // keeps the previous credit's amount.
                summView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected String getAmountCaption() {
        return getString(R.string.form_credit_payment_summ);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class returns the inflated layout, and the three labels below are looked up in
        // it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        summView = (FormLabelControl) rootView.findViewById(R.id.credit_payment_fragment_credit_summ_view);
        contractNumberView = (FormLabelControl) rootView.findViewById(R.id.credit_payment_fragment_contract_number_view);
        contractDateView = (FormLabelControl) rootView.findViewById(R.id.credit_payment_fragment_contract_date_view);
        // Kept hidden until setTargetProducts receives at least one credit.
        rootView.setVisibility(View.INVISIBLE);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_copy) {
            // Copy opens a new fragment built from lastDocument's id through
            // newInstanceFromTemplate, so the copy is editable rather than read-only.
            FragmentNavigator.addFragment(newInstanceFromTemplate(lastDocument.getId()), "");
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }
}
