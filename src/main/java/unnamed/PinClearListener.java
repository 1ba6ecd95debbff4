package unnamed;

/**
 * Callbacks asking to retry or to clear the current PIN entry.
 */
public interface PinClearListener {
    void onRetry();

    void onClear();
}
