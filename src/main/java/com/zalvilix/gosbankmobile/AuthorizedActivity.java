/*
 * Base of the activities that need a logged-in session. onCreate restores the application state
 * from the saved bundle, starts the session, builds the inactivity timer from the same bundle and
 * marks activity at once. onSaveInstanceState writes both states back into that bundle. The timer
 * is started in onResume and stopped in onPause, and every touch marks activity again through
 * onUserInteraction. A LogoutEvent posted on the EventBus arrives on the main thread and goes to
 * the same onTimeout the timer calls.
 */
package com.zalvilix.gosbankmobile;

import android.os.Bundle;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.LogoutEvent;

/**
 * An activity of the logged-in session: it keeps the session across recreation, logs out after
 * five minutes without a touch, returns to the login on LogoutEvent, and shows the progress
 * overlay (view id progress_overlay of its layout) while its requests run.
 */
public abstract class AuthorizedActivity extends BaseActivity implements Checkable, InactivityTimer.SessionCallbacks {
    private static final int INACTIVITY_TIMEOUT_MINUTES = 5;

    private InactivityTimer inactivityTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication app = MyApplication.getInstance();
        // savedInstanceState is null on a first start, so a restore only happens on recreation,
        // and always before initSession.
        if (savedInstanceState != null) {
            app.restoreState(savedInstanceState);
        }
        app.initSession();
        inactivityTimer = new InactivityTimer(INACTIVITY_TIMEOUT_MINUTES, this);
        // The timer receives the bundle even when it is null on a first start.
        inactivityTimer.restoreState(savedInstanceState);
        inactivityTimer.markActivity();
        // Registered here and unregistered in onDestroy, so a LogoutEvent still reaches a paused
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        inactivityTimer.start();
    }

    @Override
    protected void onPause() {
        // The timer is stopped before super.onPause and started again in onResume, so it is not
        // running while the activity is in the background.
        inactivityTimer.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MyApplication.getInstance().saveState(outState);
        inactivityTimer.saveState(outState);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        inactivityTimer.markActivity();
    }

    @Override
    public boolean isLoggedIn() {
        return MyApplication.getInstance().isAuthorized();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // A logout raised anywhere in the app is handled exactly like an inactivity timeout.
        onTimeout();
    }

    @Override
    public void setChecked(boolean checked) {
        // If the layout has no progress_overlay, nothing happens. GONE keeps the hidden overlay
        // from taking any space.
        View overlay = findViewById(com.zalvilix.fl.R.id.progress_overlay);
        if (overlay != null) {
            overlay.setVisibility(checked ? View.VISIBLE : View.GONE);
        }
    }
}
