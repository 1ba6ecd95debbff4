/*
 * Orders deposit offers by one rank: the offer's valid day plus a currency weight of 1, 2 or 3 for
 * the three listed codes, and 0 for any other code.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.DepositOffer;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class DepositOfferComparator implements Comparator {
    private final Map<String, Integer> currencyRanks;

    public DepositOfferComparator() {
        currencyRanks = new HashMap<>();
        currencyRanks.put("RUR", 1);
        currencyRanks.put("USD", 2);
        currencyRanks.put("EUR", 3);
    }

    public int compareOffers(DepositOffer o1, DepositOffer o2) {
        // The currency weight is added, not used as a tie-breaker, so a 30-day offer in the
        // third-ranked code scores 33, the same as a 32-day offer in the first-ranked code, and
        // the two compare equal.
        int rank1 = o1.getValidDay() + (currencyRanks.containsKey(o1.getCurrIsoCode()) ? currencyRanks.get(o1.getCurrIsoCode()) : 0);
        int rank2 = o2.getValidDay() + (currencyRanks.containsKey(o2.getCurrIsoCode()) ? currencyRanks.get(o2.getCurrIsoCode()) : 0);
        if (rank1 > rank2)
            return 1;
        if (rank1 < rank2)
            return -1;
        return 0;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareOffers((DepositOffer) o1, (DepositOffer) o2);
    }
}
