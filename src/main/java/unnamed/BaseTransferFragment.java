/*
 * Abstract base fragment for a money-transfer form that subclasses complete through the
 * onDataLoaded, onProductsReady and showProgress hooks. onCreateView builds the controls, onResume
 * reloads the reference lists, and loadCorrAccounts fills the source-account selector. Field
 * visibility follows the transfer direction and the recipient type. saveDocument copies the form
 * into the shared documentModel. The next button requests a commission and switches to confirm
 * mode; the submit button sends the document and passes the returned confirmation info to
 * documentIdHolder, whose dialog callbacks store the entered code before confirming. A warning
 * reply can be accepted, which resends the same model with the confirmed flag set.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.zalvilix.gosbankmobile.Toggle;
import com.zalvilix.gosbankmobile.asynctask.BankListTask;
import com.zalvilix.gosbankmobile.asynctask.CommissionTask;
import com.zalvilix.gosbankmobile.asynctask.TransferProductsByDirectionTask;
import com.zalvilix.gosbankmobile.asynctask.UsefulTipFetchTask;
import com.zalvilix.gosbankmobile.components.FormControl;
import com.zalvilix.gosbankmobile.components.form.Callback;
import com.zalvilix.gosbankmobile.components.form.FormAccountControl;
import com.zalvilix.gosbankmobile.components.form.FormAgreeRulesControl;
import com.zalvilix.gosbankmobile.components.form.FormInputControl;
import com.zalvilix.gosbankmobile.components.form.FormInputMaskedControl;
import com.zalvilix.gosbankmobile.components.form.FormKBKControl;
import com.zalvilix.gosbankmobile.components.form.FormLabelControl;
import com.zalvilix.gosbankmobile.components.form.FormNDSRatesControl;
import com.zalvilix.gosbankmobile.components.form.FormPayIdentityDocTypeControl;
import com.zalvilix.gosbankmobile.components.form.FormPayStatsControl;
import com.zalvilix.gosbankmobile.components.form.FormPayTaxPeriodsControl;
import com.zalvilix.gosbankmobile.components.form.FormSpinnerControl;
import com.zalvilix.gosbankmobile.model.Commission;
import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.DocumentSetting;
import com.zalvilix.gosbankmobile.model.LastDocumentModel;
import com.zalvilix.gosbankmobile.model.NDS;
import com.zalvilix.gosbankmobile.model.Products;
import com.zalvilix.gosbankmobile.model.app.KskConfirmationData;
import com.zalvilix.gosbankmobile.model.app.NotifyConfirmationData;
import com.zalvilix.gosbankmobile.model.app.OtpConfirmationData;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;
import com.zalvilix.gosbankmobile.model.directory.Bank;
import com.zalvilix.gosbankmobile.model.directory.BankOffice;
import com.zalvilix.gosbankmobile.model.transferrur.CorrAccount;
import com.zalvilix.gosbankmobile.model.transferrur.CorrDirection;
import com.zalvilix.gosbankmobile.model.transferrur.CorrType;
import com.zalvilix.gosbankmobile.model.transferrur.DocumentModel;
import com.zalvilix.gosbankmobile.model.transferrur.PayStat;
import com.zalvilix.gosbankmobile.model.transferrur.TransferProducts;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Базовый фрагмент перевода
 */
@Deprecated
public abstract class BaseTransferFragment extends BaseDocumentFragment implements ErrorDialog.MessageDialogListener,
        ConfirmationDialog.CodeConfirmationListener, OtpConfirmationDialog.OtpConfirmationListener, ConfirmationView,
        ConfirmWarningDialog.WarningDialogListener, DeviceIdSource {

    /**
     * Argument key names for the read-only and last-document extras, exposed to subclasses as
     * statics.
     */
    protected static String READ_ONLY_EXTRA_KEY = "EXTRA_READ_ONLY";
    protected static String LAST_DOCUMENT_EXTRA_KEY = "EXTRA_LAST_DOCUMENT";

    /**
     * Application singleton; every task in this class gets its request object from
     * app.createDefaultRequest().
     */
    protected final MyApplication app = MyApplication.getInstance();
    /**
     * State built from server settings and shared across methods: account-number fragments with
     * their matching description, the confirmed flag used when a warning is accepted, and whether
     * a bank office can be chosen.
     */
    protected final ContoHelper contoHelper = new ContoHelper();
    protected static final Logger logger = LoggerManager.getLogger();

    // поля формы //
    // верхние поля
    protected FormAccountControl accountControl;
    /**
     * Its items are CorrType values. Selecting one re-runs updateFieldVisibility, and saveDocument
     * and fillCorrAccount cast the selected item back to CorrType to decide which fields apply.
     */
    protected Spinner corrTypeSpinner;
    protected View corrTypeView;
    /**
     * The recipient account number. accountChangeListener is attached to it only while bank
     * offices are not selectable (see toggleBankOfficeMode).
     */
    protected FormInputMaskedControl accountNumberControl;
    /**
     * Editable recipient card number. maskedCardNumberControl is its read-only counterpart, shown
     * for templates that already hold a card.
     */
    protected FormInputMaskedControl cardNumberControl;
    /**
     * Nine-digit BIK of the recipient bank, used only for the OtherBank direction; a non-empty
     * value triggers lookupBank.
     */
    protected FormInputMaskedControl bikControl;

    // поля получателя
    protected FormInputControl firstNameControl;
    /**
     * With firstNameControl and lastNameControl, filled by fillCorrAccount. Each is locked when
     * the looked-up account supplies a value and editable when it does not.
     */
    protected FormInputControl secondNameControl;
    protected FormInputControl lastNameControl;
    protected FormInputControl fullNameControl;
    protected FormInputControl corrInnControl;
    protected FormInputControl corrKppControl;
    // список отделений
    protected FormSpinnerControl bankOfficesControl;
    // начисления
    protected FormInputControl amountControl;
    protected FormNDSRatesControl ndsRatesControl;
    protected FormLabelControl ndsAmountLabel;
    protected FormInputControl uinControl;
    protected FormInputControl innControl;
    protected FormPayIdentityDocTypeControl identityDocTypeControl;
    protected FormInputControl descriptionControl;
    // бюджетные поля
    protected FormInputControl eipControl;
    protected FormPayStatsControl payStatusControl;
    protected FormInputControl oktmoControl;
    protected FormKBKControl kbkControl;
    protected FormPayStatsControl payGroundControl;
    protected FormPayTaxPeriodsControl taxPeriodsControl;
    // таможня
    protected FormInputControl customHouseControl;
    // карта
    protected FormInputMaskedControl maskedCardNumberControl;
    /**
     * Clicking it swaps the read-only card box for the editable card field; it is hidden while in
     * confirm mode.
     */
    protected View cardNumberEditView;
    // документ
    protected FormInputControl documentNumberControl;
    protected FormInputControl gisgmpDocNumberControl;
    protected FormInputControl documentDateControl;
    protected FormLabelControl docDateLabel;
    protected FormLabelControl docNumberLabel;

    /**
     * Shows the formatted commission; visible only in confirm mode.
     */
    protected FormLabelControl commissionLabel;
    protected FormAgreeRulesControl agreeRulesControl;

    // поля для работы с формой //
    protected LinearLayout contentContainer;
    /**
     * Hidden in onViewCreated and faded in later by showMainContainer.
     */
    private View mainContainerView;
    /**
     * The inflated root view itself, so the transfer layout's root must be a ScrollView for the
     * cast in onCreateView to succeed.
     */
    private ScrollView scrollView;
    private View footerView;
    private View submitButtonView;
    private View previousButtonView;
    private Button nextButton;

    // параметры фрагмента //
    protected CorrDirection corrDirection;
    /**
     * In template mode, card and account lookups are skipped, the default NDS rate is not applied,
     * and no description is filled from the account number.
     */
    protected boolean isTemplate;
    /**
     * In read-only mode the next button reads as template save, every save goes through
     * DocumentConfirmationTask carrying documentId, and a successful save closes the fragment.
     */
    protected boolean readOnly;
    /**
     * Controls whether the options menu offers copying lastDocument.
     */
    protected boolean hasLastDocument;

    /**
     * One instance kept for the fragment's life. A successful confirmation save stores the server
     * document id in it, which IdSource and getDocumentId then return.
     */
    protected DocumentModel documentModel = new DocumentModel();

    protected LastDocumentModel lastDocument;
    /**
     * Captured in onCreate and used to show every dialog this class opens.
     */
    protected FragmentManager fragmentManager;

    /**
     * Set from the USE_SHORT_FIRST_NAME setting. When true, the first name is shown and sent as
     * given, with no initial-only display; setFormEnabled also keeps the name fields locked.
     */
    protected boolean useShortFirstName;

    // временные данные //
    protected String pendingFirstName;

    /**
     * Sent as the model id when saving in read-only mode.
     */
    protected String documentId;

    // конфирмация //
    private OtpConfirmationData otpData;
    private KskConfirmationData kskData;
    private NotifyConfirmationData notifyData;

    /**
     * The IdSource returns the saved document id parsed as a Long, or null while documentModel has
     * no id yet. Long.parseLong throws NumberFormatException for a non-numeric id.
     */
    private final ConfirmationPresenter documentIdHolder = new ConfirmationPresenter(
            new IdSource() {
                @Override
                public Long getDocumentId() {
                    if (documentModel != null && !TextUtils.isEmpty(documentModel.getDocumentId())) {
                        return Long.parseLong(documentModel.getDocumentId());
                    } else {
                        return null;
                    }
                }
            }, this
    );

    // задачи //
    private CorrAccountLoadTask corrAccountByAccountTask;
    private CorrAccountSearchTask corrAccountByCardTask;
    private BankListTask bankByBikTask;
    private CommissionTask draftSaveTask;
    private TransferProductsByDirectionTask corrAccountsTask;
    private DictionariesLoadTask bankOfficesTask;
    private DocumentConfirmationTask documentSaveTask;
    private UsefulTipFetchTask productsTask;
    private DocumentSettingsTask2 branchSettingTask;

    /**
     * Called from onResume, so the reference lists are fetched again each time the fragment
     * resumes.
     */
    private void refreshForm() {
        loadDictionaries();
    }

    /**
     * Исходная загрузка списков значений
     */
    private void loadDictionaries() {
        // On success it fills the NDS, payer status, payment ground, tax period, identity document
        // and bank office adapters, then calls onDataLoaded. On failure it shows the server
        // message, and onDataLoaded is not called.
        bankOfficesTask = new DictionariesLoadTask(app.createDefaultRequest(), new ActivityProgressIndicator(getActivity()), new ResultCallback<Dictionaries>() {
            @Override
            public void onResult(ApiResult<Dictionaries> result) {
                if (result.isSuccess()) {
                    // The rates are copied into a new list so the sort does not reorder the list
                    // held by the result.
                    List<NDS> ndsRates = new ArrayList<NDS>(result.getData().getNdsRates());
                    Collections.sort(ndsRates, new Comparator<NDS>() {
                        @Override
                        public int compare(NDS lhs, NDS rhs) {
                            // Ids are compared as integers in ascending order, so ids "10" and "2"
                            // sort as 2 then 10, where string order would put "10" first. A
                            // non-numeric id throws NumberFormatException.
                            int id1 = Integer.parseInt(lhs.getId());
                            int id2 = Integer.parseInt(rhs.getId());
                            return id1 - id2;
                        }
                    });
                    ndsRatesControl.setAdapter(new NdsRateAdapter(getActivity(), R.layout.spinner_nds_rates_dropdown_item, ndsRates));
                    payStatusControl.setAdapter(new PayStatAdapter(getActivity(), R.layout.spinner_pay_stats_dropdown_item, result.getData().getPayStats()));
                    payGroundControl.setAdapter(new PayStatAdapter(getActivity(), R.layout.spinner_pay_stats_dropdown_item, result.getData().getPayGrounds()));
                    taxPeriodsControl.setAdapter(new PayStatSpinnerAdapter(getActivity(), R.layout.spinner_nds_rates_dropdown_item, result.getData().getTaxPeriods()));
                    identityDocTypeControl.setAdapter(new IdentityDocTypeAdapter(getActivity(), R.layout.spinner_pay_identity_doc_type_dropdown_item, result.getData().getIdentityDocTypes()));
                    // оставляем только отделения с типом 0 и 1
                    Iterator<BankOffice> officeIterator = result.getData().getBankOffices().iterator();
                    // Removes offices in place from the result's own list, which is then handed to
                    // the adapter; offices with branch types 0, 1 and 2 leave only the first two.
                    while (officeIterator.hasNext()) {
                        BankOffice next = officeIterator.next();
                        if (next.getBranchType() != 0 && next.getBranchType() != 1) {
                            officeIterator.remove();
                        }
                    }
                    bankOfficesControl.setAdapter(new BankOfficeAdapter(getContext(), R.layout.spinner_bank_offices_item, result.getData().getBankOffices()));
                    // Runs only after every adapter above is set, so subclasses can select
                    // dictionary values here.
                    onDataLoaded();
                } else {
                    showError(result.getMessage());
                }
            }
        });
        bankOfficesTask.execute();
    }

    /**
     * Загрузка банка по БИК
     */
    private void lookupBank() {
        // Looks up banks by the BIK typed into bikControl. The first returned bank's name is shown
        // beside the field; an empty list or a failed call shows a not-found message in the same
        // place.
        bankByBikTask = new BankListTask(app.createDefaultRequest(), new ActivityProgressIndicator(getActivity()),
                new ResultCallback<List<Bank>>() {
                    @Override
                    public void onResult(ApiResult<List<Bank>> result) {
                        if (result.isSuccess() && result.getData().size() > 0) {
                            bikControl.setAdditional(result.getData().get(0).getName());
                        } else {
                            bikControl.setAdditional("Не удалось найти указанный банк");
                        }
                    }
                }
        );
        bankByBikTask.execute(bikControl.getValue());
    }

    /**
     * Блокировка/разблокировка формы
     */
    private void setFormEnabled(boolean enabled) {
        // Only direct children of contentContainer that are FormControls are switched, so controls
        // nested deeper are not affected.
        corrTypeSpinner.setEnabled(enabled);
        for (int i = 0; i < contentContainer.getChildCount(); i++) {
            View childAt = contentContainer.getChildAt(i);
            if (childAt instanceof FormControl) {
                if (childAt != maskedCardNumberControl) {
                    childAt.setEnabled(enabled);
                }
            }
        }
        // Whatever the argument, the three name fields end up disabled when short first names are
        // used or the direction is not OtherBank. toggleBankOfficeMode is what re-enables them for
        // BankAccount.
        if (useShortFirstName || corrDirection != CorrDirection.OtherBank) {
            firstNameControl.setEnabled(false);
            secondNameControl.setEnabled(false);
            lastNameControl.setEnabled(false);
        }
    }

    /**
     * Прокрутка к низу экрана
     */
    private void scrollToBottom() {
        // Posted so the scroll runs after the pending layout pass, once the commission label and
        // submit button made visible by setConfirmMode have their size.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Включение/отключение блока выбора отделения
     */
    protected void toggleBankOfficeMode() {
        // When offices are selectable, recipient names must be typed, so the account lookup
        // listener is removed and, for BankAccount, the name fields are unlocked. Otherwise the
        // office list is hidden and typing an account number triggers a lookup again.
        if (contoHelper.isBranchSelectable()) {
            if (corrDirection == CorrDirection.BankAccount) {
                firstNameControl.setEnabled(true);
                secondNameControl.setEnabled(true);
                lastNameControl.setEnabled(true);
                // Moves a pending full first name into the field and clears it, so saveDocument
                // then reads the editable field; this is skipped when a last document is present.
                if (!hasLastDocument && !TextUtils.isEmpty(pendingFirstName)) {
                    firstNameControl.setValue(pendingFirstName);
                    pendingFirstName = null;
                }
            }
            bankOfficesControl.setVisibility(View.VISIBLE);
            accountNumberControl.removeValidationListener(accountChangeListener);
        } else {
            bankOfficesControl.setVisibility(View.GONE);
            accountNumberControl.addValidationListener(accountChangeListener);
        }
    }

    /**
     * Загрузка настройки выбора отделения для перевода на счет в банке
     */
    protected void loadBranchSetting() {
        // Only BankAccount needs the office-selection setting. A running request is cancelled
        // before a new one starts. Both branches end by calling the subclass's showProgress, here
        // after the setting reply arrives, whether or not it succeeded.
        if (corrDirection == CorrDirection.BankAccount) {
            if (branchSettingTask != null) {
                branchSettingTask.cancel(true);
            }
            branchSettingTask = new DocumentSettingsTask2(app.createDefaultRequest(), new ActivityProgressIndicator(getActivity()),
                    new ResultCallback<List<DocumentSetting>>() {
                        @Override
                        public void onResult(ApiResult<List<DocumentSetting>> result) {
                            if (result.isSuccess()) {
                                for (DocumentSetting setting : result.getData()) {
                                    if (setting.getName().equals("CORR_BRANCH_ID_CHOOSE")) {
                                        // The flag is only ever set to true here; any other value
                                        // leaves the earlier state. The loop stops at the first
                                        // setting with this name.
                                        if ("1".equals(setting.getStringValue())) {
                                            contoHelper.setBranchSelectable(true);
                                        }
                                        break;
                                    }
                                }
                            }
                            showProgress();
                        }
                    }
            );
            branchSettingTask.execute();
        } else {
            showProgress();
        }
    }

    /**
     * Загрузка продуктов в зависимости от направления перевода
     */
    protected void loadCorrAccounts() {
        // Fetches source products for the current direction. Success goes to setupProducts; a
        // failure shows an error dialog with no target fragment, so onRetry is not reached from
        // it.
        corrAccountsTask = new TransferProductsByDirectionTask(app.createDefaultRequest(), new ActivityProgressIndicator(getActivity()),
                new ResultCallback<TransferProducts>() {
                    @Override
                    public void onResult(ApiResult<TransferProducts> result) {
                        if (result.isSuccess()) {
                            setupProducts(result.getData());
                        } else {
                            ErrorDialog.newInstance(result.getMessage()).show(
                                    fragmentManager,
                                    AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
                        }
                    }
                }
        );
        corrAccountsTask.execute(corrDirection);
    }

    /**
     * Отображение главного блока контента
     */
    protected void showMainContainer() {
        ViewAnimations.fadeIn(getActivity(), mainContainerView);
    }

    /**
     * Оповещение об отправке документа и показ диалога
     */
    protected void confirmAndRefresh() {
        // Posts a PaymentFormEvent on the default event bus for any subscribers, then shows the
        // sent dialog provided by the base class.
        org.greenrobot.eventbus.EventBus.getDefault().post(new PaymentFormEvent());
        showSentDialog();
    }

    /**
     * Объединение списков продуктов с учетом настроек документа
     */
    protected List<ContentItem> buildContentItems(Products products, List<DocumentSetting> settings) {
        // Applies document settings as side effects while walking the list, then builds the
        // source-account list. Cards, accounts and deposits are each on by default; credits are
        // always appended. With ACCOUNT/CARD_SWITCH set to false, the result is accounts, then
        // deposits, then credits. Setting names not listed here are ignored.
        List<ContentItem> items = new ArrayList<>();
        boolean showAccounts = true, showCards = true, showDeposits = true;
        for (DocumentSetting setting : settings) {
            switch (setting.getName()) {
                case "DESCRIPTION_BY_CONTO/CONTO":
                    contoHelper.setContoNames(setting.getStringArrayValue(";"));
                    break;
                case "DESCRIPTION_BY_CONTO/DESCRIPTION":
                    contoHelper.setDescription(setting.getStringValue());
                    break;
                case "USE_SHORT_FIRST_NAME":
                    useShortFirstName = setting.getBooleanValue();
                    break;
                case "DEFAULT_NDS_TYPE_ID":
                    // Skipped for templates so the rate they already hold is not replaced by the
                    // default.
                    if (!isTemplate) {
                        ndsRatesControl.setValue(setting.getStringValue());
                    }
                    break;
                case "AGREE_RULES/ENABLED":
                    agreeRulesControl.setVisibility(setting.getBooleanValue() ? View.VISIBLE : View.GONE);
                    break;
                case "ACCOUNT/ACCOUNT_SWITCH":
                    showAccounts = setting.getBooleanValue();
                    break;
                case "ACCOUNT/CARD_SWITCH":
                    showCards = setting.getBooleanValue();
                    break;
                case "ACCOUNT/DEPOSIT_SWITCH":
                    showDeposits = setting.getBooleanValue();
                    break;
            }
        }
        if (showCards) {
            items.addAll(products.getCards());
        }
        if (showAccounts) {
            items.addAll(products.getAccounts());
        }
        if (showDeposits) {
            items.addAll(products.getDeposits());
        }
        items.addAll(products.getCredits());
        return items;
    }

    /**
     * Hook called once dictionary adapters are set, on the success path of loadDictionaries only.
     */
    protected abstract void onDataLoaded();

    @Override
    public void onRetry(int requestCode) {
        // Request code 1 comes from the empty-products dialog in setupProducts; dismissing it
        // closes this fragment. Any other code is ignored.
        if (requestCode == 1) {
            FragmentNavigator.removeFragment(this);
        }
    }

    // конфирмация //

    /**
     * Ввод кода подтверждения
     */
    @Override
    public void onCodeConfirmed(int requestCode, String code) {
        // Request code 1 is set by showNotice and 2 by showWarning. The code is stored first
        // because the presenter reads it back through getNotifyData or getKskData.
        if (requestCode == 1) {
            notifyData = new NotifyConfirmationData(code);
            documentIdHolder.confirmByNotify();
        } else if (requestCode == 2) {
            kskData = new KskConfirmationData(code);
            documentIdHolder.confirmByKsk();
        }
    }

    /**
     * Отображение полученной комиссии
     */
    protected void showCommission(Commission commission) {
        // Shows the commission, locks the form in confirm mode and scrolls down so the label and
        // the submit button are on screen.
        commissionLabel.setValue(new AmountFormatter().format(commission.getAmount()));
        setConfirmMode(true);
        scrollToBottom();
    }

    /**
     * Авторизация через OTP
     */
    @Override
    public void onOtpConfirmed(OtpConfirmationData data) {
        // Stored before confirmByOtp because the presenter reads it back through getOtpData.
        otpData = data;
        documentIdHolder.confirmByOtp();
    }

    /**
     * Заполнение полей получателя по данным счета
     */
    protected void fillCorrAccount(CorrAccount account) {
        // Which fields are filled depends on the selected recipient type. Unless short first names
        // are used or the first name is empty, the field shows only the first letter plus a dot (a
        // first name starting with A shows as "A.") and the full name is kept in pendingFirstName.
        // For OtherBank the account's bank BIK is also copied into bikControl.
        CorrType corrType = (CorrType) corrTypeSpinner.getSelectedItem();
        // для внешних платежей подставляем БИК банка
        if (corrDirection == CorrDirection.OtherBank) {
            bikControl.setValue(account.getCorrBankBik());
        }
        if (corrType == CorrType.Individual) {
            secondNameControl.setValue(account.getCorrSecondname());
            lastNameControl.setValue(account.getCorrLastname());
            if (useShortFirstName || TextUtils.isEmpty(account.getCorrFirstname())) {
                firstNameControl.setValue(account.getCorrFirstname());
            } else {
                // в поле показываем первую букву имени, полное имя запоминаем
                firstNameControl.setValue(
                        account.getCorrFirstname().substring(0, 1) + ".");
                setPendingFirstName(account.getCorrFirstname());
            }
        } else if (corrType == CorrType.Businessman) {
            secondNameControl.setValue(account.getCorrSecondname());
            lastNameControl.setValue(account.getCorrLastname());
            corrInnControl.setValue(account.getCorrInn());
            if (useShortFirstName || TextUtils.isEmpty(account.getCorrFirstname())) {
                firstNameControl.setValue(account.getCorrFirstname());
            } else {
                firstNameControl.setValue(
                        account.getCorrFirstname().substring(0, 1) + ".");
                setPendingFirstName(account.getCorrFirstname());
            }
        } else if (corrType == CorrType.Corporate) {
            corrInnControl.setValue(account.getCorrInn());
            fullNameControl.setValue(account.getCorrFullname());
        }
        // Each name field is locked when the account supplies a value and left editable when it is
        // empty, for every recipient type, so looked-up data cannot be changed but gaps can be
        // filled in.
        if (TextUtils.isEmpty(account.getCorrFirstname())) {
            firstNameControl.setEnabled(true);
        } else {
            firstNameControl.setEnabled(false);
        }
        if (TextUtils.isEmpty(account.getCorrSecondname())) {
            secondNameControl.setEnabled(true);
        } else {
            secondNameControl.setEnabled(false);
        }
        if (TextUtils.isEmpty(account.getCorrLastname())) {
            lastNameControl.setEnabled(true);
        } else {
            lastNameControl.setEnabled(false);
        }
    }

    // прочее //

    /**
     * Первичное отображение списка счетов для списания
     */
    protected void setupProducts(TransferProducts transferProducts) {
        // A null or empty product set opens an error dialog with request code 1, which closes the
        // fragment through onRetry. Otherwise it builds the adapter, picks a default source, sets
        // the amount caption and calls onProductsReady.
        Products products = transferProducts.getAccIdProducts();
        if (transferProducts.getAccIdProducts() == null || transferProducts.getAccIdProducts().isEmpty()) {
            DialogFragment errorDialog = ErrorDialog.newInstance(getString(R.string.error_empty_products));
            errorDialog.setTargetFragment(this, 1);
            errorDialog.show(fragmentManager, AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
        } else {
            ArrayAdapter<ContentItem> adapter = ((NavigationHost) getActivity()).getAdapterFactory()
                    .createSpinnerAdapter(buildContentItems(products, Arrays.asList(transferProducts.getDocSettings())));
            accountControl.setAdapter(adapter);
            boolean found = false;
            // The default is the first card in the currency named by currency_rur_name, else the
            // first such account. The search runs over the raw product lists, not over the
            // settings-filtered adapter items.
            for (ContentItem card : products.getCards()) {
                if (card.getCurrency().equals(getString(R.string.currency_rur_name))) {
                    accountControl.setValue(card.getId());
                    found = true;
                    break;
                }
            }
            if (!found) {
                for (ContentItem account : products.getAccounts()) {
                    if (account.getCurrency().equals(getString(R.string.currency_rur_name))) {
                        accountControl.setValue(account.getId());
                        break;
                    }
                }
            }
            // Guarded because the adapter may have no selection when no matching product was
            // found.
            if (accountControl.getSelectedItem() != null) {
                amountControl.setDescription("Сумма в " + accountControl.getSelectedItem().getCurrency());
            }
            onProductsReady();
        }
    }

    protected void setPendingFirstName(String fullName) {
        pendingFirstName = fullName;
    }

    /**
     * Opens the OTP dialog with request code 0; its result comes back through onOtpConfirmed.
     */
    @Override
    public void showTokens(List<ConfirmationInfo.Token> tokens, String login, String serial) {
        DialogFragment dialog = OtpConfirmationDialog.newInstance(tokens, login, serial);
        dialog.setTargetFragment(this, 0);
        dialog.show(fragmentManager, "");
    }

    /**
     * Включение режима подтверждения после получения комиссии
     */
    protected void setConfirmMode(boolean confirm) {
        // true locks the form, hides the card edit link, the next button and the footer, and shows
        // the submit and previous buttons with the commission; false reverses each step. The
        // description field is switched explicitly here as well.
        setFormEnabled(!confirm);
        // управление видимостью кнопок и комиссии
        cardNumberEditView.setVisibility(confirm ? View.GONE : View.VISIBLE);
        submitButtonView.setVisibility(confirm ? View.VISIBLE : View.GONE);
        previousButtonView.setVisibility(confirm ? View.VISIBLE : View.GONE);
        commissionLabel.setVisibility(confirm ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(confirm ? View.GONE : View.VISIBLE);
        footerView.setVisibility(confirm ? View.GONE : View.VISIBLE);
        descriptionControl.setEnabled(!confirm);
    }

    /**
     * Отображение данных счета получателя
     */
    public void onCorrAccountSelected(CorrAccount account) {
        // Used by the account-number lookup; unlike onCorrAccountFound, it does not fill the
        // description.
        fillCorrAccount(account);
    }

    @Override
    public void showError(String text) {
        ErrorDialog.newInstance(text).show(fragmentManager, AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
    }

    /**
     * Сбор данных формы и получение комиссии или сохранение документа
     *
     * @param shouldCheckConfirm - true для сохранения документа, false для получения комиссии
     */
    public void saveDocument(boolean shouldCheckConfirm) {
        // Fields shared by every type are set first, with UIN fixed to "0" and the NDS rate
        // cleared. Direction- and type-specific blocks follow, and only the fields they name are
        // overwritten in the shared model.
        CorrType corrType = (CorrType) corrTypeSpinner.getSelectedItem();
        documentModel.setCorrDirection(corrDirection.toString());
        documentModel.setCorrType(corrTypeSpinner.getSelectedItem().toString());
        documentModel.setAccId(accountControl.getValue());
        documentModel.setDescription(descriptionControl.getValue());
        documentModel.setAmount(amountControl.getValue());
        documentModel.setAgreeRules(agreeRulesControl.getBooleanValue());
        documentModel.setUin("0");
        documentModel.setNdsTypeId(null);
        // For an account in this bank, the BIK is taken from the selected source account's bank
        // details. Office and recipient names are added only when offices are selectable.
        if (corrDirection == CorrDirection.BankAccount) {
            documentModel.setCorrAccNumber(accountNumberControl.getValue());
            if (contoHelper.isBranchSelectable()) {
                documentModel.setCorrBranchId(((BankOffice) bankOfficesControl.getSelectedItem()).getId());
                documentModel.setCorrFirstname(firstNameControl.getValue());
                documentModel.setCorrSecondname(secondNameControl.getValue());
                documentModel.setCorrLastname(lastNameControl.getValue());
            }
            documentModel.setCorrBankBik(accountControl.getSelectedItem().getBankInformation().getBic());
        }
        if (corrDirection == CorrDirection.OtherBank) {
            documentModel.setCorrAccNumber(accountNumberControl.getValue());
            documentModel.setCorrBankBik(bikControl.getValue());
        }
        if (corrDirection == CorrDirection.BankCard) {
            documentModel.setCorrCardNumber(cardNumberControl.getValue());
        }
        // The typed first name is sent for OtherBank, for short first names, or when the field is
        // editable and nothing is pending. Otherwise the stored full name is sent: after a lookup
        // fills "A." and keeps the full name while locking the field, the full name goes to the
        // server.
        if (corrType == CorrType.Individual || corrType == CorrType.Businessman) {
            if (corrDirection == CorrDirection.OtherBank || useShortFirstName || (firstNameControl.isEnabled() && TextUtils.isEmpty(pendingFirstName))) {
                documentModel.setCorrFirstname(firstNameControl.getValue());
            } else {
                documentModel.setCorrFirstname(pendingFirstName);
            }
            documentModel.setCorrSecondname(secondNameControl.getValue());
            documentModel.setCorrLastname(lastNameControl.getValue());
            documentModel.setCorrInn(corrInnControl.getValue());
        }
        if (corrType == CorrType.Businessman) {
            documentModel.setCorrInn(corrInnControl.getValue());
        }
        if (corrType == CorrType.Corporate) {
            documentModel.setCorrFullname(fullNameControl.getValue());
            documentModel.setCorrInn(corrInnControl.getValue());
            documentModel.setCorrKpp(corrKppControl.getValue());
        }
        // Tax payments send the period type as tax1. Month and year are added only when the period
        // type is not "0".
        if (corrType == CorrType.Tax) {
            documentModel.setInn(innControl.getValue());
            documentModel.setCorrFullname(fullNameControl.getValue());
            documentModel.setCis(eipControl.getValue());
            documentModel.setCorrInn(corrInnControl.getValue());
            documentModel.setCorrKpp(corrKppControl.getValue());
            documentModel.setStat(payStatusControl.getValue());
            documentModel.setKbk(kbkControl.getValue());
            documentModel.setOkato(oktmoControl.getValue());
            documentModel.setGround(payGroundControl.getValue());
            documentModel.setTax1(taxPeriodsControl.getValue());
            if (!taxPeriodsControl.getValue().equals("0")) {
                documentModel.setTax2(taxPeriodsControl.getMonth());
                documentModel.setTax3(taxPeriodsControl.getYear());
            }
            documentModel.setTaxdocnum(documentNumberControl.getValue());
            documentModel.setTaxdocdate(documentDateControl.getValue());
            documentModel.setTaxtype("0");
        }
        // Customs payments send the customs office code as tax1, with no period month or year.
        if (corrType == CorrType.CustomHouse) {
            documentModel.setCorrFullname(fullNameControl.getValue());
            documentModel.setCorrInn(corrInnControl.getValue());
            documentModel.setCorrKpp(corrKppControl.getValue());
            documentModel.setStat(payStatusControl.getValue());
            documentModel.setKbk(kbkControl.getValue());
            documentModel.setOkato(oktmoControl.getValue());
            documentModel.setGround(payGroundControl.getValue());
            documentModel.setTax1(customHouseControl.getValue());
            documentModel.setTaxdocnum(documentNumberControl.getValue());
            documentModel.setTaxdocdate(documentDateControl.getValue());
            documentModel.setTaxtype("0");
        }
        if (corrType == CorrType.GisGmp) {
            documentModel.setInn(innControl.getValue());
            documentModel.setGisGmpDoccode(identityDocTypeControl.getValue());
            documentModel.setGisGmpDocnum(gisgmpDocNumberControl.getValue());
            documentModel.setStat(payStatusControl.getValue());
            documentModel.setKbk(kbkControl.getValue());
            documentModel.setOkato(oktmoControl.getValue());
            documentModel.setCorrFullname(fullNameControl.getValue());
            documentModel.setCorrInn(corrInnControl.getValue());
            documentModel.setCorrKpp(corrKppControl.getValue());
        }
        if (readOnly) {
            documentModel.setId(documentId);
        }
        // Submit, or any save in read-only mode, sends the document through
        // DocumentConfirmationTask; the next button outside read-only mode only asks for the
        // commission.
        if (shouldCheckConfirm || readOnly) {
            documentSaveTask = new DocumentConfirmationTask(app.createDefaultRequest(), getConfig(), new ResultCallback<TransferConfirmResult>() {
                @Override
                public void onResult(ApiResult<TransferConfirmResult> result) {
                    // Reset on every reply so a later save goes out unconfirmed unless onContinue
                    // sets the flag again.
                    contoHelper.setConfirmed(false);
                    // For templates, the activity, cast to Toggle, is re-enabled and a toast
                    // confirms a successful save.
                    if (documentModel.getTemplate() != null) {
                        ((Toggle) getActivity()).setEnabled(true);
                        if (result.isSuccess()) {
                            Toast.makeText(getContext(), "Шаблон сохранен", Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (result.isSuccess()) {
                        // A read-only save closes the fragment. Otherwise the returned id is
                        // stored, so IdSource can supply it, and the confirmation info is passed
                        // to documentIdHolder, which was built with this fragment as its view.
                        if (readOnly) {
                            FragmentNavigator.removeFragment(BaseTransferFragment.this);
                        } else {
                            documentModel.setDocumentId(result.getData().getTransferDocument().getId());
                            documentIdHolder.setInfo(result.getData().getConfirmationInfo());
                        }
                    } else {
                        // A warning reply opens ConfirmWarningDialog. Accepting it reaches
                        // onContinue, which sets the confirmed flag and sends the same
                        // documentModel again.
                        if (result.isWarning()) {
                            showWarningDialog(result.getMessage());
                        } else {
                            showError(result.getMessage());
                        }
                    }
                }
            });
            // The extra true argument is passed only in read-only mode.
            if (readOnly) {
                documentSaveTask.execute(
                        new DocumentConfirmationTask.ConfirmationParams(
                                contoHelper.isConfirmed(), documentModel, true
                        )
                );
            } else {
                documentSaveTask.execute(
                        new DocumentConfirmationTask.ConfirmationParams(
                                contoHelper.isConfirmed(), documentModel)
                );
            }
        } else {
            // setButtonsEnabled(true) disables the buttons while the commission request runs; the
            // callback passes false to enable them again before handling the reply.
            draftSaveTask = new CommissionTask(app.createDefaultRequest(), new ActivityProgressIndicator(getActivity()),
                    new ResultCallback<Commission>() {
                        @Override
                        public void onResult(ApiResult<Commission> result) {
                            setButtonsEnabled(false);
                            if (result.isSuccess()) {
                                showCommission(result.getData());
                            } else {
                                showError(result.getMessage());
                            }
                        }
                    }
            );
            setButtonsEnabled(true);
            draftSaveTask.execute(documentModel);
        }
    }

    @Override
    public void onFix() {
        setConfirmMode(false);
    }

    /**
     * Обработка найденного счета получателя
     */
    public void onCorrAccountFound(CorrAccount account) {
        // Used by the card lookup. Outside template mode, a non-empty account number whose text
        // contains one of the configured fragments gets that description written into the form
        // before the recipient fields are filled.
        String corrAccNumber = account.getCorrAccNumber();
        if (!isTemplate) {
            if (contoHelper.isDescriptionReady() && !TextUtils.isEmpty(corrAccNumber)) {
                descriptionControl.setValue(contoHelper.findDescription(corrAccNumber));
            }
        }
        fillCorrAccount(account);
    }

    /**
     * Диалог ввода кода подтверждения по оповещению
     */
    @Override
    public void showNotice(String notice) {
        // Notice code dialog with request code 1, which onCodeConfirmed routes to confirmByNotify.
        DialogFragment dialog = ConfirmationDialog.newInstance(notice, null);
        dialog.setTargetFragment(this, 1);
        dialog.show(fragmentManager, "");
    }

    /**
     * The argument has inverted meaning: true disables the three buttons and false enables them,
     * so callers pass true when work starts.
     */
    protected void setButtonsEnabled(boolean enabled) {
        nextButton.setEnabled(!enabled);
        previousButtonView.setEnabled(!enabled);
        submitButtonView.setEnabled(!enabled);
    }

    @Override
    protected String getDocumentId() {
        return documentModel.getDocumentId();
    }

    /**
     * Диалог ввода кода подтверждения КСК
     */
    @Override
    public void showWarning(String warning) {
        // Code dialog with request code 2, which onCodeConfirmed routes to confirmByKsk.
        DialogFragment dialog = ConfirmationDialog.newInstance(warning, null);
        dialog.setTargetFragment(this, 2);
        dialog.show(fragmentManager, "");
    }

    /**
     * Успешное подтверждение документа
     */
    @Override
    public void showSuccess() {
        confirmAndRefresh();
    }

    /**
     * Валидация формы
     */
    protected boolean validateForm() {
        // Calls isValid on every direct FormControl child without stopping at the first failure,
        // skipping the read-only card box. The INN length check runs only when all of these pass.
        boolean hasErrors = false;
        for (int i = 0; i < contentContainer.getChildCount(); i++) {
            View childAt = contentContainer.getChildAt(i);
            if (childAt instanceof FormControl) {
                if (childAt != maskedCardNumberControl) {
                    if (!((FormControl) childAt).isValid()) {
                        hasErrors = true;
                    }
                }
            }
        }
        if (hasErrors) {
            Toast.makeText(getActivity(), getString(R.string.form_validation_error), Toast.LENGTH_SHORT).show();
        } else {
            // дополнительная проверка длины ИНН для организаций
            int innLength = corrInnControl.getValue().length();
            // For organisation-type recipients the INN must have 5 or 10 characters: 10 passes and
            // 12 fails with a message built from the field caption.
            if (Arrays.asList(CorrType.Corporate, CorrType.CustomHouse, CorrType.Tax, CorrType.GisGmp).contains(corrTypeSpinner.getSelectedItem())
                    && innLength != 10 && innLength != 5) {
                hasErrors = true;
                Toast.makeText(getActivity(),
                        String.format("%s должен состоять из 5 или 10 цифр",corrInnControl.getCaption()),Toast.LENGTH_SHORT).show();
            }
        }
        return !hasErrors;
    }

    public void showWarningDialog(String warning) {
        DialogFragment dialog = ConfirmWarningDialog.newInstance(warning);
        // Request code 0 here as well; acceptance arrives through onContinue.
        dialog.setTargetFragment(this, 0);
        dialog.show(fragmentManager, "WarningDialog");
    }

    @Override
    public AuthContext getConfig() {
        // Progress is shown by checking the activity, cast to Checkable, and disabling the
        // buttons; hiding it reverses both.
        return new AuthContext() {
            @Override
            public void showProgress() {
                ((Checkable) getActivity()).setChecked(true);
                setButtonsEnabled(true);
            }

            @Override
            public void hideProgress() {
                ((Checkable) getActivity()).setChecked(false);
                setButtonsEnabled(false);
            }
        };
    }

    /**
     * These three getters return the values stored by the dialog callbacks, or null before the
     * matching dialog has completed.
     */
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
     * Вызывается после загрузки продуктов для списания
     */
    protected abstract void onProductsReady();

    /**
     * Повторное сохранение после подтверждения предупреждения
     */
    @Override
    public void onContinue() {
        // Marks the document as confirmed and resends the same model; the save callback clears the
        // flag again on the next reply.
        contoHelper.setConfirmed(true);
        saveDocument(true);
    }

    /**
     * Hook that loadBranchSetting calls once the office-selection setting is known, or at once for
     * directions other than BankAccount.
     */
    protected abstract void showProgress();

    /**
     * Both resource arrays are read as CorrType names, and valueOf throws IllegalArgumentException
     * for any name that is not a constant. OtherBank gets the outer list, every other direction
     * the inner one. The type row is hidden when the chosen list has a single entry.
     */
    protected void loadCorrTypes() {
        if (corrDirection != null) {
            Resources res = getActivity().getResources();
            TypedArray corrArraysOut = res.obtainTypedArray(R.array.corr_types_outer);
            ArrayList<CorrType> outerCorrEnums = new ArrayList<>();
            for (int i = 0; i < corrArraysOut.length(); i++) {
                outerCorrEnums.add(CorrType.valueOf(corrArraysOut.getString(i)));
            }
            corrArraysOut.recycle();
            TypedArray corrArraysIn = res.obtainTypedArray(R.array.corr_types_inner);
            ArrayList<CorrType> innerCorrEnums = new ArrayList<>();
            for (int i = 0; i < corrArraysIn.length(); i++) {
                innerCorrEnums.add(CorrType.valueOf(corrArraysIn.getString(i)));
            }
            corrArraysIn.recycle();
            if (corrDirection.equals(CorrDirection.OtherBank)) {
                corrTypeSpinner.setAdapter(new CorrTypeAdapter(getActivity(), R.layout.support_simple_spinner_dropdown_item, outerCorrEnums));
            } else {
                corrTypeSpinner.setAdapter(new CorrTypeAdapter(getActivity(), R.layout.support_simple_spinner_dropdown_item, innerCorrEnums));
            }
            corrTypeView.setVisibility(corrTypeSpinner.getAdapter().getCount() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Обновление видимости полей после выбора типа получателя
     */
    protected void updateFieldVisibility() {
        // Descendant focus is blocked while fields are hidden and shown, and restored after
        // onFieldsUpdated.
        contentContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Every type-dependent field is hidden first, then the ones for the selected type are
        // shown, so a type not handled below leaves them all hidden.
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
        final CorrType corrType = (CorrType) corrTypeSpinner.getSelectedItem();

        if (corrType == CorrType.Individual || corrType == CorrType.Businessman) {
            firstNameControl.setVisibility(View.VISIBLE);
            secondNameControl.setVisibility(View.VISIBLE);
            lastNameControl.setVisibility(View.VISIBLE);
            corrInnControl.setVisibility(View.VISIBLE);
            // The recipient INN is optional for individuals and becomes required for businessmen.
            corrInnControl.setCaption("ИНН получателя");
            corrInnControl.setRequired(false);

            if (corrType == CorrType.Businessman) {
                corrInnControl.setRequired(true);
                corrInnControl.setVisibility(View.VISIBLE);
            }
        } else if (corrType == CorrType.Corporate) {
            fullNameControl.setVisibility(View.VISIBLE);
            fullNameControl.setCaption("Наименование контрагента");

            corrInnControl.setVisibility(View.VISIBLE);
            corrInnControl.setRequired(true);
            corrInnControl.setHint(getResources().getString(R.string.hint_required));
            corrInnControl.setCaption("ИНН получателя");
            corrKppControl.setVisibility(View.VISIBLE);
            corrKppControl.setRequired(false);
            corrKppControl.setHint(getResources().getString(R.string.hint_not_required));
            corrKppControl.setCaption("КПП получателя");
        } else if (corrType == CorrType.CustomHouse) {
            innControl.setVisibility(View.VISIBLE);
            innControl.setRequired(false);
            fullNameControl.setVisibility(View.VISIBLE);
            fullNameControl.setCaption("Название таможенного органа");
            corrInnControl.setVisibility(View.VISIBLE);
            corrInnControl.setCaption("ИНН органа");
            corrKppControl.setVisibility(View.VISIBLE);
            corrKppControl.setCaption("КПП органа");
            payStatusControl.setVisibility(View.VISIBLE);
            kbkControl.setVisibility(View.VISIBLE);
            oktmoControl.setVisibility(View.VISIBLE);
            payGroundControl.setVisibility(View.VISIBLE);
            customHouseControl.setVisibility(View.VISIBLE);
            documentNumberControl.setVisibility(View.VISIBLE);
            documentDateControl.setVisibility(View.VISIBLE);
        } else if (corrType == CorrType.Tax) {
            innControl.setVisibility(View.VISIBLE);
            innControl.setRequired(true);
            eipControl.setVisibility(View.VISIBLE);
            taxPeriodsControl.setVisibility(View.VISIBLE); // периоды
            taxPeriodsControl.setRequired(true);
            payStatusControl.setVisibility(View.VISIBLE); // статус плательщика
            kbkControl.setVisibility(View.VISIBLE); // кбк
            oktmoControl.setVisibility(View.VISIBLE); // октмо
            payGroundControl.setVisibility(View.VISIBLE); // основание платежа
            documentNumberControl.setVisibility(View.VISIBLE); // номер документа
            documentDateControl.setVisibility(View.VISIBLE); // дата документа
            fullNameControl.setVisibility(View.VISIBLE);
            fullNameControl.setCaption("Название налогового или бюджетного органа");
            corrInnControl.setVisibility(View.VISIBLE);
            corrInnControl.setCaption("ИНН органа");
            corrKppControl.setVisibility(View.VISIBLE); // кпп
            corrKppControl.setCaption("КПП органа");
        } else if (corrType == CorrType.GisGmp) {
            identityDocTypeControl.setVisibility(View.VISIBLE);
            innControl.setVisibility(View.VISIBLE);
            innControl.setRequired(true);
            gisgmpDocNumberControl.setVisibility(View.VISIBLE);
            payStatusControl.setVisibility(View.VISIBLE); // статус плательщика
            kbkControl.setVisibility(View.VISIBLE); // кбк
            oktmoControl.setVisibility(View.VISIBLE); // октмо
            fullNameControl.setVisibility(View.VISIBLE);
            fullNameControl.setCaption("Название получателя");
            corrInnControl.setVisibility(View.VISIBLE);
            corrInnControl.setCaption("ИНН получателя");
            corrKppControl.setVisibility(View.VISIBLE);
            corrKppControl.setCaption("КПП получателя");
        }
        onFieldsUpdated();
        contentContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * Empty hook that subclasses may override to adjust fields after a type change.
     */
    protected void onFieldsUpdated() {
    }

    /**
     * Обновление видимости полей счета зачисления по направлению
     */
    protected void updateAccountVisibility() {
        // Direction decides which recipient identifier is shown. For a card template that already
        // holds a number, the read-only box replaces the editable field. The description is always
        // shown and, when empty, prefilled with the configured description once it is ready.
        accountNumberControl.setVisibility(View.GONE);
        cardNumberControl.setVisibility(View.GONE);
        ((ViewGroup) maskedCardNumberControl.getParent()).setVisibility(View.GONE);
        bikControl.setVisibility(View.GONE);
        if (corrDirection == CorrDirection.BankAccount) {
            accountNumberControl.setVisibility(View.VISIBLE);
        } else if (corrDirection == CorrDirection.BankCard) {
            if (isTemplate && !TextUtils.isEmpty(cardNumberControl.getValue())) {
                ((ViewGroup) maskedCardNumberControl.getParent()).setVisibility(View.VISIBLE);
            } else {
                ((ViewGroup) maskedCardNumberControl.getParent()).setVisibility(View.GONE);
            }
            cardNumberControl.setVisibility(isTemplate && !TextUtils.isEmpty(cardNumberControl.getValue()) ? View.GONE : View.VISIBLE);
        } else if (corrDirection == CorrDirection.OtherBank) {
            accountNumberControl.setVisibility(View.VISIBLE);
            bikControl.setVisibility(View.VISIBLE);
        }
        descriptionControl.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(descriptionControl.getValue()) && contoHelper.isDescriptionReady()) {
            descriptionControl.setValue(contoHelper.description);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    protected class ContoHelper {
        /**
         * Starts empty, so findDescription returns null and isDescriptionReady is false until
         * settings arrive.
         */
        private String[] contoNames = new String[0];
        private String description;

        /**
         * Sent with the next confirmation request; set by onContinue and cleared by the save
         * callback.
         */
        private boolean confirmed;

        /**
         * Set by loadBranchSetting, and only ever to true.
         */
        private boolean branchSelectable;

        /**
         * Returns the single shared description when any configured fragment occurs anywhere in
         * the identifier, and null when none does; callers write that result into the description
         * field.
         */
        public String findDescription(String identifier) {
            for (String conto : contoNames) {
                if (identifier.contains(conto)) {
                    return description;
                }
            }
            return null;
        }

        public void setConfirmed(boolean confirmed) {
            this.confirmed = confirmed;
        }

        public void setContoNames(String[] contoNames) {
            this.contoNames = contoNames;
        }

        /**
         * Both at least one fragment and a non-empty description are needed.
         */
        public boolean isDescriptionReady() {
            return contoNames.length > 0 && !TextUtils.isEmpty(description);
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setBranchSelectable(boolean branchSelectable) {
            this.branchSelectable = branchSelectable;
        }

        public boolean isConfirmed() {
            return confirmed;
        }

        public boolean isBranchSelectable() {
            return branchSelectable;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The direction is stored as an index into CorrDirection.values(), so an out-of-range
        // number throws ArrayIndexOutOfBoundsException.
        setHasOptionsMenu(true);

        // начальное направление перевода и режим шаблона
        final Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("EXTRA_CORR_DIRECTION")) {
                corrDirection = CorrDirection.values()[arguments.getInt("EXTRA_CORR_DIRECTION")];
            }
            if (arguments.containsKey("EXTRA_IS_TEMPLATE")) {
                isTemplate = arguments.getBoolean("EXTRA_IS_TEMPLATE");
            }
        }

        fragmentManager = getFragmentManager();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Items added by others are cleared, and the copy menu is inflated only when a last
        // document exists.
        menu.clear();
        if (hasLastDocument) {
            inflater.inflate(R.menu.last_document, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.transfer_fragment, container, false);
        mainContainerView = view.findViewById(R.id.transfer_main_container);
        footerView = view.findViewById(R.id.transfer_fragment_footer);

        // верхнее поле счета списания
        accountControl = (FormAccountControl) view.findViewById(R.id.transfer_fragment_from_view);
        // верхнее поле типа получателя
        corrTypeView = view.findViewById(R.id.transfer_fragment_corr_type_view);
        TextView textView = ((TextView) corrTypeView.findViewById(R.id.process_payment_caption_view));
        textView.setText(getString(R.string.form_transfer_correspond_type));
        corrTypeSpinner = ((Spinner) corrTypeView.findViewById(R.id.process_payment_spinner_view));
        // Every selection, including the one made automatically after the adapter is set, re-runs
        // updateFieldVisibility.
        corrTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateFieldVisibility();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // верхнее поле счета зачисления для счета в банке
        accountNumberControl = (FormInputMaskedControl) view.findViewById(R.id.transfer_fragment_account_number_view);
        accountNumberControl.requestFocus();
        // In the masks, "9" stands for one digit: the account mask takes 20 digits in groups of 5,
        // 3, 1 and 11, the card masks 16 in groups of 4.
        HashMap<String, String> accountNumberMap = new HashMap<>();
        accountNumberMap.put("9", "[0-9]");
        accountNumberControl.setMask("99999.999.9.99999999999", accountNumberMap, true);

        // верхнее поле счета зачисления для карты
        cardNumberControl = (FormInputMaskedControl) view.findViewById(R.id.transfer_fragment_card_number_view);
        cardNumberControl.setMask("9999-9999-9999-9999", accountNumberMap, true);
        setupCardNumberCheck();
        cardNumberEditView = view.findViewById(R.id.transfer_fragment_card_number_edit_view);
        // Reveals the editable card field with a fresh mask and hides the read-only box.
        cardNumberEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardNumberControl.setVisibility(View.VISIBLE);
                cardNumberControl.resetMask();
                ((ViewGroup) maskedCardNumberControl.getParent()).setVisibility(View.GONE);
            }
        });
        maskedCardNumberControl = (FormInputMaskedControl) view.findViewById(R.id.transfer_fragment_card_number_masked_view);
        maskedCardNumberControl.setMask("9999-9999-9999-9999", accountNumberMap, true);
        maskedCardNumberControl.setEnabled(false);

        // список отделений
        bankOfficesControl = (FormSpinnerControl) view.findViewById(R.id.transfer_fragment_bank_offices_view);
        // верхнее поле БИК
        bikControl = (FormInputMaskedControl) view.findViewById(R.id.transfer_fragment_bik_view);
        HashMap<String, String> bankAccountMap = new HashMap<>();
        bankAccountMap.put("9", "[0-9]");
        // Nine-digit BIK mask. Each validation looks the bank up when the value is non-empty and
        // clears the side text when it is empty.
        bikControl.setMask("999999999", bankAccountMap, true);
        bikControl.addValidationListener(new Callback() {
            @Override
            public void onTriggered() {
                String value = bikControl.getValue();
                if (!TextUtils.isEmpty(value)) {
                    lookupBank();
                } else {
                    bikControl.setAdditional("");
                }
            }
        });

        // поле ИНН налогоплательщика
        innControl = (FormInputControl) view.findViewById(R.id.transfer_fragment_inn_view);
        // тип документа ГИС ГМП
        identityDocTypeControl = (FormPayIdentityDocTypeControl) view.findViewById(R.id.transfer_fragment_pay_identity_doctype_view);
        // ЕИП
        eipControl = (FormInputControl) view.findViewById(R.id.transfer_fragment_eip_view);
        // статус плательщика
        payStatusControl = (FormPayStatsControl) view.findViewById(R.id.transfer_fragment_pay_status_view);
        // кбк
        kbkControl = (FormKBKControl) view.findViewById(R.id.transfer_fragment_kbk_view);
        // KBK suggestions are fetched from the server, at most 10 per query. An AppException shows
        // an error and yields an empty list.
        kbkControl.setAdapter(new PayStatSpinnerAdapter2(new PayStatSpinnerAdapter2.PayStatSearcher() {
            @Override
            public List<PayStat> searchPayStats(String query) {
                try {
                    return app.createDefaultRequest().getKbkList(query, 10);
                } catch (AppException e) {
                    showError("Не удалось загрузить справочник КБК");
                    return new ArrayList<>();
                }
            }
        }));
        // октмо
        oktmoControl = (FormInputControl) view.findViewById(R.id.transfer_fragment_oktmo_view);
        // основание платежа
        payGroundControl = (FormPayStatsControl) view.findViewById(R.id.transfer_fragment_pay_ground_view);
        // налоговый период
        taxPeriodsControl = (FormPayTaxPeriodsControl) view.findViewById(R.id.transfer_fragment_tax_period_view);
        // номер таможенного органа
        customHouseControl = (FormInputControl) view.findViewById(R.id.transfer_fragment_custom_house_107_view);
        // номер документа
        documentNumberControl = (FormInputControl) view.findViewById(R.id.transfer_fragment_document_number_view);
        // дата документа
        documentDateControl = (FormInputControl) view.findViewById(R.id.transfer_fragment_document_date_view);
        // Only digits and dots can be typed into the document date.
        documentDateControl.setKeyListener(DigitsKeyListener.getInstance("0123456789."));

        // данные получателя
        firstNameControl = (FormInputControl) view.findViewById(R.id.transfer_fragment_first_name_view);
        secondNameControl = (FormInputControl) view.findViewById(R.id.transfer_fragment_second_name_view);
        lastNameControl = (FormInputControl) view.findViewById(R.id.transfer_fragment_last_name_view);
        fullNameControl = (FormInputControl) view.findViewById(R.id.transfer_fragment_full_name_view);
        corrInnControl = (FormInputControl) view.findViewById(R.id.transfer_fragment_corr_inn_view);
        corrKppControl = (FormInputControl) view.findViewById(R.id.transfer_fragment_corr_kpp_view);
        // сумма
        amountControl = (FormInputControl) view.findViewById(R.id.transfer_fragment_amount_view);
        amountControl.setFinance(true);
        // ставка НДС
        ndsRatesControl = (FormNDSRatesControl) view.findViewById(R.id.transfer_fragment_nds_rates_view);
        // The NDS rate, the computed NDS amount and the UIN start hidden.
        ndsRatesControl.setVisibility(View.GONE);
        // вычисленное значение НДС
        ndsAmountLabel = (FormLabelControl) view.findViewById(R.id.transfer_fragment_nds_amount_view);
        ndsAmountLabel.setVisibility(View.GONE);
        // УИН
        uinControl = (FormInputControl) view.findViewById(R.id.transfer_fragment_uin_view);
        uinControl.setVisibility(View.GONE);
        // описание
        descriptionControl = (FormInputControl) view.findViewById(R.id.transfer_fragment_description_view);
        // номер документа для ГИС ГМП
        gisgmpDocNumberControl = (FormInputControl) view.findViewById(R.id.transfer_fragment_document_number_gisgmp_view);
        commissionLabel = (FormLabelControl) view.findViewById(R.id.transfer_fragment_commission_view);
        // флаг согласия
        agreeRulesControl = (FormAgreeRulesControl) view.findViewById(R.id.transfer_fragment_agree_view);
        scrollView = (ScrollView) view;
        docDateLabel = (FormLabelControl) view.findViewById(R.id.transfer_fragment_doc_date_view);
        docNumberLabel = (FormLabelControl) view.findViewById(R.id.transfer_fragment_doc_number_view);

        contentContainer = ((LinearLayout) view.findViewById(R.id.transfer_container));
        submitButtonView = view.findViewById(R.id.transfer_button);
        // Submit validates first, then sends the document for confirmation.
        submitButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    saveDocument(true);
                }
            }
        });
        previousButtonView = (View) view.findViewById(R.id.transfer_fragment_previous_button);
        previousButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setConfirmMode(false);
            }
        });
        nextButton = (Button) view.findViewById(R.id.transfer_fragment_next_button);
        // readOnly must already be set when the view is created for the label to change.
        if (readOnly) {
            nextButton.setText(R.string.template_save);
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In read-only mode validation is skipped, and saveDocument then takes the
                // confirmation path despite the false argument.
                if (readOnly || validateForm()) {
                    saveDocument(false);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the confirmation presenter and every task that was started, interrupting running
        // ones.
        documentIdHolder.cancel();
        if (bankByBikTask != null) {
            bankByBikTask.cancel(true);
        }
        if (draftSaveTask != null) {
            draftSaveTask.cancel(true);
        }
        if (corrAccountsTask != null) {
            corrAccountsTask.cancel(true);
        }
        if (corrAccountByAccountTask != null) {
            corrAccountByAccountTask.cancel(true);
        }
        if (corrAccountByCardTask != null) {
            corrAccountByCardTask.cancel(true);
        }
        if (productsTask != null) {
            productsTask.cancel(true);
        }
        if (documentSaveTask != null) {
            documentSaveTask.cancel(true);
        }
        if (bankOfficesTask != null) {
            bankOfficesTask.cancel(true);
        }
        if (branchSettingTask != null) {
            branchSettingTask.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens a copy of the last document. Its direction is resolved from the stored code, or
        // passed as null when the code is missing.
        if (item.getItemId() == R.id.action_copy) {
            final NavigationHost host = (NavigationHost) getActivity();
            FragmentNavigator.addFragment(host.getFragmentFactory()
                    .createRurTransferCopy(lastDocument.getId(), lastDocument.getCorrDirection() == null
                            ? null : CorrDirection.byCode(lastDocument.getCorrDirection())), "");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshForm();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (corrDirection != null) {
            loadCorrTypes();
        }

        // The form starts in edit mode, with confirm-only controls hidden.
        setConfirmMode(false);

        ndsRatesControl.getSpinnerView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        amountControl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // The content stays hidden until a subclass calls showMainContainer.
        mainContainerView.setVisibility(View.GONE);
    }

    /**
     * Настройка проверки введенного номера карты
     */
    protected void setupCardNumberCheck() {
        // The card is checked on each validation and on focus loss; the focus-loss check is
        // skipped while a card search is still running.
        cardNumberControl.addValidationListener(new Callback() {
            @Override
            public void onTriggered() {
                checkCardNumber();
            }
        });
        cardNumberControl.setOuterFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (corrAccountByCardTask == null || corrAccountByCardTask.getStatus() != AsyncTask.Status.RUNNING) {
                        checkCardNumber();
                    }
                }
            }
        });
    }

    /**
     * Lookup runs only for a non-empty number, outside template mode, and for directions other
     * than OtherBank. A failed or empty reply shows an error; otherwise the recipient fields are
     * filled through onCorrAccountFound.
     */
    protected void checkCardNumber() {
        if (!TextUtils.isEmpty(cardNumberControl.getValue())) {
            if (!isTemplate) { // не проверяем в режиме шаблона
                if (corrDirection != CorrDirection.OtherBank) {
                    corrAccountByCardTask = new CorrAccountSearchTask(app.createDefaultRequest(), new ActivityProgressIndicator(getActivity()), new ResultCallback<CorrAccount>() {
                        @Override
                        public void onResult(ApiResult<CorrAccount> result) {
                            if (!result.isSuccess() || result.getData().isEmpty()) {
                                showError("Карта контрагента не обслуживается в банке.");
                            } else {
                                onCorrAccountFound(result.getData());
                            }
                        }
                    });
                    corrAccountByCardTask.execute(cardNumberControl.getValue());
                }
            }
        }
    }

    /**
     * Attached by toggleBankOfficeMode when offices are not selectable. Apart from the lookup, it
     * writes the configured description for the typed number once settings are ready, which is
     * null when no fragment matches; this happens even for OtherBank, where no lookup runs.
     */
    protected Callback accountChangeListener = new Callback() {
        @Override
        public void onTriggered() {
            if (!TextUtils.isEmpty(accountNumberControl.getValue())) {
                if (!isTemplate) {
                    if (corrDirection != CorrDirection.OtherBank) {
                        corrAccountByAccountTask = new CorrAccountLoadTask(
                                app.createDefaultRequest(),
                                new ActivityProgressIndicator(getActivity()),
                                new ResultCallback<CorrAccount>() {
                                    @Override
                                    public void onResult(ApiResult<CorrAccount> result) {
                                        if (!result.isSuccess() || result.getData().isEmpty()) {
                                            showError("Счет контрагента не обслуживается в банке.");
                                        } else {
                                            onCorrAccountSelected(result.getData());
                                        }
                                    }
                                });
                        corrAccountByAccountTask.execute(accountNumberControl.getValue());
                    }
                    if (contoHelper.isDescriptionReady()) {
                        descriptionControl.setValue(
                                contoHelper.findDescription(accountNumberControl.getValue()));
                    }
                }
            }
        }
    };

    /**
     * Locks the form and hides every action button, the commission, the footer and the rules
     * checkbox, leaving the document view-only.
     */
    protected void hideTransferControls() {
        setFormEnabled(false);
        cardNumberEditView.setVisibility(View.GONE);
        submitButtonView.setVisibility(View.GONE);
        previousButtonView.setVisibility(View.GONE);
        commissionLabel.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        agreeRulesControl.setVisibility(View.GONE);
    }
}
