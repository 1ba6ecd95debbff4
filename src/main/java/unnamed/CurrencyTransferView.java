/*
 * Contract through which the presenter reads the currency-transfer form and pushes lists, lookup
 * results, modes and messages back to it. The presenter reads the getters in fillView and
 * checkAndCalc and calls the setters from task callbacks. It moves the view between the three
 * modes, and the view signals the end of a successful initial load through onInitialDataLoaded.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.BeneficiaryDicElement;
import com.zalvilix.gosbankmobile.model.Commission;
import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.Currency;
import com.zalvilix.gosbankmobile.model.DocumentSetting;
import com.zalvilix.gosbankmobile.model.Products;
import com.zalvilix.gosbankmobile.model.transfercur.CurrencyTransferCommission;
import com.zalvilix.gosbankmobile.model.transferrur.CorrDirection;

import java.util.List;

public interface CurrencyTransferView extends ConfirmationView {

    /**
     * EDIT follows a normal load or setEdit, COMMISSION follows a passed checkAndCalc, and
     * READ_ONLY follows a load with account id, source name and date all set.
     */
    enum Mode {EDIT, COMMISSION, READ_ONLY}

    void setAmount(double amount);

    void setMultiCurr(boolean multiCurr);

    void setRate(double rate);

    void setAccId(long accId);

    void setCorrInnBank(String inn);

    ContentItem getAccount();

    void setCommission(Commission info);

    void setCurrencies(List<Currency> currencies);

    void setCorrKppBank(String kpp);

    void setCorrCountryCode(String code);

    String getCorrCountryCode();

    void setCorrPlace(String place);

    void setCorrAddress(String address);

    void setCorrBankSwift(String swift);

    void setCorrBankName(String name);

    void setCorrBankCountryCode(String code);

    void setCorrBankPlace(String place);

    void setCorrBankAddress(String address);

    void setIntermBankSwift(String swift);

    void setIntermBankName(String name);

    void setIntermBankCountryCode(String code);

    void setIntermBankPlace(String place);

    void setIntermBankAddress(String address);

    String getCorrIbanIntermediary();

    void setCorrIbanIntermediary(String data);

    void setCorrFullnameBank(String data);

    String getCorrFullnameBank();

    String getCorrInnBank();

    String getCorrKppBank();

    String getCorrFullnameCard();

    String getCorrInnCard();

    String getCorrKppCard();

    String getCorrAccNumber();

    String getCorrCardNumber();

    public ContentItem getChargesAccount();

    public ContentItem getChargesConvAccount();

    /**
     * The presenter adds one to this value to get the stored direction code, so 0 gives 1 and 2
     * gives 3.
     */
    public int getDirection();

    public String getCorrIban();

    public String getBeneficiaryName();

    CurrencyTransferCommission getCommission();

    void setProducts(Products products);

    Currency getCurrency();

    boolean isMultiCurr();

    /**
     * fillView writes this value to the pay amount and, in the default branch, also to the amount.
     */
    double getPayAmount();

    double getRate();

    String getCorrPlace();

    String getCorrAddress();

    String getIntermBankSwift();

    boolean isBankCurrRate();

    void setCorrBankBik(String bik);

    String getCorrBankBik();

    String getCorrBankNameBank();

    String getCorrBankBikCard();

    String getCorrBankNameCard();

    void setBeneficiaryName(String fullname);

    void setDescription(String desc);

    String getIntermBankAddress();

    String getDescription();

    String getCorrBankSwift();

    void setCorrFullnameCard(String fullname);

    String getCorrBankName();

    void setCorrInnCard(String inn);

    String getCorrBankCountryCode();

    void setCorrKppCard(String kpp);

    String getCorrBankPlace();

    void setCorrAccNumber(String accNumber);

    String getCorrBankAddress();

    void setCorrCardNumber(String cardNumber);

    String getIntermBankName();

    void setCorrBankBikCard(String bik);

    String getIntermBankCountryCode();

    void setCorrBankNameBank(String name);

    String getIntermBankPlace();

    void setCorrBankNameCard(String name);

    void setDocSettings(List<DocumentSetting> settings);

    void setDirections(List<CorrDirection> directions);

    void setCommissions(List<CurrencyTransferCommission> commissions);

    void setCorrDirection(CorrDirection correction);

    void setMode(Mode mode);

    void showWarningDialog(String message);

    /**
     * Sent by loadCommissionInfo; onBeneficiarySaved follows on success.
     */
    BeneficiaryDicElement getBeneficiary();

    void onBeneficiarySaved();

    void setBeneficiaries(List<BeneficiaryDicElement> data);

    boolean isAgreeRules();

    /**
     * Called when a correspondent SWIFT lookup finishes, whatever its result, but not when the
     * code is rejected before any request.
     */
    void hideSwiftProgress();

    /**
     * Checked first by checkAndCalc; false stops it before the document is touched.
     */
    boolean validateForm();

    /**
     * Called last in a successful initial load, after the mode is set.
     */
    void onInitialDataLoaded();

    void showSum(String data);

    void showToast(String message);

    /**
     * Used with code 100 for a failed beneficiary request.
     */
    void showError(String message, int code);

    void showMessage(int data);

    void hideIntermediarySwiftProgress();

    void setComissionType(String data);

    void setChargesAccId(String data);

    void setChargesConvAccId(String data);

    void setCorrIban(String data);

}
