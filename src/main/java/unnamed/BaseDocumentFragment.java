package unnamed;

import android.support.v4.app.DialogFragment;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.Toggle;
import com.zalvilix.gosbankmobile.LocationSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.asynctask.SaveStringsTask;

/**
 * Base for document fragments.
 * Displays input dialog for template name, success dialogs and save template errors dialogs.
 */
public abstract class BaseDocumentFragment extends BaseFragment implements BaseInputDialog.BaseInputListener,
        ErrorDialogFragment2.ErrorDialogListener, ActionButtonDialog.ActionButtonListener {

    /**
     * Save-template task. Starting a new save cancels the previous one.
     */
    SaveStringsTask saveTask;

    /**
     * Current template name, used in error-dialogs for resume template-typing.
     */
    private String templateName;

    /**
     * When successfully sent document, then need to display success dialog.
     * If the fragment is not resumed, the dialog is shown when it resumes.
     */
    private boolean pendingResume = false;

    @Override
    public void onPositive(int requestCode) {
        closeScreen();
    }

    @Override
    public void onNegative(int requestCode) {
        // Only request code 0 reopens the name input. The success dialog uses code 1.
        if (requestCode == 0) {
            showTemplateNameDialog();
        }

    }

    @Override
    public void onInputConfirmed(final String name) {
        if (saveTask != null) {
            saveTask.cancel(true);
        }

        saveTask = new SaveStringsTask(MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity(), true), new ResultCallback<Void>() {
            @Override
            public void onResult(ApiResult<Void> result) {
                // On success the host Toggle is re-enabled and the success dialog is shown.
                if (result.isSuccess()) {
                    ((Toggle) getActivity()).setEnabled(true);
                    showTemplateSavedDialog();

                    return;
                } else if (result.getCode() == 3011) {
                    templateName = name;

                    showTemplateExistsDialog(name);

                    return;
                } else {
                    showTemplateSaveErrorDialog();
                }
            }
        });

        // Arguments are passed in the order document id, name, description.
        saveTask.execute(getDocumentId(), name, getTemplateDescription());
    }

    /**
     * Creates dialog to type template name
     */
    private void showTemplateNameDialog() {
        // Prefilled with the last name that clashed, if there is one.
        BaseInputDialog fragment = TemplateInputDialog.createTemplateDialog();
        fragment.setTargetFragment(this, 0);

        if (templateName != null) {
            fragment.setValue(templateName);
        }

        fragment.show(getFragmentManager(), "ENTER_TEXT_DIALOG");
    }

    protected String getTemplateDescription() {
        return "";
    }

    @Override
    public void onInputCancelled() {
        closeScreen();
    }

    /**
     * Show error dialog in case when template with such name already exists
     */
    private void showTemplateExistsDialog(String name) {
        String msg = String.format(getString(R.string.template_already_exist),
                "\"" + name + "\"");
        ErrorDialogFragment2 dialog = ErrorDialogFragment2
                .newInstance(msg, getString(R.string.change), getString(R.string.cancel));
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "");
    }

    /**
     * Show error dialog when failed to save template
     */
    private void showTemplateSaveErrorDialog() {
        // Shows the fixed save-error text with change and cancel buttons, targeting this fragment
        // with request code 0.
        String msg = getString(R.string.form_process_payment_template_save_error);
        ErrorDialogFragment2 dialog = ErrorDialogFragment2
                .newInstance(msg, getString(R.string.change), getString(R.string.cancel));
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "");
    }

    private void showTemplateSavedDialog() {
        // after successful save, show success dialog
        DialogFragment fragment = SuccessDialogFragment.newInstance(getString(R.string.template_creating),
                getString(R.string.operation_successfull));
        fragment.setTargetFragment(this, 1);
        fragment.show(getFragmentManager(), "SUCCESS_DIALOG");
    }

    /**
     * The dialog can only be shown while the fragment is resumed. Otherwise pendingResume defers
     * it to onResume.
     */
    protected void showSentDialog() {
        if (isResumed()) {
            DialogFragment fragment = ActionButtonDialog
                    .newInstance(getString(R.string.message_thank_you),
                            getString(R.string.form_process_payment_sent),
                            getString(R.string.close),
                            getString(R.string.template_action));
            fragment.setTargetFragment(this, 0);
            fragment.show(getFragmentManager(), "SUCCESS_DIALOG");
        } else {
            pendingResume = true;
        }
    }

    /**
     * Returns the id of the sent document the template is saved from
     */
    protected abstract String getDocumentId();

    protected void closeScreen() {
        ((LocationSource) getActivity()).closeScreen();
    }

    @Override
    public void onButtonClick() {
        showTemplateNameDialog();
    }

    @Override
    public void onClose() {
        closeScreen();
    }

    @Override
    public void onDestroy() {
        // The save is cancelled so its callback does not run after the fragment is gone.
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingResume) {
            pendingResume = false;
            showSentDialog();
        }
    }
}
