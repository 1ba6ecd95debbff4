/*
 * The contract a transfer form screen fulfils for its presenter. Setters push products, accounts,
 * amounts, modes, tips, settings, rates, commission and errors into the view, while getters read
 * back the amounts, the chosen source and target items, validation and agreement state.
 * ConversionMode and FormMode are the values the presenter passes to the two mode setters.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.CurrencyRate;
import com.zalvilix.gosbankmobile.model.DocumentSetting;
import com.zalvilix.gosbankmobile.model.Products;
import com.zalvilix.gosbankmobile.model.UsefulTip;

import java.util.List;

public interface TransferFormView extends ConfirmationView {
    enum ConversionMode {
        NO_CONVERSION,
        WITH_CONVERSION_FROM,
        WITH_CONVERSION_TO,
        WITH_CONVERSION_BOTH,
        WITH_CONVERSION_NONE,
    }

    enum FormMode {
        EDIT,
        COMMISSION,
        READ_ONLY,
    }

    @Override
    AuthContext getConfig();

    void setTargetProducts(Products products);

    void setConversionMode(ConversionMode mode);

    void setFormMode(FormMode mode);

    void showUsefulTip(UsefulTip usefulTip);

    void showDocumentSettings(List<DocumentSetting> documentSettings);

    void showCurrencyRate(CurrencyRate currencyRate);

    /**
     * Takes a boxed Double, so it may receive null, unlike showCommission.
     */
    void setTargetAmount(Double amount);

    void showWarningDialog(String message);

    void setSourceProducts(Products products);

    void setPayAmount(Double amount);

    @Override
    void showError(String message);

    void onFormLoaded();

    void showNoProductsError(String message);

    void setSourceAccount(String accountId);

    void setTargetAccount(String accountId);


    /**
     * Both amount getters return a boxed Double, so callers must allow for null.
     */
    Double getTargetAmount();

    Double getPayAmount();

    void showDocumentDetails();

    boolean validateForm();

    boolean isReadOnly();

    void onTemplateSaved();

    void showCommission(double amount);

    ContentItem getSourceItem();

    ContentItem getTargetItem();

    boolean isAgreeRules();

}
