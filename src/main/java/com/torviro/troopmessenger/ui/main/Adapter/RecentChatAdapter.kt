package com.torviro.troopmessenger.ui.main.Adapter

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
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.dataBase.Model.RecentList
import com.torviro.troopmessenger.databinding.ItemCallViewBinding
import com.torviro.troopmessenger.databinding.SwipeViewRecnetItemBinding
import com.torviro.troopmessenger.ui.chat.ChatViewHolder.ChatCallView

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
        return ViewHolder(SwipeViewRecnetItemBinding.inflate(LayoutInflater.from(context), parent, false))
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
            binding.muteIcon.visibility = if (item.muted == 1) View.VISIBLE else View.GONE
            binding.pined.visibility = if (item.favourite == 1) View.VISIBLE else View.GONE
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
                isMine = if (item.sender_id.toString() == Helper.getTheuserIdFromWorkspaceId(workspaceId)) 1 else 0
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
