package com.zalvilix.gosbankmobile.model.app;

/**
 * The code the user entered to confirm an operation by SMS (NOTIFY).
 */
public class NotifyConfirmationData {
    private final String code;

    public NotifyConfirmationData(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
