/*
 * Loads four reference lists from the API client (bank codes, state treasury, taxes and fees, and
 * getContrPayments) and wraps them in one ZalvilixBudgetaryData result for the callback the base
 * task was built with.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.budgetary.ZalvilixBudgetaryData;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

/**
 * Инкапсулирует в себе исполнение задачи получения расчетных паораметров как асинхронной
 */
public class BudgetaryDataTask extends BaseRequestTask<Void, Void, ZalvilixBudgetaryData> {

    public BudgetaryDataTask(BankApiClient client, AuthContext authContext, ResultCallback<ZalvilixBudgetaryData> callback) {
        super(client, authContext, callback);
    }

    @Override
    protected ApiResult<ZalvilixBudgetaryData> performRequest(Void... params) {
        // The four lists are fetched one after another in argument order, and the result object is
        // built only after all four calls have returned.
        return new ApiResult<>(new ZalvilixBudgetaryData(api.getBankCodes(), api.getStateTreasury(), api.getTaxesAndFees(), api.getContrPayments()));
    }

}
