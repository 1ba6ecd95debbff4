/*
 * Runs a two-step transfer by phone number. Once the view is created, the payer's accounts are
 * loaded and then the hidden form is shown. Next validates the form and asks for the commission,
 * which locks the fields. Confirm creates the document, fetches its confirmation info by the new
 * id and passes it to a ConfirmationPresenter. The fragment serves as the confirmation view and
 * dialog listener: it stores each entered code in a field that a get*Data method returns, then
 * calls the matching confirmBy method. Every task is kept in a field so onDestroy can cancel it.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.asynctask.ConfirmationInfoByIdTask;
import com.zalvilix.gosbankmobile.asynctask.TransferByPhoneCommissionTask;
import com.zalvilix.gosbankmobile.asynctask.TransferByPhoneCreateTask;
import com.zalvilix.gosbankmobile.asynctask.TransferProductsTask;
import com.zalvilix.gosbankmobile.components.FormControl;
import com.zalvilix.gosbankmobile.components.form.FormAccountControl;
import com.zalvilix.gosbankmobile.components.form.FormInputControl;
import com.zalvilix.gosbankmobile.components.form.FormLabelControl;
import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.TransferByPhoneDocumentModel;
import com.zalvilix.gosbankmobile.model.app.KskConfirmationData;
import com.zalvilix.gosbankmobile.model.app.NotifyConfirmationData;
import com.zalvilix.gosbankmobile.model.app.OtpConfirmationData;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

import java.util.List;

/**
 * Transfer to the bank's client whose phone number is given. The form stays hidden until
 * showForm. Next asks the commission and locks the fields; Confirm creates the
 * document through BankApi.createPhoneTransfer and hands its confirmation to
 * ConfirmationPresenter.
 */
public abstract class TransferByPhoneBaseFragment extends BaseDocumentFragment implements ConfirmationView,
        ConfirmationDialog.CodeConfirmationListener, OtpConfirmationDialog.OtpConfirmationListener, DeviceIdSource {

    protected FormAccountControl fromAccountField;
    protected FormInputControl amountField;
    protected FormInputControl descriptionField;
    protected FormInputControl phoneField;
    private FormLabelControl commissionField;
    private ViewGroup mainContainer;
    private View nextButton;
    private View confirmButton;

    /**
     * Id of the saved document (template) the form is filled from.
     */
    protected String documentId;
    /**
     * True when the form was opened from a template.
     */
    protected boolean isTemplate;

    /**
     * Id of the document created by Confirm, asked for by the confirmation and the template save.
     */
    private final ConfirmationPresenter.TextIdSource createdId = new ConfirmationPresenter.TextIdSource();
    /**
     * Null until the create task succeeds. getDocumentId returns it and requestConfirmation sends
     * it.
     */
    private String createdDocumentId;
    private ConfirmationPresenter confirmation;
    private TransferProductsTask productsTask;
    private TransferByPhoneCommissionTask commissionTask;
    private TransferByPhoneCreateTask createTask;
    private ConfirmationInfoByIdTask confirmTask;
    private NotifyConfirmationData notifyData;
    private KskConfirmationData kskData;
    /**
     * These three are set by the dialog callbacks just before the presenter's confirm call, and
     * are null until then.
     */
    private OtpConfirmationData otpData;

    public abstract Fragment asFragment();

    /**
     * Fills the form; here there is nothing to fill, so the accounts are loaded at once.
     */
    protected void refreshData() {
        loadProducts();
    }

    /**
     * Loads the payer's accounts into fromAccountField, then calls onProductsLoaded.
     */
    protected void loadProducts() {
        // On failure the form stays hidden and only the error dialog appears, because showForm is
        // reached only through the success branch.
        productsTask = new TransferProductsTask(MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity()), result -> {
            if (result.isSuccess()) {
                // Casts the activity to NavigationHost, so the host activity must implement it.
                fromAccountField.setAdapter(((NavigationHost) getActivity()).getAdapterFactory()
                        .createAllProductsSpinner(result.getData().getAccIdProducts()));
                onProductsLoaded();
            } else {
                showError(result.getMessage());
            }
        });
        productsTask.execute();
    }

    /**
     * Called once the accounts are in fromAccountField.
     */
    protected void onProductsLoaded() {
        showForm();
    }

    protected void showForm() {
        mainContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the current field values. The currency comes from the selected account and is null
     * when no account is selected.
     */
    private TransferByPhoneDocumentModel buildDocument() {
        ContentItem account = fromAccountField.getSelectedItem();
        return new TransferByPhoneDocumentModel(fromAccountField.getValue(), amountField.getValue(),
                account != null ? account.getCurrencyCode() : null, descriptionField.getValue(), phoneField.getValue());
    }

    private boolean isFormValid() {
        boolean valid = true;
        // Checks every direct child without stopping at the first failure, so isValid runs on each
        // control. Controls nested deeper are not visited.
        for (int i = 0; i < mainContainer.getChildCount(); i++) {
            View v = mainContainer.getChildAt(i);
            if (v instanceof FormControl && !((FormControl) v).isValid()) {
                valid = false;
            }
        }
        return valid;
    }

    /**
     * In the confirm stage the fields are locked and the commission and Confirm are shown.
     */
    private void setConfirmStage(boolean confirm) {
        fromAccountField.setEnabled(!confirm);
        amountField.setEnabled(!confirm);
        descriptionField.setEnabled(!confirm);
        phoneField.setEnabled(!confirm);
        // Called with false from onCreateView, so the form starts editable with only Next visible.
        // It is set to true only when the commission request succeeds.
        commissionField.setVisibility(confirm ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(confirm ? View.GONE : View.VISIBLE);
        confirmButton.setVisibility(confirm ? View.VISIBLE : View.GONE);
    }

    private void requestCommission() {
        // Nothing is sent while any control is invalid.
        if (!isFormValid()) {
            showError(getString(R.string.form_validation_error));
            return;
        }
        commissionTask = new TransferByPhoneCommissionTask(MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity()), result -> {
            if (result.isSuccess()) {
                // On failure the form stays editable and no commission is shown.
                commissionField.setValue(new AmountFormatter().format(result.getData().getAmount()));
                setConfirmStage(true);
            } else {
                showError(result.getMessage());
            }
        });
        commissionTask.execute(buildDocument());
    }

    private void createDocument() {
        createTask = new TransferByPhoneCreateTask(MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity()), result -> {
            if (result.isSuccess()) {
                // Creation and confirmation run in sequence because the confirmation info request
                // needs the id returned here.
                createdDocumentId = result.getData().getId();
                requestConfirmation();
            } else {
                showError(result.getMessage());
            }
        });
        createTask.execute(buildDocument());
    }

    private void requestConfirmation() {
        confirmTask = new ConfirmationInfoByIdTask(MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity()), result -> {
            if (result.isSuccess()) {
                // The id is put into createdId before setInfo, so the presenter built with
                // createdId sees the new document's id.
                createdId.setIdText(createdDocumentId);
                confirmation.setInfo(result.getData());
            } else {
                showError(result.getMessage());
            }
        });
        confirmTask.execute(createdDocumentId);
    }

    @Override
    protected String getDocumentId() {
        return createdDocumentId;
    }

    @Override
    public void showTokens(List<ConfirmationInfo.Token> tokens, String tokenMessage, String codeMessage) {
        DialogFragment dialog = OtpConfirmationDialog.newInstance(tokens, tokenMessage, codeMessage);
        // Request code 0 marks the OTP dialog. Its result arrives through onOtpConfirmed, not
        // onCodeConfirmed.
        dialog.setTargetFragment(asFragment(), 0);
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void showError(String message) {
        ErrorDialog.newInstance(message).show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
    }

    @Override
    public void showNotice(String message) {
        DialogFragment dialog = ConfirmationDialog.newInstance(message, null);
        // Code 1 sends the entered code down the notify path in onCodeConfirmed.
        dialog.setTargetFragment(asFragment(), 1);
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void showWarning(String message) {
        DialogFragment dialog = ConfirmationDialog.newInstance(message, null);
        // Code 2 sends the entered code down the KSK path in onCodeConfirmed.
        dialog.setTargetFragment(asFragment(), 2);
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void showSuccess() {
        // Completion shows the base class's sent dialog.
        showSentDialog();
    }

    @Override
    public AuthContext getConfig() {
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

    /**
     * Request code 1 is the notice and 2 the KSK warning.
     */
    @Override
    public void onCodeConfirmed(int requestCode, String code) {
        // The code is stored first, so getNotifyData or getKskData returns it when the presenter
        // confirms. Any other request code is ignored.
        if (requestCode == 1) {
            notifyData = new NotifyConfirmationData(code);
            confirmation.confirmByNotify();
        } else if (requestCode == 2) {
            kskData = new KskConfirmationData(code);
            confirmation.confirmByKsk();
        }
    }

    @Override
    public void onOtpConfirmed(OtpConfirmationData data) {
        // Same order as for the codes: store the data, then confirm.
        otpData = data;
        confirmation.confirmByOtp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view, so the presenter exists whenever a dialog callback or onDestroy
        // uses it.
        confirmation = new ConfirmationPresenter(createdId, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.services_phone_transfer_fragment, container, false);
        mainContainer = (ViewGroup) view.findViewById(R.id.phone_transfer_main_container);
        fromAccountField = (FormAccountControl) view.findViewById(R.id.phone_transfer_account);
        phoneField = (FormInputControl) view.findViewById(R.id.phone_transfer_phone);
        amountField = (FormInputControl) view.findViewById(R.id.phone_transfer_amount);
        descriptionField = (FormInputControl) view.findViewById(R.id.phone_transfer_description);
        commissionField = (FormLabelControl) view.findViewById(R.id.phone_transfer_commission);
        nextButton = view.findViewById(R.id.phone_transfer_next_button);
        confirmButton = view.findViewById(R.id.phone_transfer_confirm_button);
        nextButton.setOnClickListener(v -> requestCommission());
        confirmButton.setOnClickListener(v -> createDocument());
        // Hidden until showForm, which runs only after the accounts load.
        mainContainer.setVisibility(View.GONE);
        setConfirmStage(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts once the views are bound, because loadProducts writes into
        // fromAccountField.
        refreshData();
    }

    @Override
    public void onDestroy() {
        // Each task field stays null until its step first runs, hence the null checks before
        // cancel(true).
        confirmation.cancel();
        if (productsTask != null) {
            productsTask.cancel(true);
        }
        if (commissionTask != null) {
            commissionTask.cancel(true);
        }
        if (createTask != null) {
            createTask.cancel(true);
        }
        if (confirmTask != null) {
            confirmTask.cancel(true);
        }
        super.onDestroy();
    }
}
