/*
 * A pager adapter with three fixed tabs, each a title paired with a fragment. The host's fragment
 * factory creates the fragments once, in the constructor, and the page position indexes that list
 * for both the fragment and its title.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Pair;

import com.zalvilix.gosbankmobile.NavigationHost;

import java.util.ArrayList;
import java.util.List;

public class PaymentTabsAdapter extends FragmentPagerAdapter {

    /**
     * List order is page order, so index 0 is the first tab.
     */
    protected List<Pair<String, Fragment>> tabs = new ArrayList<>();

    public PaymentTabsAdapter(FragmentManager fm, Context context) {
        super(fm);
        addTabs(context);
    }

    /**
     * Called from the constructor, so a subclass override runs before that subclass's own fields
     * are initialised.
     */
    protected void addTabs(Context context) {
        // The context must implement NavigationHost; otherwise the cast throws ClassCastException
        // while the adapter is being constructed.
        NavigationHost host = (NavigationHost) context;
        tabs.add(new Pair<>("Мои финансы", host.getFragmentFactory().createProductsTab()));
        tabs.add(new Pair<>("Платежи и переводы", host.getFragmentFactory().createPaymentsTab()));
        tabs.add(new Pair<>("Шаблоны", host.getFragmentFactory().createTemplatesTab()));
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int i) {
        return tabs.get(i).second;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return tabs.get(i).first;
    }

}
