/*
 * Ends a call from a broadcast. It reads call_id, share_user_id and workspace_id from the intent
 * extras and emits them as an end_call event on the shared MessengerApplication socket. A missing
 * call_id or workspace_id throws, as does a null socket.
 */
package com.torviro.troopmessenger.Service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.torviro.troopmessenger.MessengerApplication

import io.socket.client.Ack

import org.json.JSONObject

class CallPreViewHangUp : BroadcastReceiver(){
    override fun onReceive(context: Context, intent: Intent) {
        val mCallid = intent.getStringExtra("call_id")!!
        val mShared_user_id = intent.getStringExtra("share_user_id")
        val mWorkspace_id = intent.getStringExtra("workspace_id")!!
        val leaveobj = JSONObject()
        leaveobj.put("call_id", mCallid)
        // A null share_user_id leaves the key out, since JSONObject.put with a null value removes
        // the mapping.
        leaveobj.put("share_user_id", mShared_user_id)
        leaveobj.put("workspace_id", mWorkspace_id)
        val mSocket = MessengerApplication.mSocket
        // The acknowledgement callback is empty, so the server's reply is not acted on.
        mSocket!!.emit("end_call", leaveobj, Ack {
        })
    }
}
