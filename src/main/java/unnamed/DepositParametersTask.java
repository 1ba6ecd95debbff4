/*
 * Background request that fetches the deposit opening parameters for one offer id, passed as its
 * first argument, and wraps the reply in an ApiResult for the callback.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.OpenDepositParameters;

/**
 * Загрузка настроечных параметров процесса открытия вклада.
 */
public class DepositParametersTask extends BaseRequestTask<String, Void, OpenDepositParameters> {

    public DepositParametersTask(BankApiClient c, AuthContext config, ResultCallback<OpenDepositParameters> c2) {
        super(c, config, c2);
    }

    @Override
    protected ApiResult<OpenDepositParameters> performRequest(String... args) {
        return new ApiResult<>(api.getDepositParameters(args[0]));
    }
}
