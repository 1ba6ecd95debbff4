/*
 * Fetches a list of Statistic entries for the Model given as the first parameter and delivers it
 * through the callback.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.pfm.Model;
import com.zalvilix.gosbankmobile.model.pfm.Statistic;

import java.util.List;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class StatisticsTask extends BaseRequestTask<Model, Void, List<Statistic>> {

    public StatisticsTask(BankApiClient authClient, AuthContext authContext, ResultCallback<List<Statistic>> callback) {
        super(authClient, authContext, callback);
    }

    @Override
    protected ApiResult<List<Statistic>> performRequest(Model... params) {
        // Only params[0] is used, and it is passed to getStatistics without a null check.
        return new ApiResult<>(api.getStatistics(params[0]));
    }

}
