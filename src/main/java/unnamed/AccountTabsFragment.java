/*
 * Gives the tabbed account screen three tabs in a fixed order: information, requisites and short
 * statement. Each tab is built from the same account by the host activity's fragment factory.
 * newInstance stores the account under EXTRA_OBJECT, and createTabs reads it back as item.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;

import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.model.Account;

import java.util.ArrayList;
import java.util.List;

public class AccountTabsFragment extends TabbedDetailFragment<Account> {
    public static Fragment newInstance(Account account) {
        TabbedDetailFragment<Account> fragment = new AccountTabsFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_OBJECT", account);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected List<Pair<String, Fragment>> createTabs() {
        List<Pair<String, Fragment>> result = new ArrayList<>();
        // The host activity must implement NavigationHost; any other activity makes this cast
        // throw ClassCastException.
        ExtendedFragmentFactory factory = ((NavigationHost) getActivity()).getFragmentFactory();
        result.add(new Pair<String, Fragment>("Информация", factory.createAccountInfo(item)));
        result.add(new Pair<String, Fragment>("Реквизиты", factory.createAccountRequisites(item)));
        result.add(new Pair<String, Fragment>("Выписка", factory.createShortStatement(item)));
        return result;
    }

}
