/*
 * Shows a statement's transactions in a RecyclerView and reports taps to a listener. The
 * constructor copies the given transactions into the adapter's own list, and binding reads from
 * that list by position. Each row shows the document date, the details or the counterpart name,
 * and the amount with a currency mark when a currency is set. A click handler set once per view
 * holder looks up the transaction at the holder's current adapter position.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.ProductStatementTransaction;

import java.util.ArrayList;
import java.util.List;

public class ProductStatementAdapter
        extends RecyclerView.Adapter<ProductStatementAdapter.StatementViewHolder> {

    /**
     * The adapter's own list, filled from the constructor argument with addAll, so later changes
     * to the caller's list do not reach it.
     */
    private final List<ProductStatementTransaction> transactions = new ArrayList<>();
    private final ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(ProductStatementTransaction t);
    }

    public class StatementViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descriptionView;
        TextView amountView;

        public StatementViewHolder(View itemView) {
            super(itemView);
            // Set once per holder rather than per bind; the position is read at click time, so the
            // listener receives the transaction currently shown in the row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(transactions.get(
                            getAdapterPosition()));
                }
            });
            titleView = (TextView) itemView.findViewById(R.id.adapter_product_statement_title_view);
            descriptionView = (TextView) itemView.findViewById(R.id.adapter_product_statement_description_view);
            amountView = (TextView) itemView.findViewById(R.id.adapter_product_statement_amount_view);
        }
    }

    public ProductStatementAdapter(List<ProductStatementTransaction> transactions, ItemClickListener listener) {
        this.transactions.addAll(transactions);
        this.listener = listener;
    }

    @Override
    public ProductStatementAdapter.StatementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_product_statement, parent, false);
        return new ProductStatementAdapter.StatementViewHolder(v);
    }

    ProductStatementTransaction getTransaction(int position) {
        return transactions.get(position);
    }

    @Override
    public void onBindViewHolder(ProductStatementAdapter.StatementViewHolder holder, int position) {
        ProductStatementTransaction tr = getTransaction(position);

        // A missing date gives an empty title instead of leaving text from a recycled row.
        String title = tr.getDocDate() == null ? "" : new DateFormatter2().format(tr.getDocDate());
        holder.titleView.setText(title);
        // Empty or null details fall back to the counterpart name.
        String detail = !TextUtils.isEmpty(tr.getDetails()) ? tr.getDetails() : tr.getCounterpartName();
        holder.descriptionView.setText(detail);

        String formattedAmount;
        if(!TextUtils.isEmpty(tr.getCurrency())) {
            // "RUR" and "RUB" both become the ruble sign; any other code, such as "USD", is shown
            // as given.
            String currencyCode = !tr.getCurrency().equals("RUR") && !tr.getCurrency().equals("RUB") ? tr.getCurrency() : "\u20bd";
            formattedAmount = new CurrencyFormatter(new AmountFormatter(), currencyCode).format(tr.getAmount());
            holder.amountView.setText(formattedAmount);
        } else {
            // Without a currency the amount is formatted alone, with no currency mark.
            formattedAmount = new AmountFormatter().format(tr.getAmount());
            holder.amountView.setText(formattedAmount);

        }
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }
}
