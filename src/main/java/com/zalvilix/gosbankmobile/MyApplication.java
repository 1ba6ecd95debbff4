/*
 * Application singleton holding the signed-in session: password or PIN, device id, session id, the
 * encrypted preference store and the flags that say which bank services the server allows.
 * onCreate sets the static instance, builds the preference store, picks the server and creates two
 * HTTP clients whose HTTPS mode follows the saved server URL. Screens then call
 * createDefaultRequest, createRequest or createRegistrationRequest to get a BankApiClient with the
 * current credentials. initSession derives the device id, applySettings copies in server settings,
 * and logout and switchUser clear the session. getInstance returns null until onCreate has run.
 */
package com.zalvilix.gosbankmobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.asynctask.SystemInfoTask;
import com.zalvilix.gosbankmobile.model.ChatProperties;
import com.zalvilix.gosbankmobile.model.SystemServices;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import unnamed.BankApiClient;
import unnamed.DigestHttpClient;
import unnamed.HttpApiExecutor;
import unnamed.InstallationStore;
import unnamed.KeyedEncryptor;
import unnamed.Encryptor;
import unnamed.LogoutEvent;
import unnamed.PasswordHasherFactory;
import unnamed.AppInitializer;
import unnamed.FontOverrider;

import android.support.multidex.MultiDex;

import com.google.android.gms.security.ProviderInstaller;

public class MyApplication extends com.altatro.paycontrol.sdk.f {

    protected final static Logger logger = LoggerManager.getLogger();
    public static final String userAgent = String.format("Android %s", "2.0");
    /**
     * Assigned in onCreate and read through getInstance.
     */
    private static MyApplication instance;

    private Encryptor encryptor;
    private DocumentsSettings preferences;

    private boolean authorized;
    private String password;
    private String pin;
    private String deviceId;
    private String sessionId;
    private String channel;
    private String token;
    private String url;
    /**
     * setTrustedHosts replaces this set rather than changing it; logout leaves an empty set.
     */
    private Set<String> trustedHosts;
    private DigestHttpClient requestFactory;
    private HttpApiExecutor secureRequestFactory;

    /**
     * applySettings fills these flags; they keep their defaults until the server reports values.
     */
    private StateFlags servicePermissions;

    private final String settingsName = "settings";

    /**
     * Runs before onCreate, so preferences and both HTTP clients are still null at this point.
     */
    public MyApplication() {
        this.trustedHosts = new HashSet<>();
        this.servicePermissions = new StateFlags();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Channel, token and url must all be non-empty; a partial set counts as not configured.
     */
    private boolean isChatConfigured(ChatProperties properties) {
        return !TextUtils.isEmpty(properties.getChannel())
                && !TextUtils.isEmpty(properties.getToken())
                && !TextUtils.isEmpty(properties.getUrl());
    }

    private Encryptor getEncryptor() {
        // Created once and reused, so onCreate and initDeviceId share the same instance.
        if (encryptor == null) {
            encryptor = new KeyedEncryptor("<encryption-key>");
        }

        return encryptor;
    }

    /**
     * On first run, saves an encrypted installation record: version 1 holds the telephony id when
     * login is by PIN, version 2 a random UUID otherwise. On every call, it reads the record back:
     * version 1 uses the decrypted id as the device id, and version 2 passes the decrypted UUID
     * and the telephony id to a sha256 hasher. Any failure is logged and leaves deviceId
     * unchanged.
     */
    private void initDeviceId() {
        // Stays empty when the device has no telephony feature or reading the id throws
        // SecurityException.
        String androidId = "";

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            try {
                final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                androidId = tm.getDeviceId();
            } catch (SecurityException e) {
                logger.e("Error: %s", e.getMessage());
            }
        }

        InstallationStore installationStore = new InstallationStore(this);

        try {
            Encryptor encryptor = getEncryptor();

            // The record is written only once, so a later change to isByPin does not change its
            // version.
            if (!installationStore.exists()) {
                InstallationStore.Installation newInstallation = null;

                if (preferences.isByPin()) {
                    newInstallation = new InstallationStore.Installation(1, encryptor.encrypt(androidId));
                } else {
                    newInstallation = new InstallationStore.Installation(2, encryptor.encrypt(UUID.randomUUID().toString()));
                }

                installationStore.save(newInstallation);
            }

            InstallationStore.Installation installation = installationStore.load();

            // A record with any other version leaves deviceId as it was.
            if (installation.getVersion() == 1) {
                deviceId = encryptor.decrypt(installation.getId());
            } else if (installation.getVersion() == 2) {
                deviceId = PasswordHasherFactory.create("sha256").hash(encryptor.decrypt(installation.getId()), androidId);
            }
        } catch (NullPointerException e) {
            logger.e("Error: %s", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            logger.e("Error: %s", e.getMessage());
        } catch (Exception e) {
            logger.e("Error: %s", e.getMessage());
        }
    }

    /**
     * Uses the user and password passed in, not the ones stored on this object.
     */
    public BankApiClient createRequest(String user, String password) {
        return new BankApiClient(preferences.getServer(), requestFactory.withPasswordCredentials(user, password), this.secureRequestFactory);
    }

    /**
     * Password and PIN are left out of the bundle; restoreState relies on them still being in
     * memory.
     */
    public void saveState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("AUTHORIZED", authorized);
        savedInstanceState.putString("DEVICE_ID", deviceId);
        savedInstanceState.putString("SESSION_ID", sessionId);
    }

    /**
     * Each group is applied only when the result has it, so missing groups keep their earlier
     * values; a null result changes nothing.
     */
    public void applySettings(SystemInfoTask.SystemInfoHolder result) {
        if (result == null) {
            return;
        }

        if (result.hasSystemProperties()) {
            servicePermissions.setAllowSelfblocking(result.getSystemProperties().isAllowSelfblocking());
        }

        if (result.hasChatProperties()) {
            setChatProperties(result.getChatProperties());
        }

        if (result.hasSystemServices()) {
            SystemServices services = result.getSystemServices();
            servicePermissions.setAllowCardLocking(services.isAllowCardLocking());
            servicePermissions.setAllowCardUnlocking(services.isAllowCardUnlocking());
            servicePermissions.setAllowReOpenCard(services.isAllowReOpenCard());
            servicePermissions.setAllowOpenCard(services.isAllowOpenCard());
            servicePermissions.setAllowOpenCredit(services.isAllowOpenCredit());
            servicePermissions.setAllowCloseCredit(services.isAllowCloseCredit());
            servicePermissions.setAllowOpenAccount(services.isAllowOpenAccount());
            servicePermissions.setAllowPayCredit(services.isAllowPayCredit());
            servicePermissions.setAllowGisZhkhPayment(services.isAllowGisZhkhPayment());
            servicePermissions.setAllowPayTransferCurr(services.isAllowPayTransferCurr());
            // The group id is overwritten only when the server sends one.
            if (services.getGisZhkhPaymentGroupId() != null) {
                servicePermissions.setGisZhkhPaymentGroupId(services.getGisZhkhPaymentGroupId().intValue());
            }
            servicePermissions.setAllowOpenDeposit(services.isAllowOpenDeposit());
            servicePermissions.setAllowCloseDeposit(services.isAllowCloseDeposit());
            servicePermissions.setAllowGisGmpPayment(services.isAllowGisGmpPayment());
            servicePermissions.setAllowPayP2P(services.isAllowPayP2P());
            servicePermissions.setAllowMyBill(services.isAllowMyBill());
            servicePermissions.setAllowSmsInformUglemet(services.isAllowSmsInformUglemet());
            servicePermissions.setAllowOpenAdditCard(services.isAllowOpenAdditCard());
            servicePermissions.setAllowOperation(services.isAllowOperation());
            servicePermissions.setAllowPayControlOn(services.isAllowPayControlOn());
            servicePermissions.setAllowPayControlOff(services.isAllowPayControlOff());
            servicePermissions.setAllowPayControlRenew(services.isAllowPayControlRenew());
        }
    }

    public void setChatProperties(ChatProperties properties) {
        // Incomplete chat properties are ignored and the previous url, channel and token stay.
        if (isChatConfigured(properties)) {
            url = properties.getUrl();
            channel = properties.getChannel();
            token = properties.getToken();

            resetChat();
        }
    }

    private void resetChat() {
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    /**
     * Null gives an empty set; repeated hosts in the array collapse into one.
     */
    public void setTrustedHosts(String[] trustedHosts) {
        if (trustedHosts == null) {
            this.trustedHosts = new HashSet<>();
        } else {
            this.trustedHosts = new HashSet<>(Arrays.asList(trustedHosts));
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files are
        // loadable during startup.
        MultiDex.install(this);
    }

    public void initSession() {
        initDeviceId();
    }

    public void restoreState(Bundle savedInstanceState) {
        authorized = savedInstanceState.getBoolean("AUTHORIZED", false);
        deviceId = savedInstanceState.getString("DEVICE_ID");
        sessionId = savedInstanceState.getString("SESSION_ID");
        // Password and PIN are not kept in the bundle: a saved session keeps those in memory, and
        // a new process, which has none, starts unauthorized.
        if (!authorized) {
            password = null;
            pin = null;
        }
        // A restored false always stays false, because both credentials were just cleared.
        authorized = password != null || pin != null;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * Sends the PIN passed in rather than the stored one, together with the saved sys user, the
     * saved login, the current deviceId and the device name.
     */
    public BankApiClient createRegistrationRequest(String pin) {
        return new BankApiClient(
                preferences.getServer(),
                requestFactory.withPinCredentials(preferences.getSysUser(),
                preferences.getLogin(), pin, deviceId, getDeviceName()),
                secureRequestFactory);
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public String getPin() {
        return pin;
    }

    /**
     * Adds the server to the saved list if it is new, logs out, turns off PIN mode, clears the
     * login, sys user and push flags, then selects the server. logout runs before
     * resetSessionFlag, so its isByPin check still sees the old mode; the sys user is cleared
     * right after either way.
     */
    public void switchUser(String server) {
        Set<String> servers = getPreferences().getServers();

        if (!servers.contains(server)) {
            servers.add(server);
            getPreferences().setServers(servers);
        }

        logout();
        resetSessionFlag();
        getPreferences().setLogin(null);
        getPreferences().setSysUser(null);
        getPreferences().setPushIdSent(false);
        getPreferences().setPushDialogShown(false);
        getPreferences().setPushAllowed(true);
        getPreferences().setServer(server);
    }

    public String getDeviceId2() {
        return deviceId;
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // The check is case-sensitive: manufacturer "Maker" with model "Maker One" gives "Maker
        // One", and model "One" gives "Maker One" as well.
        if (model.startsWith(manufacturer)) {
            return String.format("%s", model);
        } else {
            return String.format("%s %s", manufacturer, model);
        }
    }

    /**
     * Created on first use and kept until logout clears it, so all requests in one session share
     * the same id.
     */
    public void ensureSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = UUID.randomUUID().toString();
        }
    }

    public String getSessionId() {
        ensureSessionId();

        return sessionId;
    }

    public BankApiClient createDefaultRequest() {
        // PIN mode sends sys user, login, PIN, deviceId and device name; password mode sends the
        // saved login and the in-memory password. Both credentials are null after logout.
        if (preferences.isByPin()) {
            return new BankApiClient(preferences.getServer(), requestFactory.withPinCredentials(preferences.getSysUser(), preferences.getLogin(), pin, deviceId, getDeviceName()), secureRequestFactory);
        } else {
            return new BankApiClient(preferences.getServer(), requestFactory.withPasswordCredentials(preferences.getLogin(), password), secureRequestFactory);
        }
    }

    public DocumentsSettings getPreferences() {
        return preferences;
    }

    public StateFlags getServicePermissions() {
        return servicePermissions;
    }

    public void resetSessionFlag() {
        getPreferences().setByPin(false);
    }

    private void clearSessionId() {
        sessionId = null;
    }

    /**
     * Clears in-memory credentials, trusted hosts, session id and the saved login, then posts
     * LogoutEvent on the default EventBus. The PIN-mode flag is not reset here; switchUser does
     * that.
     */
    public void logout() {
        setAuthorized(false);
        setPassword(null);
        setPin(null);
        setTrustedHosts(null);

        clearSessionId();

        getPreferences().setLogin(null);

        // не сбрасываем системного пользователя с ПИНом
        if (!MyApplication.getInstance().getPreferences().isByPin()) {
            getPreferences().setSysUser(null);
        }

        EventBus.getDefault().post(new LogoutEvent());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the rest of startup, so getInstance works for everything called after this
        // point.
        instance = this;

        AppInitializer.init(this);

        FontOverrider.overrideFont(this, "MONOSPACE", "fonts/Roboto-Regular.ttf");

        preferences = new DocumentsSettings(this, getEncryptor());

        // If changing the server is not allowed, every start forces the default URL and empties
        // the saved list. Otherwise the default is filled in only when no server is saved, and it
        // becomes the only list entry.
        if (!getResources().getBoolean(R.bool.allow_server_change)) {
            preferences.setServer(getString(R.string.default_url));
            preferences.setServers(new HashSet<String>(Collections.<String>emptyList()));
        } else if (TextUtils.isEmpty(preferences.getServer())) {
            preferences.setServer(getString(R.string.default_url));
            preferences.setServers(new HashSet<String>(Collections.singletonList(getString(R.string.default_url))));
        }

        try {
            // A failure to update the security provider is logged and startup continues.
            ProviderInstaller.installIfNeeded(this);
        } catch (Exception e) {
            logger.e("Error: %s", e.getMessage());
        }

        this.logger.i("Init webClient");

        // HTTPS mode depends on whether the saved server URL contains "https". Both clients are
        // built only here, so a server chosen later through switchUser keeps the mode picked at
        // startup.
        this.requestFactory = new DigestHttpClient(this, "<ssl-key>", preferences.getServer().contains("https"));
        this.secureRequestFactory = new HttpApiExecutor(this, "<ssl-key>", preferences.getServer().contains("https"));

        //сносим старые настройки авторизации
        SharedPreferences configuration = getSharedPreferences(settingsName, 0);
        if (configuration != null) {
            configuration.edit().remove("userlogin").apply();
            configuration.edit().remove("userpassword").apply();
            configuration.edit().remove("baseurl").apply();
        }
    }
}
