/*
 * Screen that opens a saved phone-transfer template. It reads the template id and name from its
 * arguments, loads the document, and fills amount, description and phone. It then loads products,
 * and only after that selects the source account and shows the form. documentId comes from
 * onCreate, and the account id waits in a field until products arrive. A load still running is
 * cancelled when the fragment is destroyed.
 */
package unnamed;

import android.support.v4.app.DialogFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.Checkable;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.asynctask.TransferByPhoneDocumentTask;
import com.zalvilix.gosbankmobile.model.TransferByPhoneDocumentModel;

public class TemplateTransferFragment2 extends TransferByPhoneBaseFragment {

    /**
     * Argument keys shared by newInstance and onCreate; the template flag uses the literal
     * "EXTRA_IS_TEMPLATE" in both places.
     */
    public static String templateKey = "EXTRA_TEMPLATE";
    public static String templateNameKey = "EXTRA_TEMPLATE_NAME";

    private String templateName;

    private TransferByPhoneDocumentTask loadTask;

    private String accId;

    /**
     * Every fragment built here is marked as a template.
     */
    public static Fragment newInstance(String templateId, String templateName) {
        Fragment fragment = new TemplateTransferFragment2();
        Bundle args = new Bundle();
        args.putString(templateKey, templateId);
        args.putString(templateNameKey, templateName);
        args.putBoolean("EXTRA_IS_TEMPLATE", true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the template name, which is null when the argument was absent.
     */
    @Override
    public String getDeviceId() {
        return templateName;
    }

    @Override
    protected void refreshData() {
        loadTemplateDocument();
    }

    /**
     * Runs after loadProducts. The account taken from the template is applied only now, then the
     * form appears.
     */
    @Override
    protected void onProductsLoaded() {
        fromAccountField.setValue(accId);
        showForm();
    }

    private void loadTemplateDocument() {
        loadTask = new TransferByPhoneDocumentTask(MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity()), new ResultCallback<TransferByPhoneDocumentModel>() {
            public void onResult(ApiResult<TransferByPhoneDocumentModel> result) {
                TransferByPhoneDocumentModel document = result.getData();
                // On success the result carries the document. Its fields fill the form, and only
                // then are products loaded.
                if (result.isSuccess()) {
                    // accId is only held here. It reaches fromAccountField when onProductsLoaded()
                    // runs.
                    accId = document.getAccId();
                    amountField.setValue(document.getAmount());
                    descriptionField.setValue(document.getDescription());
                    phoneField.setValue(document.getCorrPhone());
                    loadProducts();
                }
                else {
                    // On failure the server message is shown in an error dialog, and products are
                    // not loaded, so this path does not show the form.
                    DialogFragment fragment = ErrorDialog.newInstance(result.getMessage());
                    fragment.show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
                }
            }
        });
        loadTask.execute(new String[]{documentId});
    }

    @Override
    public Fragment asFragment() {
        return this;
    }

    @Override
    public void onCreate(Bundle extras) {
        super.onCreate(extras);
        Bundle args = getArguments();
        if (args != null) {
            this.documentId = args.getString(templateKey);
            if (args.containsKey(templateNameKey)) {
                this.templateName = args.getString(templateNameKey);
            }
            this.isTemplate = args.getBoolean("EXTRA_IS_TEMPLATE");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a running task is cancelled; a finished or pending one is left alone.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }

}
