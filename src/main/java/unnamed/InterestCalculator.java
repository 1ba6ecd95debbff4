/*
 * Base for the two interest formulas. create picks the simple or the compound subclass, with
 * rounding DOWN by default. calculateAmount returns either the subclass's interest or percentRate
 * plus that interest. Subclasses read term, base, percentRate and the rounding mode through the
 * getters, with a 365-day year and a 30-day month.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class InterestCalculator {
    private final int term;
    private final BigDecimal base;
    private final BigDecimal percentRate;
    private final RoundingMode roundingMode;
    private int daysInYear = 365;
    private int monthDays = 30;

    public InterestCalculator(int term, BigDecimal base, BigDecimal percentRate, RoundingMode roundingMode) {
        this.term = term;
        this.base = base;
        this.percentRate = percentRate;
        this.roundingMode = roundingMode;
    }

    public static InterestCalculator create(boolean isSimple, int term, BigDecimal base, BigDecimal percentRate) {
        return create(isSimple, term, base, percentRate, RoundingMode.DOWN);
    }

    public static InterestCalculator create(boolean isSimple, int term, BigDecimal base, BigDecimal percentRate, RoundingMode roundingMode) {
        // true selects SimpleInterestCalculator, false the monthly-compounding
        // CompoundInterestCalculator.
        return isSimple ? new SimpleInterestCalculator(term, base, percentRate, roundingMode) : new CompoundInterestCalculator(term, base, percentRate, roundingMode);
    }

    public BigDecimal calculateAmount(boolean interestOnly) {

        // The interest is recomputed on each call; with the fragment's arguments percentRate holds
        // the deposit amount, so false gives the amount plus interest.
        return interestOnly ? calculateInterest() : percentRate.add(calculateInterest());
    }

    protected abstract BigDecimal calculateInterest();

    public int getTerm() {
        return term;
    }

    public BigDecimal getBase() {
        return base;
    }

    public BigDecimal getPercentRate() {
        return percentRate;
    }

    public int getDaysInYear() {
        return daysInYear;
    }

    public int getMonthDays() {
        return monthDays;
    }

    public RoundingMode getRoundingMode() {
        return roundingMode;
    }
}
