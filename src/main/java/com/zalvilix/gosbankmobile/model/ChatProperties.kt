/*
 * Chat settings holder whose four nullable string fields all default to null.
 */
package com.zalvilix.gosbankmobile.model

data class ChatProperties(
    val type : String? = null,
    val url : String? = null,
    val channel : String? = null,
    val token : String? = null
)
