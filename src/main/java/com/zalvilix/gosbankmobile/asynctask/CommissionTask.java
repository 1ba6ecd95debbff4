/*
 * Asks the server for the Commission of a transfer described by a DocumentModel, using
 * getRurTransferCommission, and delivers it through the callback.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.Commission;
import com.zalvilix.gosbankmobile.model.transferrur.DocumentModel;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class CommissionTask extends BaseRequestTask<DocumentModel, Void, Commission> {

    public CommissionTask(BankApiClient authClient, AuthContext authContext, ResultCallback<Commission> callback) {
        super(authClient, authContext, callback);
    }

    @Override
    protected ApiResult<Commission> performRequest(DocumentModel... params) {
        // Only the first DocumentModel is used; with none passed, params[0] throws
        // ArrayIndexOutOfBoundsException.
        return new ApiResult<>(api.getRurTransferCommission(params[0]));
    }

}
