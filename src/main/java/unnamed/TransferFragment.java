/*
 * Form for a new transfer in a direction fixed at creation. newInstance stores the direction
 * ordinal and a non-template flag. onCreate installs an account change listener: when an account
 * number is entered outside template mode, it starts a CorrAccountTask lookup (except for another
 * bank) and fills the description from contoHelper. onDataLoaded loads payee accounts, and
 * onProductsReady sets up visibility and locks INN and full name. validateForm checks every form
 * control before submission, while commission, payee fill-in, type list and field visibility
 * follow the same steps as the template form.
 */
package unnamed;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.asynctask.CorrAccountTask;
import com.zalvilix.gosbankmobile.components.FormControl;
import com.zalvilix.gosbankmobile.components.form.FormLabelControl;
import com.zalvilix.gosbankmobile.model.Commission;
import com.zalvilix.gosbankmobile.model.transferrur.CorrAccount;
import com.zalvilix.gosbankmobile.model.transferrur.CorrDirection;
import com.zalvilix.gosbankmobile.model.transferrur.CorrType;

import java.util.ArrayList;
import java.util.List;

public class TransferFragment extends BaseTransferFragment {
    /**
     * Holds amount plus commission; shown only in confirm mode.
     */
    private FormLabelControl amountWithCommissionView;
    /**
     * The most recent payee lookup; each account change replaces it with a new task.
     */
    private CorrAccountTask accountLookupTask;

    public static TransferFragment newInstance(CorrDirection direction) {
        TransferFragment fragment = new TransferFragment();

        Bundle args = new Bundle();
        // The direction is stored by ordinal, so whoever reads it back depends on the enum's
        // constant order.
        args.putInt("EXTRA_CORR_DIRECTION", direction.ordinal());
        args.putBoolean("EXTRA_IS_TEMPLATE", false);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void onDataLoaded() {
        // Payee accounts are loaded only after the parent reports that its data is ready.
        loadCorrAccounts();
    }

    @Override
    protected void showCommission(Commission commission) {
        super.showCommission(commission);
        // Parses the entered amount, so blank text throws. An amount of 500 with a commission of
        // 10 shows 510 after formatting.
        Double amount = Double.parseDouble(this.amountControl.getValue());
        String result = new AmountFormatter().format(amount + commission.getAmount());
        amountWithCommissionView.setValue(result);
    }

    @Override
    protected void fillCorrAccount(CorrAccount data) {
        CorrType type = (CorrType) corrTypeSpinner.getSelectedItem();
        // The BIK comes from the lookup only when sending to another bank.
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
        // A name part stays editable only when the lookup returned it empty.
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
    protected void setConfirmMode(boolean confirm) {
        super.setConfirmMode(confirm);
        // The total with commission is visible only while confirming.
        amountWithCommissionView.setVisibility(confirm ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getDeviceId() {
        // The title resource is picked by direction; null or any other direction falls through to
        // the default title.
        return getString(this.corrDirection == CorrDirection.BankAccount ?
                R.string.fragment_title_transfer_account :
                this.corrDirection == CorrDirection.BankCard ?
                        R.string.fragment_title_transfer_card : this.corrDirection == CorrDirection.OtherBank ?
                        R.string.fragment_title_transfer_bank :
                        R.string.fragment_title_transfer_default);
    }

    @Override
    protected void showProgress() {
        // Showing progress here means only calling toggleBankOfficeMode.
        toggleBankOfficeMode();
    }

    @Override
    protected void onProductsReady() {
        // Visibility is settled before the container is shown; INN and full name are then locked,
        // and fillCorrAccount sets their values without unlocking them.
        updateAccountVisibility();
        updateFieldVisibility();
        showMainContainer();
        loadBranchSetting();
        corrInnControl.setEnabled(false);
        fullNameControl.setEnabled(false);
    }

    @Override
    protected void loadCorrTypes() {
        // Skipped while no direction is set.
        if (corrDirection != null) {
            TypedArray corrTypeCodesOuter = getActivity().getResources().obtainTypedArray(R.array.corr_types_outer);
            List<CorrType> corrTypesOuter = new ArrayList<>();
            for (int i = 0; i < corrTypeCodesOuter.length(); i++) {
                CorrType type = CorrType.valueOf(corrTypeCodesOuter.getString(i));
                corrTypesOuter.add(type);
            }
            // Each TypedArray is recycled right after its names are copied out.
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

            if (this.corrDirection.equals(CorrDirection.OtherBank)) {
                corrTypeSpinner.setAdapter(new CorrTypeAdapter(getActivity(), R.layout.support_simple_spinner_dropdown_item, corrTypesOuter));
            } else if (corrDirection.equals(CorrDirection.BankAccount)) {
                corrTypeSpinner.setAdapter(new CorrTypeAdapter(getActivity(), R.layout.support_simple_spinner_dropdown_item, corrTypesInnerAccount));
            } else if (corrDirection.equals(CorrDirection.BankCard)) {
                corrTypeSpinner.setAdapter(new CorrTypeAdapter(getActivity(), R.layout.support_simple_spinner_dropdown_item, corrTypesInnerCard));
            }

            // The type row is hidden when the list for this direction is empty.
            corrTypeView.setVisibility(corrTypeSpinner.getAdapter().getCount() < 1 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void updateFieldVisibility() {
        // disable autofocus to first field
        contentContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // All optional fields start hidden; only the selected type's fields reappear.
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

        // Individual: name fields shown but locked until fillCorrAccount unlocks any empty ones.
        // Corporate: full name and INN with captions.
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

        // Runs while focus is blocked so that no field takes focus during the update.
        onFieldsUpdated();
        contentContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    protected boolean validateForm() {
        boolean invalid = false;

        // Every control is validated, not just up to the first failure, because isValid() runs
        // before the OR. This lets each control show its own error. The masked card number is
        // skipped.
        for (int i = 0; i < contentContainer.getChildCount(); i++) {
            View child = contentContainer.getChildAt(i);
            // Only direct children of the container are checked; controls nested deeper are not.
            if (child instanceof FormControl) {
                if (child != maskedCardNumberControl) {
                    boolean childInvalid = !((FormControl) child).isValid();
                    invalid = invalid || childInvalid;
                }
            }
        }

        // One toast covers any number of failed fields.
        if (invalid) {
            Toast.makeText(getActivity(), getString(R.string.form_validation_error), Toast.LENGTH_SHORT).show();
        }

        // True only when no checked control failed.
        return !invalid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fires on account number changes; does nothing when the field is empty or the form is a
        // template.
        accountChangeListener = () -> {
            if (!TextUtils.isEmpty(accountNumberControl.getValue()) && !isTemplate) {
                // Accounts in another bank are not looked up, but the description below is still
                // filled.
                if (corrDirection != CorrDirection.OtherBank) {
                    // The lookup uses the app's default request and shows progress on the hosting
                    // activity.
                    accountLookupTask = new CorrAccountTask(app.createDefaultRequest(), new ActivityProgressIndicator(getActivity()), result -> {
                        // A failed lookup, or a successful one that found nobody, shows the fixed
                        // error text. Otherwise the found payee fills the form.
                        if (!result.isSuccess() || result.getData().isEmpty()) {
                            showError("Счет контрагента не обслуживается в банке.");
                        } else {
                            onCorrAccountSelected(result.getData());
                        }
                    });
                    // The selected payee type's code is sent together with the account number.
                    CorrType type = (CorrType) corrTypeSpinner.getSelectedItem();
                    accountLookupTask.execute(accountNumberControl.getValue(), type.getCode());
                }

                // The description is filled only once contoHelper reports it ready; otherwise the
                // field is left unchanged.
                if (contoHelper.isDescriptionReady()) {
                    descriptionControl.setValue(contoHelper.findDescription(accountNumberControl.getValue()));
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the layout; the commission label is taken from that same root.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        amountWithCommissionView = (FormLabelControl) v.findViewById(R.id.transfer_fragment_amount_with_commission_view);

        return v;
    }
}
