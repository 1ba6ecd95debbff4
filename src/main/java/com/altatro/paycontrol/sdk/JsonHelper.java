/*
 * Reads fields from a JSONObject without throwing. A missing value, a JSON null or a read error
 * becomes a fixed fallback.
 */
package com.altatro.paycontrol.sdk;

import org.json.JSONObject;

class JsonHelper {

    /**
     * Gives null for an absent key, a JSON null, the text "null" in any letter case, or any read
     * error; so {"a":"NULL"} yields null.
     */
    protected static String getStringOrNull(JSONObject jso, String name) {
        try {
            String str = null;
            if (jso.has(name) && !jso.isNull(name)) {
                str = jso.getString(name);
            }
            if (str != null && str.equalsIgnoreCase("null")) {
                str = null;
            }
            return str;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * getInt coerces numeric strings and doubles, so "7" gives 7 and 2.9 gives 2, while "x" throws
     * and becomes 0.
     */
    protected static int getIntOrZero(JSONObject jso, String name) {
        try {
            int result = 0;
            if (jso.has(name) && !jso.isNull(name)) {
                result = jso.getInt(name);
            }
            return result;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same as getIntOrZero but falls back to -1, which lets callers tell an absent value from a
     * stored 0.
     */
    protected static int getIntOrMinusOne(JSONObject jso, String name) {
        try {
            int result = -1;
            if (jso.has(name) && !jso.isNull(name)) {
                result = jso.getInt(name);
            }
            return result;
        } catch (Exception e) {
            return -1;
        }
    }
}
