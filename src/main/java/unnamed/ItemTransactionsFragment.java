/*
 * Shows the transactions of one item as a vertical list, newest first, and opens a detail screen
 * for the tapped one. The item travels in the fragment arguments. onCreate copies its transactions
 * into a local list, onCreateView builds the list widget, and onViewCreated sorts that list and
 * attaches the adapter, so the widget already exists when the adapter is set.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.pfm.Item;
import com.zalvilix.gosbankmobile.model.pfm.Transaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ItemTransactionsFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * This fragment's own copy of the item's transactions; it stays empty when the item or its
     * transaction list is null.
     */
    private List<Transaction> transactions = new ArrayList<>();

    /**
     * The item is stored as a Serializable argument so it survives the fragment being recreated;
     * onCreate reads it back under the same key.
     */
    public static Fragment newInstance(Item item) {
        Fragment fragment = new ItemTransactionsFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_STATISTIC", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Item item = (Item) getArguments().getSerializable("EXTRA_STATISTIC");
        if (item != null) {
            if (item.getTransactions() != null) {
                transactions.addAll(item.getTransactions());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pfm_transactions_list_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.pfm_transactions_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Newest transactions first
        Collections.sort(transactions, Collections.reverseOrder(new Comparator<Transaction>() {
            @Override
            public int compare(Transaction u1, Transaction u2) {
                // Compares transaction dates in ascending order; the reverseOrder wrapper turns
                // this into descending.
                return u1.getTranDate().compareTo(u2.getTranDate());
            }
        }));
        TransactionAdapter adapter = new TransactionAdapter(transactions);
        adapter.setOnItemClickListener(new TransactionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is looked up in the same sorted list that was given to the adapter.
                FragmentNavigator.addFragment(TransactionDetailFragment.newInstance(transactions.get(position)), "");
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
