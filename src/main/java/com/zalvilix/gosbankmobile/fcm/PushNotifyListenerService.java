/*
 * Turns incoming push intents into local notifications and delivery reports. handleIntent rebuilds
 * a RemoteMessage from the intent extras and hands it to onMessageReceived. That method takes
 * title and text from the notification payload or else the data map, fills defaults and calls
 * showNotification. showNotification stores the message in Realm, posts a notification whose tap
 * opens NotificationActivity with title, text, date and both ids as extras, and then reports
 * delivery to the server. getCloudIdKey and getEventIdKey name the id keys shared by the data map,
 * the extras and NotificationReadService.
 */
package com.zalvilix.gosbankmobile.fcm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.gcm.NotificationActivity;
import com.zalvilix.gosbankmobile.model.pushnotify.PushMessageModel;
import com.noveogroup.android.log.Log;

import io.realm.Realm;

import java.util.Date;
import java.util.Map;

import unnamed.RealmProvider;

public class PushNotifyListenerService extends FirebaseMessagingService {

    private void showNotification(String title, String message, String cloud_id, String integration_id){

        // requestId and date come from two separate clock reads; only date is saved and passed on,
        // so NotificationActivity finds the stored record by date, not by requestId.
        long requestId = new Date().getTime();
        Date date = new Date();
        saveMessage(title, message, date);

        Bundle bundle = new Bundle();

        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString(getCloudIdKey(), cloud_id);
        bundle.putString(getEventIdKey(), integration_id);
        bundle.putSerializable("date", date);

        Log.i("ON_MESSAGE_RECEIVED: %s; %s ", title, message);
        Log.i("ON_MESSAGE_RECEIVED ID/INTEGRATION: %s; %s", cloud_id, integration_id);

        // The channel id must match the one created below; on Android 8+ the channel's sound and
        // vibration apply instead of these builder settings.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "zalvilix_notification_channel")
                .setVibrate(new long[]{0,100,100,100,100,100})
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setContentTitle(title);
        builder.setContentText(bundle.getString("message"));
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }


        Intent resultIntent = new Intent(this, NotificationActivity.class);
        // A unique action per notification keeps PendingIntents distinct. Intents differing only
        // in extras would otherwise share one PendingIntent, since the request code is 0 and no
        // update flag is set, and every tap would open the first message's extras. API 31+
        // requires the mutability flag.
        resultIntent.setAction(this.getPackageName() + ":" + requestId);
        resultIntent.putExtras(bundle);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        builder.setContentIntent(resultPendingIntent);

        Notification notification = builder.build();
        // The cast keeps only the low 32 bits of the millisecond time, so the id may be negative.
        // A later notification replaces an earlier one only if both share an id, that is, if they
        // were posted in the same millisecond or exactly 2^32 ms apart.
        int notificationId = (int) requestId;

        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = "Уведомления банка";
            String description = "Операции с аккаунтом";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("zalvilix_notification_channel", name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            mChannel.enableVibration(true);

            // Configure the notification channel.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        if (notificationManager != null) {
            notificationManager.notify(notificationId, notification);
        }
        // Delivery is reported after the notification is posted, on the same thread, using the ids
        // carried in the bundle.
        sendMessageStatus(bundle);
    }

    public static String getEventIdKey(){
        return "event_id";
    }

    public static String getCloudIdKey(){
        return "cloud_id";
    }

    /**
     * Missing ids are sent as empty strings, whereas NotificationReadService skips its call when
     * either id is empty; any exception is logged and swallowed.
     */
    private void sendMessageStatus(Bundle bundle){
        String cloudId = bundle.getString(PushNotifyListenerService.getCloudIdKey());
        String eventId = bundle.getString(PushNotifyListenerService.getEventIdKey());
        cloudId = cloudId == null ? "" : cloudId;
        try {
            eventId = eventId  == null ? "" : eventId;
            MyApplication.getInstance().createDefaultRequest().markDelivered(cloudId, eventId);

        } catch (Exception e) {
            Log.e("Error: %s", e.getMessage());
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        RemoteMessage.Notification notification = message.getNotification();

        String title, msg;
        if (notification != null) {
            title = notification.getTitle();
            msg = notification.getBody();

        } else {
            title = data.get("title");
            msg = data.get("message");
        }

        title = TextUtils.isEmpty(title) ? "Уведомление" : title;
        msg = TextUtils.isEmpty(msg) ? "Вход в систему" : msg;
        showNotification(title, msg, data.get(getCloudIdKey()), data.get(getEventIdKey()));
    }

    @SuppressLint("CheckResult")
    protected void saveMessage(final String caption, final String description, final Date date){
        Realm realm = RealmProvider.getRealm();
        if (realm != null) {
            realm.executeTransaction(realm1 -> {
                String captionTmp = caption == null ? "" : caption;
                String descriptionTmp = description == null ? "" : description;

                PushMessageModel pushMessage = realm1.createObject(PushMessageModel.class);
                pushMessage.setDate(date);
                pushMessage.setCaption(captionTmp);
                pushMessage.setDescription(descriptionTmp);
            });
            realm.close();
        }
    }

    @Override
    public void handleIntent(Intent intent){
        try {
            if (intent.getExtras() != null) {
                // The builder's destination argument is a fixed label; only the data map is read
                // downstream.
                RemoteMessage.Builder builder = new RemoteMessage.Builder("ZalvilixFirebaseMessagingService");
                for (String key : intent.getExtras().keySet()){
                    Object value = intent.getExtras().get(key);
                    if (value != null) {
                        builder.addData(key, value.toString());
                    }
                }
                onMessageReceived(builder.build());
                return;
            }
            super.handleIntent(intent);
            return;
        } catch (Exception ex){
            Log.e("Error: %s", ex.getMessage());
            super.handleIntent(intent);
            return;
        }
    }
}
