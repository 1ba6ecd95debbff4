/*
 * Requests confirmation details for one document. The first string is the document id passed to
 * requestDocumentConfirmation, and the returned ConfirmationInfo is wrapped in an ApiResult.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class ConfirmationInfoByIdTask extends BaseRequestTask<String, Void, ConfirmationInfo> {
    public ConfirmationInfoByIdTask(BankApiClient api, AuthContext authContext, ResultCallback<ConfirmationInfo> onPostExecute) {
        super(api, authContext, onPostExecute);
    }

    @Override
    protected ApiResult<ConfirmationInfo> performRequest(String... params) {
        String idDocument = params[0];
        return new ApiResult<>(api.requestDocumentConfirmation(idDocument));
    }
}
