package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * An amount with two decimals and its thousands set apart by spaces: 1234.5 gives "1 234,50".
 */
public class AmountFormatter implements AmountFormatter2 {
    @Override
    public String format(double amount) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');
        symbols.setDecimalSeparator(',');
        symbols.setMinusSign('-');
        return new DecimalFormat("#,##0.00", symbols).format(amount);
    }
}
