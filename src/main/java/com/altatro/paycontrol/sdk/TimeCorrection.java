/*
 * Keeps a clock offset in seconds in the app's default preferences and adds it to the system time.
 * The offset is cached under a lock. The cache is cleared on each write here and also by a change
 * listener registered in the constructor, so a value written elsewhere is picked up on the next
 * read. The preferences hold listeners weakly, so this object must stay reachable for that
 * clearing to happen.
 */
package com.altatro.paycontrol.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class TimeCorrection implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final Object lock = new Object();
    private final SharedPreferences prefs;
    private Integer cachedSeconds, cachedMinutes;

    public TimeCorrection(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    public long getCorrectedTimeMillis() {
        // An offset of -90 gives the system time minus 90,000 ms; multiplying by 1000L keeps the
        // product a long.
        return System.currentTimeMillis() + (getCorrectionSeconds() * 1000L);
    }

    public void setCorrectionSeconds(int seconds) {
        synchronized (lock) {
            // commit writes synchronously under the lock, so the next read reloads the new value.
            prefs.edit().putInt("timeCorrectionSeconds", seconds).commit();
            cachedSeconds = null;
        }
    }

    public int getCorrectionSeconds() {
        synchronized (lock) {
            if (cachedSeconds == null) {
                try {
                    // A value stored as a String makes getInt throw ClassCastException. The
                    // fallback parses the string, and a non-numeric string throws
                    // NumberFormatException to the caller.
                    cachedSeconds = prefs.getInt("timeCorrectionSeconds", 0);
                } catch (ClassCastException cce) {
                    // Fall back to a value stored as a string
                    cachedSeconds = Integer.valueOf(prefs.getString("timeCorrectionSeconds", "0"));
                }
            }
            return cachedSeconds;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The minutes key only resets cachedMinutes. The seconds cache is reset under the same
        // lock that guards its reads.
        if (key.equals("timeCorrectionMinutes")) {
            cachedMinutes = null;
        }

        if (key.equals("timeCorrectionSeconds")) {
            synchronized (lock) {
                cachedSeconds = null;
            }
        }
    }
}
