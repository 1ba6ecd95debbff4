/*
 * Wraps a mutable list of key/value entries, which starts empty.
 */
package com.zalvilix.gosbankmobile.model.processpayment

data class Document(
    var entry: MutableList<DocumentEntry> = mutableListOf()
)
