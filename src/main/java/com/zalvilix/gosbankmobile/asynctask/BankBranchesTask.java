/*
 * Request task that loads a BankBranch list through the inherited api client's getAtms call and
 * returns it wrapped in an ApiResult; the task takes no parameters.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.BankBranch;

import java.util.List;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class BankBranchesTask extends BaseRequestTask<Void, Void, List<BankBranch>> {

    public BankBranchesTask(BankApiClient authClient, AuthContext authContext, ResultCallback<List<BankBranch>> callback) {
        super(authClient, authContext, callback);
    }

    @Override
    protected ApiResult<List<BankBranch>> performRequest(Void... params) {
        // The list is passed through without filtering or checks.
        return new ApiResult<List<BankBranch>>(api.getAtms());
    }
}
