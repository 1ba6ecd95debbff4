/*
 * Spinner adapter for SelectableValue items. The closed spinner shows only the label, using
 * spinner_item. Each dropdown row shows the label in text1 and, only when showDescription is set,
 * the description in text2. Row views are inflated only when there is none to reuse.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.SelectableValue;

import java.util.List;

public class SelectableValueAdapter extends ArrayAdapter<SelectableValue> {

    protected LayoutInflater inflater;
    /**
     * Set once in the constructor; the three-argument constructor passes false.
     */
    private boolean showDescription;

    public SelectableValueAdapter(Context context, int resource, List<? extends SelectableValue> objects) {
        this(context, resource, objects, false);
    }

    public SelectableValueAdapter(Context context, int resource, List<? extends SelectableValue> objects,
                                  boolean showDescription) {
        // The unchecked cast lets a list of any SelectableValue subtype be passed in.
        super(context, resource, (List<SelectableValue>)objects);
        this.inflater = LayoutInflater.from(context);
        this.showDescription = showDescription;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused; only a null view is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_dropdown_item, parent, false);
        }

        SelectableValue item = getItem(position);

        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(item.getLabel());

        textView = (TextView) convertView.findViewById(android.R.id.text2);
        // Visibility is set in both branches because a recycled row may have been shown under the
        // other setting.
        if (showDescription) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(item.getDescription());
        } else {
            textView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not a value taken from the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_item, parent, false);
        }
        SelectableValue item = getItem(position);
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(item.getLabel());

        return convertView;
    }
}
