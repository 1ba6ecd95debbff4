/*
 * On API 19 to 22, ensures an RSA key pair under a fixed alias exists in the Android keystore, and
 * can delete it. createKey loads the keystore, prepares an RSA/ECB/PKCS1Padding cipher from a
 * named provider, then looks up the alias and generates a 2048-bit pair only if it is missing.
 * Each step reports its failure and returns false, and the && chain stops at the first one. The
 * Context from the constructor is kept because KeyPairGeneratorSpec.Builder requires one.
 */
package com.altatro.paycontrol.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

import unnamed.ErrorReporter;

@TargetApi(Build.VERSION_CODES.KITKAT)
class RsaKeyStrategy extends HardwareKeyStrategy
{

    private final static String TAG = "q";

    private Context context;
    private KeyPairGenerator keyPairGenerator;
    private KeyStore keyStore;
    private Cipher cipher;

    protected RsaKeyStrategy(Context context) {
        this.context = context;
    }

    /**
     * load(null) must come before any alias lookup; the keystore provider keeps its entries
     * itself.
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
     * Binding to the keystore provider stores the new pair under the spec's alias instead of
     * handing back the raw keys.
     */
    private boolean createKeyPairGenerator() {
        try {
            keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            return true;
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            ErrorReporter.report(e);
            return false;
        }
    }

    /**
     * Asks for one specific provider. If the device lacks it, NoSuchProviderException is reported
     * and createKey fails before any key lookup.
     */
    @SuppressLint("GetInstance")
    private boolean createCipher() {
        String rsaConfig = "RSA/ECB/PKCS1Padding";
        try {
            cipher = Cipher.getInstance(rsaConfig, "AndroidOpenSSL");
            return true;

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | NoSuchProviderException e) {
            ErrorReporter.report(e);
            return false;
        }
    }

    /**
     * True if the alias was found or a new pair was generated. A lookup error gives false without
     * generating.
     */
    private boolean hasKey() {
        try
        {
            boolean exist = false;

            if (keyStore.containsAlias("PayControlHWKey")) {
                // key already exists locally in keystore
                exist = true;

            } else {
                // key should be created first
                if (generateKey()) {
                    exist = true;
                }
            }
            Logger2.log(TAG, "getKey::exist = " + exist);

            return exist;

        } catch (KeyStoreException e) {
            ErrorReporter.report(e);
            return false;
        }
    }

    // Generates the RSA key pair in the keystore
    private boolean generateKey() {
        if (!createKeyPairGenerator())
            return false;

        try
        {
            // The self-signed certificate the keystore attaches to the pair is valid from now
            // until 30 years later. The serial number 1 and the subject only fill certificate
            // fields.
            Calendar startTime = Calendar.getInstance();
            Calendar endTime = Calendar.getInstance();
            endTime.add(Calendar.YEAR, 30);

            KeyPairGeneratorSpec spec =
                    new KeyPairGeneratorSpec.Builder(context)
                            .setAlias("PayControlHWKey")
                            .setSubject(new X500Principal("CN=PayControl, O=Android Authority"))
                            .setSerialNumber(BigInteger.ONE)
                            .setStartDate(startTime.getTime())
                            .setEndDate(endTime.getTime())
                            .setKeySize(2048)
                            .build();

            // initialize must come before generateKeyPair. Any error, such as an unavailable
            // keystore, is reported and gives false.
            keyPairGenerator.initialize(spec);
            keyPairGenerator.generateKeyPair();
            Logger2.log(TAG, "new RSA key has been generated");
            return true;
        }
        catch (Exception e) {
            ErrorReporter.report(e);
            return false;
        }
    }

    @Override
    protected boolean createKey() {
        // Same order as the AES strategy: the keystore is loaded before hasKey queries it, and a
        // failed step skips the rest.
        return this.loadKeyStore() && createCipher() && hasKey();
    }

    @Override
    protected boolean deleteKey() {
        Logger2.log(TAG, "deleteInvalidKey");
        // Loads the keystore itself, so deletion works without an earlier createKey. Returns false
        // if loading or deleting fails.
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
