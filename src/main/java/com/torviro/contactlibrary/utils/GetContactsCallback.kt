package com.torviro.contactlibrary.utils

import com.torviro.contactlibrary.api.modals.ContactsResponse
import com.torviro.contactlibrary.interfaces.ContactsListener
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The cursor is kept so a retry after a token refresh starts from the same position. On success it
 * passes back the contacts and the returned cursor, both null without a body.
 */
class GetContactsCallback(val contactsListener: ContactsListener?, val cursor: String?): Callback<ContactsResponse> {
    override fun onFailure(call: Call<ContactsResponse>, t: Throwable) {
        contactsListener?.error(t.message?:"Something went wrong,Please try after sometime")
    }

    override fun onResponse(call: Call<ContactsResponse>, response: Response<ContactsResponse>) {
        if(response.isSuccessful){
            contactsListener?.onResult(response.body()?.contacts,response.body()?.cursor)
        }else{
            // Throws unless the error body is present and is JSON with a "message" field.
            val jObjError = JSONObject(response.errorBody()!!.string())
            val msg = jObjError.getString("message")

            if(msg.equals("Access Token is expired")){
                ContactsApi.getNewAccessToken(GetContactsNewTokenListener(cursor, contactsListener, response))
            }else{
                contactsListener?.error(response.errorBody()?.toString())
            }

        }

    }

}
