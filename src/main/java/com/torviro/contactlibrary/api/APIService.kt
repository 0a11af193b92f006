/*
 * Declares the Retrofit endpoints for registration, token exchange and contact management. Every
 * method takes the Authorization header value exactly as the caller passes it. POST and PUT calls
 * send a Gson JsonObject as the body. Each method returns an unexecuted Call that the caller must
 * execute or enqueue, and BaseResponse endpoints report only a success flag.
 */
package com.torviro.contactlibrary.api

import com.google.gson.JsonObject
import com.torviro.contactlibrary.api.modals.AccessToken
import com.torviro.contactlibrary.api.modals.BaseResponse
import com.torviro.contactlibrary.api.modals.ContactsResponse
import com.torviro.contactlibrary.api.modals.LabelResponse
import com.torviro.contactlibrary.api.modals.ReferenceResponse
import com.torviro.contactlibrary.api.modals.RegisterResponse
import com.torviro.contactlibrary.api.modals.SingleContactResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface APIService {

    @POST("/oauth/v1/register")
    fun register(
        @Header("Authorization") authHeader: String,
        @Body user: JsonObject
    ) : Call<RegisterResponse>

    /**
     * This endpoint and new-token both decode into AccessToken. They differ only in path, and the
     * body's content is up to the caller.
     */
    @POST("/oauth/v1/token")
    fun accessToken(
        @Header("Authorization") authHeader: String,
        @Body code: JsonObject
    ) : Call<AccessToken>

    @POST("/oauth/v1/new-token")
    fun newAccessToken(
        @Header("Authorization") authHeader: String,
        @Body code: JsonObject
    ) : Call<AccessToken>

    @POST("/contact/v1/add-one")
    fun addSingleContact(
        @Header("Authorization") authHeader: String,
        @Body code: JsonObject
    ): Call<SingleContactResponse>

    @POST("/contact/v1/add")
    fun addMultipleContacts(
        @Header("Authorization") authHeader: String,
        @Body code: JsonObject
    ): Call<BaseResponse>

    @POST("/contact/v1/add-label")
    fun addLabel(
        @Header("Authorization") authHeader: String,
        @Body code: JsonObject
    ) : Call<BaseResponse>

    @GET("/contact/v1/labels")
    fun getLabels(
        @Header("Authorization") authHeader: String
    ):Call<LabelResponse>

    @GET("/contact/v1/contact-references")
    fun contactReferences(
        @Header("Authorization") authHeader:String
    ):Call<ReferenceResponse>

    /**
     * Both the search text and the cursor go in the query string. ContactsResponse returns the
     * contacts together with a cursor string.
     */
    @GET("/contact/v1/search")
    fun searchContacts(
        @Header("Authorization") authHeader: String,
        @Query("query") search: String,
        @Query("cursor") cursor: String
    ) : Call<ContactsResponse>

    @PUT("/contact/v1/sync")
    fun syncContacts(
        @Header("Authorization") authHeader:String,
        @Body contacts:JsonObject
    ):Call<BaseResponse>

    @GET("/contact/v1/list")
    fun listContacts(
        @Header("Authorization") authHeader: String,
        @Query("cursor") cursor: String
    ): Call<ContactsResponse>

    /**
     * Overloaded by parameter type: a String argument selects this query-parameter form, and an
     * Int selects the path form below.
     */
    @DELETE("/contact/v1/delete-one")
    fun deleteContacts(
        @Header("Authorization") authHeader: String,
        @Query("route") route: String
    ): Call<BaseResponse>

    /**
     * The Int id is substituted into the {id} path segment.
     */
    @DELETE("/contact/v1/delete-one/{id}")
    fun deleteContacts(
        @Header("Authorization") authHeader: String,
        @Path("id") contactId: Int
    ): Call<BaseResponse>

    @POST("/contact/v1/edit")
    fun editContact(
        @Header("Authorization") authHeader: String,
        @Body code: JsonObject
    ): Call<BaseResponse>

}
