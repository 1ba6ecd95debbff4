/*
 * Loads a budgetary document model for a template id. The first string goes to
 * getBudgetaryTemplateById and the model comes back wrapped in an ApiResult; any further strings
 * are ignored.
 */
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
        return new ApiResult<>(api.getBudgetaryTemplateById(params[0]));
    }
}
