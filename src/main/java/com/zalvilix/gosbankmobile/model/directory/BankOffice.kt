package com.zalvilix.gosbankmobile.model.directory

import com.zalvilix.gosbankmobile.model.SelectableValue

/**
 * Подразделения банка
 */
data class BankOffice(
    /**
     * Идентификатор подразделения банка
     */
    var id: Long? = null,

    /**
     * Код подразделения банка
     */
    var absCode: String? = null,

    /**
     * Тип подразделения
     */
    var branchType: Int? = null,

    /**
     * SWIFT-код банка
     */
    var swift: String? = null,

    /**
     * Короткое наименование подразделения
     */
    var shortName: String? = null,

    /**
     * Полное наименование подразделения
     */
    var fullName: String? = null,

    /**
     * БИК подразделения банка
     */
    var bik: String? = null

) : SelectableValue {
    /**
     * Both value and description return absCode, so an office without absCode has neither.
     */
    override fun getValue(): String? = absCode

    /**
     * The label uses shortName only. fullName is never shown through SelectableValue.
     */
    override fun getLabel(): String? = shortName

    override fun getDescription(): String? = this.absCode
}
