/*
 * String tags and Bundle keys that screens share, so the code that writes an entry and the code
 * that reads it use the same text.
 */
package com.zalvilix.gosbankmobile;

/**
 * Tags and bundle keys shared by the screens.
 */
public final class AppConstants {
    public static final String BACKSTACK_TAG = "BACKSTACK";
    public static final String ERROR_DIALOG_FRAGMENT_TAG = "ERROR_DIALOG";
    public static final String NEWS_DETAIL_FRAGMENT_TAG = "NEWS_DETAIL";
    public static final String PRODUCT_FRAGMENT_TAG = "PRODUCT";
    public static final String BUNDLE_MESSAGE_KEY = "BUNDLE_MESSAGE";
    public static final String BUNDLE_NEWS_ITEM_KEY = "BUNDLE_NEWS_ITEM";

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private AppConstants() {
    }
}
