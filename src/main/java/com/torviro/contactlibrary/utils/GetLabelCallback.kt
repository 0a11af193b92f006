package com.torviro.contactlibrary.utils

import com.torviro.contactlibrary.api.modals.LabelResponse
import com.torviro.contactlibrary.interfaces.LabelListener
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * An expired access token starts a refresh; any other server error goes to labelListener. Call
 * failures get a fixed message.
 */
class GetLabelCallback(private val labelListener: LabelListener?):
    Callback<LabelResponse> {

    override fun onFailure(call: Call<LabelResponse>, t: Throwable) {
        labelListener?.onError("something went wrong please try after sometime")
    }

    override fun onResponse(call: Call<LabelResponse>, response: Response<LabelResponse>) {
        if (response.isSuccessful) {
            labelListener?.onLabelResponse(response.body()?.labels)
        } else {
            // The "message" field of the error body, else the HTTP status message.
            val msg = runCatching { JSONObject(response.errorBody()!!.string()).getString("message") }.getOrDefault(response.message())

            if (msg.equals("Access Token is expired")) {
                ContactsApi.getNewAccessToken(GetLabelNewTokenListener(labelListener))
            } else {
                labelListener?.onError(msg)
            }
        }
    }
}
