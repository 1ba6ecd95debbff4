/*
 * Loads the password change model and, only when the model asks for a simple-password check, adds
 * the list of simple passwords from a second API call.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.ChangePasswordModel;

public class LoadChangePasswordModelTask extends BaseRequestTask<Void, Void, ChangePasswordModel> {
    public LoadChangePasswordModelTask(BankApiClient client, AuthContext auth, ResultCallback<ChangePasswordModel> callback) {
        super(client, auth, callback);
    }

    @Override
    protected ApiResult<ChangePasswordModel> performRequest(Void... params) {
        ChangePasswordModel model = api.changePasswordV2();
        // A null model skips the extra call and is still wrapped and returned as the result data.
        if (model != null && model.isNeedSimplePassCheck()) {
            model.setSimplePasswdList(api.getSimplePasswordList());
        }
        return new ApiResult<>(model);
    }
}
