/*
 * Runs one fingerprint scan at a time through FingerprintManager and logs errors, help hints and
 * failed attempts. The cancellation signal is static, so all handlers share it and
 * stopAuthentication can be called without an instance.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private Context context;
    /**
     * Holds the signal of the scan in progress, or null when none runs; startAuthentication
     * replaces it and stopAuthentication cancels and clears it.
     */
    private static android.os.CancellationSignal cancellationSignal;

    public FingerprintHandler(Context context) {
        this.context = context;
    }

    public void startAuthentication(FingerprintManager.CryptoObject cryptoObject) {
        // Each call cancels the previous scan, of any handler, and stores a fresh signal. A null
        // Handler makes callbacks arrive on the main thread.
        stopAuthentication();
        cancellationSignal = new android.os.CancellationSignal();
        ((FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE)).authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    /**
     * Stops the scan that is running, if any.
     */
    public static void stopAuthentication() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Callbacks only write to the error log under the class name tag; a null message is logged
        // as empty.
        Log.e("FingerprintHandler", String.format("onAuthenticationError: %s", errString == null ? "" : errString.toString()));
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        Log.e("FingerprintHandler", String.format("onAuthenticationHelp: %s", helpString == null ? "" : helpString.toString()));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
    }

    @Override
    public void onAuthenticationFailed() {
        Log.e("FingerprintHandler", String.format("onAuthenticationFailed"));
    }
}
