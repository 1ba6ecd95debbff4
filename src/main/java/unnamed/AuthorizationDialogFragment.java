/*
 * Runs a multi-step authorization dialog. The presenter created in onViewCreated drives it by
 * calling show methods, and each one swaps a single child step fragment into the dialog's root
 * container. Steps report back through the listener callbacks this class implements. The input
 * callbacks store what the user entered in a field first and only then call the matching presenter
 * method, which reads the value back through the getters, so that order must hold. Request codes
 * set on each step decide which presenter method a callback calls.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.LocationSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.model.app.KskConfirmationData;
import com.zalvilix.gosbankmobile.model.app.NotifyConfirmationData;
import com.zalvilix.gosbankmobile.model.app.OtpConfirmationData;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

import java.util.List;

public class AuthorizationDialogFragment extends DialogFragment implements AuthorizationView, ChangePasswordListener,
        PinAuthorizationListener, PinConfirmationListener, OtpConfirmationListener, TwoButtonDialog.TwoButtonListener {
    /**
     * Assigned in onViewCreated; every callback that forwards to the presenter relies on that
     * having run first.
     */
    protected AuthorizationPresenter presenter;

    /**
     * These fields hold the last code each confirmation step submitted, for the presenter to read
     * through getNotifyData, getOtpData and getKskData. Each new submission overwrites them and
     * nothing here clears them.
     */
    private NotifyConfirmationData notifyData;

    private OtpConfirmationData otpData;

    private KskConfirmationData kskData;

    /**
     * Application singleton, read for preferences and authorization state and used as the context
     * of the local broadcast.
     */
    private MyApplication app = MyApplication.getInstance();

    /**
     * Each of these stays null until its step submits, and the presenter reads them through the
     * matching getters.
     */
    private String pin, newPassword, oldPassword, confirmPassword;

    /**
     * The stored PIN length sizes the PIN screen built by the host's factory.
     */
    private Fragment createAuthorizationFragment() {
        return ((NavigationHost) getActivity()).getFragmentFactory().createPinScreen(app.getPreferences()
                .getPinLength());
    }

    @Override
    public String getPin() {
        return pin;
    }

    /**
     * Steps replace each other without a back stack, so Back never returns to an earlier step. They
     * sit in this dialog's child manager and reach it as their parent fragment, keeping only the
     * request code, since a target must share their manager.
     */
    protected void replaceFragment(final Fragment fragment, final String tag) {
        fragment.setTargetFragment(null, fragment.getTargetRequestCode());
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Steps go into the same root container that showError and getTaskContext search to find
        // the current step.
        transaction.replace(R.id.fragment_pin_authorization_main_root_view, fragment, tag)
                .disallowAddToBackStack()
                .commit();
    }

    @Override
    public void onOtpSubmitted(OtpConfirmationData otpData, int targetRequestCode) {
        this.otpData = otpData;
        // The data is stored before the code check, so a submission with another code still
        // overwrites otpData without confirming.
        if (targetRequestCode == 8)
            presenter.onConfirmOtp();
    }

    @Override
    public void showError(String message) {
        final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_pin_authorization_main_root_view);
        // The current step is told the attempt finished. For PinFragment this clears the typed
        // PIN, so after a failed PIN the user types it again.
        if (fragment != null && fragment instanceof OpeningView)
            ((OpeningView) fragment).onFinished();
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCodeConfirmed(String code, int targetRequestCode) {
        // Code 4 comes from showSmsCodeEntry and code 6 from showKskCodeEntry. Any other code is
        // ignored.
        if (targetRequestCode == 4) {
            notifyData = new NotifyConfirmationData(code);
            presenter.onConfirmNotify();
        } else if (targetRequestCode == 6) {
            kskData = new KskConfirmationData(code);
            presenter.onConfirmKsk();
        }
    }

    @Override
    public void onChangePassword(String oldPassword, String newPassword, String confirmNewPassword) {
        // The password getters below read these fields.
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.confirmPassword = confirmNewPassword;
        presenter.onPasswordSubmit();

    }

    @Override
    public void showTokenDialog(List<ConfirmationInfo.Token> tokens, String tokenMessage, String codeMessage) {
        final Fragment fragment = OtpConfirmationFragment.newInstance(tokens, tokenMessage, codeMessage);
        // Request code 8 routes onOtpSubmitted to onConfirmOtp.
        fragment.setTargetFragment(this, 8);
        replaceFragment(fragment, "ChangePasswordConfirmFragment");
    }

    @Override
    public void onYes(int targetRequestCode) {
        ((NavigationHost) getActivity()).setAuthorizationShown(false);
        presenter.logout();
    }

    @Override
    public String getOldPassword() {
        return oldPassword;
    }

    @Override
    public void showSmsCodeEntry(String message) {
        // Colons are removed before display, so "Enter code:" becomes "Enter code". All three
        // confirmation steps share one tag, and each replaces whatever step was shown before.
        final Fragment fragment = PinConfirmationFragment.newInstance(message.replace(":", ""));
        fragment.setTargetFragment(this, 4);
        replaceFragment(fragment, "ChangePasswordConfirmFragment");
    }

    @Override
    public void onNo(int targetRequestCode) {

    }

    @Override
    public String getConfirmPassword() {
        return confirmPassword;
    }

    @Override
    public void onResendRequested(int targetRequestCode) {

    }

    @Override
    public void showKskCodeEntry(String message) {
        // Same screen as the SMS entry, but request code 6 makes onCodeConfirmed build KSK data
        // instead.
        final Fragment fragment = PinConfirmationFragment.newInstance(message.replace(":", ""));
        fragment.setTargetFragment(this, 6);
        replaceFragment(fragment, "ChangePasswordConfirmFragment");
    }

    @Override
    public String getNewPassword() {
        return newPassword;
    }

    @Override
    public void submitPin(final String pin) {
        // The PIN is stored before the presenter runs so that getPin returns it. The activity must
        // implement LocationSource, or the cast throws ClassCastException.
        this.pin = pin;
        ((LocationSource) getActivity()).hideKeyboard();
        presenter.onPinSubmit();
    }

    @Override
    public AuthContext getTaskContext() {
        // Prefers the task context of a current step implementing OpeningView. Otherwise
        // it falls back to the activity.
        final Fragment fragment = getChildFragmentManager()
                .findFragmentById(R.id.fragment_pin_authorization_main_root_view);
        if (fragment != null && fragment instanceof OpeningView)
            return ((OpeningView) fragment).getTaskContext();
        return new ActivityProgressIndicator(getActivity());
    }

    @Override
    public void finishScreen() {
        // A finish requested while not resumed leaves the dialog open; onResume later dismisses it
        // only if the app is then authorized.
        if (isResumed())
            dismiss();
    }

    @Override
    public void askToResetPin() {
        final DialogFragment fragment = TwoButtonDialog.newInstance(getString(R.string.dialog_pin_reseting_title),
                getString(R.string.dialog_pin_reseting_message),
                getString(R.string.dialog_pin_reseting_action_reset),
                getString(R.string.cancel));
        fragment.setTargetFragment(this, 0);
        // Shown in the same manager as this dialog, so this fragment can be its target with code 0
        // and its buttons reach onYes or onNo here.
        fragment.show(getFragmentManager(), "YesNoDialog");
    }

    @Override
    public void showFirstStep() {
        // The first step is always PIN entry.
        showPinEntry();
    }

    @Override
    public void showPinEntry() {
        final Fragment fragment = createAuthorizationFragment();
        // The code 0 is kept by replaceFragment; PinFragment reports through its parent fragment,
        // not through a target.
        fragment.setTargetFragment(this, 0);
        replaceFragment(fragment, "TAG_AUTHORIZATION_FRAGMENT");
    }

    @Override
    public void showChangePassword() {
        final Fragment fragment = ChangePasswordFragment.newInstance();
        fragment.setTargetFragment(this, 0);
        replaceFragment(fragment, "TAG_CHANGE_PASSWORD_FRAGMENT");
    }

    @Override
    public NotifyConfirmationData getNotifyData() {
        return notifyData;
    }

    @Override
    public KskConfirmationData getKskData() {
        return kskData;
    }

    @Override
    public OtpConfirmationData getOtpData() {
        return otpData;
    }

    @Override
    public void onLoginRequested() {
        // The PIN screen's login link starts the presenter's recovery path.
        presenter.onRecoveryRequested();
    }

    @Override
    public void onCloseRequested() {
        ((NavigationHost) getActivity()).setAuthorizationShown(false);
        presenter.onCloseRequested();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog is returned before its content is set, which requestWindowFeature needs, so
        // it has no title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // The layout must contain the root container that replaceFragment fills and the step
        // lookups search.
        return inflater.inflate(R.layout.fragment_pin_authorization_main, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If authorization completed while the dialog was away, it closes and a local broadcast
        // asks for the main screen.
        if (app.isAuthorized()) {
            dismiss();
            LocalBroadcastManager.getInstance(app)
                    .sendBroadcast(new Intent("com.zalvilix.gosbankmobile.launch_main_fragment"));
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is made for each created view, and start begins the flow.
        presenter = new AuthorizationPresenter((NavigationHost) getActivity(), this);
        // Must come after the assignment above, because the show calls start makes lead to
        // callbacks that use this field.
        presenter.start();
    }
}
