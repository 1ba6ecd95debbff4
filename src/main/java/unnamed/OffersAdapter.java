/*
 * Shows account offers in a RecyclerView, one card per offer, backed by the adapter's own copy of
 * the list passed in. Binding sets the caption and, when there is one, the description converted
 * from HTML to plain text. It then wires the open and details buttons to the listener with the
 * bound offer.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.AccountOffer;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for account offer cards, each with an open action and a details action.
 */
public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.OfferViewHolder> {
    private final OffersAdapterListener listener;
    /**
     * The adapter owns this list: later changes to the caller's list do not reach it, and no
     * method here replaces the data.
     */
    private final List<AccountOffer> data = new ArrayList<>();

    public OffersAdapter(List<AccountOffer> data, OffersAdapterListener listener) {
        this.listener = listener;
        this.data.addAll(data);
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OfferViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.account_offer_list_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OfferViewHolder holder, int position) {
        final AccountOffer offer = data.get(position);
        holder.titleView.setText(offer.getCaption());
        // The details view is hidden for a null or empty description and made visible again
        // otherwise, because a recycled holder may still carry the previous card's state.
        if (!TextUtils.isEmpty(offer.getDescription())) {
            holder.detailsView.setVisibility(View.VISIBLE);
            holder.detailsView.setText(HtmlTextFormatter.format(offer.getDescription()));
        } else {
            holder.detailsView.setVisibility(View.GONE);
        }
        // Listeners are set on every bind, so a recycled holder calls back with its current offer
        // and not the one it first showed.
        holder.openButton.setOnClickListener(v -> listener.onOpen(offer));
        holder.detailsButton.setOnClickListener(v -> listener.onDetails(offer));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class OfferViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView detailsView;
        View openButton;
        View detailsButton;

        OfferViewHolder(View view) {
            super(view);
            // Views are looked up once per holder and reused on every later bind.
            titleView = (TextView) view.findViewById(R.id.adapter_account_offer_title_view);
            detailsView = (TextView) view.findViewById(R.id.adapter_account_offer_details_view);
            openButton = view.findViewById(R.id.adapter_account_offer_open_button_view);
            detailsButton = view.findViewById(R.id.adapter_account_offer_details_button_view);
        }
    }

    public interface OffersAdapterListener {
        void onOpen(AccountOffer offer);
        void onDetails(AccountOffer offer);
    }
}
