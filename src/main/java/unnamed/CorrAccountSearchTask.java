/*
 * Runs one card-number lookup through BankApiClient and wraps the returned CorrAccount in an
 * ApiResult for BaseRequestTask.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.transferrur.CorrAccount;

/**
 * Finds the payee of a transfer by the card number.
 */
public class CorrAccountSearchTask extends BaseRequestTask<String, Void, CorrAccount> {

    public CorrAccountSearchTask(BankApiClient api, AuthContext authContext, ResultCallback<CorrAccount> callback) {
        super(api, authContext, callback);
    }

    @Override
    protected ApiResult<CorrAccount> performRequest(String... params) {
        // Expects at least one parameter, and only the first is read.
        return new ApiResult<>(api.getCorrAccountByCard(params[0]));
    }
}
