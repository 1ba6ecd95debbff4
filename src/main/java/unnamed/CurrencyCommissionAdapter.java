/*
 * Spinner adapter for currency transfer commissions that shows each commission's caption. It also
 * keeps the same list it gives the base adapter, so a commission code can be turned back into a
 * spinner position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.transfercur.CurrencyTransferCommission;

import java.util.List;

public class CurrencyCommissionAdapter extends ArrayAdapter<CurrencyTransferCommission>
{
    private LayoutInflater inflater;
    /**
     * Holds the same list object passed to the base adapter, so positions found here match the
     * spinner's positions.
     */
    private List<CurrencyTransferCommission> commissions;

    public CurrencyCommissionAdapter(Context context, int resource, List<CurrencyTransferCommission> objects)
    {
        super(context, resource, objects);
        this.inflater = LayoutInflater.from(context);
        this.commissions = objects;
    }

    /**
     * A linear search that returns the first match. For example, codes ["A", "B", "C"] with "B"
     * give 1. The result is -1 when the list is null, empty or has no match. Each commission must
     * have a non-null code, or equals throws; a null argument matches nothing.
     */
    public int findPositionByCode(String code)
    {
        if (this.commissions != null) {
            if (this.commissions.size() == 0)
                return -1;
            int position = 0;
            for (CurrencyTransferCommission commission : this.commissions) {
                if (commission.getCode().equals(code))
                    return position;
                else
                    position++;
            }
        }
        return -1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_dropdown_item, parent, false);
        }

        CurrencyTransferCommission commission = getItem(position);

        TextView captionText = ((TextView)convertView.findViewById(android.R.id.text1));

        // For a null item, the caption is not touched, so a recycled row keeps its previous text.
        if (commission != null) {
            captionText.setText(commission.getCaption());
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_item, parent, false);
        }

        CurrencyTransferCommission commission = getItem(position);

        TextView captionText = ((TextView)convertView.findViewById(android.R.id.text1));

        // Same caption as the dropdown row, shown in the closed spinner's layout.
        if (commission != null) {
            captionText.setText(commission.getCaption());
        }

        return convertView;
    }
}
