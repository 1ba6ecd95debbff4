package com.altatro.paycontrol.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the signing SDK's key record (the SDK can't be had here): a named key with its ids,
 * its data and the default flag, kept as JSON in the key list.
 */
class KeyRecord {
    private String name;
    private long keyId;
    private long altKeyId;
    private long otherKeyId;
    private String keyData;
    private boolean isDefault;

    String getName() {
        return name;
    }

    long getKeyId() {
        return keyId;
    }

    long getAltKeyId() {
        return altKeyId;
    }

    long getOtherKeyId() {
        return otherKeyId;
    }

    String getKeyData() {
        return keyData;
    }

    boolean isDefault() {
        return isDefault;
    }

    void update(KeyRecord source, boolean updateKeyData) {
        keyId = source.keyId;
        altKeyId = source.altKeyId;
        otherKeyId = source.otherKeyId;
        isDefault = source.isDefault;
        if (updateKeyData) {
            keyData = source.keyData;
        }
    }

    JSONObject toJson() {
        try {
            return new JSONObject().put("name", name).put("keyId", keyId).put("altKeyId", altKeyId)
                    .put("otherKeyId", otherKeyId).put("keyData", keyData).put("isDefault", isDefault);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static KeyRecord fromJson(JSONObject json, boolean readKeyData) {
        KeyRecord record = new KeyRecord();
        record.name = json.optString("name", null);
        record.keyId = json.optLong("keyId");
        record.altKeyId = json.optLong("altKeyId");
        record.otherKeyId = json.optLong("otherKeyId");
        record.keyData = readKeyData ? json.optString("keyData", null) : null;
        record.isDefault = json.optBoolean("isDefault");
        return record;
    }
}
