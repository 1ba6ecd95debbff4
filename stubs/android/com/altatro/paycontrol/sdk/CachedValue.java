package com.altatro.paycontrol.sdk;

/**
 * Stand-in for the signing SDK's cached key value (the SDK can't be had here).
 */
class CachedValue {
    private final long value;

    CachedValue(long value) {
        this.value = value;
    }

    long getValue() {
        return value;
    }
}
