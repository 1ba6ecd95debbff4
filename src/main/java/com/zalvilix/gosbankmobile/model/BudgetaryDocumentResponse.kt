/*
 * Data holder for a mutable id and description, both nullable strings that default to null.
 */
package com.zalvilix.gosbankmobile.model

data class BudgetaryDocumentResponse(var id: String? = null, var description: String? = null)
