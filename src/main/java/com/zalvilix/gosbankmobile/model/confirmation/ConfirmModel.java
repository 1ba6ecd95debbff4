/*
 * Carries a document id, a result, a token id and a type as strings. Each field has @Expose and an
 * explicit JSON key, so a Gson built with excludeFieldsWithoutExposeAnnotation still reads and
 * writes them, and renaming a Java field keeps its wire key.
 */
package com.zalvilix.gosbankmobile.model.confirmation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ConfirmModel {
    @Expose
    @SerializedName(value="docId")
    private String docId;

    @Expose
    @SerializedName(value="result")
    private String result;

    @Expose
    @SerializedName(value="tokenId")
    private String tokenId;

    @Expose
    @SerializedName(value="type")
    private String type;


    public ConfirmModel() {
    }

    public final String getDocId() {
        return docId;
    }

    public final String getResult() {
        return result;
    }

    public final String getTokenId() {
        return tokenId;
    }

    public final String getType() {
        return type;
    }

    public final void setDocId(String docId) {
        this.docId = docId;
    }

    public final void setResult(String result) {
        this.result = result;
    }

    public final void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
