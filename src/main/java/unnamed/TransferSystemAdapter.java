/*
 * Shows each transfer system by its name in a spinner. The closed spinner and its drop-down list
 * use separate layouts, and the item id is the system's own id.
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
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferSystem;

import java.util.List;

/**
 * Money transfer systems for the system spinner. The item id is the system id, which
 * SpinnerFormControl.setValue matches on.
 */
public class TransferSystemAdapter extends ArrayAdapter<TransferSystem> implements SpinnerAdapter {
    public TransferSystemAdapter(Context context, List<TransferSystem> objects) {
        super(context, android.R.layout.simple_list_item_1, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Android hands back an earlier row from this adapter for reuse, so inflation happens only
        // when there is none, and the text is set either way.
        if (convertView == null) {
            // The layout must hold a TextView with id android.R.id.text1, or findViewById gives
            // null and the setText call below fails.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Stable ids hold only while getItemId yields a distinct id for each system in the list.
        return true;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }
}
