/*
 * Simple interest: percentRate times base times term, divided by 365·100, with two decimals.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SimpleInterestCalculator extends InterestCalculator {
    public SimpleInterestCalculator(int term, BigDecimal base, BigDecimal percentRate, RoundingMode roundingMode) {
        super(term, base, percentRate, roundingMode);
    }

    @Override
    protected BigDecimal calculateInterest() {
        // A null operand makes the result null; with percentRate 100000, base 5 and term 180 the
        // result is 2465.75 under DOWN.
        return BigDecimalMath.divide(
                BigDecimalMath.multiply(getPercentRate(), BigDecimalMath.multiplyByInteger(getBase(), getTerm())),
                new BigDecimal(getDaysInYear() * 100), 2, getRoundingMode());
    }
}
