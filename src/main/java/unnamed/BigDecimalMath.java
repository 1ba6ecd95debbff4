/*
 * Null-tolerant BigDecimal helpers for the interest calculators. add and subtract treat a null
 * operand as absent, while multiply and divide return null when either operand is null. Division
 * by zero yields zero instead of throwing. power splits a double exponent into an integer part,
 * computed in BigDecimal, and a fractional part, computed through Math.pow.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class BigDecimalMath {
    /**
     * Keeps the exact binary value of the double, so 1.0 gives 1 but 0.1 gives a long expansion;
     * addScalar passes ints, which convert exactly.
     */
    public static BigDecimal fromDouble(double value) {
        return new BigDecimal(value);
    }

    /*
        Exact for non-negative integer exponents, negative ones are rounded to DECIMAL128
        precision; a fractional exponent part requires the base
        to survive conversion to double, otherwise an exception is thrown.
     */
    public static BigDecimal power(BigDecimal bd, double exponent) throws Exception {
        if (bd == null)
            return null;
        // The cast truncates toward zero: 2.5 splits into 2 and 0.5, and -1.5 into -1 and -0.5.
        int intExponent = (int) exponent;
        double doubleExponent = exponent - intExponent;
        BigDecimal intPower = intExponent < 0 ? bd.pow(intExponent, MathContext.DECIMAL128) : pow(bd, intExponent);

        if (doubleExponent == 0)
            return intPower;
        double doubleBd = bd.doubleValue();
        // The double is rounded back to 11 significant digits and compared by value, so a base
        // such as 1.0041095890 passes, while one needing more digits fails the check and throws.
        BigDecimal exactDoubleBd = new BigDecimal(doubleBd, new MathContext(11, RoundingMode.HALF_EVEN));
        if (exactDoubleBd.compareTo(bd) == 0)
            intPower = intPower.multiply(new BigDecimal(Math.pow(doubleBd, doubleExponent)));
        else
            throw new Exception("Too large BigDecimal to exponentiation by not integer exponent");
        return intPower;
    }

    public static BigDecimal pow(BigDecimal bd, int exponent) {
        return bd != null ? bd.pow(exponent) : null;
    }

    public static BigDecimal multiplyByInteger(BigDecimal bd, Integer integer) {
        return multiply(bd, integer != null ? new BigDecimal(integer) : null);
    }

    public static BigDecimal subtract(BigDecimal q, BigDecimal d) {
        if (q == null && d == null)
            return null;
        else if (q == null)
            return d.negate();
        else if (d == null)
            return q;
        else
            return q.subtract(d);
    }

    public static BigDecimal divide(BigDecimal dividend, BigDecimal divisor, int scale) {
        return divide(dividend, divisor, scale, RoundingMode.DOWN);
    }

    public static BigDecimal divide(BigDecimal q, BigDecimal d, int scale, RoundingMode roundingMode) {
        if (q == null || d == null)
            return null;
        // A zero divisor returns ZERO rather than the ArithmeticException that BigDecimal.divide
        // would raise.
        return d.compareTo(BigDecimal.ZERO) != 0 ? q.divide(d, scale, roundingMode) : BigDecimal.ZERO;
    }

    public static BigDecimal addScalar(BigDecimal initValue, int scalar) {
        return add(initValue, fromDouble(scalar));
    }

    public static BigDecimal divideDefault(BigDecimal q, BigDecimal d) {
        return divide(q, d, 10);
    }

    public static BigDecimal multiply(BigDecimal m1, BigDecimal m2) {
        return m1 != null && m2 != null ? m1.multiply(m2) : null;
    }

    public static BigDecimal add(BigDecimal augend, BigDecimal addend) {
        return augend == null || addend == null ? augend == null ? addend : augend : augend.add(addend);
    }
}
