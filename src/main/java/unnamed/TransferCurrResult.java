package unnamed;

import com.zalvilix.gosbankmobile.model.transfercur.TransferCurrDocument;

/**
 * Контейнер для передачи результата операции
 */
public class TransferCurrResult {
    private boolean success;
    private TransferCurrDocument document;

    /**
     * The success flag is kept apart from the document, so callers should check isSuccess rather
     * than judge success from the document.
     */
    public TransferCurrResult(boolean success, TransferCurrDocument document) {
        this.success = success;
        this.document = document;
    }

    /**
     * Контрольный признак успешного проведения операции
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Документ из ответа операции
     */
    public TransferCurrDocument getDocument() {
        return document;
    }
}
