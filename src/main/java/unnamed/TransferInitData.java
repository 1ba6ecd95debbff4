/*
 * Container for everything the initial load of a currency transfer needs: products with document
 * settings, commission types, currencies, beneficiaries and an optional template document.
 * TransferInitTask fills it in the background, and the presenter reads it in loadSettings.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.BeneficiaryDicElement;
import com.zalvilix.gosbankmobile.model.Currency;
import com.zalvilix.gosbankmobile.model.transfercur.CurrencyTransferCommission;
import com.zalvilix.gosbankmobile.model.transfercur.TransferCurrDocument;
import com.zalvilix.gosbankmobile.model.transferrur.TransferProducts;

import java.util.List;

public class TransferInitData {

    /**
     * Null when the beneficiary request failed, in which case the presenter leaves the view's list
     * alone.
     */
    private List<BeneficiaryDicElement> beneficiaries;
    private TransferProducts products;
    /**
     * This is the same list the presenter strips "SHA" entries from, so that removal also shows
     * through getCommissions.
     */
    private List<CurrencyTransferCommission> commissions;
    private List<Currency> currencies;
    /**
     * Set only when the task was given a template id; otherwise null.
     */
    private TransferCurrDocument document;

    public List<Currency> getCurrencies() {
        return currencies;
    }

    public List<CurrencyTransferCommission> getCommissions() {
        return commissions;
    }

    public void setCurrencies(List<Currency> currencies) {
        this.currencies = currencies;
    }

    public void setCommissions(List<CurrencyTransferCommission> commissions) {
        this.commissions = commissions;
    }

    public void setDocument(TransferCurrDocument document) {
        this.document = document;
    }

    public TransferCurrDocument getDocument() {
        return document;
    }

    public TransferProducts getProducts() {
        return products;
    }

    public void setProducts(TransferProducts products) {
        this.products = products;
    }

    public void setBeneficiaries(List<BeneficiaryDicElement> beneficiaries) {
        this.beneficiaries = beneficiaries;
    }

    public List<BeneficiaryDicElement> getBeneficiaries() {
        return beneficiaries;
    }

}
