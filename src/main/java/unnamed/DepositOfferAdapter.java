/*
 * Shows deposit offers as cards in a RecyclerView, from a list of OfferItem wrappers that is
 * copied once in the constructor. For each card, onBindViewHolder takes the wrapped DepositOffer
 * and fills in the title, three feature phrases, the minimum amount, the rate and the term, and
 * when a calculation exists also the interest and total amounts. The open and details buttons keep
 * the bound offer in their view tag and hand it to DepositOfferClickListener. When compact is set
 * and the offer has both day bounds, the card shows a term range and hides the calculated amounts.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.DepositOffer;

import java.util.ArrayList;
import java.util.List;

public class DepositOfferAdapter extends RecyclerView.Adapter<DepositOfferAdapter.DepositOfferViewHolder> {

    /**
     * Filled only by the constructor's addAll, so the item count stays fixed and later changes to
     * the caller's list are not seen.
     */
    private final List<OfferItem> offers = new ArrayList<>();
    private final DepositOfferClickListener listener;
    private final boolean compact;
    /**
     * The default of true is always overwritten by the constructor, which is the only place this
     * field is set.
     */
    private boolean buttonsEnabled = true;

    public DepositOfferAdapter(List<OfferItem> items, DepositOfferClickListener listener,
                               boolean compact, boolean buttonsEnabled) {
        this.listener = listener;
        offers.addAll(items);
        this.compact = compact;
        this.buttonsEnabled = buttonsEnabled;
    }

    /**
     * Makes a new DayPluralizer on each call and returns the day word it chooses for this number.
     */
    private String formatDays(int days) {
        DayPluralizer pluralizer = new DayPluralizer();
        return pluralizer.pluralizeDays(days);
    }

    @Override public DepositOfferViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        DepositOfferViewHolder vh = new DepositOfferViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.deposit_offer_list_card_item, viewGroup, false));
        return vh;
    }

    @Override public void onBindViewHolder(DepositOfferViewHolder holder, int i) {
        DepositOffer offer = offers.get(i).getOffer();
        holder.titleView.setText(offer.getCaption());
        // Each of the three flags picks one of two fixed phrases, and the three phrases are joined
        // with ", ".
        holder.detailsView.setText(
                       (offer.isRemove() ? "С досрочным снятием": "Без досрочного снятия")
                    +  ", "
                    +  (offer.isMove() ? "с возможностью пополнения" : "без возможности пополнения")
                    +  ", "
                    +  (offer.isPercentOnDeposit() ? "с капитализацией" : "без капитализации")
                );
        // The inline formatter drops the fraction when the amount is whole: 1000.0 becomes "1000"
        // and 1000.5 stays "1000.5". A null minimum amount is shown as 0.
        holder.minimalAmountView.setText(
                "от " + new CurrencyFormatter(amount -> {
                    // True only when the amount has no fractional part.
                    if (amount % 1 == 0) {
                        return Integer.toString((int)amount);
                    }
                    return Double.toString(amount);
                }, offer.getCurrIsoCode()).format(offer.getMinAmount() != null ? offer.getMinAmount() : 0)
        );
        // A progressive offer shows its highest rate with the "до " prefix, or 0 when no maximum
        // is set. Otherwise the single percent value is used. Double.toString keeps the ".0", so a
        // maximum of 8.5 shows as "до 8.5%" and a fixed 7 shows as "7.0%".
        Double rate = offer.isUseProgressiveRate()
                ? (offer.getProgressiveRatesMax() != null ? offer.getProgressiveRatesMax() : 0.)
                : offer.getPercentValue();
        holder.rateView.setText(
                (offer.isUseProgressiveRate() ? "до ": "")
                    + Double.toString(rate)
                    + "%");
        String daysString;
        // A range is used only in compact mode and only when both bounds are nonzero, and the day
        // word follows the upper bound. For example, 91 and 181 give the range text with the word
        // for 181. In every other case the single getValidDay value is shown.
        if (compact && offer.getValidDayFrom() != 0 && offer.getValidDayTo() != 0) {
            daysString = String.format("на срок от %d до %d %s",
                    offer.getValidDayFrom(), offer.getValidDayTo(), formatDays(offer.getValidDayTo()));
        } else {
            daysString = String.format("на %d %s",
                    offer.getValidDay(), formatDays(offer.getValidDay()));
        }
        holder.daysView.setText(daysString);
        // The offer travels in the view tag, so each click reports whichever offer was bound to
        // this recycled holder most recently.
        holder.openButton.setTag(offer);
        holder.openButton.setOnClickListener(view -> listener.onOpenClick((DepositOffer)view.getTag()));
        // Set on every bind because holders are reused across positions.
        holder.openButton.setEnabled(buttonsEnabled);
        holder.detailsButton.setTag(offer);
        holder.detailsButton.setOnClickListener(view -> listener.onDetailsClick((DepositOffer)view.getTag()));
        // Same test as the term choice above, so cards that show a range never show the calculated
        // amounts.
        if (compact && offer.getValidDayFrom() != 0 && offer.getValidDayTo() != 0) {
            holder.profitAmountView.setVisibility(View.GONE);
            holder.fullAmountView.setVisibility(View.GONE);
        } else {
            if (offers.get(i).hasCalculation()) {
                holder.profitAmountView.setVisibility(View.VISIBLE);
                holder.fullAmountView.setVisibility(View.VISIBLE);
                // One formatter, built with the offer's currency code, serves both the interest
                // and the total.
                CurrencyFormatter nf = new CurrencyFormatter(new AmountFormatter(), offer.getCurrIsoCode());
                // Both icons are tinted grey and placed on the left of their text views.
                Drawable profitDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(
                        holder.profitAmountView.getContext(), R.drawable.ic_deposit_offer_profit_amount));
                DrawableCompat.setTint(profitDrawable, holder.profitAmountView.getResources().getColor(R.color.grey));
                holder.profitAmountView.setCompoundDrawablesWithIntrinsicBounds(profitDrawable, null, null, null);
                holder.profitAmountView.setText(nf.format(offers.get(i).getInterest()));
                Drawable fullDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(
                        holder.fullAmountView.getContext(), R.drawable.ic_deposit_offer_total_amount));
                DrawableCompat.setTint(fullDrawable, holder.fullAmountView.getResources().getColor(R.color.grey));
                holder.fullAmountView.setCompoundDrawablesWithIntrinsicBounds(fullDrawable, null, null, null);
                holder.fullAmountView.setText(nf.format(offers.get(i).getTotal()));
            } else {
                // Hidden explicitly so that a recycled holder that last showed a calculation does
                // not keep its amounts.
                holder.profitAmountView.setVisibility(View.GONE);
                holder.fullAmountView.setVisibility(View.GONE);
            }
        }
    }

    @Override public int getItemCount() {
        return offers.size();
    }

    /**
     * Looks up the card's child views once per inflated card, so binding does no further
     * findViewById calls.
     */
    public static class DepositOfferViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView detailsView;
        TextView minimalAmountView;
        TextView daysView;
        TextView rateView;
        TextView profitAmountView;
        TextView fullAmountView;
        View openButton;
        View detailsButton;

        public DepositOfferViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.adapter_deposit_offer_title_view);
            detailsView = (TextView)itemView.findViewById(R.id.adapter_deposit_offer_details_view);
            minimalAmountView = (TextView)itemView.findViewById(R.id.adapter_deposit_offer_minimal_amount_view);
            daysView = (TextView)itemView.findViewById(R.id.adapter_deposit_offer_days_view);
            rateView = (TextView)itemView.findViewById(R.id.adapter_deposit_offer_rate_view);
            profitAmountView = (TextView)itemView.findViewById(R.id.adapter_deposit_offer_profit_amount_view);
            fullAmountView = (TextView)itemView.findViewById(R.id.adapter_deposit_offer_full_amount_view);
            openButton = itemView.findViewById(R.id.adapter_deposit_offer_open_button_view);
            detailsButton = itemView.findViewById(R.id.adapter_deposit_offer_details_button_view);
        }
    }

    /**
     * Both callbacks receive the DepositOffer that was read from the clicked button's tag.
     */
    public interface DepositOfferClickListener {
        void onOpenClick(DepositOffer offer);
        void onDetailsClick(DepositOffer offer);
    }
}
