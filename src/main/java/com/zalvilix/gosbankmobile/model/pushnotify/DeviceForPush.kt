/*
 * Describes a device for push notifications: registration flag, name, platform and description.
 */
package com.zalvilix.gosbankmobile.model.pushnotify

import com.google.gson.annotations.SerializedName

data class DeviceForPush(
        @field:SerializedName("registered")
        var isRegistered: Boolean = false,
        @field:SerializedName("device_name")
        var deviceName: String? = null,
        @field:SerializedName("platform")
        var platform: String? = null,
        @field:SerializedName("description")
        var description: String? = null
)
