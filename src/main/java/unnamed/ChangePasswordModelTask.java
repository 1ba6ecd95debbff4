/*
 * Fetches the password-change model through api.changePassword, which takes no arguments, and
 * wraps it in an ApiResult. The Void parameters are ignored.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.ChangePasswordModel;

public class ChangePasswordModelTask extends BaseRequestTask<Void, Void, ChangePasswordModel> {

    public ChangePasswordModelTask(BankApiClient client, AuthContext authContext,
                                   ResultCallback<ChangePasswordModel> callback) {
        super(client, authContext, callback);
    }

    @Override
    protected ApiResult<ChangePasswordModel> performRequest(Void... params) {
        return new ApiResult<>(api.changePassword());
    }
}
