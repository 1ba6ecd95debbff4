package com.zalvilix.gosbankmobile.model

import unnamed.JsonField

/**
 * Each JsonField string is the payload key and must stay exactly as written, e.g. "birstDate" and
 * "DKBO" for property dKBO. The Boolean flags are nullable, so an absent flag stays null rather
 * than reading as false. Every parameter has a default, so a no-argument instance can be built.
 */
data class ClientInfo(
    @JsonField("birstDate")
    var birstDate: String? = null,

    @JsonField("birstPlace")
    var birstPlace: String? = null,

    @JsonField("citizenship")
    var citizenship: String? = null,

    @JsonField("docDate")
    var docDate: String? = null,

    @JsonField("docName")
    var docName: String? = null,

    @JsonField("docNum")
    var docNum: String? = null,

    @JsonField("docOrgan")
    var docOrgan: String? = null,

    @JsonField("docSer")
    var docSer: String? = null,

    @JsonField("email")
    var email: String? = null,

    @JsonField("firstname")
    var firstname: String? = null,

    @JsonField("id")
    var id: String? = null,

    @JsonField("inn")
    var inn: String? = null,

    @JsonField("name")
    var name: String? = null,

    @JsonField("patronymic")
    var patronymic: String? = null,

    @JsonField("phone")
    var phone: String? = null,

    @JsonField("sex")
    var sex: String? = null,

    @JsonField("surname")
    var surname: String? = null,

    @JsonField("DKBO")
    var dKBO: Boolean? = null,

    @JsonField("loyality")
    var loyality: Boolean? = null,

    @JsonField("myBillId")
    var myBillId: String? = null,

    @JsonField("phoneMobile")
    var phoneMobile: String? = null,

    @JsonField("phoneWork")
    var phoneWork: String? = null,

    @JsonField("unmaskedPhone")
    var unmaskedPhone: String? = null,

    @JsonField("regAddress")
    var regAddress: String? = null,

    @JsonField("address")
    var address: String? = null
)
