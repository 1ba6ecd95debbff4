/*
 * Looks up banks by a BIK code. The first string passed to the task goes to getBanksByBik, and the
 * returned list is wrapped in an ApiResult. The api, auth context and callback are handed to
 * BaseRequestTask.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.directory.Bank;

import java.util.List;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class BankListTask extends BaseRequestTask<String, Void, List<Bank>> {
    public BankListTask(BankApiClient api, AuthContext authContext, ResultCallback<List<Bank>> onPostExecute) {
        super(api, authContext, onPostExecute);
    }

    @Override
    protected ApiResult<List<Bank>> performRequest(String... strings) {
        return new ApiResult<>(api.getBanksByBik(strings[0]));
    }
}
