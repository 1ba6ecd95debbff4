/*
 * Shows a paged, filterable list of recent documents and opens a tapped one through a
 * LastDocumentHandler. loadDocuments sends the stored filter fields, together with a start id and
 * the page size, to LastDocumentsFilteredTask. Its callback fills the adapter, records the last id
 * for the load-more footer and toggles the empty view. The search menu item loads products first
 * if they are not cached, then opens DocumentFilterFragment targeted at this fragment.
 * onFilterApplied stores the returned criteria and reloads from the first page, and so does an
 * access change.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.Checkable;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.asynctask.LastDocumentsFilteredTask;
import com.zalvilix.gosbankmobile.model.LastDocument;
import com.zalvilix.gosbankmobile.model.Products;

import java.util.Date;
import java.util.List;

public class LastDocumentsFragment extends AccessDeniedFragment implements DocumentFilterFragment.FilterListener, DeviceIdSource {
    /**
     * Only one list request runs at a time: loadDocuments cancels the previous one before
     * replacing it, and onDestroy cancels whatever is left.
     */
    private LastDocumentsFilteredTask documentsTask;
    private ProductsLoadTask productsTask;
    /**
     * Id of the last document received so far; the load-more footer passes it as the start point
     * of the next page.
     */
    private String lastId;
    protected LastDocumentHandler documentOpener;
    private View loadMoreView;
    private TextView emptyView;
    protected ListView listView;
    private LastDocumentAdapter adapter;
    /**
     * Cached after the first load, so later searches open the filter without another products
     * request.
     */
    private Products products;
    /**
     * Filter criteria kept between searches. They are sent with every list request and passed back
     * into the filter screen, so it opens pre-filled.
     */
    private String query;
    private Double minAmount;
    private Double maxAmount;
    private Date dateFrom;
    private Date dateTo;
    private boolean includeDrafts;
    private boolean includeSent;
    private boolean includeArchived;
    /**
     * A response shorter than this counts as the last page and hides the footer: 20 rows keep the
     * footer visible, 7 rows hide it.
     */
    private static final Integer PAGE_SIZE = 20;

    private void setProducts(Products products) {
        this.products = products;
        openSearch();
    }

    private void loadDocuments(String lastId, String count) {
        // Nothing is requested while the application is not authorized, so the list keeps its
        // current content.
        if (app.isAuthorized()) {
            if (documentsTask != null) {
                documentsTask.cancel(true);
            }
            documentsTask = new LastDocumentsFilteredTask(app.createDefaultRequest(),
                    new ActivityProgressIndicator(LastDocumentsFragment.this.getActivity()), result -> {
                List<LastDocument> documents;
                if (result.isSuccess()) {
                    documents = result.getData();
                    // a fresh (non-paged) request replaces the current list
                    if (documentsTask.getFilter().getAccountNumber() == null) {
                        adapter.clear();
                    }
                    // An empty response leaves the existing rows untouched; the empty view appears
                    // only when the adapter also holds nothing.
                    if (documents.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        if (documents.size() < PAGE_SIZE) {
                            loadMoreView.setVisibility(View.GONE);
                        } else {
                            loadMoreView.setVisibility(View.VISIBLE);
                        }
                        listView.setVisibility(View.VISIBLE);
                        // The last element of this page gives the id the footer's next request
                        // continues after.
                        LastDocumentsFragment.this.lastId = documents.get(documents.size() - 1).getId();
                        adapter.addDocuments(documents);
                    } else {
                        if (adapter.getCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            loadMoreView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A failure only shows the server message in an error dialog; the list and
                    // lastId stay as they were.
                    ErrorDialog.newInstance(result.getMessage()).show((LastDocumentsFragment.this.getActivity()).getSupportFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
                }
            });

            // The task built above runs with a filter holding the start id, the count and every
            // stored criterion; the callback reads this filter's account number through
            // getFilter().
            LastDocumentsFilteredTask lastDocumentsFilteredTask = this.documentsTask;
            LastDocumentsFilteredTask.LastDocumentFilter jsonBuilder = new
                    LastDocumentsFilteredTask.LastDocumentFilter(
                    lastId,
                    count,
                    this.query,
                    this.minAmount,
                    this.maxAmount,
                    this.dateFrom,
                    this.dateTo,
                    this.includeDrafts,
                    this.includeSent,
                    this.includeArchived);
            lastDocumentsFilteredTask.execute(jsonBuilder);
        }
    }

    private void loadProducts() {
        // On success the callback passes the products to setProducts, which opens the filter
        // screen at once, so the first search tap both loads and opens it.
        this.productsTask = new ProductsLoadTask(this.app

                .createDefaultRequest(),
                new ActivityProgressIndicator(this.getActivity()), result -> {
                if (result.isSuccess()) {
                    LastDocumentsFragment.this.setProducts(result.getData());
                } else {
                    ErrorDialog.newInstance(result.getMessage()).show((getActivity()).getSupportFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
                }
            });
        this.productsTask.execute(new String[0]);
    }

    private void openSearch() {
        Fragment fragment = DocumentFilterFragment.newInstance(this.products,
                this.query,
                this.minAmount,
                this.maxAmount,
                this.dateFrom,
                this.dateTo,
                this.includeDrafts,
                this.includeSent,
                this.includeArchived);
        // Setting this fragment as the target lets the filter screen deliver onFilterApplied back
        // here.
        fragment.setTargetFragment(this, 0);
        FragmentNavigator.addFragment(fragment, "");
    }

    @Override
    protected void onAccessChanged() {
        loadDocuments(null, Integer.toString(PAGE_SIZE));
    }

    @Override
    public void onFilterApplied(String query, Double minAmount, Double maxAmount, Date dateFrom,
                                Date dateTo, boolean includeDrafts, boolean includeSent, boolean includeArchived) {
        this.query = query;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.includeDrafts = includeDrafts;
        this.includeSent = includeSent;
        this.includeArchived = includeArchived;
        // Each new filter restarts from the first page with a null start id.
        loadDocuments(null, Integer.toString(PAGE_SIZE));
    }

    @Override
    public String getDeviceId() {

        // The history-list title string serves as this screen's identifier.
        return getString(R.string.fragment_title_history_list);
    }

    protected LastDocumentHandler createDocumentOpener() {
        return new LastDocumentHandler(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The instance is retained across configuration changes, so filter fields, products and
        // tasks survive while the views are rebuilt in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.last_documents, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.last_documents_list_fragment,
                container,
                false);
        this.documentOpener = createDocumentOpener();
        this.loadMoreView = inflater.inflate(R.layout.load_more_item,
                this.listView,
                false);
        // Tapping the footer requests the page that follows lastId.
        this.loadMoreView.setOnClickListener(v -> loadDocuments(lastId, Integer.toString(PAGE_SIZE)));
        NavigationHost activity = (NavigationHost) getActivity();
        if (activity != null) {
            ExpandableProductAdapterFactory expandableProductAdapterFactory = activity.getAdapterFactory();
            if (expandableProductAdapterFactory != null) {
                // The adapter comes from the host's adapter factory; the cast above requires the
                // host to implement NavigationHost.
                this.adapter = expandableProductAdapterFactory.createContextHelper(getActivity());
            }
        }
        this.emptyView = (TextView) view.findViewById(R.id.last_documents_empty_view);
        this.listView = (ListView) view.findViewById(R.id.last_documents_list_view);
        // The footer is added before setAdapter, which older ListView versions require.
        this.listView.addFooterView(this.loadMoreView);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener((parent, view1, position, id) -> {
            LastDocument lastDocument = (LastDocument) parent.getAdapter()
                    .getItem(position);
            // Opening goes through the handler, which either shows the details directly or fetches
            // the full document first.
            documentOpener.openDocument(lastDocument);
        });
        // The adapter is new and empty here, so the first page loads, also when the view is
        // recreated on the retained instance.
        loadDocuments(null, Integer.toString(PAGE_SIZE));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler's fetch and the list and product tasks are all cancelled, so their results
        // are not delivered after destruction.
        this.documentOpener.cancelTask();
        if (this.documentsTask != null) {
            this.documentsTask.cancel(true);
        }
        if (this.productsTask != null) {
            this.productsTask.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            // Products are requested only on the first search; later taps reuse the cached set.
            if (this.products == null) {
                loadProducts();
            } else {
                openSearch();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
