package unnamed;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;

import javax.crypto.Cipher;

/**
 * Fingerprint login on the platform FingerprintManager. The PIN is encrypted with the public half
 * of a keystore key pair; the private half, needed to decrypt it, is usable only after a
 * fingerprint scan.
 */
@TargetApi(Build.VERSION_CODES.M)
public final class FingerprintHelper {
    public enum FingerprintState {
        NOT_SUPPORTED, NO_FINGERPRINTS, NOT_BLOCKED, READY
    }

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String KEY_NAME = "fingerprint_pin";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private FingerprintHelper() {
    }

    /**
     * NOT_BLOCKED: the device has no secure screen lock.
     */
    public static FingerprintState getState(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return FingerprintState.NOT_SUPPORTED;
        }
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        if (manager == null || !manager.isHardwareDetected()) {
            return FingerprintState.NOT_SUPPORTED;
        }
        if (!manager.hasEnrolledFingerprints()) {
            return FingerprintState.NO_FINGERPRINTS;
        }
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguard == null || !keyguard.isKeyguardSecure()) {
            return FingerprintState.NOT_BLOCKED;
        }
        return FingerprintState.READY;
    }

    /**
     * Starts a scan; a success hands the callback a cipher that decrypts the stored PIN. Returns
     * false when the scan can't be started. A key invalidated by a newly enrolled finger is made
     * anew.
     */
    public static boolean authenticate(Context context, FingerprintHandler callback) {
        try {
            Cipher cipher;
            try {
                cipher = initCipher(false);
            } catch (KeyPermanentlyInvalidatedException e) {
                cipher = initCipher(true);
            }
            callback.startAuthentication(new FingerprintManager.CryptoObject(cipher));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A cipher for the stored PIN, or null when none is stored or the key can't be used.
     */
    public static Cipher getCipher() {
        if (!AuthManager.preferences().contains(AuthManager.EXTRA_PIN)) {
            return null;
        }
        try {
            return initCipher(false);
        } catch (Exception e) {
            return null;
        }
    }

    public static void storePin(String pin) throws GeneralSecurityException, IOException {
        KeyStore keyStore = keyStore();
        if (!keyStore.containsAlias(KEY_NAME)) {
            createKey();
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keyStore.getCertificate(KEY_NAME).getPublicKey());
        String data = Base64.encodeToString(cipher.doFinal(pin.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        AuthManager.preferences().edit().putString(AuthManager.EXTRA_PIN, data).apply();
    }

    /**
     * The stored PIN decrypted with the cipher of a successful scan, or null.
     */
    public static String decryptPin(Cipher cipher) {
        String data = AuthManager.preferences().getString(AuthManager.EXTRA_PIN, null);
        if (data == null || cipher == null) {
            return null;
        }
        try {
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static KeyStore keyStore() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        keyStore.load(null);
        return keyStore;
    }

    private static void createKey() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEY_STORE);
        generator.initialize(new KeyGenParameterSpec.Builder(KEY_NAME,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .setUserAuthenticationRequired(true)
                .build());
        generator.generateKeyPair();
    }

    private static Cipher initCipher(boolean renewKey) throws GeneralSecurityException, IOException {
        KeyStore keyStore = keyStore();
        if (renewKey || !keyStore.containsAlias(KEY_NAME)) {
            createKey();
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keyStore.getKey(KEY_NAME, null));
        return cipher;
    }
}
