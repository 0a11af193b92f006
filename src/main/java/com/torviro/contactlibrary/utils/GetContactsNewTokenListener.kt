package com.torviro.contactlibrary.utils

import com.torviro.contactlibrary.api.modals.ContactsResponse
import com.torviro.contactlibrary.interfaces.ContactsListener
import com.torviro.contactlibrary.interfaces.NewTokenListener
import org.json.JSONObject
import retrofit2.Response

/**
 * Keeps the failed contacts response; any refresh error other than an expired refresh token
 * is reported to the contacts listener as received.
 */
class GetContactsNewTokenListener(val cursor: String?,val contactsListener: ContactsListener?, val response: Response<ContactsResponse>):
    NewTokenListener {
    override fun onNewToken() {
        ContactsApi.getContacts(cursor,contactsListener)
    }

    override fun onError(error: String) {
        // Refresh token is no longer valid: clear tokens and register again with the stored user data
        if(error.equals("Refresh Token is expired")){
            LocalPreferances.putAccessToken("")
            LocalPreferances.putRefreshToken("")
            val userData = LocalPreferances.getUserData()
            // JSONObject throws if the stored user data is not valid JSON. RegisterCallback saves
            // it only after a successful registration.
            val json = JSONObject(userData)
            ContactsApi.register(json, GetContactsAccessTokenListener(cursor, contactsListener))
        }else{
            contactsListener?.error(error)
        }

    }
}
