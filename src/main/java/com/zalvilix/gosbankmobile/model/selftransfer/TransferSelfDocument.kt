/*
 * Identifies a document by its module, type and ID, all nullable, with each property bound by Gson
 * to a JSON key of the same name.
 */
package com.zalvilix.gosbankmobile.model.selftransfer

import com.google.gson.annotations.SerializedName

data class TransferSelfDocument(
    /**
     * Document module
     */
    @SerializedName("docModule")
    var docModule: String? = null,

    /**
     * Document type
     */
    @SerializedName("docType")
    var docType: String? = null,

    /**
     * Document ID
     */
    @SerializedName("id")
    var id: String? = null
) {
    companion object {
        private const val serialVersionUID = 3592502643770345076L
    }
}
