package com.google.android.gms.security;

import android.content.Context;

/**
 * Stand-in for Google Play services' security-provider updater, which needs Play services on the
 * device; no host here has them, so there is nothing to update and the platform's provider stays.
 */
public final class ProviderInstaller {
    private ProviderInstaller() {
    }

    public static void installIfNeeded(Context context) {
    }
}
