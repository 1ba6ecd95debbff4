/*
 * Builds ruble transfer forms filled from a document fetched by id. The three factories differ
 * only in their arguments and all go through create, and onCreate copies those arguments into
 * fields before the view exists. When the base class calls onDataLoaded, the document is fetched
 * and fillForm copies it into the controls, sets the direction and loads the type and account
 * lists that depend on it. onProductsReady later selects the saved debit account. In read-only
 * mode showProgress hides the transfer controls and shows the document's number and date.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.asynctask.DocumentFetchTask;
import com.zalvilix.gosbankmobile.model.LastDocumentModel;
import com.zalvilix.gosbankmobile.model.transferrur.CorrDirection;
import com.zalvilix.gosbankmobile.model.transferrur.CorrType;
import com.zalvilix.gosbankmobile.model.transferrur.DocumentModel;

/**
 * Ruble transfer form filled from a saved document: a template, a copy of a sent document, or a
 * sent document shown read-only with its number and date.
 */
public class TransferRurTemplateFragment extends BaseTransferFragment {
    protected static final String ExtraTemplate = "EXTRA_TEMPLATE";
    protected static final String ExtraTemplateName = "EXTRA_TEMPLATE_NAME";

    /**
     * Debit account of the loaded document, selected once the products are shown.
     */
    protected String accountId;
    private String templateId;
    private String templateName;
    private DocumentFetchTask documentTask;

    /**
     * A new transfer copied from the document with this id.
     */
    public static Fragment newInstance(String documentId, CorrDirection direction) {
        // The direction is stored by its ordinal.
        BundleBuilder arguments = new BundleBuilder().putString(ExtraTemplate, documentId);
        // Without a direction the form takes the one of the loaded document, if it has one.
        return create(direction == null ? arguments : arguments.putInt("EXTRA_CORR_DIRECTION", direction.ordinal()));
    }

    public static Fragment newInstanceFromName(String templateId, String templateName) {
        return create(new BundleBuilder()
                .putString(ExtraTemplate, templateId)
                .putString(ExtraTemplateName, templateName));
    }

    /**
     * The sent document, shown read-only; the copy action opens it as a new transfer.
     */
    public static Fragment newInstanceForEdit(String documentId, CorrDirection direction, LastDocumentModel lastDocument) {
        // The direction must not be null here, because its ordinal is read unconditionally. The
        // last document passed here is what showProgress reads in read-only mode.
        return create(new BundleBuilder()
                .putString(ExtraTemplate, documentId)
                .putInt("EXTRA_CORR_DIRECTION", direction.ordinal())
                .putBoolean(READ_ONLY_EXTRA_KEY, true)
                .putSerializable(LAST_DOCUMENT_EXTRA_KEY, lastDocument));
    }

    private static Fragment create(BundleBuilder arguments) {
        Fragment fragment = new TransferRurTemplateFragment();
        // Every form made here is flagged as a template, whichever factory built it.
        fragment.setArguments(arguments.putBoolean("EXTRA_IS_TEMPLATE", true).getBundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readOnly must be known before the view is created.
        Bundle arguments = getArguments();
        if (arguments != null) {
            templateId = arguments.getString(ExtraTemplate);
            templateName = arguments.getString(ExtraTemplateName);
            readOnly = arguments.getBoolean(READ_ONLY_EXTRA_KEY);
            lastDocument = (LastDocumentModel) arguments.getSerializable(LAST_DOCUMENT_EXTRA_KEY);
            // hasLastDocument records whether a document came with the arguments. Without
            // arguments the fields keep their defaults.
            hasLastDocument = lastDocument != null;
        }
    }

    @Override
    protected void onDataLoaded() {
        // A fetch still running from an earlier call is cancelled, so only the newest result fills
        // the form.
        if (documentTask != null) {
            documentTask.cancel(true);
        }
        documentTask = new DocumentFetchTask(app.createDefaultRequest(), new ActivityProgressIndicator(getActivity()), result -> {
            if (result.isSuccess()) {
                fillForm(result.getData());
            } else {
                showError(result.getMessage());
            }
        });
        documentTask.execute(templateId);
    }

    /**
     * Puts the document into the form, then loads the debit products for its direction.
     */
    protected void fillForm(DocumentModel dm) {
        if (!TextUtils.isEmpty(dm.getCorrDirection())) {
            // The direction arrives as a numeric string, and a non-numeric value makes parseInt
            // throw. An empty value keeps the current direction.
            corrDirection = CorrDirection.Companion.byCode(Integer.parseInt(dm.getCorrDirection()));
        }
        // Kept until onProductsReady, because the account control can select it only once the
        // products are shown.
        accountId = dm.getAccId();
        amountControl.setValue(dm.getAmount());
        descriptionControl.setValue(dm.getDescription());
        if (!TextUtils.isEmpty(dm.getCorrAccNumber())) {
            accountNumberControl.setValue(dm.getCorrAccNumber());
        }
        // Only a 16-character card number is used. For example, 1234567812345678 shows as
        // 1234XXXXXXXX5678 in the masked control: the first and last four characters with eight X
        // between them.
        if (!TextUtils.isEmpty(dm.getCorrCardNumber()) && dm.getCorrCardNumber().length() == 16) {
            cardNumberControl.setValue(dm.getCorrCardNumber());
            maskedCardNumberControl.setValue(dm.getCorrCardNumber().substring(0, 4) + "XXXXXXXX" + dm.getCorrCardNumber().substring(12, 16));
        }
        if (!TextUtils.isEmpty(dm.getCorrBankBik())) {
            bikControl.setValue(dm.getCorrBankBik());
        }
        if (!TextUtils.isEmpty(dm.getCorrFirstname())) {
            // The first name also goes to setPendingFirstName before the control is set.
            setPendingFirstName(dm.getCorrFirstname());
            firstNameControl.setValue(dm.getCorrFirstname());
        }
        secondNameControl.setValue(dm.getCorrSecondname());
        lastNameControl.setValue(dm.getCorrLastname());
        fullNameControl.setValue(dm.getCorrFullname());
        corrInnControl.setValue(dm.getCorrInn());
        corrKppControl.setValue(dm.getCorrKpp());
        innControl.setValue(dm.getInn());
        eipControl.setValue(dm.getCis());
        payStatusControl.setValue(dm.getStat());
        kbkControl.setValue(dm.getKbk());
        oktmoControl.setValue(dm.getOkato());
        payGroundControl.setValue(dm.getGround());
        // Tax fields 1 to 3 fill the period value, the month and the year. Field 1 also fills the
        // customs control.
        taxPeriodsControl.setValue(dm.getTax1());
        taxPeriodsControl.setMonth(dm.getTax2());
        taxPeriodsControl.setYear(dm.getTax3());
        customHouseControl.setValue(dm.getTax1());
        documentNumberControl.setValue(dm.getTaxdocnum());
        documentDateControl.setValue(dm.getTaxdocdate());
        identityDocTypeControl.setValue(dm.getGisGmpDoccode());
        gisgmpDocNumberControl.setValue(dm.getGisGmpDocnum());
        if (corrDirection == CorrDirection.BankAccount && dm.getCorrBranchId() != null) {
            // The branch id is set as a string, and only for the bank-account direction.
            bankOfficesControl.setValue("" + dm.getCorrBranchId());
        }
        // The type list depends on the direction just read.
        loadCorrTypes();
        // The type is resolved by its code after the types are loaded, so the position search sees
        // the new list.
        corrTypeSpinner.setSelection(findCorrTypePosition(CorrType.Companion.byCode(dm.getCorrType())));
        loadCorrAccounts();
    }

    /**
     * Position of the type in the type spinner, or the first one when it is not listed.
     */
    protected int findCorrTypePosition(CorrType corrType) {
        for (int i = 0; i < corrTypeSpinner.getCount(); i++) {
            // Compares by reference. A type not in the spinner, or null, falls back to position 0.
            if (corrTypeSpinner.getItemAtPosition(i) == corrType) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onProductsReady() {
        // An empty id leaves the account control's current selection.
        if (!TextUtils.isEmpty(accountId)) {
            accountControl.setValue(accountId);
        }
        loadBranchSetting();
    }

    @Override
    protected void showProgress() {
        updateAccountVisibility();
        updateFieldVisibility();
        toggleBankOfficeMode();
        showMainContainer();
        // readOnly is set only by newInstanceForEdit, which also passes the last document read
        // below.
        if (readOnly) {
            hideTransferControls();
            // The date label appears only when the document has a date, while the number label is
            // always shown.
            if (lastDocument.getDocDate() != null) {
                docDateLabel.setValue(new DateFormatter().format(lastDocument.getDocDate()));
                docDateLabel.setVisibility(View.VISIBLE);
            }
            docNumberLabel.setValue(lastDocument.getDocNumber());
            docNumberLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getDeviceId() {
        // Returns templateName when it is non-empty, otherwise the default transfer title.
        return !TextUtils.isEmpty(templateName) ? templateName : getString(R.string.fragment_title_transfer_default);
    }

    @Override
    public void onDestroy() {
        // Cancels a document fetch that may still be pending, after the base class's cleanup.
        super.onDestroy();
        if (documentTask != null) {
            documentTask.cancel(true);
        }
    }
}
