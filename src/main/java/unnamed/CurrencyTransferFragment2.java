/*
 * Runs a currency transfer form screen. It inflates the form, hands user actions to
 * CurrencyTransferPresenter, and implements CurrencyTransferView so the presenter can fill and
 * read every field. onCreate picks a presenter from the arguments, and onViewCreated starts
 * loadInit. The presenter answers through setters and onInitialDataLoaded, which attaches the
 * button and lookup listeners and fades the form in. The next button either compares the form with
 * a beneficiary picked from the dictionary or goes straight to checkAndCalc. Confirmation dialogs
 * call back into this class, which stores their data for the presenter to read through getters.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.components.FormControl;
import com.zalvilix.gosbankmobile.components.form.FormAccountControl;
import com.zalvilix.gosbankmobile.components.form.FormAgreeRulesControl;
import com.zalvilix.gosbankmobile.components.form.FormCheckControl;
import com.zalvilix.gosbankmobile.components.form.FormInputControl;
import com.zalvilix.gosbankmobile.components.form.FormInputMaskedControl;
import com.zalvilix.gosbankmobile.components.form.FormLabelControl;
import com.zalvilix.gosbankmobile.components.form.FormSpinnerControl;
import com.zalvilix.gosbankmobile.model.BeneficiaryDicElement;
import com.zalvilix.gosbankmobile.model.Commission;
import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.Currency;
import com.zalvilix.gosbankmobile.model.DocumentSetting;
import com.zalvilix.gosbankmobile.model.Products;
import com.zalvilix.gosbankmobile.model.app.KskConfirmationData;
import com.zalvilix.gosbankmobile.model.app.NotifyConfirmationData;
import com.zalvilix.gosbankmobile.model.app.OtpConfirmationData;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;
import com.zalvilix.gosbankmobile.model.transfercur.CurrencyTransferCommission;
import com.zalvilix.gosbankmobile.model.transferrur.CorrDirection;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CurrencyTransferFragment2 extends BaseDocumentFragment implements
        ErrorDialog.MessageDialogListener, ConfirmationDialog.CodeConfirmationListener,
        OtpConfirmationDialog.OtpConfirmationListener, ConfirmWarningDialog.WarningDialogListener,
        TwoButtonDialog.TwoButtonListener, CurrencyTransferView, DeviceIdSource {
    protected View mainContainer;
    private MenuItem copyMenuItem;
    private CurrencyTransferPresenter presenter;

    protected LinearLayout formContainer;
    protected FormAccountControl fromAccountView;
    protected FormSpinnerControl corrDirectionSpinner;
    protected FormInputControl amountView;

    protected FormLabelControl commissionLabel;
    private FormSpinnerControl commissionTypeSpinner;
    protected FormAccountControl chargesView;

    private View multicurrencyContainer;
    private AppCompatCheckBox multicurrencyCheck;
    private AppCompatCheckBox bankRateCheck;
    private FormInputControl rateView;
    private FormSpinnerControl multicurrencySpinner;
    protected FormAccountControl chargesConvView;

    private FormInputControl beneficiaryIban;
    private TextView findIbanButton;
    private FormInputControl beneficiaryName;
    private FormInputControl beneficiaryCountry;
    private FormInputControl beneficiaryPlace;
    private FormInputControl beneficiaryAddress;
    private View otherBankContainer;

    private FormInputControl bankSwift;

    private ProgressBar swiftProgress;
    private FormInputControl bankName;
    private FormInputControl bankCountry;
    private FormInputControl bankPlace;
    private FormInputControl bankAddress;

    private FormInputControl intermediaryBankSwift;
    private ProgressBar intermediarySwiftProgress;
    private FormInputControl intermediaryBankName;
    private FormInputControl intermediaryBankCountry;
    private FormInputControl intermediaryBankPlace;
    private FormInputControl intermediaryBankAddress;
    private FormInputControl intermediaryBankCorr;

    private View bankAccountContainer;
    private FormInputMaskedControl accountNumberView;
    private FormInputControl accountNameView;
    private FormInputControl accountInnView;
    private FormInputControl accountKppView;

    private View bankCardContainer;
    private FormInputMaskedControl cardNumberView;
    private FormInputControl cardNameView;
    private FormInputControl cardInnView;
    private FormInputControl cardKppView;

    private FormInputMaskedControl bicView;
    private FormInputMaskedControl bikView;
    private FormLabelControl bankNameAccLabel;
    private FormLabelControl bankNameCardLabel;
    protected FormInputControl descriptionView;
    private FormCheckControl saveBeneficiaryView;
    protected FormAgreeRulesControl agreeRulesView;
    private View commissionButton;
    private View previousButton;
    private Button nextButton;

    /**
     * Confirmation results stored by the dialog callbacks and read back by the presenter through
     * getNotifyData, getOtpData and getKskData; each stays null until its dialog reports.
     */
    private NotifyConfirmationData notifyData;
    private OtpConfirmationData otpData;
    private KskConfirmationData kskData;
    private CurrencyCommissionAdapter commissionAdapter;

    /**
     * Dictionary the presenter delivers through setBeneficiaries; the find-IBAN button and
     * findBeneficiaryIndex read it, and a null or empty list means there is nothing to pick.
     */
    private List<BeneficiaryDicElement> beneficiaries;
    private BeneficiaryAdapter beneficiaryAdapter;
    private Gson gson;
    /**
     * Beneficiary last picked from the dictionary, or null. Its Gson JSON is the baseline that the
     * rebuilt form is compared against to decide whether the beneficiary changed.
     */
    private BeneficiaryDicElement selectedBeneficiary;
    private boolean readOnly;
    /**
     * False until onInitialDataLoaded runs, so a menu built before the data arrives keeps the copy
     * item hidden.
     */
    private boolean menuReady;
    /**
     * Current presenter-set mode; updateFieldVisibility reads it to decide whether the
     * save-beneficiary checkbox may show.
     */
    CurrencyTransferView.Mode mode;
    /**
     * Taken from the arguments and used only in setMode; the spinner selection, not this field,
     * drives updateFieldVisibility. It stays null for the template-name factory, which stores no
     * direction.
     */
    private CorrDirection corrDirection;
    private String templateName;

    /**
     * Factory for a blank transfer in a given direction. The direction travels as its enum ordinal
     * and onCreate rebuilds it with CorrDirection.values(), so reordering the enum constants
     * changes which direction a stored ordinal means.
     */
    public static CurrencyTransferFragment2 newInstanceForDirection(CorrDirection corrDirection) {
        CurrencyTransferFragment2 fragment = new CurrencyTransferFragment2();
        Bundle bundle = new BundleBuilder()
                .putInt("EXTRA_CORR_DIRECTION", corrDirection.ordinal())
                .putBoolean("EXTRA_READONLY", false)
                .getBundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Factory that opens from a template; the presenter receives the template id, and the
     * direction is still kept for setMode.
     */
    public static CurrencyTransferFragment2 newInstanceForTemplate(
            String templateId, CorrDirection corrDirection) {
        CurrencyTransferFragment2 fragment = new CurrencyTransferFragment2();
        Bundle bundle = new BundleBuilder()
                .putString("EXTRA_TEMPLATE_ID", templateId)
                .putInt("EXTRA_CORR_DIRECTION", corrDirection.ordinal())
                .putBoolean("EXTRA_READONLY", false)
                .getBundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Template factory that passes a name but no direction, so corrDirection stays null in
     * onCreate.
     */
    public static CurrencyTransferFragment2 newInstanceForTemplateName(
            String templateId, String templateName) {
        CurrencyTransferFragment2 fragment = new CurrencyTransferFragment2();
        Bundle bundle = new BundleBuilder()
                .putString("EXTRA_TEMPLATE_ID", templateId)
                .putString("EXTRA_TEMPLATE_NAME", templateName)
                .putBoolean("EXTRA_READONLY", false)
                .getBundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Picks one of three presenter constructors from the arguments: template id with document
     * number and date, template id alone, or direction alone. Arguments are required, because
     * onViewCreated calls presenter.loadInit.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        gson = new Gson();
        Bundle args = getArguments();
        if (args != null) {

            readOnly = args.getBoolean("EXTRA_READONLY", false);
            if (args.containsKey("EXTRA_TEMPLATE_NAME")) {
                templateName = args.getString("EXTRA_TEMPLATE_NAME");
            }
            if (args.containsKey("EXTRA_CORR_DIRECTION")) {
                // Precondition: the stored int is a valid ordinal; otherwise indexing values()
                // throws ArrayIndexOutOfBoundsException.
                corrDirection = CorrDirection.values()[args.getInt("EXTRA_CORR_DIRECTION")];
            }

            if (args.containsKey("EXTRA_TEMPLATE_ID")) {
                // The number-and-date constructor needs both keys; if only one is present, the
                // id-only constructor is used.
                if (args.containsKey("EXTRA_TEMPLATE_DOCUMENT_DATE") && args
                        .containsKey("EXTRA_TEMPLATE_DOCUMENT_NUMBER")) {
                    presenter = new CurrencyTransferPresenter(getActivity(), this,
                            args.getString("EXTRA_TEMPLATE_ID"),
                            args.getString("EXTRA_TEMPLATE_DOCUMENT_NUMBER"),
                            (Date) args.getSerializable("EXTRA_TEMPLATE_DOCUMENT_DATE"));
                } else {
                    presenter = new CurrencyTransferPresenter(getActivity(), this,
                            args.getString("EXTRA_TEMPLATE_ID"));
                }
                return;
            } else {
                presenter = new CurrencyTransferPresenter(getActivity(), this, corrDirection);
            }

        }
    }

    /**
     * menu.clear() drops any items already in the menu before inflating, so only this menu's items
     * appear.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.last_document, menu);
        copyMenuItem = menu.findItem(R.id.action_copy);
        // Stays hidden until onInitialDataLoaded marks the menu ready. It is shown only for read-only
        // documents.
        copyMenuItem.setVisible(menuReady && readOnly);
    }

    /**
     * The copy action is consumed by returning true after presenter.showDetails; other items go to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_copy) {
            presenter.showDetails();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only looks up and configures views. Button click handlers and the BIC and SWIFT lookups are
     * attached later in onInitialDataLoaded, so until then those buttons do nothing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transfer_curr_fragment, container, false);
        mainContainer = view.findViewById(R.id.currency_transfer_main_container);
        // Kept hidden until onInitialDataLoaded fades it in after the first load.
        mainContainer.setVisibility(View.GONE);
        otherBankContainer = view
                .findViewById(R.id.currency_transfer_fragment_other_bank_container);

        bankAccountContainer = view
                .findViewById(R.id.currency_transfer_fragment_bank_account_container);

        bankCardContainer = view.findViewById(R.id.currency_transfer_fragment_bank_card_container);

        fromAccountView = (FormAccountControl) view
                .findViewById(R.id.currency_transfer_fragment_from_view);

        corrDirectionSpinner = (FormSpinnerControl) view
                .findViewById(R.id.currency_transfer_fragment_corr_direction);
        // Every direction change re-runs updateFieldVisibility, which swaps the other-bank,
        // account and card containers.
        corrDirectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateFieldVisibility();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        amountView = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_amount_view);
        amountView.setFinance(true);

        commissionLabel = (FormLabelControl) view
                .findViewById(R.id.currency_transfer_fragment_commission_view);
        commissionTypeSpinner = (FormSpinnerControl) view
                .findViewById(R.id.currency_transfer_fragment_commission_type);
        commissionTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the commission code "OUR" shows both charge account pickers, and any other
                // code hides them. getCommission reads the selected item, so the spinner must
                // already hold the adapter from setCommissions.
                int visibility = getCommission().getCode().equals("OUR") ? View.VISIBLE : View.GONE;
                chargesView.setVisibility(visibility);
                chargesConvView.setVisibility(visibility);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        chargesView = (FormAccountControl) view
                .findViewById(R.id.currency_transfer_fragment_charges);

        multicurrencyContainer = view
                .findViewById(R.id.currency_transfer_fragment_multicurrency_view);
        multicurrencyCheck = (AppCompatCheckBox) view
                .findViewById(R.id.currency_transfer_fragment_multicurrency_check_view);
        multicurrencyCheck
                .setOnCheckedChangeListener((buttonView, isChecked) -> updateFieldVisibility());
        bankRateCheck = (AppCompatCheckBox) view
                .findViewById(R.id.currency_transfer_fragment_multicurrency_bank_rate);

        rateView = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_multicurrency_rate_view);
        bankRateCheck
                .setOnCheckedChangeListener((buttonView, isChecked) -> updateFieldVisibility());

        multicurrencySpinner = (FormSpinnerControl) view
                .findViewById(R.id.currency_transfer_fragment_multicurrency_spinner);
        chargesConvView = (FormAccountControl) view
                .findViewById(R.id.currency_transfer_fragment_charges_conv);

        // Другой банк
        beneficiaryIban = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_beneficiar_iban);
        findIbanButton = (TextView) view.findViewById(R.id.btnCorrIbanFind);
        // Opens the picker only when setBeneficiaries has delivered a non-empty list; a list not
        // loaded yet (null) and an empty one both show the same toast.
        findIbanButton.setOnClickListener((v) -> {
            if (beneficiaries != null && beneficiaries.size() > 0) {
                showBeneficiarySearchDialog();
            } else {
                showMessage(R.string.form_currency_transfer_beneficiary_empty);
            }
        });
        beneficiaryName = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_beneficiar_name);
        beneficiaryCountry = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_beneficiar_country);
        beneficiaryPlace = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_beneficiar_place);
        beneficiaryAddress = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_beneficiar_addr);

        bankSwift = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_beneficiar_bank_swift);
        bankName = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_beneficiar_bank_name);
        bankCountry = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_beneficiar_bank_country);
        bankPlace = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_beneficiar_bank_place);
        bankAddress = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_beneficiar_bank_addr);
        swiftProgress = (ProgressBar) view.findViewById(R.id.pbCorrBankSwift);

        intermediaryBankSwift = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_beneficiar_int_bank_swift);
        intermediaryBankName = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_beneficiar_int_bank_name);
        intermediaryBankCountry = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_beneficiar_int_bank_country);
        intermediaryBankPlace = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_beneficiar_int_bank_place);
        intermediaryBankAddress = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_beneficiar_int_bank_addr);
        intermediaryBankCorr = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_beneficiar_int_bank_corr);
        intermediarySwiftProgress = (ProgressBar) view.findViewById(R.id.pbIntBankSwift);

        // Счет
        HashMap<String, String> mask = new HashMap<>();
        // One shared mask table in which each 9 in a pattern stands for one digit. The account
        // pattern takes 20 digits in groups of 5, 3, 1 and 11, the BIC and BIK patterns take 9
        // digits, and the card pattern takes 16 digits in four groups.
        mask.put("9", "[0-9]");

        accountNumberView = (FormInputMaskedControl) view
                .findViewById(R.id.currency_transfer_fragment_account_number_view);
        accountNumberView.setMask("99999.999.9.99999999999", mask, true);
        accountNameView = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_bank_account_name);
        accountInnView = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_bank_account_inn);
        accountKppView = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_bank_account_kpp);

        bicView = (FormInputMaskedControl) view
                .findViewById(R.id.currency_transfer_fragment_bank_account_bic);
        bicView.setMask("999999999", mask, true);
        bankNameAccLabel = (FormLabelControl) view
                .findViewById(R.id.currency_transfer_fragment_bank_name_acc);

        // Карта
        cardNumberView = (FormInputMaskedControl) view
                .findViewById(R.id.currency_transfer_fragment_card_number_view);
        cardNumberView.setMask("9999-9999-9999-9999", mask, true);
        cardNameView = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_bank_card_name);
        cardInnView = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_bank_card_inn);
        cardKppView = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_bank_card_kpp);

        bikView = (FormInputMaskedControl) view
                .findViewById(R.id.currency_transfer_fragment_bank_card_bik);
        bikView.setMask("999999999", mask, true);
        bankNameCardLabel = (FormLabelControl) view
                .findViewById(R.id.currency_transfer_fragment_bank_name_card);

        descriptionView = (FormInputControl) view
                .findViewById(R.id.currency_transfer_fragment_description_view);
        saveBeneficiaryView = (FormCheckControl) view
                .findViewById(R.id.currency_transfer_fragment_save_beneficiary_view);
        agreeRulesView = (FormAgreeRulesControl) view
                .findViewById(R.id.currency_transfer_fragment_agree_view);

        // Root that setFormEnabled and validateForm walk to reach every FormControl.
        formContainer = (LinearLayout) view.findViewById(R.id.currency_transfer_container);
        commissionButton = view.findViewById(R.id.currency_transfer_button);
        previousButton = view.findViewById(R.id.currency_transfer_fragment_previous_button);
        nextButton = (Button) view.findViewById(R.id.currency_transfer_fragment_next_button);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the initial load; the presenter answers later through the setters and
        // onInitialDataLoaded.
        presenter.loadInit();
    }

    /**
     * Mode decides which controls show. EDIT enables the form and shows next and find-IBAN.
     * COMMISSION locks the form and shows the commission and previous buttons. Any other mode
     * hides all of these. Agree-rules shows in EDIT and COMMISSION; the save checkbox and
     * commission label also need corrDirection to be OtherBank.
     */
    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
        setFormEnabled(mode == Mode.EDIT);
        commissionButton.setVisibility(mode == Mode.COMMISSION ? View.VISIBLE : View.GONE);
        previousButton.setVisibility(mode == Mode.COMMISSION ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(mode == Mode.EDIT ? View.VISIBLE : View.GONE);
        // setDocSettings can hide this view when its setting is off, and a later setMode can show
        // it again; whichever runs last wins.
        agreeRulesView
                .setVisibility((mode == Mode.EDIT || mode == Mode.COMMISSION)
                                       ? View.VISIBLE
                                       : View.GONE);
        findIbanButton.setVisibility(mode == Mode.EDIT ? View.VISIBLE : View.GONE);
        saveBeneficiaryView.setVisibility(
                ((mode == Mode.EDIT || mode == Mode.COMMISSION) && corrDirection
                        == CorrDirection.OtherBank)
                        ? View.VISIBLE : View.GONE);
        commissionLabel.setVisibility(
                (mode == Mode.COMMISSION && corrDirection == CorrDirection.OtherBank)
                        ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        presenter.cancelCommission();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Runs on every pause, not only on exit, so presenter tasks still in flight are cancelled
        // whenever the screen leaves the foreground.
        presenter.cancelTasks();
        super.onPause();
    }

    /**
     * Walks with all set to true, so controls inside hidden containers are switched too and stay
     * in step when a container is shown later. The loop only touches FormControl views; the two
     * checkboxes are plain AppCompatCheckBox widgets and are set separately.
     */
    private void setFormEnabled(boolean isEnabled) {
        List<View> views = collectChildViews(formContainer, true);
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof FormControl) {
                v.setEnabled(isEnabled);
            }
        }
        multicurrencyCheck.setEnabled(isEnabled);
        bankRateCheck.setEnabled(isEnabled);
    }

    // Flattens the view tree; hidden groups are skipped unless all is set
    private List<View> collectChildViews(View parent, boolean all) {
        if (!(parent instanceof ViewGroup)) {
            List<View> ret = new ArrayList<View>();
            ret.add(parent);
            return ret;
        } else {
            List<View> ret = new ArrayList<View>();

            ViewGroup vg = (ViewGroup) parent;
            // A group is listed once per child, ahead of that child's own views, and a group with
            // no children adds nothing, not even itself. Example: a visible group holding two leaf
            // views a and b gives [group, a, group, b].
            if (all || vg.getVisibility() == View.VISIBLE) {
                for (int i = 0; i < vg.getChildCount(); i++) {
                    List<View> tmpVg = new ArrayList<View>();
                    View v = vg.getChildAt(i);
                    tmpVg.add(parent);
                    tmpVg.addAll(collectChildViews(v, all));
                    ret.addAll(tmpVg);
                }
            }

            return ret;
        }
    }

    /**
     * Gives the form setters an empty string instead of null; emptyToNull in buildBeneficiary
     * turns it back, so a null property survives the round trip through the form.
     */
    private String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Copies every dictionary property into its form field and keeps the element as
     * selectedBeneficiary. The element is the same object held in beneficiaries, so the three
     * properties cleared at the end are cleared in the list as well.
     */
    private void fillFormFromBeneficiary(int beneficiaryPosition) {
        selectedBeneficiary = beneficiaries.get(beneficiaryPosition);

        // setCorrIban ignores an empty value, so a beneficiary with no IBAN leaves whatever IBAN
        // was already in the field.
        setCorrIban(nullToEmpty(selectedBeneficiary.getIban()));
        setBeneficiaryName(nullToEmpty(selectedBeneficiary.getFullname()));
        setCorrCountryCode(nullToEmpty(selectedBeneficiary.getCountryCode()));
        setCorrPlace(nullToEmpty(selectedBeneficiary.getPlace()));
        setCorrAddress(nullToEmpty(selectedBeneficiary.getAddress()));

        setCorrBankSwift(nullToEmpty(selectedBeneficiary.getBankSwift()));
        setCorrBankName(nullToEmpty(selectedBeneficiary.getBankName()));
        setCorrBankCountryCode(nullToEmpty(selectedBeneficiary.getBankCountryCode()));
        setCorrBankPlace(nullToEmpty(selectedBeneficiary.getBankPlace()));
        setCorrBankAddress(nullToEmpty(selectedBeneficiary.getBankAddress()));

        setIntermBankSwift(nullToEmpty(selectedBeneficiary.getIntermediaryBankSwift()));
        setIntermBankName(nullToEmpty(selectedBeneficiary.getIntermediaryBankName()));
        setIntermBankCountryCode(nullToEmpty(selectedBeneficiary.getIntermediaryBankCountryCode()));
        setIntermBankPlace(nullToEmpty(selectedBeneficiary.getIntermediaryBankPlace()));
        setIntermBankAddress(nullToEmpty(selectedBeneficiary.getIntermediaryBankAddress()));

        setCorrIbanIntermediary(nullToEmpty(selectedBeneficiary.getIbanIntermediary()));
        setDescription(nullToEmpty(selectedBeneficiary.getDescription()));

        // buildBeneficiary never sets these properties. Gson leaves null fields out of its JSON by
        // default, so clearing them stops them from making the two JSON strings differ on their
        // own.
        selectedBeneficiary.setDocModule(null);
        selectedBeneficiary.setDocType(null);
        selectedBeneficiary.setId(null);
    }

    /**
     * Shows exactly one of the three recipient containers for the selected direction; the save
     * checkbox shows only for OtherBank in EDIT or COMMISSION mode. The selected item is cast to
     * CorrDirection, so the spinner must hold the adapter from setDirections.
     */
    private void updateFieldVisibility() {
        CorrDirection dir = (CorrDirection) corrDirectionSpinner.getSelectedItem();
        switch (dir) {
            case OtherBank:
                otherBankContainer.setVisibility(View.VISIBLE);
                bankAccountContainer.setVisibility(View.GONE);
                bankCardContainer.setVisibility(View.GONE);
                saveBeneficiaryView.setVisibility(
                        (mode == Mode.EDIT || mode == Mode.COMMISSION) ? View.VISIBLE : View.GONE);
                break;
            case BankAccount:
                otherBankContainer.setVisibility(View.GONE);
                bankAccountContainer.setVisibility(View.VISIBLE);
                bankCardContainer.setVisibility(View.GONE);
                saveBeneficiaryView.setVisibility(View.GONE);
                break;
            case BankCard:
                otherBankContainer.setVisibility(View.GONE);
                bankAccountContainer.setVisibility(View.GONE);
                bankCardContainer.setVisibility(View.VISIBLE);
                saveBeneficiaryView.setVisibility(View.GONE);
                break;
        }

        boolean isMultCur = multicurrencyCheck.isChecked();
        multicurrencyContainer.setVisibility(isMultCur ? View.VISIBLE : View.GONE);
        // The manual rate input is hidden while the bank rate checkbox is ticked, whether or not
        // the multicurrency block itself is visible.
        rateView.setVisibility(bankRateCheck.isChecked() ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds a searchable list over the shared beneficiaryAdapter. Typing filters the adapter, and
     * a tap maps the tapped row back into the full list by IBAN and fills the form.
     */
    private void showBeneficiarySearchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.search_list_dialog, null);
        builder.setView(dialogView);
        builder.setTitle(R.string.form_currency_transfer_beneficiaries);
        AlertDialog beneficiaryDialog = builder.show();

        ListView beneficiaryListView = dialogView.findViewById(R.id.listView1);
        beneficiaryListView.setAdapter(beneficiaryAdapter);

        EditText searchView = dialogView.findViewById(R.id.search_view);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                beneficiaryAdapter.getFilter().filter(s);
            }
        });

        beneficiaryListView.setOnItemClickListener((av, v, i, l) -> {
            // Position i is in the filtered list and can differ from the index in beneficiaries,
            // so the row is read from the adapter view and then matched by IBAN.
            String iban = ((BeneficiaryDicElement) av.getItemAtPosition(i)).getIban();
            beneficiaryDialog.dismiss();

            // findBeneficiaryIndex returns the first IBAN match, so when two entries share an IBAN
            // the earlier one is filled; -1 leaves the form untouched.
            int beneficiaryPosition = findBeneficiaryIndex(iban);
            if (beneficiaryPosition >= 0) {
                fillFormFromBeneficiary(beneficiaryPosition);
            }
        });
        // Clears any filter text left from an earlier opening, because the adapter outlives each
        // dialog.
        beneficiaryAdapter.getFilter().filter("");
    }

    /**
     * Linear scan with TextUtils.equals, which treats two nulls as equal, so a null IBAN matches
     * the first entry that has none.
     */
    private int findBeneficiaryIndex(String iban) {
        for (int i = 0; i < beneficiaries.size(); i++) {
            BeneficiaryDicElement beneficiary = beneficiaries.get(i);
            if (TextUtils.equals(beneficiary.getIban(), iban)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Only the OtherBank path comes here. With no picked beneficiary, calculation starts at once.
     * Otherwise a difference between the gson.toJson strings of the form-built element and the picked
     * element opens the change dialog. onYes then continues to checkAndCalc, and onNo does
     * nothing.
     */
    private void saveBeneficiaryOrConfirm() {
        boolean needSaveBeneficiary;
        if (selectedBeneficiary == null) {
            needSaveBeneficiary = false;
        } else {
            final BeneficiaryDicElement beneficiaryDicElement = buildBeneficiary(null);
            // Despite their names, both strings hold the whole element as JSON, not only the IBAN.
            // Example: a SWIFT stored in lower case comes back upper case from getCorrBankSwift,
            // so even an untouched form differs and opens the dialog.
            String loadedIban = gson.toJson(beneficiaryDicElement, BeneficiaryDicElement.class);
            String selectedIban = gson
                    .toJson(selectedBeneficiary, BeneficiaryDicElement.class);

            needSaveBeneficiary = !loadedIban.equals(selectedIban);
        }

        if (needSaveBeneficiary) {
            showBeneficiaryChangeDialog();
        } else {
            presenter.checkAndCalc();
        }
    }

    /**
     * Rebuilds a beneficiary from the form for comparison and saving. Each property comes back
     * from the same field that fillFormFromBeneficiary wrote it to. Keep both methods in step
     * when remapping.
     */
    private BeneficiaryDicElement buildBeneficiary(String id) {
        BeneficiaryDicElement beneficiary = new BeneficiaryDicElement();
        // A non-empty id replaces the form IBAN; every caller here passes null, so the IBAN comes
        // from the form. Empty fields become null and drop out of the JSON, which matches the null
        // or cleared properties of a picked element.
        beneficiary.setIban(TextUtils.isEmpty(id) ? emptyToNull(getCorrIban()) : id);
        beneficiary.setFullname(emptyToNull(getBeneficiaryName()));
        beneficiary.setCountryCode(emptyToNull(getCorrCountryCode()));
        beneficiary.setPlace(emptyToNull(getCorrPlace()));
        beneficiary.setAddress(emptyToNull(getCorrAddress()));
        beneficiary.setBankSwift(emptyToNull(getCorrBankSwift()));
        beneficiary.setBankName(emptyToNull(getCorrBankName()));
        beneficiary.setBankCountryCode(emptyToNull(getCorrBankCountryCode()));
        beneficiary.setBankPlace(emptyToNull(getCorrBankPlace()));
        beneficiary.setBankAddress(emptyToNull(getCorrBankAddress()));
        beneficiary.setIntermediaryBankSwift(emptyToNull(getIntermBankSwift()));
        beneficiary.setIntermediaryBankName(emptyToNull(getIntermBankName()));
        beneficiary.setIntermediaryBankCountryCode(emptyToNull(getIntermBankCountryCode()));
        beneficiary.setIntermediaryBankPlace(emptyToNull(getIntermBankPlace()));
        beneficiary.setIntermediaryBankAddress(emptyToNull(getIntermBankAddress()));
        beneficiary.setIbanIntermediary(emptyToNull(getCorrIbanIntermediary()));
        beneficiary.setDescription(emptyToNull(getDescription()));
        return beneficiary;
    }

    /**
     * Maps both null and "" to null and returns any other string unchanged, including
     * whitespace-only text.
     */
    private String emptyToNull(String str) {
        if (str == null) {
            return null;
        } else if (str.equals("")) {
            return null;
        } else {
            return str;
        }
    }

    /**
     * Replaces commissionAdapter on each call. setComissionType reads this adapter, so it must run
     * after this call.
     */
    @Override
    public void setCommissions(List<CurrencyTransferCommission> commissions) {
        commissionAdapter = new CurrencyCommissionAdapter(getActivity(),
                                                          R.layout.support_simple_spinner_dropdown_item,
                                                          commissions);
        commissionTypeSpinner.setAdapter(commissionAdapter);
    }

    @Override
    public void setCurrencies(List<Currency> currencies) {
        CurrencyAdapter currencyAdapter = new CurrencyAdapter(getActivity(),
                                                              R.layout.support_simple_spinner_dropdown_item,
                                                              currencies);
        multicurrencySpinner.setAdapter(currencyAdapter);
    }

    /**
     * The request code set on the target tells the dialog's callbacks which error they belong to;
     * onRetry acts only on 100.
     */
    @Override
    public void showError(String textError, int requestCode) {
        DialogFragment errorDialog = ErrorDialog.newInstance(textError);
        errorDialog.setTargetFragment(this, requestCode);
        errorDialog
                .show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
    }

    /**
     * Same dialog and tag as the overload above, but no target fragment or request code is set.
     */
    @Override
    public void showError(String textError) {
        DialogFragment errorDialog = ErrorDialog.newInstance(textError);
        errorDialog.show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
    }

    @Override
    public void hideIntermediarySwiftProgress() {
        intermediarySwiftProgress.setVisibility(View.GONE);
    }

    /**
     * Called by the presenter once the first data is in. It attaches the button handlers and
     * lookups, sets the containers for the current selections, fades the form in and marks the
     * menu ready. copyMenuItem is assigned in onCreateOptionsMenu, so that must have run first.
     */
    @Override
    public void onInitialDataLoaded() {
        fromAccountView.addListener((object) -> presenter.showSum());

        previousButton.setOnClickListener((object) -> presenter.setEdit());

        // Only OtherBank recipients go through the beneficiary comparison; account and card
        // recipients go straight to checkAndCalc.
        nextButton.setOnClickListener((object) -> {
            CorrDirection dir = (CorrDirection) corrDirectionSpinner.getSelectedItem();
            if (dir.equals(CorrDirection.OtherBank)) {
                saveBeneficiaryOrConfirm();
            } else {
                presenter.checkAndCalc();
            }
        });

        commissionButton.setOnClickListener((object) -> presenter.save());

        // A non-empty BIC asks the presenter for the bank name; clearing the BIC clears the shown
        // name instead. The card BIK below follows the same rule.
        bicView.addValidationListener(() -> {
            if (!TextUtils.isEmpty(getCorrBankBik())) {
                presenter.loadBankByBik(getCorrBankBik());
            } else {
                setCorrBankNameBank("");
            }
        });

        bikView.addValidationListener(() -> {
            if (!TextUtils.isEmpty(getCorrBankBikCard())) {
                presenter.loadCorrBankByBik(getCorrBankBikCard());
            } else {
                setCorrBankNameCard("");
            }
        });

        bankSwift.addValidationListener(() -> {
            String swift = bankSwift.getValue();
            // The lookup runs only for an 11-character code; an 8-character or partly typed value
            // starts nothing, and the progress bar stays hidden.
            if (!TextUtils.isEmpty(swift) && swift.length() == 11) {
                // hideSwiftProgress hides this bar again.
                swiftProgress.setVisibility(View.VISIBLE);
                presenter.loadInterBankBySwift(swift);
            }
        });

        intermediaryBankSwift.addValidationListener(() -> {
            String swift = intermediaryBankSwift.getValue();
            if (!TextUtils.isEmpty(swift) && swift.length() == 11) {
                // hideIntermediarySwiftProgress hides this bar again.
                intermediarySwiftProgress.setVisibility(View.VISIBLE);
                presenter.loadIntermBankBySwift(swift);
            }
        });

        // Sets the containers for the initial spinner and checkbox state before the fade-in makes
        // the form visible.
        updateFieldVisibility();
        ViewAnimations.fadeIn(getActivity(), mainContainer);
        menuReady = true;
        // From here on, onCreateOptionsMenu also honours readOnly through menuReady.
        copyMenuItem.setVisible(readOnly);
    }

    @Override
    public void hideSwiftProgress() {
        swiftProgress.setVisibility(View.GONE);
    }

    /**
     * updateFieldVisibility and setCorrDirection read CorrDirection values from this adapter, so
     * it has to be set before either runs.
     */
    @Override
    public void setDirections(List<CorrDirection> directions) {
        CorrDirectionAdapter directionAdapter = new CorrDirectionAdapter(getActivity(),
                                                                         R.layout.support_simple_spinner_dropdown_item,
                                                                         directions);
        corrDirectionSpinner.setAdapter(directionAdapter);
    }

    /**
     * One adapter instance serves the source account and both charge account pickers. The host
     * activity must implement NavigationHost, or the cast throws ClassCastException.
     */
    @Override
    public void setProducts(Products products) {
        ArrayAdapter<ContentItem> langAdapter = ((NavigationHost) getActivity()).getAdapterFactory()
                .createAllProductsSpinner(products);
        fromAccountView.setAdapter(langAdapter);
        chargesView.setAdapter(langAdapter);
        chargesConvView.setAdapter(langAdapter);
    }

    @Override
    public void showSum(String sum) {
        amountView.setDescription(sum);
    }

    /**
     * The formatted amount appears in commissionLabel, which setMode shows only in COMMISSION mode
     * for OtherBank.
     */
    @Override
    public void setCommission(Commission commission) {
        commissionLabel.setValue(new AmountFormatter().format(commission.getAmount()));
    }

    /**
     * Uses request code 0. The result arrives in onOtpConfirmed, which takes no code.
     */
    @Override
    public void showTokens(List<ConfirmationInfo.Token> tokens, String serial, String code) {
        DialogFragment dialog = OtpConfirmationDialog.newInstance(tokens, serial, code);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "");
    }

    /**
     * Request code 1 makes onCodeConfirmed store the SMS code as notify data; showWarning uses the
     * same dialog with code 2.
     */
    @Override
    public void showNotice(String code) {
        DialogFragment dialog = ConfirmationDialog.newInstance(code, null);
        dialog.setTargetFragment(this, 1);
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void showWarning(String code) {
        DialogFragment dialog = ConfirmationDialog.newInstance(code, null);
        dialog.setTargetFragment(this, 2);
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void showWarningDialog(String message) {
        DialogFragment dialog = ConfirmWarningDialog.newInstance(message);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "WarningDialog");
    }

    @Override
    public void showMessage(int messageRes) {
        Toast.makeText(getContext(), messageRes, Toast.LENGTH_SHORT).show();
    }

    /**
     * Walks with all set to false, so controls in hidden containers are not checked, such as the
     * card fields while OtherBank is selected. There is no early exit: isValid runs on every
     * visible control, and one toast covers all failures.
     */
    @Override
    public boolean validateForm() {
        boolean isError = false;
        List<View> views = collectChildViews(formContainer, false);
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof FormControl) {
                if (!((FormControl) v).isValid()) {
                    isError = true;
                }
            }
        }

        if (isError) {
            Toast.makeText(getActivity(), getString(R.string.form_validation_error), Toast.LENGTH_SHORT)
                    .show();
        }

        return !isError;
    }

    @Override
    protected String getDocumentId() {
        return presenter.getHolder().getDocumentId().toString();
    }

    /**
     * Ignores the request code, so a yes from any TwoButtonDialog targeted here continues to
     * checkAndCalc.
     */
    @Override
    public void onYes(int code) {
        presenter.checkAndCalc();
    }

    /**
     * Declining leaves the form as it is; pressing next again repeats the comparison.
     */
    @Override
    public void onNo(int code) {

    }

    /**
     * Stored before onRefresh, so getOtpData already returns the new data while the presenter
     * runs.
     */
    @Override
    public void onOtpConfirmed(OtpConfirmationData otpData) {
        this.otpData = otpData;
        presenter.onRefresh();
    }

    /**
     * Request code 1 comes from showNotice and 2 from showWarning. Other codes are
     * ignored, so each pair must be changed together.
     */
    @Override
    public void onCodeConfirmed(int code, String smsCode) {
        if (code == 1) {
            // Stored before the presenter call, as in onOtpConfirmed, so getNotifyData and
            // getKskData already return the new code.
            this.notifyData = new NotifyConfirmationData(smsCode);
            presenter.onUnlock();
        } else if (code == 2) {
            this.kskData = new KskConfirmationData(smsCode);
            presenter.onLock();
        }
    }

    /**
     * Only request code 100 shows the sent dialog again; other codes do nothing.
     */
    @Override
    public void onRetry(int requestCode) {
        if (requestCode == 100) {
            showSentDialog();
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike saveBeneficiaryOrConfirm, a null selection counts as changed here, so a beneficiary
     * typed by hand is always treated as new. Otherwise it uses the same JSON comparison of the
     * rebuilt and picked elements.
     */
    boolean isBeneficiaryChanged() {
        return selectedBeneficiary == null
                || !gson.toJson(buildBeneficiary(null), BeneficiaryDicElement.class)
                .equals(gson.toJson(selectedBeneficiary, BeneficiaryDicElement.class));
    }

    /**
     * Two-button prompt shown when the form no longer matches the picked beneficiary; the answer
     * comes back through onYes or onNo.
     */
    private void showBeneficiaryChangeDialog() {
        DialogFragment dialog = TwoButtonDialog.newInstance(
                getString(R.string.form_currency_transfer_dialog_benef_title),
                getString(R.string.form_currency_transfer_dialog_benef_message),
                getString(R.string.form_currency_transfer_dialog_benef_confirm),
                getString(R.string.form_currency_transfer_dialog_benef_cancel));
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "YesNoDialog");
    }

    @Override
    public boolean isAgreeRules() {
        return agreeRulesView.getBooleanValue();
    }

    /**
     * Only the AGREE_RULES/ENABLED entry is read and other names are ignored; if it appears more
     * than once, the last one wins.
     */
    @Override
    public void setDocSettings(List<DocumentSetting> settings) {
        for (DocumentSetting s : settings) {
            if (s.getName().equals("AGREE_RULES/ENABLED")) {
                agreeRulesView.setVisibility(s.getBooleanValue() ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onContinue() {
        presenter.saveAsDraft();
    }

    @Override
    public void onFix() {
        presenter.setEdit();
    }

    /**
     * A new adapter is built on each call, so filter text from an earlier search dialog does not
     * carry over.
     */
    @Override
    public void setBeneficiaries(List<BeneficiaryDicElement> beneficiaries) {
        this.beneficiaries = beneficiaries;
        this.beneficiaryAdapter = new BeneficiaryAdapter(getContext(), beneficiaries);
    }

    @Override
    public void setRate(double rate) {
        rateView.setValue(String.valueOf(rate));
    }

    @Override
    public void onBeneficiarySaved() {
        showSentDialog();
    }

    @Override
    public void setAccId(long accId) {
        fromAccountView.setValue(String.valueOf(accId));
    }

    @Override
    public void setChargesAccId(String chargesAccId) {
        chargesView.setValue(chargesAccId);
    }

    @Override
    public void setChargesConvAccId(String chargesConvAccId) {
        chargesConvView.setValue(chargesConvAccId);
    }

    /**
     * Empty input is ignored, so the field keeps its current text instead of being cleared.
     */
    @Override
    public void setCorrIban(String corrIban) {
        if (!TextUtils.isEmpty(corrIban)) {
            beneficiaryIban.setValue(corrIban);
        }
    }

    @Override
    public String getCorrIban() {
        return beneficiaryIban.getValue();
    }

    @Override
    public void setBeneficiaryName(String corrFullname) {
        beneficiaryName.setValue(corrFullname);
    }

    @Override
    public void setCorrCountryCode(String corrCountryCode) {
        beneficiaryCountry.setValue(corrCountryCode);
    }

    @Override
    public void setCorrPlace(String corrPlace) {
        beneficiaryPlace.setValue(corrPlace);
    }

    @Override
    public void setCorrInnBank(String s) {
        accountInnView.setValue(s);
    }

    @Override
    public String getCorrPlace() {
        return beneficiaryPlace.getValue();
    }

    @Override
    public void setCorrKppBank(String s) {
        accountKppView.setValue(s);
    }

    @Override
    public String getCorrAddress() {
        return beneficiaryAddress.getValue();
    }

    @Override
    public void setCorrAddress(String corrAddress) {
        beneficiaryAddress.setValue(corrAddress);
    }

    @Override
    public void setCorrBankSwift(String corrBankSwift) {
        bankSwift.setValue(corrBankSwift);
    }

    @Override
    public void setCorrFullnameCard(String s) {
        cardNameView.setValue(s);
    }

    /**
     * Upper-cased on every read, so the presenter and the beneficiary comparison see one spelling,
     * whatever case was typed or stored.
     */
    @Override
    public String getCorrBankSwift() {
        return bankSwift.getValue().toUpperCase();
    }

    @Override
    public void setCorrInnCard(String s) {
        cardInnView.setValue(s);
    }

    @Override
    public String getCorrBankName() {
        return bankName.getValue();
    }

    @Override
    public void setCorrKppCard(String s) {
        cardKppView.setValue(s);
    }

    @Override
    public String getCorrBankCountryCode() {
        return bankCountry.getValue();
    }

    @Override
    public void setCorrBankName(String corrBankName) {
        bankName.setValue(corrBankName);
    }

    @Override
    public void setCorrBankCountryCode(String corrBankCountryCode) {
        bankCountry.setValue(corrBankCountryCode);
    }

    @Override
    public void setCorrBankPlace(String corrBankPlace) {
        bankPlace.setValue(corrBankPlace);
    }

    @Override
    public void setCorrBankAddress(String corrBankAddress) {
        bankAddress.setValue(corrBankAddress);
    }

    @Override
    public String getCorrBankPlace() {
        return bankPlace.getValue();
    }

    /**
     * Same empty guard as setCorrIban; setCorrCardNumber below follows it too.
     */
    @Override
    public void setCorrAccNumber(String accNumber) {
        if (!TextUtils.isEmpty(accNumber)) {
            accountNumberView.setValue(accNumber);
        }
    }

    @Override
    public String getCorrBankAddress() {
        return bankAddress.getValue();
    }

    @Override
    public void setCorrCardNumber(String cardNumber) {
        if (!TextUtils.isEmpty(cardNumber)) {
            cardNumberView.setValue(cardNumber);
        }
    }

    /**
     * The intermediary getters return null for an empty field, while the main bank getters return
     * the raw value.
     */
    @Override
    public String getIntermBankSwift() {
        String bic = intermediaryBankSwift.getValue().toUpperCase();
        return TextUtils.isEmpty(bic) ? null : bic;
    }

    @Override
    public void setCorrBankBik(String bik) {
        bicView.setValue(bik);
    }

    @Override
    public String getIntermBankName() {
        String bik = intermediaryBankName.getValue();
        return TextUtils.isEmpty(bik) ? null : bik;
    }

    @Override
    public void setCorrBankBikCard(String bik) {
        bikView.setValue(bik);
    }

    @Override
    public String getIntermBankCountryCode() {
        String ban = intermediaryBankCountry.getValue();
        return TextUtils.isEmpty(ban) ? null : ban;
    }

    @Override
    public void setCorrBankNameBank(String bankName) {
        bankNameAccLabel.setValue(bankName);
    }

    @Override
    public String getIntermBankPlace() {
        String ba = intermediaryBankPlace.getValue();
        return TextUtils.isEmpty(ba) ? null : ba;
    }

    @Override
    public void setCorrBankNameCard(String bankName) {
        bankNameCardLabel.setValue(bankName);
    }

    @Override
    public String getIntermBankAddress() {
        String desc = intermediaryBankAddress.getValue();
        return TextUtils.isEmpty(desc) ? null : desc;
    }

    @Override
    public void setDescription(String description) {
        descriptionView.setValue(description);
    }

    @Override
    public String getCorrIbanIntermediary() {
        String desc = intermediaryBankCorr.getValue();
        return TextUtils.isEmpty(desc) ? null : desc;
    }

    /**
     * The same rebuilt element used for the comparisons, handed to the presenter.
     */
    @Override
    public BeneficiaryDicElement getBeneficiary() {
        return buildBeneficiary(null);
    }

    @Override
    public void setCorrIbanIntermediary(String s) {
        intermediaryBankCorr.setValue(s);
    }

    @Override
    public String getCorrCountryCode() {
        return beneficiaryCountry.getValue();
    }

    @Override
    public String getBeneficiaryName() {
        return beneficiaryName.getValue();
    }

    @Override
    public void setCorrFullnameBank(String s) {
        accountNameView.setValue(s);
    }

    @Override
    public String getCorrFullnameBank() {
        return accountNameView.getValue();
    }

    @Override
    public String getCorrInnBank() {
        return accountInnView.getValue();
    }

    @Override
    public String getCorrKppBank() {
        return accountKppView.getValue();
    }

    @Override
    public String getCorrFullnameCard() {
        return cardNameView.getValue();
    }

    @Override
    public String getCorrInnCard() {
        return cardInnView.getValue();
    }

    @Override
    public String getCorrKppCard() {
        return cardKppView.getValue();
    }

    @Override
    public String getCorrAccNumber() {
        return accountNumberView.getValue();
    }

    @Override
    public String getCorrCardNumber() {
        return cardNumberView.getValue();
    }

    @Override
    public String getCorrBankBik() {
        return bicView.getValue();
    }

    @Override
    public String getCorrBankBikCard() {
        return bikView.getValue();
    }

    @Override
    public String getCorrBankNameBank() {
        return bankNameAccLabel.getValue();
    }

    @Override
    public String getCorrBankNameCard() {
        return bankNameCardLabel.getValue();
    }

    @Override
    public String getDescription() {
        return descriptionView.getValue();
    }

    @Override
    public AuthContext getConfig() {
        return new ActivityProgressIndicator(getActivity(), false);
    }

    @Override
    public String getDeviceId() {
        return getString(R.string.fragment_title_currency_transfer);
    }

    @Override
    public NotifyConfirmationData getNotifyData() {
        return notifyData;
    }

    /**
     * findPositionByCode gives -1 for an unknown code, and the current selection then stays.
     * commissionAdapter must have been built by setCommissions first.
     */
    @Override
    public void setComissionType(String comissionType) {
        int position = commissionAdapter.findPositionByCode(comissionType);
        if (position != -1) {
            commissionTypeSpinner.setSelection(position);
        }
    }

    @Override
    public KskConfirmationData getKskData() {
        return kskData;
    }

    /**
     * Controls only whether the checkbox is offered; a hidden box keeps its checked state, and
     * isMultiCurr still reads it.
     */
    @Override
    public void setMultiCurr(boolean isMultiCurr) {
        multicurrencyCheck.setVisibility(isMultiCurr ? View.VISIBLE : View.GONE);
    }

    @Override
    public OtpConfirmationData getOtpData() {
        return otpData;
    }

    @Override
    public boolean isMultiCurr() {
        return multicurrencyCheck.isChecked();
    }

    @Override
    public boolean isBankCurrRate() {
        return bankRateCheck.isChecked();
    }

    /**
     * An empty field gives 0; any other text goes to Double.parseDouble, which throws
     * NumberFormatException if it is not a number.
     */
    @Override
    public double getRate() {
        String rateString = rateView.getValue();
        return TextUtils.isEmpty(rateString) ? 0 : Double.parseDouble(rateString);
    }

    /**
     * No empty guard here: the amount field must hold a parsable number when this is called, or
     * parseDouble throws NumberFormatException.
     */
    @Override
    public double getPayAmount() {
        return Double.parseDouble(amountView.getValue());
    }

    /**
     * The spinner value is parsed as an int; Integer.valueOf throws NumberFormatException for
     * non-numeric text.
     */
    @Override
    public int getDirection() {
        return Integer.valueOf(corrDirectionSpinner.getValue());
    }

    @Override
    public ContentItem getAccount() {
        return fromAccountView.getSelectedItem();
    }

    @Override
    public ContentItem getChargesAccount() {
        return chargesView.getSelectedItem();
    }

    @Override
    public ContentItem getChargesConvAccount() {
        return chargesConvView.getSelectedItem();
    }

    @Override
    public Currency getCurrency() {
        return (Currency) multicurrencySpinner.getSelectedItem();
    }

    @Override
    public void setIntermBankSwift(String intermBankSwift) {
        intermediaryBankSwift.setValue(intermBankSwift);
    }

    @Override
    public void setIntermBankName(String intermBankName) {
        intermediaryBankName.setValue(intermBankName);
    }

    @Override
    public void setIntermBankCountryCode(String intermBankCountryCode) {
        intermediaryBankCountry.setValue(intermBankCountryCode);
    }

    @Override
    public void setIntermBankPlace(String intermBankPlace) {
        intermediaryBankPlace.setValue(intermBankPlace);
    }

    @Override
    public void setIntermBankAddress(String intermBankAddress) {
        intermediaryBankAddress.setValue(intermBankAddress);
    }

    @Override
    public CurrencyTransferCommission getCommission() {
        return (CurrencyTransferCommission) commissionTypeSpinner.getSelectedItem();
    }

    /**
     * Double.toString switches to exponent form from ten million up: 1500 gives "1500.0" but
     * 10000000 gives "1.0E7". String.valueOf in setRate behaves the same.
     */
    @Override
    public void setAmount(double a) {
        amountView.setValue(Double.toString(a));
    }

    /**
     * Compares by identity, which holds for enum constants. A direction not in the adapter falls
     * back to position 0. Example: with items [BankAccount, OtherBank] and dir OtherBank, the loop
     * stops at i = 1 and selects position 1.
     */
    @Override
    public void setCorrDirection(CorrDirection dir) {
        int position = 0;
        for (int i = 0; i < corrDirectionSpinner.getCount(); i++) {
            if (corrDirectionSpinner.getItemAtPosition(i) == dir) {
                position = i;
                break;
            }
        }

        corrDirectionSpinner.setSelection(position);
    }

    /**
     * Posts PaymentFormEvent on the default EventBus first. The presenter's loadCommissionInfo
     * then runs only if the save checkbox is shown and ticked and isBeneficiaryChanged holds,
     * which is always true when nothing was picked. Otherwise the sent dialog appears at once.
     */
    @Override
    public void showSuccess() {
        EventBus.getDefault().post(new PaymentFormEvent());
        if (saveBeneficiaryView.getVisibility() == View.VISIBLE && saveBeneficiaryView
                .getBooleanValue()
                && isBeneficiaryChanged()) {
            presenter.loadCommissionInfo();
        } else {
            showSentDialog();
        }
    }
}
