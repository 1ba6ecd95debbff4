/*
 * RecyclerView adapter for credit offer cards. Each card shows a caption, an optional description
 * and two buttons that pass the offer to CreditOfferListener, one to open it and one for details.
 * The offers are copied into the adapter's own list at construction, so later changes to the
 * caller's list do not reach it. Every position uses the same card layout.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.CreditOffer;

import java.util.ArrayList;
import java.util.List;

public class CreditOfferAdapter extends RecyclerView.Adapter
{
    private final CreditOfferListener listener;
    /**
     * The adapter's own copy of the offers, filled once in the constructor. A null list passed in
     * would throw on addAll.
     */
    private final List<CreditOffer> data = new ArrayList<>();

    public CreditOfferAdapter(List<CreditOffer> data, CreditOfferListener listener)
    {
        this.listener = listener;
        this.data.clear();
        this.data.addAll(data);
    }

    public CreditOfferViewHolder createCardHolder(ViewGroup parent, int source)
    {
        View containerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.credit_offer_list_card_item, parent, false);
        return new CreditOfferViewHolder(containerView);
    }

    public void bindCard(CreditOfferViewHolder holder, int source)
    {
        final CreditOffer offer = data.get(source);

        holder.titleView.setText(offer.getCaption());
        // TextUtils.isEmpty treats both null and "" as empty, and either hides the description.
        // Visibility is set both ways because cards are recycled.
        if (!TextUtils.isEmpty(offer.getDescription())) {
            holder.detailsView.setVisibility(View.VISIBLE);
            holder.detailsView.setText(offer.getDescription());
        }
        else
            holder.detailsView.setVisibility(View.GONE);
        // Click listeners are rebound on every bind, and each captures the offer for this
        // position. A recycled card therefore reports the offer it currently shows. The listener
        // must be non-null when a button is tapped.
        holder.openButton.setOnClickListener(v -> listener.onOpen(offer));
        holder.detailsButton.setOnClickListener(v -> listener.onDetails(offer));
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindCard((CreditOfferViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The view type is passed through, but every position gets the same card holder.
        return createCardHolder(parent, viewType);
    }

    public static class CreditOfferViewHolder extends RecyclerView.ViewHolder
    {
        TextView titleView;
        TextView detailsView;
        View openButton;
        View detailsButton;

        /**
         * The four child views are looked up once per holder, and bindCard then only sets their
         * content.
         */
        public CreditOfferViewHolder(View view)
        {
            super(view);

            titleView = (TextView)view.findViewById(R.id.adapter_credit_offer_title_view);
            detailsView = (TextView)view.findViewById(R.id.adapter_credit_offer_details_view);
            openButton = (View)view.findViewById(R.id.adapter_credit_offer_open_button_view);
            detailsButton = (View)view.findViewById(R.id.adapter_credit_offer_details_button_view);
        }
    }

    public interface CreditOfferListener
    {
        void onOpen(CreditOffer data);
        void onDetails(CreditOffer data);
    }
}
