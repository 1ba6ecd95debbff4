/*
 * Ensures a 256-bit AES key under a fixed alias exists in the Android keystore on API 23 and
 * later, and can delete it. createKey opens the keystore, prepares an AES/ECB/NoPadding cipher,
 * then looks up the alias and generates the key only if it is absent. Each step reports its own
 * exception and returns false, and the && chain stops at the first failure. The keyStore field
 * must be loaded before hasKey or deleteKey read it, which is why both entry points load it first.
 */
package com.altatro.paycontrol.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

import unnamed.ErrorReporter;

@TargetApi(Build.VERSION_CODES.M)
class AndroidKeyStoreKeyStrategy extends HardwareKeyStrategy {

    private final static String TAG = "o";

    private KeyGenerator keyGenerator;
    private KeyStore keyStore;
    private Cipher cipher;

    protected AndroidKeyStoreKeyStrategy() {}

    /**
     * load(null) must run before any alias lookup; this provider keeps its entries itself and
     * needs no stream or password.
     */
    private boolean loadKeyStore() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            return true;
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
            ErrorReporter.report(e);
            return false;
        }
    }

    /**
     * Binding the generator to the keystore provider makes the key land in the keystore under the
     * spec's alias, instead of being handed back as raw key bytes.
     */
    private boolean createKeyGenerator() {
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            return true;
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            ErrorReporter.report(e);
            return false;
        }
    }

    @SuppressLint("GetInstance")
    private boolean createCipher() {
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_ECB + "/" + KeyProperties.ENCRYPTION_PADDING_NONE);
            return true;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            ErrorReporter.report(e);
            return false;
        }
    }

    /**
     * True if the alias is already present or was just generated. A failed lookup is reported and
     * gives false without trying generation.
     */
    private boolean hasKey() {
        boolean result = false;

        try {
            if (keyStore.containsAlias("PayControlHWKey")) {
                result = true;
            } else if (generateKey()) {
                result = true;
            }
        } catch (KeyStoreException e) {
            ErrorReporter.report(e);
        }
        return result;
    }


    /**
     * A fresh generator is built on each call. The spec allows encrypt and decrypt with ECB and no
     * padding, so callers must pass whole 16-byte blocks. Turning off the randomized-encryption
     * requirement is what lets this key encrypt in ECB mode, which takes no IV.
     */
    private boolean generateKey() {

        if (!createKeyGenerator())
            return false;

        try
        {
            KeyGenParameterSpec.Builder builder =
                    new KeyGenParameterSpec.Builder("PayControlHWKey",
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                            .setRandomizedEncryptionRequired(false)
                            .setKeySize(256)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE);

            KeyGenParameterSpec keySpec = builder.build();

            keyGenerator.init(keySpec);
            keyGenerator.generateKey();
            return true;
        }
        catch (Exception e) {
            ErrorReporter.report(e);
            return false;
        }
    }

    @Override
    protected boolean createKey() {
        // Order matters: hasKey queries the keystore loaded by the first step, and short-circuit
        // evaluation skips the later steps once one fails.
        return this.loadKeyStore() && createCipher() && hasKey();
    }

    @Override
    protected boolean deleteKey() {
        // Loads the keystore itself, so deletion works even if createKey never ran on this
        // instance. Returns false if loading or deleting fails.
        if (this.loadKeyStore()) {
            try {
                keyStore.deleteEntry("PayControlHWKey");
                return true;
            } catch (KeyStoreException e) {
                ErrorReporter.report(e);
            }
        }
        return false;
    }

}
