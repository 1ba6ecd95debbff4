/*
 * Provides two module name constants, repeated in a nested Companion whose only instance is
 * COMPANION, so any change must update both copies.
 */
package com.zalvilix.gosbankmobile.model;

public interface DocumentModules {
    public static final String FL = "ibankfl";
    public static final String UL = "ibankul";
    public static final Companion COMPANION = Companion.INSTANCE;

    public static final class Companion {
        public static final String FL = "ibankfl";
        public static final String UL = "ibankul";
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }
}
