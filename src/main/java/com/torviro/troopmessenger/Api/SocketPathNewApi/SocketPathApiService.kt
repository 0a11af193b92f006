/*
 * Declares the SocketPath endpoints as Retrofit form POSTs, each resolved against the client's
 * base URL and sent as url-encoded fields. Every method carries workspace_id, device_type and
 * platform, and Int arguments go out as their decimal text. Two methods return typed Gson models;
 * the rest return raw String bodies that the caller must parse itself. Nothing is sent until the
 * returned Call is executed or enqueued, and each Call can run only once, so a retry needs
 * clone().
 */
package com.torviro.troopmessenger.Api.SocketPathNewApi

import com.torviro.troopmessenger.Api.SocketPathNewApi.Responce.FileDecApiResponse
import com.torviro.troopmessenger.Api.SocketPathNewApi.Responce.PermissionsResponce
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SocketPathApiService {
    /**
     * The reply is decoded by Gson into FileDecApiResponse because the Scalars converter declines
     * non-String types. A body that does not fit that shape ends in the failure path rather than
     * in a partly filled object.
     */
    @FormUrlEncoded
    @POST("get-filedeck-meta-info")
    fun getTheFileDeckData(
        @Field("updated_time") updated_time: String,
        @Field("workspace_id") workspace_id: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<FileDecApiResponse>

    /**
     * The body comes back as unparsed text through the Scalars converter, even though a
     * MessageResponce model exists for this kind of reply.
     */
    @FormUrlEncoded
    @POST("get-messages")
    fun getTheMessages(
        @Field("limit") limit: Int,
        @Field("token") token: String,
        @Field("workspace_id") workspace_id: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    @FormUrlEncoded
    @POST("get-messenger-contacts")
    fun getTheMessengerContact(
        @Field("workspace_id") workspace_id: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * group_id is an Int here, while getGroupLogsData takes it as a String. Both produce the same
     * text on the wire, for example 42 becomes group_id=42.
     */
    @FormUrlEncoded
    @POST("get-group-data")
    fun getTheGroupData(
        @Field("user_id") user_id: String,
        @Field("group_id") group_id: Int,
        @Field("workspace_id") workspace_id: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    @FormUrlEncoded
    @POST("get-permissions")
    fun getThePermissions(
        @Field("workspace_id") workspace_id: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<PermissionsResponce>

    /**
     * All ten arguments are percent-encoded into one form body. only_groups and exit_groups are
     * Int values, so a caller's flag must already be converted to a number.
     */
    @FormUrlEncoded
    @POST("search-text")
    fun searchMessageApi(
        @Field("user_id") user_id: String,
        @Field("token") token: String,
        @Field("search_text") search_text: String,
        @Field("custom_from_date") custom_from_date: String,
        @Field("custom_to_date") custom_to_date: String,
        @Field("workspace_id") workspace_id: String,
        @Field("only_groups") only_groups: Int,
        @Field("exit_groups") exit_groups: Int,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    @FormUrlEncoded
    @POST("get-updated-messenger-contacts")
    fun syncContacts(
        @Field("workspace_id") workspace_id: String,
        @Field("date") date: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * Takes six separate updated_at strings in a fixed argument order. Swapping two of these
     * String arguments still compiles but sends each value under the other's field name.
     */
    @FormUrlEncoded
    @POST("get-mydeck-sync-data")
    fun getTheMyDeckData(
        @Field("mydeck_folder_updated_at") mydeck_folder_updated_at: String,
        @Field("mydeck_folder_tags_updated_at") mydeck_folder_tags_updated_at: String,
        @Field("mydeck_folder_comments_updated_at") mydeck_folder_comments_updated_at: String,
        @Field("mydeck_files_updated_at") mydeck_files_updated_at: String,
        @Field("mydeck_file_tags_updated_at") mydeck_file_tags_updated_at: String,
        @Field("mydeck_file_comments_updated_at") mydeck_file_comments_updated_at: String,
        @Field("workspace_id") workspace_id: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    @FormUrlEncoded
    @POST("get-group-logs")
    fun getGroupLogsData(
        @Field("group_id") group_id: String,
        @Field("workspace_id") workspace_id: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String>

    /**
     * Both the Call and its body are nullable in this signature, so Kotlin callers must null-check
     * the Call before running it and the body before reading it.
     */
    @FormUrlEncoded
    @POST("get-conversation")
    fun getMoreConversation(
        @Field("user_id") user_id: String,
        @Field("entity_id") entity_id: String,
        @Field("conversation_entity") conversation_entity: Int,
        @Field("last_message_id") last_message_id: String,
        @Field("is_burnout") is_burnout: Int,
        @Field("filter_type") filter_type: Int,
        @Field("payload") payload: Int,
        @Field("reply_message_id") reply_message_id: String,
        @Field("limit") limit: Int,
        @Field("workspace_id") workspace_id: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String?>?


    @FormUrlEncoded
    @POST("get-message-info")
    fun getMessageInfo(
        @Field("user_id") user_id: String,
        @Field("message_id") message_id: String,
        @Field("conversation_entity") conversation_entity: Int,
        @Field("token") token: String,
        @Field("workspace_id") workspace_id: String,
        @Field("device_type") device_type: Int,
        @Field("platform") platform: Int
    ): Call<String?>?
}
