/*
 * Static factories that build a configured AppException in one call. Each factory picks a message
 * setter and optional codes, and only fatal marks the result fatal.
 */
package unnamed;

public abstract class AppExceptions {

    public static AppException fatal(String message) {
        AppException result = new AppException();
        result.setFatalMessage(message);
        return result;
    }

    public static AppException withErrorCode(String message, int code) {
        AppException result = new AppException();
        result.setMessage(message);
        result.setErrorCode(code);
        return result;
    }

    /**
     * Builds on withErrorCode, so the result is non-fatal; a null subCode leaves getSubCode
     * returning null.
     */
    public static AppException withSubCode(String message, int code, Integer subCode) {
        AppException exception = withErrorCode(message, code);
        exception.setSubCode(subCode);
        return exception;
    }

    /**
     * Keeps the cause for stack traces, while getMessage still returns the given message.
     */
    public static AppException withCause(String message, Throwable cause) {
        AppException result = new AppException(cause);
        result.setMessage(message);
        return result;
    }

    public static AppException nonFatal(String message) {
        AppException result = new AppException();
        result.setMessage(message);
        return result;
    }
}
