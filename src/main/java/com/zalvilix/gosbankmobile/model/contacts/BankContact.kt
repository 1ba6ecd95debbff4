/*
 * Holds one bank contact entry as nullable text fields, and can be written with Java
 * serialization.
 */
package com.zalvilix.gosbankmobile.model.contacts

import java.io.Serializable

data class BankContact
(
        var region: String? = null,
        var phone: String? = null,
        var capt: String? = null,
        var descr: String? = null,
        var skype: String? = null,
        var email: String? = null
): Serializable
