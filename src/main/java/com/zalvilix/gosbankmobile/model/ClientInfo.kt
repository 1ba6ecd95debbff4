/*
 * Client profile record filled from JSON by Gson. Each property reads the key named in its
 * SerializedName, so the Kotlin name can differ from the key, as with DKBO mapped to dKBO. Every
 * parameter has a default, so Kotlin also generates a no-argument constructor, and a key missing
 * from the JSON leaves its property null.
 */
package com.zalvilix.gosbankmobile.model

import com.google.gson.annotations.SerializedName

/**
 * Properties are var, so a parsed instance can be changed in place. The two flags are nullable
 * Boolean rather than Boolean, so null can stand apart from false when the key is absent.
 */
data class ClientInfo(
    @SerializedName("birstDate")
    var birstDate: String? = null,

    @SerializedName("birstPlace")
    var birstPlace: String? = null,

    @SerializedName("citizenship")
    var citizenship: String? = null,

    @SerializedName("docDate")
    var docDate: String? = null,

    @SerializedName("docName")
    var docName: String? = null,

    @SerializedName("docNum")
    var docNum: String? = null,

    @SerializedName("docOrgan")
    var docOrgan: String? = null,

    @SerializedName("docSer")
    var docSer: String? = null,

    @SerializedName("email")
    var email: String? = null,

    @SerializedName("firstname")
    var firstname: String? = null,

    @SerializedName("id")
    var id: String? = null,

    @SerializedName("inn")
    var inn: String? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("patronymic")
    var patronymic: String? = null,

    @SerializedName("phone")
    var phone: String? = null,

    @SerializedName("sex")
    var sex: String? = null,

    @SerializedName("surname")
    var surname: String? = null,

    @SerializedName("DKBO")
    var dKBO: Boolean? = null,

    @SerializedName("loyality")
    var loyality: Boolean? = null,

    @SerializedName("myBillId")
    var myBillId: String? = null,

    @SerializedName("phoneMobile")
    var phoneMobile: String? = null,

    @SerializedName("phoneWork")
    var phoneWork: String? = null,

    @SerializedName("unmaskedPhone")
    var unmaskedPhone: String? = null,

    @SerializedName("regAddress")
    var regAddress: String? = null,

    @SerializedName("address")
    var address: String? = null
)
