/*
 * Shows products grouped by type in an expandable list, with one group per pair in the supplied
 * list and that pair's items as children. A child row shows the alias or info, the formatted
 * number and the balance with a currency mark, plus an icon. For cards, the icon is chosen from
 * the card's type caption or the first digit of its number; otherwise a per-type icon is used.
 * Icons are tinted with the theme's primary colour, or grey with blocked styling when the status
 * is "block". Group headers show a fixed caption per product type and an expand or collapse arrow.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.Card;
import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.ProductType;

import java.util.ArrayList;
import java.util.List;

public class ProductsExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Used for inflating rows, reading resources and resolving the theme colour.
     */
    protected Context context;
    /**
     * Индекс группы: Счета, Карты, Вклады, Кредиты
     */
    protected List<Pair<ProductType, List<? extends ContentItem>>> groups;

    /**
     * Keeps the caller's list itself rather than a copy, so the adapter reads whatever that list
     * holds at draw time.
     */
    public ProductsExpandableAdapter(List<Pair<ProductType, List<? extends ContentItem>>> groups, Context context) {
        super();
        this.groups = groups;
        this.context = context;
    }

    protected int getPrimaryColor() {
        // Resolves colorPrimary from the current theme, following references; the colour value is
        // read from typedValue.data, which stays 0 if the attribute cannot be resolved.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        final int color = typedValue.data;
        return color;
    }

    /**
     * Expects a lower-case caption, and bank is the first digit of the card number. Checks run in
     * order, so "visa electron" matches "electron" before "visa". Caption matches win over digit
     * matches, and the digits map 2 to the mir icon, 4 to visa and 5 to mastercard; anything else
     * returns -1, meaning no card icon.
     */
    protected int getCardIconRes(String paySystem, String bank){
        int cardTypeImageResource = -1;
        if (paySystem.contains("electron")){
            return R.drawable.ic_card_visa_electron;
        } else if (paySystem.contains("visa")){
            return R.drawable.ic_card_visa;
        } else if (paySystem.contains("mastercard")){
            return R.drawable.ic_card_mastercard;
        } else if (paySystem.contains("master card")){
            return R.drawable.ic_card_mastercard;
        } else if (paySystem.contains("maestro")){
            return R.drawable.ic_card_maestro;
        } else if (paySystem.contains("cirrus")){
            return R.drawable.ic_card_cirrus;
        } else if (paySystem.contains("mir") || paySystem.contains("мир") || bank.equals("2")){
            return R.drawable.ic_card_mir;
        } else if (bank.equals("4")) {
            return R.drawable.ic_card_visa;
        } else if ((bank.equals("5"))){
            return R.drawable.ic_card_mastercard;
        }
        return cardTypeImageResource;
    }


    /**
     * Code "810" is shown as the ruble sign; any other code keeps the item's currency string.
     */
    protected String getCurrencySymbol(ContentItem productItem) {
        String currencySymbol = productItem.getCurrency();
        if (productItem.getCurrencyCode().equals("810")) {
            currencySymbol = "\u20bd";
        }
        return currencySymbol;
    }

    @Override
    public Object getChild(int i, int i2) {
        return groups.get(i).second.get(i2);
    }

    @Override
    public long getChildId(int i, int i2) {
        // These ids back hasStableIds returning true, so each product id must be a decimal number
        // that does not change; otherwise Long.parseLong throws NumberFormatException.
        return Long.parseLong(groups.get(i).second.get(i2).getId());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.products_list_item, parent, false);
        }
        ContentItem productItem = groups.get(groupPosition).second.get(childPosition);
        ProductType groupType = groups.get(groupPosition).first;
        TextView infoTextView = (TextView) convertView.findViewById(R.id.textView_productInfo);
        // Alias wins over info; only when both are empty or null is the default string shown.
        if (TextUtils.isEmpty(productItem.getAlias()) && TextUtils.isEmpty(productItem.getInfo())) {
            infoTextView.setText(context.getString(R.string.product_info_default));
        } else {
            infoTextView.setText(!TextUtils.isEmpty(productItem.getAlias()) ? productItem.getAlias() : productItem.getInfo());
        }
        TextView numberTextView = (TextView) convertView.findViewById(R.id.textView_productNumber);
        numberTextView.setText(productItem.getFormattedNumber());
        TextView balanceTextView = (TextView) convertView.findViewById(R.id.textView_productBalance);
        String currencySymbol = getCurrencySymbol(productItem);
        balanceTextView.setText(new CurrencyFormatter(new AmountFormatter(), currencySymbol).format(productItem.getBalance()));
        // -1 marks "no icon" for both values; later steps test these with > 0 and == -1.
        int productIcon = -1;
        int cardIcon = -1;
        try {
            // cardIcon is assigned inside the condition, so a card with a recognised caption or
            // first digit ends with cardIcon set and productIcon still -1. If the caption or card
            // number is null, the NullPointerException is caught and cardIcon stays -1.
            if (groupType == ProductType.CARD && (cardIcon = getCardIconRes(((Card) productItem).getCardTypeCaption().toLowerCase(), ((Card) productItem).getCardNumber().substring(0,1))) != -1) {
                productIcon = -1;
            }
        } catch (NullPointerException e) {
        }

        // BILL and any other type not listed fall through to the default card icon.
        if (cardIcon == -1) {
            if (groupType == ProductType.CARD) productIcon = R.drawable.ic_card_default;
            else if (groupType == ProductType.CREDIT) productIcon = R.drawable.ic_credit;
            else if (groupType == ProductType.ACCOUNT) productIcon = R.drawable.ic_account;
            else if (groupType == ProductType.DEPOSIT) productIcon = R.drawable.ic_deposit;
            else productIcon = R.drawable.ic_card_default;
        }


        ImageView iconImageView = (ImageView) convertView.findViewById(R.id.imageView_productIcon);
        ImageView cardImageView = (ImageView) convertView.findViewById(R.id.imageView_productCardIcon);
        // This branch runs only when no card icon was found; clearing the card image removes a
        // logo left by a recycled card row.
        if (productIcon > 0) {
            cardImageView.setImageDrawable(null);
            final Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(context, productIcon)).mutate();
            DrawableCompat.setTint(d, productItem.getStatus().equals("block") ?  context.getResources().getColor(R.color.grey_blocked) : getPrimaryColor());
            iconImageView.setImageDrawable(d);
        }
        // Card rows stack a tinted card background under the payment-system logo. For a blocked
        // card the logo is tinted grey and the logo view is desaturated with a saturation-0 colour
        // matrix, while the background keeps its untinted drawable.
        if (cardIcon > 0) {
            final Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_card_background)).mutate();
            final Drawable d2 = DrawableCompat.wrap(ContextCompat.getDrawable(context, cardIcon)).mutate();
            if (productItem.getStatus().equals("block")) {
                DrawableCompat.setTint(d2, context.getResources().getColor(R.color.grey_blocked));
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                cardImageView.setColorFilter(filter);
            } else {
                DrawableCompat.setTint(d, getPrimaryColor());
            }
            iconImageView.setImageDrawable(d);
            cardImageView.setImageDrawable(d2);
        }

        // Blocked styling is applied on top of whatever the row already shows.
        if (productItem.getStatus().equals("block")) {
            balanceTextView.setBackgroundResource(R.drawable.background_balance_blocked);
            infoTextView.setTextColor(context.getResources().getColor(R.color.grey_blocked));
            numberTextView.setTextColor(context.getResources().getColor(R.color.grey_blocked));
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int i) {
        // Throws from List.get on an out-of-range group index, like the other group lookups here.
        return groups.get(i).second.size();
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i).first;
    }


    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int i) {
        // The group position is used as its id, which stays stable only while the group order in
        // the list does not change.
        return i;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.products_list_item_group, parent, false);
        }

        TextView groupItemName = (TextView) convertView.findViewById(R.id.product_item_group);
        String groupName = "";
        // Maps each listed product type to its Russian caption; any type without a case keeps the
        // empty name.
        switch (groups.get(groupPosition).first) {
            case ACCOUNT:
                groupName = "Счета";
                break;
            case BILL:
                groupName = "Мобильные счета";
                break;
            case CARD:
                groupName = "Карты";
                break;
            case CREDIT:
                groupName = "Кредиты";
                break;
            case DEPOSIT:
                groupName = "Вклады";
                break;
        }
        groupItemName.setText(groupName);
        ImageView groupIndicator = (ImageView) convertView.findViewById(R.id.product_item_group_indicator);
        // The arrow points up when the group is expanded and down when it is collapsed.
        groupIndicator.setImageResource(isExpanded ? R.drawable.ic_expander_up : R.drawable.ic_expander_down);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Relies on getChildId returning each product's own id and getGroupId returning the group
        // position.
        return true;
    }

    @Override
    public boolean isChildSelectable(int i, int i2) {
        return true;
    }
}
