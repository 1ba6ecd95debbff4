package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase Cloud Messaging's service, which can't be had here: no build of it fits
 * this support-library app and its cloud is a host this machine lacks. A message is delivered the
 * way the cloud's client hands it over: by starting the service (action
 * com.google.firebase.MESSAGING_EVENT) with the message's data as the intent's extras. Each intent
 * is handled in turn on a worker thread, as the real service does.
 */
public abstract class FirebaseMessagingService extends Service {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage message) {
    }

    /**
     * Passes the intent's extras on as a data message.
     */
    public void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            RemoteMessage.Builder builder = new RemoteMessage.Builder("FirebaseMessagingService");
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    builder.addData(key, value.toString());
                }
            }
            onMessageReceived(builder.build());
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        worker.execute(() -> {
            if (intent != null) {
                handleIntent(intent);
            }
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
