/*
 * A request task that fetches a credit payment schedule through the bank API client and hands the
 * typed result to the callback given to its constructor.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.creditpayment.CreditPaymentData;

public class LoadCreditPaymentTask extends BaseRequestTask<
        LoadCreditPaymentTask.LoadParams,
        Void,
        CreditPaymentData> {

    public LoadCreditPaymentTask(BankApiClient api, AuthContext auth, ResultCallback<CreditPaymentData> callback) {
        super(api, auth, callback);
    }

    @Override
    protected ApiResult<CreditPaymentData> performRequest(LoadCreditPaymentTask.LoadParams... params) {
        // Only the first parameter's id is used, and the raw response is wrapped in an ApiResult.
        return new ApiResult<>(api.getCreditPaymentSchedule(params[0].paymentId));
    }

    public static class LoadParams {
        private Long paymentId;

        public LoadParams(Long paymentId) {
            this.paymentId = paymentId;
        }
    }
}
