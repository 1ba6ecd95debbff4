/*
 * Serializable criteria that OfferListModel.getFilteredOffers checks each offer against; the offer
 * list also takes its amount and day for interest and detail screens. A null amount or validDay
 * leaves that check out, and each boolean flag narrows the result only when true.
 */
package unnamed;

import java.io.Serializable;

public class OfferFilter implements Serializable {
    private Double amount;
    private Integer validDay;
    /**
     * getFilteredOffers calls equals on this value, so any filter in use needs a currency.
     */
    private String currency;
    private boolean move;
    private boolean remove;
    private boolean percentOnAccountOrCard;
    private boolean percentOnDeposit;
    /**
     * When true and an offer has a nonzero day range, validDay is tested against that range
     * instead of for equality.
     */
    private boolean validDayRange;
    /**
     * This field and interestPaymentType are only read in this class, so unless they are set some
     * other way they stay false and null, and their checks are skipped.
     */
    private boolean percentOnDepositOnly;
    private Integer interestPaymentType;

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setValidDay(Integer validDay) {
        this.validDay = validDay;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setMove(boolean move) {
        this.move = move;
    }

    public Integer getValidDay() {
        return validDay;
    }

    public void setRemove(boolean remove) {
        this.remove = remove;
    }

    public String getCurrency() {
        return currency;
    }

    public void setPercentOnAccountOrCard(boolean percentOnAccountOrCard) {
        this.percentOnAccountOrCard = percentOnAccountOrCard;
    }

    public void setPercentOnDeposit(boolean percentOnDeposit) {
        this.percentOnDeposit = percentOnDeposit;
    }

    public boolean isMove() {
        return move;
    }

    public void setValidDayRange(boolean validDayRange) {
        this.validDayRange = validDayRange;
    }

    public boolean isRemove() {
        return remove;
    }

    public boolean isPercentOnAccountOrCard() {
        return percentOnAccountOrCard;
    }

    public boolean isPercentOnDeposit() {
        return percentOnDeposit;
    }

    public boolean isValidDayRange() {
        return validDayRange;
    }

    public boolean isPercentOnDepositOnly() {
        return percentOnDepositOnly;
    }

    public Integer getInterestPaymentType() {
        return interestPaymentType;
    }
}
