package unnamed;

/**
 * Callbacks asking to move on to the retype step or to clear the current PIN entry.
 */
public interface PinClearListener {
    void onFirstPinAccepted();

    void onClear();
}
