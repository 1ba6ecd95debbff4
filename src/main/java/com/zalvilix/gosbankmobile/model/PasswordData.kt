package com.zalvilix.gosbankmobile.model

import unnamed.Serialized

/**
 * Fields are read-only after construction, and any of them may be null.
 */
data class PasswordData(
    val hashedPassword: String? = null,
    val salt: String? = null,
    @Serialized("hashAlg")
    val hashAlgorithm: String? = null
)
