/*
 * Wraps a REST contacts service in a singleton. Each public call turns its JSON payload into a
 * Gson tree, adds a bearer header built from the stored access token and hands the result to the
 * caller's listener through Retrofit's asynchronous enqueue. register must come first: it either
 * reuses a stored token or authenticates with the encoded client credentials, and it sets sc,
 * which getAccessToken reads later. deleteSingleContact, addContact and addLabel handle an "Access
 * Token is expired" reply by calling getNewAccessToken and then repeating themselves. The other
 * calls pass their responses to separate callback classes.
 */
package com.torviro.contactlibrary.utils

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.torviro.contactlibrary.api.modals.BaseResponse
import com.torviro.contactlibrary.api.modals.SingleContactResponse
import com.torviro.contactlibrary.interfaces.AccessTokenListener
import com.torviro.contactlibrary.interfaces.AddContactsListener
import com.torviro.contactlibrary.interfaces.AddLabelListener
import com.torviro.contactlibrary.interfaces.AddSingleContactListener
import com.torviro.contactlibrary.interfaces.ContactsListener
import com.torviro.contactlibrary.interfaces.DeleteContactListener
import com.torviro.contactlibrary.interfaces.LabelListener
import com.torviro.contactlibrary.interfaces.NewTokenListener
import com.torviro.contactlibrary.interfaces.ReferenceListener
import com.torviro.contactlibrary.ocr.Util
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.nio.charset.Charset

object ContactsApi {
    /**
     * CLIENT_ID and ClIENT_SECRECT are read only by register, and only when no access token is
     * stored. If either one is null or empty, register reports an error instead of making a
     * request.
     */
    var CLIENT_ID: String? = null
    var ClIENT_SECRECT: String? = null


    /**
     * Assigned only in register, after its early returns. Because the property is lateinit,
     * reading it in getAccessToken before that assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sc: String

    fun register(userData: JSONObject, accessTokenListener: AccessTokenListener?) {
        var syncedStatus = LocalPreferances.isSynced

        // The stored token picks the branch. With a token and isSynced false,
        // authenticationGranted is called. With a token and isSynced true,
        // onAccessTokenGranted(token, true) is called. With an empty token, the code goes on to
        // the network request.
        if (!syncedStatus && !LocalPreferances.accessToken.isEmpty()) {
            accessTokenListener?.authenticationGranted()
            return
        } else if (!LocalPreferances.accessToken.isEmpty()) {
            accessTokenListener?.onAccessTokenGranted(LocalPreferances.accessToken, true)
            return
        }
        if (ClIENT_SECRECT.isNullOrEmpty() || CLIENT_ID.isNullOrEmpty()){
            accessTokenListener?.onError("ClIENT_SECRECT or CLIENT_ID is empty or null")
            return
        }

        // For example, id "abc" and secret "xyz" give "abc:xyz". That string is Base64-encoded and
        // sent as "Bearer <encoded>", not as an access token.
        sc = CLIENT_ID + ":" + ClIENT_SECRECT
        // Serializing to a string and parsing it back converts the org.json object into the Gson
        // JsonObject that the service methods take as a body.
        val jsonObject = Gson().fromJson(userData.toString(), JsonObject::class.java)
        val callDefinition = AppUtils.apiService.register("Bearer " + encode(sc), jsonObject)
        // The original userData goes to the callback along with the listener, so the callback can
        // use it after the response arrives.
        callDefinition.enqueue(RegisterCallback(accessTokenListener, userData))
    }

    /**
     * Authenticates with the same encoded client credentials as register, so it depends on sc
     * being set.
     */
    internal fun getAccessToken(code: JsonObject,accessTokenListener: AccessTokenListener?){
        val callDefinition = AppUtils.apiService.accessToken("Bearer " + encode(sc), code)
        callDefinition.enqueue(GetAccessTokenCallback(accessTokenListener))
    }

    /**
     * The id is passed to the service as a separate argument, and the token is read from
     * preferences on every call. That is why a repeat after a refresh uses the newly stored token.
     */
    fun deleteSingleContact(contactId: Int, deleteContactListener: DeleteContactListener){
        val callDefinition =
            AppUtils.apiService.deleteContacts("Bearer " + LocalPreferances.accessToken, contactId)
        callDefinition.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                if (response.isSuccessful) {
                    deleteContactListener.onDeletion()
                } else {
                    // The "message" field of the error body is used. If the body is not JSON or
                    // lacks that field, the HTTP status message is used instead.
                    var errorStr = runCatching { JSONObject(response.errorBody()!!.string())
                        .getString("message") }.getOrDefault(response.message())
                    // Only this exact message triggers a refresh. After a new token arrives, the
                    // whole call is repeated with the same arguments. If the refresh fails, this
                    // listener gets that error.
                    if (errorStr.equals("Access Token is expired")) {
                        getNewAccessToken(object : NewTokenListener {
                            override fun onNewToken() {
                                deleteSingleContact(contactId, deleteContactListener)
                            }

                            override fun onError(error: String) {
                                deleteContactListener.onError(error)
                            }
                        })
                    } else {
                        deleteContactListener.onError(errorStr)
                    }
                }

            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                // Transport failures such as no connection end here. When the throwable has no
                // message, the listener gets an empty string.
                t.printStackTrace()
                deleteContactListener.onError(t.message ?: "")
            }

        })

    }

    /**
     * The body carries the stored refresh token, and the header still carries the current,
     * possibly expired, access token. GetNewAccessTokenCallback decides when onNewToken or onError
     * fires on the listener.
     */
    fun getNewAccessToken(newTokenListener: NewTokenListener?) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("refresh_token", LocalPreferances.refreshToken)
        val callDefinition = AppUtils.apiService.newAccessToken(
            "Bearer " + LocalPreferances.accessToken,
            jsonObject
        )
        callDefinition.enqueue(GetNewAccessTokenCallback(newTokenListener))
    }

    /**
     * Unlike the single-contact calls, this never tries a token refresh. Any non-success response
     * is passed on as the raw error-body text, or an empty string when there is no body.
     */
    fun addMultipleContacts(contacts: JSONObject, addContactsListener: AddContactsListener?) {
        val jsonObject = Gson().fromJson(contacts.toString(), JsonObject::class.java)
        val callDefinition =
            AppUtils.apiService.addMultipleContacts(
                "Bearer " + LocalPreferances.accessToken,
                jsonObject
            )
        callDefinition.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                if (response.isSuccessful) {
                    addContactsListener?.onInsertion()
                } else {
                    addContactsListener?.onError(response.errorBody()?.string() ?: "")
                }
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                t.printStackTrace()
                addContactsListener?.onError(t.message ?: "")
            }
        })

    }

    /**
     * The payload goes to EditContactsCallback together with the listener.
     * EditContactsTokenListener repeats this method with that same payload when it is given a new
     * token.
     */
    fun editContacts(contacts: JSONObject, addContactsListener: AddContactsListener?) {
        val jsonObject = Gson().fromJson(contacts.toString(), JsonObject::class.java)
        val definition =
            AppUtils.apiService.editContact("Bearer " + LocalPreferances.accessToken, jsonObject)
        definition.enqueue(EditContactsCallback(addContactsListener, contacts))
    }

    /**
     * Handles expiry the same way as deleteSingleContact: it repeats itself with the original
     * contact after a successful refresh.
     */
    fun addContact(contact: JSONObject, addSingleContactListener: AddSingleContactListener?) {
        val jsonObject = Gson().fromJson(contact.toString(), JsonObject::class.java)
        val definition =
            AppUtils.apiService.addSingleContact(
                "Bearer " + LocalPreferances.accessToken,
                jsonObject
            )
        definition.enqueue(object : Callback<SingleContactResponse> {
            override fun onFailure(call: Call<SingleContactResponse>, t: Throwable) {
                // Unlike the other failure handlers, this one does not print the stack trace
                // before reporting the message.
                addSingleContactListener?.onError(t.message ?: "")
            }

            override fun onResponse(
                call: Call<SingleContactResponse>,
                response: Response<SingleContactResponse>
            ) {
                if (response.isSuccessful) {
                    // If the success body is missing, the listener's onInsertion receives null.
                    addSingleContactListener?.onInsertion(response.body()?.contact)
                } else {
                    var errorStr = runCatching { JSONObject(response.errorBody()!!.string())
                        .getString("message") }.getOrDefault(response.message())
                    if (errorStr.equals("Access Token is expired")) {
                        getNewAccessToken(object : NewTokenListener {
                            override fun onNewToken() {
                                addContact(contact, addSingleContactListener)
                            }

                            override fun onError(error: String) {
                                addSingleContactListener?.onError(error)
                            }
                        })
                    } else {
                        addSingleContactListener?.onError(errorStr)
                    }
                }
            }

        })
    }

    /**
     * Like editContacts, the original payload travels with the callback.
     */
    fun syncContacts(contacts: JSONObject, addContactsListener: AddContactsListener?) {
        val jsonObject = Gson().fromJson(contacts.toString(), JsonObject::class.java)
        val callDefinition =
            AppUtils.apiService.syncContacts("Bearer " + LocalPreferances.accessToken, jsonObject)
        callDefinition.enqueue(SyncContactsCallback(addContactsListener, contacts))
    }

    fun getContactReferences(referenceListener: ReferenceListener) {
        val callDefinition =
            AppUtils.apiService.contactReferences("Bearer " + LocalPreferances.accessToken)
        callDefinition.enqueue(GetContactReferencesCallback(referenceListener))
    }

    /**
     * A null cursor is sent as an empty string, for example when asking for the first page. The
     * original nullable cursor still goes to the callback.
     */
    fun getContacts(cursor: String?, contactsListener: ContactsListener?) {
        val callDefinition =
            AppUtils.apiService.listContacts("Bearer " + LocalPreferances.accessToken, cursor ?: "")
        callDefinition.enqueue(GetContactsCallback(contactsListener, cursor))
    }

    /**
     * The cursor here is non-null and is sent unchanged, so the caller supplies the empty string
     * for a first page.
     */
    fun searchContacts(query:String,cursor: String, contactsListener: ContactsListener?) {
        val callDefinition =
            AppUtils.apiService.searchContacts("Bearer " + LocalPreferances.accessToken, query,cursor)
        callDefinition.enqueue(SearchContactsCallback(contactsListener, cursor))
    }

    fun addLabel(labels: JSONObject, addLabelListener: AddLabelListener?){
        val jsonObject = Gson().fromJson(labels.toString(), JsonObject::class.java)
        val callDefinition =
            AppUtils.apiService.addLabel("Bearer " + LocalPreferances.accessToken, jsonObject)
        callDefinition.enqueue(object :Callback<BaseResponse>{
            override fun onResponse(
                call: Call<BaseResponse>,
                response: Response<BaseResponse>
            ) {
                if (response.isSuccessful){
                    addLabelListener?.onLabelAdded()
                }else{
                    var errorStr = runCatching { JSONObject(response.errorBody()!!.string())
                        .getString("message") }.getOrDefault(response.message())
                    // The same exact string comparison as the other retrying calls. Any other
                    // server message, or a message that differs only in case, goes straight to
                    // onError.
                    if (errorStr.equals("Access Token is expired")) {
                        getNewAccessToken(object : NewTokenListener {
                            override fun onNewToken() {
                                addLabel(labels, addLabelListener)
                            }

                            override fun onError(error: String) {
                                addLabelListener?.onError(error)
                            }
                        })
                    } else {
                        addLabelListener?.onError(errorStr)
                    }
                }
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                // Unlike the other failure handlers, this one falls back to a fixed user-facing
                // sentence instead of an empty string when the throwable has no message.
                addLabelListener?.onError(t.message?:"Something went wrong,Please try after sometime")
            }

        })
    }

    fun getLabel(labelListener: LabelListener?){
        val callDefinition = AppUtils.apiService.getLabels("Bearer "+LocalPreferances.accessToken)
        callDefinition.enqueue(GetLabelCallback(labelListener))
    }

    /**
     * NO_WRAP keeps the Base64 output on a single line without a trailing newline, which is needed
     * because the result is placed inside an HTTP header value.
     */
    private fun encode(text: String): String {
        val data: ByteArray
        val charset = Charset.forName("UTF-8")
        data = text.toByteArray(charset)
        val value = Base64.encodeToString(data, Base64.NO_WRAP)
        return value

    }

    /**
     * The designation string is printed only as a log. The returned value comes from the
     * whole-input match of Util.namepattern against data, because matches() must consume the
     * entire string rather than find a substring.
     */
    fun getDesinations(data: String): Boolean {
        println("===>>   " + Util.getDesignationStr())
        if (Util.namepattern.matcher(data).matches()) {
            return true
        }
        return false
    }

    fun logout() {
        // Removes every entry from this SharedPreferences file. apply() writes to disk
        // asynchronously but updates the in-memory values at once.
        LocalPreferances.sharedPreferances.edit().clear().apply()
    }
}
