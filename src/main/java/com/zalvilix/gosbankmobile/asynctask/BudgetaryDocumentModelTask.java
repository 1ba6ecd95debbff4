package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.budgetary.BudgetaryBaseDocumentModel;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class BudgetaryDocumentModelTask extends BaseRequestTask<String, Void, BudgetaryBaseDocumentModel> {
    public BudgetaryDocumentModelTask(BankApiClient api, AuthContext authContext, ResultCallback<BudgetaryBaseDocumentModel> onPostExecute) {
        super(api, authContext, onPostExecute);
    }

    @Override
    protected ApiResult<BudgetaryBaseDocumentModel> performRequest(String... params) {
        // The first string is passed to logLongMessage, and whatever model it returns is wrapped
        // as the result.
        return new ApiResult<>(api.logLongMessage(params[0]));
    }
}
