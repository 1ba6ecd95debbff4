/*
 * Describes a currency by its codes, names, symbol and display position.
 */
package com.zalvilix.gosbankmobile.model

/**
 * scale and favoritePos default to 0, and the text fields to null.
 */
data class Currency(
    var name: String? = null,

    var code: String? = null,

    var isoCode: String? = null,

    var scale: Int = 0,

    var interName: String? = null,

    var favoritePos: Int = 0,

    var symbol: String? = null,

    var circulation: String? = null

)
