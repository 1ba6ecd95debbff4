/*
 * Shows account or product entries in a spinner as a title, a formatted balance and a formatted
 * number. It uses a view holder stored in each row's tag. Both views build or reuse a holder and
 * then pass it to one shared bindHolder, so subclasses can change every row by overriding
 * bindHolder, createHolder or mapCurrency. The list starts empty, or is filled from the given data
 * at construction.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.ContentItem;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.util.List;

public class ProductAdapter extends ArrayAdapter<ContentItem> {

    protected static final Logger log = LoggerManager.getLogger();

    protected Context context;
    protected LayoutInflater inflater;

    /**
     * The context is kept for reading string resources while binding.
     */
    public ProductAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    public ProductAdapter(Context context, int resource, List<ContentItem> data) {
        this(context, resource);
        addAll(data);
    }

    /**
     * Returns the code unchanged; it is a hook that subclasses can override to change the currency
     * passed to the formatter.
     */
    protected String mapCurrency(String currency) {
        return currency;
    }

    /**
     * Looks up the views once per inflated row. The same three ids must exist in both the
     * drop-down and the closed layouts.
     */
    protected ProductViewHolder createHolder(View convertView) {
        ProductViewHolder result = new ProductViewHolder();
        result.alias = (TextView) convertView.findViewById(R.id.spinner_pay_product_alias);
        result.amount = (TextView) convertView.findViewById(R.id.spinner_pay_product_amount);
        result.number = (TextView) convertView.findViewById(R.id.spinner_pay_product_number);
        return result;
    }

    /**
     * The title falls back from alias to info to a default string. For example, alias "" with info
     * "Card" shows "Card", and both empty shows the default resource text.
     */
    protected void bindHolder(ProductViewHolder holder, ContentItem data) {
        // Загаловок
        if (TextUtils.isEmpty(data.getAlias()) && TextUtils.isEmpty(data.getInfo())) {
            holder.alias.setText(context.getString(R.string.product_info_default));  // По умолчанию
        } else {
            holder.alias.setText(!TextUtils.isEmpty(data.getAlias()) ? data.getAlias() : data.getInfo());
        }
        // A new formatter is built for each bind, using the currency after mapCurrency.
        AmountFormatter2 formatter = new CurrencyFormatter(new AmountFormatter(), mapCurrency(data.getCurrency()));
        holder.amount.setText(formatter.format(data.getBalance()));
        holder.number.setText(data.getFormattedNumber());
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        // A view is reused only if its tag holds a ProductViewHolder. Any other view is discarded
        // and a fresh row is inflated and tagged.
        if (convertView != null  && convertView.getTag() instanceof ProductViewHolder) {
            holder = (ProductViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.spinner_pay_product_dropdown_item, parent, false);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        }
        bindHolder(holder, getItem(position));
        return convertView;

    }

    @Override
    public long getItemId(int position) {
        // The string id is parsed to a long, and a non-numeric or null id throws
        // NumberFormatException.
        return Long.parseLong(getItem(position).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        if (convertView != null   && convertView.getTag() instanceof ProductViewHolder) {
            holder = (ProductViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.spinner_pay_product_item, parent, false);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        }
        bindHolder(holder, getItem(position));
        return convertView;
    }

    /**
     * It is a non-static inner class, so each holder keeps a reference to its adapter.
     */
    protected class ProductViewHolder {

        protected TextView alias;
        protected TextView number;
        protected TextView amount;
    }
}
