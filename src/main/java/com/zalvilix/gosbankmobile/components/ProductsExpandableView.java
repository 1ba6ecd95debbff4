/*
 * Scrolling list that renders a BaseExpandableListAdapter as plain views. setAdapter rebuilds the
 * content, adding for each group a header view followed by a vertical container of child rows and
 * dividers. Tapping a header toggles its selected state and animates the container open or closed
 * while the indicator rotates. Account, credit, deposit and card groups get an action row when the
 * matching setUseOpening flag (plus, for credits and cards, the service permission) allows it and
 * an action is registered. Child rows are indexed by item id and report taps to the product click
 * listener.
 */
package com.zalvilix.gosbankmobile.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.ProductType;

import java.util.HashMap;
import java.util.Map;

public class ProductsExpandableView extends ScrollView {
    private LinearLayout contentLayout;
    /**
     * Read only while setAdapter runs, so an action registered afterwards appears only after
     * setAdapter is called again.
     */
    protected Map<ProductType, ProductAction> productActions = new HashMap<>();
    /**
     * Child rows keyed by ContentItem id, filled by setAdapter; rows whose child item is null are
     * left out, and a duplicate id keeps the later row.
     */
    private Map<String, View> childViews = new HashMap<>();
    private OnProductClickListener productClickListener;
    /**
     * These opening flags are read only inside setAdapter, so set them before calling it.
     */
    private boolean creditsEnabled;
    private boolean accountsEnabled;
    private boolean depositsEnabled;
    private boolean cardsEnabled;

    public ProductsExpandableView(Context context) {
        super(context);
        init(context);
    }

    public ProductsExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.products_expanded_view, this, true);
        contentLayout = root.findViewById(R.id.products_expanded_view_content);
    }

    private void animateView(final View target, boolean animateIn) {
        ScaleAnimation slideAnimation;
        if (animateIn) {
            target.setVisibility(VISIBLE);
            // Scales height from 0 to full around the default pivot (the top-left corner), giving
            // a slide-down; the view is made visible first so the growth can be seen.
            slideAnimation = new ScaleAnimation(1, 1, 0, 1);
            slideAnimation.setDuration(250);
        } else {
            slideAnimation = new ScaleAnimation(1, 1, 1, 0);
            slideAnimation.setDuration(250);
            Animation.AnimationListener slideAnimationListener = new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    // Hides the view only after the shrink ends, so the collapse stays visible
                    // while it runs.
                    target.setVisibility(GONE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            };
            slideAnimation.setAnimationListener(slideAnimationListener);
        }
        target.startAnimation(slideAnimation);
    }

    private void rotateIndicator(ImageView indicator, boolean animateIn) {
        RotateAnimation rotateAnimation;
        // Turns the indicator 180 degrees about its centre: 180 to 360 on expand, 0 to 180 on
        // collapse; setFillAfter keeps the end angle.
        if (animateIn)
            rotateAnimation = new RotateAnimation(180, 360, indicator.getWidth() / 2, indicator.getHeight() / 2);
        else
            rotateAnimation = new RotateAnimation(0, 180, indicator.getWidth() / 2, indicator.getHeight() / 2);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(250);
        indicator.startAnimation(rotateAnimation);
    }

    /**
     * Hook called after each group is added, with its child count, header and container; does
     * nothing here.
     */
    protected void onGroupBound(int childCount, View groupView, ViewGroup root) {
    }

    /**
     * Adds the action row and a divider at the end of the group's container only when an action is
     * registered for the type.
     */
    protected void addProductAction(ProductType type, View anchor, LinearLayout root) {
        final ProductAction action = productActions.get(type);
        if (action != null) {
            View actionView = LayoutInflater.from(getContext()).inflate(type.getItemResource(), root, false);
            actionView.setOnClickListener(view -> action.onClick());
            root.addView(actionView);
            root.addView(LayoutInflater.from(getContext()).inflate(R.layout.include_divider, root, false));
        }
    }

    public void setProductAction(ProductType type, ProductAction action) {
        productActions.put(type, action);
    }

    public boolean hasChildViews() {
        return childViews.size() > 0;
    }

    public void setAdapter(BaseExpandableListAdapter adapter) {
        // Clears the previous content and id index, so each call rebuilds everything from scratch.
        contentLayout.removeAllViews();
        childViews.clear();

        for (int groupPosition = 0; groupPosition < adapter.getGroupCount(); groupPosition++) {
            ProductType productType;
            // The adapter's group object is compared by identity with each ProductType constant; a
            // group gets a type only if its flag (and permission, where checked) allows it,
            // otherwise productType stays null.
            if (accountsEnabled && adapter.getGroup(groupPosition) == ProductType.ACCOUNT)
                productType = ProductType.ACCOUNT;
            else if (creditsEnabled && MyApplication.getInstance().getServicePermissions().isCreditsEnabled() && adapter.getGroup(groupPosition) == ProductType.CREDIT)
                productType = ProductType.CREDIT;
            else if (depositsEnabled && adapter.getGroup(groupPosition) == ProductType.DEPOSIT)
                productType = ProductType.DEPOSIT;
            else if (cardsEnabled && MyApplication.getInstance().getServicePermissions().isCardsEnabled() && adapter.getGroup(groupPosition) == ProductType.CARD)
                productType = ProductType.CARD;
            else productType = null;

            // A group with no children is still shown if it has a type; an empty CREDIT group with
            // the flag and permission on still shows its header and, if registered, its action
            // row.
            if (productType != null || adapter.getChildrenCount(groupPosition) != 0) {
                LinearLayout root = new LinearLayout(getContext());
                root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                root.setOrientation(LinearLayout.VERTICAL);

                final View groupView = adapter.getGroupView(groupPosition, false, null, contentLayout);
                final ImageView indicator = groupView.findViewById(R.id.product_item_group_indicator);
                // Groups start expanded (selected, container visible), so the first tap collapses.
                groupView.setSelected(true);
                groupView.setOnClickListener(view -> {
                    view.setSelected(!view.isSelected());

                    rotateIndicator(indicator, view.isSelected());
                    animateView(root, view.isSelected());
                });

                for (int childIndex = 0; childIndex < adapter.getChildrenCount(groupPosition); childIndex++) {
                    // isLastChild is true only for the final index, e.g. index 2 of 3 children.
                    View childView = adapter.getChildView(groupPosition, childIndex, childIndex == (adapter.getChildrenCount(groupPosition) - 1), null, root);
                    // The item travels as the tag so the shared listener can read it back; a null
                    // item reaches the listener as a null ContentItem.
                    childView.setTag(adapter.getChild(groupPosition, childIndex));
                    childView.setOnClickListener(view -> {
                        if (productClickListener != null)
                            productClickListener.onProductClick((ContentItem) view.getTag());
                    });

                    if (adapter.getChild(groupPosition, childIndex) != null) {
                        String itemId = ((ContentItem) adapter.getChild(groupPosition, childIndex)).getId();
                        childViews.put(itemId, childView);
                    }

                    root.addView(childView);
                    root.addView(LayoutInflater.from(getContext()).inflate(R.layout.include_divider, root, false));

                }

                if (productType != null)
                    addProductAction(productType, groupView, root);

                contentLayout.addView(groupView);
                contentLayout.addView(root);

                // Runs after both header and container are attached, so overrides see them in
                // place.
                onGroupBound(adapter.getChildrenCount(groupPosition), groupView, root);
            }
        }
    }

    public void setOnProductClickListener(OnProductClickListener listener) {
        productClickListener = listener;
    }

    public void setUseOpeningAccounts(boolean enabled) {
        accountsEnabled = enabled;
    }

    public void setUseOpeningCards(boolean enabled) {
        cardsEnabled = enabled;
    }

    public void setUseOpeningCredits(boolean enabled) {
        creditsEnabled = enabled;
    }

    public void setUseOpeningDeposits(boolean enabled) {
        depositsEnabled = enabled;
    }

    public interface OnProductClickListener {
        void onProductClick(ContentItem contentItem);
    }

    public interface ProductAction {
        void onClick();
    }
}
