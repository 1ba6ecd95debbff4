package com.altatro.paycontrol.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for the signing SDK's older key database (the SDK can't be had here): the keys of an
 * earlier version, kept as a JSON list, read once by the migration and then cleared.
 */
class KeyDatabase {
    private final SharedPreferences preferences;

    KeyDatabase(Context context) {
        preferences = context.getSharedPreferences("com.altatro.paycontrol.sdk.db", Context.MODE_PRIVATE);
    }

    private JSONArray keys() throws JSONException {
        return new JSONArray(preferences.getString("keys", "[]"));
    }

    boolean isEmpty() throws JSONException {
        return keys().length() == 0;
    }

    LegacyKey[] getAll() throws JSONException {
        JSONArray array = keys();
        LegacyKey[] result = new LegacyKey[array.length()];
        for (int i = 0; i < array.length(); i++) {
            result[i] = LegacyKey.fromJson(array.getJSONObject(i));
        }
        return result;
    }

    KeyRecord getKey(String name, boolean readKeyData) throws JSONException {
        JSONArray array = keys();
        for (int i = 0; i < array.length(); i++) {
            if (name.equals(array.getJSONObject(i).optString("name"))) {
                return KeyRecord.fromJson(array.getJSONObject(i), readKeyData);
            }
        }
        return null;
    }

    void clear() {
        preferences.edit().remove("keys").apply();
    }

    void close() {
    }
}
