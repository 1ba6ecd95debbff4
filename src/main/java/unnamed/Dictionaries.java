/*
 * Holds the lists a ruble transfer form offers. Code in this package fills them field by field,
 * and the getters read them back. Each field stays null until it is assigned.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.NDS;
import com.zalvilix.gosbankmobile.model.directory.BankOffice;
import com.zalvilix.gosbankmobile.model.transferrur.PayIdentityDocType;
import com.zalvilix.gosbankmobile.model.transferrur.PayStat;

import java.util.List;

/**
 * The lists a ruble transfer form chooses from, loaded together by DictionariesLoadTask.
 */
public class Dictionaries {
    /**
     * Fields are package-private so a loader in this package can assign them directly; the getters
     * return these same list instances, not copies.
     */
    List<NDS> ndsRates;
    List<PayStat> payStats;
    List<PayStat> payGrounds;
    List<PayStat> taxPeriods;
    List<PayIdentityDocType> identityDocTypes;
    List<BankOffice> bankOffices;

    public List<NDS> getNdsRates() {
        return ndsRates;
    }

    public List<PayStat> getPayStats() {
        return payStats;
    }

    public List<PayStat> getPayGrounds() {
        return payGrounds;
    }

    public List<PayStat> getTaxPeriods() {
        return taxPeriods;
    }

    public List<PayIdentityDocType> getIdentityDocTypes() {
        return identityDocTypes;
    }

    public List<BankOffice> getBankOffices() {
        return bankOffices;
    }
}
