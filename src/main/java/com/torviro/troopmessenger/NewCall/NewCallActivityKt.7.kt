package com.torviro.troopmessenger.NewCall

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.torviro.troopmessenger.Helper.Helper
import com.torviro.troopmessenger.activity.BaseAppCompactActivity
import com.torviro.troopmessenger.activity.contacts.model.Contact
import com.torviro.troopmessenger.listner.PeerconnectionListeners
import io.socket.client.Socket

class NewCallActivityKt : BaseAppCompactActivity(), PeerconnectionListeners {

    companion object {
        private var context: Context? = null
        private var usersList = ArrayList<Contact>()
    }

    private var WORKSPACE_USERID: String? = null

    private var CALL_ID: String? = null

    private var isFullscreen = true

    //socket object
    private var mSocket: Socket? = null

    /**
     * Must be assigned before any connection callback, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var partcipantList: ArrayList<Contact>

    override fun connectionChanges(stramType: Int, name: String, id: String) {
        try {
            // A "checking" status is only recorded on both lists. The early return skips the
            // fullscreen refresh and the reconnect below.
            if (name.trim().lowercase() == "checking") {
                // the connection to this peer is being checked
                if (partcipantList.size > 0) {
                    for (i in partcipantList.indices) {
                        val participants = partcipantList[i]
                        // Ids are matched trimmed and case-insensitively, and only the first match
                        // is updated.
                        if (participants.userId.trim().lowercase() == id.trim().lowercase()) {
                            partcipantList[i].callConnectionStatus = name
                            partcipantList[i].streamType = stramType
                            break
                        }
                    }
                }
                //changing the status on calling adapter that connected
                for (i in usersList.indices) {
                    val participants: Contact = usersList[i]
                    if (participants.userId.trim().lowercase() == id.trim().lowercase()) {
                        usersList[i].callConnectionStatus = name
                        usersList[i].streamType = stramType
                        break

                    }
                }
                return
            }

            // Set only when the peer is found in partcipantList, so peers not in that list never
            // trigger a fullscreen refresh.
            var needToSearch = false
            // changing the status of participantsList
            if (partcipantList != null) {
                if (partcipantList.size > 0) {
                    for (i in partcipantList.indices) {
                        val participants: Contact = partcipantList[i]
                        if (participants.userId.trim().lowercase() == id.trim().lowercase()) {
                            needToSearch = true
                            partcipantList[i].streamType = stramType
                            partcipantList[i].callConnectionStatus = name
                            break
                        }
                    }
                }
            }
            //changing the status on calling adapter that connected
            if (isFullscreen && needToSearch) {
                // Posted to the main looper because the refresh touches views.
                Handler(Looper.getMainLooper()).post {
                    updateFullscreenStatus(id, name, stramType)
                }
            }

            // A new offer is sent only while the socket is connected and the network is up.
            // Otherwise the failure is just recorded.
            if (name.trim().lowercase() == "failed") {
                if (mSocket != null) {
                    if (mSocket!!.connected()) {
                        if (Helper.getConnectivityStatus(context)) {
                            val socketId =
                                getSocketId(CALL_ID!!, WORKSPACE_USERID!!, id)
                            createOffer(true, stramType, id, socketId!!, false)
                        }
                    }
                }
                return
            }


        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }


}
