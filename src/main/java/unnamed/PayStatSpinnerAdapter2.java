/*
 * Filterable adapter whose rows come from a search callback instead of a fixed list. Each
 * constraint goes through getFilter's performFiltering to PayStatSearcher. publishResults then
 * wraps each returned PayStat in a PayStatItem and replaces the rows. Each row shows the code and
 * the caption, and toString returns the code, which Filter's default convertResultToString uses as
 * the text for a chosen item.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.transferrur.PayStat;

import java.util.ArrayList;
import java.util.List;

public class PayStatSpinnerAdapter2 extends BaseAdapter implements Filterable {

    /**
     * Called from performFiltering, which Filter runs on a worker thread, so implementations must
     * not touch views.
     */
    public interface PayStatSearcher {
        List<PayStat> searchPayStats(String term);
    }

    private class PayStatItem {
        private final PayStat payStat;

        public PayStatItem(PayStat payStat) {
            this.payStat = payStat;
        }

        public String getCode() {
            return payStat.getCode();
        }

        public String getCaption() {
            return payStat.getCaption();
        }

        /**
         * Returns the code alone, so the code is the text written back for a chosen item.
         */
        @Override public String toString() {
            return payStat.getCode();
        }
    }

    /**
     * Starts empty and changes only in publishResults.
     */
    private final List<PayStatItem> items;
    private final PayStatSearcher searcher;

    public PayStatSpinnerAdapter2(PayStatSearcher searcher) {
        this.searcher = searcher;
        items = new ArrayList<>();
    }

    public PayStatItem getItemAt(int position) {
        return items.get(position);
    }

    @Override public int getCount() {
        return items.size();
    }

    @Override public Filter getFilter() {
        // Each call makes a new Filter, but every one of them writes to the same items list.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint leaves count at 0, so publishResults takes the invalidate
                // branch and the rows stay as they were.
                if (constraint != null) {
                    List<PayStat> payStats = searcher.searchPayStats(constraint.toString());
                    results.values = payStats;
                    results.count = payStats.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With zero results, only notifyDataSetInvalidated is called, and the previous
                // items stay in the list.
                if (results != null && results.count > 0) {
                    // The new rows are built first, then copied in, so items remains the same list
                    // object.
                    List<PayStatItem> list = new ArrayList<>();
                    for (PayStat payStat : (List<PayStat>) results.values) {
                        list.add(new PayStatItem(payStat));
                    }
                    items.clear();
                    items.addAll(list);
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override public long getItemId(int position) {
        // The id is the position, so it changes whenever a search replaces the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.spinner_pay_stats_item, parent, false);
        }
        PayStatItem payStat = getItemAt(position);
        ((TextView)convertView.findViewById(R.id.spinner_pay_stats_caption)).setText(payStat.getCode());
        ((TextView)convertView.findViewById(R.id.spinner_pay_stats_description)).setText(payStat.getCaption());
        return convertView;
    }
}
