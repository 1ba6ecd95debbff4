/*
 * Data holder for one read-only integer id, which is zero when omitted.
 */
package com.zalvilix.gosbankmobile.model

data class BlockingDocument(val id: Int = 0)
