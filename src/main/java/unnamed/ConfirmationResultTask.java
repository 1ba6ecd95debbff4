/*
 * Confirms a PIN with api.confirmPin, sending the session id, phone, confirmation type, code and
 * optional OTP id from ConfirmationParams. The resulting ConfirmationResult is returned in a
 * ConfirmationResultHolder. Only params[0] is read.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationResult;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationType;

public class ConfirmationResultTask
        extends BaseRequestTask<ConfirmationResultTask.ConfirmationParams, Void, ConfirmationResultTask.ConfirmationResultHolder> {

    /**
     * A non-static inner class, so each holder refers to the task that created it.
     */
    public class ConfirmationResultHolder {
        private ConfirmationResult result;

        public ConfirmationResultHolder(ConfirmationResult result) {
            this.result = result;
        }

        public ConfirmationResult getResult() {
            return result;
        }
    }

    public ConfirmationResultTask(BankApiClient client, AuthContext authContext,
                                  ResultCallback<ConfirmationResultHolder> callback) {
        super(client, authContext, callback);
    }

    @Override
    protected ApiResult<ConfirmationResultHolder> performRequest(ConfirmationParams... params) throws AppException {
        // The API takes the phone before the code, while the params constructor takes the code
        // first. The type is turned into a string here, so it must be non-null.
        return new ApiResult<>(new ConfirmationResultHolder(
                api.confirmPin(params[0].getSessionId(), params[0].getPhone(), params[0].getType().toString(), params[0].getCode(), params[0].getOtpId())));
    }

    public static class ConfirmationParams {
        String sessionId;

        String code;

        String phone;

        ConfirmationType type;

        Long otpId;

        /**
         * Leaves otpId null, which getOtpId passes on as null.
         */
        public ConfirmationParams(String sessionId, String code, String phone, ConfirmationType type) {
            this.sessionId = sessionId;
            this.code = code;
            this.phone = phone;
            this.type = type;
        }

        public ConfirmationParams(String sessionId, String code, String phone, ConfirmationType type, Long otpId) {
            this(sessionId, code, phone, type);
            this.otpId = otpId;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getCode() {
            return code;
        }

        public String getPhone() {
            return phone;
        }

        public ConfirmationType getType() {
            return type;
        }

        /**
         * An OTP id that is present is sent as its decimal text; for example, 17L is sent as "17".
         */
        public String getOtpId() {
            return otpId == null ? null : otpId.toString();
        }
    }
}
