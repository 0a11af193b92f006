/*
 * Gson model of a user record with one field per JSON key; every field is nullable and stays null
 * when its key is absent, with flags and ids held as Int and timestamps kept as raw strings.
 */
package com.torviro.troopmessenger.Api.BasePathApi.Responce

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.torviro.contactlibrary.api.modals.Company

class User {
    @SerializedName("user_id")
    @Expose
    var userId: Int? = null

    @SerializedName("role")
    @Expose
    var role: Int? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null

    @SerializedName("full_mobile")
    @Expose
    var fullMobile: String? = null

    @SerializedName("role_id")
    @Expose
    var roleId: Int? = null

    @SerializedName("company_id")
    @Expose
    var companyId: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("login_type")
    @Expose
    var loginType: Int? = null

    @SerializedName("login_mail_cron_count")
    @Expose
    var loginMailCronCount: Int? = null

    @SerializedName("did_log_in")
    @Expose
    var didLogIn: Int? = null

    @SerializedName("is_account_verified")
    @Expose
    var isAccountVerified: Int? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null

    @SerializedName("uuid")
    @Expose
    var uuid: Int? = null

    @SerializedName("password")
    @Expose
    var password: String? = null

    @SerializedName("hash")
    @Expose
    var hash: String? = null

    @SerializedName("user_avatar")
    @Expose
    var userAvatar: String? = null

    @SerializedName("mydeck_root_directory")
    @Expose
    var mydeckRootDirectory: String? = null

    /**
     * role_data, like launch_card_data below, is typed String, so it must arrive as a JSON string;
     * an object or array there makes default Gson fail the whole parse.
     */
    @SerializedName("role_data")
    @Expose
    var roleData: String? = null

    @SerializedName("mail_subscription")
    @Expose
    var mailSubscription: Int? = null

    @SerializedName("launch_card_data")
    @Expose
    var launchCardData: String? = null

    @SerializedName("otp")
    @Expose
    var otp: String? = null

    @SerializedName("ibuzr_suggestion_status")
    @Expose
    var ibuzrSuggestionStatus: Int? = null

    /**
     * Elements use the database Workspace type, not the Workspace model in this package, so each
     * list item is parsed straight into that type.
     */
    @SerializedName("workspaces")
    @Expose
    var workspaces: List<com.torviro.troopmessenger.dataBase.Workspace?>? = null

    /**
     * The nested company object is parsed into the contact library's Company type.
     */
    @SerializedName("company")
    @Expose
    var company: Company? = null
}
