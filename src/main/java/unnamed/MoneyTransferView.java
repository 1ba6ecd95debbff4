package unnamed;

import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.Products;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferCountry;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferParameters;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferPoint;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferRegion;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferSystem;

import java.util.List;

/**
 * View contract for a money transfer screen, built on the shared confirmation view.
 */
public interface MoneyTransferView extends ConfirmationView {

    /**
     * The screen is either being edited or awaiting confirmation.
     */
    enum MoneyTransferStage {
        EDITION, CONFIRMATION
    }

    boolean isConfirmed();

    void setParameters(TransferParameters parameters);

    void setProducts(Products products);

    /**
     * The amount is a boxed Double, so null is a possible value here and in getSendAmount.
     */
    void setSendAmount(Double amount);

    void setStage(MoneyTransferStage stage);

    void setCurrencyCode(String amount);

    void setSystems(List<TransferSystem> systems);

    void setCommission(Double commission);

    void setCountries(List<TransferCountry> countries);

    void setRegions(List<TransferRegion> regions);

    void setPoints(List<TransferPoint> points);

    String getCity();

    void setCity(String city);

    void setAddress(String address);

    void setPhone(String phone);

    void setEmail(String email);

    void setSurname(String surname);

    void setFirstName(String firstName);

    ContentItem getSourceItem();

    void setIdNumber(String idNumber);

    TransferSystem getSystem();

    void setPatronymic(String patronymic);

    TransferCountry getCountry();

    void setPurpose(String purpose);

    TransferRegion getRegion();

    void setReceiverName(String receiverName);

    TransferPoint getPoint();

    void setReceiverPhone(String receiverPhone);

    Double getSendAmount();

    void setNote(String note);

    String getSourceAccount();

    void setSourceAccount(String sourceAccount);

    /**
     * Unlike the amounts, the rate is a primitive double and cannot be null.
     */
    double getRate();

    void setTransferCode(String transferCode);

    void reset();

    boolean isEditable();

    String getSenderName();

    String getSenderPhone();

    String getRecipientName();

    String getRecipientPhone();

    String getBirthPlace();

    void setBirthPlace(String birthPlace);

    String getBirthDate();

    void setBirthDate(String birthDate);

    String getPassportNumber();

    void setPassportNumber(String passportNumber);

    String getPassportIssuer();

    void setPassportIssuer(String passportIssuer);

    String getInn();

    String getRegistrationAddress();

    String getStatus();

    String getComment();

    String getReference();
}
