/*
 * Holds one document record as read from JSON by Gson and kept Serializable: identifiers, status
 * text, amounts, payer and correspondent account and bank details, tax and payment codes, and
 * service fields. Lombok supplies getters for every field, setters for the non-final ones and an
 * all-args constructor, while the hand-written no-arg constructor fills the final fields. Two
 * fields use custom adapters: docDate is parsed by IsoDateAdapter, and serviceFields goes through
 * the nested deserializer, which accepts either one object or an array.
 */
package com.zalvilix.gosbankmobile.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.zalvilix.gosbankmobile.api.gsonadapter.IsoDateAdapter;
import com.zalvilix.gosbankmobile.model.transferrur.ServiceField;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import com.google.gson.annotations.JsonAdapter;

/**
 * Model for last document.
 */

@AllArgsConstructor
@Getter
@Setter
public class LastDocumentModel implements Serializable {

    private String id;
    private String accId;
    private String docModule;
    private String docType;
    private String docNumber;
    private String statusCaption;
    private String fullname;
    private String accCurrIso;
    private String accNumber;
    private String cardNumber;
    private Double amount;
    private Double comissionAmount;

    private Double payAmount;
    private Double amountAll;
    private String currCodeIso;
    private String bankBik;
    private String bankCorrAccount;
    private String bankName;
    private String bankPlace;
    private String corrAccCurrIso;
    private String corrAccNumber;
    private String corrBankBik;
    private String corrBankCorrAccount;
    private String corrBankName;
    private String corrBankPlace;
    private String corrFullname;
    private String corrInn;
    private String corrKpp;

    private String description;
    private String name;

    private String declineInfo;
    private String additionalInfo;
    private String docInfo;
    @JsonAdapter(IsoDateAdapter.class)
    private Date docDate;

    /**
     * Final, so Lombok generates getters but no setters; values come from the all-args
     * constructor, as null from the no-arg one, or from Gson while parsing.
     */
    private final String corrEgrul;
    private final String detailsPay;
    private final String groundInfo;
    private String number;

    private String serviceName;
    private String corrType;
    private Integer corrDirection;
    private String ground;
    private String kbk;
    private String okato;
    private String stat;
    private String tax1;
    private String tax2;
    private String tax3;
    private String taxdocnum;
    private String taxdocdate;
    private String uin;
    private String gisGmpDoccode;
    private String gisGmpDocnum;

    private Double creditAmountRepayment;//сумма в счет погашения кредита

    @JsonAdapter(ServiceFieldsDeserializer.class)
    private final ServiceField[] serviceFields;

    /**
     * When Gson builds the object through this constructor and the JSON has no serviceFields key,
     * the field keeps this empty array instead of null.
     */
    public LastDocumentModel() {
        this.corrEgrul = null;
        this.detailsPay = null;
        this.groundInfo = null;
        this.serviceFields = new ServiceField[0];
    }

    /**
     * Accepts either a JSON array of service fields or a single service field object.
     */
    public static final class ServiceFieldsDeserializer implements JsonDeserializer<ServiceField[]> {
        @Override
        public ServiceField[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // An array such as [{…},{…}] becomes a two-element result through a new default Gson,
            // so adapters registered on the calling Gson do not apply here.
            if (json instanceof JsonArray) {
                return new Gson().fromJson(json, ServiceField[].class);
            } else {
                // Any other element, such as a single object, is parsed through the calling
                // context and wrapped as a one-element array.
                final ServiceField child = context.deserialize(json, ServiceField.class);
                return new ServiceField[]{child};
            }
        }
    }
}
