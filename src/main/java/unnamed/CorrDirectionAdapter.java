/*
 * Spinner adapter that shows each CorrDirection as its string value. The closed spinner uses
 * spinner_item and the dropdown uses spinner_dropdown_item, and both fill the standard android
 * text1 view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.transferrur.CorrDirection;

import java.util.List;

public class CorrDirectionAdapter extends ArrayAdapter<CorrDirection>
{
    private LayoutInflater inflater;

    public CorrDirectionAdapter(Context context, int resource, List<CorrDirection> objects)
    {
        super(context, resource, objects);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is passed in. Otherwise the given row is reused and
        // only its text is changed.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_dropdown_item, parent, false);
        }

        CorrDirection direction = getItem(position);

        TextView stringText = ((TextView)convertView.findViewById(android.R.id.text1));

        // For a null direction, the text is not touched, so a recycled row keeps its previous
        // label.
        if (direction != null) {
            stringText.setText(direction.getStringValue());
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_item, parent, false);
        }

        CorrDirection direction = getItem(position);

        TextView stringText = ((TextView)convertView.findViewById(android.R.id.text1));

        // Same binding as the dropdown row, but in the closed spinner's layout. A null item
        // likewise leaves the text as it was.
        if (direction != null) {
            stringText.setText(direction.getStringValue());
        }

        return convertView;
    }
}
