/*
 * Completes user registration. On success it reports the returned code to the listener, exchanges
 * that code for access and refresh tokens through getAccessToken, and saves the registration data
 * for later re-registration.
 */
package com.torviro.contactlibrary.utils

import com.google.gson.JsonObject
import com.torviro.contactlibrary.interfaces.AccessTokenListener
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.torviro.contactlibrary.api.modals.RegisterResponse

/**
 * Call failures and unsuccessful responses reach accessTokenListener's onError.
 */
class RegisterCallback(val accessTokenListener: AccessTokenListener?,val userData:JSONObject): Callback<RegisterResponse> {
    override fun onFailure(call: Call<RegisterResponse>, t: Throwable) {
        t.printStackTrace()
        accessTokenListener?.onError(t.message ?: "")
    }

    override fun onResponse(call: Call<RegisterResponse>, response: Response<RegisterResponse>) {
        println("ghdfcgdsbfc  ${response.code()}   ${response.errorBody()?.string()}    ${response.message()}")
        if (response.isSuccessful) {
            val res=response.body()!!
            // The second argument is always false here, and the code is reported before the token
            // exchange is started.
            accessTokenListener?.onAccessTokenGranted(res.code?.code!!,false)
            // Exchange the registration code for access and refresh tokens
            val code = JsonObject().apply {
                addProperty("code",res.code?.code!!)
            }
            ContactsApi.getAccessToken(code, accessTokenListener)
            // Saved as the JSON text of userData, which GetContactsNewTokenListener parses back
            // when the refresh token has expired.
            LocalPreferances.setUserData(userData.toString())
        } else {
            accessTokenListener?.onError(response.message())
        }
    }
}
