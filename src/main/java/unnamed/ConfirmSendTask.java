/*
 * Sends the user's confirmation code for a pending password change document and returns the
 * server's confirmation result. Params carries the document id, code, confirmation type and an
 * optional device id, and converts each to the strings the API call takes.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.ChangePasswordConfirmationResult;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationType;

public class ConfirmSendTask extends BaseRequestTask<ConfirmSendTask.Params, Void, ChangePasswordConfirmationResult> {
    public ConfirmSendTask(BankApiClient client, AuthContext auth, ResultCallback<ChangePasswordConfirmationResult> callback) {
        super(client, auth, callback);
    }

    @Override
    protected ApiResult<ChangePasswordConfirmationResult> performRequest(Params... params) {
        // Only the first Params is read; extra ones are ignored.
        return new ApiResult<>(api.confirmPasswordChange(
                params[0].getDocId(),
                params[0].getType(),
                params[0].getCode(),
                params[0].getDeviceId()));
    }

    public static class Params {
        /**
         * docId and deviceId are Long so that a missing value stays null and reaches the API as a
         * null string.
         */
        Long docId;
        String code;
        ConfirmationType type;
        Long deviceId;

        public Params(Long docId, String code, ConfirmationType type) {
            this.docId = docId;
            this.code = code;
            this.type = type;
        }

        public Params(Long docId, String code, ConfirmationType type, Long deviceId) {
            this(docId, code, type);
            this.deviceId = deviceId;
        }

        public String getDocId() {
            return docId == null ? null : docId.toString();
        }

        public String getCode() {
            return code;
        }

        public String getType() {
            // type must be non-null, since its toString is called unguarded.
            return type.toString();
        }

        public String getDeviceId() {
            return deviceId == null ? null : deviceId.toString();
        }
    }
}
