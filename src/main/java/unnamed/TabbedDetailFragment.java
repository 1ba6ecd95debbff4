/*
 * Base screen that shows one product as swipeable tabs with a tab strip. onCreate reads the
 * product from the arguments. onCreateView then asks the subclass's createTabs for titled
 * fragments and hands them to a state-saving pager adapter that the TabLayout mirrors.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.TokenSource;
import com.zalvilix.gosbankmobile.model.ContentItem;

import java.util.ArrayList;
import java.util.List;

public abstract class TabbedDetailFragment<T extends ContentItem>
        extends BaseFragment
        implements TokenSource, DeviceIdSource{
    protected T item;

    @Override
    public String getSessionId() {
        return null != item ? item.getFormattedNumber() : null;
    }

    @Override
    public String getDeviceId() {
        return getString(R.string.fragment_title_more);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Requires arguments holding the product under this key, as the subclasses' newInstance
        // methods supply; this must run before createTabs, which reads item.
        item = (T)getArguments().getSerializable("EXTRA_OBJECT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.product_detail_tabbed_fragment, container, false);

        ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
        TabLayout tabs = (TabLayout) rootView.findViewById(R.id.sliding_tabs);

        // The child fragment manager nests the tab fragments inside this one; createTabs runs
        // again on each view creation, building new tab fragments.
        pager.setAdapter(new TabsAdapter(getChildFragmentManager(), getActivity(), createTabs()));
        // Called after setAdapter so the tab strip takes its count and titles from the adapter.
        tabs.setupWithViewPager(pager);

        return rootView;
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    protected abstract List<Pair<String, Fragment>> createTabs();

    protected class TabsAdapter extends FragmentStatePagerAdapter {
        private List<Pair<String, Fragment>> tabs = new ArrayList<>();

        public TabsAdapter(FragmentManager fm, Context context, List<Pair<String, Fragment>> tabs) {
            super(fm);
            // Copies the entries into its own list, so later changes to the caller's list do not
            // alter the pages.
            this.tabs.addAll(tabs);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            return tabs.get(position).second;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).first;
        }
    }
}
