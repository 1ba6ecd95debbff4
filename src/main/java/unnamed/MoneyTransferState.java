/*
 * Holds the current money transfer document and its loaded parameters. As an IdSource it reports
 * the document's id, or null until a document has been set.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.moneytransfer.MoneyTransferDocument;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferParameters;

public class MoneyTransferState implements IdSource {

    private MoneyTransferDocument document;
    private TransferParameters parameters;

    @Override
    public Long getDocumentId() {
        return document == null ? null : document.getId();
    }

    public void setDocument(MoneyTransferDocument document) {
        this.document = document;
    }

    public void setParameters(TransferParameters parameters) {
        this.parameters = parameters;
    }

    public MoneyTransferDocument getDocument() {
        return document;
    }

    public TransferParameters getParameters() {
        return parameters;
    }
}
