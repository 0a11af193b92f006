/*
 * Routes file-event messages to a FileCommentFragment, applying tag additions, tag removals and
 * new comments only when they belong to the file the fragment shows. handleMessage branches on
 * msg.what: codes 121 to 123 act on a gallery file and run only when isMydeck is false and
 * galleryModel is set, while codes 2010 to 2012 act on a deck file and run only when isMydeck is
 * true and fileModel is set. Every branch first requires the payload's workspace_id to equal
 * fragment.WORKSPACEID and its message_id or file_id to equal the shown model's id as a string,
 * then calls addTagView or addComment, or removes a child from the flowlayout view.
 */
package com.torviro.troopmessenger.FileDeck.Fragment

import android.os.Handler
import android.os.Message
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.FlowLayout
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel
import kotlin.text.Regex
import org.json.JSONException
import org.json.JSONObject

/**
 * galleryModel, fileModel and isMydeck are read again on every message, so changing them later
 * changes which events are accepted; the no-argument Handler constructor ties delivery to the
 * Looper of the thread that creates this object.
 */
class FileCommentUiHandler constructor(
    var galleryModel: GalleryModel?,
    var isMydeck: Boolean,
    var fragment: FileCommentFragment,
    var fileModel: FileModel?
) :
    Handler() {

    /**
     * Any msg.what other than the six handled codes falls through the when and does nothing.
     */
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {

            // tags added to a gallery file
            121 -> {
                if (galleryModel != null) {
                    if (!isMydeck) {
                        // For every handled code msg.obj must be a JSONObject, since anything else
                        // makes the cast throw ClassCastException.
                        val data = msg.obj as JSONObject
                        if (data.optString("workspace_id") == fragment.WORKSPACEID) {
                            val messageId = data.optString("message_id")
                            // Ids are compared as strings, so a message_id of 42 matches only the
                            // text "42", and messages for other files are ignored.
                            if (messageId == galleryModel!!.message_id.toString()) {
                                val jsonArray = Helper.stringToJsonArray(data.optString("tags"))!!
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    // Each element is added separately, so an array of three tags
                                    // gives three addTagView calls.
                                    for (i in 0 until jsonArray.length()) {
                                        // A JSONException on one element is logged and skipped, so
                                        // the remaining tags still get their views.
                                        try {
                                            fragment.addTagView(jsonArray.get(i).toString())
                                        } catch (e: JSONException) {
                                            Helper.printExceptions(e)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // tag removed from a gallery file
            122 -> {
                val data = msg.obj as JSONObject
                if (galleryModel != null) {
                    if (!isMydeck) {
                        if (data.optString("workspace_id") == fragment.WORKSPACEID) {
                            val messageId = data.optString("message_id")
                            if (messageId == galleryModel!!.message_id.toString()) {
                                // fragment.view must exist here, because the !! throws once the
                                // fragment's view is gone.
                                if (fragment.view!!.findViewById<FlowLayout>(R.id.flowlayout) != null) {
                                    if (fragment.view!!
                                            .findViewById<FlowLayout>(R.id.flowlayout).childCount > 0
                                    ) {
                                        // The child count is read from the layout on each pass and
                                        // is not cached in a local.
                                        for (i in 0 until fragment.view!!
                                            .findViewById<FlowLayout>(R.id.flowlayout).childCount) {
                                            val childView =
                                                fragment.view!!
                                                    .findViewById<FlowLayout>(R.id.flowlayout)
                                                    .getChildAt(i)
                                            if (childView.tag != null) {
                                                // Strips any run of double quotes from both ends of
                                                // the stored tag, so a tag stored with surrounding
                                                // quotes, such as "urgent", compares equal to urgent
                                                // from the payload.
                                                val tag = Regex("^\"+|\"+$").replace(
                                                    childView.tag.toString(),
                                                    ""
                                                )
                                                if (tag == data.optString(
                                                        "tag"
                                                    )
                                                ) {
                                                    fragment.view!!
                                                        .findViewById<FlowLayout>(R.id.flowlayout)
                                                        .removeView(childView)
                                                    // Only the first matching chip is removed, and
                                                    // stopping here also avoids reading children at
                                                    // indices that shifted after removeView.
                                                    break
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }

            }

            // comment added to a gallery file
            123 -> {
                val data = msg.obj as JSONObject
                if (galleryModel != null) {
                    if (!isMydeck) {
                        if (data.optString("workspace_id") == fragment.WORKSPACEID) {
                            val messageId = data.optString("message_id")
                            if (messageId == galleryModel!!.message_id.toString()) {
                                // addComment receives the whole payload object rather than only
                                // the comment text, so the fragment reads whatever fields it needs
                                // from it.
                                fragment.addComment(data)

                            }
                        }
                    }
                }

            }

            // comment added to a file in my deck
            2010 -> {
                val data = msg.obj as JSONObject
                // Deck events are handled only in my-deck mode, which is the opposite of the check
                // used for the gallery codes.
                if (isMydeck) {
                    if (data.optString("workspace_id") == fragment.WORKSPACEID) {
                        // Deck events identify the file by file_id rather than message_id, and
                        // this is checked against fileModel.file_id.
                        val fileId = data.optString("file_id")
                        if (fileModel != null) {
                            if (fileId == fileModel!!.file_id.toString()) {
                                fragment.addComment(data)
                            }
                        }
                    }
                }

            }

            // tags added to a file in my deck
            2011 -> {
                val data = msg.obj as JSONObject
                if (isMydeck) {
                    if (data.optString("workspace_id") == fragment.WORKSPACEID) {
                        val fileId = data.optString("file_id")
                        if (fileModel != null) {
                            if (fileId == fileModel!!.file_id.toString()) {
                                // This uses the same per-element tag loop as code 121, but keyed
                                // by file instead of by message.
                                val jsonArray = Helper.stringToJsonArray(data.optString("tags"))!!
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (i in 0 until jsonArray.length()) {
                                        try {
                                            fragment.addTagView(jsonArray.get(i).toString())
                                        } catch (e: JSONException) {
                                            Helper.printExceptions(e)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // tag removed from a file in my deck
            2012 -> {
                val data = msg.obj as JSONObject
                if (isMydeck) {
                    if (data.optString("workspace_id") == fragment.WORKSPACEID) {
                        val fileId = data.optString("file_id")
                        if (fileModel != null) {
                            if (fileId == fileModel!!.file_id.toString()) {
                                // As in code 122, the fragment's view must still exist before the
                                // flowlayout is searched.
                                if (fragment.view!!.findViewById<FlowLayout>(R.id.flowlayout) != null) {
                                    if (fragment.view!!
                                            .findViewById<FlowLayout>(R.id.flowlayout).childCount > 0
                                    ) {
                                        for (i in 0 until fragment.view!!
                                            .findViewById<FlowLayout>(R.id.flowlayout).childCount) {
                                            val childView =
                                                fragment.view!!
                                                    .findViewById<FlowLayout>(R.id.flowlayout)
                                                    .getChildAt(i)
                                            if (childView.tag != null) {
                                                // This uses the same quote stripping and first-match
                                                // removal as code 122.
                                                val tag = Regex("^\"+|\"+$").replace(
                                                    childView.tag.toString(),
                                                    ""
                                                )
                                                if (tag == data.optString(
                                                        "tag"
                                                    )
                                                ) {
                                                    fragment.view!!
                                                        .findViewById<FlowLayout>(R.id.flowlayout)
                                                        .removeView(childView)
                                                    break
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }
}
