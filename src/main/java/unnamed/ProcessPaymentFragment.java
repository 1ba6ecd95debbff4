/*
 * Shows a payment or template form whose fields come from the server, and takes it through
 * submission and confirmation. Once the view exists, loadProducts fetches the user's products,
 * stores them and asks PaymentFormPresenter to submit with no extras. The fragment serves as the
 * presenter's view and listener: it builds controls in the add*Field and createButton methods and
 * lays them out in showFields and showButtons. A button click collects control values by tag and
 * passes them to presenter.submit, and onPaymentSubmit sends them with a PaymentDocumentTask.
 * After onPaymentConfirmed, the stored documentId locks the form and adds a Confirm button, and
 * the codes from the dialogs flow into ConfirmationPresenter.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.Checkable;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.RootDefaultActivity;
import com.zalvilix.gosbankmobile.asynctask.ConfirmationInfoByIdTask;
import com.zalvilix.gosbankmobile.asynctask.PaymentDocumentTask;
import com.zalvilix.gosbankmobile.asynctask.ProductsTask;
import com.zalvilix.gosbankmobile.asynctask.UsefulTipFetchTask;
import com.zalvilix.gosbankmobile.components.FormControl;
import com.zalvilix.gosbankmobile.components.form.FormAccountControl;
import com.zalvilix.gosbankmobile.components.form.FormAgreeRulesControl;
import com.zalvilix.gosbankmobile.components.form.FormInputControl;
import com.zalvilix.gosbankmobile.components.form.FormInputMaskedControl;
import com.zalvilix.gosbankmobile.components.form.FormLabelControl;
import com.zalvilix.gosbankmobile.components.form.FormSelectableControl;
import com.zalvilix.gosbankmobile.layoutComponents.CreateTemplateView;
import com.zalvilix.gosbankmobile.model.Account;
import com.zalvilix.gosbankmobile.model.Card;
import com.zalvilix.gosbankmobile.model.Products;
import com.zalvilix.gosbankmobile.model.app.KskConfirmationData;
import com.zalvilix.gosbankmobile.model.app.NotifyConfirmationData;
import com.zalvilix.gosbankmobile.model.app.OtpConfirmationData;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;
import com.zalvilix.gosbankmobile.model.processpayment.DisplayType;
import com.zalvilix.gosbankmobile.model.processpayment.DocumentEntry;
import com.zalvilix.gosbankmobile.model.processpayment.DocumentField;
import com.zalvilix.gosbankmobile.model.processpayment.DocumentFieldType;
import com.zalvilix.gosbankmobile.model.processpayment.DocumentListValue;
import com.zalvilix.gosbankmobile.model.processpayment.Message;
import com.zalvilix.gosbankmobile.model.processpayment.PaymentDocument;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import org.greenrobot.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This fragment displays a payment form.
 */
public class ProcessPaymentFragment extends BaseDocumentFragment implements ErrorDialog.MessageDialogListener,
        ConfirmationDialog.CodeConfirmationListener, OtpConfirmationDialog.OtpConfirmationListener, ConfirmationView, PaymentFormPresenter.PaymentFormListener, PaymentFormPresenter.PaymentFormView, DeviceIdSource {

    /**
     * Request code for the notice dialog opened by showNotice; onCodeConfirmed maps it to notify
     * confirmation. The empty-products error dialog uses the same value 1, but its result reaches
     * onRetry instead.
     */
    private static final int CODE_CONFIRMATION_REQUEST = 1;

    protected static final Logger logger = LoggerManager.getLogger();
    /**
     * Request code for the warning dialog opened by showWarning; onCodeConfirmed maps it to KSK
     * confirmation.
     */
    private static final int KSK_CONFIRMATION_REQUEST = 2;

    private String serviceName;
    protected String title;
    /**
     * Set only when loadProducts gets a non-empty result; addAccountField reads it, so account
     * controls can be built only after products have loaded.
     */
    protected Products products;
    /**
     * Assigned only when arguments exist. onCreate unboxes template immediately, so the fragment
     * must be created with arguments, as newInstance does.
     */
    private Boolean template;
    private Boolean editTemplate;

    /**
     * View, that contains all fields and labels on the screen.
     */
    protected LinearLayout fieldsContainer;
    /**
     * Hidden in onCreateView; showFields shows it again unless a confirmation is pending.
     */
    private View footerView;
    private LinearLayout controlsContainer;
    /**
     * Built in onCreate from documentIdSource with this fragment as its view. It reads the entered
     * codes back through getNotifyData, getKskData and getOtpData.
     */
    private ConfirmationPresenter confirmationController;

    protected TextView titleView;
    protected PaymentFormPresenter presenter;
    /**
     * True once the presenter asks for a confirmation. While it is set, showFields locks the
     * form and hides the footer, and showButtons appends a Confirm button. A successful submit
     * clears it.
     */
    private boolean confirmationRequested;
    /**
     * Must hold digits only, because documentIdSource parses it with Long.parseLong. It is also the
     * id that the Confirm button sends to ConfirmationInfoByIdTask.
     */
    private String documentId;
    /**
     * Turns documentId into a Long, or null when the id is empty. getDocumentId also
     * uses it.
     */
    protected IdSource documentIdSource;
    /**
     * The task references are kept so that onDestroy can cancel whichever task is still running.
     */
    private PaymentDocumentTask submitTask;
    private ProductsTask loadTask;
    private ConfirmationInfoByIdTask confirmTask;
    private UsefulTipFetchTask pendingTask;
    /**
     * Hold the last entered notify code, OTP data and KSK code; each is null until its dialog
     * reports a result.
     */
    private NotifyConfirmationData notifyConfirmation;
    private OtpConfirmationData otpConfirmation;
    private KskConfirmationData kskConfirmation;
    /**
     * Supplies the default request that every task here is created with.
     */
    private MyApplication app = MyApplication.getInstance();

    /**
     * Creates a fragment to display payment form for the given service.
     *
     * @param service    service to display.
     * @param title      optional title.
     * @param isTemplate if creating new template or just payment.
     * @return a fragment to display payment form.
     */
    public static Fragment newInstance(String service, String title, boolean isTemplate) {
        // These keys must match the ones onCreate reads. EXTRA_EDIT_TEMPLATE is not set here, so
        // getBoolean returns false and the fragment never takes the edit-template paths.
        Fragment fragment = new ProcessPaymentFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_SERVICE", service);
        args.putString("EXTRA_NAME", title);
        args.putBoolean("EXTRA_IS_TEMPLATE", isTemplate);
        fragment.setArguments(args);
        return fragment;
    }

    @Deprecated
    private void setEnabledRecursive(ViewGroup layout, boolean enabled) {
        layout.setEnabled(enabled);
        layout.setClickable(enabled);

        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            if (view instanceof ViewGroup && !(view instanceof Spinner) && !(view instanceof CreateTemplateView))
                setEnabledRecursive((ViewGroup) view, enabled);
            else {
                if (view instanceof EditText) {
                    // Focus is cleared before disabling so that no cursor stays on a locked text
                    // field.
                    view.clearFocus();
                }
                view.setEnabled(enabled);
                view.setClickable(enabled);
            }
        }
    }

    private void showErrorDialog(String cause) {
        DialogFragment dialog = ErrorDialog.newInstance(cause);
        dialog.show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
    }

    /**
     * Loads products for account choosing.
     */
    private void loadProducts() {
        // The callback runs after the fetch completes. A failure shows the server message, and
        // success either stores the products or reports that none exist.
        loadTask = new ProductsTask(app.createDefaultRequest(), new ActivityProgressIndicator(getActivity()), new ResultCallback<Products>() {
            @Override
            public void onResult(ApiResult<Products> result) {
                if (result.isSuccess()) {
                    Products products = result.getData();
                    if (products == null || products.isEmpty()) {
                        // With no products there is nothing to pay from. A non-cancelable error
                        // dialog targets this fragment with code 1, and onRetry then closes the
                        // form.
                        DialogFragment fragment = ErrorDialog.newInstance(getString(R.string.error_empty_products));
                        fragment.setTargetFragment(ProcessPaymentFragment.this, 1);
                        fragment.setCancelable(false);
                        fragment.show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
                    } else {
                        ProcessPaymentFragment.this.products = products;
                        // The form is requested only after products are stored, because
                        // addAccountField reads them while building account controls.
                        presenter.submitWithoutExtras();
                    }

                } else {
                    showErrorDialog(result.getMessage());
                }
            }
        });
        // Runs on an executor from ThreadPools rather than AsyncTask's default serial executor,
        // with no task parameters.
        loadTask.executeOnExecutor(ThreadPools.createExecutor(), new String[0]);
    }

    /**
     * Checks if all controls inside the form has passed their own internal validations.
     *
     * @return true  if all controls are valid - nothing that prevents of getting data from this screen.
     * @return false if at least one control is not valid.
     */
    private boolean isFormValid() {
        // Checks only the direct children of fieldsContainer and returns false at the first
        // invalid control. An empty container counts as valid.
        for (int i = 0; i < fieldsContainer.getChildCount(); i++) {
            View v = fieldsContainer.getChildAt(i);
            if (v instanceof FormControl) {
                if (!((FormControl) v).isValid()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Collects all values from controls.
     *
     * @return key-value collection where the key is the tag of the control.
     */
    private Map<String, String> collectValues() {
        // Keys are the control tags, which the add*Field methods set to field names. If two
        // controls share a tag, only the later value is kept. Like isFormValid, this reads direct
        // children only.
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < fieldsContainer.getChildCount(); i++) {
            View v = fieldsContainer.getChildAt(i);
            if (v instanceof FormControl) {
                FormControl control = (FormControl) v;
                values.put(control.getTag(), control.getValue());
            }
        }
        return values;
    }

    /**
     * Scrolls to the bottom of the fragment's view.
     */
    private void scrollToBottom() {
        // Posting delays the scroll until queued layout work has run, so newly added views already
        // have their heights when the view scrolls to the bottom.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    @Override
    public View addInputField(DocumentField field, String value) {
        FormInputControl input = new FormInputControl(getActivity());
        // Only the MANDATORY display type makes the field required; every other type leaves it
        // optional.
        input.setRequired(field.getDisplayType() == DisplayType.MANDATORY);
        input.setValue(value);
        input.setCaption(field.getCaption());
        input.setTag(field.getName());
        input.setDescription(field.getDescription());
        input.setValidationExpression(field.getRegexp());
        // The hint falls back from placeholder to hint to a generic enter-data string. For
        // example, an empty placeholder with the hint "Phone" shows "Phone".
        String hint = field.getPlaceholder();
        if (TextUtils.isEmpty(hint))
            hint = field.getHint();
        if (TextUtils.isEmpty(hint))
            hint = getString(R.string.form_field_enter_data);
        input.setHint(hint);

        // A positive length caps the number of typed characters; a length of zero adds no cap
        // here.
        if (field.getLength() > 0) {
            input.setInputFilters(new InputFilter.LengthFilter(field.getLength()));
        }

        // INTEGER and LONG allow digits only; MONEY and DECIMAL also allow a decimal separator.
        if (field.getType() == DocumentFieldType.INTEGER || field.getType() == DocumentFieldType.LONG) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (field.getType() == DocumentFieldType.MONEY || field.getType() == DocumentFieldType.DECIMAL) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            // A MONEY field with no declared length is capped at 16 characters, while a DECIMAL
            // field with no length stays uncapped.
            if (field.getLength() == 0 && field.getType() == DocumentFieldType.MONEY) {
                input.setInputFilters(new InputFilter.LengthFilter(16));
            }

        }
        if (field.getType() == DocumentFieldType.MONEY) {
            input.setFinance(true);
        }

        return input;
    }

    @Override
    public View addListField(DocumentField field, String value, List<DocumentListValue> list) {
        FormSelectableControl control = new FormSelectableControl(getActivity());
        control.setCaption(field.getCaption());
        control.setTag(field.getName());
        control.setRequired(field.getDisplayType() == DisplayType.MANDATORY);
        control.setDescription(field.getDescription());
        control.setAdapter(createAdapter(list));
        // An empty value keeps the control's default selection instead of forcing an empty one.
        if (!TextUtils.isEmpty(value)) {
            control.setValue(value);
        }
        return control;
    }

    @Override
    public View addAccountField(String caption, String value, String name) {
        FormAccountControl control = createAccountControl();
        control.setCaption(caption);
        control.setTag(name);
        // products must already be loaded. The spinner adapter comes from the host activity's
        // adapter factory.
        control.setAdapter(((NavigationHost) getActivity()).getAdapterFactory().createAllProductsSpinner(products));
        if (!TextUtils.isEmpty(value)) {
            control.setValue(value);
        } else {
            // With no value given, the first card whose currency equals the localized RUR name is
            // preselected, and accounts are checked only when no card matches. If nothing matches,
            // no account is preselected.
            String defaultCurrency = getString(R.string.currency_rur_name);
            for (Card card : products.getCards()) {
                if (card.getCurrency().equals(defaultCurrency)) {
                    control.setValue(card.getId());
                    return control;
                }
            }
            for (Account account : products.getAccounts()) {
                if (account.getCurrency().equals(defaultCurrency)) {
                    control.setValue(account.getId());
                    return control;
                }
            }
        }
        return control;
    }

    @Override
    public View addReadOnlyField(String description, String caption, String value, String name, DocumentFieldType fieldType) {
        FormLabelControl control = new FormLabelControl(getActivity());
        control.setCaption(caption);
        // DATE values are parsed as date plus time with milliseconds, and only the year-month-day
        // part is shown. If the text does not parse, the error is reported and the raw value is
        // shown.
        if (fieldType == DocumentFieldType.DATE) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(value);
                value = new SimpleDateFormat("yyyy-MM-dd").format(date);
                control.setValue(value);
            } catch (ParseException e) {
                ErrorReporter.report(e);
                control.setValue(value);
            }
        } else {
            control.setValue(value);
        }
        control.setTag(name);
        control.setDescription(description);
        return control;
    }

    @Override
    public View addAgreeRulesField(String caption, String value, String text, String signature, String url, String tag, boolean isRequired) {
        FormAgreeRulesControl control = new FormAgreeRulesControl(getActivity());
        control.setCaption(caption);
        // Value and URL are applied only when they are non-empty, so empty inputs leave the
        // control's defaults.
        if (!TextUtils.isEmpty(value)) {
            control.setValue(value);
        }
        control.setTag(tag);
        control.setRequired(isRequired);
        if (!TextUtils.isEmpty(url)) {
            control.setUrl(url);
        }
        return control;
    }

    protected void postFormEvent() {
        // Posts a PaymentFormEvent on the default EventBus for any subscribers, then shows the
        // sent dialog.
        EventBus.getDefault().post(new PaymentFormEvent());
        showSentDialog();
    }

    @Override
    public void onRetry(int requestCode) {
        // Code 1 is used by the empty products error dialog.
        if (requestCode == 1) {
            // The form cannot be filled without products, so dismissing that dialog removes the
            // fragment. Any other request code is ignored.
            FragmentNavigator.removeFragment(this);
        }
    }

    @Override
    public void onCodeConfirmed(int requestCode, String code) {
        switch (requestCode) {
            case CODE_CONFIRMATION_REQUEST: {
                // The code is stored before confirmByNotify because the controller reads it back
                // through getNotifyData; the KSK branch follows the same order. Unknown request
                // codes are ignored.
                notifyConfirmation = new NotifyConfirmationData(code);
                confirmationController.confirmByNotify();
                break;
            }
            case KSK_CONFIRMATION_REQUEST: {
                kskConfirmation = new KskConfirmationData(code);
                confirmationController.confirmByKsk();
                break;
            }
        }
    }

    protected void addField(View field) {
        // Every view passes through this hook in showFields, so a subclass can change how fields
        // are attached.
        fieldsContainer.addView(field);
    }

    @Override
    public void onOtpConfirmed(OtpConfirmationData data) {
        // Stored before confirmByOtp because the controller reads it back through getOtpData.
        otpConfirmation = data;
        confirmationController.confirmByOtp();
    }

    @Override
    public void onPaymentConfirmed(String documentId) {
        // Only records state here. The lock and the Confirm button appear the next time showFields
        // and showButtons run.
        confirmationRequested = true;
        this.documentId = documentId;
    }

    @Override
    public void onPaymentSubmit(String serviceName, String title, boolean isTemplate, List<DocumentEntry> values) {
        // Entries are flattened into a map, so a repeated key keeps its last value.
        Map<String, String> postData = new HashMap<>();
        for (DocumentEntry entry : values) {
            postData.put(entry.getKey(), entry.getValue());
        }

        // При редактировании шаблона передаем идентификатор, но при создании нового шаблона - нет.
        if (editTemplate && !isTemplate) {
            // editTemplate is true only when the arguments carried EXTRA_EDIT_TEMPLATE; the ID
            // comes from the presenter.
            postData.put("ID", presenter.getPaymentId());
        }

        submitTask = new PaymentDocumentTask(app.createDefaultRequest(), new ActivityProgressIndicator(getActivity(), false), new ResultCallback<PaymentDocument>() {
            @Override
            public void onResult(ApiResult<PaymentDocument> result) {
                if (result.isSuccess()) {
                    // The pending-confirmation flag is cleared before the presenter handles the
                    // new document, so any redraw that follows shows an unlocked form without a
                    // Confirm button.
                    confirmationRequested = false;
                    presenter.onDocumentUpdated(result.getData());
                    // Если редактируем шаблон, то после сохранения изменений закрываем экран редактирования.
                    if (editTemplate && !isTemplate) {
                        closeScreen();
                    }
                } else {
                    showErrorDialog(result.getMessage());
                }
            }
        });
        // Unlike loadProducts, this uses AsyncTask's default execute and passes title, service
        // name, template flag and data in that order.
        submitTask.execute(title, serviceName, isTemplate, postData);
    }

    @Override
    public void showMessages(List<Message> messages) {
        // The list is copied into an array for the pager dialog; an empty list gives an empty
        // array.
        DialogFragment dialog = MessagePagerDialog.newInstance(messages.toArray(new Message[messages.size()]));
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void showTokens(List<ConfirmationInfo.Token> tokens, String message, String requestId) {
        DialogFragment fragment = OtpConfirmationDialog.newInstance(tokens, message, requestId);
        // Request code 0 is never checked; OTP results come back through onOtpConfirmed, which
        // takes no request code.
        fragment.setTargetFragment(ProcessPaymentFragment.this, 0);
        fragment.show(getFragmentManager(), "");
    }


    @Override
    public View addCardNumberField(DocumentField field, String value) {
        FormInputMaskedControl control = new FormInputMaskedControl(getActivity());
        Map<String, String> patterns = new HashMap<>();
        // Definitions are colon pairs separated by semicolons. For example, "9:[0-9];a:[a-z]" maps
        // 9 to [0-9] and a to [a-z]. A pair without a colon, including an empty definitions
        // string, makes key_value[1] throw ArrayIndexOutOfBoundsException. Text after a second
        // colon is dropped.
        String[] definitions = field.getDefinitions().split(";");
        for (String definition : definitions) {
            String[] key_value = definition.split(":");
            patterns.put(key_value[0], key_value[1]);
        }
        boolean strip = true;
        try {
            strip = field.isStrip();
        } catch (Exception ignored) {
            // strip stays true when the flag cannot be read
        }

        control.setMask(field.getMask(), patterns, strip);
        if (!TextUtils.isEmpty(value)) {
            control.setValue(value);
        }
        // INTEGER, LONG and DECIMAL switch to numeric input; MONEY is not in this list, so masked
        // money fields keep the control's default input type.
        if (field.getType() == DocumentFieldType.INTEGER
                || field.getType() == DocumentFieldType.LONG
                || field.getType() == DocumentFieldType.DECIMAL) {
            control.setNumericInputType();
        }
        control.setCaption(field.getCaption());
        control.setTag(field.getName());
        control.setDescription(field.getDescription());
        control.setValidationExpression(field.getRegexp());
        control.setRequired(field.getDisplayType() == DisplayType.MANDATORY);
        return control;
    }

    protected ArrayAdapter createAdapter(List<DocumentListValue> values) {
        // Overridable so a subclass can supply a different adapter for list fields.
        return new SelectableValueAdapter(getActivity(), android.R.layout.simple_spinner_item, values);
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public void showError(String s) {
        showErrorDialog(s);
    }

    @Override
    public View createButton(String text, String action, boolean isEnabled) {
        // fieldsContainer is passed only for layout parameters and attachToRoot is false;
        // showButtons attaches the button to controlsContainer.
        Button btn = (Button) LayoutInflater.from(getActivity()).inflate(R.layout.payment_process_control_view, fieldsContainer, false);
        btn.setText(text);
        // The action and flag are carried in the view tag so the shared click listener can read
        // them back.
        btn.setTag(new ButtonTag(action, isEnabled));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RootDefaultActivity) getActivity()).hideKeyboard();
                ButtonTag tag = (ButtonTag) v.getTag();
                // When the tag's required flag is true, values are submitted without running
                // isFormValid. Otherwise one invalid control blocks the submit and shows a toast.
                if (tag.isRequired() || isFormValid()) {
                    presenter.submit(collectValues(), tag.getAction());
                } else {
                    Toast.makeText(getActivity(), getString(R.string.form_validation_error), Toast.LENGTH_SHORT).show();
                }

            }
        });
        return btn;
    }

    @Override
    public void showNotice(String noticeMessage) {
        DialogFragment fragment = ConfirmationDialog.newInstance(noticeMessage, null);
        // Targets CODE_CONFIRMATION_REQUEST so that the entered code leads to notify confirmation
        // in onCodeConfirmed.
        fragment.setTargetFragment(this, CODE_CONFIRMATION_REQUEST);
        fragment.show(getFragmentManager(), "");
    }

    @Override
    public void showFields(List<View> views) {
        // Removing the old views first means each call replaces the whole form.
        fieldsContainer.removeAllViews();
        for (View view : views) {
            addField(view);
        }

        if (confirmationRequested) {
            footerView.setVisibility(View.GONE);
            // While a confirmation is pending, the fields are locked and the footer hidden so that
            // the confirmed values cannot change.
            setEnabledRecursive(fieldsContainer, false);
            scrollToBottom();
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getDocumentId() {
        // The document id rendered as a decimal string.
        return documentIdSource.getDocumentId().toString();
    }

    @Override
    public void showWarning(String warningMessage) {
        DialogFragment fragment = ConfirmationDialog.newInstance(warningMessage, null);
        // Targets KSK_CONFIRMATION_REQUEST so that the entered code leads to KSK confirmation in
        // onCodeConfirmed.
        fragment.setTargetFragment(this, KSK_CONFIRMATION_REQUEST);
        fragment.show(getFragmentManager(), "");
    }

    @Override
    public void showButtons(List<View> views) {
        controlsContainer.removeAllViews();
        for (View view : views) {
            controlsContainer.addView(view);
        }

        // With no pending confirmation, only the presenter's buttons are shown.
        if (!confirmationRequested) {
            return;
        }

        View confirm = createButton(getString(R.string.form_action_confirm), null, false);
        // This listener replaces the one createButton installed, so Confirm never validates or
        // calls presenter.submit; it only requests confirmation info.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmTask = new ConfirmationInfoByIdTask(app.createDefaultRequest(), new ActivityProgressIndicator(getActivity()), new ResultCallback<ConfirmationInfo>() {
                    @Override
                    public void onResult(ApiResult<ConfirmationInfo> result) {
                        if (result.isSuccess()) {
                            confirmationController.setInfo(result.getData());
                        } else {
                            showErrorDialog(result.getMessage());
                        }
                    }
                });
                // Fetches confirmation info for the stored document id and hands it to
                // confirmationController.
                confirmTask.execute(documentId);
            }
        });
        // Added after the presenter's buttons, so Confirm always comes last.
        controlsContainer.addView(confirm);
        scrollToBottom();
    }

    @Override
    public void showSuccess() {
        postFormEvent();
    }

    @Override
    public AuthContext getConfig() {
        // Each call returns a new progress indicator bound to the current activity.
        return new ActivityProgressIndicator(getActivity(), false);
    }

    @Override
    public NotifyConfirmationData getNotifyData() {
        // Null until a notice code has been entered; the same holds for the KSK and OTP getters
        // below.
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

    /**
     * Scroll view of this fragment's view.
     */
    private ScrollView scrollView;

    protected FormAccountControl createAccountControl() {
        // Overridable so a subclass can supply its own account control.
        return new FormAccountControl(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps products, documentId and the running tasks across
        // configuration changes, and onCreate does not run again when the activity is recreated.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // documentId is read at call time, so the source returns the value set by a later
        // onPaymentConfirmed.
        documentIdSource = new IdSource() {
            @Override
            public Long getDocumentId() {
                if (TextUtils.isEmpty(documentId)) {
                    return null;
                }
                // A non-numeric id makes parseLong throw NumberFormatException.
                return Long.parseLong(documentId);
            }
        };
        // Built after documentIdSource because it takes the source as an argument.
        confirmationController = new ConfirmationPresenter(documentIdSource, this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            serviceName = arguments.getString("EXTRA_SERVICE");
            title = arguments.getString("EXTRA_NAME");
            template = arguments.getBoolean("EXTRA_IS_TEMPLATE");
            editTemplate = arguments.getBoolean("EXTRA_EDIT_TEMPLATE");
        }

        // Both lists share six names, and only the non-template list adds SERVICE_NAME. The chosen
        // list goes to the presenter.
        String[] fields = template
                ? new String[]{"GROUND_INFO", "CURR_CODE", "RULES_URL", "DOC_DATE", "ACC_CURR", "CURR_CODE_ISO"}
                : new String[]{"GROUND_INFO", "CURR_CODE", "RULES_URL", "SERVICE_NAME", "DOC_DATE", "ACC_CURR",
                "CURR_CODE_ISO"};

        presenter = new PaymentFormPresenter(serviceName, template, this, this, fields, editTemplate);
    }

    /**
     * Initializes menu options for this fragment.
     *
     * @param menu     destination fragment's actions menu.
     * @param inflater inflater associated with the menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing removes every item in the shared menu, so the form screen shows no options.
        menu.clear();
    }

    /**
     * Initializes UI components of the screen layout hierarchy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.process_payment_fragment, container, false);
        // The layout root must be a ScrollView; scrollToBottom depends on this cast.
        scrollView = (ScrollView) result;

        footerView = result.findViewById(R.id.process_payment_footer);
        fieldsContainer = (LinearLayout) result.findViewById(R.id.process_payment_fields);
        controlsContainer = (LinearLayout) result.findViewById(R.id.process_payment_controls);
        titleView = (TextView) result.findViewById(R.id.process_payment_fragment_title);
        // An empty title hides the title view instead of leaving a blank line.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // The footer stays hidden until showFields decides whether it belongs on screen.
        footerView.setVisibility(View.GONE);
        return result;
    }

    @Override
    public void onDestroy() {
        // The confirmation flow is cancelled first. The three tracked tasks are cancelled only
        // while RUNNING, and pendingTask whenever it is non-null.
        confirmationController.cancel();
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        if (submitTask != null && submitTask.getStatus() == AsyncTask.Status.RUNNING) {
            submitTask.cancel(true);
        }
        if (confirmTask != null && confirmTask.getStatus() == AsyncTask.Status.RUNNING) {
            confirmTask.cancel(true);
        }
        if (pendingTask != null) {
            pendingTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Products load each time a view is created. Because the instance is retained, a recreated
        // view fetches them again and rebuilds the form.
        loadProducts();
    }

    /**
     * Carries a button's action and required flag as its view tag so that the shared click
     * listener in createButton can read them.
     */
    private class ButtonTag {

        private String action;
        private boolean required;

        public ButtonTag(String action, boolean required) {
            this.action = action;
            this.required = required;
        }

        public String getAction() {
            return action;
        }

        public boolean isRequired() {
            return required;
        }
    }
}
