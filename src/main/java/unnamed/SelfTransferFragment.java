/*
 * Binds the self-transfer layout to the form fields inherited from SelfTransferFragment2 and adds
 * labels for the read-only document view. onCreateView assigns every control, including fields
 * declared in the parent. showDocumentDetails fills the labels from lastDocument and hides the
 * editable account pickers and the rules checkbox. In edit mode, setFormMode and showCommission
 * drive the amount-with-commission label.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.RootDefaultActivity;
import com.zalvilix.gosbankmobile.components.form.FormAccountControl;
import com.zalvilix.gosbankmobile.components.form.FormAgreeRulesControl;
import com.zalvilix.gosbankmobile.components.form.FormInputControl;
import com.zalvilix.gosbankmobile.components.form.FormLabelControl;
import com.zalvilix.gosbankmobile.model.LastDocumentModel;

/**
 * Self-transfer form. newEmptyInstance opens an empty form. newInstance opens a read-only view of an
 * existing document.
 */
public class SelfTransferFragment extends SelfTransferFragment2 {

    public static Fragment newEmptyInstance() {
        return new SelfTransferFragment();
    }

    /**
     * Read-only account labels that replace the account pickers when a document is shown.
     */
    private FormLabelControl fromAccountLabel;
    private FormLabelControl toAccountLabel;


    private FormLabelControl docNameLabel;
    private FormLabelControl docStatusLabel;
    private FormLabelControl docCurrencyLabel;
    private FormLabelControl commissionLabel;
    private FormLabelControl amountWithCommissionLabel;


    /**
     * Marks the form read-only and passes the document id under EXTRA_TEMPLATE, together with the
     * last-document model, in the fragment arguments.
     */
    public static Fragment newInstance(String documentId, LastDocumentModel lastDocument) {
        SelfTransferFragment fragment = new SelfTransferFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_TEMPLATE", documentId);
        args.putBoolean("EXTRA_READ_ONLY", true);
        args.putSerializable("EXTRA_LAST_DOCUMENT", lastDocument);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.lnr_self_transfer_fragment, container, false);
    }

    @Override
    public void showCommission(double amount) {
        // After the parent's handling, the typed pay amount plus the commission is shown as the
        // total: 100 typed with a commission of 1.5 gives 101.5 before AmountFormatter formats it.
        super.showCommission(amount);

        // Double.parseDouble throws NumberFormatException if the pay amount is empty or not a
        // number, and NullPointerException if getValue returns null.
        Double amountWithCommission = Double.parseDouble(payAmountControl.getValue());
        amountWithCommissionLabel.setCaption(getString(R.string.amount_with_commission_2));
        amountWithCommissionLabel.setValue(new AmountFormatter().format(amountWithCommission + amount));
    }

    @Override
    public void setFormMode(TransferFormView.FormMode mode) {
        super.setFormMode(mode);
        // The total label is visible only in COMMISSION mode and hidden in every other mode.
        amountWithCommissionLabel.setVisibility(mode == TransferFormView.FormMode.COMMISSION ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public void showDocumentDetails() {
        // The date row keeps its layout state when the document has no date.
        if (lastDocument.getDocDate() != null) {
            docDateControl.setValue(new DateFormatter2().format(lastDocument.getDocDate()));
            docDateControl.setVisibility(View.VISIBLE);
        }
        // Assumes the host activity is a RootDefaultActivity; the cast fails otherwise.
        ActionBar bar = ((RootDefaultActivity) getActivity()).getSupportActionBar();
        if (bar != null) {
            bar.setTitle(R.string.fragment_title_more);
        }

        docNumberControl.setValue(lastDocument.getDocNumber());
        docNumberControl.setVisibility(View.VISIBLE);

        docNameLabel.setValue(lastDocument.getName());
        docNameLabel.setVisibility(View.VISIBLE);

        docStatusLabel.setValue(lastDocument.getStatusCaption());
        docStatusLabel.setVisibility(View.VISIBLE);

        docCurrencyLabel.setVisibility(View.VISIBLE);
        docCurrencyLabel.setValue(lastDocument.getAccCurrIso());


        commissionLabel.setVisibility(View.VISIBLE);

        // A missing commission is shown as a formatted zero rather than left blank.
        commissionLabel.setValue(lastDocument.getComissionAmount() != null ?
                new AmountFormatter().format(lastDocument.getComissionAmount()) :
                new AmountFormatter().format(0d));

        // The total row is made visible even when getAmountAll is null, and it then keeps whatever
        // value it already held.
        if (lastDocument.getAmountAll() != null) {
            amountWithCommissionLabel.setValue(new AmountFormatter().format(lastDocument.getAmountAll()));
        }
        amountWithCommissionLabel.setVisibility(View.VISIBLE);

        fromAccountLabel.setVisibility(View.VISIBLE);
        fromAccountLabel.setCaption(getString(R.string.from_account_title));
        fromAccountLabel.setValue(lastDocument.getAccNumber());

        toAccountLabel.setVisibility(View.VISIBLE);
        toAccountLabel.setCaption(getString(R.string.to_account_title));
        toAccountLabel.setValue(lastDocument.getCorrAccNumber());


        // The editable account pickers and the rules agreement are hidden because the labels above
        // show the same accounts read-only.
        fromAccountControl.setVisibility(View.GONE);
        toAccountControl.setVisibility(View.GONE);
        agreeRulesControl.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateView(inflater, container);

        fromAccountLabel = (FormLabelControl) view.findViewById(R.id.self_transfer_fragment_from_view_label);
        toAccountLabel = (FormLabelControl) view.findViewById(R.id.self_transfer_fragment_to_view_label);

        fromAccountControl = (FormAccountControl) view.findViewById(R.id.self_transfer_fragment_from_view);
        toAccountControl = (FormAccountControl) view.findViewById(R.id.self_transfer_fragment_to_view);

        mainContainer = (LinearLayout) view.findViewById(R.id.self_transfer_main_container);
        accountsContainer = (LinearLayout) view.findViewById(R.id.self_transfer_container);
        footerView = view.findViewById(R.id.self_transfer_fragment_footer);


        currentRateControl = (FormLabelControl) view.findViewById(R.id.self_transfer_fragment_current_rate_view);
        // Starts hidden for every transfer, and nothing in this class shows it again.
        currentRateControl.setVisibility(View.GONE);
        payAmountControl = (FormInputControl) view.findViewById(R.id.self_transfer_fragment_pay_amount_view);
        amountControl = (FormInputControl) view.findViewById(R.id.self_transfer_fragment_amount_view);
        commissionControl = (FormLabelControl) view.findViewById(R.id.self_transfer_fragment_commission_view);
        agreeRulesControl = (FormAgreeRulesControl) view.findViewById(R.id.self_transfer_fragment_agree_view);


        // The document header labels keep their layout state until showDocumentDetails makes them
        // visible.
        this.docNumberControl = (FormLabelControl) view.findViewById(R.id.self_transfer_fragment_doc_number_view);
        this.docDateControl = (FormLabelControl) view.findViewById(R.id.self_transfer_fragment_doc_date_view);
        this.docNameLabel = (FormLabelControl) view.findViewById(R.id.self_transfer_fragment_doc_name_view);
        this.docStatusLabel = (FormLabelControl) view.findViewById(R.id.self_transfer_fragment_doc_status_view);
        this.docCurrencyLabel = (FormLabelControl) view.findViewById(R.id.self_transfer_fragment_doc_pay_currency);
        this.commissionLabel = (FormLabelControl) view.findViewById(R.id.self_transfer_fragment_doc_pay_commission);
        this.amountWithCommissionLabel = (FormLabelControl) view.findViewById(R.id.self_transfer_fragment_doc_pay_amount_with_commission);

        executeButton = (Button) view.findViewById(R.id.self_transfer_execute);
        nextButton = (Button) view.findViewById(R.id.self_transfer_fragment_next_view);
        // In template editing the next button becomes a save-template button, so editTemplate must
        // already be set when the view is created.
        if (editTemplate) {
            nextButton.setText(getString(R.string.template_save));
        }
        previousButton = (Button) view.findViewById(R.id.self_transfer_fragment_previous_view);

        return view;
    }

}
