package com.zalvilix.gosbankmobile.model.gisgmp

import java.io.Serializable

/**
 * Описывает необходимый набор данных для идентификации плательщика
 */
data class GisgmpIdentity(
    var id: String? = null,
    var code: String? = null,
    var name: String? = null,
    var description: String? = null,
    var hint: String? = null,
    var mask: String? = null,
    var type: String? = null,
    var definitions: Map<String, String>? = null
) : Serializable
