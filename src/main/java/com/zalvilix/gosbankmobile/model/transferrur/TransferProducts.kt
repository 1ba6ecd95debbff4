package com.zalvilix.gosbankmobile.model.transferrur

import com.zalvilix.gosbankmobile.model.DocumentSetting
import com.zalvilix.gosbankmobile.model.Products
import java.io.Serializable

/**
 * The payer's products for a transfer form, the payee's where the form has them, and the
 * form's settings.
 */
data class TransferProducts(
    var accIdProducts: Products? = null,
    var corrAccIdProducts: Products? = null,
    var docSettings: Array<DocumentSetting>? = null
) : Serializable
