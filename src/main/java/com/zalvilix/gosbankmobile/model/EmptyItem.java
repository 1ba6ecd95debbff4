/*
 * Provides one shared placeholder ContentItem built from empty strings and zero, reached through
 * getInstance either directly or through Companion, and both routes return the same object.
 */
package com.zalvilix.gosbankmobile.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EmptyItem extends ContentItem {
    public static final Companion Companion = new Companion(null);
    private static final EmptyItem instance = new EmptyItem();

    /**
     * Returns an empty string rather than null, so callers can use the result without a null
     * check.
     */
    @Override
    public String getCurrencyCode() {
        return "";
    }

    public static final class Companion {
        public static void instance$annotations() {
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final EmptyItem getInstance() {
            return EmptyItem.instance;
        }
    }

    /**
     * Private and called only by the static field, so exactly one instance exists; the alias is
     * set to empty after the super call.
     */
    private EmptyItem() {
        super("", "", 0.0, "", "-1", "", null);
        setAlias("");
    }

    public static final EmptyItem getInstance() {
        return Companion.getInstance();
    }
}
