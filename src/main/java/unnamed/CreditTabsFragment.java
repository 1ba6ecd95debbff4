/*
 * Shows a credit as three tabs (information, requisites and statement), each a fragment built by
 * the host activity's factory. The static factory stores the credit in the arguments, and the base
 * class reads it back in onCreate before createTabs runs.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;

import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.model.Credit;

import java.util.ArrayList;
import java.util.List;

public class CreditTabsFragment extends TabbedDetailFragment<Credit> {
    public static Fragment newInstance(Credit product) {
        Fragment instance = new CreditTabsFragment();
        Bundle args = new Bundle();

        // The key must match the one TabbedDetailFragment.onCreate reads, or item stays null.
        args.putSerializable("EXTRA_OBJECT", product);
        instance.setArguments(args);

        return instance;
    }

    @Override
    protected List<Pair<String, Fragment>> createTabs() {
        List<Pair<String, Fragment>> tabs = new ArrayList<>();
        ExtendedFragmentFactory fragmentFactory = ((NavigationHost)getActivity()).getFragmentFactory();

        tabs.add(new Pair<String, Fragment>("Информация", fragmentFactory.createCreditInfo(item)));
        tabs.add(new Pair<String, Fragment>("Реквизиты", fragmentFactory.createCreditRequisites(item)));
        tabs.add(new Pair<String, Fragment>("Выписка", fragmentFactory.createShortStatement(item)));
        
        return tabs;
    }
}
