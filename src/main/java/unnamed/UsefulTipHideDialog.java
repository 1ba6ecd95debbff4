/*
 * Shows a useful tip with its HTML description and offers to stop showing it. The hide button
 * sends a save request through SaveParamsTask with the document module, the document type and the
 * tip id. The close button only dismisses the dialog. The request finishes after the dialog is
 * gone, so only a failure is reported, as a toast.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.asynctask.SaveParamsTask;
import com.zalvilix.gosbankmobile.model.UsefulTip;

public class UsefulTipHideDialog extends DialogFragment {
    private UsefulTip tip;
    private String docModule;
    private String docType;
    private SaveParamsTask hideTask;

    public static DialogFragment newInstance(UsefulTip tip, String docModule, String docType) {
        DialogFragment fragment = new UsefulTipHideDialog();
        Bundle arguments = new Bundle();
        arguments.putSerializable("EXTRA_TIP", tip);
        // The two strings are stored with putSerializable. getString in onCreate still returns
        // them because the stored values are Strings.
        arguments.putSerializable("EXTRA_DOC_MODULE", docModule);
        arguments.putSerializable("EXTRA_DOC_TYPE", docType);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void hideTip() {
        // A successful result needs no feedback. The toast uses the application context because
        // the dialog may already be dismissed when the result arrives.
        hideTask = new SaveParamsTask(MyApplication.getInstance().createDefaultRequest(), new DefaultRequestParams(), new ResultCallback<Object>() {
            @Override
            public void onResult(ApiResult<Object> result) {
                // A failed result shows the error toast through
                // the application context.
                if (!result.isSuccess()) {
                    Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.useful_tip_error_canceling), Toast.LENGTH_SHORT).show();
                }
            }
        });
        hideTask.execute(docModule, docType, tip.getId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are not null-checked, so the dialog must be created through newInstance.
        tip = (UsefulTip) getArguments().getSerializable("EXTRA_TIP");
        docModule = getArguments().getString("EXTRA_DOC_MODULE");
        docType = getArguments().getString("EXTRA_DOC_TYPE");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(tip.getTitle())
                .setMessage(HtmlTextFormatter.format(tip.getDescription()))
                .setIcon(R.drawable.dialog_icon_notify)
                .setPositiveButton("Не показывать", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideTip();
                    }
                })
                .setNegativeButton(getString(R.string.form_action_close), null);
        return builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // hideTask stays null unless the positive button was pressed.
        // The request outlives the dialog, so only the reference is released here.
        if (hideTask != null) {
            hideTask = null;
        }
    }
}
