/*
 * Opens an entry from the recent-documents list on the screen that fits its type. openDocument
 * either hands the entry straight to the host's fragment factory for a details screen, or stores
 * it in document and calls fetchDocument, which runs LastDocumentTask. On success the loaded
 * LastDocumentModel goes to submitDocument, which copies name, decline info and doc info from the
 * stored entry and then picks the screen. Both paths cast the host activity to NavigationHost, so
 * the host must implement it.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.Checkable;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.asynctask.LastDocumentTask;
import com.zalvilix.gosbankmobile.model.LastDocument;
import com.zalvilix.gosbankmobile.model.LastDocumentModel;
import com.zalvilix.gosbankmobile.model.transferrur.CorrDirection;

public class LastDocumentHandler {
    /**
     * Holds only the most recent fetch, so cancelTask can stop it; starting another fetch
     * overwrites it.
     */
    LastDocumentTask task;
    protected FragmentActivity activity;
    protected LastDocument document;

    public LastDocumentHandler(FragmentActivity activity) {
        this.activity = activity;
    }

    public void cancelTask() {
        if (this.task != null) {
            this.task.cancel(true);
        }
    }

    /**
     * A null entry is ignored. The entry is stored in document only on the fetch path, and
     * submitDocument reads that stored entry later, so it has to be the entry the loaded result
     * belongs to.
     */
    public void openDocument(LastDocument document) {
        if (document != null) {
            String docType = document.getDocType();
            // these document types are loaded in full before being shown
            if ((document.getDocModule().equals("ibankfl") && (docType.equals("doc_pay_selfbank")
                    || docType.equals("doc_pay_selfclient") || docType
                    .equals("doc_pay_selffree") || docType
                    .equals("doc_pay_transfer_rur") || docType.equals("doc_service") || docType
                    .equals("doc_pay_service") ||
                    docType.equals("doc_pay_credit") || docType
                    .equals("doc_pay_budgetary")))) {
                this.document = document;
                fetchDocument();
            } else {
                // Any other module or type opens a details screen built from the list entry alone;
                // if the host returns no factory, nothing is shown.
                ExtendedFragmentFactory screenFactory = ((NavigationHost) this.activity)
                        .getFragmentFactory();
                if (screenFactory != null) {
                    Fragment fragment = screenFactory.createLastDocumentDetails(document);
                    FragmentNavigator.addFragment(fragment, "");
                }
            }
        }
    }

    public void submitDocument(LastDocumentModel document) {
        // Reads the entry stored by openDocument, so this must follow a fetch started there. For
        // doc_pay_credit, the list entry's amount becomes the repayment amount.
        document.setName(this.document.getName());
        document.setDeclineInfo(this.document.getDeclineInfo());
        document.setDocInfo(this.document.getDocInfo());
        if ("doc_pay_credit".equals(document.getDocType())) {
            document.setCreditAmountRepayment(this.document.getAmount());
        }
        String docType = document.getDocType();

        // Screen choice: doc_pay_selffree and doc_pay_selfclient open the self-transfer screen,
        // and doc_pay_credit opens a read-only credit payment. doc_pay_transfer_rur opens the
        // phone-transfer screen when its corr direction code maps to BankPhone and the rouble
        // transfer screen for any other direction. doc_service opens an editor that gets both the
        // list entry and the loaded model, and any other type, such as doc_pay_selfbank, opens a
        // generic form.
        FragmentNavigator.addFragment(!"doc_pay_selffree".equals(docType) && !"doc_pay_selfclient".equals(docType) ? ("doc_pay_credit".equals(docType) ?
                CreditPaymentFragment.newReadOnlyInstance(document.getId(), document) : ("doc_pay_transfer_rur".equals(docType) ?
                CorrDirection.Companion.byCode(document.getCorrDirection())==CorrDirection.BankPhone ?
                ((NavigationHost) this.activity).getFragmentFactory().createPhoneTransferDocument(document) :
                ((NavigationHost) this.activity).getFragmentFactory().createRurTransferDocument(document) :
                ("doc_service".equals(docType) ?
                ((NavigationHost) this.activity).getFragmentFactory().createLastDocumentEditor(this.document, document) :
                ((NavigationHost) this.activity).getFragmentFactory().createLastDocumentForm(document)))) :
                ((NavigationHost) this.activity).getFragmentFactory().createSelfTransferDocument(document.getId(), document), "");

    }

    public void showError(String message) {
        ErrorDialog.newInstance(message).show(this.activity.getSupportFragmentManager(),
                AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
    }

    protected void fetchDocument() {
        // The execute arguments are the module, type and id of the stored entry. The callback
        // either hands the model to submitDocument or shows the server message through showError.
        this.task = new LastDocumentTask(
                MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(this.activity), result -> {
                if (result.isSuccess()) {
                    LastDocumentModel document = result.getData();
                    submitDocument(document);
                } else {
                    showError(result.getMessage());
                }
            });
        this.task.execute(this.document.getDocModule(), this.document.getDocType(), this.document.getId());

    }
}
