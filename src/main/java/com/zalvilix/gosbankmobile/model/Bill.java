package com.zalvilix.gosbankmobile.model;

import com.zalvilix.gosbankmobile.api.gsonadapter.IsoDateTimeAdapter;

import java.util.Date;

import com.google.gson.annotations.JsonAdapter;

/**
 * Bill content item: the bill number and the time its balance is actual for.
 */
public class Bill extends ContentItem {
    private String billNumber;
    @JsonAdapter(IsoDateTimeAdapter.class)
    private Date actual;

    public String getBillNumber() {
        return billNumber;
    }

    public Date getActual() {
        return actual;
    }
}
