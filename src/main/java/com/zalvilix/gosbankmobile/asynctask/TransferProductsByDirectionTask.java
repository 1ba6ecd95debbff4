/*
 * Fetches the TransferProducts for one CorrDirection by calling getRurTransferProducts, and hands
 * them to the callback.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.transferrur.CorrDirection;
import com.zalvilix.gosbankmobile.model.transferrur.TransferProducts;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class TransferProductsByDirectionTask extends BaseRequestTask<Object, Void, TransferProducts> {

    public TransferProductsByDirectionTask(BankApiClient authClient, AuthContext authContext, ResultCallback<TransferProducts> callback) {
        super(authClient, authContext, callback);
    }

    @Override
    protected ApiResult<TransferProducts> performRequest(Object... params) {
        // The parameters are typed Object, so the direction is cast here. Anything other than a
        // CorrDirection or null in the first slot throws ClassCastException.
        return new ApiResult<>(api.getRurTransferProducts((CorrDirection)params[0]));
    }

}
