/*
 * Handles a broadcast that rejects a call. onReceive copies the call details from the intent
 * extras into fields and pings the notification handler, then getSocket fills mSocket with the
 * application's call socket, and callReject sends the refusal over it. The fields are shared
 * between these steps, so getSocket must run before callReject. Call type 5 sends a
 * call_permission event with permission 0. Every other type sends video_conference_permission with
 * permission 2 to a chosen target user.
 */
package com.torviro.troopmessenger.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import org.json.JSONObject;

public class CallRejectReceiver extends BroadcastReceiver {

    Socket mSocket;
    Context context;
    /**
     * Set to 0 by the constructor and replaced on each receive; it falls back to 0 when the
     * "calltype" extra is absent.
     */
    int call_type;
    String call_id, share_user_id;
    String workspace_userid = "", workspace_id = "";

    public CallRejectReceiver() {
        call_type = 0;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // An intent without extras is ignored entirely: no handler message is sent, no socket is
        // fetched and nothing is emitted.
        if (intent.getExtras() != null) {
            call_type = intent.getIntExtra("calltype", 0);
            call_id = intent.getStringExtra("call_id");
            // For type 5, share_user_id keeps its previous value, since only the non-5 branch of
            // callReject reads it.
            if (call_type != 5) {
                share_user_id = intent.getStringExtra("share_user_id");
            }
            workspace_id = intent.getStringExtra("workspace_id");
            // Either extra is null when missing; a null workspace_userid makes trim() throw in the
            // non-5 branch, and the catch below then stops the send.
            workspace_userid = intent.getStringExtra("user_id");


            // Message 1 goes to the notification service only while that handler is registered.
            if (HandlerHolder.notificationReceiverService != null) {
                HandlerHolder.notificationReceiverService.obtainMessage(1).sendToTarget();
            }


            getSocket();
            callReject();
        }
    }

    private void callReject() {
        try {
            // The call notification is removed only on API 23 and above; on older devices it
            // stays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Helper.getInstance().removeCallNotification(context, String.valueOf(311212), "troopmessengercall");
            }

            if (call_type == 5) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("user_id", workspace_userid);
                jsonobject.put("call_id", call_id);
                jsonobject.put("workspace_id", workspace_id);
                jsonobject.put("permission", 0);
                mSocket.emit("call_permission", jsonobject, new Ack() {
                    @Override
                    public void call(Object... args) {

                    }
                });
            } else {
                // If the socket is missing, this rejection is dropped. If it is not yet connected,
                // the socket buffers the emit and sends it once connected.
                if (mSocket != null) {
                    JSONObject sendData = new JSONObject();
                    sendData.put("permission", 2);
                    // The target is the local user when they are the sharer, otherwise the sharer.
                    // Example: workspace_userid "7" and share_user_id "9" give user_id "9" and
                    // logged_user "7".
                    if (workspace_userid.trim().equals(share_user_id)) {
                        sendData.put("user_id", workspace_userid);
                    } else {
                        sendData.put("user_id", share_user_id);
                    }
                    sendData.put("logged_user", workspace_userid);
                    sendData.put("workspace_id", workspace_id);
                    sendData.put("call_id", call_id);
                    mSocket.emit("video_conference_permission", sendData, new Ack() {
                        @Override
                        public void call(Object... args) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any failure, such as a JSON error or a null socket or field, is printed here and the
            // rejection is not sent.
            e.printStackTrace();
        }
    }

    /**
     * onReceive ignores the return value and relies on the mSocket field, which stays null if no
     * call socket exists.
     */
    private Socket getSocket() {

        try {
            // The application's sockets are opened if there are none; the call socket carries calls.
            AppSocket.getSocketOn();
            mSocket = MessengerApplication.Companion.getCallSocket();

            // connect() returns before the link is up; emits made before then are buffered by the
            // socket until it connects.
            if (mSocket != null && !mSocket.connected()) {
                mSocket.connect();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSocket;
    }

}
