package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvilix.gosbankmobile.MyApplication;

/**
 * Keeps the fingerprint login setting (a SettingState ordinal) and the PIN stored for it, and tells
 * whether the device is in a given fingerprint state.
 */
public final class AuthManager {
    private static final String EXTRA_STATE = "EXTRA_FINGERPRINT_STATE";
    static final String EXTRA_PIN = "EXTRA_FINGERPRINT_PIN";

    private AuthManager() {
    }

    static SharedPreferences preferences() {
        return MyApplication.getInstance().getSharedPreferences("fingerprint", Context.MODE_PRIVATE);
    }

    public static void setSettingState(int state) {
        preferences().edit().putInt(EXTRA_STATE, state).apply();
    }

    public static int getSettingState() {
        return preferences().getInt(EXTRA_STATE, SettingState.NONE.ordinal());
    }

    /**
     * Forgets the PIN stored for fingerprint login; the setting itself is left as it is.
     */
    public static void clearSettings() {
        preferences().edit().remove(EXTRA_PIN).apply();
    }

    public static boolean isFingerprintReady(FingerprintHelper.FingerprintState state, Context context) {
        return FingerprintHelper.getState(context) == state;
    }
}
