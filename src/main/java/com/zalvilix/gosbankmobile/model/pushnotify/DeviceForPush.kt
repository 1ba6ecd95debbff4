package com.zalvilix.gosbankmobile.model.pushnotify

import unnamed.so

/**
 * isRegistered defaults to false, so a device with no value set reads as unregistered.
 */
data class DeviceForPush(
        @field:so(a = "registered")
        var isRegistered: Boolean = false,
        @field:so(a = "device_name")
        var deviceName: String? = null,
        @field:so(a = "platform")
        var platform: String? = null,
        @field:so(a = "description")
        var description: String? = null
)
