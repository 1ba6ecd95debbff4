/*
 * Sends a password-change confirmation to api.confirmPasswordChange and wraps the returned result
 * in an ApiResult. ChangePasswordConfirmParams holds the request id, code, confirmation type and
 * optional OTP id, and its getters turn them into the strings the API call takes.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.ChangePasswordConfirmationResult;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationType;

public class ChangePasswordConfirmTask extends BaseRequestTask<ChangePasswordConfirmTask.ChangePasswordConfirmParams,
        Void, ChangePasswordConfirmationResult> {

    public ChangePasswordConfirmTask(BankApiClient client, AuthContext authContext,
                                     ResultCallback<ChangePasswordConfirmationResult> callback) {
        super(client, authContext, callback);
    }

    @Override
    protected ApiResult<ChangePasswordConfirmationResult> performRequest(ChangePasswordConfirmParams... params) {
        // Only params[0] is read; calling with no parameters throws
        // ArrayIndexOutOfBoundsException.
        return new ApiResult<>(api.confirmPasswordChange(params[0].getRequestId(), params[0].getType(), params[0].getCode(), params[0].getOtpId()));
    }

    public static class ChangePasswordConfirmParams {
        Long requestId;
        String code;
        ConfirmationType type;
        Long otpId;

        /**
         * Leaves otpId null, so getOtpId returns null.
         */
        public ChangePasswordConfirmParams(Long requestId, String code, ConfirmationType type) {
            this.requestId = requestId;
            this.code = code;
            this.type = type;
        }

        public ChangePasswordConfirmParams(Long requestId, String code, ConfirmationType type, Long otpId) {
            this(requestId, code, type);
            this.otpId = otpId;
        }

        /**
         * A null request id becomes null rather than the text "null"; for example, 42L becomes
         * "42".
         */
        public String getRequestId() {
            return requestId == null ? null : requestId.toString();
        }

        public String getCode() {
            return code;
        }

        /**
         * type must be non-null, since toString is called on it.
         */
        public String getType() {
            return type.toString();
        }

        public String getOtpId() {
            return otpId == null ? null : otpId.toString();
        }
    }
}
