/*
 * Spinner adapter over NDS items in which both the closed view and the dropdown rows show the
 * item's caption and description. Each uses its own layout, inflated only when no view is being
 * recycled. Item ids come from parsing each NDS id string as a number.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.NDS;

import java.util.List;

public class NdsRateAdapter extends ArrayAdapter<NDS> {
    
    /**
     * Built from the constructor's context and used for both the closed layout and the dropdown
     * layout.
     */
    private LayoutInflater inflater;

    public NdsRateAdapter(Context context, int resource, List<NDS> objects) {
        // The resource id goes to ArrayAdapter, but both view methods here inflate their own
        // layouts.
        super(context, resource, objects);
        
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; only a null view is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_nds_rates_dropdown_item, parent, false);
        }
        NDS item = getItem(position);

        TextView textView = (TextView) convertView.findViewById(R.id.spinner_nds_rates_caption);
        textView.setText(item.getCaption());
        textView = (TextView) convertView.findViewById(R.id.spinner_nds_rates_description);
        textView.setText(item.getDescription());
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Parses the id string, so "20" gives 20, and a non-numeric or null id throws
        // NumberFormatException.
        return Long.parseLong(getItem(position).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Same binding as the dropdown, but with the layout for the closed spinner.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_nds_rates_item, parent, false);
        }
        NDS item = getItem(position);

        TextView textView = (TextView) convertView.findViewById(R.id.spinner_nds_rates_caption);
        textView.setText(item.getCaption());
        textView = (TextView) convertView.findViewById(R.id.spinner_nds_rates_description);
        textView.setText(item.getDescription());
        return convertView;
    }
}
