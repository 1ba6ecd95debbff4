/*
 * Offers beneficiary entries, each shown as IBAN and full name, as suggestions that narrow as the
 * user types. The full list lives in items and the shown subset in filteredItems. Count, item
 * lookup and both row views read filteredItems. The Filter builds a new subset from items and
 * swaps it in before telling the list to refresh. The base ArrayAdapter gets no objects, so its
 * own storage plays no part in what is shown.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.BeneficiaryDicElement;

import java.util.ArrayList;
import java.util.List;

public class BeneficiaryAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    private List<BeneficiaryDicElement> items;
    /**
     * Starts as a copy of all values. After that, it is replaced outright by each filter result
     * list.
     */
    private List<BeneficiaryDicElement> filteredItems = new ArrayList<BeneficiaryDicElement>();

    public BeneficiaryAdapter(Context context, List<BeneficiaryDicElement> values) {
        super(context, R.layout.beneficiary_item);

        this.inflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, so filtering always reads that list as it
        // currently stands. A null values list would throw on the next line.
        this.items = values;
        this.filteredItems.addAll(values);
    }

    public BeneficiaryDicElement getElement(int position) {
        return filteredItems.get(position);
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    /**
     * Uses the same layout and binding as getView. A null element leaves a recycled row's text
     * unchanged.
     */
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.beneficiary_item, parent, false);
        }

        BeneficiaryDicElement item = getElement(position);
        TextView ibanText = (TextView) convertView.findViewById(R.id.beneficiary_value_iban);
        TextView nameText = (TextView) convertView.findViewById(R.id.beneficiary_value_name);

        if (item != null) {
            ibanText.setText(item.getIban());
            nameText.setText(item.getFullname());
        }
        return convertView;
    }

    @Override
    public Object getItem(int index) {
        return getElement(index);
    }

    @Override
    public long getItemId(int index) {
        // The id is the position in the filtered list, so the same element gets a different id
        // once the filter changes.
        return index;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.beneficiary_item, parent, false);
        }

        BeneficiaryDicElement item = getElement(position);
        TextView ibanText = (TextView) convertView.findViewById(R.id.beneficiary_value_iban);
        TextView nameText = (TextView) convertView.findViewById(R.id.beneficiary_value_name);

        if (item != null) {
            ibanText.setText(item.getIban());
            nameText.setText(item.getFullname());
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // This local list shadows the field. It is built in performFiltering, which Filter
                // runs off the UI thread, and is handed over only in publishResults. For example,
                // "ab" (two characters) returns every item, while "abc" keeps only the matches.
                // When items is null, the result is an empty list.
                List<BeneficiaryDicElement> filteredItems = new ArrayList<BeneficiaryDicElement>();
                if (items != null) {
                    // filter only once at least three characters are entered
                    if (charSequence != null && charSequence.length() >= 3) {
                        for (BeneficiaryDicElement item : items) {
                            // The match is a case-sensitive substring test on full name or IBAN;
                            // a missing value does not match.
                            if ((item.getFullname() != null && item.getFullname().contains(charSequence))
                                    || (item.getIban() != null && item.getIban().contains(charSequence)))
                                filteredItems.add(item);
                        }

                    } else
                        filteredItems.addAll(items);
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredItems;
                filterResults.count = filteredItems.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps the field for the result list, then refreshes the list. When items was
                // null, the result is empty and no rows are shown.
                filteredItems = (List<BeneficiaryDicElement>) filterResults.values;
                BeneficiaryAdapter.this.notifyDataSetChanged();
            }
        };
    }
}
