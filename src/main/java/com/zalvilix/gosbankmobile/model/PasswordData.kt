/*
 * Hashed password, salt and algorithm name; the JSON key "hashAlg" fills hashAlgorithm.
 */
package com.zalvilix.gosbankmobile.model

import com.google.gson.annotations.SerializedName

data class PasswordData(
    val hashedPassword: String? = null,
    val salt: String? = null,
    @SerializedName("hashAlg")
    val hashAlgorithm: String? = null
)
