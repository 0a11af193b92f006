package com.torviro.troopmessenger.ui.main.Adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.daimajia.swipe.SwipeLayout
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.dataBase.Model.RecentList
import com.torviro.troopmessenger.databinding.ItemCallViewBinding
import com.torviro.troopmessenger.databinding.SwipeViewRecnetItemBinding
import com.torviro.troopmessenger.ui.chat.ChatActivity
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.ChatCallView

import io.socket.client.Ack

import org.json.JSONObject

/**
 * The recent chats of the home list, one row per user (entity_type 0) or group (entity_type 1).
 * A row tap is reported to the owner as what 1 with the RecentList; a tap on a user's picture
 * opens that profile when the workspace allows one-to-one chat.
 */
class RecentChatAdapter(
    var context: Context,
    var list: ArrayList<RecentList>,
    var handler: Handler,
    var workspaceId: String
) : RecyclerView.Adapter<RecentChatAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: SwipeViewRecnetItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = SwipeViewRecnetItemBinding.inflate(LayoutInflater.from(context), parent, false)
        binding.root.addDrag(SwipeLayout.DragEdge.Right, binding.bottomWrapper)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int = list.size

    fun getItem(position: Int): RecentList? = if (position in list.indices) list[position] else null

    /**
     * The caller's list is copied, so later changes to it do not reach the rows.
     */
    fun setData(recentList: List<RecentList>) {
        list = ArrayList(recentList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        val binding = holder.binding
        try {
            val name = item.entity_name ?: ""
            binding.userName.text = name
            if (item.entity_avatar != null && item.entity_avatar!!.trim().isNotEmpty() && item.entity_avatar != "null") {
                binding.userPic.visibility = View.VISIBLE
                binding.noUserPic.visibility = View.GONE
                Glide.with(context).load(Helper.getAttachmentPath(context, item.entity_avatar!!)).circleCrop()
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(binding.userPic)
            } else {
                binding.userPic.visibility = View.GONE
                binding.noUserPic.visibility = View.VISIBLE
                if (name.isNotEmpty()) binding.noUserPic.text = Helper.getTheFirstCharFromEachWord(name)
                binding.noUserPic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[name.length % 8]))
            }
            binding.groupIcon.visibility = if (item.entity_type == 1) View.VISIBLE else View.GONE
            binding.ivOrangeMemberView.visibility = if (item.orange == 1) View.VISIBLE else View.GONE
            binding.ivMute.visibility = if (item.muted == 1) View.VISIBLE else View.GONE
            binding.pined.visibility = if (item.favourite == 1) View.VISIBLE else View.GONE
            val ws = item.workspace_id ?: workspaceId
            // A private chat runs with the user while the chat would show its burnout bar.
            item.isBurnoutUser = if (item.entity_type == 0 && Helper.getTheBurnoutUserAvailable(item.receiver.toString(), 1, ws)) 1 else 0
            binding.ivPrivatechat.visibility = if (item.isBurnoutUser == 1) View.VISIBLE else View.GONE
            // In a group the sender's name goes before the last message.
            if (item.entity_type == 1 && item.sender_name != null && item.sender_name!!.trim().isNotEmpty()) {
                binding.groupMessageSentBy.visibility = View.VISIBLE
                binding.groupMessageSentBy.text = item.sender_name + ": "
            } else {
                binding.groupMessageSentBy.visibility = View.GONE
            }
            binding.attachmentType.visibility = View.GONE
            binding.lastMessage.text = if (item.isTyping == 1 && item.typingText != null) item.typingText
            else lastMessage(item, binding)
            binding.msgTime.text = if (item.created_at != null)
                TimeHelper.getInstance().getMessagesDateTime(Helper.indiaTimeTolocalTime1(item.created_at!!)) + " " else ""
            if (item.unread_messages > 0) {
                binding.unreadMesgCount.visibility = View.VISIBLE
                binding.unreadMesgCount.text = item.unread_messages.toString()
            } else {
                binding.unreadMesgCount.visibility = View.GONE
            }
            binding.ivReadReceipt.visibility = if (item.unread_read_receipt > 0) View.VISIBLE else View.GONE
            binding.ivRespondLater.visibility = if (item.respondlater_count > 0) View.VISIBLE else View.GONE
            // One's own last message has the chat rows' tick: read, delivered, sent or pending.
            binding.messageStatus.visibility = if (item.sender_id.toString() == Helper.getTheuserIdFromWorkspaceId(ws)) View.VISIBLE else View.GONE
            binding.messageStatus.setImageResource(if (item.is_read == 1) R.drawable.ic_msg_seen else if (item.is_delivered == 1) R.drawable.ic_msg_not_seen
                else if (item.is_sync == 1) R.drawable.ic_msg_sent else R.drawable.ic_msg_pending)
            // A user's presence dot, coloured as the group members list colours it; offline (6) shows none.
            val status = Helper.getTheUserStatusOption(item.receiver.toString(), ws)
            binding.userStatus.visibility = if (item.entity_type == 0 && status != 6) View.VISIBLE else View.INVISIBLE
            listOf(R.color.dnd_color, R.color.colorOnline, R.color.staus_option_one, R.color.staus_option_two, R.color.staus_option_three)
                .getOrNull(status)?.let { binding.userStatus.setBackgroundResource(it) }
            // The swipe's actions show the row's state and send what the profile's switches and the chat send.
            binding.favIcon.setImageResource(if (item.favourite == 1) R.drawable.ic_fav_active else R.drawable.ic_fav_inactive)
            binding.favText.setText(if (item.favourite == 1) R.string.Unfavourite else R.string.Favourite)
            binding.muteIcon.setImageResource(if (item.muted == 1) R.drawable.ic_audio_mute else R.drawable.audio_unmute)
            binding.muteText.setText(if (item.muted == 1) R.string.Unmute else R.string.Mute)
            binding.clRead.visibility = if (item.unread_messages > 0) View.VISIBLE else View.GONE
            binding.clFav.setOnClickListener { setTheFlag(binding, item, "mark_favourite", "is_favourite", 1 - item.favourite) }
            binding.clMuteView.setOnClickListener { setTheFlag(binding, item, "mute_conversation", "is_muted", 1 - item.muted) }
            binding.clRead.setOnClickListener {
                binding.root.close()
                Thread { ChatActivity.updateTheUnreadCount(item.receiver.toString(), item.entity_type + 1, ws, Helper.getTheuserIdFromWorkspaceId(ws) ?: "") }.start()
            }
            binding.item.setOnClickListener {
                // The pressed row is tinted for a moment; the timer clears it and rebinds the row.
                binding.item.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
                UpdateTheViewTimer(binding.item, this, holder.bindingAdapterPosition).start()
                handler.obtainMessage(1, item).sendToTarget()
            }
            binding.userPic.setOnClickListener { openProfile(item) }
            binding.noUserPic.setOnClickListener { openProfile(item) }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * The profile's favourite or mute request for the row's chat; once the server agrees it is stored as the profile
     * stores it, and the row follows from Room.
     */
    private fun setTheFlag(binding: SwipeViewRecnetItemBinding, item: RecentList, event: String, key: String, value: Int) {
        binding.root.close()
        val socket = MessengerApplication.mSocket
        if (socket == null || !socket.connected()) return Utils.showToast(context as Activity, context.getString(R.string.Check_network_connection))
        val id = item.receiver.toString()
        val ws = item.workspace_id ?: workspaceId
        socket.emit(event, JSONObject().put("entity_id", id).put(key, value).put("workspace_id", ws).put("entity_type", item.entity_type + 1), Ack { args ->
            if ((args.getOrNull(0) as? JSONObject)?.optBoolean("success") != true) return@Ack
            val time = Helper.localTimeToIndiaTime(Helper.getDate(System.currentTimeMillis()))
            val db = MessengerApplication.dataBase
            if (key == "is_favourite") {
                if (item.entity_type == 0) db.userDAO.updateUserFavouriteStatus(id, value, ws, time) else db.groupDAO.updateGroupFavouriteStatus(id, value, ws, time)
            } else if (item.entity_type == 0) db.userDAO.updateUserMuteStatus(id, value, ws, time) else db.groupDAO.updateGroupMuteStatus(id, value, ws, time)
        })
    }

    // The chat's call row, bound off screen to word the rows whose last message is a call.
    private val callView by lazy { ChatCallView(ItemCallViewBinding.inflate(LayoutInflater.from(context)), context) }

    /**
     * The last message as the chat's own rows word it: a call as ChatCallView does, with its icon;
     * a contact card by its contact; an attachment by its caption or file name, with its file
     * type's icon. Other messages show their text.
     */
    private fun lastMessage(item: RecentList, binding: SwipeViewRecnetItemBinding): CharSequence {
        if (Helper.isCallMessages(item.message_type)) {
            callView.bindData(context, Messenger().apply {
                message_type = item.message_type
                message = item.message
                is_group = item.entity_type
                isMine = if (item.sender_id.toString() == Helper.getTheuserIdFromWorkspaceId(item.workspace_id ?: workspaceId)) 1 else 0
            })
            showIcon(binding, callView.binding.callingTimeText.compoundDrawablesRelative[0]?.constantState?.newDrawable())
            return callView.binding.callingTimeText.text
        }
        if (item.message_type == 2) {
            showIcon(binding, ContextCompat.getDrawable(context, R.drawable.ic_message_type_contact))
            return Helper.stringToJsonObject(item.message)?.optString("contact_name") ?: ""
        }
        val attachment = item.attachment
        if (attachment != null && attachment.isNotBlank() && attachment != "null") {
            showIcon(binding, ContextCompat.getDrawable(context, Helper.getAttachmentIcon(FileFormatHelper.getInstance().getFileIconPath(attachment))))
            if (item.message.isNullOrBlank()) return FileFormatHelper.getInstance().getFileNameWithExt(attachment)
        }
        return Helper.replaceSpecialChar(item.message ?: "")
    }

    private fun showIcon(binding: SwipeViewRecnetItemBinding, icon: Drawable?) {
        binding.attachmentType.setImageDrawable(icon)
        binding.attachmentType.visibility = if (icon != null) View.VISIBLE else View.GONE
    }

    /**
     * Groups open like a row tap. For a user the workspace permission is read off the main thread
     * and the profile, or the refusal, is posted back to it.
     */
    private fun openProfile(item: RecentList) {
        if (item.entity_type == 1) {
            handler.obtainMessage(1, item).sendToTarget()
            return
        }
        Thread {
            val mainHandler = Handler(Looper.getMainLooper())
            if (Helper.checkMiscllaneousPermission(workspaceId, "one_one_chat")) {
                mainHandler.post(OpenOtherProfileRunnable(this, item))
            } else {
                mainHandler.post(NoProfilePermissionRunnable(this))
            }
        }.start()
    }
}
