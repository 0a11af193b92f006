/*
 * Handles a paged contacts request. On success it hands the body's contacts and next cursor to the
 * listener. An "Access Token is expired" error starts a token refresh that calls getContacts again
 * with the same cursor.
 */
package com.torviro.contactlibrary.utils

import com.torviro.contactlibrary.api.modals.ContactsResponse
import com.torviro.contactlibrary.interfaces.ContactsListener
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetContactsCallback(val contactsListener: ContactsListener?, val cursor: String?): Callback<ContactsResponse> {
    override fun onFailure(call: Call<ContactsResponse>, t: Throwable) {
        contactsListener?.error(t.message?:"Something went wrong,Please try after sometime")
    }

    override fun onResponse(call: Call<ContactsResponse>, response: Response<ContactsResponse>) {
        if(response.isSuccessful){
            contactsListener?.onResult(response.body()?.contacts,response.body()?.cursor)
        }else{
            // Uses the "message" field when the error body is JSON, else the raw error body text.
            val errorText = response.errorBody()?.string()
            val msg = try { JSONObject(errorText).getString("message") } catch (e: Exception) { errorText }

            // A null msg compares unequal here, so a missing error body goes to the error branch.
            if(msg.equals("Access Token is expired")){
                // The cursor is handed on with the listener, so the repeated request resumes the
                // same page.
                ContactsApi.getNewAccessToken(GetContactsNewTokenListener(cursor, contactsListener, response))
            }else{
                contactsListener?.error(msg)
            }

        }

    }

}
