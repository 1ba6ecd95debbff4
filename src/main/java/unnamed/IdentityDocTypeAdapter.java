/*
 * Renders identity document types as spinner rows, showing each item's description in both the
 * closed spinner and its drop-down list, and reports each item's numeric id. The drop-down row and
 * the closed row use separate layouts with different caption ids; both inflate a layout only when
 * no view is passed in for reuse.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.transferrur.PayIdentityDocType;

import java.util.List;

public class IdentityDocTypeAdapter extends ArrayAdapter<PayIdentityDocType> {

    private LayoutInflater inflater;

    public IdentityDocTypeAdapter(Context context, int resource, List<PayIdentityDocType> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A passed-in view is reused as-is, on the assumption that it was inflated from this same
        // drop-down layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_pay_identity_doc_type_dropdown_item, parent, false);
        }
        PayIdentityDocType data = getItem(position);
        TextView caption = (TextView) convertView.findViewById(R.id.spinner_pay_identity_doc_type_description);


        // A null description leaves the caption empty rather than failing.
        caption.setText(data.getDescription());


        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The id is kept as a string and parsed here, so a null or non-numeric id throws
        // NumberFormatException.
        return Long.parseLong(getItem(position).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_pay_identity_doc_type_item, parent, false);
        }

        PayIdentityDocType data = getItem(position);


        // This id differs from the drop-down caption id, so each layout must define its own.
        TextView caption = (TextView) convertView.findViewById(R.id.spinner_identity_doc_type_description);
        caption.setText(data.getDescription());


        return convertView;
    }
}
