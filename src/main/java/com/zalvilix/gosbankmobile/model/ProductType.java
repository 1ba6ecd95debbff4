/*
 * Ties each product kind to one Android layout resource id for its list item; getItemResource
 * returns the id fixed at construction.
 */
package com.zalvilix.gosbankmobile.model;

import com.zalvilix.fl.R;

public enum ProductType {

    BILL(R.layout.product_list_open_bill_item),
    ACCOUNT(R.layout.product_list_open_account_item),
    CARD(R.layout.product_list_open_card_item),
    CREDIT(R.layout.product_list_open_credit_item),
    DEPOSIT(R.layout.product_list_open_deposit_item);


    private final int itemResource;

    ProductType(int resId){
        this.itemResource = resId;
    }

    public final int getItemResource() {
        return itemResource;
    }
}
