/*
 * Loads the bank's contact list: performRequest ignores its parameters, calls getContacts on the
 * shared API client and wraps the list in an ApiResult.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.contacts.BankContact;

import java.util.List;

public class BankContactsLoader extends BaseRequestTask<Void, Void, List<BankContact>> {

	public BankContactsLoader(
			BankApiClient api,
			AuthContext authContext,
			ResultCallback<List<BankContact>> callback) {
		super(api, authContext, callback);
	}

	@Override
	protected ApiResult<List<BankContact>> performRequest(Void... params) {
		return new ApiResult<>(api.getContacts());
	}
}
