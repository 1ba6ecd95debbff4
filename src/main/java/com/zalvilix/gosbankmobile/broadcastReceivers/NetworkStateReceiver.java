/*
 * Tracks connectivity from broadcasts and passes each change to registered listeners. onReceive
 * derives a three-state flag from the active network and then notifies every listener. A listener
 * added later is told the last known state at once, and nothing is sent while the state is still
 * unknown.
 */
package com.zalvilix.gosbankmobile.broadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Broadcast Receiver that listens for changes in Connectivity
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    public interface NetworkStateListener {
        void onConnected();

        void onDisconnected();
    }

    protected Set<NetworkStateListener> listeners = new HashSet<>();
    /**
     * null means no broadcast has settled the state yet; true and false hold the last known state.
     */
    protected Boolean isConnected = null;

    private void notifyListeners() {
        for (NetworkStateListener l : listeners)
            notifyListener(l);
    }

    private void notifyListener(NetworkStateListener listener) {
        if (isConnected == null || listener == null)
            return;

        if (isConnected)
            listener.onConnected();
        else
            listener.onDisconnected();
    }

    public void addListener(NetworkStateListener listener) {
        listeners.add(listener);
        // Replays the current state to the new listener; adding a duplicate leaves the set
        // unchanged but still replays the state.
        notifyListener(listener);
    }

    public void removeListener(NetworkStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getExtras() == null)
            return;

        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = manager.getActiveNetworkInfo();
        // A connected active network wins; otherwise only an explicit no-connectivity extra turns
        // the flag false, so any other broadcast keeps the previous value, and listeners are
        // notified with it anyway.
        if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED)
            isConnected = true;
        else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE))
            isConnected = false;

        notifyListeners();
    }
}
