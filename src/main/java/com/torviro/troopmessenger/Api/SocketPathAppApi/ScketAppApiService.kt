/*
 * Declares the form-encoded POST calls of the socket-path app API, covering group creation and
 * updates, and the sending, delivery, reading and clearing of messages. Each parameter becomes a
 * form field under the name in its @Field, which can differ from the Kotlin name. Each call
 * returns Call<String>, which the client reads as raw text through its scalars converter. Every
 * call sends device_type and platform.
 */
package com.torviro.troopmessenger.Api.SocketPathAppApi

import org.json.JSONArray

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ScketAppApiService {

    /**
     * Non-String fields are turned into text with toString, so group_members goes out as the
     * JSONArray's JSON text, e.g. [1,2], and Int fields as decimal digits.
     */
    @FormUrlEncoded
    @POST("create-group-new")
    fun createNewGroup(
        @Field("group_name") group_name: String,
        @Field("created_by") created_by: String,
        @Field("group_type") group_type: Int,
        @Field("group_members") group_members: JSONArray,
        @Field("group_avatar") group_avatar: String,
        @Field("group_description") group_description:String,
        @Field("workspace_id") workspace_id: String,
        @Field("user_id") user_id: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int,
    ): Call<String>

    @FormUrlEncoded
    @POST("update-group-data")
    fun updateGroupData(
        @Field("group_id") group_id: String,
        @Field("user_id") user_id: String,
        @Field("payload") payload: String,
        @Field("workspace_id") workspace_id: String,
        @Field("group_name") group_name: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * group_members follows the same JSONArray-to-text rule as createNewGroup, sent next to the
     * payload string.
     */
    @FormUrlEncoded
    @POST("add-group-members")
    fun addGroupMembers(
        @Field("group_id") group_id: String,
        @Field("user_id") user_id: String,
        @Field("payload") payload: String,
        @Field("workspace_id") workspace_id: String,
        @Field("group_members") group_members: JSONArray,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * is_reply, message_type, entity and status are sent as decimal integers; the Kotlin parameter
     * android_device_message_id goes out as the field android_dev_msg_id.
     */
    @FormUrlEncoded
    @POST("send-message")
    fun sendMessage(
        @Field("is_reply") is_reply: Int,
        @Field("message_id") message_id: String,
        @Field("sender_id") sender_id: String,
        @Field("receiver_id") receiver_id: String,
        @Field("message") message: String,
        @Field("message_type") message_type: Int,
        @Field("attachment") attachment: String,
        @Field("android_dev_msg_id") android_device_message_id: String,
        @Field("entity") entity: Int,
        @Field("workspace_id") workspace_id: String,
        @Field("status") status: Int,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int,
        @Field("device_name") device_name: String,
    ): Call<String>

    /**
     * Sends only the message, receiver and workspace ids plus the device fields; no sender or
     * status field is sent.
     */
    @FormUrlEncoded
    @POST("message-delivered")
    fun sendDeliverStatus(
        @Field("message_id") message_id: String,
        @Field("receiver_id") receiver_id: String,
        @Field("workspace_id") workspace_id: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * uuid and data go out as plain form strings; any encoding inside data must be done by the
     * caller.
     */
    @FormUrlEncoded
    @POST("qr-code-verify")
    fun qrCodeVerify(
        @Field("uuid") uuid: String,
        @Field("data") data: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * is_group and group_id are sent on every call, since neither parameter is nullable.
     */
    @FormUrlEncoded
    @POST("message-read")
    fun readMessage(
        @Field("receiver_id") receiver_id: String,
        @Field("sender_id") sender_id: String,
        @Field("is_group") is_group: Int,
        @Field("group_id") group_id: String,
        @Field("workspace_id") workspace_id: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * type is sent as a bare Int next to group_id and workspace_id.
     */
    @FormUrlEncoded
    @POST("group-chat-history-delete")
    fun groupChatHistoryDelete(
        @Field("group_id") group_id: String,
        @Field("workspace_id") workspace_id: String,
        @Field("type") type: Int,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * The Kotlin parameter group_id is sent under the field name entity_id, next to entity_type.
     */
    @FormUrlEncoded
    @POST("clear-chat-history")
    fun userChatHistoryDelete(
        @Field("entity_id") group_id: String,
        @Field("entity_type") entity_type: Int,
        @Field("workspace_id") workspace_id: String,
        @Field("type") type: Int,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

}
