package com.zalvilix.gosbankmobile.model.confirmation;

/**
 * Seven confirmation kinds; reordering them changes their ordinal values.
 */
public enum ConfirmationType {
    USER_PASSWORD,
    USER_QUESTION,
    OTP_TOKEN,
    NOTIFY,
    NONE,
    KSK,
    THREE_D_SECURE

}
