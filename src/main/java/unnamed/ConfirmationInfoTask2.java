/*
 * Registers a PIN through api.registerPin with the login, device id, PIN hash and device name from
 * ConfirmationInfoParams. It returns the resulting ConfirmationInfo inside a
 * ConfirmationInfoResult. Only params[0] is read.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

public class ConfirmationInfoTask2
        extends BaseRequestTask<ConfirmationInfoTask2.ConfirmationInfoParams, Void, ConfirmationInfoTask2.ConfirmationInfoResult> {

    public ConfirmationInfoTask2(BankApiClient client, AuthContext authContext, ResultCallback<ConfirmationInfoResult> callback) {
        super(client, authContext, callback);
    }

    @Override
    protected ApiResult<ConfirmationInfoResult> performRequest(ConfirmationInfoParams... params)
            throws AppException {
        return new ApiResult<ConfirmationInfoResult>(new ConfirmationInfoResult(api.registerPin(
                params[0].login, params[0].deviceId, params[0].pinHash, params[0].deviceName)));
    }

    /**
     * A non-static inner class: each result holds a reference to the task that made it, and
     * outside code needs a task instance to create one.
     */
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

        /**
         * All four fields are final and set once by the constructor, and performRequest reads them
         * directly.
         */
        private final String login;

        private final String pinHash;

        private final String deviceId;

        private final String deviceName;

        /**
         * The constructor takes (login, pinHash, deviceId, deviceName); registerPin receives the
         * device id before the hash.
         */
        public ConfirmationInfoParams(String login, String pinHash, String deviceId, String deviceName) {
            this.login = login;
            this.pinHash = pinHash;
            this.deviceId = deviceId;
            this.deviceName = deviceName;
        }
    }
}
