/*
 * Wraps the single transfer document that the presenter fills and sends, together with settings
 * values and an agreement flag. It exposes the document's id for confirmation once the server has
 * assigned one.
 */
package unnamed;

import android.text.TextUtils;

import com.zalvilix.gosbankmobile.model.transfercur.TransferCurrDocument;

public class TransferCurrDocumentHolder implements IdSource {

    private final TransferCurrDocument document = new TransferCurrDocument();
    private String comment;
    private boolean hasAgreement;
    private String[] selectedIds = new String[0];

    @Override
    public Long getDocumentId() {
        // A null or empty id gives null; otherwise the string is parsed as a long, so "42" gives
        // 42.
        if (!TextUtils.isEmpty(document.getId())) {
            return Long.parseLong(document.getId());
        }
        return null;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setAgreement(boolean hasAgreement) {
        this.hasAgreement = hasAgreement;
    }

    public void setSelectedIds(String[] selectedIds) {
        this.selectedIds = selectedIds;
    }

    public TransferCurrDocument getDocument() {
        return document;
    }

}
