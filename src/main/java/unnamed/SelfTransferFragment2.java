/*
 * Shows and drives a form for moving money between two of the user's own accounts, acting as the
 * view that SelfTransferPresenter reads from and writes to. onCreate reads the bundle arguments,
 * onCreateView binds the controls, onViewCreated creates the presenter and starts loading, and the
 * presenter's call to onFormLoaded wires the listeners and reveals the form. The presenter then
 * switches the screen between the EDIT and COMMISSION layouts through setFormMode and opens
 * warning, notice and token dialogs. Those dialogs report back through the listener callbacks,
 * which store the entered code in a field that the matching getter later returns.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.Toggle;
import com.zalvilix.gosbankmobile.components.FormControl;
import com.zalvilix.gosbankmobile.components.form.FormAccountControl;
import com.zalvilix.gosbankmobile.components.form.FormAgreeRulesControl;
import com.zalvilix.gosbankmobile.components.form.FormInputControl;
import com.zalvilix.gosbankmobile.components.form.FormLabelControl;
import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.CurrencyRate;
import com.zalvilix.gosbankmobile.model.DocumentSetting;
import com.zalvilix.gosbankmobile.model.LastDocumentModel;
import com.zalvilix.gosbankmobile.model.Products;
import com.zalvilix.gosbankmobile.model.UsefulTip;
import com.zalvilix.gosbankmobile.model.app.KskConfirmationData;
import com.zalvilix.gosbankmobile.model.app.NotifyConfirmationData;
import com.zalvilix.gosbankmobile.model.app.OtpConfirmationData;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Each dialog opened here names this fragment as its target, which is why it implements every
 * dialog listener interface; the int passed to setTargetFragment differs per dialog (0, 1 or 2).
 */
public class SelfTransferFragment2 extends BaseDocumentFragment implements ErrorDialog.MessageDialogListener,
        ConfirmationDialog.CodeConfirmationListener,
        OtpConfirmationDialog.OtpConfirmationListener,
        ConfirmWarningDialog.WarningDialogListener,
        TransferFormView,
        DeviceIdSource {

    protected static final Logger LOG = LoggerManager.getLogger();
    /**
     * Stays null until onOtpConfirmed stores the OTP dialog's result; getOtpData hands it out
     * unchanged.
     */
    private OtpConfirmationData otpConfirmation;
    /**
     * Set only in onCodeConfirmed when showType is 1; returned by getNotifyData.
     */
    private NotifyConfirmationData notifyConfirmation;
    private TransferFormView.FormMode mode;
    /**
     * Set only in onCodeConfirmed when showType is 2; returned by getKskData.
     */
    private KskConfirmationData kskConfirmation;
    protected String templateId;
    protected boolean editTemplate;
    /**
     * True until the to-account listener has seen and skipped its first event; the from-side flag
     * below works the same way.
     */
    protected boolean firstToSelection = true;
    private boolean firstFromSelection = true;
    /**
     * Read from EXTRA_FROM_ACCOUNT, which none of the factory methods here put, so it is only
     * non-empty when a caller builds its own bundle; applied at the end of onFormLoaded.
     */
    protected String fromAccountId;
    protected String toAccountId;
    protected boolean readOnly;
    protected LastDocumentModel lastDocument;
    protected SelfTransferPresenter presenter;
    protected FormAccountControl fromAccountControl;
    protected FormAccountControl toAccountControl;
    protected FormLabelControl currentRateControl;
    protected FormInputControl amountControl;
    protected FormInputControl payAmountControl;
    protected FormLabelControl commissionControl;
    protected FormAgreeRulesControl agreeRulesControl;
    protected FormLabelControl docNumberControl;
    protected FormLabelControl docDateControl;
    protected LinearLayout accountsContainer;
    protected LinearLayout mainContainer;
    protected Button executeButton;
    protected Button nextButton;
    protected Button previousButton;
    protected View footerView;


    /**
     * Opens a past document for viewing: readOnly is forced to true, and the document is kept so
     * the copy menu item and showDocumentDetails can use its id, number and date.
     */
    public static Fragment newInstanceFromDocument(String templateName, LastDocumentModel lastDocumentModel) {
        Fragment fragment = new SelfTransferFragment2();
        Bundle args = new Bundle();
        args.putString("EXTRA_TEMPLATE", templateName);
        args.putBoolean("EXTRA_READ_ONLY", true);
        args.putSerializable("EXTRA_LAST_DOCUMENT", lastDocumentModel);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Starts a new, editable transfer prefilled from a template; only EXTRA_TEMPLATE is set, so
     * readOnly and editTemplate stay false.
     */
    public static Fragment newInstanceFromTemplate(String templateId) {
        Fragment fragment = new SelfTransferFragment2();
        Bundle args = new Bundle();
        args.putString("EXTRA_TEMPLATE", templateId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * No arguments are attached, so onCreate skips the bundle and every id stays null, both flags
     * stay false, and the presenter gets a null template id.
     */
    public static Fragment newInstance() {
        return new SelfTransferFragment2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            templateId = getArguments().getString("EXTRA_TEMPLATE");
            readOnly = getArguments().getBoolean("EXTRA_READ_ONLY");
            lastDocument = (LastDocumentModel) getArguments().getSerializable("EXTRA_LAST_DOCUMENT");
            fromAccountId = getArguments().getString("EXTRA_FROM_ACCOUNT");
            toAccountId = getArguments().getString("EXTRA_TO_ACCOUNT");
            editTemplate = getArguments().getBoolean("EXTRA_EDIT_TEMPLATE");
        }

        // The instance, with its presenter and stored confirmation data, survives configuration
        // changes while its views are rebuilt, so onCreateView and onViewCreated can run again on
        // the same object.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items added by the activity or other fragments, so the menu is empty in the
        // editable form and holds only the last_document items in read-only mode.
        menu.clear();
        if (readOnly) {
            inflater.inflate(R.menu.last_document, menu);
        }
    }

    /**
     * Subclasses may inflate a different layout, but it must contain every id looked up in
     * onCreateView, or the casts and later calls fail.
     */
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.self_transfer_fragment, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflateView(inflater, container);

        mainContainer = (LinearLayout) view.findViewById(R.id.self_transfer_main_container);
        accountsContainer = (LinearLayout) view.findViewById(R.id.self_transfer_container);
        footerView = view.findViewById(R.id.self_transfer_fragment_footer);

        fromAccountControl = (FormAccountControl) view.findViewById(R.id.self_transfer_fragment_from_view);
        toAccountControl = (FormAccountControl) view.findViewById(R.id.self_transfer_fragment_to_view);
        currentRateControl = (FormLabelControl) view.findViewById(R.id.self_transfer_fragment_current_rate_view);

        // Hidden from the start; the exchange rate is shown instead as extra text on the amount
        // field by showCurrencyRate.
        currentRateControl.setVisibility(View.GONE);

        payAmountControl = (FormInputControl) view.findViewById(R.id.self_transfer_fragment_pay_amount_view);
        amountControl = (FormInputControl) view.findViewById(R.id.self_transfer_fragment_amount_view);
        commissionControl = (FormLabelControl) view.findViewById(R.id.self_transfer_fragment_commission_view);
        agreeRulesControl = (FormAgreeRulesControl) view.findViewById(R.id.self_transfer_fragment_agree_view);
        docNumberControl = (FormLabelControl) view.findViewById(R.id.self_transfer_fragment_doc_number_view);
        docDateControl = (FormLabelControl) view.findViewById(R.id.self_transfer_fragment_doc_date_view);
        executeButton = (Button) view.findViewById(R.id.self_transfer_execute);
        nextButton = (Button) view.findViewById(R.id.self_transfer_fragment_next_view);
        // When editing a template, the next button saves instead of calculating the commission
        // (see onFormLoaded).
        if (editTemplate) {
            nextButton.setText(getString(R.string.template_save));
        }

        previousButton = (Button) view.findViewById(R.id.self_transfer_fragment_previous_view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because the instance is retained, this runs only when the fragment is really being
        // removed, so the presenter's tasks are cancelled then and not on rotation.
        presenter.cancelTasks();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ExtendedFragmentFactory extendedFragmentFactory = ((NavigationHost)
                getActivity()).getFragmentFactory();

        // This item comes from the last_document menu, which is only inflated when readOnly is
        // true, so lastDocument has been set by newInstanceFromDocument.
        if (item.getItemId() == R.id.action_copy) {
            FragmentNavigator.addFragment(extendedFragmentFactory.createSelfTransferFromTemplate
                    (lastDocument.getId()), "");
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept hidden until onFormLoaded() makes it visible again after the presenter has loaded.
        mainContainer.setVisibility(View.INVISIBLE);
        // Created after the views are bound, because the presenter gets this fragment as its view.
        // The host activity must implement Toggle.
        // A presenter of the earlier view stops loading; its submit or confirmation goes on.
        if (presenter != null) {
            presenter.cancelLoading();
        }
        presenter = createPresenter();
        presenter.load();
    }

    /**
     * Hook for subclasses to supply another presenter; it receives this fragment as its view
     * together with the current template id.
     */
    protected SelfTransferPresenter createPresenter() {
        return new SelfTransferPresenter(this, templateId, (Toggle) getActivity());
    }

    @Override
    public void onFormLoaded() {
        setupFromAccountListener();
        setupToAccountListener();

        // Each amount field tells the presenter when it is validated, and each field calls a
        // different presenter method, so the presenter can tell whether the source or the target
        // amount changed.
        payAmountControl.addValidationListener(() -> presenter.onSourceCurrencyChanged());

        amountControl.addValidationListener(() -> presenter.onTargetCurrencyChanged());

        // The execute button sends the document, while the next button either saves a template or
        // asks for the commission; only one of the two is visible in a given mode (see
        // setFormMode).
        executeButton.setOnClickListener((view) -> presenter.saveDocument());
        nextButton.setOnClickListener((view) -> {
            if (editTemplate) {
                presenter.saveAsTemplate();
            } else {
                presenter.calculateCommission();
            }
        });

        previousButton.setOnClickListener((view) -> {
            presenter.switchToEdit();
        });

        mainContainer.setVisibility(View.VISIBLE);

        // Preselected accounts are applied last, after the listeners are attached and the form is
        // visible; an empty or null id leaves the loaded selection alone.
        if (!TextUtils.isEmpty(fromAccountId)) {
            setSourceAccount(fromAccountId);
        }
        if (!TextUtils.isEmpty(toAccountId)) {
            setTargetAccount(toAccountId);
        }
    }

    protected void setupToAccountListener() {
        // The first selection comes from filling the form and is skipped
        toAccountControl.addListener((obj) ->  {
            if (firstToSelection) {
                firstToSelection = false;
            } else {
                presenter.onTargetAccountChanged();
            }
        });
    }

    protected void setupFromAccountListener() {
        // The first selection comes from filling the form and is skipped
        fromAccountControl.addListener((obj) -> {
            if (firstFromSelection) {
                firstFromSelection = false;
            } else {
                presenter.onSourceAccountChanged();
            }
        });
    }

    @Override
    public void setSourceAccount(String textFrom) {
        fromAccountControl.setValue(textFrom);
    }

    @Override
    public void setTargetAccount(String textTo) {
        toAccountControl.setValue(textTo);
    }

    @Override
    public void showCommission(double amount) {
        commissionControl.setValue(new AmountFormatter().format(amount));
    }

    /**
     * Walks only the direct children of accountsContainer. An input control is toggled only while
     * it is required, so an amount field made optional by setConversionMode stays disabled even
     * when the form returns to EDIT mode; other FormControls are always toggled.
     */
    public void setFormEnabled(boolean isEnabled) {
        for (int i = 0; i < accountsContainer.getChildCount(); i++) {
            View control = accountsContainer.getChildAt(i);
            if (control instanceof FormControl
                    && (!(control instanceof FormInputControl) || ((FormInputControl) control).isRequired())) {
                control.setEnabled(isEnabled);
            }
        }
    }

    @Override
    public Double getPayAmount() {
        // Empty text gives null; anything else goes through Double.parseDouble, so "12.50" gives
        // 12.5 and text that is not a number throws NumberFormatException to the caller.
        return !TextUtils.isEmpty(payAmountControl.getValue())
                ? Double.parseDouble(payAmountControl.getValue())
                : null;
    }

    @Override
    public void setConversionMode(ConversionMode mode) {
        // Both fields are reset to editable and required before the branches run, so a field
        // locked by an earlier mode does not stay locked; an unlisted mode leaves both editable.
        payAmountControl.setEnabled(true);
        amountControl.setEnabled(true);

        payAmountControl.setRequired(true);
        amountControl.setRequired(true);

        // With no conversion, a single amount field with the plain caption is shown and the target
        // field is hidden.
        if (mode == ConversionMode.NO_CONVERSION) {
            payAmountControl.setCaption(getAmountCaption());
            amountControl.setVisibility(View.GONE);
        } else {
            // Captions name each side's currency, so both account controls must already have a
            // selected item here.
            payAmountControl.setCaption(getString(
                    R.string.form_selftransfer_amount_in, resolveCurrency(fromAccountControl.getSelectedItem().getCurrency())));
            amountControl.setCaption(getString(
                    R.string.form_selftransfer_amount_in, resolveCurrency(toAccountControl.getSelectedItem().getCurrency())));
            amountControl.setVisibility(View.VISIBLE);

            // FROM lets the user type only the source amount, TO only the target amount, and NONE
            // locks both fields, leaving their values to setPayAmount and setTargetAmount.
            if (mode == ConversionMode.WITH_CONVERSION_FROM) {
                amountControl.setEnabled(false);
                amountControl.setRequired(false);
            } else if (mode == ConversionMode.WITH_CONVERSION_TO) {
                payAmountControl.setEnabled(false);
                payAmountControl.setRequired(false);
            } else if (mode == ConversionMode.WITH_CONVERSION_NONE) {
                payAmountControl.setEnabled(false);
                payAmountControl.setRequired(false);
                amountControl.setEnabled(false);
                amountControl.setRequired(false);
            }
        }
    }

    @Override
    public void setFormMode(FormMode mode) {
        this.mode = mode;

        // EDIT enables the form and shows next plus footer; COMMISSION shows previous, execute and
        // the commission line; any other mode disables the form and hides all five views.
        setFormEnabled(mode == FormMode.EDIT);

        nextButton.setVisibility(mode == FormMode.EDIT ? View.VISIBLE : View.GONE);
        footerView.setVisibility(mode == FormMode.EDIT ? View.VISIBLE : View.GONE);

        previousButton.setVisibility(mode == FormMode.COMMISSION ? View.VISIBLE : View.GONE);
        executeButton.setVisibility(mode == FormMode.COMMISSION ? View.VISIBLE : View.GONE);

        commissionControl.setVisibility(mode == FormMode.COMMISSION ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTargetAmount(Double amount) {
        // Null clears the field. Otherwise Double.toString is used, so 100.0 is shown as "100.0"
        // and 10000000.0 as "1.0E7", and getTargetAmount can still parse both back.
        amountControl.setValue(amount != null ? amount.toString() : "");
    }

    @Override
    public void setPayAmount(Double amount) {
        payAmountControl.setValue(amount != null ? amount.toString() : "");
    }

    /**
     * Identity here; subclasses can map the item's currency to a different label for the amount
     * captions.
     */
    protected String resolveCurrency(String contentItemCurrency) {
        return contentItemCurrency;
    }

    protected String getAmountCaption() {
        return getString(R.string.form_selftransfer_amount);
    }

    @Override
    public Double getTargetAmount() {
        // Reads the target amount field, with the same empty and parse rules as getPayAmount.
        return !TextUtils.isEmpty(amountControl.getValue())
                ? Double.parseDouble(amountControl.getValue())
                : null;
    }

    @Override
    public void showDocumentDetails() {
        // Needs lastDocument, which only newInstanceFromDocument supplies. The date row appears
        // only when a date is present, the number row always, and the agree-rules box is hidden.
        if (lastDocument.getDocDate() != null) {
            docDateControl.setValue(new DateFormatter()
                    .format(lastDocument.getDocDate()));
            docDateControl.setVisibility(View.VISIBLE);
        }

        docNumberControl.setValue(lastDocument.getDocNumber());
        docNumberControl.setVisibility(View.VISIBLE);
        agreeRulesControl.setVisibility(View.GONE);
    }

    @Override
    public void showError(String messageId) {
        // The argument is passed to the dialog as its message text.
        ErrorDialog.newInstance(messageId)
                .show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
    }

    @Override
    public void showNoProductsError(String message) {
        // The message parameter is not used; the fixed empty-products text is shown instead. The
        // dialog cannot be cancelled and has this fragment as its target with request code 1, so
        // its result comes back to onRetry, which closes the screen.
        DialogFragment errorDialog = ErrorDialog.newInstance(getString(R.string.error_empty_products));
        errorDialog.setTargetFragment(this, 1);
        errorDialog.setCancelable(false);
        errorDialog.show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
    }

    @Override
    public void showSuccess() {
        // Posts a PaymentFormEvent on the default EventBus for any subscribers before the sent
        // dialog opens.
        EventBus.getDefault().post(new PaymentFormEvent());
        showSentDialog();
    }

    @Override
    public void showWarningDialog(String message) {
        // The user's answer comes back through onFix, which returns to editing, or onContinue,
        // which asks the presenter to go on saving.
        DialogFragment warningDialog = ConfirmWarningDialog.newInstance(message);
        warningDialog.setTargetFragment(this, 0);
        warningDialog.show(getFragmentManager(), "WarningDialog");
    }

    @Override
    public void onFix() {
        presenter.switchToEdit();
    }

    @Override
    public void onContinue() {
        presenter.confirmSave();
    }

    @Override
    public void onCodeConfirmed(int showType, String code) {
        // Type 1 stores the code as notify data and type 2 as KSK data; any other type is ignored.
        // Each code is stored before the presenter is called so that the matching getter returns
        // it during confirmation.
        if (showType == 1) {
            this.notifyConfirmation = new NotifyConfirmationData(code);
            presenter.confirmByNotify();
            return;
        }

        if (showType == 2) {
            this.kskConfirmation = new KskConfirmationData(code);
            presenter.confirmByKsk();
        }
    }

    @Override
    public void onOtpConfirmed(OtpConfirmationData data) {
        this.otpConfirmation = data;
        presenter.confirmByOtp();
    }

    @Override
    public void onRetry(int errorDialogFragmentId) {
        // Closes the screen whichever dialog id is reported.
        closeScreen();
    }

    @Override
    public void setSourceProducts(Products products) {
        // Both spinners are built by the same factory method, so the source and target lists
        // differ only in the Products the presenter passes.
        fromAccountControl.setAdapter(((NavigationHost) getActivity()).getAdapterFactory()
                .createAllProductsSpinner(products));
    }

    @Override
    public void setTargetProducts(Products products) {
        toAccountControl.setAdapter(((NavigationHost) getActivity()).getAdapterFactory()
                .createAllProductsSpinner(products));
    }

    @Override
    public boolean validateForm() {
        // Every FormControl child is checked and the loop does not stop at the first failure, so
        // isValid runs on every field. The same-account check runs only if all fields passed, so
        // at most one toast appears; for example, picking one account on both sides passes the
        // field checks, then fails here.
        boolean hasErrors = false;

        for (int i = 0; i < accountsContainer.getChildCount(); i++) {
            View field = accountsContainer.getChildAt(i);
            if (field instanceof FormControl && !((FormControl) field).isValid()) {
                hasErrors = true;
            }
        }

        if (hasErrors) {
            Toast.makeText(getActivity(),
                    getString(R.string.form_validation_error),
                    Toast.LENGTH_SHORT).show();
        }

        if (!hasErrors && fromAccountControl.getValue().equals(toAccountControl.getValue())) {
            Toast.makeText(getActivity(),
                    getString(R.string.form_selftransfer_validation_error_equal_accounts),
                    Toast.LENGTH_SHORT).show();

            hasErrors = true;
        }

        return !hasErrors;
    }

    @Override
    public ContentItem getSourceItem() {
        return fromAccountControl.getSelectedItem();
    }

    @Override
    public ContentItem getTargetItem() {
        return toAccountControl.getSelectedItem();
    }

    @Override
    public boolean isAgreeRules() {
        return agreeRulesControl.getBooleanValue();
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public void onTemplateSaved() {
        closeScreen();
    }

    @Override
    public void showWarning(String message) {
        // Warnings open a ConfirmationDialog with request code 2 and notices one with code 1;
        // tokens open an OTP dialog with code 0.
        DialogFragment warningDialog = ConfirmationDialog.newInstance(message, null);
        warningDialog.setTargetFragment(this, 2);
        warningDialog.show(getFragmentManager(), "");
    }

    @Override
    public void showNotice(String message) {
        DialogFragment noticeDialog = ConfirmationDialog.newInstance(message, null);
        noticeDialog.setTargetFragment(this, 1);
        noticeDialog.show(getFragmentManager(), "");
    }

    @Override
    public void showTokens(List<ConfirmationInfo.Token> tokens, String message, String amount) {
        DialogFragment codeDialog = OtpConfirmationDialog.newInstance(tokens, message, amount);
        codeDialog.setTargetFragment(this, 0);
        codeDialog.show(getFragmentManager(), "");
    }

    @Override
    public void showCurrencyRate(CurrencyRate currencyRate) {
        // For a "cross" rate type the scale comes first and the rate third; otherwise the order is
        // rate then scale. A null rate, or any exception while formatting such as a missing name,
        // ends in the call below that clears the extra text, while a successful format returns
        // before it.
        try {
            if (currencyRate != null) {
                if (currencyRate.getRateType() != null &&
                    "cross".equals(currencyRate.getRateType().getCode())) {

                    amountControl.setAdditional(String.format("Курс: %s %s за %s %s",
                            currencyRate.getCurrScale(),
                            currencyRate.getBaseName().toLowerCase(),
                            currencyRate.getCurrRate(),
                            currencyRate.getCurrName().toLowerCase()));
                } else {
                    amountControl.setAdditional(String.format("Курс: %s %s за %s %s",
                            currencyRate.getCurrRate(),
                            currencyRate.getBaseName().toLowerCase(),
                            currencyRate.getCurrScale(),
                            currencyRate.getCurrName().toLowerCase()));
                }

                return;
            }

        } catch (Exception ex) {
            LOG.e("Currency rate error: %s", ex.getMessage());
        }

        amountControl.setAdditional(null);
    }

    @Override
    public String getDeviceId() {
        // Returns the localized title of the self-transfer screen from resources, not a value read
        // from the device.
        return getString(R.string.fragment_title_transfer_self);
    }

    @Override
    protected String getDocumentId() {
        // Depends on the presenter having a document with a non-null id; the id's toString is
        // returned.
        return presenter.getDocument().getDocumentId().toString();
    }

    @Override
    public void showUsefulTip(UsefulTip usefulTip) {
        // Opens the tip dialog with two fixed string keys and a fixed tag for this screen.
        UsefulTipHideDialog.newInstance(usefulTip, "ibankfl", "doc_pay_selffree")
                .show(getFragmentManager(), "BlockingReasonDialog");
    }

    @Override
    public NotifyConfirmationData getNotifyData() {
        return notifyConfirmation;
    }

    @Override
    public KskConfirmationData getKskData() {
        return kskConfirmation;
    }

    @Override
    public OtpConfirmationData getOtpData() {
        return otpConfirmation;
    }

    @Override
    public AuthContext getConfig() {
        // Each call builds a new progress indicator bound to the current activity.
        return new ActivityProgressIndicator(getActivity(), false);
    }

    @Override
    public void showDocumentSettings(List<DocumentSetting> documentSettings) {
        // The first setting named AGREE_RULES/ENABLED decides whether the agree-rules box is
        // shown; if there is no such setting, its visibility is left unchanged.
        for (DocumentSetting setting : documentSettings) {
            if (setting.getName().equals("AGREE_RULES/ENABLED")) {
                agreeRulesControl.setVisibility(setting.isValue() ? View.VISIBLE : View.GONE);
                break;
            }
        }
    }
}
