/*
 * Loads a TransferByPhoneDocumentModel through getPhoneTransferTemplate, using the first string
 * parameter as its argument.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.TransferByPhoneDocumentModel;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class TransferByPhoneDocumentTask extends BaseRequestTask<String, Void, TransferByPhoneDocumentModel> {
    public TransferByPhoneDocumentTask(BankApiClient authClient, AuthContext authContext, ResultCallback<TransferByPhoneDocumentModel> callback) {
        super(authClient, authContext, callback);
    }

    @Override
    protected ApiResult<TransferByPhoneDocumentModel> performRequest(String... params) {
        // Extra strings are ignored, and a missing first string throws
        // ArrayIndexOutOfBoundsException before any call is made.
        return new ApiResult<>(api.getPhoneTransferTemplate(params[0]));
    }

}
