/*
 * Requests a currency conversion of one amount. ConversionRequest names the two currencies and the
 * currency the amount is given in. performRequest sends the first request's values to
 * getConversion, turning the double amount into text.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.Conversion;

public class ConversionTask extends BaseRequestTask<ConversionTask.ConversionRequest, Void, Conversion> {
    public static class ConversionRequest {
        private String fromCurrency;
        private String toCurrency;
        private String amountCurrency;
        private double amount;

        public ConversionRequest(String from, String to, String currency, double amount) {
            this.fromCurrency = from;
            this.toCurrency = to;
            this.amountCurrency = currency;
            this.amount = amount;
        }
    }

    public ConversionTask(BankApiClient api, AuthContext authContext, ResultCallback<Conversion> callback) {
        super(api, authContext, callback);
    }

    @Override
    protected ApiResult<Conversion> performRequest(ConversionRequest... params) {
        // Double.toString gives "100.0" for 100 and "1.0E7" for 10000000, so large amounts are
        // sent in exponent form.
        return new ApiResult<>(api.getConversion(params[0].fromCurrency, params[0].toCurrency, params[0].amountCurrency, Double.toString(params[0].amount)));
    }

}
