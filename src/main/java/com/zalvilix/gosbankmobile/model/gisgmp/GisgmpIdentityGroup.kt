package com.zalvilix.gosbankmobile.model.gisgmp

/**
 * Группа полей для идентификации пользователя
 */
data class GisgmpIdentityGroup(

    /**
     * Код группы идентификаторов
     */
    var code: String? = null,

    /**
     * Порядковый номер группы
     */
    var order: Int = 0,

    /**
     * Заголовок группы
     */
    var caption: String? = null

)
