/*
 * Loads currency rates via getCurrencyRates and wraps the list in an ApiResult. The String
 * parameters are ignored, so the task may be started without arguments.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.CurrencyRate;

import java.util.List;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class CurrencyRatesTask extends BaseRequestTask<String, Void, List<CurrencyRate>> {
    public CurrencyRatesTask(BankApiClient api, AuthContext authContext, ResultCallback<List<CurrencyRate>> onPostExecute) {
        super(api, authContext, onPostExecute);
    }

    @Override
    protected ApiResult<List<CurrencyRate>> performRequest(String... strings) {
        return new ApiResult<>(api.getCurrencyRates());
    }
}
