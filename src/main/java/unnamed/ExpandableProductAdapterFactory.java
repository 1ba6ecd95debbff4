/*
 * Product adapter factory that keeps every base method except createProductAdapter. That method
 * builds the same five type-and-list groups as the base class but wraps them in ProductPairAdapter
 * instead of ProductsExpandableAdapter.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.widget.BaseExpandableListAdapter;

import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.ProductType;
import com.zalvilix.gosbankmobile.model.Products;

import java.util.ArrayList;
import java.util.List;

public class ExpandableProductAdapterFactory extends ProductAdapterFactory {

    public ExpandableProductAdapterFactory(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Unlike the base factory, ProductPairAdapter is used. Groups come in the order bills,
     * accounts, cards, credits, deposits.
     */
    @Override
    public BaseExpandableListAdapter createProductAdapter(Products products) {
        // Each pair holds a product type and its list exactly as Products returns it, with no null
        // checks.
        List<Pair<ProductType, List<? extends ContentItem>>> pairs = new ArrayList<>();
        pairs.add(new Pair(ProductType.BILL, products.getBills()));
        pairs.add(new Pair(ProductType.ACCOUNT, products.getAccounts()));
        pairs.add(new Pair(ProductType.CARD, products.getCards()));
        pairs.add(new Pair(ProductType.CREDIT, products.getCredits()));
        pairs.add(new Pair(ProductType.DEPOSIT, products.getDeposits()));

        // activity is the FragmentActivity stored by the base constructor.
        return new ProductPairAdapter(pairs, activity);
    }
}
