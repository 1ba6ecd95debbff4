/*
 * Plain data holder pairing an optional name with an optional description.
 */
package com.zalvilix.gosbankmobile.model

data class Template(var name: String? = null, var description: String? = null)
