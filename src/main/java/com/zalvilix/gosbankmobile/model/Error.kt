/*
 * Carries one error message and the field it refers to, both nullable.
 */
package com.zalvilix.gosbankmobile.model

import java.io.Serializable

data class Error(
        var errorText: String? = null,
        var field: String? = null
) : Serializable
