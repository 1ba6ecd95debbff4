/*
 * Transfer form filled in from a saved template. newInstance passes the template text, its name
 * and a template flag. fillForm copies a DocumentModel into the controls: it sets corrDirection
 * first, rebuilds the payee type spinner for that direction, selects the saved type, sets which
 * name fields are editable and then loads payee accounts. fillCorrAccount applies a looked-up
 * payee. updateFieldVisibility hides every optional field and shows those for the selected type.
 * The amount-with-commission label is found in onCreateView, filled by showCommission and shown
 * only in confirm mode.
 */
package unnamed;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.components.form.FormLabelControl;
import com.zalvilix.gosbankmobile.model.Commission;
import com.zalvilix.gosbankmobile.model.transferrur.CorrAccount;
import com.zalvilix.gosbankmobile.model.transferrur.CorrDirection;
import com.zalvilix.gosbankmobile.model.transferrur.CorrType;
import com.zalvilix.gosbankmobile.model.transferrur.DocumentModel;

import java.util.ArrayList;
import java.util.List;

public class TemplateTransferFragment extends TransferRurTemplateFragment {

    /**
     * Label for amount plus commission; set in onCreateView and visible only while confirming.
     */
    private FormLabelControl amountWithCommissionView;

    /**
     * ExtraTemplate and ExtraTemplateName are keys inherited from the parent; the boolean marks
     * this form as a template.
     */
    public static Fragment newInstance(String template, String templateName) {
        Fragment fragment = new TemplateTransferFragment();

        Bundle args = new Bundle();
        args.putString(ExtraTemplate, template);
        args.putString(ExtraTemplateName, templateName);
        args.putBoolean("EXTRA_IS_TEMPLATE", true);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void showCommission(Commission commission) {
        super.showCommission(commission);
        // The amount text is parsed as a double, so blank or non-numeric text throws. Example:
        // "1000.50" with a commission of 15 gives 1015.5, which AmountFormatter then formats.
        Double amount = Double.parseDouble(this.amountControl.getValue());
        String result = new AmountFormatter().format(amount + commission.getAmount());
        amountWithCommissionView.setValue(result);
    }

    @Override
    protected void fillCorrAccount(CorrAccount data) {
        // The selected payee type decides which fields take the looked-up data; the editable flags
        // below apply for any type.
        CorrType type = (CorrType) corrTypeSpinner.getSelectedItem();
        // The BIK is overwritten only for transfers to another bank.
        if (corrDirection == CorrDirection.OtherBank) {
            bikControl.setValue(data.getCorrBankBik());
        }
        if (type == CorrType.Individual) {
            secondNameControl.setValue(data.getCorrSecondname());
            lastNameControl.setValue(data.getCorrLastname());
            firstNameControl.setValue(data.getCorrFirstname());
            corrInnControl.setValue(data.getCorrInn());
        } else if (type == CorrType.Corporate) {
            corrInnControl.setValue(data.getCorrInn());
			fullNameControl.setValue(data.getCorrFullname());
        }
        // Each name part stays editable only when the lookup gave no value for it. For example, an
        // empty first name leaves that field open for the user to type.
        if (TextUtils.isEmpty(data.getCorrFirstname())) {
            firstNameControl.setEnabled(true);
        } else {
            firstNameControl.setEnabled(false);
        }
        if (TextUtils.isEmpty(data.getCorrSecondname())) {
            secondNameControl.setEnabled(true);
        } else {
            secondNameControl.setEnabled(false);
        }
        if (TextUtils.isEmpty(data.getCorrLastname())) {
            lastNameControl.setEnabled(true);
        } else {
            lastNameControl.setEnabled(false);
        }
    }

    @Override
    protected void fillForm(DocumentModel dm) {
        // Must come first: loadCorrTypes and the enable logic below read corrDirection. A
        // direction string that is not numeric throws here.
        corrDirection = CorrDirection.Companion.byCode(Integer.parseInt(dm.getCorrDirection()));

        accountId = dm.getAccId();
        amountControl.setValue(dm.getAmount());
        descriptionControl.setValue(dm.getDescription());

        if (!TextUtils.isEmpty(dm.getCorrAccNumber())) {
            accountNumberControl.setValue(dm.getCorrAccNumber());
        }
        // Only an exact 16-character card number is used; the masked copy keeps the first and last
        // four characters, e.g. "1234567812345678" becomes "1234XXXXXXXX5678".
        if (!TextUtils.isEmpty(dm.getCorrCardNumber()) && dm.getCorrCardNumber().length() == 16) {
            cardNumberControl.setValue(dm.getCorrCardNumber());
            maskedCardNumberControl.setValue(dm.getCorrCardNumber().substring(0, 4) + "XXXXXXXX" + dm.getCorrCardNumber().substring(12, 16));
        }

        if (!TextUtils.isEmpty(dm.getCorrBankBik())) {
            bikControl.setValue(dm.getCorrBankBik());
        }
        if (!TextUtils.isEmpty(dm.getCorrFirstname())) {
            // The first name is handed to setPendingFirstName before the control itself is set.
            setPendingFirstName(dm.getCorrFirstname());
            firstNameControl.setValue(dm.getCorrFirstname());
        }

        secondNameControl.setValue(dm.getCorrSecondname());
        lastNameControl.setValue(dm.getCorrLastname());
        fullNameControl.setValue(dm.getCorrFullname());
        corrInnControl.setValue(dm.getCorrInn());
        corrKppControl.setValue(dm.getCorrKpp());
        ndsRatesControl.setValue(dm.getNdsTypeId());
        uinControl.setValue(dm.getUin());
        innControl.setValue(dm.getInn());
        eipControl.setValue(dm.getCis());
        payStatusControl.setValue(dm.getStat());
        kbkControl.setValue(dm.getKbk());
        oktmoControl.setValue(dm.getOkato());
        payGroundControl.setValue(dm.getGround());
        // Tax1 also feeds the custom house control further down, so one saved value fills both
        // fields.
        taxPeriodsControl.setValue(dm.getTax1());
        taxPeriodsControl.setMonth(dm.getTax2());
        taxPeriodsControl.setYear(dm.getTax3());
        // When hasLastDocument is set, the tax period cannot be changed.
        if(hasLastDocument) {
            taxPeriodsControl.setEnabled(false);
        }
        documentNumberControl.setValue(dm.getTaxdocnum());
        documentDateControl.setValue(dm.getTaxdocdate());
        identityDocTypeControl.setValue(dm.getGisGmpDoccode());
        gisgmpDocNumberControl.setValue(dm.getGisGmpDocnum());
        customHouseControl.setValue(dm.getTax1());

        // The spinner list must match the direction before the saved type's position is looked up
        // in it.
        loadCorrTypes();

        // Finds where the saved type code sits in the freshly loaded list.
        int corrTypePosition = findCorrTypePosition(CorrType.Companion.byCode(dm.getCorrType()));

        corrTypeSpinner.setSelection(corrTypePosition);

        // Name fields are editable only for another bank; a template with no first name still
        // opens the first name field below.
        if (corrDirection != CorrDirection.OtherBank) {
            firstNameControl.setEnabled(false);
            secondNameControl.setEnabled(false);
            lastNameControl.setEnabled(false);
        } else {
            firstNameControl.setEnabled(true);
            secondNameControl.setEnabled(true);
            lastNameControl.setEnabled(true);
        }

        if(TextUtils.isEmpty(dm.getCorrFirstname())) {
            firstNameControl.setEnabled(true);
        }

        // A branch office is restored only for the BankAccount direction; the id is turned into a
        // string by concatenation.
        if(dm.getCorrBranchId()!=null) {
            if ((corrDirection == CorrDirection.BankAccount) && dm.getCorrBranchId() != null) {
                bankOfficesControl.setValue("" + dm.getCorrBranchId());
            }
        }

        // Runs last, once direction and type are fixed.
        loadCorrAccounts();

    }

    @Override
    protected void setConfirmMode(boolean confirm) {
        super.setConfirmMode(confirm);
        amountWithCommissionView.setVisibility(confirm ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void loadCorrTypes() {
        // With no direction nothing changes, and the spinner keeps whatever adapter it had.
        if (corrDirection != null) {
            // Each resource array lists CorrType constant names; a name that is not an enum
            // constant makes valueOf throw IllegalArgumentException. All three lists are built
            // even though only one is used.
            TypedArray corrTypeCodesOuter = getActivity().getResources().obtainTypedArray(R.array.corr_types_outer);
            List<CorrType> corrTypesOuter = new ArrayList<>();
            for (int i = 0; i < corrTypeCodesOuter.length(); i++) {
                CorrType type = CorrType.valueOf(corrTypeCodesOuter.getString(i));
                corrTypesOuter.add(type);
            }
            // recycle hands the TypedArray back, so it must not be read after this line.
            corrTypeCodesOuter.recycle();

            TypedArray corrTypeCodesInnerAccount = getActivity().getResources().obtainTypedArray(R.array.corr_types_inner_account);
            List<CorrType> corrTypesInnerAccount = new ArrayList<>();
            for (int i = 0; i < corrTypeCodesInnerAccount.length(); i++) {
                CorrType type = CorrType.valueOf(corrTypeCodesInnerAccount.getString(i));
                corrTypesInnerAccount.add(type);
            }
            corrTypeCodesInnerAccount.recycle();

            TypedArray corrTypeCodesInnerCard= getActivity().getResources().obtainTypedArray(R.array.corr_types_inner_card);
            List<CorrType> corrTypesInnerCard = new ArrayList<>();
            for (int i = 0; i < corrTypeCodesInnerCard.length(); i++) {
                CorrType type = CorrType.valueOf(corrTypeCodesInnerCard.getString(i));
                corrTypesInnerCard.add(type);
            }
            corrTypeCodesInnerCard.recycle();

            // A direction matching none of the three branches leaves the current adapter in place.
            if (this.corrDirection.equals(CorrDirection.OtherBank)) {
                corrTypeSpinner.setAdapter(new CorrTypeAdapter(getActivity(), R.layout.support_simple_spinner_dropdown_item, corrTypesOuter));
            } else if (corrDirection.equals(CorrDirection.BankAccount)) {
                corrTypeSpinner.setAdapter(new CorrTypeAdapter(getActivity(), R.layout.support_simple_spinner_dropdown_item, corrTypesInnerAccount));
            } else if (corrDirection.equals(CorrDirection.BankCard)) {
                corrTypeSpinner.setAdapter(new CorrTypeAdapter(getActivity(), R.layout.support_simple_spinner_dropdown_item, corrTypesInnerCard));
            }

            // The type row is hidden when the chosen list is empty.
            corrTypeView.setVisibility(corrTypeSpinner.getAdapter().getCount() < 1 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void updateFieldVisibility() {
        // disable autofocus to first field
        contentContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Every optional field is hidden first and then only the fields for the selected type are
        // shown again, so tax fields always stay hidden here.
        firstNameControl.setVisibility(View.GONE);
        secondNameControl.setVisibility(View.GONE);
        lastNameControl.setVisibility(View.GONE);
        corrInnControl.setVisibility(View.GONE);
        fullNameControl.setVisibility(View.GONE);
        corrKppControl.setVisibility(View.GONE);
        innControl.setVisibility(View.GONE);
        payStatusControl.setVisibility(View.GONE);
        kbkControl.setVisibility(View.GONE);
        oktmoControl.setVisibility(View.GONE);
        payGroundControl.setVisibility(View.GONE);
        customHouseControl.setVisibility(View.GONE);
        documentNumberControl.setVisibility(View.GONE);
        documentDateControl.setVisibility(View.GONE);
        gisgmpDocNumberControl.setVisibility(View.GONE);
        eipControl.setVisibility(View.GONE);
        taxPeriodsControl.setVisibility(View.GONE);
        identityDocTypeControl.setVisibility(View.GONE);

        CorrType selectedType = (CorrType) corrTypeSpinner.getSelectedItem();

        // Individual payees show the three name fields but locked; fillForm and fillCorrAccount
        // may unlock them afterwards depending on the data. Corporate payees show full name and
        // INN with their own captions.
        if (selectedType == CorrType.Individual) {
            firstNameControl.setVisibility(View.VISIBLE);
            secondNameControl.setVisibility(View.VISIBLE);
            lastNameControl.setVisibility(View.VISIBLE);
            firstNameControl.setEnabled(false);
            secondNameControl.setEnabled(false);
            lastNameControl.setEnabled(false);
        } else if (selectedType == CorrType.Corporate) {
            fullNameControl.setVisibility(View.VISIBLE);
            fullNameControl.setCaption("Наименование контрагента");
            corrInnControl.setVisibility(View.VISIBLE);
            corrInnControl.setCaption("ЕГРЮЛ/ИНН получателя");
        }

        // Called while descendant focus is still blocked, and focus is allowed again only
        // afterwards, so no field grabs focus during the change.
        onFieldsUpdated();
        contentContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // The parent builds the whole layout; the label is then looked up in that root.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        amountWithCommissionView = (FormLabelControl) v.findViewById(R.id.transfer_fragment_amount_with_commission_view);

        return v;
    }
}
