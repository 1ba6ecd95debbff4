/*
 * Logs the user out after a period without activity. start() checks at once and then repeats the
 * check every 10 seconds on a Handler until stop() removes the pending post. markActivity()
 * records the time each check compares against. A check does nothing while the callbacks report no
 * login; on timeout it calls MyApplication logout() before onTimeout(). saveState and restoreState
 * carry the last activity time across a Bundle.
 */
package com.zalvilix.gosbankmobile;

import android.os.Bundle;
import android.os.Handler;

public class InactivityTimer {

    final private int timeoutMinutes;
    final private Handler handler = new Handler();
    final private Runnable tick = new Runnable() {
        @Override
        public void run() {
            checkTimeout();
            // Reposting from inside run keeps the check repeating.
            handler.postDelayed(tick, 10000);
        }
    };
    final private SessionCallbacks callbacks;
    private long lastActivity;

    public InactivityTimer(int timeoutMinutes, SessionCallbacks callbacks) {
        this.timeoutMinutes = timeoutMinutes;
        this.callbacks = callbacks;
    }

    public void start() {
        checkTimeout();
        handler.postDelayed(tick, 10000);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    public void markActivity() {
        this.lastActivity = System.currentTimeMillis();
    }

    public void saveState(Bundle outState) {
        outState.putLong("EXTRA_LAST_ACTIVITY", lastActivity);
    }

    public void restoreState(Bundle state) {
        if (state != null) {
            this.lastActivity = state.getLong("EXTRA_LAST_ACTIVITY", 0);
        }
    }

    public void onIdle() {
        // Nothing here
    }

    private void checkTimeout() {
        if (!callbacks.isLoggedIn()) {
            return;
        }
        // With timeoutMinutes 5 the limit is 300000 ms, so activity 301 seconds ago triggers
        // logout; a lastActivity still at 0 times out on the first check while logged in.
        if (System.currentTimeMillis() - lastActivity > timeoutMinutes * 60 * 1000) {
            MyApplication.getInstance().logout();
            callbacks.onTimeout();
        }
    }

    public interface SessionCallbacks {

        void onTimeout();

        boolean isLoggedIn();
    }
}
