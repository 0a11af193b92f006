/*
 * Declares the Retrofit contract for the base API: every method is a form-encoded POST to a path
 * relative to BaseRetrofitClient's base URL, and each @Field parameter becomes one name=value pair
 * in the body. Retrofit builds the implementation from these annotations at runtime. Each method
 * returns an unstarted Call<String>, so nothing is sent until the caller runs execute() or
 * enqueue(). Most methods end with the integer pair device_type and platform.
 */
package com.torviro.troopmessenger.Api.BasePathApi

import org.json.JSONArray

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface BaseApiService {
    /**
     * The first pair goes out under the literal field name exactly as written, shared with
     * resendVerificationCode and singUpUpdateEmail; otp is sent as code.
     */
    @FormUrlEncoded
    @POST("company/account-verification")
    fun accountVerification(
        @Field("dmVyaWZpY2F0aW9uX3Rva2Vu") key: String,
        @Field("code") otp: String,
        @Field("password") password: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * The users JSONArray is form-encoded from its string form, so the server gets JSON text;
     * saveSuggestedUser has the same parameters but another path.
     */
    @FormUrlEncoded
    @POST("company/add-new-users")
    fun addNewUser(
        @Field("token") token: String,
        @Field("users") users: JSONArray,
        @Field("user_id") user_id: String,
        @Field("workspace_id") workspace_id: String,
        @Field("is_orange_member") is_orange_member: Int,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * workspace_ids is one string, so several ids must be joined by the caller before the call.
     */
    @FormUrlEncoded
    @POST("messenger/sync-auto-delete")
    fun autoDelete(
        @Field("workspace_ids") workspace_ids: String,
        @Field("last_updated_time") last_updated_time: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * Old and new password travel together in one body with token, user_id and workspace_id.
     */
    @FormUrlEncoded
    @POST("messenger/change-password")
    fun changePassword(
        @Field("token") token: String,
        @Field("user_id") user_id: String,
        @Field("workspace_id") workspace_id: String,
        @Field("old_password") old_password: String,
        @Field("new_password") new_password: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * Shares company/sign-up with signup but sends token, password and an integer payload and no
     * country_code; the field set depends on which method is called.
     */
    @FormUrlEncoded
    @POST("company/sign-up")
    fun createNewSignup(
        @Field("token") token: String,
        @Field("user_name") user_name: String,
        @Field("user_email") user_email: String,
        @Field("user_mobile") user_mobile: String,
        @Field("company_name") company_name: String,
        @Field("password") password: String,
        @Field("user_full_mobile") user_full_mobile: String,
        @Field("payload") payload: Int,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * Here platform is a String, unlike the Int used elsewhere, so callers pass text.
     */
    @FormUrlEncoded
    @POST("messenger/error-logs")
    fun errorLogs(
        @Field("message") message: String,
        @Field("date") date: String,
        @Field("version") version: String,
        @Field("level") level: String,
        @Field("email") email: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: String
    ): Call<String>

    /**
     * Both message ids are non-null Strings, so each pair is always sent; an empty string still
     * sends the name with an empty value.
     */
    @FormUrlEncoded
    @POST("messenger/group-chat-history")
    fun fetchGroupChatHistory(
        @Field("entity_id") entity_id: String,
        @Field("workspace_id") workspace_id: String,
        @Field("last_message_id") last_message_id: String,
        @Field("reply_message_id") reply_message_id: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * The caller chooses grant_type as free text sent beside access_token.
     */
    @FormUrlEncoded
    @POST("messenger/fetch-identity-token")
    fun fetchIdentityToken(
        @Field("access_token") access_token: String,
        @Field("grant_type") grant_type: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * The only method without device_type and platform, so the body holds just these four fields.
     */
    @FormUrlEncoded
    @POST("messenger/get-pinned-messages")
    fun fetchPinnedMessages(
        @Field("entity_id") entity_id: String,
        @Field("workspace_id") workspace_id: String,
        @Field("entity_type") entity_type: Int,
        @Field("last_message_id") last_message_id: String
    ): Call<String>

    /**
     * The only path here under the user/ prefix.
     */
    @FormUrlEncoded
    @POST("user/forgot-password")
    fun forgotPassword(
        @Field("email") email: String,
        @Field("token") token: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    @FormUrlEncoded
    @POST("messenger/get-global-constants")
    fun getGlobalConstants(
        @Field("token") token: String,
        @Field("workspace_id") workspace_id: String,
        @Field("user_id") user_id: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * The body names no user or token, only workspace_id and the device pair.
     */
    @FormUrlEncoded
    @POST("messenger/get-all-notifiers")
    fun getServerNotifier(
        @Field("workspace_id") workspace_id: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    @FormUrlEncoded
    @POST("messenger/get-support-url")
    fun getSupportUrl(
        @Field("user_name") user_name: String,
        @Field("user_email") user_email: String,
        @Field("user_phone") user_phone: String,
        @Field("user_company") user_company: String,
        @Field("workspace_id") workspace_id: String,
        @Field("user_id") user_id: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * Posts to messenger/get-self-user-profile, adding a uuid string to token, user and workspace
     * fields.
     */
    @FormUrlEncoded
    @POST("messenger/get-self-user-profile")
    fun getUserActivity(
        @Field("user_id") user_id: String,
        @Field("token") token: String,
        @Field("workspace_id") workspace_id: String,
        @Field("uuid") uuid: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * Sends the same device_id field name that storeFcm posts.
     */
    @FormUrlEncoded
    @POST("messenger/logout")
    fun logout(
        @Field("device_id") device_id: String,
        @Field("token") token: String,
        @Field("workspace_id") workspace_id: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * Only refresh_token and the device pair are sent; no access token or user id travels with it.
     */
    @FormUrlEncoded
    @POST("messenger/oauth-token")
    fun refreshToken(
        @Field("refresh_token") refresh_token: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * Reuses accountVerification's literal first field name, paired with email.
     */
    @FormUrlEncoded
    @POST("company/resend-verification-code")
    fun resendVerificationCode(
        @Field("dmVyaWZpY2F0aW9uX3Rva2Vu") key: String,
        @Field("email") email: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * Identifies the account by token, user_id and workspace_id rather than by email.
     */
    @FormUrlEncoded
    @POST("company/resend-verification-mail")
    fun resendVerificationEmail(
        @Field("token") token: String,
        @Field("user_id") user_id: String,
        @Field("workspace_id") workspace_id: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * deviceInfo is sent in camelCase as written, unlike its snake_case neighbours; the attachment
     * must already be text.
     */
    @FormUrlEncoded
    @POST("messenger/save-feedback")
    fun saveFeedback(
        @Field("feedback") feedback: String,
        @Field("feedback_type") feedback_type: Int,
        @Field("workspace_id") workspace_id: String,
        @Field("user_id") user_id: String,
        @Field("deviceInfo") deviceInfo: String,
        @Field("feedback_attachment") feedback_attachment: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * Sends one person as separate name, email and mobile fields, whereas saveSuggestedUser sends
     * a JSONArray.
     */
    @FormUrlEncoded
    @POST("company/save-suggested-signup-user")
    fun saveSuggestedSignupUser(
        @Field("token") token: String,
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("mobile") mobile: String,
        @Field("account_id") account_id: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * Same parameters as addNewUser; only the path differs.
     */
    @FormUrlEncoded
    @POST("company/save-suggested-users")
    fun saveSuggestedUser(
        @Field("token") token: String,
        @Field("users") users: JSONArray,
        @Field("user_id") user_id: String,
        @Field("workspace_id") workspace_id: String,
        @Field("is_orange_member") is_orange_member: Int,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * Same path as createNewSignup but with country_code and no token, password or payload.
     */
    @FormUrlEncoded
    @POST("company/sign-up")
    fun signup(
        @Field("user_name") user_name: String,
        @Field("user_email") user_email: String,
        @Field("user_mobile") user_mobile: String,
        @Field("company_name") company_name: String,
        @Field("country_code") country_code: String,
        @Field("user_full_mobile") user_full_mobile: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * Pairs the shared literal first field name with a new email.
     */
    @FormUrlEncoded
    @POST("company/sign-up-update-email")
    fun singUpUpdateEmail(
        @Field("dmVyaWZpY2F0aW9uX3Rva2Vu") key: String,
        @Field("email") email: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    @FormUrlEncoded
    @POST("messenger/store-device-id")
    fun storeFcm(
        @Field("device_id") device_id: String,
        @Field("workspace_id") workspace_id: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * Everything synced travels as one data string the caller serialises beforehand.
     */
    @FormUrlEncoded
    @POST("messenger/sync-notifiers")
    fun syncNotifier(
        @Field("data") data: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * The integer status is sent as passed, so one call serves any status value.
     */
    @FormUrlEncoded
    @POST("company/approve-suggested-user")
    fun updateTheSuggestUserStatus(
        @Field("suggest_user_id") suggest_user_id: String,
        @Field("status") status: Int,
        @Field("workspace_id") workspace_id: String,
        @Field("user_id") user_id: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * The picture travels as a file_path string, not a file part, since the interface is
     * form-encoded.
     */
    @FormUrlEncoded
    @POST("messenger/update-user-profile-pic")
    fun updateUserProfilePic(
        @Field("token") token: String,
        @Field("user_id") user_id: String,
        @Field("file_path") file_path: String,
        @Field("payload") payload: Int,
        @Field("workspace_id") workspace_id: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * Username, password, security_key and token go in one body; the reply stays raw text for the
     * caller.
     */
    @FormUrlEncoded
    @POST("messenger/login")
    fun userLogin(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("security_key") security_key: String,
        @Field("token") token: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>
}
