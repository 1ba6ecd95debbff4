package com.zalvilix.gosbankmobile.model

/**
 * Wraps a list of beneficiary dictionary elements, defaulting to null.
 */
data class BeneficiaryDic(
    var beneficiaryDicElement: List<BeneficiaryDicElement>? = null
)
