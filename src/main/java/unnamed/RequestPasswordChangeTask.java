/*
 * Submits a password change request with the hashed new password, its salt and the hash algorithm
 * name, and returns the confirmation info the server needs to finish the change, including the
 * document id.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.ChangePasswordConfirmationInfo;

public class RequestPasswordChangeTask extends BaseRequestTask<RequestPasswordChangeTask.Params, Void, ChangePasswordConfirmationInfo> {
    public RequestPasswordChangeTask(BankApiClient client, AuthContext auth, ResultCallback<ChangePasswordConfirmationInfo> callback) {
        super(client, auth, callback);
    }

    @Override
    protected ApiResult<ChangePasswordConfirmationInfo> performRequest(Params... params) {
        // Only the first Params is read; hashing is done by the caller, so the password here is
        // already hashed.
        return new ApiResult<>(api.requestPasswordChangeV2(
                params[0].hashedPassword, params[0].salt, params[0].hashAlgorithm));
    }

    public static class Params {
        private String hashedPassword;
        private String salt;
        private String hashAlgorithm;

        public Params(String hashedPassword, String salt, String hashAlgorithm) {
            this.hashedPassword = hashedPassword;
            this.salt = salt;
            this.hashAlgorithm = hashAlgorithm;
        }
    }
}
