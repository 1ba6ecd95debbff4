package com.zalvilix.gosbankmobile.model.gisgmp

import com.google.gson.annotations.SerializedName

/**
 * Профиль плательщика в ГИС ГМП
 */
data class GisgmpProfile(
    /**
     * Идентификатор профиля
     */
    var id: String? = null,

    /**
     * Тип документа, удостоверяющего личность
     */
    var identityDocType: String? = null,

    /**
     * Номер ДУЛ
     */
    var docNumber: String? = null,

    /**
     * Код страны
     */
    var countryCode: String? = null,

    /**
     * Название профиля
     */
    var name: String? = null,

    /**
     * Описание профиля
     */
    var description: String? = null,

    /**
     * Безопасный платёж
     */
    @field:SerializedName("safePay")
    var isSafePay: Boolean? = false
) {

    /**
     * Gives the same result as the primary constructor's defaults: description is null and
     * isSafePay is false. A five-argument positional call resolves here, because Kotlin prefers an
     * overload that needs no default values.
     */
    constructor(
        id: String?,
        identityDocType: String?,
        docNumber: String?,
        countryCode: String?,
        name: String?
    ) : this(
        id = id,
        identityDocType = identityDocType,
        docNumber = docNumber,
        countryCode = countryCode,
        name = name,
        description = null,
        isSafePay = false
    )
}
