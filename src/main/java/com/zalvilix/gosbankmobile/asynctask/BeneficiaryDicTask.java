/*
 * Requests the beneficiary directory and wraps it in an ApiResult. An AppException from the api
 * call propagates out of performRequest.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.BeneficiaryDic;

import unnamed.ApiResult;
import unnamed.AppException;
import unnamed.BaseRequestTask;

public class BeneficiaryDicTask extends BaseRequestTask<Void, Void, BeneficiaryDic> {
    @Override
    protected ApiResult<BeneficiaryDic> performRequest(Void... strings) throws AppException {
        return new ApiResult<>(api.getBeneficiaries());
    }

    /**
     * Protected constructor that passes null for the api, auth context and callback.
     */
    protected BeneficiaryDicTask() {
        super(null, null, null);
    }
}
