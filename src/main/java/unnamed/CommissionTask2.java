/*
 * Background request that sends the first transfer document it receives to the currency-transfer
 * commission call and wraps the returned Commission in a result for the callback.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.Commission;
import com.zalvilix.gosbankmobile.model.transfercur.TransferCurrDocument;

public class CommissionTask2 extends BaseRequestTask<TransferCurrDocument, Void, Commission> {

    public CommissionTask2(BankApiClient client, AuthContext config, ResultCallback<Commission> callback) {
        super(client, config, callback);
    }

    @Override
    protected ApiResult<Commission> performRequest(TransferCurrDocument... document) {
        return new ApiResult<>(api.getCurrTransferCommission(document[0]));
    }

}
