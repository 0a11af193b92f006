/*
 * Delivers the result of a contact references call to a ReferenceListener. On success it passes
 * both reference lists from the body, and either may be null. An expired access token starts a
 * refresh whose listener repeats the request, and other failures reach Error.
 */
package com.torviro.contactlibrary.utils

import com.torviro.contactlibrary.api.modals.ReferenceResponse
import com.torviro.contactlibrary.interfaces.ReferenceListener
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetContactReferencesCallback (val referenceListener: ReferenceListener): Callback<ReferenceResponse> {
    override fun onFailure(call: Call<ReferenceResponse>, t: Throwable) {
        // Unlike the server-error branch, a call failure without a message gets a fixed fallback
        // text.
        referenceListener.Error(t.message?:"Something went wrong,Please try after sometime")
        t.printStackTrace()
    }

    override fun onResponse(call: Call<ReferenceResponse>, response: Response<ReferenceResponse>) {
        if(response.isSuccessful){
            referenceListener.OnResponse(response.body()?.referanceApp_contact,response.body()?.phone_contactReferance)
        }else{
            // The "message" field of the error body, else the HTTP status message.
            val msg = runCatching { JSONObject(response.errorBody()!!.string()).getString("message") }.getOrDefault(response.message())

            if(msg.equals("Access Token is expired")){
                ContactsApi.getNewAccessToken(GetContactReferencesNewTokenListener(referenceListener))
            }else{
                referenceListener.Error(msg)
            }

        }

    }

}
