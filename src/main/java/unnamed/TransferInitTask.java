/*
 * Background request that gathers the initial currency-transfer data in one pass: an optional
 * template, products, commission types, currencies and beneficiaries.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.BeneficiaryDicElement;

import java.util.List;

public class TransferInitTask extends BaseRequestTask<TextHolder, Void, TransferInitData> {

    public TransferInitTask(BankApiClient client, AuthContext config, ResultCallback<TransferInitData> callback) {
        super(client, config, callback);
    }

    @Override
    protected ApiResult<TransferInitData> performRequest(TextHolder... ids) {
        TransferInitData data = new TransferInitData();
        // The template is fetched only when the holder has text.
        if (ids[0].hasText())
            data.setDocument(api.getTransferTemplate(ids[0].getText()));
        data.setProducts(api.getCurrTransferProducts());
        data.setCommissions(api.getCurrencyCommissionTypes());
        data.setCurrencies(api.getCurrencies());
        List<BeneficiaryDicElement> beneficiaries = null;
        // A failed beneficiary request is logged and leaves the list null, so the rest of the data
        // is still returned. Failures of the other calls are not caught here.
        try {
            beneficiaries = api.getBeneficiaries().getBeneficiaryDicElement();
        } catch (AppException e) {
            logger.e("Error: %s", e.getMessage());
        }
        data.setBeneficiaries(beneficiaries);
        return new ApiResult<>(data);
    }

}
