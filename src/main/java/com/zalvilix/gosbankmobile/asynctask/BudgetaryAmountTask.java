/*
 * Sends a budgetary document model to requestBudgetaryCommission and returns the commission as an
 * AmountResult. Only the first model passed is used.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.budgetary.BudgetaryBaseDocumentModel;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import com.google.gson.annotations.SerializedName;
import unnamed.ResultCallback;

public class BudgetaryAmountTask extends BaseRequestTask<BudgetaryBaseDocumentModel, Void, BudgetaryAmountTask.AmountResult> {
    public BudgetaryAmountTask(BankApiClient api, AuthContext authContext, ResultCallback<AmountResult> onPostExecute) {
        super(api, authContext, onPostExecute);
    }

    @Override
    protected ApiResult<AmountResult> performRequest(BudgetaryBaseDocumentModel... budgetaryFchVDocumentModels) {
        return new ApiResult<>(api.requestBudgetaryCommission(budgetaryFchVDocumentModels[0]));
    }

    public class AmountResult {
        /**
         * Gson maps the key "amount" to this field. The value stays a String, so no number parsing
         * happens here.
         */
        @SerializedName("amount")
        String amount;

        public String getAmount() {
            return amount;
        }
    }
}
