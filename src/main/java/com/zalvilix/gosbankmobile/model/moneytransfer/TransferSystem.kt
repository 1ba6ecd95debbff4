/*
 * Identifies a money transfer system by id and display name.
 */
package com.zalvilix.gosbankmobile.model.moneytransfer

/**
 * The fields are read-only vals, unlike the other transfer models.
 */
data class TransferSystem(val id: Long = 0, val name: String? = null)
