/*
 * A fund source item whose text form is objname, or "null" when objname is missing.
 */
package com.zalvilix.gosbankmobile.model

data class FundSource(
        val id: String? = null,
        val objname: String? = null
){
    override fun toString(): String {
        return objname.toString()
    }
}
