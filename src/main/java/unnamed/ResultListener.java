package unnamed;

/**
 * Receives either failure text, or a result message with its identifier.
 */
public interface ResultListener {
    void onFailure(String error);

    void onResult(String message, String messageId);
}
