/*
 * Makes the same request as ConfirmationInfoByIdTask but is typed on Object. The first parameter
 * is cast to String as the document id, so a non-String argument throws ClassCastException.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class ConfirmationInfoTask extends BaseRequestTask<Object, Void, ConfirmationInfo> {
    public ConfirmationInfoTask(BankApiClient api, AuthContext authContext, ResultCallback<ConfirmationInfo> onPostExecute) {
        super(api, authContext, onPostExecute);
    }

    @Override
    protected ApiResult<ConfirmationInfo> performRequest(Object... params) {
        return new ApiResult<>(api.requestDocumentConfirmation((String) params[0]));
    }
}
