/*
 * A ping reply; Gson maps the success key to isSuccess, which defaults to false.
 */
package com.zalvilix.gosbankmobile.model.pfm

import com.google.gson.annotations.SerializedName

data class PingResult(@SerializedName("success")
                      var isSuccess: Boolean = false,
                      var message: String? = null)
