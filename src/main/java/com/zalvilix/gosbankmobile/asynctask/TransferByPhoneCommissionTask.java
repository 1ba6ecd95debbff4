/*
 * Asks for the Commission of a phone transfer described by a TransferByPhoneDocumentModel, through
 * getPhoneTransferCommission, and delivers it through the callback.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.Commission;
import com.zalvilix.gosbankmobile.model.TransferByPhoneDocumentModel;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class TransferByPhoneCommissionTask extends BaseRequestTask<TransferByPhoneDocumentModel, Void, Commission> {

    public TransferByPhoneCommissionTask(BankApiClient authClient, AuthContext authContext, ResultCallback<Commission> callback) {
        super(authClient, authContext, callback);
    }

    @Override
    protected ApiResult<Commission> performRequest(TransferByPhoneDocumentModel... params) {
        // Only the first model is sent; calling with none throws ArrayIndexOutOfBoundsException.
        return new ApiResult<>(api.getPhoneTransferCommission(params[0]));
    }

}
