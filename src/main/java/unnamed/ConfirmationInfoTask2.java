package unnamed;

import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

/**
 * Registers the PIN and wraps the returned ConfirmationInfo. Only params[0] is read.
 */
public class ConfirmationInfoTask2
        extends BaseRequestTask<ConfirmationInfoTask2.ConfirmationInfoParams, Void, ConfirmationInfoTask2.ConfirmationInfoResult> {

    public ConfirmationInfoTask2(BankApiClient client, AuthContext authContext, ResultCallback<ConfirmationInfoResult> callback) {
        super(client, authContext, callback);
    }

    @Override
    protected ApiResult<ConfirmationInfoResult> performRequest(ConfirmationInfoParams... params)
            throws AppException {
        return new ApiResult<ConfirmationInfoResult>(new ConfirmationInfoResult(api.registerPin(
                params[0].requestId, params[0].type, params[0].phone, params[0].otp)));
    }

    public class ConfirmationInfoResult {

        ConfirmationInfo info;

        public ConfirmationInfoResult(ConfirmationInfo info) {
            this.info = info;
        }

        public ConfirmationInfo getInfo() {
            return info;
        }
    }

    public static class ConfirmationInfoParams {

        private final String requestId;

        private final String phone;

        private final String type;

        private final String otp;

        /**
         * The constructor order (requestId, phone, type, otp) is the same order in which
         * registerPin receives the values.
         */
        public ConfirmationInfoParams(String requestId, String phone, String type, String otp) {
            this.requestId = requestId;
            this.phone = phone;
            this.type = type;
            this.otp = otp;
        }
    }
}
