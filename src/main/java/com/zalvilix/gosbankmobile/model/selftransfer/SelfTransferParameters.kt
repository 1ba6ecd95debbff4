package com.zalvilix.gosbankmobile.model.selftransfer

import com.zalvilix.gosbankmobile.model.DocumentSetting
import com.zalvilix.gosbankmobile.model.Products

/**
 * docSettings starts as an empty list rather than null, while both product fields may stay null.
 */
data class SelfTransferParameters(
    /**
     * Products of the sender's account
     */
    var accIdProducts: Products? = null,
    /**
     * Products of the receiver's account
     */
    var corrAccIdProducts: Products? = null,
    /**
     * Document settings
     */
    var docSettings: List<DocumentSetting> = java.util.ArrayList()
)
