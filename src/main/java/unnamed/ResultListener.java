package unnamed;

/**
 * Receives the first PIN entry, or the PIN together with its retype.
 */
public interface ResultListener {
    void onPinEntered(String pin);

    void onPinRetyped(String pin, String pinConfirm);
}
