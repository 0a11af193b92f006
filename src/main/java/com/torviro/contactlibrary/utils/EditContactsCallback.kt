/*
 * Receives the outcome of a contacts edit call. On success it calls onInsertion. A call failure or
 * a server error message goes to onError, except the message "Access Token is expired", which
 * requests a new access token instead.
 */
package com.torviro.contactlibrary.utils

import com.torviro.contactlibrary.api.modals.BaseResponse
import com.torviro.contactlibrary.interfaces.AddContactsListener
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditContactsCallback(val addContactsListener: AddContactsListener?, contacts:JSONObject):
    Callback<BaseResponse>{

    /**
     * Held so the expired-token branch can pass the edited contacts on to the refresh listener.
     */
    val contacts=contacts

    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
        t.printStackTrace()
        // A throwable without a message is reported as an empty string.
        addContactsListener?.onError(t.message?:"")
    }

    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
        if(response.isSuccessful){
            addContactsListener?.onInsertion()

        }else{
            // The "message" field of the error body, else the HTTP status message.
            val msg= runCatching { JSONObject(response.errorBody()!!.string()).getString("message") }.getOrDefault(response.message())

            // Refresh the access token and retry the edit
            if(msg.equals("Access Token is expired")) {
                ContactsApi.getNewAccessToken(EditContactsTokenListener(contacts, addContactsListener))

            }
            else{
                addContactsListener?.onError(msg)
            }
        }


    }

}
