package com.zalvilix.gosbankmobile.model.directory

/**
 * Equality and hashCode compare all four fields, so entries sharing a bik but differing in name
 * are unequal.
 */
data class Bank (
    /**
     * БИК банка
     */
    var bik: String? = null,

    /**
     * Наименование банка
     */
    var name: String? = null,

    /**
     * Место расположения банка
     */
    var place: String? = null,

    /**
     * Корреспондентский счёт банка
     */
    var corrAccount: String? = null
)
