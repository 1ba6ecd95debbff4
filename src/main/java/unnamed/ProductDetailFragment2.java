/*
 * Concrete ProductFragment over plain ContentItem that keeps the base detail rows and share text;
 * newInstance packs the item into the arguments.
 */
package unnamed;

import android.support.v4.app.Fragment;

import com.zalvilix.gosbankmobile.model.ContentItem;

public class ProductDetailFragment2 extends ProductFragment<ContentItem> {

    public static Fragment newInstance(ContentItem item) {
        Fragment fragment = new ProductDetailFragment2();
        fragment.setArguments(ProductFragment.createArguments(item));
        return fragment;
    }
}
