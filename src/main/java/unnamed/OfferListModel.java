/*
 * Keeps the loaded offers sorted by DepositOfferComparator. From them it derives the choosable
 * days and currencies, plus the largest balance per currency from the content items.
 * setDayRangeMode must come before setOffers, because the day list is built only there.
 * getFilteredOffers applies the current filter on each call.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.DepositOffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class OfferListModel {
    private final List<Integer> validDays = new ArrayList<>();
    private final List<DepositOffer> offers = new ArrayList<>();
    private final List<ContentItem> contentItems = new ArrayList<>();
    private final HashMap<String, Long> balances = new HashMap<>();
    private boolean dayRangeMode;
    private OfferFilter filter;
    private ArrayList<String> currencies = new ArrayList<>();

    public List<Integer> getValidDays() {
        return validDays;
    }

    public void setFilter(OfferFilter filter) {
        this.filter = filter;
    }

    public void setOffers(List<DepositOffer> offers) {
        validDays.clear();
        this.offers.clear();
        // Collections.sort sorts the caller's list in place before its elements are copied. The
        // sort is stable, so offers of equal rank keep their input order.
        Collections.sort(offers, new DepositOfferComparator());
        this.offers.addAll(offers);
        // Range mode lists every day from the smallest validDayFrom to the largest validDayTo,
        // gaps included: offers spanning 31–90 and 91–180 give the 150 days 31 through 180.
        if (dayRangeMode) {
            int minDay = Integer.MAX_VALUE;
            int maxDay = 0;

            for (DepositOffer offer : offers) {
                if (offer.getValidDayFrom() < minDay) {
                    minDay = offer.getValidDayFrom();
                }
                if (offer.getValidDayTo() > maxDay) {
                    maxDay = offer.getValidDayTo();
                }
            }
            // No offers leaves minDay at MAX_VALUE; resetting it to 0 makes the list the single
            // day 0 instead of empty.
            if (minDay == Integer.MAX_VALUE) {
                minDay = 0;
            }
            for (int i = minDay; i <= maxDay; ++i) {
                this.validDays.add(i);
            }
        } else {
            for (DepositOffer offer : offers) {
                if (!this.validDays.contains(offer.getValidDay())) {
                    this.validDays.add(offer.getValidDay());
                }
            }
        }
        currencies.clear();
        for (DepositOffer offer : offers) {
            final String currency = offer.getCurrIsoCode();
            if (!currencies.contains(currency)) {
                currencies.add(currency);
            }
        }
    }

    public void setDayRangeMode(boolean dayRangeMode) {
        this.dayRangeMode = dayRangeMode;
    }

    public HashMap<String, Long> getBalances() {
        return balances;
    }

    /**
     * Keeps the largest balance among the items for each currency; entries start at 0, so a
     * currency whose balances are all zero or below maps to 0.
     */
    public void setContentItems(List<ContentItem> contentItems) {
        this.contentItems.clear();
        this.contentItems.addAll(contentItems);
        balances.clear();
        for (ContentItem contentItem : contentItems) {
            if (!balances.containsKey(contentItem.getCurrency())) {
                balances.put(contentItem.getCurrency(), (long) 0);
            }
            if (contentItem.getBalance() > balances.get(contentItem.getCurrency())) {
                balances.put(contentItem.getCurrency(), (long) contentItem.getBalance());
            }
        }
    }

    public ArrayList<String> getCurrencies() {
        return currencies;
    }

    /**
     * Returns the code unchanged here; subclasses may map an offer's currency code before it is
     * compared with the filter currency.
     */
    protected String mapCurrency(String curr) {
        return curr;
    }

    public OfferFilter getFilter() {
        return filter;
    }

    public List<DepositOffer> getFilteredOffers() {
        // Without a filter, the internal list itself is returned, not a copy.
        if (filter == null) {
            return offers;
        }

        final List<DepositOffer> result = new ArrayList<>();

        for (DepositOffer offer : offers) {
            boolean fits = true;

            // Each check below can only clear fits. Amount bounds are inclusive, and an offer with
            // no minimum or maximum passes that side.
            if (filter.getAmount() != null) {
                if (offer.getMinAmount() != null) {
                    fits &= offer.getMinAmount() <= filter.getAmount();
                }
                if (offer.getMaxAmount() != null) {
                    fits &= offer.getMaxAmount() >= filter.getAmount();
                }
            }
            // The range test applies only when the filter asks for it and the offer has both
            // bounds nonzero; otherwise a set filter day must equal the offer's day.
            if (filter.isValidDayRange() && offer.getValidDayFrom() != 0 && offer.getValidDayTo() != 0) {
                fits &= filter.getValidDay() >= offer.getValidDayFrom() && filter.getValidDay() <= offer.getValidDayTo();
            } else if (filter.getValidDay() != null) {
                fits &= offer.getValidDay() == filter.getValidDay();
            }
            fits &= filter.getCurrency().equals(mapCurrency(offer.getCurrIsoCode()));
            if (filter.isPercentOnAccountOrCard()) {
                fits &= offer.isPercentOnAccount() || offer.isPercentOnCard();
            }
            if (filter.isPercentOnDeposit()) {
                fits &= offer.isPercentOnDeposit();
            }
            if (filter.isMove()) {
                fits &= offer.isMove();
            }
            if (filter.isPercentOnDepositOnly()) {
                fits &= offer.isPercentOnDeposit();
            }
            if (filter.isRemove()) {
                fits &= offer.isRemove();
            }
            if (filter.getInterestPaymentType() == null) {
                fits &= true;
            } else {
                // An offer without a payment id passes. Otherwise the types match when equal, or
                // when either side is 2 and the other is 0 or 1: filter 2 accepts offers of type
                // 0, 1 or 2, and filter 0 accepts 0 and 2.
                if (offer.getInterestPayment() != null && offer.getInterestPayment().getId() != null) {
                    int filterInterestPaymentType = filter.getInterestPaymentType();
                    int offerInterpaymentType = offer.getInterestPayment().getId();
                    fits &= filterInterestPaymentType == offerInterpaymentType ||
                            (filterInterestPaymentType == 2 && (offerInterpaymentType == 0 || offerInterpaymentType == 1)) ||
                            (offerInterpaymentType == 2 && (filterInterestPaymentType == 0 || filterInterestPaymentType == 1));
                }
            }
            if (fits) {
                result.add(offer);
            }
        }
        return result;
    }

    public boolean hasFilter() {
        return filter != null;
    }

    public boolean isDayRangeMode() {
        return dayRangeMode;
    }
}
