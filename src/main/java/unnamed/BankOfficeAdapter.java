/*
 * Feeds bank offices into a spinner. Each row shows the short name and, when present, a bik line.
 * The closed spinner and its dropdown use the same row layout, and item ids come from each
 * office's own id.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.directory.BankOffice;

import java.util.List;

public class BankOfficeAdapter extends ArrayAdapter<BankOffice>
{
    private LayoutInflater inflater;

    public BankOfficeAdapter(Context context, int resource, List<BankOffice> objects)
    {
        super(context, resource, objects);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The dropdown reuses getView, so both places show the same spinner_bank_offices_item
        // layout.
        return getView(position, convertView, parent);
    }

    @Override
    public long getItemId(int position) {
        // Uses the office's own id rather than its position, so the id follows the office when the
        // list order changes. A null item would throw here.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_bank_offices_item, parent, false);
        }

        BankOffice office = getItem(position);

        // For a null item, the row is returned unchanged, so a recycled row keeps the text it
        // already had.
        if (office != null) {
            TextView shortNameText = ((TextView)convertView.findViewById(R.id.spinner_bank_offices_item_short_name));
            shortNameText.setText(office.getShortName() == null ? "" : office.getShortName());

            TextView bikText = ((TextView)convertView.findViewById(R.id.spinner_bank_offices_item_bik));

            // Visibility is set in both branches because a recycled row may have been hidden by an
            // earlier office without a bik.
            if (office.getBik() != null) {
                bikText.setVisibility(View.VISIBLE);
                bikText.setText(office.getBik());
            }
            else
                bikText.setVisibility(View.GONE);
        }

        return convertView;
    }
}
