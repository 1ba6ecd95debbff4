/*
 * Background request task that fetches the open-deposit parameters and wraps them in an ApiResult
 * for the callback, which the offer list uses to decide day-range mode.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.OpenDepositParameters;

public class ParametersLoader extends BaseRequestTask<Void, Void, OpenDepositParameters> {
    public ParametersLoader(BankApiClient bankApiClient, AuthContext authContext,
                            ResultCallback<OpenDepositParameters> resultCallback) {
        super(bankApiClient, authContext, resultCallback);
    }

    @Override
    protected ApiResult<OpenDepositParameters> performRequest(Void... args) {
        return new ApiResult<>(api.getOpenDepositParameters());
    }
}
