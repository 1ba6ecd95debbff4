/*
 * Splash screen that waits for a network connection, then animates a row of dots and asks the
 * server for system info. The connectivity receiver registered in onCreate calls onConnected,
 * which starts showProgress. One Handler carries both the repeating dot tick and the delayed load,
 * and onDestroy removes both and cancels any running request. The response picks the next step:
 * service mode or a deprecated version slides the logo up and fades in the matching panel, while a
 * current version opens RootActivity and closes this screen. A failed request shows its message
 * and stops the dots.
 */
package com.zalvilix.gosbankmobile;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.broadcastReceivers.NetworkStateReceiver;
import com.zalvilix.gosbankmobile.components.ProgressItemControl;
import com.zalvilix.gosbankmobile.model.SystemInfoResponse;

import java.util.regex.Pattern;

import unnamed.ApiResult;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.DefaultRequestParams;
import unnamed.AuthContext;
import unnamed.ResultCallback;
import unnamed.ViewAnimations;

public class LoadingFragmentActivity extends FragmentActivity implements NetworkStateReceiver.NetworkStateListener {

    private View serviceModeContainerView;
    private View deprecatedContainerView;
    private ImageView logoView;
    private View updateView;
    private LinearLayout progressView;
    /**
     * Index of the next dot to toggle; it runs from 0 up to the child count, and the tick after
     * the last dot sets it back to 0.
     */
    private int progressIndex = 0;
    private View cancelView;

    private NetworkStateReceiver networkStateReceiver;

    private Handler handler = new Handler();
    private SystemInfoTask loadTask;
    /**
     * One Runnable instance is bound here, so removeCallbacks(loadRunnable) can cancel the load
     * that showProgress posted.
     */
    private Runnable loadRunnable = this::loadSystemInfo;

    /**
     * Tick that reposts itself every 250 ms and flips one dot per tick; with three dots the ticks
     * visit index 0, 1 and 2, then one reset tick that toggles nothing, so a cycle takes four
     * ticks, one second. It runs until it is removed from the handler.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressIndex < progressView.getChildCount()) {
                ProgressItemControl item = (ProgressItemControl) progressView.getChildAt(progressIndex);
                item.setFilled(!item.isFilled());
                progressIndex++;
            } else {
                progressIndex = 0;
            }

            handler.postDelayed(progressRunnable, 250);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_fragment_activity);

        logoView = (ImageView) findViewById(R.id.loading_activity_logo_view);
        serviceModeContainerView = findViewById(R.id.loading_activity_service_mode_container_view);
        deprecatedContainerView = findViewById(R.id.loading_activity_deprecated_container_view);

        updateView = findViewById(R.id.loading_activity_update_view);
        updateView.setOnClickListener(v -> {
            Intent intent;
            if("examplebank".equals("otherbank")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.otherbank.app"));
            } else {
                // Opens the store listing for the running app's own package name.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%s", getPackageName())));
            }
            startActivity(intent);
        });

        progressView = (LinearLayout) findViewById(R.id.loading_activity_progress_view);
        // The dots are added in code, and progressRunnable reads the count from the view, so
        // changing this number changes the cycle length.
        for (int i = 0; i < 3; i++) {
            progressView.addView(new ProgressItemControl(this));
        }

        // Stays hidden until showProgress runs, which happens only after the receiver reports a
        // connection or restartProgress is called.
        progressView.setVisibility(View.INVISIBLE);

        cancelView = findViewById(R.id.loading_activity_cancel_view);
        cancelView.setVisibility(View.GONE);

        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // The receiver drives onConnected and onDisconnected; onDestroy unregisters it, so these
        // two calls must stay paired.
        this.registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        networkStateReceiver.removeListener(this);
        unregisterReceiver(networkStateReceiver);

        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(loadRunnable);

        // Cancels a system-info request that loadSystemInfo may still be running.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Moves the logo up by the target panel's height over 500 ms; the offset comes from view, not
     * logoView. setFillAfter keeps the logo in its moved position. When the slide starts the
     * panel's Y is also raised by its height, and when the slide ends the panel fades in.
     */
    private void animateOutView(View view) {
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0 - view.getHeight());
        anim.setDuration(500);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setY(view.getY() - view.getHeight());
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewAnimations.fadeIn(LoadingFragmentActivity.this, view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Stops the dot tick before the dots fade out, so they do not keep toggling while hidden.
        handler.removeCallbacks(progressRunnable);

        logoView.startAnimation(anim);
        ViewAnimations.fadeOut(this, progressView);
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        handler.removeCallbacks(progressRunnable);
        // Removing the tick first keeps a single tick chain when showProgress runs again, for
        // example on each reconnect.
        handler.postDelayed(progressRunnable, 250);
        // Removing progressRunnable does not cancel this pending load.
        handler.removeCallbacks(loadRunnable);
        // The load starts two seconds after the latest call, so repeated calls push it back
        // instead of starting several requests.
        handler.postDelayed(loadRunnable, 2000);
    }

    private void loadSystemInfo() {
        // A new load replaces any earlier task, which is cancelled first.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        loadTask = new SystemInfoTask(MyApplication.getInstance().createDefaultRequest(), new DefaultRequestParams(), result -> {
            if (result.isSuccess()) {
                View container;

                SystemInfoResponse response = result.getData();

                if (!response.isServiceMode()) {
                    // Formats to "2.0.2", the value checked against the server's deprecated list.
                    String currentVersion = String.format("%s.%s", "2.0", 2);

                    Pattern pattern = Pattern.compile("(\\d+\\.){1,2}(\\d+){0,1}");
                    boolean isDeprecated = false;

                    // the current version is deprecated if the server lists a matching version
                    for (String version : response.getDeprecatedVersions()) {
                        // This is a prefix test on whole components, so a listed "2.0" or "2."
                        // marks "2.0.2" deprecated, but "0.2" does not.
                        if (pattern.matcher(version).matches() && (currentVersion.equals(version)
                                || currentVersion.startsWith(version.endsWith(".") ? version : version + "."))) {
                            isDeprecated = true;
                            break;
                        }
                    }

                    // For a current version the cancel view is shown and RootActivity opens at
                    // once; return skips animateOutView, so no panel appears.
                    if (!isDeprecated) {
                        onVersionChecked();
                        cancelView.setVisibility(View.VISIBLE);
                        openRootActivity();
                        return;
                    } else {
                        container = deprecatedContainerView;
                    }
                } else {
                    // Service mode is checked before the version, so it wins even when the version
                    // is deprecated.
                    container = serviceModeContainerView;
                }

                animateOutView(container);
            } else {
                // Nothing schedules a retry here; the next load happens only when restartProgress
                // or a later onConnected calls showProgress.
                Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
                handler.removeCallbacks(progressRunnable);
                ViewAnimations.fadeOut(this, progressView);
            }
        });
        loadTask.execute();
    }

    private void onVersionChecked() {

    }

    private void openRootActivity() {
        startActivity(new Intent(this, RootActivity.class));
        // finish takes the splash off the back stack, so Back does not return to it.
        finish();
    }

    /**
     * Public way to start the dots and the delayed load again; showProgress repeats the tick
     * removal itself.
     */
    public void restartProgress() {
        handler.removeCallbacks(progressRunnable);
        showProgress();
    }

    @Override
    public void onConnected() {
        showProgress();
    }

    @Override
    public void onDisconnected() {
        // Only shows a message; a tick or load that is already scheduled stays queued.
        Toast.makeText(this, "Отсутствует интернет соединение", Toast.LENGTH_SHORT).show();
    }

    /**
     * Inner, non-static task, so it holds this activity; performRequest wraps api.getSystemInfo(),
     * which it gets from BaseRequestTask, in an ApiResult for the callback.
     */
    public class SystemInfoTask extends BaseRequestTask<Void, Void, SystemInfoResponse> {
        public SystemInfoTask(final BankApiClient client, final AuthContext parameters, final ResultCallback<SystemInfoResponse> callback) {
            super(client, parameters, callback);
        }

        @Override
        protected ApiResult<SystemInfoResponse> performRequest(Void... params) {
            return new ApiResult<>(api.getSystemInfo());
        }
    }
}
