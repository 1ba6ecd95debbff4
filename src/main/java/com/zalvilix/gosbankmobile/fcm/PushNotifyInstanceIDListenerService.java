/*
 * Reacts to a Firebase instance-ID token refresh. It sends the new token and device id to the
 * server and clears the stored push-sent flag. For an authorized user, it then reruns device
 * registration through RegistrationIntentService and posts the new token on the default EventBus.
 */
package com.zalvilix.gosbankmobile.fcm;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.gcm.RegistrationIntentService;
import com.noveogroup.android.log.Log;

import org.greenrobot.eventbus.EventBus;

import unnamed.AppException;
import unnamed.PushTokenRefreshedEvent;

public class PushNotifyInstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh(){
        String token = FirebaseInstanceId.getInstance().getToken();
        MyApplication app = MyApplication.getInstance();
        String deviceId = app.getDeviceId2();

        try {
            // An AppException here is only logged, so the flag reset and re-registration below
            // still run.
            app.createDefaultRequest().changeDeviceAddressDefault(token, deviceId);
        } catch (AppException e) {
            Log.e("Error: %s", e.getMessage());
        }

        // RegistrationIntentService.register sets this flag back to true only after a successful
        // registration.
        app.getPreferences().setPushIdSent(false);

        if (app.isAuthorized()){
            startService(new Intent(this, RegistrationIntentService.class)
                    .setAction(RegistrationIntentService.registrationIntent));
            EventBus.getDefault().post(new PushTokenRefreshedEvent(token));
        }
    }

}
