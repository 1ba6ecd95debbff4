/*
 * Sends an answer for a pending confirmation through confirmDocument and wraps the returned
 * ConfirmationResult in an ApiResult.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationResult;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

/**
 * Выполняет операцию на подтверждение или отказ операции.
 */
public class ConfirmationResultTask extends BaseRequestTask<String, Void, ConfirmationResult> {
    public ConfirmationResultTask(BankApiClient api, AuthContext authContext, ResultCallback<ConfirmationResult> onPostExecute) {
        super(api, authContext, onPostExecute);
    }

    @Override
    protected ApiResult<ConfirmationResult> performRequest(String... params) {
        // Expects three strings in this order: the confirmation id, the response value, then the
        // order value. All three go to confirmDocument unchanged.
        String idConfirmation = params[0];
        String response = params[1];
        String orderRc = params[2];
        return new ApiResult<ConfirmationResult>(api.confirmDocument(idConfirmation, response, orderRc));
    }
}
