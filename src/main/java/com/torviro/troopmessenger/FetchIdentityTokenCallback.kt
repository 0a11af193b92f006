/*
 * A Retrofit callback that acts only on an HTTP success whose reply has a true success flag and an
 * identity_tokens object, found under tokens or at the top level. The shared tokens object is
 * changed in memory too, and both preference keys are written in one apply. A failed call, an
 * unsuccessful status or an exception leaves the saved values as they were.
 */
package com.torviro.troopmessenger

import com.torviro.troopmessenger.Constants.Helper
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Stores the identity tokens of the fetch-identity-token reply in the saved TOKENS, and their
 * values, comma separated, under IDENTITY_KEYS (as the login does).
 */
internal class FetchIdentityTokenCallback(private val tokens: JSONObject) : Callback<String> {

    override fun onResponse(call: Call<String>, response: Response<String>) {
        if (!response.isSuccessful) return
        try {
            val reply = Helper.stringToJsonObject(response.body()) ?: return
            val identityTokens = reply.optJSONObject("tokens")?.optJSONObject("identity_tokens")
                ?: reply.optJSONObject("identity_tokens")
            if (reply.optBoolean("success") && identityTokens != null) {
                tokens.put("identity_tokens", identityTokens)
                // Example: {"a":"x","b":"y"} is saved as "x,y", in the order keys() yields.
                val values = identityTokens.keys().asSequence().map { identityTokens.optString(it) }.joinToString(",")
                MessengerApplication.sharedPreferences.edit()
                    .putString("TOKENS", tokens.toString())
                    .putString("IDENTITY_KEYS", values)
                    .apply()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    override fun onFailure(call: Call<String>, t: Throwable) {
    }
}
