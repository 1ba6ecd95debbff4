/*
 * Loads TransferProducts through getPhoneTransferProducts and returns them wrapped in an
 * ApiResult.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.TransferByPhoneDocumentModel;
import com.zalvilix.gosbankmobile.model.transferrur.TransferProducts;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class TransferProductsTask extends BaseRequestTask<TransferByPhoneDocumentModel, Void, TransferProducts> {

    public TransferProductsTask(BankApiClient authClient, AuthContext authContext, ResultCallback<TransferProducts> callback) {
        super(authClient, authContext, callback);
    }

    @Override
    protected ApiResult<TransferProducts> performRequest(TransferByPhoneDocumentModel... params) {
        // The TransferByPhoneDocumentModel parameters declared by the task type are never read;
        // the same request is made whatever is passed, even with no arguments.
        return new ApiResult<>(api.getPhoneTransferProducts());
    }

}
