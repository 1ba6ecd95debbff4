/*
 * Looks up banks using the id, SWIFT code and name from the first InterBankInfoParams, and wraps
 * the list returned by getInterBanks in an ApiResult.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.InterBankInfo;
import com.zalvilix.gosbankmobile.model.InterBankInfoParams;

import java.util.List;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class InterBankInfoTask extends BaseRequestTask<InterBankInfoParams, Void, List<InterBankInfo>> {
    public InterBankInfoTask(BankApiClient api, AuthContext authContext, ResultCallback<List<InterBankInfo>> onPostExecute) {
        super(api, authContext, onPostExecute);
    }

    @Override
    protected ApiResult<List<InterBankInfo>> performRequest(InterBankInfoParams... strings) {
        Long id = strings[0].getId();
        // The SWIFT code is upper-cased before the request, so "abcdru" becomes "ABCDRU". It
        // therefore must be non-null, while id and name pass unchanged.
        String swift = strings[0].getSwift().toUpperCase();
        String name = strings[0].getName();
        return new ApiResult<>(api.getInterBanks(id, swift, name));

    }
}
