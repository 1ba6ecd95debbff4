/*
 * A spinner adapter that shows each TransferCountry by its caption. It inflates spinner_item for
 * the closed spinner and spinner_dropdown_item for the open list, and it reports each country's
 * code as the item id.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferCountry;

import java.util.List;

public class CountrySpinnerAdapter extends ArrayAdapter<TransferCountry> implements SpinnerAdapter {

    public CountrySpinnerAdapter(Context context, List<TransferCountry> objects) {
        // The layout passed to super is never used for display, because both view methods inflate
        // their own layouts; each of those layouts must contain a TextView with id text1.
        super(context, android.R.layout.simple_list_item_1, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled view is reused as it is, and only its text is replaced.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getCaption());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getCaption());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Stable ids hold only while each country's getCode is unique and stays the same for the
        // life of the list.
        return true;
    }

    @Override
    public long getItemId(int position) {
        // The code is widened to long, so two countries with the same code would share an id.
        return getItem(position).getCode();
    }
}
