/*
 * Shows one deposit offer and takes the user through opening it. Once the view exists, it loads
 * document settings for the open-account path. On success it fills the labels from the offer and
 * shows or hides the agree-rules checkbox from those settings, and only then wires the confirm and
 * cancel buttons. Confirm requests a new document id and then the confirmation info for it, which
 * goes to a ConfirmationPresenter built with this fragment as its view; the confirmation dialogs
 * report back through the listener methods, which store the entered data and ask the presenter to
 * confirm. Running tasks and the presenter are cancelled in onDestroy.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.LocationSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.components.form.FormAgreeRulesControl;
import com.zalvilix.gosbankmobile.components.form.FormLabelControl;
import com.zalvilix.gosbankmobile.model.AccountOffer;
import com.zalvilix.gosbankmobile.model.DocumentSetting;
import com.zalvilix.gosbankmobile.model.app.KskConfirmationData;
import com.zalvilix.gosbankmobile.model.app.NotifyConfirmationData;
import com.zalvilix.gosbankmobile.model.app.OtpConfirmationData;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

import java.util.List;

public class AccountOpeningFragment extends Fragment
        implements ConfirmationDialog.CodeConfirmationListener, OtpConfirmationDialog.OtpConfirmationListener,
        ConfirmationView, SuccessDialogFragment.SuccessDialogListener, ConfirmWarningDialog.WarningDialogListener,
        DeviceIdSource {
    /**
     * This and the next two task fields are kept so onDestroy can cancel whichever one is still
     * running.
     */
    private DocumentSettingsTask documentSettingsTask;
    private IdDocumentTask idDocumentTask;
    private ConfirmationInfoTask confirmationInfoTask;
    /**
     * Id of the document returned by the open-account request. It is set before
     * loadConfirmationInfo runs and is sent by it, and it is also given to confirmationState as
     * its id text once the confirmation info arrives.
     */
    private String documentId;

    /**
     * Read from the arguments in onCreate; every label and request on this screen depends on it,
     * so the fragment must be created through newInstance.
     */
    private AccountOffer accountOffer;
    private FormLabelControl captionControl;
    private FormLabelControl currencyControl;
    private FormLabelControl lengthControl;
    protected FormLabelControl rateControl;
    private FormLabelControl descriptionControl;
    private FormAgreeRulesControl agreeRulesControl;
    private View confirmButton;
    private View cancelButton;

    private ConfirmationPresenter confirmationPresenter;
    /**
     * Shared with confirmationPresenter, which is built over it; onContinue sets its flag and the
     * confirmation info callback sets its id text.
     */
    private ConfirmationPresenter.TextIdSource confirmationState;

    /**
     * Codes entered in the confirmation dialogs, exposed through getKskData, getOtpData and
     * getNotifyData; each is stored before the matching confirmBy call, so the getter already
     * returns it during that call.
     */
    private KskConfirmationData kskData;
    private OtpConfirmationData otpData;
    private NotifyConfirmationData notifyData;

    /**
     * Stores the offer under EXTRA_ACCOUNT_OFFER, the same key onCreate reads back.
     */
    public static Fragment newInstance(AccountOffer accountOffer) {
        Fragment fragment = new AccountOpeningFragment();

        BundleBuilder bundleBuilder = new BundleBuilder();
        bundleBuilder.putSerializable("EXTRA_ACCOUNT_OFFER", accountOffer);
        fragment.setArguments(bundleBuilder.getBundle());

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment was not created with arguments, getArguments returns null and this line
        // throws.
        accountOffer = (AccountOffer) getArguments().getSerializable("EXTRA_ACCOUNT_OFFER");
        confirmationState = new ConfirmationPresenter.TextIdSource();
        confirmationPresenter = new ConfirmationPresenter(confirmationState, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up the controls here; values and click handlers are set later in
        // bindOfferDetails, so the buttons do nothing until the document settings have loaded
        // successfully.
        View layout = inflater.inflate(R.layout.account_offer_open_fragment, container, false);
        captionControl = (FormLabelControl) layout.findViewById(R.id.account_open_fragment_caption_view);
        currencyControl = (FormLabelControl) layout.findViewById(R.id.account_open_fragment_currency_view);
        lengthControl = (FormLabelControl) layout.findViewById(R.id.account_open_fragment_length_view);
        rateControl = (FormLabelControl) layout.findViewById(R.id.account_open_fragment_rate_view);
        descriptionControl = (FormLabelControl) layout.findViewById(R.id.account_open_fragment_description_view);

        agreeRulesControl = (FormAgreeRulesControl) layout.findViewById(R.id.account_offer_open_fragment_agree_rules_view);
        confirmButton = layout.findViewById(R.id.account_open_fragment_confirm_view);
        cancelButton = layout.findViewById(R.id.account_open_fragment_cancel_view);

        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each task is cancelled only while its status is RUNNING; a task never created (null),
        // still pending or already finished is left as it is.
        if (documentSettingsTask != null && documentSettingsTask.getStatus() == AsyncTask.Status.RUNNING)
            documentSettingsTask.cancel(true);
        if (idDocumentTask != null && idDocumentTask.getStatus() == AsyncTask.Status.RUNNING)
            idDocumentTask.cancel(true);
        if (confirmationInfoTask != null && confirmationInfoTask.getStatus() == AsyncTask.Status.RUNNING)
            confirmationInfoTask.cancel(true);
        // The presenter is cancelled whatever state the tasks are in.
        confirmationPresenter.cancel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The load starts only after the view exists, because its success path writes into the
        // controls found in onCreateView.
        loadDocumentSettings();
    }

    /**
     * On success it binds the offer details; on failure it shows the server message in an error
     * dialog and leaves the buttons unwired. The offer id passed to execute is not read by
     * DocumentSettingsTask, which asks for the fixed OPEN_ACCOUNT path.
     */
    private void loadDocumentSettings() {
        documentSettingsTask = new DocumentSettingsTask(
                MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity()),
                new ResultCallback<List<DocumentSetting>>() {
                    @Override
                    public void onResult(ApiResult<List<DocumentSetting>> apiResult) {
                        // Only the isSuccess() branch reads getData().
                        if (apiResult.isSuccess())
                            bindOfferDetails(apiResult.getData());
                        else
                            ErrorDialog.newInstance(apiResult.getMessage())
                                    .show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
                    }
                }
        );
        documentSettingsTask.execute(accountOffer.getId());
    }

    /**
     * Asks the server to create the open-account document. On success it stores the returned id
     * and immediately requests confirmation info, so loadConfirmationInfo always runs with the id
     * that was just received.
     */
    private void fetchIdDocument() {
        idDocumentTask = new IdDocumentTask(
                MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity()),
                result -> {
                    if (result.isSuccess()) {
                        documentId = result.getData().getId();
                        loadConfirmationInfo();
                    } else {
                        ErrorDialog.newInstance(result.getMessage())
                                .show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
                    }
                }
        );

        // The rules answer is sent only when the checkbox is shown. For example,
        // AGREE_RULES/ENABLED false makes the control GONE, and null is then sent instead of
        // false.
        Boolean agreeRulesResult = (agreeRulesControl.getVisibility() == View.VISIBLE) ?
                agreeRulesControl.getBooleanValue() : null;

        idDocumentTask.execute(accountOffer.getId(), agreeRulesResult);
    }

    @Override
    public void showTokens(List<ConfirmationInfo.Token> tokens, String annotation, String instruction) {
        // The dialog gets this fragment as its target, and this fragment implements
        // OtpConfirmationDialog.OtpConfirmationListener.
        final DialogFragment dialog = OtpConfirmationDialog.newInstance(tokens, annotation, instruction);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public AuthContext getConfig() {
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

    @Override
    public void onFix() {

    }

    /**
     * WarningDialogListener callback: it sets the state flag and repeats the confirmation info
     * request for the same documentId, this time with the flag set.
     */
    @Override
    public void onContinue() {
        this.confirmationState.setFlag(true);
        loadConfirmationInfo();
    }

    @Override
    public void onClose() {
        ((LocationSource) getActivity()).closeScreen();
        ((LocationSource) getActivity()).closeScreen();
    }

    /**
     * On success, documentId becomes the state's id text and the info goes to the presenter. A
     * warning result opens ConfirmWarningDialog, whose continue path comes back here through
     * onContinue; any other failure shows an error dialog.
     */
    private void loadConfirmationInfo() {
        confirmationInfoTask = new ConfirmationInfoTask(
                MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity()),
                new ResultCallback<ConfirmationInfo>() {
                    @Override
                    public void onResult(ApiResult<ConfirmationInfo> apiResult) {
                        if (apiResult.isSuccess()) {
                            confirmationState.setIdText(documentId);
                            confirmationPresenter.setInfo(apiResult.getData());
                        } else {
                            if (apiResult.isWarning()) {
                                showWarningDialog(apiResult.getMessage());
                            } else {
                                showError(apiResult.getMessage());
                            }
                        }
                    }
                }
        );
        confirmationInfoTask.execute(documentId);
    }

    /**
     * The type values match the request codes passed to setTargetFragment: 1 from showNotice leads
     * to notify confirmation and 2 from showWarning to KSK confirmation; any other value is
     * ignored.
     */
    @Override
    public void onCodeConfirmed(int confirmationType, String code) {
        if (confirmationType == 1) {
            notifyData = new NotifyConfirmationData(code);
            confirmationPresenter.confirmByNotify();
        } else if (confirmationType == 2) {
            kskData = new KskConfirmationData(code);
            confirmationPresenter.confirmByKsk();
        }
    }

    @Override
    public void onOtpConfirmed(OtpConfirmationData data) {
        // The data is stored first, so getOtpData already returns it when confirmByOtp runs.
        otpData = data;
        confirmationPresenter.confirmByOtp();
    }

    @Override
    public void showError(String message) {
        ErrorDialog.newInstance(message)
                .show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
    }

    /**
     * The dialog gets this fragment as its target, and this fragment implements
     * ConfirmWarningDialog.WarningDialogListener (onContinue, onFix).
     */
    public void showWarningDialog(String message) {

        final DialogFragment dialog = ConfirmWarningDialog.newInstance(message);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "WarningDialog");
    }

    @Override
    public void showNotice(String notice) {
        final DialogFragment dialog = ConfirmationDialog.newInstance(notice, null);
        dialog.setTargetFragment(this, 1);
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void showWarning(String error) {
        final DialogFragment dialog = ConfirmationDialog.newInstance(error, null);
        dialog.setTargetFragment(this, 2);
        dialog.show(getFragmentManager(), "");
    }

    /**
     * The dialog gets this fragment as its target, and this fragment implements
     * SuccessDialogFragment.SuccessDialogListener.
     */
    @Override
    public void showSuccess() {
        String text = "Заявление на открытие счета создано";
        String caption = "Закрыть";
        DialogFragment dialog = SuccessDialogFragment.newInstance("Открытие вклада", text, caption);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "SUCCESS_DIALOG");
    }

    /**
     * Fills each label with a caption string and a value taken from the offer, then applies the
     * document settings to the rules checkbox. The buttons are wired at the end, so confirm
     * becomes active only after a successful settings load.
     */
    protected void bindOfferDetails(List<DocumentSetting> docSettings) {
        // Название продукта
        captionControl.setCaption(getString(R.string.account_offer_name));
        captionControl.setValue(accountOffer.getCaption());

        //Валюта вклада
        currencyControl.setCaption(getString(R.string.account_offer_currency));
        currencyControl.setValue(CurrencyUtils.getCurrencyName(accountOffer.getCurrIsoCode()));

        // длительность вклада
        String accountLength = (accountOffer.getValidDay() == 0) ?
                MyApplication.getInstance().getResources().getString(R.string.indefinitely) :
                String.format("%d дней", accountOffer.getValidDay());

        // accountLength is the indefinitely string when validDay is 0; otherwise, for example, 90
        // becomes "90 дней".
        lengthControl.setCaption(getString(R.string.account_offer_length));
        lengthControl.setValue(accountLength);

        // ставка вклада
        rateControl.setCaption(getString(R.string.account_offer_rate));
        // The doubled %% in the format produces one literal percent sign, so a rate of 5.5 becomes
        // "5.5%" before HTML formatting.
        rateControl.setValue(HtmlTextFormatter.format(String.format("%s%%", Double.toString(accountOffer.getPercentValue()))));

        // Описание продукта
        String offerDescription = getString(R.string.open_account_no_description);
        // A null or empty description keeps the no-description string.
        if (!TextUtils.isEmpty(accountOffer.getDescription())) {
            offerDescription = HtmlTextFormatter.format(accountOffer.getDescription());
        }

        descriptionControl.setCaption(getString(R.string.account_offer_description));
        descriptionControl.setValue(offerDescription);

        //Чекбокс о правилах
        for (DocumentSetting ds : docSettings) {
            // Settings are matched by exact name: ENABLED sets the visibility and TEXT sets the
            // caption. If a name repeats, the last entry wins; if ENABLED is absent, the control
            // keeps the visibility from the layout.
            if (ds.getName().equals("AGREE_RULES/ENABLED"))
                agreeRulesControl.setVisibility((ds.getBooleanValue()) ? View.VISIBLE : View.GONE);

            if (ds.getName().equals("AGREE_RULES/TEXT"))
                agreeRulesControl.setCaption(ds.getStringValue());
        }

        // The default caption is used when no TEXT setting left a non-empty caption.
        if (TextUtils.isEmpty(agreeRulesControl.getCaption())) {
            agreeRulesControl.setCaption(getString(R.string.form_agree_rules));
        }

        // кнопка подтверждения
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new open-account request.
                fetchIdDocument();
            }
        });

        // кнопка отмены
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.removeFragment(AccountOpeningFragment.this);
            }
        });
    }

    @Override
    public String getDeviceId() {
        return getString(R.string.fragment_title_account_opening);
    }
}
