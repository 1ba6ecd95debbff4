/*
 * Lists a credit's payment schedule. Each row shows a payment date and an amount, and tapping a
 * row passes that schedule entry to CreditPaymentListener. The entries are copied into the
 * adapter's own list, and the amount formatter is chosen once in the constructor. The formatter
 * field is protected, so subclasses can read it or replace it.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.creditpayment.CreditPaymentSchedule;

import java.util.ArrayList;
import java.util.List;

public class CreditPaymentScheduleAdapter extends RecyclerView.Adapter
{
    /**
     * The adapter's own copy of the schedule, filled in the constructor. Later changes to the
     * caller's list are not seen.
     */
    protected final List<CreditPaymentSchedule> items = new ArrayList<>();
    protected final CreditPaymentListener listener;
    protected AmountFormatter2 formatter;
    private final String currency;

    public CreditPaymentScheduleAdapter(String currency, List<CreditPaymentSchedule> data, CreditPaymentListener listener)
    {
        this.currency = currency;
        this.items.addAll(data);
        this.listener = listener;
        // A null or empty currency gives a plain decimal amount. Any other value wraps the decimal
        // formatter with the credit's currency.
        this.formatter = TextUtils.isEmpty(this.currency) ? new AmountFormatter() : new CurrencyFormatter(new AmountFormatter(), this.currency);
    }

    public CreditPaymentViewHolder createScheduleHolder(ViewGroup parent, int source)
    {
        View containerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_credit_payment_schedule, parent, false);
        return new CreditPaymentViewHolder(containerView);
    }

    public void bindSchedule(CreditPaymentViewHolder holder, int source)
    {
        final CreditPaymentSchedule data = items.get(source);

        // A new DateFormatter is created on each bind, while the amount formatter is shared by all
        // rows.
        DateFormatter dateFormatter = new DateFormatter();
        holder.dateView.setText(dateFormatter.format(data.getPayDate()));
        holder.amountView.setText(formatter.format(data.getAmount()));

        // The click listener is rebound on each bind and captures this row's entry, so a recycled
        // row reports the payment it currently shows. The listener must be non-null when a row is
        // tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onScheduleClick(data);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindSchedule((CreditPaymentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every row uses the single schedule layout, whatever the view type.
        return createScheduleHolder(parent, viewType);
    }

    public static class CreditPaymentViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView dateView;
        protected TextView amountView;

        public CreditPaymentViewHolder(View view)
        {
            super(view);

            dateView = (TextView)view.findViewById(R.id.adapter_credit_payment_schedule_date_view);
            amountView = (TextView)view.findViewById(R.id.adapter_credit_payment_schedule_amount_view);
        }
    }

    public interface CreditPaymentListener
    {
        void onScheduleClick(CreditPaymentSchedule data);
    }
}
