/*
 * Computes monthly compound interest: the factor 1 + base·30/(365·100) is raised to term/30,
 * multiplied by percentRate, and percentRate is then subtracted, cut to two decimals. An exception
 * from power is reported and gives null.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Calculating compound interest
 */
public class CompoundInterestCalculator extends InterestCalculator {
    public CompoundInterestCalculator(int term, BigDecimal base, BigDecimal percentRate, RoundingMode roundingMode) {
        super(term, base, percentRate, roundingMode);
    }

    @Override
    protected BigDecimal calculateInterest() {

        BigDecimal bd = BigDecimalMath.multiplyByInteger(getBase(), getMonthDays());
        bd = BigDecimalMath.divideDefault(bd, new BigDecimal(getDaysInYear() * 100));
        bd = BigDecimalMath.addScalar(bd, 1);
        // Double division, so a 45-day term gives 1.5 and takes the fractional branch of power.
        double p = (double) getTerm() / getMonthDays();

        BigDecimal result = null;
        try {
            bd = BigDecimalMath.power(bd, p);
            bd = BigDecimalMath.multiply(getPercentRate(), bd);
            result = BigDecimalMath.subtract(bd, getPercentRate());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return result != null ? result.setScale(2, getRoundingMode()) : result;
    }
}
