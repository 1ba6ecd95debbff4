/*
 * List adapter for promotional offers that shows each offer's name, short description and, when
 * any offer has an image, a picture. The constructor decides about images once, and that decision
 * picks one row layout for every row. Binding loads remote images with Glide from the base URL
 * plus the offer's image path, and taps report the offer at the row's current position.
 */
package unnamed;

import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.offer.BankOffer;

import java.util.ArrayList;
import java.util.List;

public class PromoOfferAdapter extends RecyclerView.Adapter<PromoOfferAdapter.PromoViewHolder> {
    private final List<BankOffer> offers = new ArrayList<>();
    /**
     * True when at least one offer has a non-empty image path; fixed after construction.
     */
    private boolean hasImages;
    private final String baseUrl;
    private final OnOfferClickListener clickListener;

    public PromoOfferAdapter(List<BankOffer> offers, String baseUrl, OnOfferClickListener clickListener) {
        this.baseUrl = baseUrl;
        this.clickListener = clickListener;
        this.offers.addAll(offers);
        for (BankOffer offer : this.offers) {
            if (!TextUtils.isEmpty(offer.getImage())) {
                hasImages = true;
                break;
            }
        }
    }

    @Override
    public PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every row gets the imaged layout if any offer has an image,
        // otherwise the simple one.
        View view = LayoutInflater.from(parent.getContext()).inflate(hasImages
                ? R.layout.adapter_promo_imaged
                : R.layout.adapter_promo_simple, parent, false);
        return new PromoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PromoViewHolder holder, int position) {
        // A recycled holder may still have a load pending for its previous offer; clearing it
        // stops that image from arriving in this row.
        if (holder.imageRequest != null) {
            holder.imageRequest.clear();
        }
        BankOffer offer = offers.get(position);
        holder.nameView.setText(offer.getName());
        holder.descriptionView.setText(offer.getShortDescription());
        // Without images the image view is left untouched.
        if (hasImages) {
            if (!TextUtils.isEmpty(offer.getImage())) {
                // The path is appended to baseUrl as it is, with no separator added, so the two
                // must fit together.
                holder.imageRequest = Glide.with(holder.itemView.getContext())
                        .load(baseUrl + offer.getImage()).into(holder.imageView).getRequest();
            } else {
                // Offers without an image get a tinted placeholder icon
                VectorDrawableCompat drawable = VectorDrawableCompat.create(holder.itemView.getResources(),
                        R.drawable.ic_special_white_24px, null);
                if (drawable != null) {
                    drawable.setTint(ResourcesCompat.getColor(holder.itemView.getResources(), R.color.blue_200, null));
                    holder.imageView.setImageDrawable(drawable);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    public interface OnOfferClickListener {
        void onOfferClick(BankOffer offer);
    }

    class PromoViewHolder extends RecyclerView.ViewHolder {
        Request imageRequest;
        ImageView imageView;
        TextView nameView;
        TextView descriptionView;

        public PromoViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so the offer matches the row's
                    // current position, not the one it was bound at.
                    clickListener.onOfferClick(offers.get(getAdapterPosition()));
                }
            });
            imageView = (ImageView) itemView.findViewById(R.id.adapter_promo_image_view);
            nameView = (TextView) itemView.findViewById(R.id.adapter_promo_name_view);
            descriptionView = (TextView) itemView.findViewById(R.id.adapter_promo_description_view);
        }
    }
}
