/*
 * Shows payment groups and payment services in a two-section expandable list: section 0 holds
 * groups and section 1 holds services. The screen also has a search box and a load-more footer.
 * onCreateView builds the list and the adapter, and onViewCreated starts the first load. Every
 * load goes through loadServices, which cancels the previous ServicesTask and sends a request
 * built from the group id, the search text and, when appending, the last service id. The callback
 * fills the shared adapter and decides which of the list, the empty view and the footer are
 * visible.
 */
package unnamed;

import android.support.v4.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.Checkable;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.RootDefaultActivity;
import com.zalvilix.gosbankmobile.asynctask.ServicesRequest;
import com.zalvilix.gosbankmobile.asynctask.ServicesTask;
import com.zalvilix.gosbankmobile.model.PaymentGroup;
import com.zalvilix.gosbankmobile.model.PaymentService;
import com.zalvilix.gosbankmobile.model.ServicesResponse;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.util.ArrayList;
import java.util.List;

public class ServicesFragment extends BaseFragment implements DeviceIdSource {

    protected static final Logger logger = LoggerManager.getLogger();

    protected TextView emptyView;

    protected SearchView searchView;

    // footer view that loads the next page
    protected View loadMoreView;

    /**
     * Page size sent with each request and also the footer threshold: a response with at least 20
     * services shows the footer.
     */
    private int pageSize = 20;

    protected ExpandableListView listView;

    private PaymentGroupsAdapter adapter;

    private ServicesTask loadTask;

    /**
     * groupId and groupName stay null when there are no arguments or when the fragment is made
     * with newInstance(). A null groupName makes getDeviceId fall back to the default title.
     */
    private String groupId;

    private String groupName;

    public static Fragment newInstance() {
        return newInstance(null, null);
    }

    public static Fragment newInstance(String groupId, String groupName) {
        Fragment fragment = new ServicesFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_GROUP_ID", groupId);
        args.putString("EXTRA_GROUP_NAME", groupName);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Subclasses may supply another layout, but it must contain the empty-view and list ids that
     * onCreateView looks up.
     */
    protected int getLayoutId() {
        return R.layout.services_fragment;
    }

    /**
     * Hook for subclasses. By default it discards the shown items and reloads from the first page.
     */
    protected void refresh() {
        loadFirstPage();
    }

    protected void loadFirstPage() {
        loadServices(false);
    }

    private void loadServices(final boolean makeAppend) {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new ServicesTask(MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity()), new ResultCallback<ServicesResponse>() {

            @Override
            public void onResult(ApiResult<ServicesResponse> result) {
                if (result.isSuccess()) {
                    // A null payload counts as two empty lists. The new ArrayList copies are what
                    // the adapter receives.
                    List<PaymentGroup> groupsList = result.getData() != null ?
                            new ArrayList<>(result.getData().getGroups()) : new ArrayList<>();
                    List<PaymentService> servicesList = result.getData() != null ?
                            new ArrayList<>(result.getData().getPaymentServices()) : new ArrayList<>();

                    // A first-page load replaces the adapter contents, while a load-more call
                    // appends to them.
                    if (!makeAppend) {
                        adapter.clear();
                    }

                    adapter.addGroups(groupsList);
                    adapter.addServices(servicesList);

                    // Both sections are counted after the merge, so an append that returns nothing
                    // still leaves the earlier items visible.
                    if (adapter.getChildrenCount(0) == 0 && adapter.getChildrenCount(1) == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        // Only services count toward paging. With pageSize 20, a response of 20
                        // services shows the footer and a response of 7 hides it, however many
                        // groups came back.
                        if (servicesList.size() != 0 && servicesList.size() >= pageSize) {
                            loadMoreView.setVisibility(View.VISIBLE);
                        } else {
                            loadMoreView.setVisibility(View.GONE);
                        }

                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }

                    listView.expandGroup(0);
                    listView.expandGroup(1);
                } else {
                    ErrorDialog.newInstance(result.getMessage())
                            .show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
                }
            }
        });

        // This is null until onCreateOptionsMenu has created the search view, so the first load
        // may go out without a query.
        String serviceId = searchView != null ?
                searchView.getQuery().toString() :
                null;

        // When appending, the id of the last service already in section 1 is passed through
        // setLanguage. A first-page load passes null. For example, after 20 services the 20th
        // service's id is sent. The group id goes out as the client id and the search text as the
        // service id.
        String lang = makeAppend && adapter.getChildrenCount(1) > 0 ?
                ((PaymentService) adapter.getChild(1, (adapter.getChildrenCount(1) - 1))).getId() :
                null;

        ServicesRequest request = new ServicesRequest();
        request.setClientId(groupId);
        request.setServiceId(serviceId);
        request.setLanguage(lang);
        request.setPage(pageSize);

        // loadTask is replaced on every call, after the one before it is cancelled.
        loadTask.execute(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        if (getArguments() == null)
            return;

        groupId = getArguments().getString("EXTRA_GROUP_ID");
        groupName = getArguments().getString("EXTRA_GROUP_NAME");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.search, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getString(R.string.action_search_hint));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a query restarts from the first page, so the matches replace the
                // earlier results. Returning false leaves the SearchView's default submit handling
                // in place.
                loadFirstPage();

                return false;
            }
        });

        // Closing the search box also reloads the first page. Returning false lets the
        // SearchView's default close handling proceed.
        searchView.setOnCloseListener(() -> {
            loadFirstPage();

            return false;
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        emptyView = (TextView) view.findViewById(R.id.payment_services_empty_view);

        // inflate load more view
        loadMoreView = inflater.inflate(R.layout.load_more_item, null);

        // bind load more callback
        loadMoreView.setOnClickListener(v -> loadServices(true));

        listView = (ExpandableListView) view.findViewById(R.id.services_fragment_list_view);
        // The footer is added before setAdapter, which is the order older ListView versions
        // require.
        listView.addFooterView(loadMoreView);
        // Section 0 children are cast to PaymentGroup and section 1 children to PaymentService. A
        // click in any other section opens nothing.
        listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            Fragment fragment = null;

            if (groupPosition == 0) {
                PaymentGroup child =
                        (PaymentGroup) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);

                fragment = openGroup(child.getId(), child.getName());
            } else if (groupPosition == 1) {
                PaymentService child =
                        (PaymentService) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);

                fragment = openService(child.getId(), child.getName());
            } else {
                // no childs
                return false;
            }

            FragmentNavigator.addFragmentWithTransition(fragment, "");

            return false;
        });

        // The adapter comes from the host's adapter factory, chosen with the server setting from
        // preferences. Groups must be its section 0 and services its section 1, as the casts
        // elsewhere expect.
        adapter = ((NavigationHost) getActivity()).getAdapterFactory().createTextAdapter(getActivity(),
                MyApplication.getInstance().getPreferences().getServer());

        listView.setAdapter(adapter);
        // The list and the empty view both start hidden, and the first load result decides which
        // one appears.
        listView.setVisibility(View.GONE);

        emptyView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        refresh();
    }

    /**
     * These hooks let subclasses choose the screen that opens for a group or a service. The
     * default versions need the host to be a RootDefaultActivity.
     */
    protected Fragment openGroup(String id, String name) {
        return ((RootDefaultActivity) getActivity()).getFragmentFactory().createServiceGroup(id, name);
    }

    protected Fragment openService(String id, String name) {
        return ((RootDefaultActivity) getActivity()).getFragmentFactory().createServicePayment(id, name, false);
    }

    @Override
    public String getDeviceId() {
        // An empty group name is treated like a missing one and falls back to the payment title.
        if(!TextUtils.isEmpty(groupName)){
            return groupName;
        } else{
            return getString(R.string.fragment_title_payment);
        }

    }
}
