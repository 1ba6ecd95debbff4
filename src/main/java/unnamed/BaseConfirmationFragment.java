/*
 * Runs a two-step operation confirmation for subclasses: startConfirmation asks the server how a
 * given confirmation id must be confirmed, and either reports success at once through onConfirmed
 * or opens a ConfirmationDialog aimed back at this fragment. When the dialog hands a password back
 * through onPasswordConfirmed, a second task submits it, and the reply ends in onConfirmed, a
 * blocked-user error or a fresh dialog showing the remaining attempts. Subclasses supply
 * onConfirmed and showError and may override showProgress. Both tasks are kept in fields so
 * onDestroy can cancel them.
 */
package unnamed;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.asynctask.ConfirmationInfoByIdTask;
import com.zalvilix.gosbankmobile.asynctask.ConfirmationResultTask;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationResult;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationType;

public abstract class BaseConfirmationFragment extends Fragment implements ConfirmationDialog.PasswordConfirmationListener {

    private ConfirmationInfoByIdTask confirmTask;
    private ConfirmationResultTask notifyTask;

    /**
     * Notify that specified operation confirmed
     */
    protected abstract void onConfirmed();

    /**
     * Start operation confirmation
     */
    protected void startConfirmation(String confirmationInfoId) {
        // Progress is turned on here and turned off first thing in the callback, whatever the
        // result.
        showProgress(true);
        confirmTask = new ConfirmationInfoByIdTask(
                MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity()),
                new ResultCallback<ConfirmationInfo>() {

                    @Override
                    public void onResult(ApiResult<ConfirmationInfo> taskResult) {
                        showProgress(false);

                        // A successful task that carries no data is treated like a failure and
                        // goes to showError with the task's message.
                        if (taskResult.isSuccess() && taskResult.getData() != null) {
                            ConfirmationInfo confirmationInfo = taskResult.getData();
                            // Only NONE and NOTIFY are handled; any other type ends here with
                            // progress hidden and nothing shown.
                            if (confirmationInfo.getType() == ConfirmationType.NONE) {
                                onConfirmed();
                            } else if (confirmationInfo.getType() == ConfirmationType.NOTIFY) {
                                DialogFragment dialogFragment = ConfirmationDialog.newInstance(
                                        confirmationInfo.getText(),
                                        confirmationInfo.getAttempts(), confirmationInfoId);

                                // Makes this fragment the dialog's target; this fragment
                                // implements ConfirmationDialog.PasswordConfirmationListener,
                                // whose onPasswordConfirmed takes the id and a password.
                                dialogFragment.setTargetFragment(BaseConfirmationFragment.this, 0);
                                dialogFragment.show(getFragmentManager(), "");
                            }
                        } else {
                            showError(taskResult.getMessage());
                        }
                    }
                }
        );

        confirmTask.execute(confirmationInfoId);
    }

    @Override
    public void onPasswordConfirmed(final String cncId, String password) {
        showProgress(true);

        notifyTask = new ConfirmationResultTask(
                MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity()),
                new ResultCallback<ConfirmationResult>() {


                    @Override
                    public void onResult(ApiResult<ConfirmationResult> taskResult) {
                        showProgress(false);

                        String errorText;

                        if (taskResult.isSuccess() && taskResult.getData() != null) {
                            ConfirmationResult confirmationResult = taskResult.getData();

                            // The server accepted the password, so the operation finishes and the
                            // error path below is skipped.
                            if (confirmationResult.isSuccess()) {
                                onConfirmed();
                                return;
                            } else {
                                // A blocking target marks the user as locked out; the unlock time
                                // is appended only when a timeout is present, formatted by
                                // DateFormatter3.
                                if (confirmationResult.getBlockingInfo() != null
                                        && confirmationResult.getBlockingInfo().getTarget() != null) {
                                    if (confirmationResult.getBlockingInfo().getTimeout() != null) {
                                        errorText = "Пользователь заблокирован. " +
                                                "Разблокировка: " + new DateFormatter3().format(confirmationResult.getBlockingInfo().getTimeout());
                                    } else {
                                        errorText = "Пользователь заблокирован.";
                                    }
                                } else {
                                    // Not blocked: the dialog is shown again with the server's
                                    // message and the remaining attempt count, reusing the same
                                    // id.
                                    DialogFragment dialogFragment = ConfirmationDialog.newInstance(
                                            confirmationResult.getMessage(),
                                            String.valueOf(confirmationResult.getLeftAttempts()), cncId);

                                    dialogFragment.setTargetFragment(BaseConfirmationFragment.this, 0);
                                    dialogFragment.show(getFragmentManager(), "");
                                    return;
                                }
                            }
                        } else {
                            // A task-level failure or missing data shows the task's own message.
                            errorText = taskResult.getMessage();
                        }

                        showError(errorText);
                    }
                }
        );

        // NOTIFY is sent as the confirmation type together with the id and the password.
        notifyTask.execute(cncId, ConfirmationType.NOTIFY.toString(), password);
    }

    /**
     * Toggle operation progress
     */
    protected void showProgress(boolean show) {

    }

    /**
     * Called for every failed outcome of either task, including the blocked-user text built above.
     */
    protected abstract void showError(String errorText);

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each field stays null until its task has been started once.
        if (confirmTask != null) {
            confirmTask.cancel(true);
        }
        if (notifyTask != null) {
            notifyTask.cancel(true);
        }
    }
}
