/*
 * Applies attachment download events to the image pager's list, on the thread whose looper created
 * the handler. Each of codes 61 to 64 carries a JSONObject and finds the first list entry whose
 * message id matches the payload while the activity's WORKSPACEID matches its "workspace_id". It
 * then updates that entry's progress, downloaded flag or path and refreshes the adapter. Codes 61
 * and 64 read the id from "msgId", while 62 and 63 read "message_id". Other codes, and events with
 * no matching entry, change nothing.
 */
package com.torviro.troopmessenger.ui.Activity

import android.os.Handler
import android.os.Message

import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils

import org.json.JSONObject

internal class ImagePagerAdapterHandler(private val adapter: AttachmentViewActivity.ImagePagerAdapter,private val activity: AttachmentViewActivity) : Handler() {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {

            61 -> {
                // msg.obj has to be a JSONObject for every code handled here, or the cast throws.
                val jsonObject = msg.obj as JSONObject
                for (i in adapter.list.indices) {
                    if (adapter.list[i].getMessage_id().toString()
                            .equals(jsonObject.optString("msgId")) && activity.WORKSPACEID.equals(
                            jsonObject.optString(
                                "workspace_id"
                            )
                        )
                    ) {
                        // 61 reports progress, stored as the payload's string value.
                        adapter.list[i].setProgress(jsonObject.optString("progress"))
                        adapter.notifyDataSetChanged()
                        // Only the first matching entry is updated.
                        break
                    }
                }

            }
            62 -> {
                val jsonObject = msg.obj as JSONObject
                val msgId = jsonObject.optString("message_id")
                for (i in adapter.list.indices) {
                    if (adapter.list[i].getMessage_id().toString()
                            .equals(msgId) && activity.WORKSPACEID.equals(
                            jsonObject.optString(
                                "workspace_id"
                            )
                        )
                    ) {
                        // 62 marks a failed download: progress is cleared, the downloaded flag
                        // goes back to 0, and a network-connection toast is shown.
                        adapter.list[i].setProgress(null)
                        adapter.list[i].set_downloaded(0)

                        Utils.showToast(
                            activity,
                            activity.getString(R.string.Check_network_connection)
                        )

                        adapter.notifyDataSetChanged()
                        break
                    }
                }

            }
            63 -> {
                val jsonObject = msg.obj as JSONObject
                val msgId = jsonObject.optString("message_id")
                for (i in adapter.list.indices) {
                    if (adapter.list[i].getMessage_id().toString()
                            .equals(msgId) && activity.WORKSPACEID.equals(
                            jsonObject.optString(
                                "workspace_id"
                            )
                        )
                    ) {
                        adapter.list[i].setProgress(null)
                        adapter.list[i].set_downloaded(0)

                        // 63 resets the entry like 62 but shows the payload's own "message" text.
                        Utils.showToast(activity, jsonObject.optString("message"))
                        adapter.notifyDataSetChanged()
                        break
                    }
                }

            }
            64 -> {
                val jsonObject = msg.obj as JSONObject
                for (i in adapter.list.indices) {
                    if (adapter.list[i].getMessage_id().toString()
                            .equals(jsonObject.optString("msgId")) && activity.WORKSPACEID.equals(
                            jsonObject.optString(
                                "workspace_id"
                            )
                        )
                    ) {

                        adapter.list[i].setProgress(null)
                        // 64 marks completion: the downloaded flag becomes 1 and the payload's
                        // "path" becomes the attachment.
                        adapter.list[i].set_downloaded(1)
                        adapter.list[i].attachment = jsonObject.optString("path")
                        // notifyDataSetChanged refreshes every page, not only the changed one.
                        adapter.notifyDataSetChanged()

                        break
                    }
                }
            }
        }

    }
}
