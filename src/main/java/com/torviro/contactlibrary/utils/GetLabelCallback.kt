package com.torviro.contactlibrary.utils

import com.torviro.contactlibrary.api.modals.LabelResponse
import com.torviro.contactlibrary.interfaces.LabelListener
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * On an error response only an expired access token is handled; any other server error never calls
 * labelListener. Call failures get a fixed message.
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
            // Throws unless the error body is present and is JSON with a "message" field.
            val jObjError = JSONObject(response.errorBody()!!.string())
            val msg = jObjError.getString("message")

            if (msg.equals("Access Token is expired")) {
                ContactsApi.getNewAccessToken(GetLabelNewTokenListener(labelListener))
            }
        }
    }
}
