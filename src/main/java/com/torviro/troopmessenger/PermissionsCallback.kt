/*
 * Replaces the stored permissions with the list from the response. When the response succeeds with
 * a true success flag and a non-empty list, a background thread trims each permission's
 * workspace_id. It then calls deleData, inserts the list and posts messages 39 and 28 to the
 * application handler if one is set. These steps run in order on one thread, so the messages
 * follow the insert.
 */
package com.torviro.troopmessenger

import com.torviro.troopmessenger.Api.SocketPathNewApi.Responce.PermissionsResponce
import com.torviro.troopmessenger.Constants.HandlerHolder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PermissionsCallback : Callback<PermissionsResponce> {
    override fun onResponse(call: Call<PermissionsResponce>, response: Response<PermissionsResponce>) {

        if (response.isSuccessful) {

            if (response.body()?.success!!) {

                val list = response.body()?.permissions!!

                if (list != null && !list.isEmpty()) {

                    Thread(Runnable {

                        for (i in 0 until list.size) {
                            // Each entry's workspace_id is trimmed in place before storage,
                            // matching the trimmed ids used by the other callbacks.
                            list[i].workspace_id = list[i].workspace_id!!.trim()
                        }

                        // deleData runs before insertAllData on the same thread, so the new list
                        // is written after it.
                        MessengerApplication.dataBase.getPermissionDAO()!!.deleData()
                        
                        MessengerApplication.dataBase.getPermissionDAO()!!.insertAllData(list)
                        if (HandlerHolder.applicationHandler != null)
                            // The two-argument obtainMessage passes 1 as the message object, not
                            // as arg1.
                            HandlerHolder.applicationHandler!!.obtainMessage(39, 1).sendToTarget()

                        if (HandlerHolder.applicationHandler != null)
                            HandlerHolder.applicationHandler!!.obtainMessage(28).sendToTarget()

                    }).start()
                }
            }
        }
    }

    /**
     * Failed calls are ignored.
     */
    override fun onFailure(call: Call<PermissionsResponce>, t: Throwable) {

    }
}
