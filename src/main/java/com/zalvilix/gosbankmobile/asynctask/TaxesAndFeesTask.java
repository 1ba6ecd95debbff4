/*
 * Fetches the taxes and fees list via getTaxesAndFees and wraps it in an ApiResult. The parameters
 * are ignored, and the api, auth context and callback go to BaseRequestTask.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.TaxesAndFees;

import java.util.List;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class TaxesAndFeesTask extends BaseRequestTask<String, Void, List<TaxesAndFees>> {

    public TaxesAndFeesTask(BankApiClient api, AuthContext authContext, ResultCallback<List<TaxesAndFees>> onPostExecute) {
        super(api, authContext, onPostExecute);
    }

    @Override
    protected ApiResult<List<TaxesAndFees>> performRequest(String... strings) {
        return new ApiResult<>(api.getTaxesAndFees());
    }
}
