/*
 * Renders payment status entries as spinner rows, in both the closed spinner and its drop-down
 * list. Each row shows a "code, caption" line and, when present, a second description line. The
 * two views inflate separate layouts, but both layouts are expected to hold the same caption and
 * description ids, so the binding steps are identical.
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

public class PayStatAdapter extends ArrayAdapter<PayStat> {

    private LayoutInflater inflater;

    public PayStatAdapter(Context context, int resource, List<PayStat> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_pay_stats_dropdown_item, parent, false);
        }
        PayStat data = getItem(position);
        TextView caption = (TextView) convertView.findViewById(R.id.spinner_pay_stats_caption);
        // Code and caption are joined with a comma, so code "01" and caption "Paid" display as
        // "01, Paid".
        caption.setText(data.getCode() + ", " + data.getCaption());

        TextView description = (TextView) convertView.findViewById(R.id.spinner_pay_stats_description);

        // Visibility is set in both branches because recycled rows keep their old state. A row
        // hidden for one item must be shown again for the next. Only null hides the line; an empty
        // string still leaves it visible, showing nothing.
        if (data.getDescription() != null) {
            description.setVisibility(View.VISIBLE);
            description.setText(data.getDescription());
        } else {
            description.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The string id is parsed to a long, and a non-numeric or null id throws
        // NumberFormatException.
        return Long.parseLong(getItem(position).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_pay_stats_item, parent, false);
        }
        PayStat data = getItem(position);

        TextView caption = (TextView) convertView.findViewById(R.id.spinner_pay_stats_caption);
        // These steps repeat the drop-down binding, so a format change must be made in both
        // places.
        caption.setText(data.getCode() + ", " + data.getCaption());

        TextView description = (TextView) convertView.findViewById(R.id.spinner_pay_stats_description);

        if (data.getDescription() != null) {
            description.setVisibility(View.VISIBLE);
            description.setText(data.getDescription());
        } else {
            description.setVisibility(View.GONE);
        }

        return convertView;
    }
}
