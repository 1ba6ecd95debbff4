/*
 * Registers or unregisters this device for push on the server, on a background thread, as chosen
 * by the intent action. It reports the outcome as a local broadcast. The push-sent and
 * push-allowed preferences are set true only after a successful registration, and cleared on
 * unregistration or a failed registration. Callers start it with registrationIntent or
 * unregistrationIntent as the action and listen for results with getResultIntentFilter.
 */
package com.zalvilix.gosbankmobile.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.model.pushnotify.DeviceForPush;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import unnamed.AppException;

public class RegistrationIntentService extends IntentService {
    public static String registrationIntent = "INTENT_REGISTRATION";
    public static String unregistrationIntent = "INTENT_UNREGISTRATION";

    public static String registerSuccessAction = "ACTION_REGISTER_SUCCESS";
    public static String registerFailAction = "ACTION_REGISTER_FAIL";

    public static String unregisterSuccessAction = "ACTION_UNREGISTER_SUCCESS";
    public static String unregisterFailAction = "ACTION_UNREGISTER_FAIL";

    protected static final Logger logger = LoggerManager.getLogger();


    public RegistrationIntentService() {
        super("RegIntentService");
    }

    /**
     * When the server call throws, the preferences are left as they were, and only the failure
     * action is returned.
     */
    private Intent unregister(MyApplication app){
        try {
            app.createDefaultRequest().unsubscribeDefaultDevice(app.getDeviceId2());

            app.getPreferences().setPushIdSent(false);
            app.getPreferences().setPushAllowed(false);

            return new Intent(unregisterSuccessAction);

        } catch (Exception e) {
            Intent intent = new Intent(unregisterFailAction);
            logger.e("Error: %s", e.getMessage());
            return intent;
        }
    }

    /**
     * The address update and the registration check only log their errors, so the method always
     * reaches the final step. There, only registerDefaultDevice or the preference writes can
     * produce the failure result.
     */
    private Intent register(MyApplication app, String gcmToken){

        String deviceId = app.getDeviceId2();
        String deviceName = app.getDeviceName();

        try {
            app.createDefaultRequest().changeDeviceAddressDefault(gcmToken, deviceId);

        } catch (AppException e) {
            logger.e("Error: %s", e.getMessage());
        }

        DeviceForPush deviceForPush = null;
        try {
            deviceForPush = app.createDefaultRequest().checkDefaultDevice(gcmToken, deviceId);
        } catch (AppException e) {
            logger.e("Error: %s", e.getMessage());
        }

        try {
            // If the check failed, deviceForPush is still null and registration is attempted
            // anyway; a device reported as registered skips the call but still counts as success.
            if (deviceForPush == null || !deviceForPush.isRegistered()){
                app.createDefaultRequest().registerDefaultDevice(gcmToken, deviceId, deviceName);
            }

            app.getPreferences().setPushIdSent(true);
            app.getPreferences().setPushAllowed(true);
            app.getPreferences().setPushDevice(deviceName);

            return new Intent(registerSuccessAction);

        } catch (Exception e) {
            Intent intent = new Intent(registerFailAction);
            logger.e("Error: %s", e.getMessage());
            app.getPreferences().setPushIdSent(false);
            app.getPreferences().setPushAllowed(false);
            return intent;
        }
    }

    public static IntentFilter getResultIntentFilter(){
        IntentFilter ifr = new IntentFilter();
        ifr.addAction(registerSuccessAction);
        ifr.addAction(registerFailAction);
        ifr.addAction(unregisterSuccessAction);
        ifr.addAction(unregisterFailAction);
        return ifr;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MyApplication app = MyApplication.getInstance();
        // The token is read even for unregistration, which does not use it.
        String gcmToken = FirebaseInstanceId.getInstance().getToken();
        Intent resultIntent = null;

        // An intent with any other action, or none, produces no broadcast.
        if (registrationIntent.equals(intent.getAction())){
            resultIntent = register(app, gcmToken);

        } else if (unregistrationIntent.equals(intent.getAction())){
           resultIntent = unregister(app);
        }

        if (resultIntent != null) {
            // LocalBroadcastManager delivers only to receivers registered in this app's process.
            LocalBroadcastManager.getInstance(app).sendBroadcast(resultIntent);
        }
    }
}
