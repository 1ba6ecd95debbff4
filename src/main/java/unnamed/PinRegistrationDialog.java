/*
 * Runs the PIN registration flow inside one dialog, swapping step screens into a single root view
 * through the child fragment manager. Each screen is opened with a request code and reports back
 * through one of the listener methods. That method stores what was entered (login, passwords, PIN,
 * confirmation codes) in fields and calls the matching presenter method, and the getters expose
 * those fields. advanceStep highlights one step in a row of indicators, held in either the plain
 * or the change-password container. The instance is retained across recreation, and
 * finishRegistration ends the flow, sometimes through a fingerprint dialog, by broadcasting and
 * dismissing.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.model.app.KskConfirmationData;
import com.zalvilix.gosbankmobile.model.app.NotifyConfirmationData;
import com.zalvilix.gosbankmobile.model.app.OtpConfirmationData;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.util.List;

public class PinRegistrationDialog
        extends DialogFragment
        implements PasswordAuthorizationListener, PasswordChangeListener, PinConfirmationListener, OtpConfirmationListener, ConfirmationNavigator, ResultListener {
    /**
     * Null until the first step is shown, then either plainContainer or changePasswordContainer.
     * tintStepIcons walks its children.
     */
    protected ViewGroup activeContainer;
    protected PinRegistrationPresenter presenter;
    /**
     * Set by the confirmation callbacks and read back through getNotifyData, getKskData and
     * getOtpData. A later code replaces an earlier one.
     */
    protected NotifyConfirmationData notifyConfirmation;
    protected KskConfirmationData kskConfirmation;
    protected OtpConfirmationData otpConfirmation;
    protected static final Logger logger = LoggerManager.getLogger();
    /**
     * Starts at 0 and is incremented before tinting, so the first highlighted step has index 1. It
     * is never reset, not even when showNewPasswordStep switches containers.
     */
    private int stepCounter;
    // Текстовые поля

    private String login;
    /**
     * newPassword comes from onPasswordEntered, and login and password from onCredentialsEntered.
     * pin comes from onPinEntered or onPinRetyped, and pinConfirm from onPinRetyped. All of them
     * survive recreation because the instance is retained.
     */
    protected String newPassword;
    private String password;
    protected String pin;
    protected String pinConfirm;
    // Последний созданный фрагмент. Т.е. текущий.
    protected Fragment currentFragment;
    /**
     * onCreateView re-binds both containers to each newly inflated view.
     */
    protected ViewGroup changePasswordContainer;
    /**
     * Built in onCreateView and used as the custom title of the fingerprint dialogs.
     */
    protected TextView titleView;
    // Контейнер для экранов установки ПИНа
    protected ViewGroup plainContainer;


    /**
     * Only TextView children count as steps, numbered from 0, and the children right before and
     * after a step must be ImageView arrows. An arrow shared by two steps ends with the color set
     * by the later step. For example, children T0, A1, T2, A3, T4 with index 1 highlight T2 and
     * A1, while T4 resets A3. Because of the i + 2 bound, a child directly after the last step is
     * left untinted.
     */
    private void tintStepIcons(int currentStepIndex) {
        int counter = 0;
        for (int i = 0; i < activeContainer.getChildCount(); i++) {
            View stepView = activeContainer.getChildAt(i);
            if (!(stepView instanceof TextView)) {
                continue;
            }
            ImageView prevStepArrow = null;
            if (i > 0) {
                prevStepArrow = (ImageView) activeContainer.getChildAt(i - 1);
            }
            ImageView nextStepArrow = null;
            if (i + 2 < activeContainer.getChildCount()) {
                nextStepArrow = (ImageView) activeContainer.getChildAt(i + 1);
            }
            int stepColor = R.color.color_secondary_toolbar;
            if (prevStepArrow != null) {
                // The drawable is mutated so the tint does not spread to other views that share
                // the same drawable state.
                DrawableCompat.setTint(DrawableCompat.wrap(prevStepArrow.getDrawable()).mutate(),
                        getResources().getColor(counter == currentStepIndex ? R.color.color_primary_toolbar : R.color.color_secondary_toolbar));
                prevStepArrow.invalidate();
            }
            if (nextStepArrow != null) {
                DrawableCompat.setTint(DrawableCompat.wrap(nextStepArrow.getDrawable()).mutate(),
                        getResources().getColor(counter == currentStepIndex ? R.color.color_primary_toolbar : R.color.color_secondary_toolbar));
                nextStepArrow.invalidate();
            }
            if (counter == currentStepIndex) {
                stepColor = R.color.color_primary_toolbar;
            }
            stepView.setBackgroundColor(getResources().getColor(stepColor));
            counter++;
        }
    }

    @Override
    public void onLoginCancelled() {
        presenter.onLoginCancelled();
    }

    @Override
    public void showPinEntry(int pinLength) {
        // showNewPasswordStep may already have chosen the change-password container. Otherwise
        // the plain container is used from the first step on.
        if (activeContainer == null) {
            activeContainer = plainContainer;
        }
        if (activeContainer.getVisibility() != View.VISIBLE) {
            activeContainer.setVisibility(View.VISIBLE);
        }
        // The indicator moves before the screen is replaced, so each PIN entry counts as a new
        // step.
        advanceStep();
        // Формируем и показываем диалог смены ПИНа
        currentFragment = createPinFragment(pinLength);
        currentFragment.setTargetFragment(this, 0);
        replaceFragment(currentFragment, "PinFragment");
    }

    /**
     * Uses this dialog's child manager, as the container is inside the dialog; the screen reaches
     * this dialog as its parent fragment and keeps only the request code, since a target must share
     * its manager. With no back stack, each screen replaces the previous one and Back does not
     * return to it. commit() throws IllegalStateException if it is called after the host has saved
     * its state.
     */
    protected void replaceFragment(Fragment f, String tag) {
        // The request code is read before the target is cleared, because the argument is evaluated
        // first.
        f.setTargetFragment(null, f.getTargetRequestCode());
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.replace(R.id.fragment_pin_registration_root_view, f, tag)
                .disallowAddToBackStack()
                .commit();
    }

    @Override
    public void onOtpSubmitted(OtpConfirmationData confData, int type) {
        // Request code 7 comes from showTokenConfirmation and 8 from showTokenChangeConfirmation.
        // Any other value only stores the data.
        this.otpConfirmation = confData;
        // type is the request code the token confirmation screen was opened with
        if (type == 7) {
            presenter.onRegistrationOtpEntered();
        } else if (type == 8) {
            presenter.onPasswordChangeOtpEntered();
        }
    }

    @Override
    public void onPasswordEntered(String code) {
        // The new password is stored before the presenter is called, so getNewPassword already
        // returns it during that call.
        newPassword = code;
        presenter.onNewPasswordEntered();
    }

    @Override
    public void onCodeConfirmed(String code, int type) {
        // type is the request code the confirmation screen was opened with
        if (type == 3) {
            // Codes 3 and 5 come from the registration SMS and KSK screens, and 4 and 6 from the
            // password-change ones. SMS codes go into NotifyConfirmationData and KSK codes into
            // KskConfirmationData. Unknown codes are ignored.
            notifyConfirmation = new NotifyConfirmationData(code);
            presenter.onRegistrationSmsEntered();
        } else if (type == 5) {
            kskConfirmation = new KskConfirmationData(code);
            presenter.onRegistrationKskEntered();
        } else if (type == 4) {
            notifyConfirmation = new NotifyConfirmationData(code);
            presenter.onPasswordChangeSmsEntered();
        } else if (type == 6) {
            kskConfirmation = new KskConfirmationData(code);
            presenter.onPasswordChangeKskEntered();
        }
    }

    @Override
    public void onCredentialsEntered(String login, String password) {
        this.login = login;
        this.password = password;
        presenter.onCredentialsEntered();
    }

    @Override
    public void showTokenConfirmation(List<ConfirmationInfo.Token> tokens, String token, String type) {
        Fragment f = OtpConfirmationFragment.newInstance(tokens, token, type);
        // Request code 7 routes the submitted OTP to the registration branch of onOtpSubmitted.
        f.setTargetFragment(this, 7);
        replaceFragment(f, "ConfirmFragment");
    }

    protected Fragment createPinFragment(int type) {
        return PinRegistrationFragment.newInstance(type);
    }

    @Override
    public void showLoginStep() {
        // Both step-indicator rows are hidden on the login screen, and activeContainer is left as
        // it was.
        changePasswordContainer.setVisibility(View.GONE);
        plainContainer.setVisibility(View.GONE);
        Fragment f = createChangePasswordFragment();
        f.setTargetFragment(this, 0);
        replaceFragment(f, "PasswordFragment");
    }

    @Override
    public void showError(String message) {
        DialogFragment dialog = ErrorDialog.newInstance(message);
        // The error dialog is attached to the activity's support fragment manager, not to the
        // child manager that holds the steps.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        dialog.show(fm, AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
        // This local variable shadows the field. The login screen is found by its tag only while
        // it is the current step, since replaced screens are not kept.
        Fragment currentFragment = getChildFragmentManager().findFragmentByTag("PasswordFragment");
        if (currentFragment instanceof PasswordAuthorizationFragment) {
            ((PasswordAuthorizationFragment) currentFragment).clearPassword();
        }
    }

    @Override
    public void onPinRetyped(String pin, String pinConfirm) {
        this.pin = pin;
        this.pinConfirm = pinConfirm;
        presenter.onConfirmPin();
    }

    @Override
    public void showTokenChangeConfirmation(List<ConfirmationInfo.Token> tokens, String noteText, String codeText) {
        Fragment f = OtpConfirmationFragment.newInstance(tokens, noteText, codeText);
        // Request code 8 routes the OTP to the password-change branch of onOtpSubmitted.
        f.setTargetFragment(this, 8);
        replaceFragment(f, "ChangePasswordConfirmFragment");
    }

    @Override
    public void showPinRetype() {
        // Relies on currentFragment being the PIN screen set by showPinEntry and implementing
        // PinClearListener; otherwise the cast or the call fails.
        PinClearListener f = (PinClearListener) currentFragment;
        f.onFirstPinAccepted();
    }

    @Override
    public void onResendRequested(int type) {
        // Only code 3 triggers a resend; that is the registration SMS screen, which is opened with
        // resend enabled. Other codes are ignored.
        if (type == 3) {
            presenter.resendRegistrationCode();
        }
    }

    @Override
    public void showRegistrationSmsEntry(String msg) {
        // Colons are stripped from the message before display. showRegistrationKskEntry,
        // showPasswordChangeSmsEntry and showPasswordChangeKskEntry do the same.
        Fragment f = PinConfirmationFragment.newInstanceWithResend(msg.replace(":", ""), true);
        f.setTargetFragment(this, 3);
        replaceFragment(f, "ConfirmFragment");
    }

    @Override
    public void showNewPasswordStep() {
        // From here on the change-password indicator row is used, including by later showPinEntry
        // calls.
        activeContainer = changePasswordContainer;
        if (activeContainer.getVisibility() != View.VISIBLE) {
            activeContainer.setVisibility(View.VISIBLE);
        }
        // Переходим на следующее окно
        advanceStep();
        // The host activity must implement NavigationHost, or the cast throws ClassCastException.
        Fragment f = ((NavigationHost) getActivity()).getFragmentFactory().createNewPasswordStep();
        f.setTargetFragment(this, 0);
        replaceFragment(f, "ChangeFragment");
    }

    @Override
    public void showRegistrationKskEntry(String msg) {
        Fragment f = PinConfirmationFragment.newInstance(msg.replace(":", ""));
        f.setTargetFragment(this, 5);
        replaceFragment(f, "ConfirmFragment");
    }

    @Override
    public void showFirstStep() {
        showLoginStep();
    }

    @Override
    public void showPasswordChangeSmsEntry(String msg) {
        Fragment f = PinConfirmationFragment.newInstance(msg.replace(":", ""));
        f.setTargetFragment(this, 4);
        replaceFragment(f, "ChangePasswordConfirmFragment");
    }

    @Override
    public void clearPinEntry() {
        Fragment f = getChildFragmentManager().findFragmentByTag("PinFragment");
        if (f != null && (f instanceof PinClearListener)) {
            ((PinClearListener) f).onClear();
        }
    }

    @Override
    public void showPasswordChangeKskEntry(String text) {
        Fragment f = PinConfirmationFragment.newInstance(text.replace(":", ""));
        f.setTargetFragment(this, 6);
        replaceFragment(f, "ChangePasswordConfirmFragment");
    }

    @Override
    public String getLogin() {
        return login;
    }

    @Override
    public void onPinEntered(String pin) {
        this.pin = pin;
        presenter.onFirstPinEntered();
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getNewPassword() {
        return newPassword;
    }

    @Override
    public String getPin() {
        return pin;
    }

    @Override
    public String getPinConfirmation() {
        return pinConfirm;
    }

    @Override
    public AuthContext getTaskContext() {
        // A new indicator object is built on every call.
        return new ActivityProgressIndicator(getActivity());
    }

    /**
     * The checks run in order. A NOT_SUPPORTED state ends the flow at once. Below API 21 the
     * method returns without broadcasting or dismissing. NO_FINGERPRINTS or NOT_BLOCKED shows the
     * informational dialog, and any other state shows the enrollment dialog.
     */
    @Override
    public void finishRegistration() {
        // Show fingerprint dialog
        if (AuthManager.isFingerprintReady(FingerprintHelper.FingerprintState.NOT_SUPPORTED, getActivity())) {
            finishAndLaunchMain();
            return;
        }
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        if (AuthManager.isFingerprintReady(FingerprintHelper.FingerprintState.NO_FINGERPRINTS, getActivity()) ||
                AuthManager.isFingerprintReady(FingerprintHelper.FingerprintState.NOT_BLOCKED, getActivity())) {
            showFingerprintAvailDialog();
        } else {
            this.titleView.setText(R.string.fingerprint_dialog_title);
            showFingerprintEnrollDialog();
        }
    }

    @Override
    public boolean isRegistrationFlow() {
        return true;
    }

    /**
     * An overridable factory for the first screen; the default comes from a new
     * ExtendedFragmentFactory.
     */
    protected Fragment createChangePasswordFragment() {
        return new ExtendedFragmentFactory().createPasswordLoginStep();
    }

    @Override
    public NotifyConfirmationData getNotifyData() {
        return this.notifyConfirmation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the presenter, the entered values and the chosen container
        // across configuration changes, while onCreateView rebuilds the views.
        setRetainInstance(true);
        this.presenter = new PinRegistrationPresenter(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        // Called before the dialog's content is set, as requestWindowFeature requires.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pin_main_fragment, container, false);
        // Computed before the fields are reassigned, because after recreation activeContainer
        // still points into the old view. The earlier choice is then mapped onto the newly
        // inflated container, and a null activeContainer stays null.
        boolean wasChangePassword = activeContainer != null && activeContainer == changePasswordContainer;
        changePasswordContainer = (ViewGroup) v.findViewById(R.id.fragment_registration_steps_with_change_password_view);
        plainContainer = (ViewGroup) v.findViewById(R.id.fragment_registration_steps_without_change_password_view);
        if (activeContainer != null) {
            activeContainer = wasChangePassword ? changePasswordContainer : plainContainer;
        }
        // Prepare title
        titleView = new TextView(this.getActivity());
        titleView.setTextColor(android.graphics.Color.BLACK);
        titleView.setTextSize(20.0F);
        titleView.setGravity(Gravity.CENTER);
        // The padding values are in pixels, and the text size is in scaled pixels.
        titleView.setPadding(24, 8, 8, 8);
        titleView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        return v;
    }

    @Override
    public void onDestroyView() {
        // The retained dialog's old window is closed here; its dismissal must not remove it.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, including after a retained recreation.
        presenter.start();
    }

    @Override
    public KskConfirmationData getKskData() {
        return this.kskConfirmation;
    }

    @Override
    public OtpConfirmationData getOtpData() {
        return this.otpConfirmation;
    }

    @TargetApi(23)
    protected void showFingerprintAvailDialog() {
        titleView.setText(R.string.fingerprint_dialog_title);
        // Cancelable by default; only the OK button calls finishAndLaunchMain.
        new AlertDialog.Builder(this.getContext(), R.style.FingerprintDialog)
                .setView(R.layout.dialog_fingerprint_avail)
                .setCustomTitle(titleView)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    finishAndLaunchMain();
                })
                .show();
    }

    @TargetApi(21)
    protected void showFingerprintEnrollDialog() {
        // Not cancelable, so the flow ends only through one of the two buttons. The negative
        // button, labelled set_on, calls enableFingerprint, and the positive button, labelled
        // cancel, calls disableFingerprint.
        new AlertDialog.Builder(this.getContext(), R.style.FingerprintDialog)
                .setCancelable(false)
                .setView(R.layout.dialog_fingerprint_avail)
                .setCustomTitle(titleView)
                .setNegativeButton(R.string.set_on, (dialog, which) -> {
                    dialog.dismiss();
                    enableFingerprint();
                    finishAndLaunchMain();
                })
                .setPositiveButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                    disableFingerprint();
                    finishAndLaunchMain();
                })
                .show();
    }

    protected void enableFingerprint() {
        try {
            // The setting is stored as the enum ordinal, so reordering SettingState changes the
            // meaning of stored values. If storing the PIN throws, the setting is switched back to
            // disabled so it does not stay enabled without a stored PIN.
            AuthManager.setSettingState(SettingState.ENABLED.ordinal());
            FingerprintHelper.storePin(MyApplication.getInstance().getPin());
        } catch (Exception e) {
            disableFingerprint();
        }
    }

    protected void disableFingerprint() {
        AuthManager.setSettingState(SettingState.DISABLED.ordinal());
        AuthManager.clearSettings();
    }

    protected void finishAndLaunchMain() {
        // Uses the application context and an in-process local broadcast, so only receivers
        // registered with LocalBroadcastManager for this action receive it. The dialog is
        // dismissed afterwards.
        LocalBroadcastManager.getInstance(MyApplication.getInstance())
                .sendBroadcast(new Intent("com.zalvilix.gosbankmobile.launch_main_fragment"));
        dismiss();
    }

    /**
     * For example, two showPinEntry calls highlight steps 1 and then 2.
     */
    protected void advanceStep() {
        // Переходим на следующее окно
        stepCounter = stepCounter + 1;
        tintStepIcons(stepCounter);
    }
}
