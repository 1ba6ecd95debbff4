package com.zalvilix.gosbankmobile;

/**
 * Supplies the screen's title, which the host shows in its toolbar; no device identifier.
 */
public interface DeviceIdSource {

    String getDeviceId();

}
