/*
 * BaseAdapter for the category list next to a pie chart, built from a list of Statistic or Item
 * entries copied at construction. A Statistic row shows its category caption. Any other entry is
 * cast to Item and shows its subcategory caption, plus an icon loaded with Glide when an image
 * reference is set. Every row gets a circle tinted with the item's color, its amount with the
 * ruble sign and its share with "%". A recycled row's pending image request is cleared before the
 * row is bound again.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.pfm.Item;
import com.zalvilix.gosbankmobile.model.pfm.PieChartItem;
import com.zalvilix.gosbankmobile.model.pfm.Statistic;

import java.util.ArrayList;
import java.util.List;

public class PieChartAdapter<T extends PieChartItem> extends BaseAdapter {

    private final List<T> items = new ArrayList<>();
    /**
     * Ties Glide requests to this activity and supplies the resources for the base URL and the
     * circle drawable.
     */
    private final FragmentActivity activity;

    public PieChartAdapter(List<T> items, FragmentActivity activity) {
        this.items.addAll(items);
        this.activity = activity;
    }

    @Override public int getCount() {
        return items.size();
    }

    @Override public Object getItem(int i) {
        return items.get(i);
    }

    @Override public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // This holder is thrown away when a recycled view arrives, because the one from its tag is
        // used instead.
        PieChartViewHolder viewHolder = new PieChartViewHolder();
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.pfm_categories_list_item, viewGroup, false);
            viewHolder.captionView = (TextView)view.findViewById(R.id.pfm_categories_list_item_caption);
            viewHolder.amountPercentView = (TextView)view.findViewById(R.id.pfm_categories_list_item_amount_percent);
            viewHolder.amountView = (TextView)view.findViewById(R.id.pfm_categories_list_item_amount);
            viewHolder.colorView = (ImageView)view.findViewById(R.id.pfm_categories_list_item_color);
            viewHolder.iconView = (ImageView)view.findViewById(R.id.pfm_categories_list_item_icon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PieChartViewHolder)view.getTag();
            // Clears the earlier image request so that a late load does not appear in a row that
            // now shows another item.
            if (viewHolder.imageTask != null) {
                viewHolder.imageTask.clear();
            }
        }
        PieChartItem item = items.get(i);
        // Only Statistic is tested for; every other entry is treated as an Item.
        if (item instanceof Statistic) {
            viewHolder.captionView.setText(((Statistic)item).getCategory().getCaption());
        } else {
            viewHolder.captionView.setText(((Item)item).getSubCategory().getCaption());
            if (((Item)item).getSubCategory().getImageRef() != null) {
                // The URL is the default_url string resource followed by the image path and the
                // image reference. noimage is shown while loading and on error, and the Request is
                // kept so it can be cleared when the row is reused.
                viewHolder.imageTask = Glide.with(activity)
                        .load(activity.getResources().getString(R.string.default_url) + "rest/public/pfm/image?requestPath=" + ((Item)item).getSubCategory().getImageRef())
                        .placeholder(R.drawable.noimage).error(R.drawable.noimage)
                        .crossFade()
                        .into(viewHolder.iconView).getRequest();
            }
        }
        // mutate() gives this row its own drawable state, so tinting it does not recolor the
        // circles in other rows that use the same resource.
        Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(activity, R.drawable.ic_circle_background)).mutate();
        DrawableCompat.setTint(d, item.getColor());
        viewHolder.colorView.setImageDrawable(d);
        // The same CurrencyFormatter wrapper serves both lines: the amount gets the ruble sign and
        // the share gets "%".
        AmountFormatter2 formatter = new CurrencyFormatter(new AmountFormatter(), "₽");
        viewHolder.amountView.setText(formatter.format(item.getAmount()));
        AmountFormatter2 percentFormatter = new CurrencyFormatter(new AmountFormatter(), "%");
        viewHolder.amountPercentView.setText(percentFormatter.format(item.getPercentAmount()));
        return view;
    }

    /**
     * imageTask holds the last Glide request started for this row, and getView clears it when the
     * row is reused.
     */
    public static class PieChartViewHolder {
        private TextView captionView;
        private TextView amountPercentView;
        private TextView amountView;
        private ImageView colorView;
        private ImageView iconView;
        private Request imageTask;
    }
}
