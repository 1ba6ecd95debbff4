package unnamed;

/**
 * The outcome of a request task: the data on success, or the server's message, error code and
 * sub-code (attempts left) on failure. A warning is a failure the user may confirm and resend.
 */
public class ApiResult<T> {
    private T data;
    private boolean success;
    private int code;
    private Integer subCode;
    private boolean warning;
    private String message;

    /**
     * A success without data, for calls that return nothing.
     */
    public ApiResult() {
        this.success = true;
    }

    public ApiResult(T data) {
        this.data = data;
        this.success = true;
    }

    public ApiResult(int code, int subCode, String message) {
        this.code = code;
        this.subCode = subCode;
        this.message = message;
    }

    public ApiResult(AppException e) {
        this.code = e.getErrorCode();
        this.subCode = e.getSubCode();
        this.warning = e.isFatal();
        this.message = e.getMessage();
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public Integer getSubCode() {
        return subCode;
    }

    public boolean isWarning() {
        return warning;
    }
}
