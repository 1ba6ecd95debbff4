package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase's instance-id service, which can't be had here (no build fits this
 * support-library app, and the cloud that issues tokens is a host this machine lacks). Starting
 * the service (action com.google.firebase.INSTANCE_ID_EVENT) tells it the token changed; it calls
 * onTokenRefresh on a worker thread, as the real one does.
 */
public abstract class FirebaseInstanceIdService extends Service {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        worker.execute(() -> {
            onTokenRefresh();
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
