/*
 * Lists currency rates in a plain BaseAdapter over the caller's list, using positions as ids. Each
 * row shows the formatted rate value, the currency name prefixed with its nominal when the nominal
 * is above one, and a code line. The amount formatter is created once in the constructor through
 * an overridable hook.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.CurrencyCBRFRate;

import java.util.List;

public class CurrencyRateAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private List<CurrencyCBRFRate> rates;
    private AmountFormatter formatter;

    public CurrencyRateAdapter(Context context, List<CurrencyCBRFRate> rates)
    {
        this.inflater = LayoutInflater.from(context);
        this.rates = rates;
        this.formatter = createFormatter();
    }

    /**
     * Called from the constructor, so a subclass override runs before the subclass's own fields
     * are set. The override must not rely on them.
     */
    protected AmountFormatter createFormatter()
    {
        return new AmountFormatter();
    }

    @Override
    public int getCount() {
        return rates.size();
    }

    @Override
    public Object getItem(int position) {
        return rates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rates_fragment_cbrf_list_item, parent, false);
        }

        CurrencyCBRFRate rate = rates.get(position);

        TextView rurView = (TextView)convertView.findViewById(R.id.rates_fragment_rur);
        // The rate value is converted to double and then passed to the shared formatter.
        rurView.setText(formatter.format(rate.getValue().doubleValue()));
        TextView currencyName = (TextView)convertView.findViewById(R.id.rates_fragment_currency_name);
        String nominalString = "";
        // Nominals of one or less get no prefix. For example, a nominal of 100 gives "100 " before
        // the name, while a nominal of 1 gives the name alone. intValue truncates, so a nominal of
        // 2.5 would show as "2 ".
        if (rate.getNominal().doubleValue() > 1.0)
            nominalString = rate.getNominal().intValue() + " ";
        currencyName.setText(nominalString + rate.getName());
        TextView currencyCode = (TextView)convertView.findViewById(R.id.rates_fragment_currency_code);;
        // The code view is filled from getCurrencyName, not from getName, which is used for the
        // name line above.
        currencyCode.setText(rate.getCurrencyName());

        return convertView;
    }
}
