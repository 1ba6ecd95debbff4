/*
 * Changes the product spinner rows so the balance is formatted with a currency symbol and the
 * number line is hidden.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvilix.gosbankmobile.model.ContentItem;

import java.util.List;

public class ProductBalanceAdapter extends ProductAdapter {

    public ProductBalanceAdapter(Context context, int resource, List<ContentItem> data) {
        super(context, resource, data);
    }

    @Override
    protected void bindHolder(ProductViewHolder holder, ContentItem data) {
        super.bindHolder(holder, data);
        // This line overwrites the amount text the parent just set. It formats the balance with
        // the symbol from CurrencyUtils instead of the mapCurrency value.
        holder.amount.setText(new CurrencyFormatter(new AmountFormatter(), CurrencyUtils.getCurrencySymbol(data.getCurrency())).format(data.getBalance()));
        // The number is never made visible again in this adapter, so every row stays hidden even
        // when reused.
        holder.number.setVisibility(View.GONE);

    }
}
