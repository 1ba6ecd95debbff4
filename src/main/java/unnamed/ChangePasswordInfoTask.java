/*
 * Requests password-change confirmation info through api.requestPasswordChangeV2, passing the
 * token, code and phone held by ChangePasswordInfoParams, and wraps the answer in an ApiResult.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.ChangePasswordConfirmationInfo;

public class ChangePasswordInfoTask extends BaseRequestTask<ChangePasswordInfoTask.ChangePasswordInfoParams, Void, ChangePasswordConfirmationInfo> {

    public ChangePasswordInfoTask(BankApiClient client, AuthContext authContext,
                                  ResultCallback<ChangePasswordConfirmationInfo> callback) {
        super(client, authContext, callback);
    }

    @Override
    protected ApiResult<ChangePasswordConfirmationInfo> performRequest(ChangePasswordInfoTask.ChangePasswordInfoParams... params) {
        // The private fields of the params class can be read here because it is nested in this
        // task. Only params[0] is used.
        return new ApiResult<>(api.requestPasswordChangeV2(params[0].token, params[0].code, params[0].phone));
    }

    public static class ChangePasswordInfoParams {
        private String token;
        private String code;
        private String phone;

        public ChangePasswordInfoParams(String tokenValue, String code, String phone) {
            this.token = tokenValue;
            this.code = code;
            this.phone = phone;
        }
    }

}
