/*
 * Background request that blocks the current user: the first argument, which SettingsFragment
 * fills with the submitted reason, goes to api.blockUser, or null when no argument is given, and a
 * new empty ApiResult is handed back for the callback.
 */
package unnamed;

public class SettingsRequestTask extends BaseRequestTask<String, Void, Void> {

    public SettingsRequestTask(BankApiClient c, AuthContext authContext, ResultCallback<Void> callback) {
        super(c, authContext, callback);
    }

    @Override
    protected ApiResult<Void> performRequest(String... strings) {

        if (strings.length > 0) {
            api.blockUser(strings[0]);
        } else {
            api.blockUser(null);
        }

        return new ApiResult<>();
    }
}
