/*
 * Loads the input parameters for a new self-transfer form along with a useful tip. performRequest
 * fetches the parameters from getSelfTransferParameters or getSelfTransferProducts, depending on
 * alternateSource. It then fetches the tip with two fixed keys and returns both in one
 * ParamsResult, taking no request arguments.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.UsefulTip;
import com.zalvilix.gosbankmobile.model.selftransfer.SelfTransferParameters;

public class SelfTransferParamsTask extends BaseRequestTask<Void, Void, SelfTransferParamsTask.ParamsResult> {
    public class ParamsResult {
        SelfTransferParameters parameters;
        UsefulTip tip;

        public SelfTransferParameters getParameters() {
            return parameters;
        }

        public UsefulTip getTip() {
            return tip;
        }
    }

    private boolean alternateSource = false;

    public SelfTransferParamsTask(BankApiClient api, AuthContext authContext, ResultCallback<ParamsResult> callback, boolean alternateSource) {
        super(api, authContext, callback);
        this.alternateSource = alternateSource;
    }

    @Override
    protected ApiResult<ParamsResult> performRequest(Void... params) {
        ParamsResult result = new ParamsResult();
        // This is the same source choice that DocumentLoadTask makes for its parameters.
        result.parameters = alternateSource ? api.getSelfTransferParameters() :
                api.getSelfTransferProducts();
        result.tip = api.getUsefulTip("ibankfl", "doc_pay_selffree");
        return new ApiResult<>(result);
    }
}
