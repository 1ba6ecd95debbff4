/*
 * Looks up a CorrAccount from two string arguments and delivers it through the callback.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.transferrur.CorrAccount;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class CorrAccountTask extends BaseRequestTask<String, Void, CorrAccount> {
    public CorrAccountTask(BankApiClient authClient, AuthContext authContext, ResultCallback<CorrAccount> callback) {
        super(authClient, authContext, callback);
    }

    @Override
    protected ApiResult<CorrAccount> performRequest(String... params) {
        // The first two strings are forwarded in order; fewer than two throws
        // ArrayIndexOutOfBoundsException, and any extra strings are ignored.
        return new ApiResult<CorrAccount>(api.getCorrAccount(params[0], params[1]));
    }
}
