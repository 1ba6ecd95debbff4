/*
 * Describes one card product offer as a mutable record of nullable fields filled from JSON by
 * Gson, and exposes it to selection UI through SelectableValue. In that interface, id is the
 * value, caption is the label and the card type caption is the description. Implementing
 * Serializable lets an offer pass through Java serialization.
 */
package com.zalvilix.gosbankmobile.model

import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class CardOffer(
    var id: String? = null,
    var code: String? = null,
    var caption: String? = null,
    var currCode: String? = null,
    var currIsoCode: String? = null,
    var cardTypeCode: String? = null,
    var cardTypeCaption: String? = null,
    var validMonth: Int? = null,
    var openAmount: Double? = null,
    var reopenAmount: Double? = null,
    var commissionCurrCode: String? = null,
    var commissionCurrIsoCode: String? = null,
    var reserveAmount: Double? = null,
    var monthAmount: Double? = null,
    var urgentAmount: Double? = null,
    var openAmountExt: Double? = null,
    var reopenAmountExt: Double? = null,
    var reserveAmountExt: Double? = null,
    var monthAmountExt: Double? = null,
    var urgentAmountExt: Double? = null,

    @field:SerializedName("virtualCard")
    var isVirtualCard: Boolean = false,

    var subGroupCode: String? = null,
    var productInfos: List<ProductInfo>? = null,
    var image: String? = null,
    var descriptionRef: String? = null
) : SelectableValue, Serializable {

    override fun getValue(): String? = id

    override fun getLabel(): String? = caption

    override fun getDescription(): String? = cardTypeCaption
}
