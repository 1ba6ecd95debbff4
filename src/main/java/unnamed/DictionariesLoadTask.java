package unnamed;

/**
 * Loads every dictionary of the ruble transfer form: VAT rates, payer statuses, payment grounds,
 * tax periods, identity document types and bank offices.
 */
public class DictionariesLoadTask extends BaseRequestTask<Void, Void, Dictionaries> {

    public DictionariesLoadTask(BankApiClient api, AuthContext authContext, ResultCallback<Dictionaries> callback) {
        super(api, authContext, callback);
    }

    @Override
    protected ApiResult<Dictionaries> performRequest(Void... params) throws AppException {
        Dictionaries result = new Dictionaries();
        result.ndsRates = api.getNdsTypes();
        result.payStats = api.getPayStats();
        result.payGrounds = api.getPayGroundList();
        result.taxPeriods = api.getPayTaxPeriods();
        result.identityDocTypes = api.getIdentityDocTypes();
        result.bankOffices = api.getBankOffices();
        return new ApiResult<>(result);
    }
}
