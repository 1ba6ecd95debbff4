package unnamed;

/**
 * Turns an amount into the text a screen shows.
 */
public interface AmountFormatter2 {
    String format(double amount);
}
