/*
 * Spinner adapter that maps CorrType constants to fixed Russian labels: private person, legal
 * entity, individual entrepreneur, tax or budget body, customs body, and payment for state or
 * municipal services. The dropdown view and the closed view repeat the same mapping with different
 * layouts. A constant needs an entry in both chains to get a label.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.transferrur.CorrType;

import java.util.List;

public class CorrTypeAdapter extends ArrayAdapter<CorrType>
{
    private LayoutInflater inflater;

    public CorrTypeAdapter(Context context, int resource, List<CorrType> objects)
    {
        super(context, resource, objects);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_dropdown_item, parent, false);
        }

        CorrType corrType = getItem(position);

        TextView stringText = ((TextView)convertView.findViewById(android.R.id.text1));

        String stringValue;
        // Constants are compared by identity. A null or unlisted value falls to the last branch
        // and returns the view without setting text. A recycled row then keeps its old label, and
        // a fresh row shows whatever text the layout starts with.
        if (corrType == CorrType.Individual)
            stringValue = "Физическое лицо";
        else if (corrType == CorrType.Corporate)
            stringValue = "Юридическое лицо";
        else if (corrType == CorrType.Businessman)
            stringValue = "Индивидуальный предприниматель";
        else if (corrType == CorrType.Tax)
            stringValue = "Налоговый/бюджетный орган";
        else if (corrType == CorrType.CustomHouse)
            stringValue = "Таможенный орган";
        else if (corrType == CorrType.GisGmp)
            stringValue = "Оплата гос. или муниципальных услуг";
        else
            return convertView;

        stringText.setText(stringValue);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_item, parent, false);
        }

        CorrType corrType = getItem(position);

        TextView stringText = ((TextView)convertView.findViewById(android.R.id.text1));

        String stringValue;
        // Mirrors the dropdown mapping. Any label change has to be made in both chains so the
        // closed spinner and the dropdown agree.
        if (corrType == CorrType.Individual)
            stringValue = "Физическое лицо";
        else if (corrType == CorrType.Corporate)
            stringValue = "Юридическое лицо";
        else if (corrType == CorrType.Businessman)
            stringValue = "Индивидуальный предприниматель";
        else if (corrType == CorrType.Tax)
            stringValue = "Налоговый/бюджетный орган";
        else if (corrType == CorrType.CustomHouse)
            stringValue = "Таможенный орган";
        else if (corrType == CorrType.GisGmp)
            stringValue = "Оплата гос. или муниципальных услуг";
        else
            return convertView;

        stringText.setText(stringValue);

        return convertView;
    }
}
