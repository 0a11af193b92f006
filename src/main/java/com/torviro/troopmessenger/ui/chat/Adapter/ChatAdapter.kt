/*
 * Renders a paged conversation of Messenger rows in a RecyclerView. Each row gets a layout and
 * view holder chosen from its message_type and from whether its sender_id matches the workspace
 * user, and taps reported back by those holders become actions. Most actions are not done here:
 * they are posted as numbered Message codes to the Handler passed in, to handlers kept in
 * HandlerHolder, or to services, while downloads and server calls run on new threads. Selection is
 * an isSelected flag on the rows from snapshot(), and selectionMode switches taps from acting to
 * toggling. Audio uses one companion MediaPlayer: mediaPosition names the current row,
 * mediaHandler orders play, pause, resume and stop, and setProgress repaints that row while it
 * plays.
 */
package com.torviro.troopmessenger.ui.chat.Adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.torviro.troopmessenger.Api.Api
import com.torviro.troopmessenger.Api.ApiHelper
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.Download.FileDownload
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Service.DownloadService
import com.torviro.troopmessenger.Utils.AttachmentDownloader
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.ItemCallViewBinding
import com.torviro.troopmessenger.databinding.ItemChatMineAttachmentBinding
import com.torviro.troopmessenger.databinding.ItemChatMineAudioBinding
import com.torviro.troopmessenger.databinding.ItemChatMineContactBinding
import com.torviro.troopmessenger.databinding.ItemChatMineLocationBinding
import com.torviro.troopmessenger.databinding.ItemChatMineMetaBinding
import com.torviro.troopmessenger.databinding.ItemChatMineTextBinding
import com.torviro.troopmessenger.databinding.ItemChatOthersAttachmentBinding
import com.torviro.troopmessenger.databinding.ItemChatOthersAudioBinding
import com.torviro.troopmessenger.databinding.ItemChatOthersContactBinding
import com.torviro.troopmessenger.databinding.ItemChatOthersLocationBinding
import com.torviro.troopmessenger.databinding.ItemChatOthersMetaBinding
import com.torviro.troopmessenger.databinding.ItemChatOthersSampleTextBinding
import com.torviro.troopmessenger.databinding.ItemChatOthersTextBinding
import com.torviro.troopmessenger.databinding.ItemGroupNotificationBinding
import com.torviro.troopmessenger.databinding.ItemMineAttachmentAlbumBinding
import com.torviro.troopmessenger.databinding.ItemMineCcMeetingScheduleBinding
import com.torviro.troopmessenger.databinding.ItemMineCodesnippetBinding
import com.torviro.troopmessenger.databinding.ItemOtherAttachmentAlbumBinding
import com.torviro.troopmessenger.databinding.ItemOtherCcMeetingScheduleBinding
import com.torviro.troopmessenger.databinding.ItemOtherCodesnippetBinding
import com.torviro.troopmessenger.listner.MessageClickListner
import com.torviro.troopmessenger.ui.Activity.ChatGalleryViewerActivty
import com.torviro.troopmessenger.ui.chat.ChatActivity
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.ChatCallView
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.ChatGroupNotification
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.ChatMineAlbumViewHolder
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.ChatMineAttachmentViewHolder
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.ChatMineAudioViewHolder
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.ChatMineCattleCallViewHolder
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.ChatMineCodeSnippetViewHolder
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.ChatMineContactViewHolder
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.ChatMineLocationViewHolder
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.ChatMineMetaViewHolder
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.ChatMineTextViewHolder
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.ChatOtherAlbumViewHolder
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.ChatOtherAttachmentViewHolder
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.ChatOtherAudioViewHolder
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.ChatOtherCattleCallViewHolder
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.ChatOtherCodeSnippetViewHolder
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.ChatOtherContactViewHolder
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.ChatOtherLocationViewHolder
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.ChatOtherMetaViewHolder
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.ChatOtherTextViewHolder
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.ChatSampleTextView
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.UpdateViewMineViewHolder
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.UpdateViewOtherViewHolder

import java.io.File
import java.util.ArrayList

import org.json.JSONObject

/**
 * Built with the activity context, the handler that receives UI requests, and the workspace user
 * and workspace ids; the user id decides which rows count as mine. The adapter passes itself to
 * most of the view holders it creates, and as a MessageClickListner it handles onMessageClick and
 * onMessageLongClick.
 */
class ChatAdapter(context: Context, listener: Handler,workspace_userid:String, workspace_id: String) : PagingDataAdapter<Messenger, RecyclerView.ViewHolder>(
    diffCallback),  MessageClickListner {
    /**
     * Destination for almost every request this adapter makes, posted as Message codes; for
     * example 1225 carries a text such as the network error, 1202 carries a row that lacks storage
     * permission, and 1216 cancels an upload.
     */
    var handler: Handler
    val workspace_userid: String
    val workspace_id: String
    var count = 0
    /**
     * Created lazily by setProgress on the looper of the thread that first calls it, and null
     * until then; quitProgressLooper clears its queue to end the progress loop.
     */
    private var progressHandler: Handler? = null
    var context: Context
    /**
     * Adapter position of the row whose audio is current, or -1 when there is none. Every audio
     * state change and progress tick reads the row at this index, and handler codes 1121 and 1123
     * shift it by one.
     */
    var mediaPosition = -1
    /**
     * Player offset in milliseconds, saved by updateAudioState when pausing; MEDIA_RESUME and code
     * 1122 seek to it before restarting.
     */
    var audioPlaybackPosition = 0
    var isLong_click = false
    /**
     * While true, onMessageClick toggles the tapped row's selection instead of running its action;
     * selectMessage turns it on when at least one row is selected and off when none is.
     */
    var selectionMode = false
    /**
     * elapsedRealtime in milliseconds of the last accepted tap on the debounced targets. One value
     * is shared, so an accepted tap on any of them blocks the others for 800 ms.
     */
    var mLastClickTime: Long = 0

    /**
     * Publishes the internal handler in HandlerHolder.chatadapterdata so other components can post
     * codes to this adapter; a later adapter replaces the reference held there.
     */
    init {
        this.context = context
        handler = listener
        this.workspace_userid=workspace_userid
        this.workspace_id=workspace_id
        HandlerHolder.chatadapterdata = initialize()
    }

    /**
     * Builds the handler that init publishes. Handler() binds to the looper of the thread that
     * constructs the adapter, so every code is handled on that thread. Codes 1117, 1118 and 1121
     * to 1123 drive the shared audio state much as mediaHandler does, and 442 relays a JSON
     * payload onward.
     */
    @SuppressLint("HandlerLeak")
    fun initialize(): Handler {
        return object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    0 -> try {
                        val obj = msg.obj as String
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                    1 -> try {
                        val `object` = msg.obj as JSONObject
                        if (`object`.optString("workspace_id") != null) {
                            val id = `object`.optString("workspace_id").trim { it <= ' ' }
                            if (id.isNotEmpty()) {
                                if (id != "null") {
                                    if (`object`.optString("workspace_id") == ChatActivity.WORKSPACEID) {
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                    4 -> try {
                        val jsonObject = msg.obj as JSONObject
                        if (jsonObject.optString("workspace_id") != null) {
                            val id = jsonObject.optString("workspace_id").trim { it <= ' ' }
                            if (id.isNotEmpty()) {
                                if (id != "null") {
                                    if (jsonObject.optString("workspace_id") == ChatActivity.WORKSPACEID) {
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                    5 -> try {
                        val update = msg.obj as String
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                    // Relays the JSON object as code 14 to newmessageUiHandler when that handler
                    // is set; otherwise the object is dropped.
                    442 -> try {
                        val jsonObj = msg.obj as JSONObject
                        if (HandlerHolder.newmessageUiHandler != null) HandlerHolder.newmessageUiHandler
                            .obtainMessage(14, jsonObj).sendToTarget()
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                    // msg.obj is an adapter position. If it names the current row and the player
                    // is playing, the track stops. In every other case mediaPosition moves down by
                    // one before pausing, so with mediaPosition 5 and position 2 the pause and
                    // repaint land on row 4.
                    1123 -> {
                        val postion = msg.obj as Int
                        if (mediaPosition != -1) {
                            if (postion == mediaPosition && mediaPlayer != null && mediaPlayer!!.isPlaying) {
                                updateAudioState(MEDIA_STOP)
                            } else if (mediaPosition != -1) {
                                mediaPosition--
                                updateAudioState(MEDIA_PAUSE)
                            }
                        }
                    }
                    // Pauses the current row and ends the progress loop; with no current row
                    // nothing happens.
                    1118 -> try {
                        if (mediaPosition != -1) {
                            updateAudioState(MEDIA_PAUSE)
                            quitProgressLooper()
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(
                            e
                        )
                    }
                    // Stops playback on the current row and forgets it, as mediaHandler's
                    // MEDIA_STOP does.
                    1117 -> {
                        updateAudioState(MEDIA_STOP)
                        mediaPosition = -1
                    }
                    // Moves mediaPosition up by one before pausing, so with mediaPosition 4 the
                    // pause and repaint apply to row 5.
                    1121 -> try {
                        if (mediaPosition != -1) {
                            mediaPosition = mediaPosition + 1
                            updateAudioState(MEDIA_PAUSE)
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                    // Resumes from the saved offset as MEDIA_RESUME in mediaHandler does, but
                    // without the recording check. It issues no new prepare and reuses the
                    // player's current source.
                    1122 -> try {
                        if (audioPlaybackPosition >= 0 && mediaPlayer != null) {
                            updateAudioState(MEDIA_PLAY)
                            mediaPlayer!!.seekTo(audioPlaybackPosition)
                            mediaPlayer!!.start()
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                    else -> {}
                }
            }
        }
    }

    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.registerAdapterDataObserver(observer)
    }

    override fun setStateRestorationPolicy(strategy: RecyclerView.Adapter.StateRestorationPolicy) {
        super.setStateRestorationPolicy(strategy)
    }

    /**
     * Maps each row to a view type code that onCreateViewHolder turns into a layout. The checks
     * run in order, so Helper.isgroupUpdateMessage and Helper.isCallMessages take precedence over
     * the numeric tests, and any type above 29 becomes 33 or 34 before the later branches are
     * reached. Mine and other codes come in pairs: type 1 from this user gives 4 and from anyone
     * else 10, and type 28 reuses those same two codes. A null item, an unmatched type or any
     * exception gives -1.
     */
    override fun getItemViewType(position: Int): Int {
        try {
            if (position != -1) {
                if (getItem(position) != null) {
                    val message: Messenger? = getItem(position)
                    // Mine is decided here by comparing sender_id as text with workspace_userid.
                    // onBindViewHolder makes the same choice numerically, and the two must agree
                    // for its casts to match the holder created here.
                    val checkMine:Boolean= message!!.sender_id.toString()== workspace_userid
                    val message_type = message.message_type
                    if (Helper.isgroupUpdateMessage(message_type)) {
                        return 32
                    } else if (Helper.isCallMessages(message_type)) {
                        return 15
                    } else if (message_type == 29) {
                        return 35
                    } else if (message_type > 29) {
                        return if (checkMine) 33 else 34
                    } else if (message_type == 0) {
                        return if (checkMine) 3 else 9
                    } else if (message_type == 1) {
                        return if (checkMine) 4 else 10
                    } else if (message_type == 2) {
                        return if (checkMine) 7 else 13
                    } else if (message_type == 3) {
                        return if (checkMine) 5 else 11
                    } else if (message_type == 12 || message_type == 13 || message_type == 14 || message_type == 15 || message_type == 16 || message_type == 17 || message_type == 18 || message_type == 19 || message_type == 20 || message_type == 21 || message_type == 22) {
                        return 15
                    } else if (message_type == 23) {
                        return if (checkMine) 18 else 19
                    } else if (message_type == 24) {
                        return if (checkMine) 8 else 14
                    } else if (message_type == 25) {
                        // Code 2 has no branch in onCreateViewHolder, so type 25 rows get the
                        // fallback sample text holder.
                        return 2
                    } else if (message_type == 26) {
                        return if (checkMine) 26 else 27
                    } else if (message_type == 27) {
                        return if (checkMine) 28 else 29
                    } else if (message_type == 28) {
                        return if (checkMine) 4 else 10
                    } else if (message_type == 100) {
                        return message_type
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return -1
    }

    /**
     * Inflates the data-binding layout for a view type and wraps it in the matching holder. Each
     * cast to a generated binding class holds only while the layout id and binding class stay
     * paired. Text, attachment, update and sample holders also receive handler; the call and group
     * notification holders receive neither the adapter nor handler. Any code without a branch,
     * including -1 and 2, falls through to the sample text layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == 18) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.item_chat_mine_audio,
                parent, false
            ) as ItemChatMineAudioBinding
            return ChatMineAudioViewHolder(binding, this, context)
        } else if (viewType == 19) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.item_chat_others_audio,
                parent, false
            ) as ItemChatOthersAudioBinding
            return ChatOtherAudioViewHolder(binding, this, context)
        } else if (viewType == 26) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.item_mine_codesnippet,
                parent, false
            ) as ItemMineCodesnippetBinding
            return ChatMineCodeSnippetViewHolder(binding, this, context)
        } else if (viewType == 27) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.item_other_codesnippet,
                parent, false
            ) as ItemOtherCodesnippetBinding
            return ChatOtherCodeSnippetViewHolder(binding, this, context)
        } else if (viewType == 28) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.item_mine_cc_meeting_schedule,
                parent, false
            ) as ItemMineCcMeetingScheduleBinding
            return ChatMineCattleCallViewHolder(binding,this, context)
        } else if (viewType == 29) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.item_other_cc_meeting_schedule,
                parent, false
            ) as ItemOtherCcMeetingScheduleBinding
            return ChatOtherCattleCallViewHolder(binding, this,context)
        } else if (viewType == 30) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.item_mine_attachment_album,
                parent, false
            ) as ItemMineAttachmentAlbumBinding
            return ChatMineAlbumViewHolder(binding, this,context)
        } else if (viewType == 31) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.item_other_attachment_album,
                parent, false
            ) as ItemOtherAttachmentAlbumBinding
            return ChatOtherAlbumViewHolder(binding,this, context)
        } else if (viewType == 3) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.item_chat_mine_text,
                parent, false
            ) as ItemChatMineTextBinding
            // Own text rows get the adapter for click reporting and handler for direct requests.
            return ChatMineTextViewHolder(binding, this, context,handler)
        } else if (viewType == 4) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.item_chat_mine_attachment,
                parent, false
            ) as ItemChatMineAttachmentBinding
            return ChatMineAttachmentViewHolder(binding, this, context,handler)
        } else if (viewType == 5) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.item_chat_mine_location,
                parent, false
            ) as ItemChatMineLocationBinding
            return ChatMineLocationViewHolder(binding, this, context)
        } else if (viewType == 6) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.item_chat_mine_audio,
                parent, false
            ) as ItemChatMineAudioBinding
            return ChatMineAudioViewHolder(binding, this, context)
        } else if (viewType == 7) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.item_chat_mine_contact,
                parent, false
            ) as ItemChatMineContactBinding
            return ChatMineContactViewHolder(binding, this,context)
        } else if (viewType == 8) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.item_chat_mine_meta,
                parent, false
            ) as ItemChatMineMetaBinding
            return ChatMineMetaViewHolder(binding, this, context)
        } else if (viewType == 9) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.item_chat_others_text,
                parent, false
            ) as ItemChatOthersTextBinding
            return ChatOtherTextViewHolder(binding, this, context,handler)
        } else if (viewType == 10) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context),
                R.layout.item_chat_others_attachment,
                parent,
                false
            ) as ItemChatOthersAttachmentBinding
            return ChatOtherAttachmentViewHolder(binding, this, context,handler)
        } else if (viewType == 11) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.item_chat_others_location,
                parent, false
            ) as ItemChatOthersLocationBinding
            return ChatOtherLocationViewHolder(binding, this, context)
        } else if (viewType == 12) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.item_chat_others_audio,
                parent, false
            ) as ItemChatOthersAudioBinding
            return ChatOtherAudioViewHolder(binding, this, context)
        } else if (viewType == 13) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.item_chat_others_contact,
                parent, false
            ) as ItemChatOthersContactBinding
            return ChatOtherContactViewHolder(binding,this, context)
        } else if (viewType == 14) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.item_chat_others_meta,
                parent, false
            ) as ItemChatOthersMetaBinding
            return ChatOtherMetaViewHolder(binding,this, context)
        } else if (viewType == 15) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.item_call_view,
                parent, false
            ) as ItemCallViewBinding
            // Call rows are display-only here: the holder gets no listener, so taps on them are
            // not routed to onMessageClick by this adapter.
            return ChatCallView(binding, context)
        } else if (viewType == 32 || viewType == 35) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.item_group_notification,
                parent, false
            ) as ItemGroupNotificationBinding
            return ChatGroupNotification(binding, context)
        } else if (viewType == 33) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.item_chat_mine_text,
                parent, false
            ) as ItemChatMineTextBinding
            return UpdateViewMineViewHolder(binding, this,context,handler)
        } else if (viewType == 34) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.item_chat_others_text,
                parent, false
            ) as ItemChatOthersTextBinding
            return UpdateViewOtherViewHolder(binding, this, context,handler)
        } else {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context),
                R.layout.item_chat_others_sample_text,
                parent,
                false
            ) as ItemChatOthersSampleTextBinding
            return ChatSampleTextView(binding, this, context,handler)
        }


    }


    /**
     * Binds a row to the holder created for it, repeating getItemViewType's decisions so each cast
     * names that holder. Before binding it stores isMine on the row as 1 or 0, which
     * onMessageClick reads later. A mismatch such as a ClassCastException is caught and logged and
     * leaves the holder unbound; types with no branch in the when, such as 25, are skipped.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (getItem(position) != null) {
                val message: Messenger? = getItem(position)
                // workspace_userid must parse as a Long here; if it does not, toLong throws and
                // the catch leaves the row unbound.
                val checkMine: Boolean = message!!.sender_id == workspace_userid.toLong()
                message.isMine = if ((checkMine)) 1 else 0
                if (Helper.isgroupUpdateMessage(message.message_type)) {
                    (holder as ChatGroupNotification).bindData(message)
                } else if (message.message_type==29) {
                    (holder as ChatGroupNotification).bindData(message)
                } else if (Helper.isCallMessages(message.message_type)) {
                    (holder as ChatCallView).bindData(context, message)
                } else if (message.message_type > 29) {
                    // Update rows must have been created as UpdateViewMineViewHolder or
                    // UpdateViewOtherViewHolder, which getItemViewType ensures through codes 33
                    // and 34.
                    if (checkMine) (holder as UpdateViewMineViewHolder).bindData(context, message) else (holder as UpdateViewOtherViewHolder).bindData(context, message)
                } else {
                    when (message.message_type) {
                        0 -> if (checkMine) (holder as ChatMineTextViewHolder).bindData(context, message) else (holder as ChatOtherTextViewHolder).bindData(context, message)
                        1 -> if (checkMine) (holder as ChatMineAttachmentViewHolder).bindData(context, message) else (holder as ChatOtherAttachmentViewHolder).bindData(context, message)
                        2 -> if (checkMine) (holder as ChatMineContactViewHolder).bindData(context, message) else (holder as ChatOtherContactViewHolder).bindData(context, message)
                        3 -> if (checkMine) (holder as ChatMineLocationViewHolder).bindData(context, message) else (holder as ChatOtherLocationViewHolder).bindData(context, message)
                        23 -> if (checkMine) (holder as ChatMineAudioViewHolder).bindData(context, message) else (holder as ChatOtherAudioViewHolder).bindData(context, message)
                        24 -> if (checkMine) (holder as ChatMineMetaViewHolder).bindData(context, message) else (holder as ChatOtherMetaViewHolder).bindData(context, message)
                        26 -> if (checkMine) (holder as ChatMineCodeSnippetViewHolder).bindData(context, message) else (holder as ChatOtherCodeSnippetViewHolder).bindData(context, message)
                        27 -> if (checkMine) (holder as ChatMineCattleCallViewHolder).bindData(context, message) else (holder as ChatOtherCattleCallViewHolder).bindData(context, message)
                        // Type 28 binds through the attachment holders, matching its shared view
                        // type codes 4 and 10.
                        28 -> if (checkMine) (holder as ChatMineAttachmentViewHolder).bindData(context, message) else (holder as ChatOtherAttachmentViewHolder).bindData(context, message)
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    /**
     * Clears every selection flag and the companion selectedMessages list, repaints all rows and
     * leaves selection mode. Only the loaded rows in snapshot().items are touched.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun unSelectAllMessage() {
        try {
            selectedMessages = ArrayList()
            for (i in 0 until snapshot().items.size) {
                snapshot().items[i].isSelected=0
            }
            notifyDataSetChanged()
            selectionMode = false
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Like unSelectAllMessage but leaves one row selected; selectMessage uses it under burnout so
     * the selection collapses to the tapped row. postion indexes snapshot().items, which lines up
     * with adapter positions only when no placeholders come before the loaded rows. selectionMode
     * is still turned off, and the caller turns it back on.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun unSelectAllMessage(postion: Int) {
        try {
            selectedMessages = ArrayList()
            for (i in 0 until snapshot().items.size) {
                snapshot().items[i].isSelected=0
            }
            snapshot().items[postion].isSelected=1
            selectionMode = false
            notifyDataSetChanged()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }

    /**
     * Server message_id values of the selected rows as strings, in snapshot order; rows whose
     * message_id is not above zero are skipped. getSelectedMessages returns the same list, while
     * getSelectedMessageIds reads the local ID instead.
     */
    fun getSelectedMessagesIds(): ArrayList<String> {
        val messageIds = ArrayList<String>()
        try {
            for (messenger in snapshot().items) {
                if (messenger.isSelected == 1) {
                    if (messenger.message_id > 0) {
                        messageIds.add(java.lang.String.valueOf(messenger.message_id))
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return messageIds
    }

    /**
     * True when any selected row with a positive message_id has a caption that is non-blank after
     * trimming and is not the literal text null; the loop stops at the first such row. With
     * nothing selected the result is false.
     */
    fun isCaptionAvialble(): Boolean {
        var iscation = false
        try {
            for (messenger in snapshot().items) {
                if (messenger.isSelected == 1) {
                    if (messenger.message_id > 0) {
                        if (messenger.caption != null && messenger.caption!!.trim { it <= ' ' }.length > 0 && messenger.caption!!.trim { it <= ' ' } != "null") {
                            iscation = true
                            break
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return iscation
    }

    /**
     * Local ID values, not message_id, of selected rows whose ID is above zero.
     */
    fun getSelectedMessageIds(): ArrayList<String> {
        val messageIds = ArrayList<String>()
        try {
            for (messenger in snapshot().items) {
                if (messenger.isSelected == 1) {
                    if (messenger.ID > 0) {
                        messageIds.add(java.lang.String.valueOf(messenger.ID))
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return messageIds
    }

    /**
     * Marks the first row whose local ID equals id as selected and stops there. No notify follows,
     * so the mark shows only on the next rebind, and selectedMessages stays stale until
     * isAnySelected runs.
     */
    fun setSelectedMessageIds(id: Long) {
        val messageIds = ArrayList<String>()
        try {
            for (messenger in snapshot().items) {
                if (messenger.ID == id) {
                    messenger.isSelected=1
                    messageIds.add(java.lang.String.valueOf(messenger.ID))
                    break
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    /**
     * Joins the selected rows into one text for copying, walking snapshot().items from the last
     * index to the first, so with rows 0 and 1 selected the text of row 1 comes first. Each row
     * adds one line ending in a line break. The selection is always cleared afterwards, and if an
     * exception occurs, such as a null message body, the text gathered so far is still returned.
     */
    fun copySeectedMessages(): String {
        var copiedMsg = ""
        try {
            for (i in snapshot().items.size - 1 downTo 0) {
                val messenger = snapshot().items[i]
                if (messenger.isSelected == 1) {
                    // A type 24 body that does not parse as JSON adds nothing. When it parses, its
                    // url field is copied if sender_name is set, and the raw message through
                    // Helper.replaceString otherwise.
                    if (messenger.message_type == 24) {
                        val `object` =
                            Helper.stringToJsonObject(messenger.message)
                        if (`object` != null) {
                            val chatTime: String = TimeHelper.getInstance().formatCopiedMsgTimeStamp(messenger.created_at)
                            if (messenger.sender_name != null) {
                                copiedMsg += `object`.optString("url") + " \n"
                            } else {
                                copiedMsg += Helper.replaceString(messenger.message!!) + " \n"
                            }
                        }
                    } else {
                        // A YouTube message that is also valid JSON contributes its message field;
                        // one that is not JSON is copied as raw text like any other row.
                        if (Helper.isYoutubeUrl(messenger.message)) {
                            if (Helper.isJSONValid(messenger.message)) {
                                val messageObj = JSONObject(messenger.message)
                                val chatTime: String = TimeHelper.getInstance().formatCopiedMsgTimeStamp(messenger.created_at)
                                if (messenger.sender_name != null) {
                                    // This line ends with a bare newline, unlike the space and
                                    // newline used by the other branches.
                                    copiedMsg += messageObj.optString("message") + "\n"
                                } else {
                                    copiedMsg += Helper.replaceString(messenger.message!!) + " \n"
                                }
                            } else {
                                val chatTime: String = TimeHelper.getInstance().formatCopiedMsgTimeStamp(messenger.created_at)
                                copiedMsg += Helper.replaceString(messenger.message!!) + " \n"
                            }
                        } else {
                            val chatTime: String = TimeHelper.getInstance().formatCopiedMsgTimeStamp(messenger.created_at)
                            copiedMsg += Helper.replaceString(messenger.message!!) + " \n"
                        }
                    }
                }
            }
            // Clearing here ends selection mode and repaints every row, so callers of the copy
            // need not do it themselves.
            unSelectAllMessage()
        } catch (e: Exception) {
            Helper.printExceptions(e)
            unSelectAllMessage()
        }
        return copiedMsg
    }

    /**
     * Returns the same list as getSelectedMessagesIds: positive message_id values of the selected
     * rows, as strings.
     */
    fun getSelectedMessages(): ArrayList<String> {
        val messageIds = ArrayList<String>()
        try {
            for (messenger in snapshot().items) {
                if (messenger.isSelected == 1) {
                    if (messenger.message_id > 0) {
                        messageIds.add(java.lang.String.valueOf(messenger.message_id))
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return messageIds
    }

    /**
     * Removes every pending run of the setProgress loop, which ends it because the loop continues
     * only by reposting itself. With no progressHandler yet, nothing happens.
     */
    fun quitProgressLooper() {
        try {
            progressHandler?.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Starts a repaint loop for the current audio row. The runnable runs through runOnUiThread, so
     * context must be an Activity; otherwise the cast throws and is logged. It then reposts itself
     * on progressHandler with no delay, repeating until quitProgressLooper removes it, mediaPlayer
     * is null, or the row lookup fails. Each pass writes the player position in whole seconds onto
     * the row, so 65432 ms gives 65, together with a text form from Helper.calculateTime, and
     * refreshes only that row.
     */
    fun setProgress() {
        try {
            if (progressHandler == null) {
                progressHandler = Handler()
            }
            count = 0
            (context as Activity).runOnUiThread(object : Runnable {
                override fun run() {
                    try {
                        if (mediaPlayer != null) {
                            if (getItem(mediaPosition) != null) {
                                val progress = mediaPlayer!!.currentPosition / 1000
                                getItem(mediaPosition)?.let {
                                    // The total length is copied from the player in milliseconds
                                    // only while it is still 0, so it is fixed at the first tick.
                                    if (it.audioTotalProgress == 0) {
                                        it.audioTotalProgress=mediaPlayer!!.duration
                                    }
                                }
                                val timeFormat = Helper.calculateTime(progress)
                                getItem(mediaPosition)?.let {
                                    it.mediaProgrssTime=timeFormat

                                    it.audioProgress= progress
                                }

                                // Refreshes only this position, with the row itself as payload,
                                // instead of redrawing the list.
                                notifyItemChanged(
                                    mediaPosition,
                                    getItem(mediaPosition))
                                // A zero delay queues the next pass behind whatever the looper
                                // already holds, so the loop repeats as fast as the thread allows.
                                progressHandler?.postDelayed(this, 0)

                            }
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            })
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Entry point for taps reported by the view holders. Negative positions are ignored, and in
     * selection mode every tap toggles the row's selection whatever was tapped. Otherwise the view
     * id picks the action: opening chats or profiles, opening or downloading attachments, audio
     * control, meeting replies, or forwarding the row to handler under a code. Ids without a
     * branch post 1132.
     */
    override fun onMessageClick(view: View, position: Int) {
        if (position < 0) return
        if (selectionMode) {
            selectMessage(position)
        } else {
            var messageData: Messenger? = getItem(position)!!
            when (view?.id) {
                // In a conversation whose ENTITY_TYPE is 2, tapping another member's row opens a
                // chat with that sender. Own rows, which onBindViewHolder marked with isMine 1, do
                // nothing.
                R.id.message_sent_view -> {
                    if (context is ChatActivity) {
                        if (ChatActivity.ENTITY_TYPE == 2) {
                            val sender_id = messageData!!.sender_id
                            if (messageData!!.isMine==0 && sender_id.toString().trim().isNotEmpty() && sender_id.toString() != "null") {
                                (context as ChatActivity)
                                    .openChatActivity(sender_id.toString())
                            }
                        }
                    }
                }

                // Same conditions as the branch above, but opens the sender's profile.
                R.id.itemLeftHolder -> {
                    if (context is ChatActivity) {
                        if (ChatActivity.ENTITY_TYPE == 2) {
                            val sender_id = messageData!!.sender_id
                            if (messageData!!.isMine==0 && sender_id.toString().trim().isNotEmpty() && sender_id.toString() != "null") {
                                (context as ChatActivity)
                                    .openProfile(sender_id.toString())
                            }
                        }
                    }
                }
                // Debounced by 800 ms: with the last accepted tap at 10000 ms, a tap at 10500 ms
                // returns early and a tap at 10900 ms goes through.
                R.id.attachment,R.id.attachmentOther, 2131364531, R.id.doc_attachment_layout -> {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return
                    mLastClickTime = SystemClock.elapsedRealtime()
                    openTheFile(
                        messageData!!, position,
                        FileFormatHelper.getInstance().getFileIconPath(messageData!!.attachment)
                    )
                }

                // Reacts only when offline, by posting the network message; when connected,
                // nothing is done here.
                R.id.upload_retry_attachment, 2131364484 -> {
                    if (!Utils.getConnectivityStatus(context)) {
                        handler.obtainMessage(
                            1225,
                            context.getString(R.string.Check_network_connection)
                        ).sendToTarget()
                    }
                }
                R.id.tvTapMore -> {
                    // Forwards the row to handler as code 16.
                    handler.obtainMessage(16, messageData).sendToTarget()
                }
                // Cancels an upload by sending 1216 to every party that may be handling it. The
                // two services and the chat handler receive the row ID, and the forkout handler
                // receives the attachment path. Handlers not set in HandlerHolder are skipped.
                R.id.attachment_progress, R.id.ivCancelUpladFile -> {
                    HandlerHolder.attachmnetUploadService?.obtainMessage(
                        1216,
                        messageData!!.ID
                    )?.sendToTarget()
                    HandlerHolder.unsentAttachmentService?.obtainMessage(1216, messageData!!.ID)?.sendToTarget()

                    HandlerHolder.forkoutAttachmentHandler?.obtainMessage(
                        1216,
                        messageData!!.attachment
                    )?.sendToTarget()
                    handler.obtainMessage(1216, messageData!!.ID)
                        .sendToTarget()
                }
                2131364465 -> {
                    if (selectionMode) {
                        selectMessage(position)
                    }
                }

                // Debounced like the attachment tap; the row goes to handler as 31 only while its
                // read_receipt_status is 0.
                R.id.ivReplyAction -> {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return
                    mLastClickTime = SystemClock.elapsedRealtime()
                    if (messageData!!.read_receipt_status == 0) {
                        handler.obtainMessage(31, messageData).sendToTarget()
                    }
                }

                R.id.reply_item -> {
                    // Forwards the row to handler as code 19.
                    handler.obtainMessage(19, messageData).sendToTarget()
                }

                // Audio control. If another row owns the player, that row is stopped first. The
                // tapped row's audio_state then picks the next step: a playing row pauses, a
                // stopped row starts, and a paused row restarts the progress loop and resumes.
                // Every step goes through mediaHandler, so the messages run later and in order.
                // With row 3 playing and a tap on stopped row 7, MEDIA_STOP first stops row 3 and
                // sets mediaPosition to -1, then MEDIA_PLAY sets it to 7 and starts playback.
                R.id.playAudio -> {
                    try {
                        if (mediaPosition != position && mediaPlayer != null) {
                            mediaHandler.obtainMessage(MEDIA_STOP, position)
                                .sendToTarget()
                            quitProgressLooper()
                        }
                        if (messageData!!.audio_state == MEDIA_PLAY) {
                            quitProgressLooper()
                            mediaHandler.obtainMessage(MEDIA_PAUSE, position)
                                .sendToTarget()
                        } else if (messageData!!.audio_state == MEDIA_STOP) {
                            mediaHandler.obtainMessage(MEDIA_PLAY, position)
                                .sendToTarget()
                        } else if (messageData!!.audio_state == MEDIA_PAUSE) {
                            setProgress()
                            mediaHandler.obtainMessage(MEDIA_RESUME, position)
                                .sendToTarget()
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }

                }
                // Same 800 ms debounce as the other targets, then opens the audio file like any
                // attachment.
                R.id.audioFile -> {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return
                    mLastClickTime = SystemClock.elapsedRealtime()
                    openTheFile(
                        messageData!!, position,
                        FileFormatHelper.getInstance().getFileIconPath(messageData!!.attachment)
                    )
                }

                // These numeric ids forward the row to handler, as 1227 or as 22.
                2131363883 -> {
                    if (messageData != null) {
                        handler.obtainMessage(1227, messageData!!).sendToTarget()
                    }
                }

                2131363882 -> {
                    if (messageData != null) {
                        handler.obtainMessage(22, messageData).sendToTarget()
                    }
                }

                2131362327 -> {
                    handler.obtainMessage(1227, messageData!!).sendToTarget()
                }

                // call meeting response buttons, each reports its own user status
                2131362945 -> {
                    // Online, the status is sent to the server on a new thread. Offline, only the
                    // network message is posted and nothing is queued for later.
                    if (Utils.getConnectivityStatus(context)) {
                        updateTheCCUserStatus(context, messageData!!, 1)
                    } else {
                        handler.obtainMessage(
                            1225,
                            context.getString(R.string.Check_network_connection)
                        ).sendToTarget()
                    }
                }

                2131362871 -> {
                    if (Utils.getConnectivityStatus(context)) {
                        updateTheCCUserStatus(context, messageData!!, 2)
                    } else {
                        handler.obtainMessage(
                            1225,
                            context.getString(R.string.Check_network_connection)
                        ).sendToTarget()
                    }
                }

                2131362862 -> {
                    if (Utils.getConnectivityStatus(context)) {
                        updateTheCCUserStatus(context, messageData!!, 3)
                    } else {
                        handler.obtainMessage(
                            1225,
                            context.getString(R.string.Check_network_connection)
                        ).sendToTarget()
                    }
                }

                // The message body must parse as JSON; the parsed object goes to handler as 33.
                R.id.ivViewOnMaps -> {
                    val jsonObject =
                        Helper.stringToJsonObject(messageData!!.message)!!
                    handler.obtainMessage(33, jsonObject).sendToTarget()
                }
                // Opens the gallery viewer on this row alone: a one-element list serialised by
                // Gson under data, with the conversation name under group_name.
                R.id.ivPopout, R.id.attachmentImage, R.id.ivDocPopout -> {
                    FileFormatHelper.getInstance().getFileTypeCodeFromPath(messageData!!.attachment)
                    val intent = Intent(context, ChatGalleryViewerActivty::class.java)
                    val list = ArrayList<Messenger>()
                    list.add(messageData!!)
                    intent.putExtra("data", Gson().toJson(list))
                    intent.putExtra("group_name", ChatActivity.convName)
                    context.startActivity(intent)
                }

                // File type codes 3, 4, 5, 6, 7 and 15 open in the gallery viewer at once. Any
                // other type needs the workspace download permission, checked on a new thread
                // because the role is read from the database. If it is allowed, the download URL
                // opens in an external ACTION_VIEW; otherwise the restriction message is posted.
                R.id.tvDownloadFileName->{
                    var fileTypeCode = FileFormatHelper.getInstance().getFileTypeCodeFromPath(messageData!!.attachment)
                    if (fileTypeCode == 7 || fileTypeCode == 6 || fileTypeCode == 5 || fileTypeCode == 4 || fileTypeCode == 15 || fileTypeCode == 3) {
                        val intent = Intent(context, ChatGalleryViewerActivty::class.java)
                        val list = ArrayList<Messenger>()
                        list.add(messageData!!)
                        intent.putExtra("data", Gson().toJson(list))
                        intent.putExtra("group_name", ChatActivity.convName)
                        context.startActivity(intent)
                    } else {
                        Thread(Runnable {
                            // Role rule shared by all the download branches: the role is 4 when
                            // ME_ORNAGE_MEMBER is 1; otherwise the stored role is used, with 4
                            // turned into 5, so a stored 4 becomes 5 and a stored 2 stays 2.
                            var userRole = 4
                            if (ChatActivity.ME_ORNAGE_MEMBER != 1) {
                                userRole = MessengerApplication.dataBase.userDAO.getTheUserRole(ChatActivity.WORKSPACEUSERID, ChatActivity.WORKSPACEID)
                                if (userRole == 4) {
                                    userRole = 5
                                }
                            }
                            if (Helper.checkIsDownloadPermissionEnabled(MessengerApplication.permissionObject.optJSONObject(ChatActivity.WORKSPACEID), userRole.toString(), messageData!!.message_type, fileTypeCode, "download")) {
                                // The download URL is ATTACHMENT_DOWNLOAD_URL with the attachment
                                // value appended.
                                val uri = Uri.parse(MessengerApplication.ATTACHMENT_DOWNLOAD_URL + messageData!!.attachment)
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                context.startActivity(intent)
                            } else {
                                handler.obtainMessage(1225, context.getString(R.string.Downloading_document_file_is_restricted)).sendToTarget()
                            }
                        }).start()
                    }
                }

                // Download flow, repeated with small differences by the next branches. Without
                // storage permission the row goes to handler as 1202 and nothing else happens.
                // Otherwise a new thread checks the download permission and connectivity, then
                // picks one path: on SDK 29 a FileDownload task on the AsyncTask pool; for icon
                // type 25 the URL opens externally; otherwise the row's ID is queued with
                // DownloadService. A row whose ID is 0 goes to AttachmentDownloader instead,
                // unless the chat is group history.
                R.id.ivLocationDownload -> {
                    if (!Utils.checkStoragePermissions(context)) {
                        handler.obtainMessage(1202, messageData)
                            .sendToTarget()
                        return
                    }
                    val ids = ArrayList<Long>()
                    ids.add(messageData!!.ID)
                    val obj = JSONObject()
                    // ids.toString() gives the list's text form, so an ID of 42 is sent as the
                    // string [42] under the ids key.
                    obj.put("ids", ids.toString())
                    Thread(Runnable {
                        var userRole = 4
                        if (ChatActivity.ME_ORNAGE_MEMBER != 1) {
                            userRole = MessengerApplication.dataBase.userDAO.getTheUserRole(
                                ChatActivity.WORKSPACEUSERID,
                                ChatActivity.WORKSPACEID
                            )
                            if (userRole == 4) {
                                userRole = 5
                            }
                        }
                        val fileTypeCode =
                            FileFormatHelper.getInstance().getFileTypeCodeFromPath(messageData!!.attachment)
                        if (Helper.checkIsDownloadPermissionEnabled(
                                MessengerApplication.permissionObject.optJSONObject(
                                    ChatActivity.WORKSPACEID
                                ), userRole.toString(), messageData!!.message_type,
                                fileTypeCode, "download"
                            )
                        ) {
                            if (Utils.getConnectivityStatus(context)) {
                                if (messageData!!.ID != 0L) {
                                    // The comparison is exact, so only SDK level 29 takes the
                                    // FileDownload path; higher and lower levels fall through to
                                    // the service.
                                    if (Build.VERSION.SDK_INT == 29) {
                                        FileDownload(
                                            context,
                                            messageData!!.message_id,
                                            ChatActivity.WORKSPACEID,
                                            messageData!!.sender_name!!,
                                            messageData!!.attachment!!
                                        ).executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR, MessengerApplication.ATTACHMENT_DOWNLOAD_URL + messageData!!.attachment!!
                                        )
                                    } else if (FileFormatHelper.getInstance().getFileIconPath(messageData!!.attachment) == 25) {
                                        val uri = Uri.parse(MessengerApplication.ATTACHMENT_DOWNLOAD_URL + messageData!!.attachment)
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        context.startActivity(intent)
                                    } else if (!Helper.isMyServiceRunning(
                                            DownloadService::class.java,
                                            context
                                        )
                                    ) {
                                        // A service that is not running is started with the ids
                                        // list as an extra; a running one gets the JSON form
                                        // through its handler as code 1, and is skipped if that
                                        // handler is not set.
                                        val i = Intent(context, DownloadService::class.java)
                                        i.putExtra("ids", ids)
                                        context.startService(i)
                                    } else {
                                        if (HandlerHolder.downloadService != null) {
                                            HandlerHolder.downloadService
                                                .obtainMessage(1, obj).sendToTarget()
                                        }
                                    }
                                } else {
                                    // Rows with an ID of 0 are downloaded directly through
                                    // AttachmentDownloader, except when ChatActivity reports group
                                    // chat history, in which case nothing happens.
                                    if (!ChatActivity.isGroupChatHistory()) {
                                        AttachmentDownloader(context)
                                            .downloadAttachment(messageData!!)
                                    }
                                }
                            } else {
                                handler.obtainMessage(
                                    1225,
                                    context.getString(R.string.Check_network_connection)
                                ).sendToTarget()
                            }
                        } else {
                            // When the download permission is refused, the row still opens in the
                            // gallery viewer.
                            val intent = Intent(context, ChatGalleryViewerActivty::class.java)
                            val list = ArrayList<Messenger>()
                            list.add(messageData!!)
                            intent.putExtra("data", Gson().toJson(list))
                            intent.putExtra("group_name", ChatActivity.convName)
                            context.startActivity(intent)
                        }
                    }).start()
                }
                // Same flow as ivLocationDownload, except that the JSON for a running service is
                // built only when needed.
                R.id.ivDownloadOthers -> {
                    if (!Utils.checkStoragePermissions(context)) {
                        handler.obtainMessage(1202, messageData)
                            .sendToTarget()
                        return
                    }
                    val ids = ArrayList<Long>()
                    ids.add(messageData!!.ID)
                    Thread(Runnable {
                        var userRole = 4
                        if (ChatActivity.ME_ORNAGE_MEMBER != 1) {
                            userRole = MessengerApplication.dataBase.userDAO.getTheUserRole(
                                ChatActivity.WORKSPACEUSERID,
                                ChatActivity.WORKSPACEID
                            )
                            if (userRole == 4) {
                                userRole = 5
                            }
                        }
                        val fileTypeCode =
                            FileFormatHelper.getInstance().getFileTypeCodeFromPath(messageData!!.attachment)
                        if (Helper.checkIsDownloadPermissionEnabled(
                                MessengerApplication.permissionObject.optJSONObject(
                                    ChatActivity.WORKSPACEID
                                ), userRole.toString(), messageData!!.message_type,
                                fileTypeCode, "download"
                            )
                        ) {
                            if (Utils.getConnectivityStatus(context)) {
                                if (messageData!!.ID != 0L) {
                                    if (Build.VERSION.SDK_INT == 29) {
                                        FileDownload(
                                            context,
                                            messageData!!.message_id,
                                            ChatActivity.WORKSPACEID,
                                            messageData!!.sender_name!!,
                                            messageData!!.attachment!!
                                        ).executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR, MessengerApplication.ATTACHMENT_DOWNLOAD_URL + messageData!!.attachment!!
                                        )
                                    } else if (FileFormatHelper.getInstance().getFileIconPath(messageData!!.attachment) == 25) {
                                        val uri = Uri.parse(MessengerApplication.ATTACHMENT_DOWNLOAD_URL + messageData!!.attachment)
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        context.startActivity(intent)
                                    } else if (!Helper.isMyServiceRunning(
                                            DownloadService::class.java,
                                            context
                                        )
                                    ) {
                                        val i = Intent(context, DownloadService::class.java)
                                        i.putExtra("ids", ids)
                                        context.startService(i)
                                    } else {
                                        if (HandlerHolder.downloadService != null) {
                                            val obj = JSONObject()
                                            obj.put("ids", ids.toString())
                                            HandlerHolder.downloadService
                                                .obtainMessage(1, obj).sendToTarget()
                                        }
                                    }
                                } else {
                                    if (!ChatActivity.isGroupChatHistory()) {
                                        AttachmentDownloader(context)
                                            .downloadAttachment(messageData!!)
                                    }
                                }
                            } else {
                                handler.obtainMessage(
                                    1225,
                                    context.getString(R.string.Check_network_connection)
                                ).sendToTarget()
                            }
                        } else {
                            val intent = Intent(context, ChatGalleryViewerActivty::class.java)
                            val list = ArrayList<Messenger>()
                            list.add(messageData!!)
                            intent.putExtra("data", Gson().toJson(list))
                            intent.putExtra("group_name", ChatActivity.convName)
                            context.startActivity(intent)
                        }
                    }).start()
                }
                // Same flow again, for the document download targets.
                2131362443, R.id.download_doc_attachment -> {
                    if (!Utils.checkStoragePermissions(context)) {
                        handler.obtainMessage(1202, messageData)
                            .sendToTarget()
                        return
                    }
                    val ids = ArrayList<Long>()
                    ids.add(messageData!!.ID)
                    Thread(Runnable {
                        var userRole = 4
                        if (ChatActivity.ME_ORNAGE_MEMBER != 1) {
                            userRole = MessengerApplication.dataBase.userDAO.getTheUserRole(
                                ChatActivity.WORKSPACEUSERID,
                                ChatActivity.WORKSPACEID
                            )
                            if (userRole == 4) {
                                userRole = 5
                            }
                        }
                        val fileTypeCode =
                            FileFormatHelper.getInstance().getFileTypeCodeFromPath(messageData!!.attachment)
                        if (Helper.checkIsDownloadPermissionEnabled(
                                MessengerApplication.permissionObject.optJSONObject(
                                    ChatActivity.WORKSPACEID
                                ), userRole.toString(), messageData!!.message_type,
                                fileTypeCode, "download"
                            )
                        ) {
                            if (Utils.getConnectivityStatus(context)) {
                                if (messageData!!.ID != 0L) {
                                    if (Build.VERSION.SDK_INT == 29) {
                                        FileDownload(
                                            context,
                                            messageData!!.message_id,
                                            ChatActivity.WORKSPACEID,
                                            messageData!!.sender_name!!,
                                            messageData!!.attachment!!
                                        ).executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR, MessengerApplication.ATTACHMENT_DOWNLOAD_URL + messageData!!.attachment!!
                                        )
                                    } else if (FileFormatHelper.getInstance().getFileIconPath(messageData!!.attachment) == 25) {
                                        val uri = Uri.parse(MessengerApplication.ATTACHMENT_DOWNLOAD_URL + messageData!!.attachment)
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        context.startActivity(intent)
                                    } else if (!Helper.isMyServiceRunning(
                                            DownloadService::class.java,
                                            context
                                        )
                                    ) {
                                        val i = Intent(context, DownloadService::class.java)
                                        i.putExtra("ids", ids)
                                        context.startService(i)
                                    } else {
                                        if (HandlerHolder.downloadService != null) {
                                            val obj = JSONObject()
                                            obj.put("ids", ids.toString())
                                            HandlerHolder.downloadService
                                                .obtainMessage(1, obj).sendToTarget()
                                        }
                                    }
                                } else {
                                    if (!ChatActivity.isGroupChatHistory()) {
                                        AttachmentDownloader(context)
                                            .downloadAttachment(messageData!!)
                                    }
                                }
                            } else {
                                handler.obtainMessage(
                                    1225,
                                    context.getString(R.string.Check_network_connection)
                                ).sendToTarget()
                            }
                        } else {
                            val intent = Intent(context, ChatGalleryViewerActivty::class.java)
                            val list = ArrayList<Messenger>()
                            list.add(messageData!!)
                            intent.putExtra("data", Gson().toJson(list))
                            intent.putExtra("group_name", ChatActivity.convName)
                            context.startActivity(intent)
                        }
                    }).start()
                }
                // Email download differs in order: the SDK 29 task is chosen before the ID check,
                // so it runs even for rows whose ID is 0, and there is no external-open path for
                // icon type 25.
                R.id.ivEmailDownload -> {
                    if (!Utils.checkStoragePermissions(context)) {
                        handler.obtainMessage(1202, messageData)
                            .sendToTarget()
                        return
                    }
                    val ids = ArrayList<Long>()
                    ids.add(messageData!!.ID)
                    Thread(Runnable {
                        var userRole = 4
                        if (ChatActivity.ME_ORNAGE_MEMBER != 1) {
                            userRole = MessengerApplication.dataBase.userDAO.getTheUserRole(
                                ChatActivity.WORKSPACEUSERID,
                                ChatActivity.WORKSPACEID
                            )
                            if (userRole == 4) {
                                userRole = 5
                            }
                        }
                        val fileTypeCode =
                            FileFormatHelper.getInstance().getFileTypeCodeFromPath(messageData!!.attachment)
                        if (Helper.checkIsDownloadPermissionEnabled(
                                MessengerApplication.permissionObject.optJSONObject(
                                    ChatActivity.WORKSPACEID
                                ), userRole.toString(), messageData!!.message_type,
                                fileTypeCode, "download"
                            )
                        ) {
                            if (Utils.getConnectivityStatus(context)) {
                                if (Build.VERSION.SDK_INT == 29) {
                                    FileDownload(
                                        context,
                                        messageData!!.message_id,
                                        ChatActivity.WORKSPACEID,
                                        messageData!!.sender_name!!,
                                        messageData!!.attachment!!
                                    ).executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR, MessengerApplication.ATTACHMENT_DOWNLOAD_URL + messageData!!.attachment!!
                                    )
                                } else if (messageData!!.ID != 0L) {
                                    if (!Helper.isMyServiceRunning(
                                            DownloadService::class.java,
                                            context
                                        )
                                    ) {
                                        val i = Intent(context, DownloadService::class.java)
                                        i.putExtra("ids", ids)
                                        context.startService(i)
                                    } else {
                                        if (HandlerHolder.downloadService != null) {
                                            val obj = JSONObject()
                                            obj.put("ids", ids.toString())
                                            HandlerHolder.downloadService
                                                .obtainMessage(1, obj).sendToTarget()
                                        }
                                    }
                                } else {
                                    if (!ChatActivity.isGroupChatHistory()) {
                                        AttachmentDownloader(context)
                                            .downloadAttachment(messageData!!)
                                    }
                                }
                            } else {
                                handler.obtainMessage(
                                    1225,
                                    context.getString(R.string.Check_network_connection)
                                ).sendToTarget()
                            }
                        } else {
                            val intent = Intent(context, ChatGalleryViewerActivty::class.java)
                            val list = ArrayList<Messenger>()
                            list.add(messageData!!)
                            intent.putExtra("data", Gson().toJson(list))
                            intent.putExtra("group_name", ChatActivity.convName)
                            context.startActivity(intent)
                        }
                    }).start()
                }

                // Attachment download differs in order: SDK 29 first, then icon type 25, then the
                // ID check. When permission is refused, the gallery viewer opens only for file
                // type codes 3, 4, 5, 6, 7 and 15, the set tvDownloadFileName previews, and other
                // types get no feedback.
                R.id.attachment_download -> {
                    if (!Utils.checkStoragePermissions(context)) {
                        handler.obtainMessage(1202, messageData).sendToTarget()
                        return
                    }
                    val ids = ArrayList<Long>()
                    ids.add(messageData!!.ID)
                    val obj = JSONObject()
                    obj.put("ids", ids.toString())
                    Thread(Runnable {
                        val userRole: Int
                        if (ChatActivity.ME_ORNAGE_MEMBER == 1) {
                            userRole = 4
                        } else {
                            val role = MessengerApplication.dataBase.userDAO.getTheUserRole(ChatActivity.WORKSPACEUSERID, ChatActivity.WORKSPACEID)
                            // Same role rule as the other branches, written as one expression.
                            userRole = if (role == 4) 5 else role
                        }
                        val fileTypeCode: Int = FileFormatHelper.getInstance().getFileTypeCodeFromPath(messageData!!.attachment)
                        if (Helper.checkIsDownloadPermissionEnabled(MessengerApplication.permissionObject.optJSONObject(ChatActivity.WORKSPACEID), userRole.toString(), messageData!!.message_type, fileTypeCode, "download")) {
                            if (Utils.getConnectivityStatus(context)) {
                                if (Build.VERSION.SDK_INT == 29) {
                                    FileDownload(context, messageData!!.message_id, ChatActivity.WORKSPACEID, messageData!!.sender_name!!, messageData!!.attachment!!).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, MessengerApplication.ATTACHMENT_DOWNLOAD_URL + messageData!!.attachment!!)
                                } else  {
                                    if (FileFormatHelper.getInstance().getFileIconPath(messageData!!.attachment) == 25) {
                                        val uri = Uri.parse(MessengerApplication.ATTACHMENT_DOWNLOAD_URL + messageData!!.attachment)
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        context.startActivity(intent)
                                    } else     if (messageData!!.ID != 0L) {
                                        if (!Helper.isMyServiceRunning(DownloadService::class.java, context)) {
                                            val i = Intent(context, DownloadService::class.java)
                                            i.putExtra("ids", ids)
                                            context.startService(i)
                                        } else {
                                            if (HandlerHolder.downloadService != null) HandlerHolder.downloadService.obtainMessage(1, obj).sendToTarget()
                                        }
                                    } else  {
                                        if (!ChatActivity.isGroupChatHistory()) AttachmentDownloader(context).downloadAttachment(messageData!!)


                                    }
                                }
                            } else  {
                                handler.obtainMessage(1225, context.getString(R.string.Check_network_connection)).sendToTarget()
                            }
                        } else  {
                            if (fileTypeCode == 3 || fileTypeCode == 4 || fileTypeCode == 5 || fileTypeCode == 6 || fileTypeCode == 7 || fileTypeCode == 15) {
                                val intent = Intent(context, ChatGalleryViewerActivty::class.java)
                                val list = ArrayList<Messenger>()
                                list.add(messageData!!)
                                intent.putExtra("data", Gson().toJson(list))
                                intent.putExtra("group_name", ChatActivity.convName)
                                context.startActivity(intent)
                            }
                        }
                    }).start()
                }

                else -> {
                    // Any other view id is reported to handler as 1132, without the row.
                    handler.obtainMessage(1132).sendToTarget()
                }
            }
        }
    }

    /**
     * Sends this user's reply to a meeting row on a new thread. The request carries the meeting id
     * from the meetingId field of the message JSON, the chosen status (1, 2 or 3, one for each of
     * the three buttons), the user and workspace ids and the message_id. requestServer is called
     * synchronously on that thread, and its JSON reply goes to callTheUserStatusApi. A body that
     * is not JSON, or any other exception, is only logged.
     */
    private fun updateTheCCUserStatus(context: Context, message: Messenger, status: Int) {
        Thread(Runnable {
            try {
                val messageObject = Helper.stringToJsonObject(message.message)
                val params = JSONObject()
                params.put("meeting_id", messageObject!!.optString("meetingId"))
                params.put("status", status)
                params.put("user_id", ChatActivity.WORKSPACEUSERID)
                params.put("workspace_id", ChatActivity.WORKSPACEID)
                params.put("message_id", message.message_id)
                val response: JSONObject = ApiHelper.getInstance()
                    .requestServer(context, params, Api.API_UPDATE_CALL_USER_STATUS)
                callTheUserStatusApi(response, context, message, status)
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }).start()
    }

    /**
     * Reports only failures. When success is false or absent (optBoolean defaults to false), the
     * server's message text is posted as 1225, or a generic text if the server sent none. A
     * successful reply changes nothing here.
     */
    fun callTheUserStatusApi(jsonObject: JSONObject, context: Context, message: Messenger, state: Int) {
        if (!jsonObject.optBoolean("success")) {
            if (jsonObject.has("message")) {
                handler.obtainMessage(1225, jsonObject.optString("message")).sendToTarget()
            } else {
                handler.obtainMessage(1225, context.getString(R.string.Something_went_wrong)).sendToTarget()
            }
        }
    }

    /**
     * Opens an attachment whose local path is in message.attachment. A file that exists with a
     * non-zero length is dispatched on getFileIconPathOpen: 1 posts 6 and 2 posts 4 to handler
     * with path and rowid, and anything else goes to Navigation.openFiles. A missing file is
     * dispatched on getFileIconPath instead: 1 and 2 still post 6, 4 to 7 open the document
     * viewer, and any other type asks the user to download first.
     */
    fun openTheFile(message: Messenger, position: Int, attachmentIcon: Int) {
        // not yet downloaded links are opened in the browser
        if (message.is_downloaded == 0 && FileFormatHelper.getInstance().getFileIconPath(message.attachment) == 25) {
            val uri = Uri.parse(MessengerApplication.ATTACHMENT_DOWNLOAD_URL + message.attachment)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context.startActivity(intent)
            return
        }
        val file = File(message.attachment)
        // A zero-byte file is treated as missing and takes the second branch.
        if (file.exists() && file.length() > 0L) {
            when (FileFormatHelper.getInstance().getFileIconPathOpen(message.attachment)) {
                1 -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("path", message.attachment)
                    jsonObject.put("rowid", message.ID)
                    handler.obtainMessage(6, jsonObject).sendToTarget()
                }
                2 -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("path", message.attachment)
                    jsonObject.put("rowid", message.ID)
                    handler.obtainMessage(4, jsonObject).sendToTarget()
                }
                3 -> {
                    Navigation.openFiles(context, message.attachment!!, message.ID, ChatActivity.WORKSPACEID)
                }
                else -> {
                    Navigation.openFiles(context, message.attachment!!, message.ID, ChatActivity.WORKSPACEID)
                }
            }
        } else {
            updateTheMediaFileToAgainDownload(message, position, message.message_type, message.ID, message.message_id)
            // This dispatch uses getFileIconPath, not getFileIconPathOpen as the branch above
            // does, so the same file can map to different codes in the two branches.
            when (FileFormatHelper.getInstance().getFileIconPath(message.attachment)) {
                1, 2 -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("path", message.attachment)
                    jsonObject.put("rowid", message.ID)
                    handler.obtainMessage(6, jsonObject).sendToTarget()
                }
                4, 5, 6, 7 -> {
                    Navigation.docViewer(message.attachment!!, message.ID, ChatActivity.WORKSPACEID!!, context)
                }
                else -> {
                    handler.obtainMessage(
                        1225,
                        context.getString(R.string.Sorry_this_file_does_not_exits_on_your_device_please_download_the_file)
                    ).sendToTarget()
                }
            }
        }
    }

    /**
     * A long press toggles the row's selection through selectMessage, which also switches
     * selection mode; the return value is false regardless.
     */
    override fun onMessageLongClick(view: View, position: Int): Boolean {
        selectMessage(position)
        return false
    }

    /**
     * Toggles one row and updates selection mode and the codes sent to handler. Only types below
     * 12 and types 23, 24, 26, 27 and 28 can be selected, and taps on other rows are ignored. The
     * position is used with both getItem and snapshot().items, which agree only when no
     * placeholders precede the loaded rows. Without burnout, the first selected row posts 8 then
     * 11, further rows post 21 then 10, and clearing the last one posts 9. Under burnout the
     * selection collapses to the tapped row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun selectMessage(position: Int) {
        if (position == -1) {
            return
        }
        try {
            val obj: Messenger? = getItem(position)
            if (obj != null) {
                if ((obj.message_type < 12 || obj.message_type == 24 || obj.message_type == 26 || obj.message_type == 23 || obj.message_type == 27 || obj.message_type == 28)) {
                    snapshot().items[position].isSelected=if (obj.isSelected == 1) 0 else 1
                    snapshot().items[position].isHeader=obj.isHeader
                    snapshot().items[position].chatTimeHeaderLable=obj.chatTimeHeaderLable
                    // Counts the selected rows and rebuilds selectedMessages as a side effect.
                    val count: Int = isAnySelected()
                    // Burnout clears everything first, but count keeps the number found before
                    // clearing; the else branch below uses it to decide whether to reselect the
                    // tapped row.
                    if (ChatActivity.isBurnoutActive()) {
                        unSelectAllMessage()
                        selectionMode = false
                        isMessageLongClick(false)
                    }
                    if (!ChatActivity.isBurnoutActive()) {
                        if (count == 1) {
                            handler.obtainMessage(8, position).sendToTarget()
                            selectionMode = true
                            handler.obtainMessage(11, position).sendToTarget()
                            handleClipboard(count)
                        } else if (count > 1) {
                            handler.obtainMessage(21, position).sendToTarget()
                            handler.obtainMessage(10, position).sendToTarget()
                            selectionMode = true
                            // No clipboard code is posted when the tapped row has status 2.
                            if (snapshot().items[position].status!=2) {
                                handleClipboard(count)
                            }
                        } else {
                            handler.sendEmptyMessage(9)
                            selectionMode = false
                            isMessageLongClick(false)
                        }
                    } else {
                        // Under burnout, tapping an unselected row with nothing else selected
                        // gives count 1, and that row ends up the only one selected; tapping it
                        // again gives count 0 and posts 9.
                        if (count > 0) {
                            unSelectAllMessage(position)
                            handler.obtainMessage(8, position).sendToTarget()
                            handler.obtainMessage(11, position).sendToTarget()
                            selectionMode = true
                            handleClipboard(count)
                        } else {
                            handler.sendEmptyMessage(9)
                            selectionMode = false
                            isMessageLongClick(false)
                        }
                    }
                    // Always repaints every row, so flags changed on other rows, such as those
                    // cleared under burnout, become visible.
                    notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Posts 14 when every selected row passes checkIsTextMessage, and 15 (with the count) otherwise. With no rows
     * selected it always posts 15.
     */
    fun handleClipboard(selectedCount: Int) {
        try {
            if (selectedCount > 0) {
                if (checkIsTextMessage()) {
                    handler.sendEmptyMessage(14)
                } else {
                    handler.obtainMessage(15, selectedCount).sendToTarget()
                }
            } else {
                handler.obtainMessage(15, selectedCount).sendToTarget()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * True only when exactly one selected row has a status other than 2 and a positive message_id.
     * Rows failing those tests are not counted, so two selected rows with one at status 2 still
     * give true.
     */
    fun isMessageInfoAvailable(): Boolean {
        var infoCount = 0
        for (messenger in snapshot().items) {
            if (messenger.isSelected == 1) {
                if (messenger.status != 2) {
                    if (messenger.message_id > 0) {
                        infoCount++
                    }
                }
            }
        }
        return infoCount == 1
    }

    /**
     * Returns message_id and pin of the first selected row that passes the same tests and is not
     * type 3. With no such row it returns an empty JSONObject, so callers must check for the keys.
     */
    fun isMessageisPined(): JSONObject {
        for (messenger in snapshot().items) {
            if (messenger.isSelected == 1) {
                if (messenger.status != 2) {
                    if (messenger.message_id > 0 && messenger.message_type != 3) {
                        val `object` = JSONObject()
                        `object`.put("message_id", messenger.message_id)
                        `object`.put("isPin", messenger.pin)
                        return `object`
                    }
                }
            }
        }
        return JSONObject()
    }

    /**
     * Returns the last selected row that passes isMessageInfoAvailable's tests. With none the !!
     * throws, so call isMessageInfoAvailable first.
     */
    fun isMessageInfoMessage(): Messenger {
        var infoCount = 0
        var messageToInfo: Messenger? = null
        for (messenger in snapshot().items) {
            if (messenger.isSelected == 1) {
                if (messenger.status != 2) {
                    if (messenger.message_id > 0) {
                        infoCount++
                        messageToInfo = messenger
                    }
                }
            }
        }
        return messageToInfo!!
    }

    /**
     * False as soon as a selected row is not type 0 or has status 2, except that type 24 rows pass
     * whatever their status. No selection, or an exception, gives true.
     */
    fun checkIsTextMessage(): Boolean {
        try {
            for (messenger in snapshot().items) {
                if (messenger.isSelected == 1) {
                    if ((messenger.message_type != 0 || messenger.status == 2) && messenger.message_type != 24) {
                        return false
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return true
    }

    /**
     * Only records the flag in isLong_click; selectMessage clears it when the selection empties.
     */
    fun isMessageLongClick(flag: Boolean) {
        isLong_click = flag
    }

    /**
     * Rebuilds the companion selectedMessages with the local ID of each selected row and returns
     * their count; selectMessage relies on both.
     */
    fun isAnySelected(): Int {
        var count = 0
        try {
            selectedMessages = ArrayList()
            for (i in 0 until snapshot().items.size) {
                if (snapshot().items[i].isSelected == 1) {
                    selectedMessages.add(snapshot().items[i].ID)
                    count++
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return count
    }

    /**
     * First selected row in snapshot order, or null when none is selected.
     */
    fun getSelectedMessageToreply(): Messenger? {
        try {
            for (messenger in snapshot().items) {
                if (messenger.isSelected == 1) {
                    return messenger
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return null
    }

    /**
     * True when any selected attachment row, type 1 or 28, with a positive message_id has
     * is_downloaded other than 1.
     */
    fun isNotDownloadFileExists(): Boolean {
        try {
            for (messenger in snapshot().items) {
                if (messenger.isSelected == 1) {
                    if (messenger.message_id > 0 && messenger.message_id.toString() != "0" && messenger.message_id.toString() != "null") {
                        if ((messenger.message_type == 1 || messenger.message_type == 28)) {
                            if (messenger.is_downloaded != 1) return true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return false
    }

    /**
     * True when any selected row with a positive message_id has status 2.
     */
    fun isRecalledMessage(): Boolean {
        try {
            for (messenger in snapshot().items) {
                if (messenger.isSelected == 1) {
                    if (messenger.message_id > 0 && messenger.message_id.toString() != "0" && messenger.message_id.toString() != "null") {
                        if (messenger.status == 2) {
                            return true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return false
    }

    /**
     * False when a selected type 0 row with a positive message_id exists while convTextEnabled or
     * convTextForwardEnabled is off. Other types never make it false, and an empty selection gives
     * true.
     */
    fun isTextMessageForwardable(): Boolean {
        try {
            for (messenger in snapshot().items) {
                if (messenger.isSelected == 1) {
                    if (messenger.message_id > 0 && messenger.message_id.toString() != "0" && messenger.message_id.toString() != "null") {
                        if (messenger.message_type == 0) {
                            if (!ChatActivity.convTextEnabled || !ChatActivity.convTextForwardEnabled) {
                                return false
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return true
    }

    /**
     * Applies one of the MEDIA_ states to the row at mediaPosition and to the shared player, then
     * refreshes that row. STOP stops a playing player and resets the row's progress to 0 and its
     * time text to 0; PAUSE saves the player offset and pauses; PLAY changes only the row. Nothing
     * happens unless getItem(mediaPosition) returns a row, and an invalid index ends in the catch.
     */
    fun updateAudioState(state: Int) {
        try {
            if (getItem(mediaPosition) != null) {
                getItem(mediaPosition)?.audio_state = state
                if (state == MEDIA_STOP) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer!!.isPlaying) {
                            mediaPlayer!!.stop()
                        }
                    }
                } else if (state == MEDIA_PAUSE) {
                    // The offset is saved only while the player is playing, so pausing an already
                    // paused player keeps the earlier offset.
                    if (mediaPlayer != null) {
                        if (mediaPlayer!!.isPlaying) {
                            audioPlaybackPosition = mediaPlayer!!.currentPosition
                            mediaPlayer!!.pause()
                        }
                    }
                }
                if (state != MEDIA_STOP) {
                    getItem(mediaPosition)?.audioProgress= (getItem(mediaPosition)!!.audioProgress)
                    getItem(mediaPosition)?.mediaProgrssTime= (getItem(mediaPosition)!!.mediaProgrssTime)


                } else {
                    (getItem(mediaPosition))?.audioProgress=0
                    (getItem(mediaPosition))?.mediaProgrssTime="0"
                }

                notifyItemChanged(mediaPosition, getItem(mediaPosition))
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Plays the attachment of the row at mediaPosition as a local file through the shared player,
     * which is created on first use with the music stream. reset drops any earlier source before
     * the new one is set, and preparation is asynchronous, so playback and the progress loop start
     * in the prepared callback. A saved audioProgress in seconds becomes a seek in milliseconds,
     * so 65 seeks to 65000. The row is marked with state at once, and any exception posts
     * MEDIA_STOP.
     */
    fun playAudio(state: Int) {
        try {
            if (mediaPosition >= 0) {
                if (getItem(mediaPosition) != null) {
                    val audioPath: String = getItem(mediaPosition)!!.attachment!!
                    val audioURI = Uri.fromFile(File(audioPath))
                    if (mediaPlayer == null) {
                        mediaPlayer = MediaPlayer()
                        mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    }
                    mediaPlayer!!.reset()
                    mediaPlayer!!.setDataSource(context, audioURI)
                    mediaPlayer!!.prepareAsync()
                    if (getItem(mediaPosition)!!.audioProgress != 0) {
                        mediaPlayer!!.seekTo((getItem(mediaPosition)!!.audioProgress) * 1000)
                    }
                    mediaPlayer!!.setOnPreparedListener { mediaPlayer: MediaPlayer? ->
                        mediaPlayer!!.start() // Start playing the audio when it's prepared
                        setProgress()
                    }
                    // On a player error the file is handed to Navigation.openFiles when context is
                    // a ChatActivity. Returning false makes MediaPlayer call the completion
                    // listener next, which posts MEDIA_STOP.
                    mediaPlayer!!.setOnErrorListener(MediaPlayer.OnErrorListener { mp, what, extra ->
                        if (context is ChatActivity) {
                            Navigation.openFiles(context, getItem(mediaPosition)!!.attachment!!, getItem(mediaPosition)!!.ID, ChatActivity.WORKSPACEID)
                        }
                        return@OnErrorListener false
                    })
                    mediaPlayer!!.setOnCompletionListener(MediaPlayer.OnCompletionListener { mp -> //MediaListner handles the update of the audio icon
                        mediaHandler.sendEmptyMessage(MEDIA_STOP)
                    })
                    updateAudioState(state)
                }
            }
        } catch (e: Exception) {
            mediaHandler.sendEmptyMessage(
                MEDIA_STOP)
            Helper.printExceptions(e)
        }
    }

    /**
     * Orders audio commands from onMessageClick, playAudio and the player callbacks. Built with
     * Handler(), it runs on the looper of the thread that constructs the adapter, so commands
     * posted during a click run after the click returns and in the order posted. msg.obj carries
     * the adapter position for MEDIA_PLAY.
     */
    var mediaHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Stops and forgets the current row; any position in msg.obj is not used.
                MEDIA_STOP -> try {
                    updateAudioState(MEDIA_STOP)
                    mediaPosition = -1
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
                // While ChatActivity reports recording, playback is refused and handler receives
                // the explanation; mediaPosition stays unchanged.
                MEDIA_PLAY -> try {
                    if (!ChatActivity.isRecording()) {
                        mediaPosition = msg.obj as Int
                        if (mediaPosition >= 0) {
                            playAudio(MEDIA_PLAY)
                        }
                    } else {
                        if (handler != null) {
                            handler.obtainMessage(
                                1225,
                                context.getString(R.string.You_cant_play_the_audio_while_in_recording)
                            ).sendToTarget()
                        }
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }

                MEDIA_PAUSE -> try {
                    updateAudioState(
                        MEDIA_PAUSE)
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }


                // Resumes the player from audioPlaybackPosition without a new prepare, so the
                // source set by the last playAudio is reused.
                MEDIA_RESUME -> try {
                    if (!ChatActivity.isRecording()) {
                        updateAudioState(
                            MEDIA_PLAY)
                        if (mediaPlayer != null) {
                            mediaPlayer!!.seekTo(audioPlaybackPosition)
                            mediaPlayer!!.start()
                        }
                    } else {
                        if (handler != null) {
                            handler.obtainMessage(
                                1225,
                                context.getString(R.string.You_cant_play_the_audio_while_in_recording)
                            ).sendToTarget()
                        }
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
        }
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    private fun updateTheMediaFileToAgainDownload(message: Messenger, position: Int, messageType: Int, id: Long, messageId: Long) {
    }


    /**
     * State here is shared by every ChatAdapter instance: one MediaPlayer and one selectedMessages
     * list.
     */
    companion object {
        /**
         * The MEDIA_ values serve both as the audio_state stored on rows and as the mediaHandler
         * codes.
         */
        const val MEDIA_PLAY = 1
        const val MEDIA_PAUSE = 2
        const val MEDIA_RESUME = 3
        const val MEDIA_STOP = 0
        /**
         * Outlives any single adapter; playAudio resets and reuses it instead of creating a new
         * one each time.
         */
        var mediaPlayer: MediaPlayer? = null
        /**
         * Local IDs of selected rows, rebuilt by isAnySelected and emptied by unSelectAllMessage.
         */
        var selectedMessages = ArrayList<Long>()
        /**
         * Two rows are the same item when their message_id values match as text, and unchanged
         * when Messenger's equals says so. Rows that share a message_id are therefore treated by
         * the differ as one item.
         */
        val diffCallback: DiffUtil.ItemCallback<Messenger> =
            object : DiffUtil.ItemCallback<Messenger>() {
                override fun areItemsTheSame(
                    oldChatItem: Messenger,
                    newChatItem: Messenger
                ): Boolean {
                    return oldChatItem.message_id.toString() == newChatItem.message_id.toString()
                }

                override fun areContentsTheSame(
                    oldChatItem: Messenger,
                    newChatItem: Messenger
                ): Boolean {
                    return oldChatItem == newChatItem
                }
            }
    }


}
