/*
 * Requests a commission quote for one transfer between two accounts. CommissionRequest carries
 * both account ids and two amounts. performRequest hands the first request's fields unchanged to
 * getSelfFreeCommission and wraps the returned Commission in an ApiResult.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.Commission;

public class CommissionTask extends BaseRequestTask<CommissionTask.CommissionRequest, Void, Commission> {
    public static class CommissionRequest {
        private String fromAccountId;
        private String toAccountId;
        private double amount;
        private double payAmount;

        public CommissionRequest(String fromAccountId, String toAccountId, double amount, double payAmount) {
            this.fromAccountId = fromAccountId;
            this.toAccountId = toAccountId;
            this.amount = amount;
            this.payAmount = payAmount;
        }
    }


    public CommissionTask(BankApiClient api, AuthContext authContext, ResultCallback<Commission> callback) {
        super(api, authContext, callback);
    }

    @Override
    protected ApiResult<Commission> performRequest(CommissionRequest... requests) {
        // Only params[0] is read, so extra requests are ignored and an empty array throws
        // ArrayIndexOutOfBoundsException.
        return new ApiResult<>(api.getSelfFreeCommission(requests[0].fromAccountId, requests[0].toAccountId, requests[0].amount, requests[0].payAmount));

    }
}
