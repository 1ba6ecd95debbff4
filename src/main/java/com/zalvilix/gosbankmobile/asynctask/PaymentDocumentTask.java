/*
 * Calls payService with four positional arguments and returns the PaymentDocument it produces
 * through the callback.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.processpayment.PaymentDocument;

import java.util.HashMap;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class PaymentDocumentTask extends BaseRequestTask<Object, Void, PaymentDocument> {

    public PaymentDocumentTask(BankApiClient authClient, AuthContext authContext, ResultCallback<PaymentDocument> callback) {
        super(authClient, authContext, callback);
    }

    @Override
    protected ApiResult<PaymentDocument> performRequest(Object... params) {
        // The expected order is String, String, Boolean, HashMap. A value of another type in any
        // slot throws ClassCastException, while a null passes the cast.
        return new ApiResult<>(api.payService((String)params[0], (String)params[1], (Boolean)params[2], (HashMap)params[3]));
    }
}
