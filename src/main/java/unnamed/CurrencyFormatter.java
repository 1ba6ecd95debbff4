package unnamed;

import android.text.TextUtils;

/**
 * The inner formatter's text followed by a currency symbol (or "%"), when there is one.
 */
public class CurrencyFormatter implements AmountFormatter2 {
    private final AmountFormatter2 formatter;
    private final String symbol;

    public CurrencyFormatter(AmountFormatter2 formatter, String symbol) {
        this.formatter = formatter;
        this.symbol = symbol;
    }

    @Override
    public String format(double amount) {
        String text = formatter.format(amount);
        return TextUtils.isEmpty(symbol) ? text : text + " " + symbol;
    }
}
