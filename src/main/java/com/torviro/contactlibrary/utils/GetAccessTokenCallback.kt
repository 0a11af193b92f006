package com.torviro.contactlibrary.utils

import com.torviro.contactlibrary.api.modals.AccessToken
import com.torviro.contactlibrary.interfaces.AccessTokenListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Stores both tokens before calling authenticationGranted, so the listener runs with them saved.
 * Call failures and unsuccessful responses reach the listener's onError.
 */
class GetAccessTokenCallback(val accessTokenListener: AccessTokenListener?):Callback<AccessToken>{
    override fun onFailure(call: Call<AccessToken>, t: Throwable) {
        t.printStackTrace()
        accessTokenListener?.onError(t.message ?: "")
    }

    override fun onResponse(call: Call<AccessToken>, response: Response<AccessToken>) {
        if (response.isSuccessful){
            LocalPreferances.putAccessToken(response.body()!!.access_token!!)
            LocalPreferances.putRefreshToken(response.body()!!.refresh_token!!)
            accessTokenListener?.authenticationGranted()

        } else {
            accessTokenListener?.onError(response.message())
        }
    }
}
