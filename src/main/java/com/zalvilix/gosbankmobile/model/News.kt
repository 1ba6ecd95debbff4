/*
 * Holds one item parsed by Gson, with the JSON pubDate key filling fullDate; items are
 * Serializable and sort by that date.
 */
package com.zalvilix.gosbankmobile.model

import java.io.Serializable
import java.util.Date

import com.google.gson.annotations.SerializedName

data class News constructor(
        var title: String? = null,
        var subTitle: String? = null,
        var iconPath: String? = null,
        var description: String? = null,
        var id: String? = null,
        var link: String? = null,
        @field:SerializedName("pubDate") var fullDate: Date? = null
) : Serializable, Comparable<News> {
    /**
     * Sorts oldest first; a null fullDate on this item throws from the !! operator, so only dated
     * items can be sorted.
     */
    override fun compareTo(other: News): Int = this.fullDate!!.compareTo(other.fullDate)
}
