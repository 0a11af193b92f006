package com.torviro.contactlibrary.utils

import com.torviro.contactlibrary.api.modals.BaseResponse
import com.torviro.contactlibrary.interfaces.AddContactsListener
import com.torviro.contactlibrary.interfaces.NewTokenListener
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A successful sync marks the user as synced, so the next register call answers with the stored
 * token. An expired access token starts a refresh and repeats the sync with the same contacts.
 */
class SyncContactsCallback(val addContactsListener: AddContactsListener?, val contacts: JSONObject) :
    Callback<BaseResponse> {

    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
        addContactsListener?.onError(t.message ?: "")
    }

    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
        if (response.isSuccessful) {
            LocalPreferances.setIsSyned(true)
            addContactsListener?.onInsertion()
        } else {
            val msg = try {
                JSONObject(response.errorBody()?.string() ?: "").optString("message", response.message())
            } catch (e: Exception) {
                response.message()
            }
            if (msg.equals("Access Token is expired")) {
                ContactsApi.getNewAccessToken(object : NewTokenListener {
                    override fun onNewToken() {
                        ContactsApi.syncContacts(contacts, addContactsListener)
                    }

                    override fun onError(error: String) {
                        addContactsListener?.onError(error)
                    }
                })
            } else {
                addContactsListener?.onError(msg)
            }
        }
    }
}
