/*
 * One key/value pair of a Document; either part may be null.
 */
package com.zalvilix.gosbankmobile.model.processpayment

data class DocumentEntry(
    var key: String?,
    var value: String?
)
