/*
 * Wraps a newly created DocumentModel with a selection flag and exposes its id as a Long for
 * IdSource.
 */
package unnamed;

import android.text.TextUtils;

import com.zalvilix.gosbankmobile.model.selftransfer.DocumentModel;

public class SelectableDocument implements IdSource {
    private final DocumentModel document = new DocumentModel();
    boolean selected = false;

    @Override
    public Long getDocumentId() {
        // A null or empty id gives null; any other id must parse as a long, or parseLong throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(document.getId()))
            return Long.parseLong(document.getId());
        else
            return null;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public DocumentModel getDocument() {
        return document;
    }

    public boolean isSelected() {
        return selected;
    }
}
