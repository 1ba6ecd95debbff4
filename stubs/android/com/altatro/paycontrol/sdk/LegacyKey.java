package com.altatro.paycontrol.sdk;

import org.json.JSONObject;

/**
 * Stand-in for the signing SDK's key entry of its older storage (the SDK can't be had here).
 */
class LegacyKey {
    private String name;

    String getName() {
        return name;
    }

    static LegacyKey fromJson(JSONObject json) {
        LegacyKey key = new LegacyKey();
        key.name = json.optString("name", null);
        return key;
    }
}
