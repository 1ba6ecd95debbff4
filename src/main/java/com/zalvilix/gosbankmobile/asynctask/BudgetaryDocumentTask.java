/*
 * Submits a budgetary document through sendBudgetaryDocument and wraps the response in an
 * ApiResult. Only the first model in the argument array is sent, and an empty array throws
 * ArrayIndexOutOfBoundsException.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.BudgetaryDocumentResponse;
import com.zalvilix.gosbankmobile.model.budgetary.BudgetaryBaseDocumentModel;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class BudgetaryDocumentTask extends BaseRequestTask<BudgetaryBaseDocumentModel, Void, BudgetaryDocumentResponse> {

    public BudgetaryDocumentTask(BankApiClient api, AuthContext authContext, ResultCallback<BudgetaryDocumentResponse> onPostExecute) {
        super(api, authContext, onPostExecute);
    }

    @Override
    protected ApiResult<BudgetaryDocumentResponse> performRequest(BudgetaryBaseDocumentModel... budgetaryFchVDocumentModels) {
        return new ApiResult<>(api.sendBudgetaryDocument(budgetaryFchVDocumentModels[0]));
    }
}
