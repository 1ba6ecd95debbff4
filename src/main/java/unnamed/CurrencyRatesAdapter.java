/*
 * Turns a flat list of rate records into one row per currency name and shows those rows in a list
 * view. At construction the records are merged so that each row holds a buy rate from records of
 * type "get" and a sell rate from records of type "put". The merged rows are then reordered so
 * that code 840 comes first, code 978 second and all others after, keeping their first-seen order.
 * The row list is fixed after construction, and getView only reads it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.CurrencyRate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CurrencyRatesAdapter extends BaseAdapter {

    /**
     * Built once in the constructor and never changed afterwards, so getCount and positions stay
     * stable for the adapter's lifetime.
     */
    private final List<CurrencyRateItem> rates;
    protected final LayoutInflater inflater;

    public CurrencyRatesAdapter(Context context, List<CurrencyRate> rates) {
        this.inflater = LayoutInflater.from(context);
        this.rates = new ArrayList<>(buildRateItems(rates));
    }

    private Collection<CurrencyRateItem> buildRateItems(List<CurrencyRate> rates) {

        // A LinkedHashMap keeps currencies in the order their first record appears, and the stable
        // sort below preserves that order among equal-priority rows.
        Map<String, CurrencyRateItem> items = new LinkedHashMap<>();
        for (CurrencyRate rate : rates) {
            if (!items.containsKey(rate.getCurrName())) {
                CurrencyRateItem item = new CurrencyRateItem();
                item.setName(rate.getCurrName());
                items.put(rate.getCurrName(), item);
            }
            CurrencyRateItem item = items.get(rate.getCurrName());
            // The numeric code is taken only from "get" records, so a currency seen only in "put"
            // records keeps a null code and sorts with priority 0. Records of any other type only
            // update the ISO code, and a repeated record of the same type overwrites the earlier
            // rate.
            if (rate.getRateType().getCode().equals("get")) {
                item.setBuyRate(rate.getCurrRate());
                item.setNumericCode(rate.getCurrCode());
            } else if (rate.getRateType().getCode().equals("put")) {
                item.setSellRate(rate.getCurrRate());
            }
            // Set from every record, so the last record seen for a name decides the ISO code.
            item.setIsoCode(rate.getCurrIso());
        }

        List<CurrencyRateItem> values = new ArrayList<>(items.values());
        // Collections.sort is a stable sort. For example, input order A (priority 0), 978, 840
        // becomes 840, 978, A.
        Collections.sort(values, new CurrencyComparator());

        return values;
    }

    public CurrencyRateItem getRateItem(int pos) {
        return this.rates.get(pos);
    }

    @Override
    public int getCount() {
        return rates.size();
    }

    @Override
    public Object getItem(int position) {
        return getRateItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, which stay valid because the row list never changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every field is overwritten below, so no stale text
        // remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rates_fragment_list_item, parent, false);
        }

        AmountFormatter2 amountFormatter = new AmountFormatter();

        TextView name = (TextView) convertView.findViewById(R.id.rates_fragment_list_item_name);
        TextView buyRate = (TextView) convertView.findViewById(R.id.rates_fragment_list_item_buy);
        TextView sellRate = (TextView) convertView.findViewById(R.id.rates_fragment_list_item_sell);

        CurrencyRateItem rate = getRateItem(position);
        name.setText(rate.getName());
        // A rate that never appeared in the records stays at the double default of 0.0 and is
        // formatted as zero.
        buyRate.setText(amountFormatter.format(rate.getBuyRate()));
        sellRate.setText(amountFormatter.format(rate.getSellRate()));

        return convertView;
    }

    private class CurrencyComparator implements Comparator {

        /**
         * Maps a numeric currency code to its sort priority; codes missing from the map count as
         * 0, including a null code, since containsKey(null) is false for this map.
         */
        private final HashMap<String, Integer> priorityByCode = new HashMap<>();

        public CurrencyComparator() {
            priorityByCode.put("840", 2); // USD
            priorityByCode.put("978", 1); // EUR
        }

        public int comparePriority(CurrencyRateItem o1, CurrencyRateItem o2) {
            int priority1 = priorityByCode.containsKey(o1.getNumericCode()) ? priorityByCode.get(o1.getNumericCode()) : 0;
            int priority2 = priorityByCode.containsKey(o2.getNumericCode()) ? priorityByCode.get(o2.getNumericCode()) : 0;
            // A higher priority yields -1 and is placed first. Example: 840 (2) against 978 (1)
            // gives 1 * -1 = -1, so 840 sorts before 978.
            return (priority1 > priority2 ? 1 : (priority1 < priority2 ? -1 : 0)) * -1;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            // The Comparator is raw, so both arguments are cast, and only CurrencyRateItem values
            // may be sorted with it.
            return comparePriority((CurrencyRateItem) lhs, (CurrencyRateItem) rhs);
        }
    }

    /**
     * A mutable row holder filled by buildRateItems; rates default to 0.0 and strings to null
     * until a matching record sets them.
     */
    public static class CurrencyRateItem {
        private String name;
        private String numericCode;
        private String isoCode;
        private double buyRate;
        private double sellRate;

        public String getName() {
            return name;
        }

        public void setBuyRate(double buyRate) {
            this.buyRate = buyRate;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNumericCode() {
            return numericCode;
        }

        public void setSellRate(double sellRate) {
            this.sellRate = sellRate;
        }

        public void setNumericCode(String numericCode) {
            this.numericCode = numericCode;
        }

        public double getBuyRate() {
            return buyRate;
        }

        public void setIsoCode(String isoCode) {
            this.isoCode = isoCode;
        }

        public double getSellRate() {
            return sellRate;
        }
    }
}
