/*
 * Calls getPfmPing without parameters and delivers the PingResult through the callback, wrapped in
 * an ApiResult.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.pfm.PingResult;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class PingTask extends BaseRequestTask<Void, Void, PingResult> {

    public PingTask(BankApiClient authClient, AuthContext authContext, ResultCallback<PingResult> callback) {
        super(authClient, authContext, callback);
    }

    @Override
    protected ApiResult<PingResult> performRequest(Void... params) {
        // The value from getPfmPing is wrapped unchanged, with no checks made here.
        return new ApiResult<>(api.getPfmPing());
    }

}
