/*
 * Contract between a money transfer presenter and its screen, built on the confirmation callbacks
 * of ConfirmationView. The setters push loaded parameters, product lists, lookup lists of systems,
 * countries, regions and points, and prefilled recipient and identity document values into the
 * screen. The getters read back what the user chose or typed. validateForm, reset and setStage act
 * on the form as a whole.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.Products;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferCountry;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferParameters;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferPoint;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferRegion;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferSystem;

import java.util.List;

public interface MoneyTransferView extends ConfirmationView {

    /**
     * The two stages of a transfer screen: filling in the form, then confirming it.
     */
    enum MoneyTransferStage {
        EDITION, CONFIRMATION
    }

    boolean validateForm();

    void setParameters(TransferParameters parameters);

    /**
     * Products the screen offers as the source; getSourceItem returns the one that was chosen.
     */
    void setProducts(Products products);

    void setSendAmount(Double amount);

    void setStage(MoneyTransferStage stage);

    void setAccountId(String accountId);

    void setSystems(List<TransferSystem> systems);

    void setCommission(Double commission);

    void setCountries(List<TransferCountry> countries);

    void setRegions(List<TransferRegion> regions);

    void setPoints(List<TransferPoint> points);

    String getTemplateName();

    void setSystemId(String systemId);

    void setCountryId(String countryId);

    void setRegionId(String regionId);

    void setPointId(String pointId);

    void setDescription(String description);

    void setCorrFirstName(String corrFirstName);

    ContentItem getSourceItem();

    void setCorrSecondName(String corrSecondName);

    TransferSystem getSystem();

    void setCorrLastName(String corrLastName);

    TransferCountry getCountry();

    void setCorrPhone(String corrPhone);

    TransferRegion getRegion();

    void setCorrCity(String corrCity);

    TransferPoint getPoint();

    void setCorrAddress(String corrAddress);

    Double getSendAmount();

    void setCorrResidence(String corrResidence);

    String getDescription();

    void setCorrDocumentName(String corrDocumentName);

    /**
     * Unlike the amounts, the commission is a primitive double and cannot be null.
     */
    double getCommission();

    void setCorrDocumentNumber(String corrDocumentNumber);

    void reset();

    boolean isSaveAsTemplate();

    String getCorrDocumentNumber();

    String getCorrDocumentSerial();

    String getCorrDocumentDate();

    String getCorrDocumentOrganization();

    String getCorrFirstName();

    void setCorrDocumentSerial(String corrDocumentSerial);

    String getCorrSecondName();

    void setCorrDocumentDate(String corrDocumentDate);

    String getCorrLastName();

    void setCorrDocumentOrganization(String corrDocumentOrganization);

    String getCorrPhone();

    void setCorrDocumentPlace(String corrDocumentPlace);

    String getCorrCity();

    String getCorrAddress();

    String getCorrResidence();

    String getCorrDocumentName();

    String getCorrDocumentPlace();
}
