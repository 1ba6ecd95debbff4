/*
 * Checked authentication error holding either a message or an integer code; instances built from a
 * message report code 0.
 */
package unnamed;

public class AuthException extends Exception {
    private int errorCode;

    public AuthException(int errorCode) {
        super("");
        this.errorCode = errorCode;
    }

    public AuthException(String message) {
        super(message);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
