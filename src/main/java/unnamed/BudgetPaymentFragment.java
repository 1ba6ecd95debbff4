/*
 * Runs a two-stage budgetary payment form. The user picks one of three payment kinds and fills the
 * form, or it is filled from a template. Typing a payee account of valid length starts a
 * reference-data lookup that fills the BIK, payee name, EGRUL, territory and KEKD labels, and for
 * taxes the tax kind list. In the editing stage the next button validates the visible controls and
 * sends the document. A successful response stores documentId, requests the commission and sets
 * paymentStage, which locks the form. In the payment stage the next button asks for confirmation
 * info for that id and hands it to a ConfirmationPresenter, which calls back through this
 * fragment's dialog and data methods.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.ArrayMap;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.LocationSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.asynctask.AccountIdProductsTask;
import com.zalvilix.gosbankmobile.asynctask.BudgetaryAmountTask;
import com.zalvilix.gosbankmobile.asynctask.BudgetaryDataTask;
import com.zalvilix.gosbankmobile.asynctask.BudgetaryDocumentModelTask;
import com.zalvilix.gosbankmobile.asynctask.BudgetaryDocumentTask;
import com.zalvilix.gosbankmobile.asynctask.ClientInfoTask;
import com.zalvilix.gosbankmobile.asynctask.ConfirmationInfoTask;
import com.zalvilix.gosbankmobile.asynctask.LastDocumentsTask;
import com.zalvilix.gosbankmobile.asynctask.TaxesAndFeesTask;
import com.zalvilix.gosbankmobile.components.FormControl;
import com.zalvilix.gosbankmobile.components.ZalvilixDateInputControl;
import com.zalvilix.gosbankmobile.components.form.FormAccountControl;
import com.zalvilix.gosbankmobile.components.form.FormAgreeRulesControl;
import com.zalvilix.gosbankmobile.components.form.FormInputControl;
import com.zalvilix.gosbankmobile.components.form.FormLabelControl;
import com.zalvilix.gosbankmobile.components.form.FormSpinnerControl;
import com.zalvilix.gosbankmobile.model.BankCodes;
import com.zalvilix.gosbankmobile.model.ContrPayment;
import com.zalvilix.gosbankmobile.model.DocType;
import com.zalvilix.gosbankmobile.model.LastDocument;
import com.zalvilix.gosbankmobile.model.LastDocumentFilterModel;
import com.zalvilix.gosbankmobile.model.StateTreasury;
import com.zalvilix.gosbankmobile.model.TaxesAndFees;
import com.zalvilix.gosbankmobile.model.app.KskConfirmationData;
import com.zalvilix.gosbankmobile.model.app.NotifyConfirmationData;
import com.zalvilix.gosbankmobile.model.app.OtpConfirmationData;
import com.zalvilix.gosbankmobile.model.budgetary.BudgetaryBaseDocumentModel;
import com.zalvilix.gosbankmobile.model.budgetary.ZalvilixBudgetaryData;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the target fragment of its own error, code, OTP and date dialogs through the listener
 * interfaces, and as the ConfirmationView that its ConfirmationPresenter drives. State moves
 * between the editing stage and the payment stage through paymentStage and applyKind.
 */
public class BudgetPaymentFragment extends BaseDocumentFragment implements
        ErrorDialog.MessageDialogListener,
        ConfirmationDialog.CodeConfirmationListener,
        OtpConfirmationDialog.OtpConfirmationListener,
        DatePickerFragment.DatePickerListener,
        ConfirmationView,
        DeviceIdSource {

    /**
     * False while the form can be edited. True once the server has accepted the document; the next
     * button then confirms instead of submitting. Only the cancel button sets it back to false.
     */
    private boolean paymentStage = false;

    /**
     * Spinner positions 0, 1 and 2 map to these kinds in that order. submitDocument writes them as
     * corrDirection "1", "2" and "3", and fillFromDocument reads the same codes back.
     */
    private enum PaymentKind {
        TAXES,
        GIBDD,
        CONTRACTUAL
    }

    /**
     * Held in fields so onDestroy can cancel any of them that is still running; each is replaced
     * by a new instance before it runs again.
     */
    private AccountIdProductsTask accountsTask;
    private ClientInfoTask clientInfoTask;
    private BudgetaryDataTask checkAccountTask;
    private BudgetaryDocumentTask createDocumentTask;
    private BudgetaryAmountTask commissionTask;
    private TaxesAndFeesTask taxesTask;
    private ConfirmationInfoTask confirmTask;

    /**
     * Created in onCreate. confirmationState gets the document id text before the confirmation
     * info is passed to the presenter.
     */
    private ConfirmationPresenter confirmation;
    private ConfirmationPresenter.TextIdSource confirmationState;

    /**
     * Set only through applyKind, and first set to TAXES at the end of onCreateView;
     * submitDocument and applyReferenceData switch on it.
     */
    private PaymentKind kind;

    /**
     * Id returned by the server's create response. When it is set, each later submit puts it on
     * the new document. confirmDocument and getDocumentId read it, and it is null before the first
     * successful submit.
     */
    private String documentId;

    private FormInputControl numberInput;
    private ZalvilixDateInputControl dateInput;
    private FormAccountControl accountInput;
    private FormInputControl amountInput;
    private FormLabelControl commissionLabel;
    private FormLabelControl totalLabel;
    private FormLabelControl purposeLabel;
    private FormInputControl accountToInput;
    private FormLabelControl payeeNameLabel;
    private FormLabelControl egrulLabel;
    private FormLabelControl bikLabel;
    private FormLabelControl territoryLabel;
    private FormLabelControl kekdLabel;
    private FormSpinnerControl paymentTypeSpinner;
    private FormSpinnerControl taxKindSpinner;
    private FormInputControl detailsInput;

    /**
     * Inputs shown only for the GIBDD kind; applyKind hides them otherwise, so isFormValid skips
     * them.
     */
    private FormInputControl seriesProtocolInput;
    private FormInputControl numberProtocolInput;
    private FormInputControl fioInput;
    private FormInputControl passportInput;
    private FormInputControl addressInput;
    private ZalvilixDateInputControl dateProtocolInput;

    /**
     * Read from the arguments in onCreate. When it is non-null, loadInitialData loads the template
     * instead of computing the next document number.
     */
    private String templateId;
    private Button nextButton;
    private Button cancelButton;
    private LinearLayout mainContainer;
    private FormAgreeRulesControl agreeRulesControl;

    /**
     * Replaced on each submit. The create callback reads this field when the response arrives and
     * passes that object to the commission request.
     */
    private BudgetaryBaseDocumentModel document;

    /**
     * Reference entries picked by applyReferenceData; all three are reset to null at the start of
     * each lookup. fillFromDocument also replaces treasury with a fresh entry that carries the
     * template's territory code.
     */
    private StateTreasury treasury;
    private ContrPayment contrPayment;
    private BankCodes bankCode;

    /**
     * Filled by onCodeConfirmed and onOtpConfirmed just before the presenter is called, and read
     * back by the presenter through the three getters.
     */
    private NotifyConfirmationData notifyData;
    private KskConfirmationData kskData;
    private OtpConfirmationData otpData;

    /**
     * No arguments are set, so templateId stays null and the form starts with the next free
     * document number.
     */
    public static BudgetPaymentFragment newInstance() {

        BudgetPaymentFragment fragment = new BudgetPaymentFragment();
        return fragment;
    }

    /**
     * Both values go into the arguments bundle; onCreate reads only the template id from it.
     */
    public static BudgetPaymentFragment newInstance(String templatesId, String templateName) {
        BudgetPaymentFragment fragment = new BudgetPaymentFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_TEMPLATE_ID", templatesId);
        args.putString("EXTRA_TEMPLATE_NAME", templateName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Recomputes the visibility of every kind-dependent and stage-dependent control from kind and
     * paymentStage, so it is called both when the spinner changes and after each stage change. For
     * example, GIBDD shows the protocol, FIO, passport and address inputs plus territory and KEKD,
     * and hides the tax kind spinner and details. CONTRACTUAL hides all of those except details.
     */
    private void applyKind(PaymentKind kind) {
        this.kind = kind;

        seriesProtocolInput.setVisibility(this.kind == PaymentKind.GIBDD ? View.VISIBLE : View.GONE);
        numberProtocolInput.setVisibility(this.kind == PaymentKind.GIBDD ? View.VISIBLE : View.GONE);
        fioInput.setVisibility(this.kind == PaymentKind.GIBDD ? View.VISIBLE : View.GONE);
        addressInput.setVisibility(this.kind == PaymentKind.GIBDD ? View.VISIBLE : View.GONE);
        dateProtocolInput.setVisibility(this.kind == PaymentKind.GIBDD ? View.VISIBLE : View.GONE);
        passportInput.setVisibility(this.kind == PaymentKind.GIBDD ? View.VISIBLE : View.GONE);
        territoryLabel.setVisibility(kind == PaymentKind.GIBDD || kind == PaymentKind.TAXES ? View.VISIBLE : View.GONE);
        kekdLabel.setVisibility(kind == PaymentKind.GIBDD || kind == PaymentKind.TAXES ? View.VISIBLE : View.GONE);

        taxKindSpinner.setVisibility(kind == PaymentKind.TAXES ? View.VISIBLE : View.GONE);

        // In the payment stage the button text changes to the pay action, and the commission,
        // total and purpose labels appear only then.
        nextButton.setText(paymentStage ? "Оплатить" : "Подтвердить");
        commissionLabel.setVisibility(paymentStage ? View.VISIBLE : View.GONE);
        totalLabel.setVisibility(paymentStage ? View.VISIBLE : View.GONE);
        purposeLabel.setVisibility(paymentStage ? View.VISIBLE : View.GONE);

        detailsInput.setVisibility(kind != PaymentKind.GIBDD ? View.VISIBLE : View.GONE);

        // The tax-specific BIK caption is used only for TAXES; GIBDD and CONTRACTUAL share the
        // general caption.
        bikLabel.setCaption(
                getString(kind == PaymentKind.TAXES
                        ? R.string.form_transfer_bik_taxes
                        : R.string.form_transfer_bik));

        // Every applyKind call with GIBDD starts a new client info request. Its result fills
        // only the FIO, passport and address inputs that are still empty.
        if (kind == PaymentKind.GIBDD) {
            clientInfoTask = createClientTask();
            clientInfoTask.execute();
        }

        // Disables the form while the draft is being confirmed, so the values sent to the server
        // stay on screen unchanged. Cancel re-enables it through another applyKind call.
        setFormEnabled(!paymentStage);
    }

    /**
     * Copies a template into the form. The new document keeps only the template's id, and treasury
     * is replaced so it can carry the template's territory code. Direction "1", "2" or "3" selects
     * spinner position 0, 1 or 2 and fills the payee fields for that kind; any other direction
     * leaves them as they are.
     */
    private void fillFromDocument(BudgetaryBaseDocumentModel document) {
        treasury = new StateTreasury();

        this.document = new BudgetaryBaseDocumentModel();
        this.document.setId(document.getId());
        // The template's number plus one becomes the new document number, e.g. "41" gives "42".
        // A stored number that is not a plain integer is kept as it is.
        try {
            Long lDocNumber = Long.valueOf(document.getDocNumber()) + 1;
            numberInput.setValue(String.valueOf(lDocNumber));
        } catch (NumberFormatException e) {
            numberInput.setValue(document.getDocNumber());
        }
        accountInput.setValue(document.getAccId());
        // Formats with Locale.US and two decimals so the separator is a dot on any device, e.g.
        // 1500.5 becomes "1500.50", the form that Double.parseDouble in submitDocument reads.
        amountInput.setValue(String.format(Locale.US, "%.2f", document.getAmount()));

        switch (document.getCorrDirection()) {
            case "1":
                paymentTypeSpinner.setSelection(0);
                accountToInput.setValue(document.getCorrAccNumber());
                bikLabel.setValue(document.getCorrBankBik());
                payeeNameLabel.setValue(document.getCorrFullname());
                egrulLabel.setValue(document.getCorrEgrul());
                territoryLabel.setValue(document.getTerr());
                treasury.setKodterr(document.getCodeTerr());
                kekdLabel.setValue(document.getKekd());
                // The tax kind list is fetched anew, and the template's tax code is selected after
                // it arrives.
                loadTaxKinds(document.getTaxType());
                detailsInput.setValue(document.getDetailsPay());
                break;
            case "2":
                paymentTypeSpinner.setSelection(1);
                accountToInput.setValue(document.getCorrAccNumber());
                bikLabel.setValue(document.getCorrBankBik());
                payeeNameLabel.setValue(document.getCorrFullname());
                egrulLabel.setValue(document.getCorrEgrul());
                territoryLabel.setValue(document.getTerr());
                treasury.setKodterr(document.getCodeTerr());
                kekdLabel.setValue(document.getKekd());
                detailsInput.setValue(document.getDetailsPay());
                seriesProtocolInput.setValue(document.getActSeries());
                numberProtocolInput.setValue(document.getActNum());
                fioInput.setValue(document.getFullname());
                passportInput.setValue(document.getActPassport());
                addressInput.setValue(document.getAddressName());

                break;
            case "3":
                paymentTypeSpinner.setSelection(2);
                accountToInput.setValue(document.getCorrAccNumber());
                bikLabel.setValue(document.getCorrBankBik());
                payeeNameLabel.setValue(document.getCorrFullname());
                egrulLabel.setValue(document.getCorrEgrul());
                detailsInput.setValue(document.getDetailsPay());
                break;
        }
    }

    /**
     * Finds the reference entry whose account number equals the payee account input. TAXES needs
     * type "1" and gibdd "0", GIBDD needs type "1" and gibdd "1", and CONTRACTUAL matches on the
     * account number alone. These loops do not break, so when several entries match, the last one
     * wins. With no match a warning is shown and the labels keep their earlier values.
     */
    private void applyReferenceData(ZalvilixBudgetaryData referenceData) {
        treasury = null;
        contrPayment = null;
        bankCode = null;

        switch (kind) {

            case TAXES:
                for (StateTreasury item : referenceData.getStateTreasuryList()) {
                    if (item.getAccNumber().equals(accountToInput.getValue()) && item.getType().equals("1") && item.getGibdd().equals("0"))
                    {
                        treasury = item;
                    }
                }
                if (null == treasury)
                {
                    showWarningDialog("Номер счета не найден в справочнике");
                    return;
                }
                // The BIK comes from the bank code entry with a fixed name; the break keeps the
                // first entry with that name.
                for (BankCodes item : referenceData.getBankCodesList()) {
                    if (item.getName().equals("Госказначейство ЛНР")) {
                        bankCode = item;
                        break;
                    }
                }
                bikLabel.setValue(bankCode.getCode());
                payeeNameLabel.setValue(treasury.getFullName());
                egrulLabel.setValue(treasury.getEgrul());
                territoryLabel.setValue(treasury.getTerr());
                kekdLabel.setValue(treasury.getKekd());

                // For taxes, the tax kind spinner is refilled from the same reference response,
                // which drops any earlier selection.
                showTaxKinds(referenceData.getTaxesAndFeesList());

                break;

            case GIBDD:
                for (StateTreasury item : referenceData.getStateTreasuryList()) {
                    if (item.getAccNumber().equals(accountToInput.getValue()) && item.getType().equals("1") && item.getGibdd().equals("1"))
                    {
                        treasury = item;
                    }
                }
                if (null == treasury)
                {
                    showWarningDialog("Номер счета не найден в справочнике");
                    return;
                }

                for (BankCodes item : referenceData.getBankCodesList()) {
                    if (item.getName().equals("Госказначейство ЛНР")) {
                        bankCode = item;
                        break;
                    }
                }

                bikLabel.setValue(bankCode.getCode());
                payeeNameLabel.setValue(treasury.getFullName());
                egrulLabel.setValue(treasury.getEgrul());
                territoryLabel.setValue(treasury.getTerr());
                kekdLabel.setValue(treasury.getKekd());
                break;
            case CONTRACTUAL:
                for (ContrPayment item : referenceData.getContrPaymentList()) {
                    if (item.getAccNumber().equals(accountToInput.getValue())) {
                        contrPayment = item;
                    }
                }
                if (null == contrPayment)
                {
                    showWarningDialog("Номер счета не найден в справочнике");
                    return;
                }
                // A 14-digit payee account looks up one fixed bank name, and any other length,
                // which validation limits to 20 digits, looks up the other. bikToFind does not
                // depend on the loop item, so it is the same on every pass.
                for (BankCodes item : referenceData.getBankCodesList()) {
                    String bikToFind = accountToInput.getValue().length() == 14
                            ? "Госбанк ЛНР"
                            : "Госказначейство ЛНР";
                    if (item.getName().equals(bikToFind)) {
                        bankCode = item;
                        break;
                    }
                }
                bikLabel.setValue(bankCode.getCode());
                payeeNameLabel.setValue(contrPayment.getFullName());
                egrulLabel.setValue(contrPayment.getEgrul());
                break;
        }
    }

    /**
     * Keeps only the entries whose type is "1"; null or empty types are dropped. For types "1",
     * "2" and "" one entry remains. The spinner gets a new adapter, so any earlier selection is
     * lost.
     */
    private void showTaxKinds(List<TaxesAndFees> taxes) {
        List<TaxesAndFees> taxesOfCurrentType = new ArrayList<>();
        for (TaxesAndFees item : taxes) {
            if (!TextUtils.isEmpty(item.getType())
                    && item.getType().equals("1")) {
                taxesOfCurrentType.add(item);
            }
        }
        taxKindSpinner.setAdapter(new ArrayAdapter<>(getActivity(),
                R.layout.spinner_taxes_kind_item, taxesOfCurrentType));
    }

    /**
     * Opens on today's date. requestCode comes back in onDateSet to pick the input to fill: 3 for
     * the document date, 4 for the protocol date.
     */
    private void showDatePicker(int requestCode)
    {
        Calendar c = Calendar.getInstance();

        DialogFragment dialog = DatePickerFragment.newInstance(
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        dialog.setTargetFragment(this, requestCode);
        dialog.show(getFragmentManager(), "");
    }

    /**
     * Fetches the full tax list, filters it through showTaxKinds, and then selects the tax kind
     * whose code equals taxType.
     */
    private void loadTaxKinds(final String taxType) {
        taxesTask = new TaxesAndFeesTask(MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity(), false),
                data -> {
                    if (data.isSuccess()) {
                        showTaxKinds(data.getData());
                        // Scans the filtered adapter. The else branch continues and the break runs
                        // only after a match, so the first matching code is selected. When nothing
                        // matches, the adapter's default selection stays.
                        for (int i = 0; i < taxKindSpinner.getAdapter().getCount(); i++) {
                            if (((TaxesAndFees) taxKindSpinner.getAdapter().getItem(i)).getCode().equals(taxType)) {
                                taxKindSpinner.setSelection(i);
                            }
                            else
                            {
                                continue;
                            }
                            break;
                        }
                    } else if (data.isWarning()) {
                        showWarningDialog(data.getMessage());
                    } else {
                        showError(data.getMessage());
                    }
                });
        taxesTask.execute();
    }

    /**
     * A new task is built for each lookup because an AsyncTask instance can run only once.
     */
    private BudgetaryDataTask createReferenceDataTask() {
        return new BudgetaryDataTask(
                MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity(), false),
                data -> {
                    if (data.isSuccess()) {
                        applyReferenceData(data.getData());
                    } else if (data.isWarning()) {
                        showWarningDialog(data.getMessage());
                    } else {
                        showError(data.getMessage());
                    }
                });
    }

    /**
     * The account list is always loaded. The document number comes either from the template or
     * from today's last documents, never from both.
     */
    private void loadInitialData() {
        accountsTask = createAccountsTask();
        accountsTask.execute();

        if (templateId != null) {
            loadTemplate();
        } else {
            loadNextDocNumber();
        }
    }

    /**
     * The spinner adapter comes from the host activity's adapter factory, so the activity must
     * implement NavigationHost or the cast throws ClassCastException.
     */
    private AccountIdProductsTask createAccountsTask() {
        return new AccountIdProductsTask(
                MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity(), false),
                data -> {
                    if (data.isSuccess()) {
                        accountInput.setAdapter(((NavigationHost) getActivity()).getAdapterFactory().createAllProductsSpinner(data.getData()));
                    } else if (data.isWarning()) {
                        showWarningDialog(data.getMessage());
                    } else {
                        showError(data.getMessage());
                    }
                });
    }

    /**
     * The passport value is the series and number joined with no separator, e.g. "AB" and "123456"
     * give "AB123456". A null address is written as an empty string.
     */
    private ClientInfoTask createClientTask() {
        return new ClientInfoTask(
                MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity(), false),
                data -> {
                    if (data.isSuccess()) {
                        if (TextUtils.isEmpty(fioInput.getValue())) {
                            fioInput.setValue(data.getData().getName());
                        }
                        if (TextUtils.isEmpty(passportInput.getValue())) {
                            passportInput.setValue(data.getData().getDocSer() + data.getData().getDocNum());
                        }
                        String address = data.getData().getAddress();
                        if (TextUtils.isEmpty(addressInput.getValue())) {
                            addressInput.setValue(address != null ? address : "");
                        }
                    } else if (data.isWarning()) {
                        showWarningDialog(data.getMessage());
                    } else {
                        showError(data.getMessage());
                    }
                });
    }

    /**
     * Builds a fresh document from the form and adds the fields for the current kind. It then
     * sends the create request; the commission task is built here but runs only from the create
     * callback. The document date is sent as yyyy-MM-dd.
     */
    private void submitDocument() {
        document = new BudgetaryBaseDocumentModel();

        SimpleDateFormat docDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // When an earlier submit stored an id, it goes on this document too, so a submit after
        // cancel carries the same id.
        if (!TextUtils.isEmpty(documentId)) {
            document.setId(documentId);
        }
        document.setDocDate(docDateFormat.format(dateInput.getSelectedDate()));
        document.setDocNumber(numberInput.getValue());
        // Double.parseDouble expects a dot separator, e.g. "100.50" gives 100.5; it throws
        // NumberFormatException on empty or non-numeric text.
        document.setAmount(Double.parseDouble(amountInput.getValue()));
        document.setAccId(accountInput.getSelectedItem().getId());
        document.setAccNumber(accountInput.getSelectedItem().getNumber());
        document.setCorrFullname(payeeNameLabel.getValue());
        document.setCorrEgrul(egrulLabel.getValue());
        document.setCorrAccNumber(accountToInput.getValue());
        document.setCorrBankBik(bikLabel.getValue());
        // Details go into description for every kind, while detailsPay is set only for TAXES and
        // CONTRACTUAL.
        document.setDescription(detailsInput.getValue());
        document.setAgreeRules(agreeRulesControl.getBooleanValue());

        switch (kind) {
            case GIBDD:
                document.setCorrDirection("2");
                document.setTerr(territoryLabel.getValue());
                if (treasury != null)
                {
                    document.setCodeTerr(treasury.getCode());
                }
                document.setKekd(kekdLabel.getValue());
                document.setActSeries(seriesProtocolInput.getValue());
                document.setActNum(numberProtocolInput.getValue());
                // The protocol date is sent with time and milliseconds, unlike the plain date used
                // for docDate.
                document.setActDate(
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                                .format(dateProtocolInput.getSelectedDate()));
                document.setActFullname(fioInput.getValue());
                document.setActPassport(passportInput.getValue());
                document.setAddressName(addressInput.getValue());
                break;
            case TAXES:
                document.setCorrDirection("1");
                // The tax type is left unset when the spinner has no selection, e.g. when the
                // filtered list is empty.
                if (taxKindSpinner.getSelectedItem() != null) {
                    document.setTaxType(((TaxesAndFees) taxKindSpinner.getSelectedItem()).getCode());
                }
                document.setTerr(territoryLabel.getValue());
                if (treasury != null)
                {
                    document.setCodeTerr(treasury.getCode());
                }
                document.setKekd(kekdLabel.getValue());
                document.setDetailsPay(detailsInput.getValue());
                break;
            case CONTRACTUAL:
                document.setCorrDirection("3");
                document.setDetailsPay(detailsInput.getValue());
                break;
        }

        // The callback shows the commission and the total of amount plus commission, both read
        // when the response arrives.
        commissionTask = new BudgetaryAmountTask(
                MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity(), false),
                data -> {
                    if (data.isSuccess()) {
                        String commission = data.getData().getAmount();
                        commissionLabel.setValue(commission);
                        String amount = amountInput.getValue();
                        // If either value is empty, the raw amount text is shown as the total.
                        // Otherwise both are parsed as double and added: amount "100.50" and
                        // commission "1.25" give 101.75 before formatting. parseDouble throws on
                        // non-numeric text.
                        if (TextUtils.isEmpty(commission)
                                || TextUtils.isEmpty(amount)) {
                            totalLabel.setValue(amount);
                        } else {
                            double commissionValue = Double.parseDouble(commission);
                            double amountValue = Double.parseDouble(amount) + commissionValue;
                            totalLabel.setValue(new AmountFormatter().format(amountValue));
                        }
                    } else if (data.isWarning()) {
                        showWarningDialog(data.getMessage());
                    } else {
                        showError(data.getMessage());
                    }
                });
        // On success, the callback shows the server's description as the purpose, starts the
        // commission request, stores the id and switches to the payment stage.
        createDocumentTask = new BudgetaryDocumentTask(
                MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity(), false),
                data -> {
                    if (data.isSuccess()) {
                        purposeLabel.setValue(data.getData().getDescription());
                        // The commission request is sent with the same document object that was
                        // just submitted. The returned id is stored only after that, so
                        // confirmDocument and getDocumentId see the id from this response. Each
                        // AsyncTask instance can run once, and commissionTask is rebuilt on every
                        // submit.
                        BudgetPaymentFragment.this.commissionTask.execute(document);
                        BudgetPaymentFragment.this.documentId = data.getData().getId();
                        paymentStage = true;
                        applyKind(kind);
                    } else if (data.isWarning()) {
                        showWarningDialog(data.getMessage());
                    } else {
                        showError(data.getMessage());
                    }
                });
        createDocumentTask.execute(document);
    }

    /**
     * Checks only direct children of mainContainer that are FormControl instances and not GONE, so
     * the fields hidden for the current kind never block a submit. The loop does not stop at the
     * first failure, so isValid is called on every visible control.
     */
    private boolean isFormValid() {
        boolean valid = true;
        for (int i = 0; i < (mainContainer.getChildCount()); i++) {
            View formControl = mainContainer.getChildAt(i);
            if (formControl instanceof FormControl && formControl.getVisibility() != View.GONE
                    && !((FormControl) formControl).isValid()) {
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Requests confirmation info for the id from the last successful create. On success the id
     * text is set on confirmationState before the info reaches the presenter, which then drives
     * the notify, KSK or OTP dialogs through this fragment.
     */
    private void confirmDocument() {
        confirmTask = new ConfirmationInfoTask(
                MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity()),
                data -> {
                    if (data.isSuccess()) {
                        confirmationState.setIdText(documentId);
                        confirmation.setInfo(data.getData());
                    } else if (data.isWarning()) {
                        showWarningDialog(data.getMessage());
                    } else {
                        showError(data.getMessage());
                    }
                });
        confirmTask.execute(documentId);
    }

    /**
     * Loads the template by templateId and passes the result to fillFromDocument; this task is not
     * kept in a field.
     */
    private void loadTemplate() {
        new BudgetaryDocumentModelTask(
                MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity(), false),
                data -> {
                    if (data.isSuccess()) {
                        fillFromDocument(data.getData());
                    } else if (data.isWarning()) {
                        showWarningDialog(data.getMessage());
                    } else {
                        showError(data.getMessage());
                    }
                })
                .execute(templateId);
    }

    /**
     * Asks for today's documents of one budgetary type (dateFrom as yyyyMMdd) and sets the number
     * input to the highest numeric document number plus one.
     */
    private void loadNextDocNumber() {
        LastDocumentsTask lastDocumentsTask = new LastDocumentsTask(
                MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity(), false),
                result -> {
                    // "1" is used when the request fails, when the list is empty, or when no
                    // number parses (the maximum stays 0). A failed request shows no message here.
                    String docNum = "1";
                    if (result.isSuccess()) {
                        List<LastDocument> lastDocuments = result.getData();
                        if (lastDocuments.size() > 0) {
                            int maxDocNumber = 0;
                            for (int i = 0; i < lastDocuments.size(); i++) {
                                // Numbers that are not plain integers within int range are
                                // skipped. For numbers "3", "7" and "5" the next number is "8".
                                Integer lastDocNumber;
                                try {
                                    lastDocNumber = Integer.valueOf(lastDocuments.get(i).getDocNumber());
                                } catch (NumberFormatException e) {
                                    continue;
                                }
                                if (lastDocNumber > maxDocNumber) {
                                    maxDocNumber = lastDocNumber;
                                }
                            }
                            int nextDocNumber = maxDocNumber + 1;
                            docNum = String.valueOf(nextDocNumber);
                        }
                    }
                    numberInput.setValue(docNum);
                });

        LastDocumentFilterModel filterModel = new LastDocumentFilterModel();
        List<DocType> docType = new ArrayList<DocType>();
        docType.add(new DocType("ibankfl", "doc_pay_budgetary"));
        SimpleDateFormat dateFormat =  new SimpleDateFormat("yyyyMMdd");
        filterModel.setDateFrom(dateFormat.format(new Date()));
        filterModel.setDocTypes(docType);
        lastDocumentsTask.execute(filterModel);
    }

    @Override
    public void onRetry(int requestCode) {
    }

    @Override
    public void onDateSet(int requestCode, int day, int month, int year) {
        // The month is zero-based, as GregorianCalendar expects. The date is written as eight
        // digits (day, month, year), the same form onCreateView uses for the initial date.
        Date date = new GregorianCalendar(year, month, day).getTime();

        // Only request codes 3 and 4 are handled; any other code leaves both date inputs
        // unchanged.
        switch (requestCode) {
            case 3:
                dateInput.setValue(new SimpleDateFormat("ddMMyyyy").format(date));
                break;
            case 4:
                dateProtocolInput.setValue(new SimpleDateFormat("ddMMyyyy").format(date));
                break;
        }
    }

    /**
     * The code is stored before the presenter is called because the presenter reads it back
     * through getNotifyData or getKskData. Type 1 means notify and type 2 means KSK; any other
     * type is ignored.
     */
    @Override
    public void onCodeConfirmed(int typeConfirm, String code) {
        if (typeConfirm == 1) {
            notifyData = new NotifyConfirmationData(code);
            confirmation.confirmByNotify();
        } else if (typeConfirm == 2) {
            kskData = new KskConfirmationData(code);
            confirmation.confirmByKsk();
        }
    }

    /**
     * Stored first because confirmByOtp reads it back through getOtpData.
     */
    @Override
    public void onOtpConfirmed(OtpConfirmationData otpData) {
        this.otpData = otpData;
        confirmation.confirmByOtp();
    }

    /**
     * Shows warnings for failed lookups, invalid forms and server warnings, with this fragment as
     * target and request code 0.
     */
    public void showWarningDialog(String message) {
        DialogFragment dialog = ConfirmWarningDialog.newInstance(message);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "WarningDialog");
    }

    @Override
    public void showTokens(List<ConfirmationInfo.Token> tokens, String message, String name) {
        // The OTP dialog targets this fragment, and its result comes back through onOtpConfirmed.
        DialogFragment dialog = OtpConfirmationDialog.newInstance(tokens, message, name);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "");
    }

    /**
     * Only direct children of mainContainer that are FormControl instances are enabled or
     * disabled.
     */
    public void setFormEnabled(boolean isEnabled) {
        for (int i = 0; i < (mainContainer.getChildCount()); i++) {
            View formControl = mainContainer.getChildAt(i);
            if (formControl instanceof FormControl) {
                formControl.setEnabled(isEnabled);
            }
        }
    }

    @Override
    public String getDeviceId() {
        // The id returned is the text of a string resource.
        return getString(R.string.payment_and_transfer_budget);
    }

    @Override
    public void showError(String error) {
        // Unlike the other dialogs, the error dialog is not given a target fragment and is shown
        // under the shared error tag.
        ErrorDialog.newInstance(error).show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
    }

    @Override
    public void showNotice(String message) {
        // Uses request code 1; onCodeConfirmed treats typeConfirm 1 as a notify confirmation.
        DialogFragment dialog = ConfirmationDialog.newInstance(message, null);
        dialog.setTargetFragment(this, 1);
        dialog.show(getFragmentManager(), "");
    }

    @Override
    protected String getDocumentId() {
        // Null until the first successful create response stores an id.
        return documentId;
    }

    @Override
    public void showWarning(String message) {
        // Uses request code 2; onCodeConfirmed treats typeConfirm 2 as a KSK confirmation.
        DialogFragment dialog = ConfirmationDialog.newInstance(message, null);
        dialog.setTargetFragment(this, 2);
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void showSuccess() {
        showSentDialog();
    }

    @Override
    public AuthContext getConfig() {
        // Returns a new ActivityProgressIndicator on each call, used here as the AuthContext.
        return new ActivityProgressIndicator(getActivity(), false);
    }

    @Override
    public NotifyConfirmationData getNotifyData() {
        return notifyData;
    }

    @Override
    public KskConfirmationData getKskData() {
        return kskData;
    }

    @Override
    public OtpConfirmationData getOtpData() {
        return otpData;
    }

    @Override
    public void onClose() {
        ((LocationSource) getActivity()).closeScreen();
        ((LocationSource) getActivity()).closeScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter and its text-id source are created here, before any view or callback can
        // use them.
        super.onCreate(savedInstanceState);

        confirmationState = new ConfirmationPresenter.TextIdSource();
        confirmation = new ConfirmationPresenter(confirmationState, this);
        if (getArguments() != null) {
            templateId = getArguments().getString("EXTRA_TEMPLATE_ID", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every control and sets its filters and listeners. applyKind runs only at the end
        // because it touches nearly every control field; calling it earlier would hit null fields.
        // loadInitialData follows, so its callbacks find the inputs already bound.
        View rootView = inflater.inflate(R.layout.budget_payments_fragment, container, false);

        // Mask replacement map; it is built but not used further
        ArrayMap<String, String> replacements = new ArrayMap<>();
        replacements.put("9", "[0-9]");

        mainContainer = (LinearLayout) rootView.findViewById(R.id.self_transfer_main_container);

        numberInput = (FormInputControl) rootView.findViewById(R.id.budget_payment_fragment_number);
        // The document number allows at most 10 characters, digits and dots only.
        numberInput.setInputFilters(
                new InputFilter.LengthFilter(10),
                new CharsetInputFilter("0123456789."));

        dateInput = (ZalvilixDateInputControl) rootView.findViewById(R.id.budget_payment_fragment_date);
        dateInput.setDateClickListener((view) -> {
            showDatePicker(3);
        });

        // Starts on today's date in the same day-month-year form that onDateSet writes.
        dateInput.setValue(new SimpleDateFormat("ddMMyyyy").format(new Date()));

        accountInput = (FormAccountControl) rootView.findViewById(R.id.budget_payment_fragment_account);

        amountInput = (FormInputControl) rootView.findViewById(R.id.budget_payment_fragment_amount);
        amountInput.setFinance(true);
        amountInput.addInputFilters(new InputFilter.LengthFilter(20));

        accountToInput = (FormInputControl) rootView.findViewById(R.id.budget_payment_fragment_account_to);
        // The filters allow only digits up to 20 characters, and the expression accepts exactly 14
        // or 20 of them.
        accountToInput.setInputFilters(
                new InputFilter.LengthFilter(20),
                new CharsetInputFilter("0123456789"));
        accountToInput.setValidationExpression("^(\\d{14}|\\d{20})$");
        // The validation listener calls showNumberLengthWarning, which either warns about the
        // length or starts the reference lookup.
        accountToInput.addValidationListener(this::showNumberLengthWarning);

        purposeLabel = (FormLabelControl) rootView.findViewById(R.id.budget_payment_fragment_purpose);

        bikLabel = (FormLabelControl) rootView.findViewById(R.id.budget_payment_fragment_bik);

        payeeNameLabel = (FormLabelControl) rootView.findViewById(R.id.budget_payment_fragment_description_to);

        egrulLabel = (FormLabelControl) rootView.findViewById(R.id.budget_payment_fragment_egrul_to);

        territoryLabel = (FormLabelControl) rootView.findViewById(R.id.budget_payment_fragment_territory);

        kekdLabel = (FormLabelControl) rootView.findViewById(R.id.budget_payment_fragment_kekd);

        paymentTypeSpinner = (FormSpinnerControl) rootView.findViewById(R.id.budget_fragment_payment_type);
        paymentTypeSpinner.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.type_budgetary_payments,
                R.layout.support_simple_spinner_dropdown_item));
        // Positions 0, 1 and 2 map to TAXES, GIBDD and CONTRACTUAL; any other position falls
        // through the default to TAXES.
        paymentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PaymentKind kind;
                switch (position) {
                    case 0:
                    default:
                        kind = PaymentKind.TAXES;
                        break;
                    case 1:
                        kind = PaymentKind.GIBDD;
                        break;
                    case 2:
                        kind = PaymentKind.CONTRACTUAL;
                        break;
                }
                applyKind(kind);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        taxKindSpinner = (FormSpinnerControl) rootView.findViewById(R.id.budget_payment_fragment_kind_nalog);

        // Details are limited to 182 characters from the listed Cyrillic, Latin, digit and
        // punctuation set.
        detailsInput = (FormInputControl) rootView.findViewById(R.id.budget_payment_fragment_details);
        detailsInput.setInputFilters(
                new InputFilter.LengthFilter(182),
                new CharsetInputFilter("0123456789АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЬЫЪЭЮЯабвгдеёжзийклмнопрстуфхцчшщьыъэюяABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz!\"#$%&'( ) +,-./:<=>?@[\\]^_`{|}~№"));

        seriesProtocolInput = (FormInputControl) rootView.findViewById(R.id.budget_payment_fragment_series_protocol);
        seriesProtocolInput.setInputFilters(
                new InputFilter.LengthFilter(10),
                new CharsetInputFilter("0123456789АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЬЫЪЭЮЯабвгдеёжзийклмнопрстуфхцчшщьыъэюяABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz!\"#$%&'( ) +,-./:<=>?@[\\]^_`{|}~№"));

        numberProtocolInput = (FormInputControl) rootView.findViewById(R.id.budget_payment_fragment_number_protocol);
        numberProtocolInput.setInputFilters(
                new InputFilter.LengthFilter(10),
                new CharsetInputFilter("0123456789АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЬЫЪЭЮЯабвгдеёжзийклмнопрстуфхцчшщьыъэюяABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz!\"#$%&'( ) +,-./:<=>?@[\\]^_`{|}~№"));

        dateProtocolInput = (ZalvilixDateInputControl) rootView.findViewById(R.id.budget_payment_fragment_date_protocol);
        dateProtocolInput.setDateClickListener((view) -> {
            showDatePicker(4);
        });

        fioInput = (FormInputControl) rootView.findViewById(R.id.budget_payment_fragment_fio);
        fioInput.setInputFilters(
                new InputFilter.LengthFilter(70),
                new CharsetInputFilter("0123456789АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЬЫЪЭЮЯабвгдеёжзийклмнопрстуфхцчшщьыъэюяABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz!\"#$%&'( ) +,-./:<=>?@[\\]^_`{|}~№"));

        // Passport input accepts only digits and uppercase Cyrillic letters, up to 100 characters.
        passportInput = (FormInputControl) rootView.findViewById(R.id.budget_payment_fragment_series_passport_or_inn);
        passportInput.setInputFilters(
                new InputFilter.LengthFilter(100),
                new CharsetInputFilter("0123456789АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЬЫЪЭЮЯ"));

        addressInput = (FormInputControl) rootView.findViewById(R.id.budget_payment_fragment_address);
        addressInput.setInputFilters(
                new InputFilter.LengthFilter(100),
                new CharsetInputFilter("0123456789АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЬЫЪЭЮЯабвгдеёжзийклмнопрстуфхцчшщьыъэюя!\"#$%&'( )*+,-./:;<=>?@[\\]^_`{|}~№"));

        nextButton = (Button) rootView.findViewById(R.id.budget_payment_fragment_next_button);
        // In the editing stage the button validates and submits the draft; in the payment stage it
        // starts confirmation.
        nextButton.setOnClickListener(view -> {
            if (paymentStage) {
                confirmDocument();
            } else {
                if (isFormValid()) {
                    submitDocument();
                } else {
                    showWarningDialog("Заполните отмеченные поля");
                }
            }
        });

        cancelButton = (Button) rootView.findViewById(R.id.budget_payment_fragment_cancel_button);
        // In the payment stage, cancel returns to editing: applyKind re-enables the form and hides
        // commission, total and purpose, while documentId is kept. Otherwise the fragment leaves
        // the back stack.
        cancelButton.setOnClickListener(view -> {
            if (paymentStage) {
                paymentStage = false;
                applyKind(kind);
            } else {
                getFragmentManager().popBackStack();
            }
        });

        commissionLabel = (FormLabelControl) rootView.findViewById(R.id.budget_payment_fragment_commission_amount);
        totalLabel = (FormLabelControl) rootView.findViewById(R.id.budget_payment_fragment_total_amount);

        agreeRulesControl = (FormAgreeRulesControl) rootView.findViewById(R.id.budget_payment_fragment_agree_view);

        // TAXES is the starting kind, matching spinner position 0.
        applyKind(PaymentKind.TAXES);
        loadInitialData();
        return rootView;
    }

    /**
     * A length other than 14 or 20 only warns. A valid length starts a new reference-data task on
     * each call, since an AsyncTask cannot run twice.
     */
    private void showNumberLengthWarning()
    {
        if (accountToInput.getValue().length() != 14 && accountToInput.getValue().length() != 20)
        {
            showWarningDialog("Номер счета должен содержать 14 или 20 символов");
        }
        else
        {
            checkAccountTask = createReferenceDataTask();
            checkAccountTask.execute();
        }
    }

    /**
     * Cancels only the tasks that are still running; cancel(true) also allows the worker thread to
     * be interrupted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (accountsTask != null && accountsTask.getStatus() == AsyncTask.Status.RUNNING) {
            accountsTask.cancel(true);
        }
        if (clientInfoTask != null && clientInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
            clientInfoTask.cancel(true);
        }
        if (checkAccountTask != null && checkAccountTask.getStatus() == AsyncTask.Status.RUNNING) {
            checkAccountTask.cancel(true);
        }
        if (createDocumentTask != null && createDocumentTask.getStatus() == AsyncTask.Status.RUNNING) {
            createDocumentTask.cancel(true);
        }
        if (commissionTask != null && commissionTask.getStatus() == AsyncTask.Status.RUNNING) {
            commissionTask.cancel(true);
        }
        if (taxesTask != null && taxesTask.getStatus() == AsyncTask.Status.RUNNING) {
            taxesTask.cancel(true);
        }
        if (confirmTask != null && confirmTask.getStatus() == AsyncTask.Status.RUNNING) {
            confirmTask.cancel(true);
        }
    }
}
