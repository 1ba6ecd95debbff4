/*
 * Shows a short recent statement for one product, passed as a serializable ContentItem. When its
 * view is created it starts LoadStatementTask, which asks the bank API for a mini statement of the
 * product id. The transactions fill a RecyclerView whose rows open TransactionFragment. Unlike
 * ProductStatementFragment, a failed request shows the same empty-state message as an empty result
 * rather than an error dialog. The search action opens the full statement for the same product.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.Checkable;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.ProductStatement;

public class ShortStatementFragment extends Fragment {
    private RecyclerView transactionList;
    private ContentItem product;

    private LoadStatementTask loadTask;

    public static Fragment newInstance(ContentItem product) {
        Fragment fragment = new ShortStatementFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PRODUCT", product);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * loadTask keeps the latest task so onDestroyView can cancel it.
     */
    private void loadTransactions() {
        loadTask = new LoadStatementTask(MyApplication.getInstance().createDefaultRequest(), new ActivityProgressIndicator(getActivity()), result -> {
            if (result.isSuccess()) {
                if (result.getData().getTransactions().size() > 0) {
                    // The host activity must implement NavigationHost, whose adapter factory
                    // builds the rows; tapping one pushes a TransactionFragment.
                    transactionList.setAdapter(((NavigationHost) getActivity()).getAdapterFactory().createTransactionAdapter(
                            result.getData().getTransactions(),
                            transaction -> FragmentNavigator.addFragment(TransactionFragment.newInstance(transaction), "")
                    ));
                } else {
                    transactionList.setAdapter(new EmptyStateAdapter("Не найдено операций за указанный период"));
                }
            } else {
                // A failure is treated as having no operations, and result.getMessage() is not
                // shown.
                transactionList.setAdapter(new EmptyStateAdapter("Не найдено операций за указанный период"));
            }
        });
        // Only the product id is sent; the mini statement takes no date range.
        loadTask.execute(product.getId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the short_product_statement menu is created and its actions reach
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            product = (ContentItem) getArguments().getSerializable("EXTRA_PRODUCT");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items added elsewhere, so only this fragment's menu is shown.
        menu.clear();
        inflater.inflate(R.menu.short_product_statement, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_statement_short_material, container, false);
        transactionList = view.findViewById(R.id.product_statement_short_fragment_list);
        transactionList.setLayoutManager(new LinearLayoutManager(getActivity()));

        loadTransactions();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            // The fragment factory of the NavigationHost activity builds the full statement screen
            // for this same product.
            FragmentNavigator.addFragment(((NavigationHost) getActivity()).getFragmentFactory().createProductStatement(product), "");
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private class LoadStatementTask extends BaseRequestTask<String, Void, ProductStatement> {
        /**
         * The client is kept because performRequest runs after the constructor and needs it to
         * call getMiniStatement.
         */
        private BankApiClient api;

        private LoadStatementTask(BankApiClient api, AuthContext auth, ResultCallback<ProductStatement> callback) {
            super(api, auth, callback);
            this.api = api;
        }

        @Override
        protected ApiResult<ProductStatement> performRequest(String... param) {
            // param[0] is the product id from execute in loadTransactions; the returned statement
            // becomes the result data.
            return new ApiResult<>(api.getMiniStatement(param[0]));
        }
    }
}
