/*
 * Hosts a bill's detail screens as three titled tabs. Each tab is built for the bill held by the
 * TabbedDetailFragment base, using the fragment factory that the hosting activity supplies.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;

import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.model.Bill;

import java.util.ArrayList;
import java.util.List;

public class BillPagerFragment extends TabbedDetailFragment<Bill> {

    /**
     * Unlike the bill detail fragment, no statement flag is stored; only the bill goes in, under
     * EXTRA_OBJECT.
     */
    public static Fragment newInstance(final Bill data) {

        final Fragment fragment;
        final Bundle arguments;

        fragment = new BillPagerFragment();

        arguments = new Bundle();
        arguments.putSerializable("EXTRA_OBJECT", data);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Tabs appear in list order: details, statement, then the content list. The host activity must
     * be a NavigationHost, or the cast throws ClassCastException.
     */
    @Override
    protected List<Pair<String, Fragment>> createTabs() {
        final List<Pair<String, Fragment>> tabs;
        final ExtendedFragmentFactory factory;

        tabs = new ArrayList<>();
        // The factory is fetched from the activity on every call, so tabs can only be built while
        // the fragment is attached; when detached, getActivity returns null and the call fails
        // with NullPointerException.
        factory = ((NavigationHost) getActivity()).getFragmentFactory();

        // Titles are fixed Russian strings, meaning information, requisites and statement in that
        // order, and the same bill is handed to each factory method.
        tabs.add(new Pair<String, Fragment>("Информация", factory.createBillInfo(item)));
        tabs.add(new Pair<String, Fragment>("Реквизиты", factory.createBillRequisites(item)));
        tabs.add(new Pair<String, Fragment>("Выписка", factory.createShortStatement(item)));

        return tabs;
    }

}
