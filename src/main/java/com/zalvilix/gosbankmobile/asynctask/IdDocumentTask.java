/*
 * Saves a beneficiary directory element through saveBeneficiary and returns the IdDocument that
 * call gives back. Only the first element passed is saved, and an empty array throws
 * ArrayIndexOutOfBoundsException.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.BeneficiaryDicElement;
import com.zalvilix.gosbankmobile.model.IdDocument;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class IdDocumentTask extends BaseRequestTask<BeneficiaryDicElement, Void, IdDocument> {

    public IdDocumentTask(BankApiClient api, AuthContext authContext, ResultCallback<IdDocument> onPostExecute) {
        super(api, authContext, onPostExecute);
    }
    @Override
    protected ApiResult<IdDocument> performRequest(BeneficiaryDicElement... model) {
        return new ApiResult<>(api.saveBeneficiary(model[0]));
    }
}
