/*
 * Fetches both a CurrencyComparison and a CurrencyRate for one pair of currency codes and returns
 * them together. performRequest builds a CurrencyComparisonData and fills it with
 * getSelfFreeCurrency and then getCurrencyRate for the same from/to pair. It then wraps the data
 * in an ApiResult, and callers read the two values through its getters.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.CurrencyRate;
import com.zalvilix.gosbankmobile.model.selftransfer.CurrencyComparison;

    /**
     * Задача проверяет заданную пару валют перевода
     */
    public class CurrencyComparisonTask extends BaseRequestTask<CurrencyComparisonTask.CurrencyComparisonRequest, Void, CurrencyComparisonTask.CurrencyComparisonData> {
        public static class CurrencyComparisonRequest {
            private String fromCurrency;
            private String toCurrency;

            public CurrencyComparisonRequest(String fromCurrency, String toCurrency) {
                this.fromCurrency = fromCurrency;
                this.toCurrency = toCurrency;
            }
        }

        /**
         * This is an inner, non-static class, so only code holding a task instance can create it;
         * performRequest does so and sets its package-private fields directly.
         */
        public class CurrencyComparisonData {
            CurrencyComparison comparison;
            CurrencyRate rate;

            public CurrencyComparison getComparison() {
                return comparison;
            }

            public CurrencyRate getRate() {
                return rate;
            }
        }

        public CurrencyComparisonTask(BankApiClient api, AuthContext authContext, ResultCallback<CurrencyComparisonData> callback) {
            super(api, authContext, callback);
        }

        @Override
        protected ApiResult<CurrencyComparisonData> performRequest(CurrencyComparisonRequest... params) {
            CurrencyComparisonData data = new CurrencyComparisonData();
            data.comparison = api.getSelfFreeCurrency(params[0].fromCurrency, params[0].toCurrency);
            data.rate = api.getCurrencyRate(params[0].fromCurrency, params[0].toCurrency);
            return new ApiResult<>(data);
        }
    }
