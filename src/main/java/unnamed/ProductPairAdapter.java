/*
 * Uses ProductsExpandableAdapter with the same data and context, and only overrides
 * getCardIconRes.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;

import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.ProductType;

import java.util.ArrayList;
import java.util.List;

public class ProductPairAdapter extends ProductsExpandableAdapter {

    public ProductPairAdapter(List<Pair<ProductType, List<? extends ContentItem>>> data, Context context) {
        super(data, context);
    }

    /**
     * Returns -1 for every brand and type, and ignores both arguments.
     */
    @Override protected int getCardIconRes(String cardBrand, String cardType) {
        // no icon
        return -1;
    }
}
