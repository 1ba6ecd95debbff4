/*
 * A checked exception that carries a message, an error code, an optional sub-code and a fatal
 * flag; the message setter that runs last decides the flag.
 */
package unnamed;

public class AppException extends Exception {

    private boolean fatal;
    private int errorCode;
    private Integer subCode;
    private String message;

    public AppException() {
    }

    public AppException(Throwable cause) {
        super(cause);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setSubCode(Integer subCode) {
        this.subCode = subCode;
    }

    public void setMessage(String message) {
        this.message = message;
        // A plain message clears fatality, so calling setMessage after setFatalMessage makes the
        // exception non-fatal.
        this.fatal = false;
    }

    public void setFatalMessage(String message) {
        this.message = message;
        this.fatal = true;
    }

    public boolean isFatal() {
        return fatal;
    }

    public Integer getSubCode() {
        return subCode;
    }

    /**
     * Returns only the stored message, not Throwable's own, so an exception built from a cause
     * alone reports null.
     */
    @Override
    public String getMessage() {
        return message;
    }
}
