/*
 * Main tabbed screen: a ViewPagerAdvanced fed by a tabs adapter from the host's adapter factory,
 * linked to a TabLayout whose tabs are stretched across the strip. The options menu shows the app
 * version in a disabled item and offers an exit action that clears stored credentials and finishes
 * the activity. The adapter is built once in onCreate on the retained instance and reused whenever
 * the view is recreated.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.components.ViewPagerAdvanced;

public class MainFragment extends BaseFragment implements DeviceIdSource {
    private PaymentTabsAdapter pagerAdapter;
    protected ViewPagerAdvanced pager;

    /**
     * Clears the authorized flag and the password. It then clears the PIN when the user signs in
     * by PIN and the saved login otherwise, and finally closes the host activity.
     */
    protected void logout() {
        MyApplication.getInstance().setAuthorized(false);
        MyApplication.getInstance().setPassword(null);

        if (MyApplication.getInstance().getPreferences().isByPin()) {
            MyApplication.getInstance().setPin(null);
        } else {
            MyApplication.getInstance().getPreferences().setLogin(null);
        }

        this.getActivity().finish();
    }

    @Override
    public String getDeviceId() {
        return this.getString(R.string.app_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // Built against the child fragment manager, so the page fragments belong to this fragment;
        // the host must implement NavigationHost.
        this.pagerAdapter = ((NavigationHost) getActivity()).getAdapterFactory().createFragmentAdapter(this.getChildFragmentManager(), getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by other fragments, so only this menu shows.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
        // Fallback label used when the package lookup fails. Otherwise the label is versionName
        // and versionCode joined by a dot, so 2.3 and 45 give 2.3.45.
        String version = "1.0.1";
        try {
            PackageInfo pInfo = this.getActivity().getPackageManager()
                    .getPackageInfo(this.getActivity().getPackageName(), 0);
            version = pInfo.versionName + "." + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            ErrorReporter.report(e1);
        }

        MenuItem aboutItem = menu.findItem(R.id.about);
        aboutItem.setTitle("Версия приложения " + version);
        aboutItem.setEnabled(false);
        aboutItem.setCheckable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.main_fragment, container, false);
        this.pager = layout.findViewById(R.id.pager);
        this.pager.setAdapter(this.pagerAdapter);
        TabLayout tabs = layout.findViewById(R.id.sliding_tabs);
        tabs.setupWithViewPager(this.pager);
        // The TabLayout's first child is the strip that holds one view per tab.
        ViewGroup tabStrip = (ViewGroup) tabs.getChildAt(0);

        // let every tab take an equal share of the strip width
        for (int i = 0; i < tabs.getTabCount(); ++i) {
            View tab = tabStrip.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT; with weight 1 on every tab, the leftover
            // strip space is split evenly among them.
            layoutParams.width = -2;
            layoutParams.weight = 1.0F;
            tab.setLayoutParams(layoutParams);
        }

        return layout;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.exit) {
            this.logout();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }
}
