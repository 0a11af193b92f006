package com.torviro.contactlibrary.utils

import com.torviro.contactlibrary.api.modals.ContactsResponse
import com.torviro.contactlibrary.interfaces.ContactsListener
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Passes one page of search results and the next cursor to the listener. An expired access token
 * starts a refresh that SearchContactsNewTokenListener follows up.
 */
class SearchContactsCallback(val contactsListener: ContactsListener?, val cursor: String?) : Callback<ContactsResponse> {
    override fun onFailure(call: Call<ContactsResponse>, t: Throwable) {
        contactsListener?.error(t.message ?: "Something went wrong,Please try after sometime")
    }

    override fun onResponse(call: Call<ContactsResponse>, response: Response<ContactsResponse>) {
        if (response.isSuccessful) {
            contactsListener?.onResult(response.body()?.contacts, response.body()?.cursor)
        } else {
            val msg = runCatching { JSONObject(response.errorBody()!!.string()).getString("message") }.getOrNull()
                ?: "Something went wrong,Please try after sometime"
            if (msg.equals("Access Token is expired")) {
                ContactsApi.getNewAccessToken(SearchContactsNewTokenListener(cursor, contactsListener))
            } else {
                contactsListener?.error(msg)
            }
        }
    }
}
