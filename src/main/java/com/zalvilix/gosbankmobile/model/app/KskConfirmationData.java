package com.zalvilix.gosbankmobile.model.app;

/**
 * The code the user entered to confirm an operation by KSK.
 */
public class KskConfirmationData {
    private final String code;

    public KskConfirmationData(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
