/*
 * Gson model of one meeting; unlike the other models it has no @Expose, so a Gson requiring
 * @Expose would skip every field.
 */
package com.torviro.troopmessenger.Api.BasePathApi.Responce

import com.google.gson.annotations.SerializedName

class Meeting {
    @SerializedName("id")
    var id: Long = 0

    @SerializedName("title")
    var title: String? = null

    @SerializedName("meeting_date")
    var meeting_date: String? = null

    @SerializedName("host_name")
    var host_name: String? = null

    /**
     * Non-null with default 0, so a missing button_status, user_status, count or meeting_status
     * reads as 0, like an explicit 0.
     */
    @SerializedName("button_status")
    var button_status = 0

    @SerializedName("user_status")
    var user_status = 0

    @SerializedName("count")
    var count = 0

    @SerializedName("meeting_status")
    var meeting_status = 0

    @SerializedName("host_id")
    var host_id: String? = null

    @SerializedName("meeting_id")
    var meeting_id: String? = null

    @SerializedName("meeting_start_time")
    var meeting_start_time: String? = null

    @SerializedName("meeting_end_time")
    var meeting_end_time: String? = null

}
