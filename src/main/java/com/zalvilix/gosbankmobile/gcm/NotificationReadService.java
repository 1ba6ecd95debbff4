/*
 * Reports a push message as read to the server on the IntentService worker thread, using the cloud
 * and event ids from the intent extras.
 */
package com.zalvilix.gosbankmobile.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.fcm.PushNotifyListenerService;
import com.noveogroup.android.log.Log;

public class NotificationReadService extends IntentService {

    public NotificationReadService() {
        super("NotificationCancelledService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String cloud_id = null, integration_id = null;

        Bundle bundle = intent.getExtras();
        if (bundle != null){
            cloud_id = bundle.getString(PushNotifyListenerService.getCloudIdKey());
            integration_id = bundle.getString(PushNotifyListenerService.getEventIdKey());
        }

        // Both ids are required, unlike the delivery report, which sends empty strings; for
        // example, a message without event_id is never marked read.
        if (TextUtils.isEmpty(cloud_id) || TextUtils.isEmpty(integration_id)){
            return;
        }

        try {
            MyApplication app = MyApplication.getInstance();
            app.createDefaultRequest().markRead(cloud_id, integration_id);

        } catch (Exception e) {
            Log.e("Error: %s", e.getMessage());
        }
    }
}
