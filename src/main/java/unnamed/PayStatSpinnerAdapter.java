/*
 * Feeds a list of PayStat values to a spinner, binding each item's code as the caption and its
 * caption as an optional description. The collapsed view and the drop-down view use different
 * layouts but bind identically. Item ids come from parsing each item's id string.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.transferrur.PayStat;

import java.util.List;

public class PayStatSpinnerAdapter
        extends ArrayAdapter<PayStat> {

    private LayoutInflater inflater;

    public PayStatSpinnerAdapter(Context context, int textViewResourceId, List<PayStat> objects) {
        super(context, textViewResourceId, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            // A recycled view is reused; both text fields and the description visibility are
            // rewritten below, so nothing carries over.
            convertView = inflater.inflate(R.layout.spinner_nds_rates_dropdown_item, parent, false);
        }

        PayStat item = getItem(position);
        TextView caption = (TextView) convertView.findViewById(R.id.spinner_nds_rates_caption);
        caption.setText(item.getCode());
        TextView desc = (TextView) convertView.findViewById(R.id.spinner_nds_rates_description);
        // Visibility is set in both branches because a recycled view may have been hidden for a
        // previous item without a caption.
        if (item.getCaption() != null) {
            desc.setVisibility(View.VISIBLE);
            desc.setText(item.getCaption());
        } else {
            desc.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Long.parseLong throws NumberFormatException if the id is null or not a decimal number in
        // long range.
        return Long.parseLong(getItem(position).getId());
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_nds_rates_item, parent, false);
        }

        PayStat item = getItem(position);
        TextView caption = (TextView) convertView.findViewById(R.id.spinner_nds_rates_caption);
        // Same binding as getDropDownView, applied to the collapsed spinner layout.
        caption.setText(item.getCode());
        TextView desc = (TextView) convertView.findViewById(R.id.spinner_nds_rates_description);
        if (item.getCaption() != null) {
            desc.setVisibility(View.VISIBLE);
            desc.setText(item.getCaption());
        } else {
            desc.setVisibility(View.GONE);
        }

        return convertView;
    }
}
