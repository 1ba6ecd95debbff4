/*
 * Holds a process-wide static map from key id to a cached value. removeKeyEntries drops every
 * entry tied to one KeyRecord.
 */
package com.altatro.paycontrol.sdk;

import java.util.HashMap;

class KeyCache {
    private static HashMap<Long, CachedValue> cache = new HashMap<>();


    /**
     * An id with no entry reads as 0, so a stored 0 and a missing entry look the same.
     */
    protected static long getCachedValue(long keyId) {
        if (getCache().containsKey(keyId)) {
            return getCache().get(keyId).getValue();
        }

        return 0;
    }

    /**
     * Recreates the map if the field is ever null, so callers need no null check.
     */
    protected static HashMap<Long, CachedValue> getCache() {
        if (cache == null) {
            cache = new HashMap<>();
        }

        return cache;
    }

    /**
     * Clears the entries under each of the record's three ids, so no cached value outlives the
     * key; ids with no entry are skipped.
     */
    protected static void removeKeyEntries(KeyRecord key) {
        if (getCache().containsKey(key.getKeyId())) {
            getCache().remove(key.getKeyId());
        }

        if (getCache().containsKey(key.getAltKeyId())) {
            getCache().remove(key.getAltKeyId());
        }

        if (getCache().containsKey(key.getOtherKeyId())) {
            getCache().remove(key.getOtherKeyId());
        }
    }

}
