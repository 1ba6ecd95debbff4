/*
 * Runs the money-transfer form as the view for MoneyTransferPresenter. It binds the form controls,
 * sends spinner selections and button clicks to the presenter, and gives the presenter getters and
 * setters to read and fill the form. The lifecycle order matters: onCreate reads the template id
 * from the arguments, onCreateView binds every control into views, and onViewCreated builds the
 * presenter and calls load. setStage switches the screen between editing and confirmation. Dialog
 * results come back through onCodeConfirmed or onOtpConfirmed, which store the entered data in
 * fields before asking the presenter to continue.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.components.FormControl;
import com.zalvilix.gosbankmobile.components.form.FormAccountControl;
import com.zalvilix.gosbankmobile.components.form.FormInputControl;
import com.zalvilix.gosbankmobile.components.form.FormInputMaskedControl;
import com.zalvilix.gosbankmobile.components.form.FormLabelControl;
import com.zalvilix.gosbankmobile.components.form.SpinnerFormControl;
import com.zalvilix.gosbankmobile.components.form.TransferCountryFormControl;
import com.zalvilix.gosbankmobile.components.form.TransferPointFormControl;
import com.zalvilix.gosbankmobile.components.form.TransferRegionFormControl;
import com.zalvilix.gosbankmobile.components.form.TransferSystemFormControl;
import com.zalvilix.gosbankmobile.layoutComponents.CreateTemplateView;
import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.Products;
import com.zalvilix.gosbankmobile.model.app.KskConfirmationData;
import com.zalvilix.gosbankmobile.model.app.NotifyConfirmationData;
import com.zalvilix.gosbankmobile.model.app.OtpConfirmationData;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferCountry;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferParameters;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferPoint;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferRegion;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferSystem;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the listener for both confirmation dialog kinds, the MoneyTransferView the presenter
 * drives, and a DeviceIdSource, so one instance is the target of every dialog it opens.
 */
public class TransferMoneyFragment extends Fragment implements ConfirmationDialog.CodeConfirmationListener, OtpConfirmationDialog.OtpConfirmationListener, MoneyTransferView, DeviceIdSource {
    /**
     * Holds the control references bound in onCreateView; each is null until then, so any view
     * getter or setter called earlier throws NullPointerException.
     */
    private class Views {
        private View progressView;
        private ViewGroup fieldsView;
        private CreateTemplateView templateView;

        private FormInputControl firstNameControl;
        private FormInputControl secondNameControl;
        private FormInputControl lastNameControl;
        private FormInputControl addressControl;
        private FormInputControl residenceControl;
        private FormInputControl cityControl;
        private FormInputMaskedControl phoneControl;
        private FormInputControl documentNameControl;
        private FormInputControl documentSerialControl;
        private FormInputControl documentNumberControl;
        private FormInputControl documentDateControl;
        private FormInputControl documentOrganizationControl;
        private FormInputControl documentPlaceControl;
        private FormAccountControl accountControl;
        private TransferSystemFormControl systemControl;
        private TransferCountryFormControl countryControl;
        private TransferRegionFormControl regionControl;
        private TransferPointFormControl pointControl;
        private FormInputControl amountControl;
        private FormLabelControl commissionControl;
        private FormInputControl descriptionControl;

        private View nextButton;
        private View confirmButton;
        private View previousButton;
    }

    private Views views = new Views();
    private MoneyTransferPresenter presenter;
    private NotifyConfirmationData notifyConfirmationData;
    private KskConfirmationData kskConfirmationData;
    /**
     * Set only by onOtpConfirmed and null before the first OTP confirmation; each later
     * confirmation replaces it.
     */
    private OtpConfirmationData otpConfirmationData;
    /**
     * Read from the arguments in onCreate and handed to the presenter in onViewCreated; it is null
     * when the fragment has no arguments or the key is absent.
     */
    private String templateId;
    private String templateName;
    boolean firstGetNotifyPanel = true;

    // the first event of each spinner is skipped
    private boolean firstSystemSelect = true;
    private boolean firstCountrySelect = true;
    private boolean firstRegionSelect = true;
    private boolean firstNextClick = false;

    /**
     * The two argument keys must match the ones onCreate reads back. A null templateId is stored
     * as given and reaches the presenter as null.
     */
    public static Fragment newInstance(String templateId, String templateName) {
        Fragment result = new TransferMoneyFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_TEMPLATE_ID", templateId);
        args.putString("EXTRA_TEMPLATE_NAME", templateName);
        result.setArguments(args);
        return result;
    }

    @Override
    public String getCorrDocumentNumber() {
        return views.documentNumberControl.getValue();
    }

    @Override
    public String getCorrDocumentSerial() {
        return views.documentSerialControl.getValue();
    }


    @Override
    public String getCorrDocumentDate() {
        return views.documentDateControl.getValue();
    }

    @Override
    public String getCorrDocumentOrganization() {
        return views.documentOrganizationControl.getValue();
    }

    @Override
    public String getCorrDocumentPlace() {
        return views.documentPlaceControl.getValue();
    }

    /**
     * Returns the form to editing: setStage enables the direct FormControl children and shows only
     * Next, then the fields container is made visible and the listeners are installed. The
     * listeners call presenter, so this must only run after onViewCreated has built it.
     */
    @Override
    public void reset() {
        setStage(MoneyTransferStage.EDITION);
        views.fieldsView.setVisibility(View.VISIBLE);

        // The spinner listeners read their skip flags when an event arrives, and nothing here sets
        // them back to true. Calling reset again therefore skips no further events: each spinner's
        // first event is dropped at most once per fragment instance.
        views.systemControl.setOnSelectListener(new SpinnerFormControl.SelectListener() {
            @Override
            public void onItemChosen(String value) {
                if (!firstSystemSelect)
                    presenter.onSystemSelected();
                else
                    firstSystemSelect = false;
            }
        });

        views.countryControl.setOnSelectListener(new SpinnerFormControl.SelectListener() {
            @Override
            public void onItemChosen(String value) {
                if (!firstCountrySelect)
                    presenter.onCountrySelected();
                else
                    firstCountrySelect = false;
            }
        });

        views.regionControl.setOnSelectListener(new SpinnerFormControl.SelectListener() {
            @Override
            public void onItemChosen(String value) {
                if (!firstRegionSelect)
                    presenter.onRegionSelected();
                else
                    firstRegionSelect = false;
            }
        });

        // Every click on Next calculates the commission, since the flag starts false and is never
        // set, including after a reset.
        views.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!firstNextClick)
                    presenter.calculateCommission();
                else
                    firstNextClick = false;
            }
        });

        // Previous hands control back to the presenter's showEdition instead of calling setStage
        // directly, so any presenter-side state change goes through one path.
        views.previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showEdition();
            }
        });

        // Confirm asks the presenter to save. Which confirmation dialog follows, if any, is
        // decided there; its result returns through onCodeConfirmed or onOtpConfirmed.
        views.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.saveDocument();
            }
        });
    }


    @Override
    public void onCodeConfirmed(int requestCode, String code) {
        // Request code 1 stores the notify code and code 2 stores the KSK code before telling the
        // presenter, which reads them back through getNotifyData and getKskData. Any other request
        // code is ignored. Both fields stay null until their code is confirmed and then keep the
        // last code.
        if (requestCode == 1) {
            notifyConfirmationData = new NotifyConfirmationData(code);
            presenter.confirmByNotify();
        } else if (requestCode == 2) {
            kskConfirmationData = new KskConfirmationData(code);
            presenter.confirmByKsk();
        }
    }

    /**
     * Each control is shown for exactly one stage. With EDITION the fields are enabled and only
     * Next is visible. With CONFIRMATION the fields are disabled, Next is hidden, and the template
     * view, commission, Confirm and Previous are visible. Any other stage value disables the
     * fields and hides all five controls.
     */
    @Override
    public void setStage(MoneyTransferStage stage) {
        setFieldsEnabled(stage == MoneyTransferStage.EDITION);

        views.templateView.setVisibility(stage == MoneyTransferStage.CONFIRMATION ? View.VISIBLE : View.GONE);
        views.commissionControl.setVisibility(stage == MoneyTransferStage.CONFIRMATION ? View.VISIBLE : View.GONE);
        views.nextButton.setVisibility(stage == MoneyTransferStage.EDITION ? View.VISIBLE : View.GONE);
        views.confirmButton.setVisibility(stage == MoneyTransferStage.CONFIRMATION ? View.VISIBLE : View.GONE);
        views.previousButton.setVisibility(stage == MoneyTransferStage.CONFIRMATION ? View.VISIBLE : View.GONE);
    }

    /**
     * The host activity must implement NavigationHost; otherwise the cast throws
     * ClassCastException. The account spinner gets a fresh adapter built from the products on each
     * call, and getSourceItem later reads its selection.
     */
    @Override
    public void setProducts(Products products) {
        views.accountControl.setAdapter(((NavigationHost) getActivity()).getAdapterFactory().createAllProductsSpinner(products));
    }

    /**
     * The OTP data is kept for getOtpData before the OTP confirmation runs.
     */
    @Override
    public void onOtpConfirmed(OtpConfirmationData data) {
        otpConfirmationData = data;
        presenter.confirmByOtp();
    }

    /**
     * Maps each server flag to one control's visibility and required state. For example,
     * isShowCorrPhone true with isShowCorrPhoneRequired false leaves the phone visible but
     * optional. The six document controls all share isShowCorrDocument and
     * isShowCorrDocumentRequired, so they appear and become required together.
     */
    @Override
    public void setParameters(TransferParameters params) {
        views.regionControl.setRequired(params.isShowRegionRequired());
        views.pointControl.setRequired(params.isShowPointRequired());

        views.phoneControl.setVisibility(params.isShowCorrPhone() ? View.VISIBLE : View.GONE);
        views.phoneControl.setRequired(params.isShowCorrPhoneRequired());

        views.cityControl.setVisibility(params.isShowCorrCity() ? View.VISIBLE : View.GONE);
        views.cityControl.setRequired(params.isShowCorrCityRequired());

        views.addressControl.setVisibility(params.isShowCorrAddress() ? View.VISIBLE : View.GONE);
        views.addressControl.setRequired(params.isShowCorrAddressRequired());

        views.residenceControl.setVisibility(params.isShowCorrResidence() ? View.VISIBLE : View.GONE);
        views.residenceControl.setRequired(params.isShowCorrResidenceRequired());

        views.documentNameControl.setVisibility(params.isShowCorrDocument() ? View.VISIBLE : View.GONE);
        views.documentNameControl.setRequired(params.isShowCorrDocumentRequired());

        views.documentSerialControl.setVisibility(params.isShowCorrDocument() ? View.VISIBLE : View.GONE);
        views.documentSerialControl.setRequired(params.isShowCorrDocumentRequired());

        views.documentNumberControl.setVisibility(params.isShowCorrDocument() ? View.VISIBLE : View.GONE);
        views.documentNumberControl.setRequired(params.isShowCorrDocumentRequired());

        views.documentDateControl.setVisibility(params.isShowCorrDocument() ? View.VISIBLE : View.GONE);
        views.documentDateControl.setRequired(params.isShowCorrDocumentRequired());

        views.documentOrganizationControl.setVisibility(params.isShowCorrDocument() ? View.VISIBLE : View.GONE);
        views.documentOrganizationControl.setRequired(params.isShowCorrDocumentRequired());

        views.documentPlaceControl.setVisibility(params.isShowCorrDocument() ? View.VISIBLE : View.GONE);
        views.documentPlaceControl.setRequired(params.isShowCorrDocumentRequired());

        // Region and point get their required flags above but are hidden here whatever the params
        // say. In this class only setRegions and setPoints make them visible again, and the
        // country spinner is shown only by setCountries.
        views.regionControl.setVisibility(View.GONE);
        views.pointControl.setVisibility(View.GONE);
    }

    /**
     * Uses Double.toString, so 1500.0 appears as "1500.0"; null clears the field to an empty
     * string. getSendAmount parses the text back.
     */
    @Override
    public void setSendAmount(Double amount) {
        views.amountControl.setValue(amount != null ? amount.toString() : "");
    }

    /**
     * An empty or null id leaves the current account selection unchanged; unlike the spinner
     * setters, it is not reset.
     */
    @Override
    public void setAccountId(String accountId) {
        if (!TextUtils.isEmpty(accountId)) {
            views.accountControl.setValue(accountId);
        }
    }

    /**
     * Each call installs a new adapter. getSystem casts the selected item to TransferSystem,
     * relying on this adapter holding TransferSystem items.
     */
    @Override
    public void setSystems(List<TransferSystem> systems) {
        views.systemControl.setAdapter(new TransferSystemAdapter(getActivity(), systems));
    }

    /**
     * Unlike showNotice and showWarning, this opens an OtpConfirmationDialog, whose result arrives
     * through onOtpConfirmed. Request code 0 is not checked anywhere in this class.
     */
    @Override
    public void showTokens(List<ConfirmationInfo.Token> tokens, String codeMessage, String hint) {
        DialogFragment fragment = OtpConfirmationDialog.newInstance(tokens, codeMessage, hint);
        fragment.setTargetFragment(this, 0);
        fragment.show(getFragmentManager(), "");
    }

    /**
     * Only direct children of the fields container that are FormControl instances change state;
     * buttons and controls nested deeper inside child groups keep their enabled state.
     */
    public void setFieldsEnabled(boolean enabled) {
        for (int i = 0; i < views.fieldsView.getChildCount(); i++) {
            View v = views.fieldsView.getChildAt(i);
            if (v instanceof FormControl)
                v.setEnabled(enabled);
        }
    }

    /**
     * Returns the text of the transfer-money title string resource, so every instance gives the
     * same value. getString requires the fragment to be attached to an activity.
     */
    @Override
    public String getDeviceId() {
        return getString(R.string.fragment_title_transfer_money);
    }

    /**
     * Formats the same way as setSendAmount. getCommission parses the label back, so 250.0 shown
     * as "250.0" reads back as 250.0.
     */
    @Override
    public void setCommission(Double amount) {
        views.commissionControl.setValue(amount != null ? amount.toString() : "");
    }

    /**
     * Shows the country spinner, which setParameters never touches, and replaces its adapter.
     * getCountry casts the selection to TransferCountry.
     */
    @Override
    public void setCountries(List<TransferCountry> countries) {
        views.countryControl.setVisibility(View.VISIBLE);
        views.countryControl.setAdapter(new CountrySpinnerAdapter(getActivity(), countries));
    }

    @Override
    public void showError(String error) {
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Target request code 1 matches the notify branch of onCodeConfirmed, so a code entered in
     * this dialog is stored as notify data.
     */
    @Override
    public void showNotice(String message) {
        DialogFragment fragment = ConfirmationDialog.newInstance(message, null);
        fragment.setTargetFragment(this, 1);
        fragment.show(getFragmentManager(), "");
    }

    /**
     * Makes the region spinner visible again after setParameters hid it; getRegion casts its
     * selection to TransferRegion.
     */
    @Override
    public void setRegions(List<TransferRegion> regions) {
        views.regionControl.setVisibility(View.VISIBLE);
        views.regionControl.setAdapter(new RegionSpinnerAdapter(getActivity(), regions));
    }

    /**
     * When the save-as-template box is checked and the name fails validation, the form fields are
     * not checked at all. Otherwise every direct FormControl child is checked without stopping at
     * the first failure, so each field runs its own isValid. For example, with the template
     * unchecked and two empty required fields, both report invalid and one toast appears.
     */
    @Override
    public boolean validateForm() {
        boolean valid = true;
        if (views.templateView.isTemplateChecked() && !views.templateView.validateName())
            valid = false;
        else {
            for (int i = 0; i < views.fieldsView.getChildCount(); i++) {
                View v = views.fieldsView.getChildAt(i);
                if (v instanceof FormControl) {
                    FormControl field = (FormControl) v;
                    if (!field.isValid())
                        valid = false;
                }
            }
        }
        if (!valid)
            Toast.makeText(getActivity(), getString(R.string.form_validation_error), Toast.LENGTH_SHORT).show();
        return valid;
    }

    /**
     * Target request code 2 matches the KSK branch of onCodeConfirmed, so a code entered here is
     * stored as KSK data.
     */
    @Override
    public void showWarning(String message) {
        DialogFragment fragment = ConfirmationDialog.newInstance(message, null);
        fragment.setTargetFragment(this, 2);
        fragment.show(getFragmentManager(), "");
    }

    /**
     * Makes the point spinner visible after setParameters hid it; getPoint casts its selection to
     * TransferPoint.
     */
    @Override
    public void setPoints(List<TransferPoint> points) {
        views.pointControl.setVisibility(View.VISIBLE);
        views.pointControl.setAdapter(new PointSpinnerAdapter(getActivity(), points));
    }

    /**
     * Reads the checkbox state directly. validateForm checks the template name only when this
     * returns true.
     */
    @Override
    public boolean isSaveAsTemplate() {
        return views.templateView.isTemplateChecked();
    }

    @Override
    public String getTemplateName() {
        return views.templateView.getName();
    }

    /**
     * An empty or null value clears the spinner selection instead of keeping the old one.
     * setCountryId, setRegionId and setPointId follow the same rule.
     */
    @Override
    public void setSystemId(String systemId) {
        if (!TextUtils.isEmpty(systemId)) {
            views.systemControl.setValue(systemId);
        } else {
            views.systemControl.resetSelection();
        }
    }

    /**
     * Posts PaymentFormEvent on the default EventBus before showing the success dialog, so
     * subscribers are told even if the dialog is dismissed at once.
     */
    @Override
    public void showSuccess() {
        EventBus.getDefault().post(new PaymentFormEvent());
        SuccessDialogFragment.newInstance("Спасибо", "Платеж отправлен в обработку").show(getFragmentManager(), "");
    }

    @Override
    public void setCountryId(String countryId) {
        if (!TextUtils.isEmpty(countryId)) {
            views.countryControl.setValue(countryId);
        } else {
            views.countryControl.resetSelection();
        }
    }

    @Override
    public AuthContext getConfig() {
        // Only the first call gets an inline config whose showProgress does nothing and whose
        // hideProgress hides the fragment's own progress view. The flag flips on that call, so
        // every later call gets a new ActivityProgressIndicator. reset() does not restore the flag, so the
        // inline panel is used once per fragment instance.
        if (firstGetNotifyPanel) {
            firstGetNotifyPanel = !firstGetNotifyPanel;
            return new AuthContext() {
                @Override
                public void showProgress() {
                }

                @Override
                public void hideProgress() {
                    views.progressView.setVisibility(View.GONE);

                }
            };
        } else {
            return new ActivityProgressIndicator(getActivity());
        }
    }

    /**
     * Uses the same empty-clears rule as setSystemId: a null or empty id resets the region
     * selection.
     */
    @Override
    public void setRegionId(String regionId) {
        if (!TextUtils.isEmpty(regionId)) {
            views.regionControl.setValue(regionId);
        } else {
            views.regionControl.resetSelection();
        }
    }

    @Override
    public void setPointId(String pointId) {
        if (!TextUtils.isEmpty(pointId)) {
            views.pointControl.setValue(pointId);
        } else {
            views.pointControl.resetSelection();
        }
    }

    /**
     * Stays null until a code from the request-code-1 dialog is confirmed.
     */
    @Override
    public NotifyConfirmationData getNotifyData() {
        return notifyConfirmationData;
    }

    @Override
    public void setDescription(String description) {
        views.descriptionControl.setValue(description);
    }

    /**
     * Stays null until a code from the request-code-2 dialog is confirmed.
     */
    @Override
    public KskConfirmationData getKskData() {
        return kskConfirmationData;
    }

    @Override
    public void setCorrFirstName(String corrFirstName) {
        views.firstNameControl.setValue(corrFirstName);
    }

    @Override
    public OtpConfirmationData getOtpData() {
        return otpConfirmationData;
    }

    @Override
    public void setCorrSecondName(String corrSecondName) {
        views.secondNameControl.setValue(corrSecondName);
    }

    /**
     * Returns whatever the account spinner has selected from the adapter built in setProducts.
     */
    @Override
    public ContentItem getSourceItem() {
        return views.accountControl.getSelectedItem();
    }

    @Override
    public void setCorrLastName(String corrLastName) {
        views.lastNameControl.setValue(corrLastName);
    }

    /**
     * The cast fails with ClassCastException if the spinner's adapter holds anything other than
     * TransferSystem items; only setSystems installs one here.
     */
    @Override
    public TransferSystem getSystem() {
        return (TransferSystem) views.systemControl.getSelectedItem();
    }

    /**
     * Any exception from the masked control's setValue is swallowed, so a phone value the mask
     * rejects makes this call return normally without reporting anything.
     */
    @Override
    public void setCorrPhone(String corrPhone) {
        try {
            views.phoneControl.setValue(corrPhone);
        } catch (Exception err) {

        }
    }

    @Override
    public TransferCountry getCountry() {
        return (TransferCountry) views.countryControl.getSelectedItem();
    }

    @Override
    public TransferRegion getRegion() {
        return (TransferRegion) views.regionControl.getSelectedItem();
    }

    @Override
    public TransferPoint getPoint() {
        return (TransferPoint) views.pointControl.getSelectedItem();
    }

    /**
     * A fragment created without newInstance has no arguments; the guard leaves templateId and
     * templateName null in that case.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            templateId = getArguments().getString("EXTRA_TEMPLATE_ID");
            templateName = getArguments().getString("EXTRA_TEMPLATE_NAME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.money_transfer_fragment, container, false);
        views.progressView = view.findViewById(R.id.money_transfer_fragment_progress_view);
        views.accountControl = (FormAccountControl) view.findViewById(R.id.money_transfer_fragment_account);
        views.firstNameControl = (FormInputControl) view.findViewById(R.id.money_transfer_fragment_corr_first_name);
        views.secondNameControl = (FormInputControl) view.findViewById(R.id.money_transfer_fragment_corr_second_name);
        views.lastNameControl = (FormInputControl) view.findViewById(R.id.money_transfer_fragment_corr_last_name);
        views.addressControl = (FormInputControl) view.findViewById(R.id.money_transfer_fragment_corr_address);
        views.cityControl = (FormInputControl) view.findViewById(R.id.money_transfer_fragment_corr_city);
        views.residenceControl = (FormInputControl) view.findViewById(R.id.money_transfer_fragment_corr_residence);
        views.phoneControl = (FormInputMaskedControl) view.findViewById(R.id.money_transfer_fragment_corr_phone);
        // Pairs the mask character 9 with the digit pattern [0-9], so each 9 in the mask below is
        // a position that takes one digit.
        HashMap<String, String> listCharsCorr = new HashMap<>();
        listCharsCorr.put("9", "[0-9]");
        views.phoneControl.setMask("+7(999)999 99 99", listCharsCorr, true);
        views.documentNameControl = (FormInputControl) view.findViewById(R.id.money_transfer_fragment_corr_document_name);
        views.documentSerialControl = (FormInputControl) view.findViewById(R.id.money_transfer_fragment_corr_document_serial);
        views.documentNumberControl = (FormInputControl) view.findViewById(R.id.money_transfer_fragment_corr_document_number);
        views.documentDateControl = (FormInputControl) view.findViewById(R.id.money_transfer_fragment_corr_document_date);
        views.documentOrganizationControl = (FormInputControl) view.findViewById(R.id.money_transfer_fragment_corr_document_organization);
        views.documentPlaceControl = (FormInputControl) view.findViewById(R.id.money_transfer_fragment_corr_document_place);
        views.systemControl = (TransferSystemFormControl) view.findViewById(R.id.money_transfer_fragment_system);
        views.countryControl = (TransferCountryFormControl) view.findViewById(R.id.money_transfer_fragment_country);
        views.regionControl = (TransferRegionFormControl) view.findViewById(R.id.money_transfer_fragment_region);
        views.pointControl = (TransferPointFormControl) view.findViewById(R.id.money_transfer_fragment_point);
        views.amountControl = (FormInputControl) view.findViewById(R.id.money_transfer_fragment_amount);
        views.commissionControl = (FormLabelControl) view.findViewById(R.id.money_transfer_fragment_comission_amount);
        views.descriptionControl = (FormInputControl) view.findViewById(R.id.money_transfer_fragment_description);
        views.nextButton = view.findViewById(R.id.money_transfer_fragment_next_button);
        views.confirmButton = view.findViewById(R.id.money_transfer_fragment_confirm_button);
        views.previousButton = view.findViewById(R.id.money_transfer_fragment_previous_button);
        views.templateView = (CreateTemplateView) view.findViewById(R.id.money_transfer_fragment_template);
        views.fieldsView = (ViewGroup) view.findViewById(R.id.money_transfer_fragment_fields_view);

        return view;
    }

    /**
     * Cancels the presenter's tasks once the fragment is being destroyed. presenter is only
     * assigned in onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.cancelTasks();
    }

    /**
     * The presenter is built only after the views are bound in onCreateView, because load may call
     * setters straight away. A recreated view gets a new presenter and a fresh load.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new MoneyTransferPresenter(this, templateId);
        presenter.load();
    }

    /**
     * Returns null when the amount can't be parsed. Empty text makes parseDouble throw
     * NumberFormatException and a null value throws NullPointerException, and both are caught.
     * "12.5" returns 12.5.
     */
    @Override
    public Double getSendAmount() {
        try {
            return Double.parseDouble(views.amountControl.getValue());
        } catch (Exception err) {
            return null;
        }
    }

    @Override
    public void setCorrDocumentNumber(String corrDocumentNumber) {
        views.documentNumberControl.setValue(corrDocumentNumber);
    }

    @Override
    public String getDescription() {
        return views.descriptionControl.getValue();
    }

    @Override
    public void setCorrDocumentName(String corrDocumentName) {
        views.documentNameControl.setValue(corrDocumentName);
    }

    /**
     * Unlike getSendAmount, a missing or unparsable commission returns 0 instead of null, so
     * callers can't tell an empty label from a zero commission.
     */
    @Override
    public double getCommission() {
        try {
            return Double.parseDouble(views.commissionControl.getValue());
        } catch (Exception err) {
            return 0;
        }

    }

    @Override
    public String getCorrFirstName() {
        return views.firstNameControl.getValue();
    }

    @Override
    public void setCorrDocumentSerial(String corrDocumentSerial) {
        views.documentSerialControl.setValue(corrDocumentSerial);
    }

    @Override
    public String getCorrSecondName() {
        return views.secondNameControl.getValue();
    }

    @Override
    public void setCorrDocumentDate(String corrDocumentDate) {
        views.documentDateControl.setValue(corrDocumentDate);
    }

    @Override
    public String getCorrLastName() {
        return views.lastNameControl.getValue();
    }

    @Override
    public void setCorrDocumentOrganization(String corrDocumentOrganization) {
        views.documentOrganizationControl.setValue(corrDocumentOrganization);
    }

    @Override
    public String getCorrPhone() {
        return views.phoneControl.getValue();
    }

    @Override
    public void setCorrDocumentPlace(String corrDocumentPlace) {
        views.documentPlaceControl.setValue(corrDocumentPlace);
    }

    /**
     * The corr getters return raw control values with no trimming or null handling in this class,
     * and they read controls even when setParameters has hidden them.
     */
    @Override
    public String getCorrCity() {
        return views.cityControl.getValue();
    }

    @Override
    public void setCorrCity(String corrCity) {
        views.cityControl.setValue(corrCity);
    }

    @Override
    public String getCorrAddress() {
        return views.addressControl.getValue();
    }

    @Override
    public void setCorrAddress(String corrAddress) {
        views.addressControl.setValue(corrAddress);
    }

    @Override
    public String getCorrResidence() {
        return views.residenceControl.getValue();
    }

    @Override
    public void setCorrResidence(String corrResidence) {
        views.residenceControl.setValue(corrResidence);
    }

    @Override
    public String getCorrDocumentName() {
        return views.documentNameControl.getValue();
    }
}
