/*
 * Background request that sends a transfer-by-phone document to the bank API. BaseRequestTask
 * shows progress around it, turns failures into an ApiResult and delivers the result.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.TransferByPhoneDocumentModel;
import com.zalvilix.gosbankmobile.model.transferrur.TransferDocument;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

/**
 * Creates the transfer-by-phone document; the returned id is what the confirmation asks for.
 */
public class TransferByPhoneCreateTask extends BaseRequestTask<TransferByPhoneDocumentModel, Void, TransferDocument> {

    public TransferByPhoneCreateTask(BankApiClient authClient, AuthContext authContext, ResultCallback<TransferDocument> callback) {
        super(authClient, authContext, callback);
    }

    @Override
    protected ApiResult<TransferDocument> performRequest(TransferByPhoneDocumentModel... params) {
        // Only the first parameter is sent. Executing with none throws here, and doInBackground
        // turns that into a failed result with the server-unavailable message.
        return new ApiResult<>(api.createPhoneTransfer(params[0]));
    }
}
