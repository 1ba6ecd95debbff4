/*
 * Base for operation forms that submit a document and then walk the user through confirming it.
 * Subclasses bind the shared controls, create actionState and presenter, call applyFieldVisibility
 * to show or hide fields from the requiredFields flag set, and call validateFields before
 * submitting. The presenter is built with this fragment as its ConfirmationView, and the show
 * methods here open the token, notice, warning, error and success dialogs. Those dialogs target
 * this fragment, and the listener callbacks store the entered token and call the matching
 * presenter confirm method.
 */
package unnamed;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.Checkable;
import com.zalvilix.gosbankmobile.components.FormControl;
import com.zalvilix.gosbankmobile.components.form.FormInputControl;
import com.zalvilix.gosbankmobile.model.DocumentSetting;
import com.zalvilix.gosbankmobile.model.app.KskConfirmationData;
import com.zalvilix.gosbankmobile.model.app.NotifyConfirmationData;
import com.zalvilix.gosbankmobile.model.app.OtpConfirmationData;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BaseOperationFragment extends Fragment implements ConfirmationDialog.CodeConfirmationListener,
        OtpConfirmationDialog.OtpConfirmationListener, ConfirmationView, SuccessDialogFragment.SuccessDialogListener,
        ConfirmWarningDialog.WarningDialogListener {

    private KskConfirmationData kskData;
    private NotifyConfirmationData notifyData;
    private OtpConfirmationData otpData;

    protected Set<String> requiredFields = new HashSet<String>();

    protected FormInputControl secretWordControl;
    protected FormInputControl cardSignControl;
    protected SwitchCompat residentSwitch;
    protected ConfirmationPresenter presenter;

    protected View confirmButton;
    protected ViewGroup fieldsView;

    protected ActionState actionState;

    /**
     * Turns document settings into the set of names whose boolean value is true; a null or empty
     * list gives an empty set and null entries are skipped. For example CARD_SIGN=true,
     * SECRET_WORD=false and a null entry yield {CARD_SIGN}.
     */
    public static HashSet<String> collectRequiredNames(ArrayList<DocumentSetting> requiredFields) {
        HashSet<String> requires = new HashSet<String>();
        if (requiredFields != null && !requiredFields.isEmpty()) {
            for (DocumentSetting doc : requiredFields) {
                if (doc != null && doc.getBooleanValue())
                    requires.add(doc.getName());
            }
        }
        return requires;
    }

    @Override
    public void onCodeConfirmed(int type, String token) {
        // Type 1 stores a notify token and type 2 a KSK token, the same numbers showNotice and
        // showWarning pass as request codes; any other type is ignored. Each field is set before
        // the presenter call, so getNotifyData or getKskData return the new token during that
        // call.
        switch (type) {
            case 1:
                notifyData = new NotifyConfirmationData(token);
                presenter.confirmByNotify();
                break;
            case 2:
                kskData = new KskConfirmationData(token);
                presenter.confirmByKsk();
                break;
        }
    }

    @Override
    public void onOtpConfirmed(OtpConfirmationData token) {
        // The OTP data is stored before confirmByOtp runs, so getOtpData returns it during that
        // call.
        otpData = token;
        presenter.confirmByOtp();
    }

    protected void showWarningDialog(String message) {
        DialogFragment dialog = ConfirmWarningDialog.newInstance(message);
        // Sets this fragment as the dialog's target so the dialog can reach the listener methods
        // implemented here.
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "WarningDialog");
    }

    @Override
    public void showTokens(List<ConfirmationInfo.Token> tokens, String message, String title) {
        DialogFragment dialog = OtpConfirmationDialog.newInstance(tokens, message, title);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void showError(String message) {
        DialogFragment errorDialog = ErrorDialog.newInstance(message);
        errorDialog.show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
    }

    @Override
    public void onFix() {

    }

    @Override
    public void showNotice(String message) {
        DialogFragment dialog = ConfirmationDialog.newInstance(message, null);
        dialog.setTargetFragment(this, 1);
        dialog.show(getFragmentManager(), "");
    }

    protected void applyFieldVisibility() {
        // With no flags the base leaves every control as laid out; subclass overrides still apply
        // their own rules after calling this.
        if (requiredFields == null || requiredFields.isEmpty())
            return;
        if (cardSignControl != null) {
            // The card signature stays editable unless CARD_SIGN_READ_ONLY is present, and is
            // shown only when CARD_SIGN is present; for example {CARD_SIGN, CARD_SIGN_READ_ONLY}
            // shows it disabled.
            boolean readOnly = !requiredFields.contains("CARD_SIGN_READ_ONLY");
            cardSignControl.setEnabled(readOnly);
            boolean required = requiredFields.contains("CARD_SIGN");
            cardSignControl.setVisibility(required ? View.VISIBLE : View.GONE);
        }

        if (secretWordControl != null) {
            // The secret word is required exactly when it is visible, both driven by SECRET_WORD.
            boolean required = requiredFields.contains("SECRET_WORD");
            secretWordControl.setVisibility(required ? View.VISIBLE : View.GONE);
            secretWordControl.setRequired(required);
        }
    }

    @Override
    public void showWarning(String message) {
        DialogFragment dialog = ConfirmationDialog.newInstance(message, null);
        dialog.setTargetFragment(this, 2);
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void showSuccess() {
        // Title and message come from actionState, which the subclasses fill in their submit
        // callbacks on success.
        DialogFragment dialog = SuccessDialogFragment.newInstance(actionState.getTitle(),
                actionState.getMessage(), getString(R.string.form_action_complete));
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "SUCCESS_DIALOG");
    }

    @Override
    public AuthContext getConfig() {
        // Supplies a progress indicator bound to the hosting activity as the AuthContext, a new
        // one on each call.
        return new ActivityProgressIndicator(getActivity());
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

    protected boolean validateFields() {
        if (fieldsView == null)
            return true;

        boolean valid = true;
        // Only direct children of fieldsView are checked and GONE controls are skipped, so hidden
        // fields cannot fail the form. The loop does not stop at the first failure, so isValid
        // runs on every visible control; a missing fieldsView counts as valid.
        for (int ix = 0; ix < fieldsView.getChildCount(); ix++) {
            View ctrl = fieldsView.getChildAt(ix);
            if (ctrl instanceof FormControl && ctrl.getVisibility() != View.GONE)
                if (!((FormControl) ctrl).isValid())
                    valid = false;
        }
        return valid;
    }

    @Override
    public void onContinue() {
        // Sets the action back to cancelable; the submit callbacks set it to false when a result
        // arrives.
        actionState.setCancelable(true);
    }

    @Override
    public void onClose() {
        // Leaves the form by popping the fragment back stack.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing after the superclass call removes every item added to the menu up to this
        // point.
        menu.clear();
    }

    /**
     * Holds the outcome of a submit: the created document's id string plus the title and message
     * for the success dialog. As an inner class, each instance is tied to its fragment.
     */
    public class ActionState implements IdSource {
        private boolean cancelable;
        private String code;
        private String title;
        private String message;

        @Override
        public Long getDocumentId() {
            // A null or empty code gives no id; otherwise the string is parsed as a decimal long,
            // so "1024" becomes 1024, and a non-numeric code throws NumberFormatException.
            if (TextUtils.isEmpty(code))
                return null;
            else
                return Long.parseLong(code);
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
