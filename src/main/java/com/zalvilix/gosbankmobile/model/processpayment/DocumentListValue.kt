/*
 * Holds one selectable choice with a label, description and value, and exposes them through the
 * SelectableValue getters. Its setters take only non-null strings, while the constructor defaults
 * all three fields to null.
 */
package com.zalvilix.gosbankmobile.model.processpayment

import com.zalvilix.gosbankmobile.model.SelectableValue

data class DocumentListValue(
    private var label: String? = null,
    private var description: String? = null,
    private var value: String? = null
) : SelectableValue {
    override fun getLabel(): String? = label

    override fun getDescription(): String? = description

    override fun getValue(): String? = value

    fun setLabel(label: String) {
        this.label = label
    }

    fun setDescription(description: String) {
        this.description = description
    }

    fun setValue(value: String) {
        this.value = value
    }
}
