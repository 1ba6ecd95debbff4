/*
 * One row of the offer list: either the offer alone, or the offer with its calculated interest and
 * total when a filter supplied an amount.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.DepositOffer;

public class OfferItem {
    private DepositOffer offer;
    private Double interest;
    private Double total;

    public OfferItem(DepositOffer offer) {
        this.offer = offer;
    }

    public OfferItem(DepositOffer offer, Double interest, Double total) {
        this(offer);
        this.interest = interest;
        this.total = total;
    }

    public DepositOffer getOffer() {
        return offer;
    }

    public Double getInterest() {
        return interest;
    }

    public Double getTotal() {
        return total;
    }

    /**
     * True only for items built with both numbers non-null.
     */
    public boolean hasCalculation() {
        return interest != null && total != null;
    }
}
