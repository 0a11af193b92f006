/*
 * Lists suggested users in a RecyclerView and lets the viewer accept or reject each one. A tap
 * first checks the static permission flags on AddUserActivity and the network state. It then
 * starts a worker thread that sends the status update through BaseRetrofitClient, with 1 for
 * accept and 0 for reject. The reply callback finds the row again by suggested user id, asks the
 * activity to remove it, and shows any server message as a toast. Toasts cast the context to
 * AddUserActivity, so the adapter assumes it is hosted there.
 */
package com.torviro.troopmessenger.ui.addUser.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.Api.BasePathApi.BaseRetrofitClient
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.addUser.AddUserActivity
import com.torviro.troopmessenger.ui.addUser.Module.SuggesteduserModel

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SuggestedUserAdapter(var context: Context, suggestUserModule : List<SuggesteduserModel>) : RecyclerView.Adapter<SuggestedUserAdapter.ViewHolder>() {
    /** The activity's list, so that a row it removes leaves the screen. */
    var suggesteduserModelList: List<SuggesteduserModel> = suggestUserModule
    /**
     * Index of the most recently tapped row. The API callback finds its own row by the suggested
     * user id sent with its request.
     */
    var clickedActionPosition = 0

    /**
     * The row is inflated against the parent for its layout params but not attached, because
     * RecyclerView attaches holders itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.suggested_view_item, parent, false)
        return ViewHolder(itemView)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // The model is read once per bind, and both click listeners close over it, so each tap
        // acts on the user shown when the row was bound.
        val requestuserModel = suggesteduserModelList[position]

        // Two-digit row number
        holder.tv_number.text =  (position + 1).toString().let {
            // Pads only one-digit numbers: position 0 shows "01", position 9 shows "10", and
            // position 99 shows "100".
            if ((position + 1) < 10) "0$it" else it
        }

        holder.tv_suggested_email.text = requestuserModel.suggestedUserEmail
        holder.tv_suggested_name.text = requestuserModel.suggestedUserName

        holder.accept_user.setOnClickListener {

            clickedActionPosition = position
            // Viewers who are orange members skip both permission checks. Everyone else needs
            // isOrangeMemberCreate to accept an orange suggested user and isNoramlUserCreate to
            // accept any other.
            if (!AddUserActivity.isOrangeMember) {
                if (requestuserModel.orangeMember == true) {
                    if (!AddUserActivity.isOrangeMemberCreate) {
                        Utils.showToast(context as AddUserActivity,context.getString(R.string.You_dont_have_permission_to_create_orange_member))
                        return@setOnClickListener
                    }
                } else {
                    if (!AddUserActivity.isNoramlUserCreate) {
                        Utils.showToast(context as AddUserActivity,context.getString(R.string.You_dont_have_permission_to_create_user))
                        return@setOnClickListener
                    }
                }
            }

            // Connectivity is checked on the UI thread before any work starts, so an offline tap
            // only shows a toast.
            if (Utils.getConnectivityStatus(context)) {
                Thread {
                    // Status 1 marks the suggestion as accepted.
                    callApi(requestuserModel.suggestedUserId,1, AddUserActivity.WORKSPACEID,AddUserActivity.WORKSPACEUSERID, position)

                }.start()
            } else {
                Utils.showToast(context as AddUserActivity, context.getString(R.string.Check_network_connection))
            }
        }

        // Unlike accept, reject checks the permission flags whatever the viewer's own
        // isOrangeMember value.
        holder.reject_user.setOnClickListener {
            clickedActionPosition = position

            // Check if the requestuserModel is an orange member
            if (requestuserModel.orangeMember) {
                if (!AddUserActivity.isOrangeMemberCreate) {
                    // Show a message if the user doesn't have permission to reject an orange member
                    Utils.showToast(context as AddUserActivity,context.getString(R.string.You_Dont_Permission_to_Reject_Orange))
                    return@setOnClickListener
                }
            } else {
                if (!AddUserActivity.isNoramlUserCreate) {
                    // Show a message if the user doesn't have permission to reject a regular user
                    Utils.showToast(context as AddUserActivity,context.getString(R.string.You_Dont_Permission_to_Reject_User))
                    return@setOnClickListener
                }
            }

            if (Utils.getConnectivityStatus(context)) {
                // Status 0 marks the suggestion as rejected; otherwise the call is the same as
                // accept.
                Thread { callApi(requestuserModel.suggestedUserId
                    ,0, AddUserActivity.WORKSPACEID, AddUserActivity.WORKSPACEUSERID, position) }.start()
            } else {
                Utils.showToast(context as AddUserActivity, context.getString(R.string.Check_network_connection))
            }
        }

    }

    /**
     * enqueue is asynchronous, so the calling thread only starts the request and the outcome
     * arrives later in the Callback.
     */
    private fun callApi(suggestedUserId: String, status : Int,workspaceId : String?,workspaceuserid: String?, position: Int) {
        val apiService = BaseRetrofitClient.instance

        // Both workspace ids go through !!, so either being null throws before any request is
        // made.
        apiService.updateTheSuggestUserStatus(suggestedUserId,status,workspaceId!!,workspaceuserid!!,0,
            3
        )
            .enqueue(object : Callback<String?> {
                override fun onResponse(
                    call: Call<String?>,
                    response: Response<String?>
                ) {
                    if (response.isSuccessful) {
                      // Handle successful response
                        val responseBodyString = response.body()!!
                        // The body is raw text parsed as a JSON object; a body that is not a JSON
                        // object throws here.
                        val jsonObject = JSONObject(responseBodyString)
                        // optBoolean returns false when "success" is missing, so such a reply
                        // removes nothing.
                        if (jsonObject.optBoolean("success")) {
                            if (context is AddUserActivity) {
                                // Remove the user from the list: the row this reply belongs to
                                val index = suggesteduserModelList.indexOfFirst { it.suggestedUserId == suggestedUserId }
                                // indexOfFirst gives -1 when the id is no longer in the list, for
                                // example if the row was already removed, and then nothing is
                                // removed.
                                if (index >= 0) {
                                    (context as AddUserActivity).removeItem(index)
                                }
                            }
                        }
                        // The server message is shown whether or not the update succeeded.
                        if (jsonObject.has("message")) {
                            Utils.showToast(context as AddUserActivity, jsonObject.optString("message"))
                        }
                    } else {
                        // Handle failure response (e.g., show error message)
                        Utils.showToast(context as AddUserActivity, context.getString(R.string.Something_went_wrong_Please_try_again_later))
                    }
                }

                // Called for transport errors such as no connection or a timeout, as opposed to an
                // HTTP error status.
                override fun onFailure(call: Call<String?>, t: Throwable) {
                    // Handle failure (e.g., show error message)
                    Utils.showToast(context as AddUserActivity, context.getString(R.string.Something_went_wrong_Please_try_again_later))
                }
            })
    }

    override fun getItemCount(): Int {
        // Reads the current list, so the count follows whatever the field holds at layout time.
        return suggesteduserModelList.size
    }

    /**
     * Looks up the row's views once per inflated view, so binding only sets text and listeners.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_suggested_name: TextView = itemView.findViewById(R.id.tv_suggested_name)
        var tv_suggested_email: TextView = itemView.findViewById(R.id.tv_suggested_email)
        var tv_number: TextView = itemView.findViewById(R.id.tv_number)
        var accept_user : ImageView  = itemView.findViewById(R.id.accept_user)
        var reject_user : ImageView  = itemView.findViewById(R.id.reject_user)

    }

    /**
     * On a successful reply it shows the message, then removes the row at clickedActionPosition,
     * the last tapped index, not a row matched by id. A failed reply only shows the message, and a
     * null object does nothing.
     */
    private fun updateTheSuggestUser(`object`: JSONObject?) {
        try {
            if (`object` != null && `object`.optBoolean("success")) {
                if (context is AddUserActivity) {
                    Utils.showToast(context as AddUserActivity, `object`.optString("message"))

                }
                // Remove the user from the list
                if (context is AddUserActivity) {
                    (context as AddUserActivity).removeItem(clickedActionPosition)
                }
            } else if (`object` != null) {
                if (context is AddUserActivity) {
                    Utils.showToast(context as AddUserActivity, `object`.optString("message"))

                }
            }
        } catch (e: Exception) {
            // Any exception from parsing or removal is passed to Helper.printExceptions and not
            // rethrown.
            Helper.printExceptions(e)
        }

        Handler(Looper.getMainLooper()).post {
        }

    }
}
