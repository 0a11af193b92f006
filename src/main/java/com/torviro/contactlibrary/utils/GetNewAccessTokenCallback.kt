/*
 * Completes a token refresh. On success it saves the new access and refresh tokens, then tells
 * newTokenListener, so the waiting request runs with them. Otherwise the server's message, or else
 * the HTTP status message, goes to onError.
 */
package com.torviro.contactlibrary.utils

import com.torviro.contactlibrary.api.modals.AccessToken
import com.torviro.contactlibrary.interfaces.NewTokenListener
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetNewAccessTokenCallback(private val newTokenListener:NewTokenListener?): Callback<AccessToken>{
    override fun onFailure(call: Call<AccessToken>, t: Throwable) {
        t.printStackTrace()
        // With no message, the throwable's own string is reported, so the error text is not empty.
        newTokenListener?.onError(t.message ?: t.toString())
    }

    override fun onResponse(call: Call<AccessToken>, response: Response<AccessToken>) {
        if (response.isSuccessful){
            LocalPreferances.putAccessToken(response.body()!!.access_token!!)
            LocalPreferances.putRefreshToken(response.body()!!.refresh_token!!)
            newTokenListener?.onNewToken()

        }else{
            val msg = try {
                val jObjError = JSONObject(response.errorBody()!!.string())
                jObjError.getString("message")
            } catch (e: Exception) {
                response.message()
            }
            newTokenListener?.onError(msg)
        }
    }
}
