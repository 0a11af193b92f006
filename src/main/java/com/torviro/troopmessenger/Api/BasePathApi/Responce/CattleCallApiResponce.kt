/*
 * Gson model of a reply holding a success flag and Meeting list, filled through private fields and
 * exposed read-only by getters, each null when its key is absent.
 */
package com.torviro.troopmessenger.Api.BasePathApi.Responce

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CattleCallApiResponce {
    @SerializedName("success")
    @Expose
    private var success: Boolean? = null

    @SerializedName("meetings")
    @Expose
    private var meetings: List<Meeting>? = null

    fun getSuccess(): Boolean? = success

    fun getMeetings(): List<Meeting>? = meetings
}
