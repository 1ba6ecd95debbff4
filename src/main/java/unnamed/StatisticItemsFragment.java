/*
 * Shows one Statistic's items as a pie chart and a list, and opens an item's transactions on tap.
 * The statistic travels through the fragment arguments: newInstance stores it and onCreate reads
 * it back, so it survives the fragment being recreated. The chart and the list get the same list
 * from PercentCalculator, which keeps list positions and chart slices in step.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.components.piechart.PieChart;
import com.zalvilix.gosbankmobile.model.pfm.Item;
import com.zalvilix.gosbankmobile.model.pfm.Statistic;

import java.util.List;

/**
 * Shows the items of one statistic as a pie chart and a list. Tapping an item opens its
 * transactions.
 */
public class StatisticItemsFragment extends Fragment {
    private Statistic statistic;

    public static Fragment newInstance(Statistic statistic) {
        Fragment fragment = new StatisticItemsFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_STATISTIC", statistic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments exist, which holds when the fragment is built through newInstance.
        statistic = (Statistic) getArguments().getSerializable("EXTRA_STATISTIC");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pfm_statistic_items_fragment, container, false);
        PieChart chart = (PieChart) view.findViewById(R.id.pfm_statistic_items_chart);
        ListView listView = (ListView) view.findViewById(R.id.pfm_statistic_items_list);

        // The same list instance goes to both the chart and the adapter, so a tapped position maps
        // to the item the chart shows.
        List<Item> items = new PercentCalculator<>(statistic.getItems()).getItems();
        chart.setItems(items);
        listView.setAdapter(new PieChartAdapter<>(items, getActivity()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Item item = (Item) parent.getAdapter().getItem(position);
                // The item is taken from the adapter at the tapped position, and the new fragment
                // is added with an empty tag.
                FragmentNavigator.addFragment(ItemTransactionsFragment.newInstance(item), "");
            }
        });
        return view;
    }
}
