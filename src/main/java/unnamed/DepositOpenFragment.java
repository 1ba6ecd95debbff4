/*
 * Drives the screen that opens a deposit from a chosen offer. It reads the offer, an optional
 * amount and the period from its arguments, loads the opening parameters for that offer, and fills
 * a form with source, interest and maturity account pickers, amount, days and rules consent. On
 * submit it checks the visible controls, fills an OpenDepositDocument and runs OpenDepositTask.
 * The returned confirmation info goes to ConfirmationPresenter, which calls back through the
 * ConfirmationView methods to show OTP, notice or warning dialogs. Dialog results come back
 * through the listener methods, which store confirmation data for the presenter's getters or
 * resubmit the document.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.LocationSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.components.FormControl;
import com.zalvilix.gosbankmobile.components.form.FormAccountControl;
import com.zalvilix.gosbankmobile.components.form.FormAgreeRulesControl;
import com.zalvilix.gosbankmobile.components.form.FormInputControl;
import com.zalvilix.gosbankmobile.model.Card;
import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.DepositOffer;
import com.zalvilix.gosbankmobile.model.DocumentSetting;
import com.zalvilix.gosbankmobile.model.OpenDepositDocument;
import com.zalvilix.gosbankmobile.model.OpenDepositParameters;
import com.zalvilix.gosbankmobile.model.Products;
import com.zalvilix.gosbankmobile.model.app.KskConfirmationData;
import com.zalvilix.gosbankmobile.model.app.NotifyConfirmationData;
import com.zalvilix.gosbankmobile.model.app.OtpConfirmationData;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

import java.text.DecimalFormat;
import java.util.List;

public class DepositOpenFragment extends Fragment implements
        ConfirmationDialog.CodeConfirmationListener,
        OtpConfirmationDialog.OtpConfirmationListener,
        ConfirmationView,
        SuccessDialogFragment.SuccessDialogListener,
        ConfirmWarningDialog.WarningDialogListener, DeviceIdSource {

    /**
     * Kept so onDestroy can cancel a parameters request that is still running; openTask is kept
     * for the same reason.
     */
    private DepositParametersTask parametersTask;
    protected OpenDepositTask openTask;
    /**
     * Created in onCreate around state and this fragment; it reads the confirmation inputs through
     * getNotifyData, getKskData and getOtpData.
     */
    protected ConfirmationPresenter controller;

    private FormAccountControl percentAccountField;
    private FormAccountControl endAccountField;

    private ViewGroup fieldsView;
    private View confirmView;
    private View contentView;
    private View emptyView;
    private SwitchCompat endSwitch;
    private SwitchCompat percentSwitch;
    private FormAgreeRulesControl agreeRulesField;

    /**
     * Offer being opened, read from the arguments; its id keys both the parameters request and the
     * document.
     */
    private DepositOffer offer;
    /**
     * Null when the fragment was built by newInstanceAnyAmount, and then the amount field is left
     * blank.
     */
    private Double amount;
    protected FormInputControl amountField;
    /**
     * Set only when the parameters load succeeds; fillDocument reads its percent flags.
     */
    private OpenDepositParameters parameters;

    /**
     * Created on the first submit, then reused and refilled on each later one, such as the
     * resubmit after a warning.
     */
    private OpenDepositDocument document;
    /**
     * Confirmation inputs held until the presenter asks for them; each is replaced when a new code
     * or OTP arrives.
     */
    private OtpConfirmationData otpData;
    private KskConfirmationData kskData;
    private NotifyConfirmationData notifyData;
    private boolean anyPeriod; //Признак произвольного периода
    private int daysCount; //Кол-во дней
    /**
     * Bound only when anyPeriod is true and null otherwise, so fillDocument checks both.
     */
    protected FormInputControl daysField;
    protected DepositOpenState state;

    protected FormAccountControl fromAccountField;

    /**
     * Packs the arguments that onCreate reads back. The amount key is added only for a non-null
     * sum, so onCreate can tell "any amount" by the missing key rather than by a zero.
     */
    public static Fragment newInstance(DepositOffer offer, Double sum, boolean anyPeriod, int daysCount) {
        Fragment fragment = new DepositOpenFragment();
        BundleBuilder builder = new BundleBuilder();
        builder.putSerializable("EXTRA_DEPOSIT_OFFER", offer);
        if (sum != null) {
            builder.putSerializable("EXTRA_DEPOSIT_AMOUNT", sum);
        }
        // Stored boxed through putSerializable; getBoolean and getInt in onCreate still read them,
        // because Bundle keeps every value in one map and casts it on read.
        builder.putSerializable("EXTRA_DEPOSIT_SELECTED_ANY_PERIOD", Boolean.valueOf(anyPeriod));
        builder.putSerializable("EXTRA_DEPOSIT_DAYS_COUNT", Integer.valueOf(daysCount));
        fragment.setArguments(builder.getBundle());
        return fragment;
    }

    public static Fragment newInstanceAnyAmount(DepositOffer offer, boolean anyPeriod, int daysCount) {
        return newInstance(offer, null, anyPeriod, daysCount);
    }

    /**
     * Applies settings from the server to the rules consent control by setting name. Unknown names
     * are ignored, and settings run in list order, so a later entry with the same name overrides
     * an earlier one.
     */
    private void applyDocumentSettings(List<DocumentSetting> settings) {
        for (DocumentSetting setting : settings) {
            switch (setting.getName()) {
                case "AGREE_RULES/DEFAULT_VALUE":
                    agreeRulesField.setValue(setting.getBooleanValue() ? "1" : "0");
                    break;
                case "AGREE_RULES/ENABLED":
                    // Hiding the control also changes what is sent: validateFields skips it, and
                    // fillDocument then sends "1" as consent.
                    agreeRulesField.setVisibility(setting.getBooleanValue() ? View.VISIBLE : View.GONE);
                    agreeRulesField.setEnabled(setting.getBooleanValue());
                    break;
                case "AGREE_RULES/TEXT":
                    agreeRulesField.setCaption(setting.getStringValue());
                    break;
                case "AGREE_RULES/URL":
                    agreeRulesField.setUrl(setting.getStringValue());
                    break;
            }
        }
    }

    /**
     * Requests the opening parameters for the offer behind a progress indicator, then sets up the
     * switches, pickers and consent from the reply before fading the content in. On failure only
     * an error dialog is shown and the content stays hidden.
     */
    private void loadParameters() {
        parametersTask = new DepositParametersTask(
                MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity()), result -> {
                    if (result.isSuccess()) {
                        parameters = result.getData();
                        // Replaced by an empty Products so the percent picker still gets an
                        // adapter.
                        if (parameters.getPercentAccIdProducts() == null) {
                            parameters.setPercentAccIdProducts(new Products());
                        }

                        // With no source products nothing can fund the deposit: the empty view is
                        // shown, nothing else is set up, and the content stays hidden.
                        if (parameters.getAccIdProducts() == null) {
                            emptyView.setVisibility(View.VISIBLE);
                            return;
                        }

                        // When crediting interest to the deposit itself is not offered, interest
                        // must go to an account or card, so the switch is forced on and locked.
                        // Example: onDeposit false and onAcc true gives checked and unclickable;
                        // onDeposit true and onCard true gives unchecked but visible, left to the
                        // user.
                        if (!parameters.isPercentOnDeposit() &&
                                (parameters.isPercentOnAcc() || parameters.isPercentOnCard())) {
                            percentSwitch.setChecked(true);
                            percentSwitch.setClickable(false);
                        } else {
                            percentSwitch.setChecked(false);
                        }

                        percentSwitch.setVisibility(
                                (parameters.isPercentOnAcc() || parameters.isPercentOnCard()) ?
                                        View.VISIBLE : View.GONE);
                        // getEndSelf 0 checks the switch but hides it, so the maturity picker is
                        // required with no choice. A value of 1 shows the switch unchecked for the
                        // user to opt in; any other value leaves it unchecked and hidden. The
                        // change listeners are attached in onViewCreated, so a state change here
                        // also toggles the matching picker.
                        endSwitch.setChecked(parameters.getEndSelf() == 0);
                        endSwitch.setVisibility(parameters.getEndSelf() == 1 ? View.VISIBLE : View.GONE);

                        fromAccountField.setAdapter(
                                createAdapter(parameters.getAccIdProducts()));
                        percentAccountField.setAdapter(
                                createAdapter(parameters.getPercentAccIdProducts()));
                        endAccountField.setAdapter(
                                createAdapter(parameters.getEndAccIdProducts()));

                        applyDocumentSettings(parameters.getDocSettings());

                        ViewAnimations.fadeIn(getActivity(), contentView);
                    } else {
                        showError(result.getMessage());
                    }
                });
        // The offer id becomes args[0] of the parameters request.
        parametersTask.execute(offer.getId());
    }

    /**
     * The default delegates to the hosting activity, which must implement NavigationHost or the
     * cast throws ClassCastException.
     */
    protected ArrayAdapter<ContentItem> createAdapter(Products products) {
        return ((NavigationHost) getActivity()).getAdapterFactory().createAllProductsSpinner(products);
    }

    @Override
    public void onCodeConfirmed(int notificationType, String code) {
        // 1 - код из уведомления, 2 - код КСК
        if (notificationType == 1) {
            notifyData = new NotifyConfirmationData(code);
            controller.confirmByNotify();
        } else if (notificationType == 2) {
            kskData = new KskConfirmationData(code);
            controller.confirmByKsk();
        }
    }

    /**
     * Заполнить открываемый документ данными заполенных полей
     * (но не данными подтверждения!!!)
     *
     * @param document объект документа
     */
    protected void fillDocument(OpenDepositDocument document) {
        // A Card selection sends the card number and clears the account number, and any other item
        // does the reverse, so a reused document never carries both source fields.
        ContentItem sourceItem = fromAccountField.getSelectedItem();
        if (sourceItem instanceof Card) {
            document.setCardNumber(((Card) sourceItem).getCardNumber());
            document.setAccountNumber(null);
        } else {
            document.setAccountNumber(sourceItem.getNumber());
            document.setCardNumber(null);
        }

        if (percentSwitch.isChecked()) {
            // Only the field that matches the kind of the selected item is set here.
            ContentItem percentSourceItem = percentAccountField.getSelectedItem();
            if (percentSourceItem instanceof Card) {
                document.setPercentCardNumber(((Card) percentSourceItem).getCardNumber());
            } else {
                document.setPercentAccountNumber(percentSourceItem.getNumber());
            }
        } else {
            // With the switch off, the literal "EMPTY" is sent only when the parameters offer no
            // interest destination at all; otherwise the percent fields are left as they are.
            if (!parameters.isPercentOnCard() &&
                    !parameters.isPercentOnAcc() &&
                    !parameters.isPercentOnDeposit()) {
                document.setPercentAccountNumber("EMPTY");
            }
        }

        if (endSwitch.isChecked()) {
            ContentItem endSourceItem = endAccountField.getSelectedItem();
            if (endSourceItem instanceof Card) {
                document.setEndCardNumber(((Card) endSourceItem).getCardNumber());
            } else {
                document.setEndAccountNumber(endSourceItem.getNumber());
            }
        }

        document.setDepositOfferId(offer.getId());
        // parseDouble throws NumberFormatException on text that is not a number; submit runs
        // validateFields first, and the amount control is required.
        document.setAmount(Double.parseDouble(amountField.getValue()));

        if (anyPeriod && daysField != null) {
            // The days value is sent as the entered text, not parsed.
            document.setProgValidDay(daysField.getValue());
        }

        // A hidden consent control counts as agreed and sends "1".
        document.setAgreeRules(agreeRulesField.getVisibility() == View.VISIBLE ? agreeRulesField.getValue() : "1");
    }

    @Override
    public void onOtpConfirmed(OtpConfirmationData data) {
        // Keeps the OTP data for getOtpData, then lets the presenter continue OTP confirmation.
        this.otpData = data;
        controller.confirmByOtp();
    }

    public void showWarningDialog(String message) {
        DialogFragment warningDialog = ConfirmWarningDialog.newInstance(message);
        // This fragment is the target and implements WarningDialogListener, so the dialog's choice
        // comes back to its listener methods.
        warningDialog.setTargetFragment(this, 0);
        warningDialog.show(getFragmentManager(), "WarningDialog");
    }

    @Override
    public void showTokens(List<ConfirmationInfo.Token> tokens, String message, String additionalMessage) {
        // Called by the presenter for OTP confirmation; the dialog reports back through
        // onOtpConfirmed.
        DialogFragment fragment = OtpConfirmationDialog.newInstance(tokens, message, additionalMessage);
        fragment.setTargetFragment(this, 0);
        fragment.show(getFragmentManager(), "");
    }

    @Override
    public String getDeviceId() {
        // Supplies the localized deposit-opening title string as the DeviceIdSource value.
        return getString(R.string.fragment_title_deposit_opening);
    }

    @Override
    public void showError(String message) {
        DialogFragment fragment = ErrorDialog.newInstance(message);
        fragment.show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
    }

    @Override
    public void onFix() {

    }

    @Override
    public void showNotice(String message) {
        DialogFragment fragment = ConfirmationDialog.newInstance(message, null);
        // Request code 1 is the same value that onCodeConfirmed treats as a notification code.
        fragment.setTargetFragment(this, 1);
        fragment.show(getFragmentManager(), "");
    }

    /**
     * Shared with ConfirmationPresenter as its IdSource. It holds the created document id as text
     * and the flag sent with the next open request.
     */
    public class DepositOpenState implements IdSource {

        private String id;
        private boolean ready;

        @Override
        public Long getDocumentId() {
            // A null or empty id means no document has been created yet; a non-numeric id makes
            // parseLong throw NumberFormatException. Example: "1024" gives 1024L.
            if (TextUtils.isEmpty(id)) {
                return null;
            } else {
                return Long.parseLong(id);
            }
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Set to true only by onContinue and set back to false in the open task's callback.
         */
        public void setReady(boolean isReady) {
            this.ready = isReady;
        }

        public boolean isReady() {
            return ready;
        }
    }

    /**
     * Checks the form, fills the reused document and sends it with the current ready flag. On
     * success it stores the new id and hands the confirmation info to the presenter; on a warning
     * it asks the user whether to continue; any other failure shows the error.
     */
    protected void submit() {
        if (!validateFields()) {
            Toast.makeText(getActivity(), getString(R.string.form_validation_error), Toast.LENGTH_SHORT).show();
            return;
        }

        if (document == null) {
            document = new OpenDepositDocument();
        }
        fillDocument(document);

        openTask = new OpenDepositTask(MyApplication.getInstance().createDefaultRequest(),
                getConfig(), result -> {
            // Reset before the reply is handled, so only the request sent right after onContinue
            // carries true.
            state.setReady(false);
            if (result.isSuccess()) {
                // The id is stored before setInfo, so state already reports it when the presenter
                // takes over.
                state.setId(result.getData().getDocument().getId());
                controller.setInfo(result.getData().getInfo());
            } else {
                if (result.isWarning()) {
                    showWarningDialog(result.getMessage());
                } else {
                    showError(result.getMessage());
                }
            }
        });
        // state.isReady() fills the request's first constructor argument: false on a normal submit
        // and true on the resubmit from onContinue.
        openTask.execute(new OpenDepositTask.OpenDepositRequest(state.isReady(), document));
    }

    @Override
    public void showWarning(String message) {
        DialogFragment fragment = ConfirmationDialog.newInstance(message, null);
        // Request code 2 is the same value that onCodeConfirmed treats as a KSK code.
        fragment.setTargetFragment(this, 2);
        fragment.show(getFragmentManager(), "");
    }

    @Override
    public void showSuccess() {
        String title = "Открытие вклада";
        DialogFragment fragment = SuccessDialogFragment.newInstance(
                title,
                getString(R.string.open_deposit_complete_message),
                "Закрыть");
        // The fragment is the target, so the dialog's result reaches its SuccessDialogListener
        // methods.
        fragment.setTargetFragment(this, 0);
        fragment.show(getFragmentManager(), "SUCCESS_DIALOG");
    }

    @Override
    public AuthContext getConfig() {
        // Each call returns a new progress indicator; it serves as the AuthContext for
        // OpenDepositTask.
        return new ActivityProgressIndicator(getActivity());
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

    /**
     * Checks every direct child of fieldsView that is a FormControl and not GONE, so hidden
     * pickers and a hidden consent control never fail the form. It keeps going after a failure and
     * calls isValid on each remaining control; controls nested deeper are not checked.
     */
    protected boolean validateFields() {
        boolean isValid = true;
        for (int i = 0; i < fieldsView.getChildCount(); i++) {
            View v = fieldsView.getChildAt(i);
            if (v instanceof FormControl
                    && v.getVisibility() != View.GONE
                    && !((FormControl) v).isValid()) {
                isValid = false;
            }
        }

        return isValid;
    }

    @Override
    public void onContinue() {
        // Marks the next request as a confirmed resubmit, then sends the same document again.
        state.setReady(true);
        submit();
    }

    @Override
    public void onClose() {
        ((LocationSource) getActivity()).closeScreen();
        ((LocationSource) getActivity()).closeScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        offer = (DepositOffer) getArguments().getSerializable("EXTRA_DEPOSIT_OFFER");
        // getDouble unboxes the stored Double; a missing key gives null, which is kept apart from
        // an amount of 0.
        amount = getArguments().containsKey("EXTRA_DEPOSIT_AMOUNT")
                ? getArguments().getDouble("EXTRA_DEPOSIT_AMOUNT") : null;
        anyPeriod = getArguments().getBoolean("EXTRA_DEPOSIT_SELECTED_ANY_PERIOD");
        daysCount = getArguments().getInt("EXTRA_DEPOSIT_DAYS_COUNT");
        // State and presenter are created here, before any view exists, and live as long as this
        // fragment instance.
        this.state = new DepositOpenState();
        this.controller = new ConfirmationPresenter(state, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.deposit_offer_open_fragment, container, false);

        contentView = v.findViewById(R.id.deposit_offer_open_fragment_content_view);
        emptyView = v.findViewById(R.id.deposit_offer_open_fragment_empty_view);
        fieldsView = (ViewGroup) v.findViewById(R.id.deposit_offer_open_fragment_fields_view);
        confirmView = v.findViewById(R.id.deposit_offer_open_fragment_confirm_view);
        fromAccountField = (FormAccountControl) v.findViewById(R.id.deposit_offer_open_fragment_from_account_view);
        fromAccountField.setCaption(getString(R.string.form_open_deposit_account_from));

        percentAccountField = (FormAccountControl) v.findViewById(R.id.deposit_offer_open_fragment_percent_account_view);
        percentAccountField.setCaption(getString(R.string.form_open_deposit_account_percent));

        endAccountField = (FormAccountControl) v.findViewById(R.id.deposit_offer_open_fragment_end_account_view);
        endAccountField.setCaption(getString(R.string.form_open_deposit_account_end));

        amountField = (FormInputControl) v.findViewById(R.id.deposit_offer_open_fragment_amount_view);
        amountField.setCaption(getString(R.string.form_open_deposit_amount));
        amountField.setRequired(true);
        amountField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        amountField.setInputType(InputType.TYPE_CLASS_NUMBER);


        // The days control is bound and shown only for an arbitrary period and is prefilled from
        // daysCount, so 90 becomes "90"; otherwise daysField stays null.
        if (anyPeriod) {
            daysField = (FormInputControl) v.findViewById(R.id.deposit_offer_open_fragment_days_view);
            daysField.setCaption(getString(R.string.deposit_offer_length));
            daysField.setRequired(true);
            daysField.setImeOptions(EditorInfo.IME_ACTION_DONE);
            daysField.setInputType(InputType.TYPE_CLASS_NUMBER);
            daysField.setVisibility(View.VISIBLE);
            daysField.setValue(daysCount + "");
        }

        agreeRulesField = (FormAgreeRulesControl) v.findViewById(R.id.deposit_offer_open_fragment_agree_rules_view);
        agreeRulesField.setCaption(getString(R.string.form_agree_rules));

        endSwitch = (SwitchCompat) v.findViewById(R.id.deposit_offer_open_fragment_end_switch_view);
        percentSwitch = (SwitchCompat) v.findViewById(R.id.deposit_offer_open_fragment_percent_switch_view);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both requests and the presenter, so their callbacks do not run once the fragment
        // is destroyed.
        if (parametersTask != null) {
            parametersTask.cancel(true);
        }
        if (openTask != null) {
            openTask.cancel(true);
        }
        controller.cancel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (amount != null) {
            // DecimalFormat("#") drops the fraction and rounds, so 1500.0 shows "1500" rather than
            // "1500.0", and 1500.6 shows "1501".
            DecimalFormat decimalFormat = new DecimalFormat("#");
            amountField.setValue(decimalFormat.format(amount));
        }

        confirmView.setOnClickListener(view1 -> submit());

        // The listeners are attached before loadParameters changes the switches, so those changes
        // update the visibility of the pickers.
        endSwitch.setOnCheckedChangeListener((button, checked) ->
                endAccountField.setVisibility(checked ? View.VISIBLE : View.GONE));

        percentSwitch.setOnCheckedChangeListener((button, checked) ->
                percentAccountField.setVisibility(checked ? View.VISIBLE : View.GONE));

        // Pickers and content start hidden; loadParameters reveals them.
        endAccountField.setVisibility(View.GONE);
        percentAccountField.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        loadParameters();
    }
}
