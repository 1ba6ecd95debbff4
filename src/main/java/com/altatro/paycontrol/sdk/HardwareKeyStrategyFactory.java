/*
 * Picks one HardwareKeyStrategy by API level and keeps it in a static field, so later createKey
 * and deleteKey calls reuse that same instance.
 */
package com.altatro.paycontrol.sdk;

import android.content.Context;
import android.os.Build;

final class HardwareKeyStrategyFactory {

    private final static String TAG = "r";

    private HardwareKeyStrategyFactory() { }

    private static HardwareKeyStrategy strategy;

    protected static void createKey(Context context) {
        // The boolean from createKey is dropped, so callers of this method cannot tell whether the
        // key exists.
        getStrategy(context).createKey();
    }

    protected static boolean deleteKey(Context context) {
        return getStrategy(context).deleteKey();
    }

    private static HardwareKeyStrategy getStrategy(Context context)
    {
        // Below API 19 nothing is stored, 19 to 22 uses an RSA pair, and 23 and up uses AES. The
        // first call fixes the choice; later Context arguments are ignored.
        if (strategy == null)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                strategy = new NoOpKeyStrategy();
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                strategy = new RsaKeyStrategy(context);
            else
                strategy = new AndroidKeyStoreKeyStrategy(); // API 23 or higher

        return strategy;
    }

}
