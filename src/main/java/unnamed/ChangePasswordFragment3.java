/*
 * Hosts the password change form and acts as the view for ChangePasswordPresenter, whose work
 * starts when the execute button is tapped. The getters expose the three field values and the
 * confirmation data collected from dialogs, and the show methods let the presenter display errors,
 * dialogs and progress. Each confirmation dialog targets this fragment, and its result is stored
 * in notifyData, kskData or otpData before the presenter is called again. The presenter is created
 * in onCreate, started once the views are bound in onCreateView, and its tasks are cancelled in
 * onDestroy. Closing the success dialog sends the host activity home.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.Checkable;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.components.form.FormInputControl;
import com.zalvilix.gosbankmobile.model.app.KskConfirmationData;
import com.zalvilix.gosbankmobile.model.app.NotifyConfirmationData;
import com.zalvilix.gosbankmobile.model.app.OtpConfirmationData;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

import java.util.List;

public class ChangePasswordFragment3 extends Fragment implements ConfirmationDialog.CodeConfirmationListener, OtpConfirmationDialog.OtpConfirmationListener, SuccessDialogFragment.SuccessDialogListener, ChangePasswordView, DeviceIdSource {
    /**
     * Created in onCreate, so every callback below assumes onCreate has already run.
     */
    private ChangePasswordPresenter presenter;

    /**
     * Bound in onCreateView and null until then, so showValidationErrors and the progress
     * callbacks need the view to exist.
     */
    private FormInputControl oldPasswordInput;
    private FormInputControl newPasswordInput;
    private FormInputControl confirmPasswordInput;
    private View executeButton;

    /**
     * Confirmation results kept between a dialog callback and the presenter call that follows it;
     * each stays null until its dialog reports and is replaced on every later report.
     */
    private NotifyConfirmationData notifyData;
    private KskConfirmationData kskData;
    private OtpConfirmationData otpData;

    public static Fragment newInstance() {
        return new ChangePasswordFragment3();
    }

    @Override
    public void onCodeConfirmed(int requestCode, String value) {
        // Request code 1 comes from showSmsCodeDialog and 2 from showConfirmationDialog; the value
        // is stored first so the presenter can read it through getNotifyData or getKskData. Any
        // other request code is ignored.
        if (requestCode == 1) {
            notifyData = new NotifyConfirmationData(value);
            presenter.confirmCode();
        } else if (requestCode == 2) {
            kskData = new KskConfirmationData(value);
            presenter.resendCode();
        }
    }

    @Override
    public void showValidationErrors(PasswordValidator.ValidationResult result) {
        // Each invalid field is marked on its own, so several can be flagged at once; fields that
        // are valid now are not cleared here.
        if (!result.isOldPasswordValid()) {
            oldPasswordInput.showError();
        }

        if (!result.isNewPasswordValid()) {
            newPasswordInput.showError();
        }

        if (!result.isConfirmValid()) {
            confirmPasswordInput.showError();
        }

        // The summary dialog is shown on every call, using the result's message; the close button
        // has no listener and only dismisses it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("")
                .setMessage(result.getMessage())
                .setIcon(R.drawable.dialog_icon_error)
                .setPositiveButton(getString(R.string.form_action_close), null);
        dialog.create().show();
    }

    @Override
    public void onOtpConfirmed(OtpConfirmationData data) {
        // Stored before the presenter call so getOtpData returns this data during
        // retryConfirmation.
        otpData = data;
        presenter.retryConfirmation();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showTokenDialog(List<ConfirmationInfo.Token> tokens, String password, String message) {
        // Request code 0 here; the OTP dialog reports through onOtpConfirmed, which takes no
        // request code.
        DialogFragment dlg = OtpConfirmationDialog.newInstance(tokens, password, message);
        dlg.setTargetFragment(this, 0);
        dlg.show(getFragmentManager(), "");
    }

    @Override
    public String getDeviceId() {
        // Returns a fixed text, the same one used as the success dialog title, rather than a value
        // tied to the device.
        return "Смена пароля";
    }

    @Override
    public void showSmsCodeDialog(String codeString) {
        DialogFragment dlg = ConfirmationDialog.newInstance(codeString, null);
        // Request code 1 routes the entered value to notifyData and presenter.confirmCode in
        // onCodeConfirmed.
        dlg.setTargetFragment(this, 1);
        dlg.show(getFragmentManager(), "");
    }

    protected ChangePasswordPresenter createPresenter() {
        // Casts the activity, so the host must implement NavigationHost or this throws
        // ClassCastException; being protected, a subclass can supply another presenter.
        return new ChangePasswordPresenter(this, (NavigationHost) getActivity());
    }

    @Override
    public void showConfirmationDialog(String codeString) {
        DialogFragment dlg = ConfirmationDialog.newInstance(codeString, null);
        // Request code 2 routes the entered value to kskData and presenter.resendCode in
        // onCodeConfirmed.
        dlg.setTargetFragment(this, 2);
        dlg.show(getFragmentManager(), "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.settinggs_change_password_fragment, container, false);

        oldPasswordInput = (FormInputControl) v.findViewById(R.id.settings_change_password_fragment_old_view);
        newPasswordInput = (FormInputControl) v.findViewById(R.id.settings_change_password_fragment_password_view);
        confirmPasswordInput = (FormInputControl) v.findViewById(R.id.settings_change_password_fragment_password_confirm_view);
        executeButton = v.findViewById(R.id.settings_change_password_fragment_execute_view);
        // Each tap hands control to the presenter; the button is disabled while the loading
        // callback shows progress, which blocks repeated submits during a request.
        executeButton.setOnClickListener((b) -> presenter.submitPassword());

        // Called only after the fields are bound, since the presenter may use the view at once; a
        // recreated view starts the presenter again.
        presenter.start();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's running tasks so their results do not reach a destroyed
        // fragment.
        presenter.cancelTasks();
    }

    @Override
    public String getOldPassword() {
        // Read at call time, so the presenter always gets the current field contents.
        return oldPasswordInput.getValue();
    }

    @Override
    public String getNewPassword() {
        return newPasswordInput.getValue();
    }

    @Override
    public String getConfirmPassword() {
        return confirmPasswordInput.getValue();
    }

    @Override
    public NotifyConfirmationData getNotifyData() {
        // Null until the matching confirmation dialog has reported a code.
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
    public AuthContext createLoadingCallback() {
        // showProgress requires the activity to implement Checkable and does not check for null;
        // hideProgress skips the activity when the fragment is detached.
        return new AuthContext() {
            @Override
            public void showProgress() {
                ((Checkable) getActivity()).setChecked(true);
                oldPasswordInput.setEnabled(false);
                newPasswordInput.setEnabled(false);
                confirmPasswordInput.setEnabled(false);
                executeButton.setEnabled(false);
            }

            @Override
            public void hideProgress() {
                Checkable c = ((Checkable) getActivity());
                if (c != null) {
                    c.setChecked(false);
                }
                // Inputs are re-enabled whether or not the activity is still attached, undoing
                // showProgress.
                oldPasswordInput.setEnabled(true);
                newPasswordInput.setEnabled(true);
                confirmPasswordInput.setEnabled(true);
                executeButton.setEnabled(true);
            }
        };
    }

    @Override
    public void showSuccessDialog() {
        // The tag lets the dialog be found in the fragment manager; its close action arrives in
        // onClose.
        DialogFragment dlg = SuccessDialogFragment.newInstance("Смена пароля", "Смена пароля выполнена успешно");
        dlg.setTargetFragment(this, 0);
        dlg.show(getFragmentManager(), "SUCCESS_DIALOG");
    }

    @Override
    public void onClose() {
        // Requires the activity to implement NavigationHost; navigateHome leaves the form.
        NavigationHost navigationHost = (NavigationHost) getActivity();
        navigationHost.navigateHome();
    }
}
