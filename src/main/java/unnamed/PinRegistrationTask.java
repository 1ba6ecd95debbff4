/*
 * Requests PIN parameters with api.getPinParameters for the login and device id held in PinParams.
 * It returns them wrapped in a PinResult inside an ApiResult.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.pin.PinParameters;

/**
 * Fetches PIN parameters for a login and a device id. Only params[0] is read.
 */
public class PinRegistrationTask
        extends BaseRequestTask<PinRegistrationTask.PinParams, Void, PinRegistrationTask.PinResult> {


    public PinRegistrationTask(BankApiClient client, AuthContext authContext, ResultCallback<PinResult> callback) {
        super(client, authContext, callback);
    }

    @Override
    protected ApiResult<PinResult> performRequest(PinParams... params) throws AppException {
        return new ApiResult<>(new PinResult(
                api.getPinParameters(params[0].login, params[0].deviceId)));
    }

    /**
     * A non-static inner class, so each result keeps a reference to the task that created it.
     */
    public class PinResult {
        PinParameters parameters;

        public PinResult(PinParameters parameters) {
            this.parameters = parameters;
        }

        public PinParameters getParameters() {
            return parameters;
        }
    }

    public static class PinParams {
        /**
         * Package-private fields that performRequest reads directly.
         */
        String login;

        String deviceId;

        /**
         * The second argument is the device id.
         */
        public PinParams(String login, String deviceId) {
            this.login = login;
            this.deviceId = deviceId;
        }

    }
}
