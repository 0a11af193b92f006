package com.torviro.troopmessenger

import com.torviro.troopmessenger.Constants.Helper
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Merges the tokens of the oauth-token reply into the saved TOKENS (keys the reply lacks, such as
 * the identity tokens, are kept), then opens the message socket again with the new access token.
 */
internal class FetchNewAccesTokenCallback(private val tokens: JSONObject, private val application: MessengerApplication) : Callback<String> {

    override fun onResponse(call: Call<String>, response: Response<String>) {
        if (!response.isSuccessful) return
        try {
            val reply = Helper.stringToJsonObject(response.body()) ?: return
            val newTokens = reply.optJSONObject("tokens") ?: return
            if (!reply.optBoolean("success")) return
            for (key in newTokens.keys()) tokens.put(key, newTokens.get(key))
            MessengerApplication.sharedPreferences.edit().putString("TOKENS", tokens.toString()).apply()
            if (MessengerApplication.mSocket?.connected() != true) {
                MessengerApplication.mSocket?.close()
                MessengerApplication.mSocket = null
                application.createSocketConnection()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    override fun onFailure(call: Call<String>, t: Throwable) {
    }
}
