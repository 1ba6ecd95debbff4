/*
 * Spinner adapter for currencies that labels each one as its ISO code followed by its name. The
 * closed spinner and the dropdown use different layouts but show the same text.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.Currency;

import java.util.List;

public class CurrencyAdapter extends ArrayAdapter<Currency>
{
    private LayoutInflater inflater;

    public CurrencyAdapter(Context context, int resource, List<Currency> objects)
    {
        super(context, resource, objects);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Joins the code and name with a comma and a space. For example, code "EUR" and name "Euro"
     * give "EUR, Euro". A null part prints as "null" through string concatenation.
     */
    private String formatCurrency(Currency currency)
    {
        return currency.getIsoCode() + ", " + currency.getName();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_dropdown_item, parent, false);
        }

        Currency currency = getItem(position);

        TextView textView = ((TextView)convertView.findViewById(android.R.id.text1));

        // For a null item, the text is not touched, so a recycled row keeps its previous label.
        if (currency != null) {
            textView.setText(formatCurrency(currency));
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_item, parent, false);
        }

        Currency currency = getItem(position);

        TextView textView = ((TextView)convertView.findViewById(android.R.id.text1));

        // Same label as the dropdown row, shown in the closed spinner's layout.
        if (currency != null) {
            textView.setText(formatCurrency(currency));
        }

        return convertView;
    }
}
