package com.zalvilix.gosbankmobile.model.app;

/**
 * The code shown by the OTP token the user chose; getDeviceId is that token's id.
 */
public class OtpConfirmationData {
    private final Long tokenId;
    private final String code;

    public OtpConfirmationData(Long tokenId, String code) {
        this.tokenId = tokenId;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public Long getDeviceId() {
        return tokenId;
    }
}
