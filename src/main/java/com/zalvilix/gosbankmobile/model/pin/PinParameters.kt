/*
 * Mutable PIN settings: length, salt, hash algorithm name and allowed symbols.
 */
package com.zalvilix.gosbankmobile.model.pin

data class PinParameters(
    var length: Int = 0,
    var salt: String? = null,
    var hashAlgorithm: String? = null,
    var allowedSymbols: String? = null
)
