/*
 * Runs the currency-transfer form: it loads initial data, copies the form into one shared
 * document, requests a commission and submits the document for confirmation. Each step starts a
 * background task whose callback writes back into the view. loadInit is the entry point, and its
 * callback fills the lists, sets the mode and calls onInitialDataLoaded. The holder's document is
 * the shared state: fillView writes it, loadCommission and confirm send it, and the confirm
 * callback stores the server id on it for the confirmation helper, which receives the unlock, lock
 * and refresh calls.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.asynctask.BankListTask;
import com.zalvilix.gosbankmobile.asynctask.BeneficiaryDicTask;
import com.zalvilix.gosbankmobile.asynctask.CountryInfoTask;
import com.zalvilix.gosbankmobile.asynctask.IdDocumentTask;
import com.zalvilix.gosbankmobile.asynctask.InterBankInfoTask;
import com.zalvilix.gosbankmobile.model.BeneficiaryDicElement;
import com.zalvilix.gosbankmobile.model.Commission;
import com.zalvilix.gosbankmobile.model.CountryInfo;
import com.zalvilix.gosbankmobile.model.CountryInfoParam;
import com.zalvilix.gosbankmobile.model.DocumentSetting;
import com.zalvilix.gosbankmobile.model.InterBankInfo;
import com.zalvilix.gosbankmobile.model.InterBankInfoParams;
import com.zalvilix.gosbankmobile.model.directory.Bank;
import com.zalvilix.gosbankmobile.model.transfercur.CurrencyTransferCommission;
import com.zalvilix.gosbankmobile.model.transfercur.TransferCurrDocument;
import com.zalvilix.gosbankmobile.model.transferrur.CorrDirection;
import com.zalvilix.gosbankmobile.model.transferrur.TransferDocument;
import com.noveogroup.android.log.Log;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CurrencyTransferPresenter {

    private final CurrencyTransferView view;
    /**
     * One API client per presenter, used by every request this class starts.
     */
    private final BankApiClient app = MyApplication.getInstance().createDefaultRequest();
    /**
     * Its document is created once and reused, and fillView overwrites fields on it. Fields
     * written for one direction therefore remain if a later pass takes another branch.
     */
    private final TransferCurrDocumentHolder holder;
    /**
     * Shares the holder and view, so it can see the id that confirm stores on the document.
     */
    private final ConfirmationPresenter commissionCalc;
    /**
     * Each task field holds the last task started of its kind so cancelTasks can cancel it, and
     * starting another of the same kind replaces the reference. Both SWIFT lookups share
     * interBankTask, and both country lookups share countryTask.
     */
    private TransferInitTask settingsTask;
    private BankListTask bankTask;
    private TransferConfirmTask confirmTask;
    private InterBankInfoTask interBankTask;
    private CountryInfoTask countryTask;

    /**
     * Set by a constructor, by the loaded template when an account id is set, or by the view's
     * selection in checkAndCalc. showDetails passes it on.
     */
    private CorrDirection corrDirection;
    /**
     * A non-empty value makes loadSettings fetch that template and copy it into the form.
     */
    private String accountId;
    /**
     * Read only by isReadOnly, which needs a non-empty accountId and sourceName and a non-null
     * date.
     */
    private String sourceName;
    private Date date;
    private BeneficiaryDicTask docTask;
    private Context context;
    private IdDocumentTask commissionTask;

    /**
     * Every other constructor chains here, so the holder and the helper always exist. Direction,
     * account id, source name and date stay null unless a longer constructor sets them.
     */
    public CurrencyTransferPresenter(Context context, CurrencyTransferView view) {
        this.context = context;
        this.view = view;
        this.holder = new TransferCurrDocumentHolder();
        this.commissionCalc = new ConfirmationPresenter(holder, view);
    }

    public CurrencyTransferPresenter(Context context, CurrencyTransferView view, CorrDirection direction) {
        this(context, view);
        this.corrDirection = direction;
    }

    public CurrencyTransferPresenter(Context context, CurrencyTransferView view, String accountId) {
        this(context, view);
        this.accountId = accountId;
    }

    /**
     * With all three values present, isReadOnly is true and the initial load ends in READ_ONLY
     * mode.
     */
    public CurrencyTransferPresenter(Context context, CurrencyTransferView view, String accountId, String sourceName, Date date) {
        this(context, view, accountId);
        this.sourceName = sourceName;
        this.date = date;
    }

    /**
     * Copies the form into the document. The view's direction value plus one is stored as the
     * direction code and picks the branch. Code 2 reads the bank-account fields and 3 the card
     * fields. Any other value, such as 1 from a direction of 0, takes the default branch with the
     * currency, charges and SWIFT fields.
     */
    private void fillView(TransferCurrDocument document) {
        String fullname = null;
        String inn = "";
        String kpp = "";
        String bik = "";
        String corrAccount = null;
        String bankName = null;
        String card = null;
        int type = view.getDirection() + 1;
        document.setAccId(Long.valueOf(view.getAccount().getId()));
        document.setCorrDirection(type);
        document.setPayAmount(view.getPayAmount());
        switch (type){
            // Optional bank and intermediary fields pass through TextUtils.isEmpty, so an empty
            // string is stored as null. The correspondent's IBAN, country, place, address, bank
            // SWIFT and bank country code are stored as the view returns them.
            default:
                document.setIsMultiCurr(view.isMultiCurr());
                document.setAmount(view.getPayAmount());
                document.setCurrCode(view.getCurrency().getCode());
                document.setCurrRate(view.getRate());
                document.setIsBankCurrRate(view.isBankCurrRate());
                // The commission and both charges accounts are dereferenced without checks, so the
                // view must have them selected before this branch runs.
                document.setComissionType(view.getCommission().getCode());
                document.setChargesAccId(view.getChargesAccount().getId());
                document.setChargesConvAccId(view.getChargesConvAccount().getId());
                document.setCorrIban(view.getCorrIban());

                document.setCorrCountryCode(view.getCorrCountryCode());
                document.setCorrPlace(view.getCorrPlace());
                document.setCorrAddress(view.getCorrAddress());
                document.setCorrBankSwift(view.getCorrBankSwift());

                document.setCorrBankName(TextUtils.isEmpty(view.getCorrBankName()) ? null : view.getCorrBankName());
                document.setCorrBankCountryCode(view.getCorrBankCountryCode());
                document.setCorrBankPlace(TextUtils.isEmpty(view.getCorrBankPlace()) ? null : view.getCorrBankPlace());
                document.setCorrBankAddress(TextUtils.isEmpty(view.getCorrBankAddress()) ? null : view.getCorrBankAddress());
                document.setIntermediaryBankSwift(TextUtils.isEmpty(view.getIntermBankSwift()) ? null : view.getIntermBankSwift());

                document.setIntermediaryBankName(TextUtils.isEmpty(view.getIntermBankName()) ? null : view.getIntermBankName());
                document.setIntermediaryBankCountryCode(TextUtils.isEmpty(view.getIntermBankCountryCode()) ? null : view.getIntermBankCountryCode());
                document.setIntermediaryBankPlace(TextUtils.isEmpty(view.getIntermBankPlace()) ? null : view.getIntermBankPlace());
                document.setIntermediaryBankAddress(TextUtils.isEmpty(view.getIntermBankAddress()) ? null :  view.getIntermBankAddress());

                document.setCorrIbanIntermediary(TextUtils.isEmpty(view.getCorrIbanIntermediary()) ? null : view.getCorrIbanIntermediary());
                fullname = view.getBeneficiaryName();
                break;
            // Account number and bank name go into the document here, while INN, KPP and BIK wait
            // in locals until after the switch.
            case 2:
                corrAccount = view.getCorrAccNumber();
                fullname = view.getCorrFullnameBank();
                inn = view.getCorrInnBank();
                kpp = view.getCorrKppBank();
                bik = view.getCorrBankBik();
                bankName = view.getCorrBankNameBank();
                document.setCorrAccNumber(corrAccount);
                document.setCorrBankName(bankName);
                break;
            case 3:
                card = view.getCorrCardNumber();
                fullname = view.getCorrFullnameCard();
                inn = view.getCorrInnCard();
                kpp = view.getCorrKppCard();
                bik = view.getCorrBankBikCard();
                bankName = view.getCorrBankNameCard();
                document.setCorrCardNumber(card);
                document.setCorrBankName(bankName);
                break;
        }
        // Type 1 or lower leaves the document's INN, KPP and BIK as they were. Any higher type
        // writes them, including the empty-string defaults if it went through the default branch.
        if (type > 1) {
            document.setCorrInn(inn);
            document.setCorrKpp(kpp);
            document.setCorrBankBik(bik);
        }
        // Written for every type: from the beneficiary name in the default branch, and from the
        // direction's own name field otherwise.
        document.setCorrFullname(fullname);
        document.setDescription(view.getDescription());
        document.setAgreeRules(view.isAgreeRules());
    }

    /**
     * Copies a loaded template into the view. One document value can feed several fields, e.g. the
     * INN goes to both setCorrInnBank and setCorrInnCard.
     */
    private void fillFromDocument(TransferCurrDocument document) {
        this.view.setAccId(document.getAccId());
        view.setComissionType(document.getComissionType());
        // The form amount comes from the document's amount, while fillView sets both amount and
        // pay amount from the same view value.
        view.setAmount(document.getAmount());
        view.setRate(document.getCurrRate());
        view.setChargesAccId(document.getChargesAccId());
        view.setChargesConvAccId(document.getChargesConvAccId());
        view.setCorrIban(document.getCorrIban());
        view.setBeneficiaryName(document.getCorrFullname());

        view.setCorrCountryCode(document.getCorrCountryCode());
        view.setCorrPlace(document.getCorrPlace());
        view.setCorrAddress(document.getCorrAddress());
        view.setCorrBankSwift(document.getCorrBankSwift());
        view.setCorrBankName(document.getCorrBankName());
        view.setCorrBankCountryCode(document.getCorrBankCountryCode());
        view.setCorrBankPlace(document.getCorrBankPlace());
        view.setCorrBankAddress(document.getCorrBankAddress());
        view.setIntermBankSwift(document.getIntermediaryBankSwift());
        view.setIntermBankName(document.getIntermediaryBankName());
        view.setIntermBankCountryCode(document.getIntermediaryBankCountryCode());
        view.setIntermBankPlace(document.getIntermediaryBankPlace());
        view.setIntermBankAddress(document.getIntermediaryBankAddress());
        view.setCorrIbanIntermediary(document.getCorrIbanIntermediary());
        view.setCorrFullnameBank(document.getCorrFullname());

        view.setCorrInnBank(document.getCorrInn());
        view.setCorrKppBank(document.getCorrKpp());
        view.setCorrFullnameCard(document.getCorrFullname());
        view.setCorrInnCard(document.getCorrInn());
        view.setCorrKppCard(document.getCorrKpp());
        view.setCorrAccNumber(document.getCorrAccNumber());
        view.setCorrCardNumber(document.getCorrCardNumber());
        view.setCorrBankBik(document.getCorrBankBik());
        view.setCorrBankBikCard(document.getCorrBankBik());
        view.setCorrBankNameBank(document.getCorrBankName());
        view.setCorrBankNameCard(document.getCorrBankName());
        view.setDescription(document.getDescription());
    }

    /**
     * Looks up a country by the given code, sent as the Mnemo2 parameter, and puts the first
     * match's code into the correspondent bank country field. A failure or an empty list changes
     * nothing.
     */
    private void loadCorrCountryByCode(String code) {
        countryTask = new CountryInfoTask(app, view.getConfig(), new ResultCallback<List<CountryInfo>>() {
            @Override
            public void onResult(ApiResult<List<CountryInfo>> result) {
                if (result.isSuccess() && result.getData().size() > 0) {
                    CountryInfo info = result.getData().get(0);
                    view.setCorrBankCountryCode(info.getCode());
                }
            }
        });
        CountryInfoParam param = new CountryInfoParam();
        param.setMnemo2(code);
        countryTask.execute(param);
    }

    /**
     * Same lookup, but the first match's code goes to the intermediary bank country field. It is
     * started from the intermediary SWIFT lookup.
     */
    private void loadCorrBankCountryByCode(String code) {
        countryTask = new CountryInfoTask(app, view.getConfig(), new ResultCallback<List<CountryInfo>>() {
            @Override
            public void onResult(ApiResult<List<CountryInfo>> result) {
                if (result.isSuccess() && result.getData().size() > 0) {
                    CountryInfo info = result.getData().get(0);
                    view.setIntermBankCountryCode(info.getCode());
                }
            }
        });
        CountryInfoParam param = new CountryInfoParam();
        param.setMnemo2(code);
        countryTask.execute(param);
    }

    /**
     * Fetches all initial data in one task. On success it fills the view in this order: settings,
     * products, the three directions, currencies, commissions, the template's direction, values
     * from settings, beneficiaries, the template's fields, the mode, and then onInitialDataLoaded.
     * On failure it only shows an error with the result's code and message.
     */
    private void loadSettings() {
        settingsTask = new TransferInitTask(app, view.getConfig(), result -> {
            if (result.isSuccess()) {
                TransferInitData data = result.getData();
                try {
                    // A failure while building or setting the settings list is logged, and loading
                    // continues with the remaining steps.
                    List<DocumentSetting> settings = Arrays.asList(data.getProducts().getDocSettings());
                    view.setDocSettings(settings);
                } catch (Exception ex) {
                    Log.e("Error: %s", ex.getMessage());
                }
                view.setProducts(data.getProducts().getAccIdProducts());
                view.setDirections(Arrays.asList(CorrDirection.OtherBank, CorrDirection.BankAccount, CorrDirection.BankCard));
                view.setCurrencies(data.getCurrencies());
                // Commissions coded "SHA" are removed in place from the loaded list before it
                // reaches the view, so that list must allow removal.
                for (Iterator<CurrencyTransferCommission> i = data.getCommissions().iterator(); i.hasNext(); ) {
                    CurrencyTransferCommission commission = i.next();
                    if (commission.getCode().equals("SHA")) {
                        i.remove();
                    }
                }
                view.setCommissions(data.getCommissions());
                // hasAccount here means the task was given the account id, so data.getDocument()
                // holds the fetched template.
                if (hasAccount()) {
                    corrDirection = CorrDirection.Companion.byCode(data.getDocument().getCorrDirection());
                    view.setCorrDirection(corrDirection);
                }
                // Settings are matched by exact name, and other names are ignored. The two
                // DESCRIPTION_BY_CONTO entries go to the holder, the CONTO one split with ";" as
                // the separator, and WITH_MULTI_CURR sets the view's flag.
                for (DocumentSetting setting : data.getProducts().getDocSettings()) {
                    switch (setting.getName()) {
                        case "DESCRIPTION_BY_CONTO/DESCRIPTION":
                            holder.setComment(setting.getStringValue());
                            break;
                        case "DESCRIPTION_BY_CONTO/CONTO":
                            holder.setSelectedIds(setting.getStringArrayValue(";"));
                            break;
                        case "WITH_MULTI_CURR":
                            view.setMultiCurr(setting.getBooleanValue());
                            break;
                    }
                }
                List<BeneficiaryDicElement> beneficiaries = data.getBeneficiaries();
                if (beneficiaries != null) view.setBeneficiaries(beneficiaries);
                if (hasAccount()) {
                    fillFromDocument(data.getDocument());
                }
                // The mode is set last, and then the form is shown.
                view.setMode(isReadOnly() ? CurrencyTransferView.Mode.READ_ONLY : CurrencyTransferView.Mode.EDIT);
                view.onInitialDataLoaded();
            }
            else view.showError(String.format("Ошибка: %s. %s", result.getCode(), result.getMessage()));
        });
        // An empty TextHolder makes the task skip the template request; otherwise the account id
        // is sent as the template id.
        settingsTask.execute(hasAccount() ? new TextHolder(accountId) : new TextHolder(""));
    }

    /**
     * Sends the holder's document as it stands, so the document must be filled first, as
     * checkAndCalc does. The task is held only in a local, so cancelTasks does not reach it.
     */
    private void loadCommission() {
        CommissionTask2 task = new CommissionTask2(app, view.getConfig(), new ResultCallback<Commission>() {
            @Override
            public void onResult(ApiResult<Commission> result) {
                if (result.isSuccess()) {
                    view.setCommission(result.getData());
                }
                else view.showError(String.format("Ошибка: %s. %s", result.getCode(), result.getMessage()));
            }
        });
        task.execute(holder.getDocument());
    }

    private void confirm() {
        // On success the server id is stored on the holder document, which makes getDocumentId()
        // non-null. A warning passes its message to showWarningDialog.
        confirmTask = new TransferConfirmTask(app, view.getConfig(), result -> {
            if (result.isSuccess()) {
                TransferDocument doc = result.getData().getTransferDocument();
                holder.getDocument().setId(doc.getId());
                commissionCalc.setInfo(result.getData().getConfirmationInfo());
            }
            else if (result.isWarning()) view.showWarningDialog(result.getMessage());
            else view.showError(String.format("Ошибка: %s. %s", result.getCode(), result.getMessage()));
        });
        confirmTask.execute(new TransferCurrResult(false, holder.getDocument()));
    }

    private boolean hasAccount() {
        return !TextUtils.isEmpty(accountId);
    }

    private boolean isReadOnly() {
        return !TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(sourceName) && date != null;
    }

    public TransferCurrDocumentHolder getHolder() {
        return holder;
    }

    //Автозаполнение названий банков
    void loadBankByBik(String data) {
        bankTask = new BankListTask(app, view.getConfig(), result -> {
            if (result.isSuccess() && result.getData().size() > 0) {
                Bank bank = result.getData().get(0);
                view.setCorrBankNameBank(bank.getName());
            } else {
                view.showMessage(R.string.warning_bank_not_found);
            }
        });
        bankTask.execute(data);
    }

    /**
     * Does nothing if validation fails. Otherwise it fills the holder's document and recomputes
     * corrDirection from the same value plus one that fillView used. It then puts the view in
     * COMMISSION mode before any commission request starts.
     */
    void checkAndCalc() {
        if (!view.validateForm()) return;
        fillView(holder.getDocument());
        corrDirection = CorrDirection.Companion.byCode(view.getDirection() + 1);
        view.setMode(CurrencyTransferView.Mode.COMMISSION);
        // Commission is requested only for OtherBank. corrDirection follows the direction
        // selected on the view.
        if (corrDirection == CorrDirection.OtherBank)
            loadCommission();
    }

    //Автозаполнение названий банков
    void loadCorrBankByBik(String data) {
        bankTask = new BankListTask(app, view.getConfig(), result -> {
            if (result.isSuccess() && result.getData().size() > 0) {
                Bank bank = result.getData().get(0);
                view.setCorrBankNameCard(bank.getName());
            } else {
                view.showMessage(R.string.warning_bank_not_found);
            }
        });
        bankTask.execute(data);
    }

    /**
     * Sends the view's beneficiary. Success calls onBeneficiarySaved, and failure shows the error
     * with code 100. This task is cancelled by cancelCommission, not by cancelTasks.
     */
    public void loadCommissionInfo() {
        commissionTask = new IdDocumentTask(app, view.getConfig(), result -> {
            if (result.isSuccess())
                view.onBeneficiarySaved();
            else
                view.showError(String.format("Ошибка: %s. %s", result.getCode(), result.getMessage()), 100);
        });
        commissionTask.execute(view.getBeneficiary());
    }

    /**
     * Only an 11-character code is looked up. Null, empty or, for example, an 8-character code
     * returns at once, with no request and no progress hiding. On success the first match fills
     * the correspondent bank name, place and address and starts a country lookup with its country
     * code. An empty list changes nothing, and a failure shows a toast.
     */
    void loadInterBankBySwift(String swift) {
        if (TextUtils.isEmpty(swift) || swift.length() != 11) return;
        interBankTask = new InterBankInfoTask(app, view.getConfig(), result -> {
            view.hideSwiftProgress();
            if (result.isSuccess()) {
                if (result.getData().size() > 0) {
                    InterBankInfo info = result.getData().get(0);
                    view.setCorrBankName(info.getName());
                    view.setCorrBankPlace(info.getPlace());
                    view.setCorrBankAddress(info.getAddress());
                    loadCorrCountryByCode(info.getCountryCode());
                }
            } else view.showToast(result.getMessage());
        });
        InterBankInfoParams params = new InterBankInfoParams();
        params.setSwift(swift);
        interBankTask.execute(params);
    }

    public void loadInit() {
        loadSettings();
    }

    /**
     * Intermediary counterpart of loadInterBankBySwift with the same 11-character rule. Results go
     * to the intermediary bank fields and the intermediary country code.
     */
    void loadIntermBankBySwift(String swift) {
        if (TextUtils.isEmpty(swift) || swift.length() != 11) return;
        interBankTask = new InterBankInfoTask(app, view.getConfig(), result -> {
            view.hideIntermediarySwiftProgress();
            if (result.isSuccess()) {
                if (result.getData().size() > 0) {
                    InterBankInfo info = result.getData().get(0);
                    view.setIntermBankName(info.getName());
                    view.setIntermBankPlace(info.getPlace());
                    view.setIntermBankAddress(info.getAddress());
                    loadCorrBankCountryByCode(info.getCountryCode());
                }
            } else view.showToast(result.getMessage());
        });
        InterBankInfoParams params = new InterBankInfoParams();
        params.setSwift(swift);
        interBankTask.execute(params);
    }

    public void cancelCommission() {
        commissionCalc.cancel();
        if (commissionTask != null)
            commissionTask.cancel(true);
    }

    /**
     * Cancels the last task of each kind held in a field, skipping those never started.
     */
    void cancelTasks() {
        if (settingsTask != null) {
            settingsTask.cancel(true);
        }
        if (bankTask != null) {
            bankTask.cancel(true);
        }
        if (confirmTask != null) {
            confirmTask.cancel(true);
        }
        if (interBankTask != null) {
            interBankTask.cancel(true);
        }
        if (countryTask != null) {
            countryTask.cancel(true);
        }
        if (docTask != null) {
            docTask.cancel(true);
        }
    }

    void showSum() {
        view.showSum("Сумма в " + view.getAccount().getCurrency());
    }

    /**
     * Refills the document before confirming, so edits made since checkAndCalc are sent.
     */
    public void save() {
        fillView(holder.getDocument());
        confirm();
    }

    public void setEdit() {
        view.setMode(CurrencyTransferView.Mode.EDIT);
    }

    /**
     * The agreement flag set here stays on the holder for any later save.
     */
    public void saveAsDraft() {
        holder.setAgreement(true);
        save();
    }

    public void showDetails() {
        FragmentNavigator.addFragment(CurrencyTransferFragment2.newInstanceForTemplate(accountId, corrDirection), "");
    }

    /**
     * onUnlock, onLock and onRefresh each forward to one confirmation method of the helper: by
     * notify, by Ksk and by OTP.
     */
    public void onUnlock() {
        commissionCalc.confirmByNotify();
    }

    public void onLock() {
        commissionCalc.confirmByKsk();
    }

    public void onRefresh() {
        commissionCalc.confirmByOtp();
    }

}
