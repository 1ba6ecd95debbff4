/*
 * Base screen that lists one product's details as label and value rows in a ListView, with an edit
 * menu action and an optional statement footer button. onCreate restores the product and builds
 * the amount and date formatters, and onCreateView builds the list and adapter. onViewCreated then
 * asks the subclass's populateDetails to fill rows through addRow. An alias change comes back
 * through setAlias, which updates the item and repopulates the rows.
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
import android.widget.Button;
import android.widget.ListView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.TokenSource;
import com.zalvilix.gosbankmobile.model.ContentItem;

public abstract class ProductDetailFragment<T extends ContentItem> extends Fragment implements Aliasable, TokenSource, DeviceIdSource {
    protected T item;
    protected DateFormatter2 resolver;
    protected AmountFormatter2 formatter;
    protected ListView listView;
    protected PaymentDetailsAdapter adapter;
    /**
     * Read from the arguments; it defaults to true when the key is absent.
     */
    private boolean showStatement;

    @Override
    public String getSessionId() {
        return null != item ? item.getFormattedNumber() : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle args = getArguments();

        if (null != args) {
            // item must be set before the formatter below, because getCurrency reads it; with no
            // arguments, item and both formatters stay null.
            item = (T) args.getSerializable("EXTRA_OBJECT");
            showStatement = args.getBoolean("EXTRA_SHOW_STATEMENT", true);
            formatter = new CurrencyFormatter(new AmountFormatter(), getCurrency());
            resolver = new DateFormatter2();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing drops items that other fragments added, so only the product_detail menu shows.
        menu.clear();
        inflater.inflate(R.menu.product_detail, menu);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        listView = (ListView)view.findViewById(R.id.product_detail_list);

        if (showStatement) {
            Button loadStatementButton = (Button)inflater.inflate(R.layout.load_more_item, listView, false);

            loadStatementButton.setText("Выписка");
            loadStatementButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentNavigator.addFragment(((NavigationHost)getActivity()).getFragmentFactory().createProductStatement(item), "");
                }
            });

            // The footer is attached before setAdapter, which older ListView versions require.
            listView.addFooterView(loadStatementButton);
        }

        adapter = new PaymentDetailsAdapter(getActivity());

        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            // Passes this fragment as the Aliasable, whose setAlias updates the item and redraws
            // the rows.
            FragmentNavigator.addFragment(ProductEditFragment.newInstance(this.item.getAlias(), this.item.getId(), this), "");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rows are filled here because the adapter that addRow writes to is created in
        // onCreateView, which finishes before this callback.
        populateDetails();
    }

    protected abstract void populateDetails();

    protected void addRow(String label, String value) {
        // Null or empty values are skipped, so subclasses may pass optional fields unchecked.
        if (null != value && !value.equals("")) {
            adapter.addItem(label, value);
        }
    }

    @Override
    public void setAlias(String alias) {
        item.setAlias(alias);

        populateDetails();
    }

    protected String getCurrency() {
        return item.getCurrency();
    }

    public int getLayoutId() {
        return R.layout.product_detail_fragment;
    }

    @Override
    public String getDeviceId() {
        return getString(R.string.fragment_title_more);
    }
}
