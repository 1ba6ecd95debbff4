package com.zalvilix.gosbankmobile;

/**
 * Supplies an identifier for this device.
 */
public interface DeviceIdSource {

    String getDeviceId();

}
