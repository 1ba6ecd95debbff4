/*
 * Bundles an IdDocument with its ConfirmationInfo, and either one may be null.
 */
package com.zalvilix.gosbankmobile.model.confirmation

import com.zalvilix.gosbankmobile.model.IdDocument

data class ConfirmationData(
        var document: IdDocument? = null,
        var confirmationInfo: ConfirmationInfo? = null
)
