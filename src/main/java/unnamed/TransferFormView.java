package unnamed;

import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.CurrencyRate;
import com.zalvilix.gosbankmobile.model.DocumentSetting;
import com.zalvilix.gosbankmobile.model.Products;
import com.zalvilix.gosbankmobile.model.UsefulTip;

import java.util.List;

/**
 * Contract between a transfer form and its presenter.
 */
public interface TransferFormView extends ConfirmationView {
    /**
     * Passed to setConversionMode to choose how the form shows currency conversion.
     */
    enum ConversionMode {
        NO_CONVERSION,
        WITH_CONVERSION_FROM,
        WITH_CONVERSION_TO,
        WITH_CONVERSION_BOTH,
        WITH_CONVERSION_NONE,
    }

    /**
     * Passed to setFormMode. READ_ONLY matches the read-only fragment instances.
     */
    enum FormMode {
        EDIT,
        COMMISSION,
        READ_ONLY,
    }

    @Override
    AuthContext getConfig();

    void showProducts(Products products);

    void setConversionMode(ConversionMode mode);

    void setFormMode(FormMode mode);

    void showUsefulTip(UsefulTip usefulTip);

    void showDocumentSettings(List<DocumentSetting> documentSettings);

    void showCurrencyRate(CurrencyRate currencyRate);

    /**
     * Takes a boxed Double, so it may receive null, unlike setAmount.
     */
    void setDisplayedAmount(Double amount);

    void setSourceLabel(String caption);

    void setSelectedProduct(Products products);

    void setRepaymentAmount(Double amountForRepayment);

    @Override
    void showError(String message);

    void reset();

    void setRecipientName(String name);

    void setComment(String comment);

    void setNote(String note);


    Double getCommissionAmount();

    Double getFeeAmount();

    void showProgress2();

    boolean isEditable();

    boolean isValid();

    void refreshForm();

    void setAmount(double amount);

    ContentItem getSourceItem();

    ContentItem getTargetItem();

    boolean isConversionEnabled();

}
