/*
 * Gson model of a company record; every field is nullable, so a key missing from the JSON leaves
 * null rather than a default.
 */
package com.torviro.troopmessenger.Api.BasePathApi.Responce

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Company {
    @SerializedName("company_name")
    @Expose
    var companyName: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("database_name")
    @Expose
    var databaseName: String? = null

    @SerializedName("db_adapter_name")
    @Expose
    var dbAdapterName: String? = null

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("workspace_id")
    @Expose
    var workspaceId: String? = null

    /**
     * Held as Int?, so the flag must arrive as a number; a JSON true makes Gson throw rather than
     * convert.
     */
    @SerializedName("is_verified")
    @Expose
    var isVerified: Int? = null

    @SerializedName("api_key")
    @Expose
    var apiKey: String? = null

    @SerializedName("api_secret")
    @Expose
    var apiSecret: String? = null
}
