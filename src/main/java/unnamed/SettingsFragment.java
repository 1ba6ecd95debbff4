/*
 * Settings screen that wires each control either to app preferences or to an action. Self-blocking
 * and PIN clearing go through dialogs that call back into this fragment, the push switch starts a
 * registration service whose result broadcast re-enables it, and the fingerprint switch runs an
 * authentication that stores the PIN on success. The broadcast receiver is registered in onResume
 * and unregistered in onPause, so push results are only received while the screen is resumed.
 * Running request tasks are cancelled in onDestroy, and fingerprint visibility is decided when the
 * view is built and again in onAccessChanged.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.DocumentsSettings;
import com.zalvilix.gosbankmobile.LocationSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.asynctask.DevicePushTask;
import com.zalvilix.gosbankmobile.gcm.RegistrationIntentService;

import org.greenrobot.eventbus.EventBus;

public class SettingsFragment extends AccessDeniedFragment implements SelfBlockingDialog.BlockingReasonListener, TwoButtonDialog.TwoButtonListener, DeviceIdSource {
    /**
     * Fetched once from the application singleton when the fragment is constructed.
     */
    protected final MyApplication app = MyApplication.getInstance();
    protected final DocumentsSettings preferences = app.getPreferences();

    /**
     * Held so onDestroy can cancel a blocking request that is still running.
     */
    private SettingsRequestTask passwordTask;
    private SwitchCompat pushSwitch;
    private ProgressBar progressBar;
    private DevicePushTask pendingTask;
    private BroadcastReceiver registrationReceiver;
    private IntentFilter registrationFilter;
    private SwitchCompat fingerprintSwitch;
    /**
     * Confirmation dialog shown while fingerprint authentication runs; authenticateFingerprint
     * dismisses it on success or when authentication fails to start.
     */
    private AlertDialog fingerprintDialog;

    private void showMessage(String message) {
        String title = "";
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        DialogFragment f = ErrorDialog.newInstance(message);
        f.show(getChildFragmentManager(), title);
    }

    private void refreshPushState() {
    }

    /**
     * Authenticate by fingerprint.
     */
    private void authenticateFingerprint() {
        // Fingerprint API requires API level 23
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // A false return is handled below as a failure to start; the success callback runs later,
        // once the sensor accepts a finger.
        boolean result = FingerprintHelper.authenticate(getActivity(), new FingerprintHandler(getActivity()) {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // The state is set to ENABLED before the PIN is stored, so a failing store lands
                // in the catch, which resets the state to DISABLED and clears settings, keeping
                // switch and stored state in agreement.
                try {
                    // Save pin
                    AuthManager.setSettingState(SettingState.ENABLED.ordinal());
                    FingerprintHelper.storePin(MyApplication.getInstance().getPin());

                    // Change switcher
                    fingerprintSwitch.setChecked(true);
                } catch (Exception e) {
                    AuthManager.setSettingState(SettingState.DISABLED.ordinal());
                    AuthManager.clearSettings();
                    // Unchecking fires the switch listener's unchecked branch, which again
                    // disables and clears the settings.
                    fingerprintSwitch.setChecked(false);
                }

                // Dismiss dialog
                if (fingerprintDialog != null) {
                    fingerprintDialog.dismiss();
                }
            }
        });

        // If something went wrong
        if (!result) {
            // Disable fingerprint and clear its settings
            AuthManager.setSettingState(SettingState.DISABLED.ordinal());
            AuthManager.clearSettings();

            // Revert fingerprint view
            if (fingerprintDialog != null) {
                fingerprintDialog.dismiss();
            }
            // As in the catch above, unchecking runs the listener's unchecked branch, repeating
            // the disable and clear.
            fingerprintSwitch.setChecked(false);
        }
    }

    @Override
    protected void onAccessChanged() {
        // Needs the fragment's view to exist; the switch is looked up again here rather than read
        // from fingerprintSwitch.
        SwitchCompat fingerprintView = (SwitchCompat) getView().findViewById(R.id.settings_fingerprint_view);

        if (fingerprintView != null) {
            // Hidden when the device is not ready for fingerprint; otherwise the check state
            // follows the stored setting, and since the listener is already attached, a changed
            // state here fires it.
            if (!AuthManager.isFingerprintReady(FingerprintHelper.FingerprintState.READY, getActivity())) {
                fingerprintView.setVisibility(View.GONE);
            } else {
                fingerprintView.setVisibility(View.VISIBLE);
                fingerprintView.setChecked(AuthManager.getSettingState() == SettingState.ENABLED.ordinal());
            }
        }
    }

    @Override
    public void onReasonSubmitted(String password) {
        // On success the user is de-authorized and sent to login; otherwise the result's message is
        // shown.
        passwordTask = new SettingsRequestTask(app.createDefaultRequest(), new ActivityProgressIndicator(getActivity()),  result -> {
            if (result.isSuccess()) {
                app.setAuthorized(false);
                ((NavigationHost) getActivity()).showLogin();
            } else {
                showMessage(result.getMessage());
            }
        });

        // The text is passed as the task's only argument, which SettingsRequestTask sends as
        // strings[0].
        passwordTask.execute(password);
    }

    @Override
    public void onYes(int requestCode) {
        // Clears fingerprint settings, the session flag and the stored user before returning to
        // login; the activity must implement LocationSource. The request code is ignored.
        AuthManager.clearSettings();
        app.resetSessionFlag();
        app.logout();
        app.getPreferences().setSysUser(null);

        ((LocationSource) getActivity()).returnToLogin();
    }

    @Override
    public String getDeviceId() {
        // Returns the localized settings title.
        return getString(R.string.fragment_title_settings);
    }

    @Override
    public void onNo(int requestCode) {
        // Nothing to do
    }

    /**
     * Protected so a subclass can change the negative button label of the PIN-clearing dialog.
     */
    protected String getCloseLabel() {
        return getString(R.string.form_action_close);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every result action in the filter re-enables the push switch that the listener disabled
        // when registration began.
        registrationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pushSwitch.setEnabled(true);
                refreshPushState();
            }
        };

        // Built once per fragment and reused on every registration in onResume.
        registrationFilter = RegistrationIntentService.getResultIntentFilter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.settings_fragment, container, false);

        View blockButton = v.findViewById(R.id.settings_block_view);
        // When blocking is not permitted the button keeps its layout-defined visibility; only the
        // permitted case is set here.
        if (app.getServicePermissions().canBlock()) {
            blockButton.setVisibility(View.VISIBLE);
            blockButton.setOnClickListener(view -> {
                DialogFragment dialog = SelfBlockingDialog.newInstance();
                // Target set so the submitted reason arrives in onReasonSubmitted.
                dialog.setTargetFragment(this, 0);
                dialog.show(getFragmentManager(), "BlockingReasonDialog");
            });
        }

        v.findViewById(R.id.settings_clear_pin_view).setOnClickListener(view -> {
            DialogFragment dialog = TwoButtonDialog.newInstance(
                    getString(R.string.form_clear_pin_title),
                    getString(R.string.form_clear_pin_message),
                    getString(R.string.form_clear_pin_yes),
                    getCloseLabel()
            );
            // Yes leads to onYes, which logs out; No leads to onNo, which does nothing.
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), "YesNoDialog");
        });

        v.findViewById(R.id.settings_change_password_view).setOnClickListener(view -> {
            NavigationHost navigationHost = (NavigationHost) getActivity();

            // The screen comes from the host's fragment factory, so the host decides which
            // change-password fragment is shown.
            FragmentNavigator.addFragment(
                    navigationHost.getFragmentFactory().createChangePasswordScreen(),
                    "ChangePasswordFragment"
            );
        });

        SwitchCompat blockedProductsSwitch = (SwitchCompat) v.findViewById(R.id.settings_get_blocked_products_view);
        blockedProductsSwitch.setChecked(app.getPreferences().isBlockedProducts());
        blockedProductsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            app.getPreferences().setBlockedProducts(isChecked);
            // Posted after the preference is saved so subscribers see the new value.
            EventBus.getDefault().post(new SettingsChangedEvent());
        });

        SwitchCompat localTimeView = (SwitchCompat) v.findViewById(R.id.settings_local_time_view);
        localTimeView.setChecked(app.getPreferences().isUseLocalTime());
        localTimeView.setOnCheckedChangeListener((buttonView, isChecked) -> app.getPreferences().setUseLocalTime(isChecked));

        pushSwitch = (SwitchCompat) v.findViewById(R.id.settings_push_notifications_view);
        LinearLayout deviceIdView = (LinearLayout) v.findViewById(R.id.settings_push_notifications_device_container);
        progressBar = (ProgressBar) v.findViewById(R.id.settings_push_notifications_device_progress);
        progressBar.setVisibility(View.GONE);
        refreshPushState();

        // On only when push is allowed and the id has been sent; this runs before the listener is
        // attached, so it starts no registration.
        pushSwitch.setChecked(app.getPreferences().isPushAllowed() && app.getPreferences().isPushIdSent());
        pushSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Intent intent = new Intent(getActivity(), RegistrationIntentService.class);
            String action;
            if (isChecked) {
                // The preference is saved at once, before the service reports; the switch stays
                // disabled until the receiver gets a result broadcast.
                preferences.setPushAllowed(true);
                action = RegistrationIntentService.registrationIntent;
            } else {
                preferences.setPushAllowed(false);
                action = RegistrationIntentService.unregistrationIntent;
            }
            intent.setAction(action);
            pushSwitch.setEnabled(false);
            getActivity().startService(intent);
        });

        fingerprintSwitch = (SwitchCompat) v.findViewById(R.id.settings_fingerprint_view);

        if (!AuthManager.isFingerprintReady(FingerprintHelper.FingerprintState.READY, getActivity())) {
            fingerprintSwitch.setVisibility(View.GONE);
        } else {
            fingerprintSwitch.setVisibility(View.VISIBLE);
            // Set before the listener is attached so restoring the state starts no authentication.
            fingerprintSwitch.setChecked(AuthManager.getSettingState() == SettingState.ENABLED.ordinal());
            fingerprintSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    // Show alert dialog
                    fingerprintDialog = new AlertDialog.Builder(getContext(), R.style.Dialog)
                            .setCancelable(false)
                            .setTitle(R.string.fingerprint_dialog_confirm_title)
                            .setMessage(R.string.fingerprint_dialog_msg_confirm)
                            .setNegativeButton(R.string.cancel, (dialog, which) -> {
                                // Cancel stops the scan and unchecks the switch, which runs the
                                // unchecked branch below and clears the settings.
                                FingerprintHandler.stopAuthentication();
                                fingerprintSwitch.setChecked(false);
                                dialog.dismiss();
                            })
                            .show();

                    // Run finger auth
                    authenticateFingerprint();
                } else {
                    // Disable fingerprint and clear its settings
                    AuthManager.setSettingState(SettingState.DISABLED.ordinal());
                    AuthManager.clearSettings();
                }
            });
        }

        return v;
    }

    @Override
    public void onDestroy() {
        // Null means the task was never started; cancel(true) allows interrupting a running
        // request.
        if (passwordTask != null) {
            passwordTask.cancel(true);
        }
        if (pendingTask != null) {
            pendingTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Paired with the registration in onResume; a result broadcast sent while paused is not
        // received, so the push switch stays disabled until a later one arrives.
        localBroadcastManager.unregisterReceiver(registrationReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        localBroadcastManager.registerReceiver(registrationReceiver, registrationFilter);
    }
}
