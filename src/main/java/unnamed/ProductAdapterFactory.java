/*
 * Builds the list, spinner and pager adapters for products, rates, templates and payments, using
 * the FragmentActivity given at construction or a context passed in. The product methods gather a
 * Products object's lists into one list, in an order specific to each method, before wrapping it.
 * The other methods just construct an adapter from their arguments. Subclasses can override
 * individual methods, as the expandable factory does for createProductAdapter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

import com.zalvilix.gosbankmobile.model.Card;
import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.CurrencyCBRFRate;
import com.zalvilix.gosbankmobile.model.CurrencyRate;
import com.zalvilix.gosbankmobile.model.ProductStatementTransaction;
import com.zalvilix.gosbankmobile.model.ProductType;
import com.zalvilix.gosbankmobile.model.Products;
import com.zalvilix.gosbankmobile.model.TemplateDocument;

import java.util.ArrayList;
import java.util.List;

public abstract class ProductAdapterFactory {

    /**
     * Context for the adapters built here; subclasses read it directly.
     */
    protected FragmentActivity activity;

    protected ProductAdapterFactory(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Shared by the product spinners; each row uses the platform's simple spinner item layout.
     */
    public ArrayAdapter<ContentItem> createSpinnerAdapter(List<ContentItem> items) {
        return new ProductAdapter(
                activity,
                android.R.layout.simple_spinner_item,
                items
        );
    }

    /**
     * Credits, then the cards that carry credit information.
     */
    public ArrayAdapter<ContentItem> createCreditsAdapter(Products products) {
        // Credits come first, then only the cards with non-null credit information. For example,
        // two credits and three cards of which one has credit data give three items, in that
        // order.
        List<ContentItem> items = new ArrayList<>(products.getCredits());
        for (Card card : products.getCards()) {
            if (card.getCreditInformation() != null) {
                items.add(card);
            }
        }
        return createSpinnerAdapter(items);
    }

    /**
     * Accepts a null Products or null lists and returns an empty or partial list. The order is
     * cards, accounts, deposits, credits, and the items are shown with balances.
     */
    public ArrayAdapter<ContentItem> createAllProductsSpinner(Products paymentDocument) {
        List<ContentItem> items = new ArrayList<>();
        if (paymentDocument != null) {
            if (paymentDocument.getCards() != null) {
                items.addAll(paymentDocument.getCards());
            }
            if (paymentDocument.getAccounts() != null) {
                items.addAll(paymentDocument.getAccounts());
            }
            if (paymentDocument.getDeposits() != null) {
                items.addAll(paymentDocument.getDeposits());
            }
            if (paymentDocument.getCredits() != null) {
                items.addAll(paymentDocument.getCredits());
            }
        }

        return new ProductBalanceAdapter(activity, android.R.layout.simple_spinner_item, items);
    }


    public ArrayAdapter<ContentItem> createProductSpinner(Products paymentDocument) {
        List<ContentItem> items = new ArrayList<>();
        // The order here is accounts, cards, deposits, credits. None of the lists is null-checked,
        // so all four must be non-null.
        items.addAll(paymentDocument.getAccounts());
        items.addAll(paymentDocument.getCards());
        items.addAll(paymentDocument.getDeposits());
        items.addAll(paymentDocument.getCredits());

        return new ProductAdapter(activity,
                android.R.layout.simple_spinner_item,
                items
        );
    }

    public BaseExpandableListAdapter createProductAdapter(Products products) {
        // Five groups in a fixed order: bills, accounts, cards, credits, deposits. Each list is
        // used exactly as returned.
        List<Pair<ProductType, List<? extends ContentItem>>> pairs = new ArrayList<>();
        pairs.add(new Pair(ProductType.BILL, products.getBills()));
        pairs.add(new Pair(ProductType.ACCOUNT, products.getAccounts()));
        pairs.add(new Pair(ProductType.CARD, products.getCards()));
        pairs.add(new Pair(ProductType.CREDIT, products.getCredits()));
        pairs.add(new Pair(ProductType.DEPOSIT, products.getDeposits()));

        return new ProductsExpandableAdapter(pairs, activity);
    }

    /**
     * Unlike the product methods, the rate adapters use the context passed in rather than the
     * stored activity.
     */
    public BaseAdapter createCurrencyAdapter(Context context, List<CurrencyRate> items) {
        return new CurrencyRatesAdapter(context, items);
    }

    public BaseAdapter createRateAdapter(Context context, List<CurrencyCBRFRate> items) {
        return new CurrencyRateAdapter(context, items);
    }

    public TemplateListAdapter createTemplateAdapter(List<TemplateDocument> items, Context context) {
        return new TemplateListAdapter(items, context);
    }

    public PaymentTabsAdapter createFragmentAdapter(FragmentManager fragmentManager, Activity context) {
        return new PaymentTabsAdapter(fragmentManager, context);
    }

    public PaymentGroupsAdapter createTextAdapter(Context context, String items) {
        return new PaymentGroupsAdapter(context, items);
    }

    public RecyclerView.Adapter createTransactionAdapter(List<ProductStatementTransaction> items, ProductStatementAdapter.ItemClickListener clickListener) {
        return new ProductStatementAdapter(items, clickListener);
    }

    public LastDocumentAdapter createContextHelper(Context context) {
        return new LastDocumentAdapter(context);
    }
}
