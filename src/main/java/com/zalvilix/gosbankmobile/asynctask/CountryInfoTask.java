/*
 * Searches countries using the fields of the first CountryInfoParam. Its code, name, mnemo2 and
 * mnemo3 go to getCountries, and the returned list is wrapped in an ApiResult.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.CountryInfo;
import com.zalvilix.gosbankmobile.model.CountryInfoParam;

import java.util.List;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class CountryInfoTask extends BaseRequestTask<CountryInfoParam, Void, List<CountryInfo>> {
    public CountryInfoTask(BankApiClient api, AuthContext authContext, ResultCallback<List<CountryInfo>> onPostExecute) {
        super(api, authContext, onPostExecute);
    }

    @Override
    protected ApiResult<List<CountryInfo>> performRequest(CountryInfoParam... strings) {
        // Only the first parameter is read, and null fields are passed to getCountries as they
        // are.
        String code = strings[0].getCode();
        String name = strings[0].getName();
        String mnemo2 = strings[0].getMnemo2();
        String mnemo3 = strings[0].getMnemo3();
        return new ApiResult<>(api.getCountries(code, name, mnemo2, mnemo3));

    }
}
