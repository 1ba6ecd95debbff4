/*
 * Displays a list of transactions in a RecyclerView and forwards row taps to an optional listener.
 * The list is copied at construction, so later changes to the caller's list do not show up.
 * onCreateViewHolder and onBindViewHolder delegate to createHolder and bindItem. createHolder also
 * captures the Context that bindItem needs for resources and image loading, so a holder must be
 * created before any bind. Each row shows a name, a ruble-formatted amount, a description, a date
 * and an image fetched by URL.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.pfm.Transaction;

import java.util.ArrayList;
import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter {

    private final List<Transaction> transactions = new ArrayList<>();

    public TransactionAdapter(List<Transaction> transactions) {
        this.transactions.addAll(transactions);
    }

    private Context context;

    public TransactionViewHolder createHolder(ViewGroup parent, int viewType) {
        // The parent's context is stored here and read later in bindItem; nothing else sets it.
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pfm_transaction_list_item, parent, false);
        return new TransactionViewHolder(itemView);
    }

    /**
     * The listener can be replaced or set to null at any time. Holders read the field on each
     * click rather than copying it.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void bindItem(TransactionViewHolder holder, int position) {
        Transaction item = transactions.get(position);
        holder.caption.setText(item.getCorrName());
        // The symbol is fixed, so every amount is shown in rubles whatever the transaction's own
        // data.
        AmountFormatter2 formatter = new CurrencyFormatter(new AmountFormatter(), "₽");
        holder.amount.setText(formatter.format(item.getAmount()));
        holder.description.setText(item.getDescription());
        holder.date.setText(new DateFormatter2().format(item.getTranDate()));
        if (item.getCorrImageRef() != null) {
            // The URL joins the default_url resource, a fixed request path and the reference. The
            // resource value therefore has to end where the path can follow directly.
            String url = context.getResources().getString(R.string.default_url) + "rest/public/pfm/image?requestPath=" + item.getCorrImageRef();
            Glide.with(context)
                        .load(url)
                        .placeholder(R.drawable.noimage)
                        .error(R.drawable.noimage)
                        .centerCrop()
                        .into(holder.icon);
        } else {
            // Clearing cancels any load still pending from this row's previous item. Without it,
            // that request could finish later and replace the placeholder image.
            Glide.clear(holder.icon);
            holder.icon.setImageResource(R.drawable.noimage);
        }
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        TransactionViewHolder holder = (TransactionViewHolder) viewHolder;
        bindItem(holder, i);

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        TransactionViewHolder holder = createHolder(viewGroup, i);
        return  holder;
    }

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        final TextView caption;
        final TextView amount;
        final TextView description;
        final TextView date;
        final ImageView icon;

        public TransactionViewHolder(View view) {
            super(view);
            caption = (TextView) view.findViewById(R.id.pfm_transaction_list_item_caption);
            amount = (TextView) view.findViewById(R.id.pfm_transaction_list_item_amount);
            description = (TextView) view.findViewById(R.id.pfm_transaction_list_item_description);
            date = (TextView) view.findViewById(R.id.pfm_transaction_list_item_date);
            icon = (ImageView) view.findViewById(R.id.pfm_transaction_list_item_icon);

            // The holder handles its own clicks and reports the adapter position of the row that
            // was tapped.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks made while no listener is set are dropped.
            if (listener != null) {
                listener.onItemClick(v, getPosition());
            }
        }
    }
}
