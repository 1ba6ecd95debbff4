/*
 * Holds the two outputs of a confirmation request: the transfer document created on the server and
 * the confirmation info requested for its id. TransferConfirmTask fills both before the presenter
 * reads them.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;
import com.zalvilix.gosbankmobile.model.transferrur.TransferDocument;

public class TransferConfirmResult {

    private TransferDocument transferDocument;
    private ConfirmationInfo confirmationInfo;

    public ConfirmationInfo getConfirmationInfo() {
        return confirmationInfo;
    }

    public void setConfirmationInfo(ConfirmationInfo info) {
        this.confirmationInfo = info;
    }

    public void setTransferDocument(TransferDocument document) {
        this.transferDocument = document;
    }

    public TransferDocument getTransferDocument() {
        return transferDocument;
    }
}
