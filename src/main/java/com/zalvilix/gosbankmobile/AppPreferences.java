/*
 * Wraps one private SharedPreferences file named "preferences" with typed getters and setters for
 * app settings, server choice, push state and PIN options. Each write opens its own editor and
 * calls apply(), so it is applied asynchronously and on its own. The login and system user values
 * pass through the supplied Encryptor on the way in and out, and a stored value that fails to
 * decrypt is deleted and reported as null, so callers must treat null as nothing stored.
 * Subclasses read prefs directly for keys of their own.
 */
package com.zalvilix.gosbankmobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.noveogroup.android.log.Log;

import java.util.HashSet;
import java.util.Set;

import unnamed.Encryptor;

public class AppPreferences {
    
    /**
     * Protected so subclasses such as DocumentsSettings can read their own keys from the same
     * file.
     */
    protected final SharedPreferences prefs;

    /**
     * In this class it is used by the login and system user accessors, to encrypt on write and
     * decrypt on read.
     */
    protected final Encryptor cipher;

    public AppPreferences(Context androidContext, Encryptor cipher) {
        this.prefs = androidContext.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        this.cipher = cipher;
    }

    public void putInt(String key, int value) {
        this.prefs.edit().putInt(key, value).apply();
    }

    /**
     * Returns 0 when the key was never written, so a stored 0 and a missing key look the same.
     */
    public int getInt(String key) {
        return this.prefs.getInt(key, 0);
    }

    public void putString(String key, String value) {
        this.prefs.edit().putString(key, value).apply();
    }

    /**
     * Returns null for a missing key.
     */
    public String getString(String key) {
        return this.prefs.getString(key, null);
    }

    public void setServers(Set<String> set) {
        this.prefs.edit().putStringSet("EXTRA_SERVER_SET", set).apply();
    }

    public Set<String> getServers() {
        // A missing set yields a new empty HashSet rather than null.
        return this.prefs.getStringSet("EXTRA_SERVER_SET", new HashSet<String>());
    }
    
    public void setServer(String server) {
        this.prefs.edit().putString("EXTRA_SERVER", server).apply();
    }
    
    public String getServer() {
        return this.prefs.getString("EXTRA_SERVER", null);
    }
    
    public void setLogin(String login) {
        // If encrypt throws, nothing is stored, not even the flag on the next line, and the error
        // is only logged.
        try {
            this.prefs.edit().putString("EXTRA_LOGIN", this.cipher.encrypt(login)).apply();
            this.prefs.edit().putBoolean("EXTRA_LOGIN_ENCODED", true).apply();
        } catch (Exception e) {
            Log.e("Error: %s", e.getMessage());
        }
    }
    
    /**
     * A null or empty stored value returns null before any decryption. A value stored without the
     * EXTRA_LOGIN_ENCODED flag is returned as is; otherwise it is decrypted, and a failure removes
     * the stored login so the next call returns null at once.
     */
    public String getLogin() {
        String login = this.prefs.getString("EXTRA_LOGIN", null);
        if(TextUtils.isEmpty(login)) {
            return null;
        }
        try {
            return isLoginEncoded() ? this.cipher.decrypt(login) : login;
        } catch (Exception e) {
            this.prefs.edit().remove("EXTRA_LOGIN").apply();
            return null;
        }
    }

    public void setSysUser(String sysUser) {
        // A null argument removes the key instead of encrypting it; if encryption throws, the old
        // value stays in place and the error is only logged.
        try {
            (sysUser == null ? this.prefs.edit()
                            .remove("EXTRA_SYSUSER"): this.prefs.edit()
                            .putString("EXTRA_SYSUSER", this.cipher.encrypt(sysUser)))
                            .apply();
        } catch (Exception e) {
            Log.e("Error: %s", e.getMessage());
        }
    }

    /**
     * Unlike the login, the system user has no plain-text fallback: any non-empty stored value is
     * decrypted, and a value that fails to decrypt is removed and null returned.
     */
    public String getSysUser() {
    		String sysUser = this.prefs.getString("EXTRA_SYSUSER", null);
    		if(TextUtils.isEmpty(sysUser)) {
    			return null;
    		}
    		try {
    			return this.cipher.decrypt(sysUser);
    		} catch(Exception e) {
			this.prefs.edit().remove("EXTRA_SYSUSER").apply();
    			return null;
    		}
    }

    /**
     * False until setLogin first succeeds; nothing in this class clears it.
     */
    public boolean isLoginEncoded() {
        return this.prefs.getBoolean("EXTRA_LOGIN_ENCODED", false);
    }

    public boolean isPushIdSent() {
        return prefs.getBoolean("EXTRA_PUSH_ID_SENT", false);
    }

    public void setPushIdSent(boolean pushIdSent) {
        prefs.edit().putBoolean("EXTRA_PUSH_ID_SENT", pushIdSent).apply();
    }

    public void setPushDevice(String device) {
        prefs.edit().putString("EXTRA_PUSH_DEVICE", device).apply();
    }

    public boolean isPushAllowed() {
        // Defaults to true, the only boolean read here with that default, so push counts as
        // allowed until it is turned off.
        return this.prefs.getBoolean("EXTRA_PUSH_ALLOWED", true);
    }

    public void setPushAllowed(boolean pushAllowed) {
        prefs.edit().putBoolean("EXTRA_PUSH_ALLOWED", pushAllowed).apply();
    }
    
    public void setBlockedProducts(boolean hasBlocked) {
    		this.prefs.edit().putBoolean("EXTRA_BLOCKED_PRODUCTS", hasBlocked).apply();
    }

    public boolean isBlockedProducts() {
    		return this.prefs.getBoolean("EXTRA_BLOCKED_PRODUCTS", false);
    }

    public void setPushDialogShown(boolean pushDialogShown) {
        prefs.edit().putBoolean("EXTRA_PUSH_DIALOG_SHOWN", pushDialogShown).apply();
    }

    public void setUseLocalTime(boolean useLocalTime) {
        this.prefs.edit().putBoolean("EXTRA_USE_LOCAL_TIME", useLocalTime).apply();
    }

    public boolean isUseLocalTime() {
        return this.prefs.getBoolean("EXTRA_USE_LOCAL_TIME", false);
    }

    public void setByPin(boolean byPin) {
    	this.prefs.edit().putBoolean("EXTRA_BY_PIN", byPin).apply();
    }

    public boolean isByPin() {
    	return this.prefs.getBoolean("EXTRA_BY_PIN", false);
    }

    public void setPinLength(int pinLength) {
    	  this.prefs.edit().putInt("EXTRA_PIN_LENGTH", pinLength).apply();
    }

    public int getPinLength() {
        // 0 means no length has been stored.
        return this.prefs.getInt("EXTRA_PIN_LENGTH", 0);
    }


}
