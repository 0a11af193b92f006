/*
 * Binds one RecyclerView chat row that shows a shared contact card, and routes taps and long
 * presses on the row to a MessageClickListner. bindData is the entry point. It calls the setters
 * in a fixed order: card or recall text, reply preview, bubble, indicators, sender label, time,
 * header, highlight, unread banner, and selection shading. Then it registers this holder as the
 * click target for the row and its buttons. The setters read fields of the Messenger row and
 * shared static values from ChatActivity and Theme, such as WORKSPACEUSERID, ENTITY_TYPE,
 * ENTITY_ID and PRESENT_THEME. The only state the holder keeps between binds is the pending
 * highlight timer.
 */
package com.torviro.troopmessenger.ui.chat.ChatViewHolder

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme.Companion.PRESENT_THEME
import com.torviro.troopmessenger.Constants.Theme.Companion.THEME_DARK
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.ItemChatOthersContactBinding
import com.torviro.troopmessenger.listner.MessageClickListner
import com.torviro.troopmessenger.ui.chat.ChatActivity

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The holder is both the click and the long-click listener for every child view that bindData
 * registers, so one onClick and one onLongClick serve the whole row. The constructor context is
 * the one the setter methods use for resources and Glide.
 */
class ChatOtherContactViewHolder(
    var binding: ItemChatOthersContactBinding,
    listner: MessageClickListner,
    var context: Context,
) : RecyclerView.ViewHolder(binding.root), View.OnLongClickListener, View.OnClickListener {

    /**
     * This is the receiver of every click and long click forwarded from this row, together with
     * the holder's adapter position.
     */
    var listener: MessageClickListner = listner

    /**
     * This is the highlight fade timer started by setBackground. It is kept on the holder so that
     * the next bind can cancel it before the reused row shows another message.
     */
    private var backgroundTimer: CountDownTimer? = null

    /**
     * The context parameter is used only for the bubble drawables; the other setters use the
     * constructor context. setBackground runs before setViewSelection, so a selected row ends up
     * shaded even when no highlight is pending.
     */
    fun bindData(context: Context, message: Messenger) {
        setTextMessageData(message)
        // For status 2 rows, setTextMessageData has already put recall text in txtMsg, so the
        // contact card, the reply preview and the sent-status icon are hidden. Any other status
        // shows the card and lets setReplyMessage decide the preview.
        if (message.status != 2) {
            setReplyMessage(message)
            binding.llContentView.findViewById<RelativeLayout>(R.id.contactSharedHolder).visibility =
                View.VISIBLE
        } else {
            binding.replyItem.visibility = View.GONE
            binding.llContentView.findViewById<RelativeLayout>(R.id.contactSharedHolder).visibility =
                View.GONE
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility =
                View.GONE
        }

        // Only isMine 0 gets the other-member bubble; any other value gets the own bubble. Each
        // choice has a dark and a light drawable, picked by PRESENT_THEME.
        if (message.isMine == 0) {
            binding.llOthersView.background = ContextCompat.getDrawable(
                context,
                if (PRESENT_THEME == THEME_DARK) R.drawable.others else R.drawable.ic_chat_other_new
            )
        } else {
            binding.llOthersView.background = ContextCompat.getDrawable(
                context,
                if (PRESENT_THEME == THEME_DARK) R.drawable.mines else R.drawable.ic_chat_mine_new
            )
        }
        // LinkMovementMethod lets link spans inside txtMsg receive taps instead of being plain
        // text.
        if (binding.txtMsg != null) {
            binding.txtMsg.movementMethod = LinkMovementMethod.getInstance()
        }
        setIndicators(message)
        setUserLable(message)
        setTimeStamp(message)
        setHeader(message)
        setBackground(message)
        setUnreadMessage(message)
        // This is called only for selected rows. An unselected row keeps the color set by
        // setBackground just above, so the selection shading cannot override a running highlight
        // unless the row is selected.
        if (message.isSelected == 1) {
            setViewSelection(message.isSelected == 1)
        }
        // The listeners are set again on every bind. All of them land in onClick or onLongClick,
        // where the tapped view tells the listener which control was used.
        binding.viewItem.setOnLongClickListener(this)
        binding.viewItem.setOnClickListener(this)
        binding.replyItem.setOnClickListener(this)
        binding.clContactView.findViewById<ImageButton>(R.id.sharedContactCall)
            .setOnClickListener(this)
        binding.clContactView.findViewById<ImageButton>(R.id.sharedContactAddtoContacts)
            .setOnClickListener(this)
        binding.clContactView.findViewById<RelativeLayout>(R.id.contactDataHolder)
            .setOnClickListener(this)
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).setOnClickListener(this)
        binding.messageSentView.setOnClickListener(this)
        binding.itemLeftHolder.setOnClickListener(this)
    }


    /**
     * The designation line needs three things: a non-blank label, a label that is not the literal
     * text "null", and ChatActivity.convisEmployeeLabelEnabled. The rest of the method builds the
     * avatar column, which only group chats use.
     */
    fun setUserLable(message: Messenger) {
        if (message.user_label != null && message.user_label!!.trim().isNotEmpty() && message.user_label!!.trim() != "null" && ChatActivity.convisEmployeeLabelEnabled) {
            binding.tvUserDesignation.visibility = View.VISIBLE
            binding.tvUserDesignation.text = message.user_label
        } else {
            binding.tvUserDesignation.visibility = View.GONE
        }


        // In groups, only the first bubble of a run from the same member (isSameMember 0) shows
        // the avatar column. Later bubbles make it INVISIBLE, which keeps its layout width so the
        // bubbles stay aligned.
        if (message.is_group == 1) {
            binding.itemLeftHolder.visibility = if (message.isSameMember == 0) View.VISIBLE else View.INVISIBLE
            // A usable avatar path is non-blank and not "null". It is resolved through
            // Helper.getAttachmentPath and loaded round, with ic_no_user_pic shown while loading
            // and on error.
            if (message.user_avatar != null && message.user_avatar!!.trim()
                    .isNotEmpty() && message.user_avatar!!.trim() != "null"
            ) {
                binding.userPic.visibility = View.VISIBLE
                binding.noUserPic.visibility = View.GONE
                //set user photo
                val thumnnail: String =
                    Helper.getAttachmentPath(context, message.user_avatar!!)!!
                Glide.with(context).load(thumnnail).circleCrop()
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .transform(CircleCrop()).diskCacheStrategy(
                        DiskCacheStrategy.ALL
                    ).into(binding.userPic)
                // The early return skips the last line of the method, so spaceView has to be set
                // here with the same rule used for the other paths.
                binding.spaceView.visibility = if(message.isSameMember == 0) View.VISIBLE else View.GONE
                return
            }
            // Without an avatar, the photo is swapped for a text badge built by Helper from
            // sender_name, which must be non-null here.
            binding.userPic.visibility = View.GONE
            binding.noUserPic.visibility = View.VISIBLE
            val compressedtext =
                Helper.getTheFirstCharFromEachWord(message.sender_name!!)
            binding.noUserPic.text = compressedtext
        } else {
            // One-to-one chats remove the avatar column entirely (GONE), so no space is reserved
            // for it.
            binding.itemLeftHolder.visibility = View.GONE
        }
        // The spacer appears only before the first bubble of a run, separating it from the
        // previous member's messages.
        binding.spaceView.visibility = if(message.isSameMember == 0) View.VISIBLE else View.GONE
    }

    /**
     * progrssvalue carries the unread-banner text. The banner appears only when its string form
     * contains the Unread_Messages resource string, and that full value becomes the banner text. A
     * null value turns into the text "null" and hides the banner.
     */
    private fun setUnreadMessage(message: Messenger) {
        if (message.progrssvalue
                .toString()
                .contains(context.getString(R.string.Unread_Messages))
        ) {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility =
                View.VISIBLE
            binding.clHeader.findViewById<TextView>(R.id.unread_message_text).text =
                message.progrssvalue
        } else {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility =
                View.GONE
        }
    }

    /**
     * The previous timer is cancelled first. Otherwise a timer started for an earlier message
     * could clear the background of whatever message this recycled row now shows.
     */
    fun setBackground(message: Messenger) {
        backgroundTimer?.cancel()

        // A message flagged with isBackground 1 is shaded at once. The timer uses a 1500 ms total
        // and a 1500 ms interval, so onTick does nothing and only onFinish acts.
        if (message.isBackground == 1) {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                context,
                    if (PRESENT_THEME == THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor
            )
            )
            backgroundTimer = object : CountDownTimer(1500, 1500) {
                override fun onTick(millisUntilFinished: Long) {
                }
                // After 1500 ms the row returns to transparent and the flag is cleared on the same
                // Messenger object, so a later rebind of that message does not shade it again.
                override fun onFinish() {
                    binding.viewItem.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.transparent
                        )
                    )
                    message.isBackground = 0
                }
            }.start()
        } else {
            // Unflagged rows are reset to transparent, which removes shading left from the row's
            // previous message.
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.transparent
                )
            )
        }
    }

    /**
     * Selection uses the same shade as the highlight. The context must be an Activity, since the
     * cast throws otherwise. The false branch is only reached by callers outside bindData.
     */
    fun setViewSelection(selected: Boolean) {
        if (selected) {
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context as Activity,
                if (PRESENT_THEME == THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor))
        } else {
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context as Activity,
                R.color.transparent))
        }
    }

    /**
     * The header label visibility follows isHeader, but its text is set in every case. The
     * sender-name line shows only for the first bubble of a run in a group, and then sender_name
     * must be non-null.
     */
    private fun setHeader(message: Messenger) {
        binding.clHeader.findViewById<View>(R.id.includeLable).visibility =
            if (message.isHeader == 1) View.VISIBLE else View.GONE
        binding.clHeader.findViewById<TextView>(R.id.chatNotificationLable).text =
            message.chatTimeHeaderLable
        binding.messageSentView.visibility =
            if ((message.isSameMember == 0) && message.is_group == 1) View.VISIBLE else View.GONE
        if ((message.isSameMember == 0) && message.is_group == 1) {
            binding.messageSentBy.text = Helper.captilizeText(message.sender_name!!)
        }

    }

    /**
     * created_at must be non-null. It is converted by Helper.indiaTimeTolocalTime1 and then
     * formatted by TimeHelper. The timestamp color is the same timestamp_color_other whether or
     * not the message is mine.
     */
    private fun setTimeStamp(message: Messenger) {
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).text =
            TimeHelper.getInstance()
                .getMessagesTime(Helper.indiaTimeTolocalTime1(message.created_at!!))
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.timestamp_color_other
            )
        )
    }

    /**
     * Each marker shows only when its own flag is 1 and the message is not status 2, so a recalled
     * message loses every indicator. Icons are assigned only to markers that ended up visible.
     */
    private fun setIndicators(message: Messenger) {
        binding.ivForwad.visibility =
            if (message.status != 2 && message.is_forward == 1) View.VISIBLE else View.GONE
        binding.tvEditMessage.visibility =
            if (message.status != 2 && message.is_edited == 1) View.VISIBLE else View.GONE
        binding.ivFlag.visibility =
            if (message.status != 2 && message.is_flag == 1) View.VISIBLE else View.GONE
        binding.ivForkout.visibility =
            if (message.status != 2 && message.is_forkout == 1) View.VISIBLE else View.GONE
        binding.ivPin.visibility =
            if (message.pin == 1 && message.status != 2) View.VISIBLE else View.GONE
        if (binding.ivPin.visibility == View.VISIBLE) {
            binding.ivPin.setImageResource(R.drawable.ic_pin_pink_new)
        }
        binding.ivTrumpet.visibility =
            if (message.status != 2 && message.is_trumpet == 1) View.VISIBLE else View.GONE
        if (binding.ivTrumpet.visibility == View.VISIBLE) {
            binding.ivTrumpet.setImageResource(R.drawable.ic_trumpet_small_newicon)
        }
        if (binding.ivForwad.visibility == View.VISIBLE) {
            binding.ivForwad.setImageResource(R.drawable.forward_markar)
        }
        if (binding.ivFlag.visibility == View.VISIBLE) {
            binding.ivFlag.setImageResource(R.drawable.ic_flag_red)
        }
        if (binding.ivForkout.visibility == View.VISIBLE) {
            binding.ivForkout.setImageResource(R.drawable.ic_forkout_markar)
        }
        // The respond-later and read-receipt markers follow the same status rule. The receipt icon
        // is the active one only when read_receipt_status is 1; otherwise it is the inactive one.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_respondLater).visibility =
            if (message.status != 2 && message.is_respond_later == 1) View.VISIBLE else View.GONE
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).visibility =
            if (message.status != 2 && message.is_read_receipt == 1) View.VISIBLE else View.GONE
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).setImageResource(
            if (message.status != 2 && message.read_receipt_status == 1) R.drawable.ic_read_recipt_active_small else R.drawable.ic_read_recipt_inactive_small
        )
        // An edited label gets a pencil drawable at its start. Its text is built from edited_at
        // and created_at, and both must be non-null.
        if (message.status != 2 && message.is_edited == 1) {
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_writing_gray_small)
            binding.tvEditMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(
                drawable,
                null,
                null,
                null
            )
            // For message_type 26, the editor's name is appended after the edit time. It is the
            // Myself string when edited_by equals WORKSPACEUSERID, otherwise edited_name; if the
            // message does not parse, the name is empty and the label ends with a space.
            if (message.status != 2 && message.message_type == 26) {
                // When the message is null, blank or "null", no text is set, so tvEditMessage
                // keeps whatever the row showed before.
                if (!(message.message == null || message.message!!.trim()
                        .isNotEmpty() == false || message.message!!.trim() == "null")
                ) {
                    try {
                        val message1 = Helper.stringToJsonObject(message.message)
                        val name = if (message1 != null) {
                            if (message1.optString("edited_by") == ChatActivity.WORKSPACEUSERID) {
                                context.getString(R.string.Myself)
                            } else {
                                message1.optString("edited_name")
                            }
                        } else {
                            ""
                        }
                        if (!(name == null || name.trim().isNotEmpty() == false || name.trim() == "null")) {
                        }

                        binding.tvEditMessage.text = TimeHelper.getInstance()
                            .getMessageEditedTime(
                                Helper.indiaTimeTolocalTime1(message.edited_at!!),
                                Helper.indiaTimeTolocalTime1(message.created_at!!)
                            ) + " " + name
                    } catch (ex: Exception) {
                        // A parse or time-conversion failure is only logged, and the label keeps
                        // its earlier text.
                        Helper.printExceptions(ex)
                    }
                }
            } else if (message.status != 2) {
                // Types other than 26 show only the edit time, with no editor name.
                binding.tvEditMessage.text = TimeHelper.getInstance()
                    .getMessageEditedTime(
                        Helper.indiaTimeTolocalTime1(message.edited_at!!),
                        Helper.indiaTimeTolocalTime1(message.created_at!!)
                    )
            }
        }

        // The sent-status icon is hidden for every row this holder binds.
        binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility = View.GONE
    }

    /**
     * Builds the quoted-message preview inside replyItem. It resets colors and typeface, resolves
     * the quoted sender's name, then chooses one branch from the quoted message's status and type.
     * Each branch sets which of rlImage, ivCClogo and tvCCMeetingDate are visible.
     */
    private fun setReplyMessage(message: Messenger) {
        binding.replyItem.visibility =
            if (message.is_reply == 1) View.VISIBLE else View.GONE
        if (message.is_reply == 1) {
            // Title, quote and name colors are reset on every bind because the deleted and
            // recalled branches below recolor the quote text, and the row is reused.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).setTextColor(
                if (PRESENT_THEME == THEME_DARK) ContextCompat.getColor(
                    context,
                    R.color.white
                ) else ContextCompat.getColor(context, R.color.message_text_color)
            )
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                if (PRESENT_THEME == THEME_DARK) ContextCompat.getColor(
                    context,
                    R.color.white
                ) else ContextCompat.getColor(context, R.color.message_text_color)
            )
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).setTextColor(
                if (PRESENT_THEME == THEME_DARK) ContextCompat.getColor(
                    context,
                    R.color.white
                ) else ContextCompat.getColor(context, R.color.message_text_color)
            )
            // The regular typeface is restored here because the recalled branch switches the same
            // TextView to italic.
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).typeface =
                MessengerApplication.regularTypeface
            var name = ""
            // Name resolution order: reply_sender_name ("You" when reply_sender_id is the current
            // user), then sender_id / sender_name from the orizinal_message JSON, then empty.
            // A null reply_sender_id counts as another member's.
            name = if (message.reply_sender_name != null && message.reply_sender_name!!
                    .trim()
                    .isNotEmpty() == true && message.reply_sender_name!!
                    .trim() != "null"
            ) {
                if (message.reply_sender_id == ChatActivity.WORKSPACEUSERID) {
                    context.getString(R.string.You)
                } else {
                    message.reply_sender_name!!
                }
            } else if (message.orizinal_message != null && message.orizinal_message!!
                    .trim().isNotEmpty() && message.orizinal_message!!
                    .trim().contains("{")
            ) {
                try {
                    val orizinal_msg =
                        Helper.stringToJsonObject(message.orizinal_message)
                    if (orizinal_msg != null) {
                        if (orizinal_msg.optString("sender_id") == ChatActivity.WORKSPACEUSERID) {
                            context.getString(R.string.You)
                        } else {
                            orizinal_msg.optString("sender_name")
                        }
                    } else {
                        ""
                    }
                } catch (ex: Exception) {
                    // When orizinal_message does not parse, the name falls back to this message's
                    // own sender_name.
                    Helper.printExceptions(ex)
                    message.sender_name!!
                }
            } else {
                ""
            }
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).text = name
            // The name line is made visible again because the deleted-original branch hides it,
            // and the row is reused.
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility =
                View.VISIBLE
            // The title line is hidden by default; only the type 27 preview shows it again.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility = View.GONE
            binding.replyItem.findViewById<ConstraintLayout>(R.id.replyViewHolder).background =
                ContextCompat.getDrawable(
                    context,
                    R.drawable.item_other_reply_background
                )
            // isMine compares reply_sender_id with WORKSPACEUSERID. If reply_sender_id is null, it
            // uses the string form of this message's sender_id instead. The result picks white or
            // gray icons and the wording in the deleted and recalled branches.
            var isMine = false
            isMine = if (message.reply_sender_id != null) {
                message.reply_sender_id!! == ChatActivity.WORKSPACEUSERID
            } else {
                message.sender_id.toString() == ChatActivity.WORKSPACEUSERID
            }

            // The branches are tested in order: deleted with an empty original, type above 29,
            // status 0, status 2, then the normal preview. For example, a quote with status 2 and
            // type 35 takes the type branch and shows the update-the-app text, not the recall
            // text.
            if (message.is_reply == 1) {
                // This branch needs reply_message_status 0 and an orizinal_message that trims to
                // exactly {}. The name line becomes INVISIBLE rather than GONE, so the preview
                // keeps its height.
                if (message.reply_message_status == 0 && message.orizinal_message != null && message.orizinal_message!!.trim() == "{}") {
                    val drawable =
                        ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                        context.getString(R.string.This_message_was_deleted)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility =
                        View.INVISIBLE
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                        View.GONE
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                } else if (message.reply_message_type > 29) {
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE
                    val drawable = if (isMine) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                            context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context, if (PRESENT_THEME == THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                            )
                        )
                        ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                            context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context, if (PRESENT_THEME == THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                            )
                        )
                        ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                    }
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                    // The padding is in pixels and separates the warning icon from the text.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablePadding(12)
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                        View.GONE
                } else if (message.reply_message_status == 0) {
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE
                    // name of the member who deleted the replied message, if known
                    var deletedByName = ""
                    // Otherwise the deleter's name is searched in the nested
                    // orizinal_message.message JSON, then in reply_message. In each, keys are
                    // tried as name, sender_name, member_name. A non-blank result is put before
                    // the deleted_this_message string.
                    var textMsg: String = if (message.is_group == 0 && isMine) {
                        // Only a one-to-one chat where the quoted message was mine gets
                        // You_deleted_this_message, with no JSON lookup.
                        context.resources.getString(R.string.You_deleted_this_message)
                    } else {
                        try {
                            if (message.orizinal_message != null && message.orizinal_message!!.trim()
                                    .isNotEmpty() && message.orizinal_message!!
                                    .trim().contains("{")
                            ) {
                                // orizinal_message holds a message field that is itself JSON text.
                                // For example, {"message":"{\"name\":\"N\"}"} yields deletedByName
                                // N and the text N followed by deleted_this_message.
                                val obj =
                                    Helper.stringToJsonObject(message.orizinal_message!!)!!
                                val mesage = obj.optString("message")
                                if (mesage.contains("{")) {
                                    val obj1 =
                                        Helper.stringToJsonObject(obj.optString("message"))
                                    if (obj1 != null) {
                                        if (obj1.has("name")) {
                                            deletedByName = obj1.optString("name")
                                        } else if (obj1.has("sender_name")) {
                                            deletedByName = obj1.optString("sender_name")
                                        } else if (obj1.has("member_name")) {
                                            deletedByName = obj1.optString("member_name")
                                        }
                                    }
                                }
                            } else if (message.reply_message != null && message.reply_message!!
                                    .trim().isNotEmpty() && message.reply_message!!
                                    .trim() != "null" && message.reply_message!!
                                    .contains("{")
                            ) {
                                // reply_message is searched only when orizinal_message is null,
                                // blank or has no brace. The !! throws when parsing returns null,
                                // and the catch below logs it, leaving the name empty.
                                val obj =
                                    Helper.stringToJsonObject(message.reply_message!!)!!
                                if (obj != null) {
                                    if (obj.has("name")) {
                                        deletedByName = obj.optString("name")
                                    } else if (obj.has("sender_name")) {
                                        deletedByName = obj.optString("sender_name")
                                    } else if (obj.has("member_name")) {
                                        deletedByName = obj.optString("member_name")
                                    }
                                }
                            }
                        } catch (ex: Exception) {
                            Helper.printExceptions(ex)
                        }
                        // A blank name falls back to This_message_was_deleted. These strings come
                        // from MessengerApplication.context rather than the holder's context.
                        if (deletedByName.trim().isEmpty()) {
                            MessengerApplication.context.getString(R.string.This_message_was_deleted)
                        } else {
                            deletedByName + " " + MessengerApplication.context.getString(R.string.deleted_this_message)
                        }
                    }
                    // A white delete icon is used for my quoted messages and a gray one for
                    // others. The text color chosen below is the same in both arms.
                    val drawable = if (isMine) {
                        ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)
                    } else {
                        ContextCompat.getDrawable(context, R.drawable.ic_small_delete_gray)
                    }

                    if (isMine) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context, if (PRESENT_THEME == THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                            )
                        )
                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context, if (PRESENT_THEME == THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                            )
                        )
                    }
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = textMsg
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                } else if (message.reply_message_status == 2) {
                    // Recalled quotes show italic text; the regular typeface is restored at the
                    // top of the method on the next bind.
                    var text = ""
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).typeface =
                        MessengerApplication.italicTypeface
                    val drawable = if (isMine) {
                        ContextCompat.getDrawable(context, R.drawable.ic_recall_small_white)
                    } else {
                        ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
                    }
                    try {
                        // A non-blank reply_message is parsed for user_id and name. A match with
                        // WORKSPACEUSERID gives You plus recalled_this_message; otherwise the name
                        // comes first. With no reply_message, isMine chooses between You-recalled
                        // and This_message_was_recalled.
                        text = if (message.reply_message != null && message.reply_message!!
                                .trim().isNotEmpty() && message.reply_message!!
                                .trim() != "null"
                        ) {
                            val string: String = message.reply_message!!
                            val obj = Helper.stringToJsonObject(string)!!
                            if (obj.optString("user_id") == ChatActivity.WORKSPACEUSERID) {
                                context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                            } else {
                                obj.optString("name") + " " + context.getString(R.string.recalled_this_message)
                            }
                        } else {
                            if (isMine) {
                                context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                            } else {
                                context.getString(R.string.This_message_was_recalled)
                            }
                        }
                    } catch (ex: Exception) {
                        // A failed parse, including the !! on a null parse result, falls back to
                        // the same isMine rule as a missing reply_message.
                        Helper.printExceptions(ex)
                        if (isMine) {
                            text =
                                context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                        } else {
                            text = context.getString(R.string.This_message_was_recalled)
                        }
                    }
                    if (isMine) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context, if (PRESENT_THEME == THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                            )
                        )
                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context, if (PRESENT_THEME == THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                            )
                        )
                    }
                    // The recall icon and the text are applied after the color, and the image and
                    // meeting parts are hidden because a recalled quote shows text only.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = text
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE
                } else {
                    // The normal preview clears any delete or recall icon left on the reused quote
                    // text and shows the attachment image. An exception in any case below is
                    // logged, and the preview keeps whatever was set before the failure.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                        View.VISIBLE
                    try {
                        when (message.reply_message_type) {
                            0 -> {
                                // reply_message must be non-null. Any ForegroundColorSpan the
                                // cleaned text carries is removed, so the quote uses the
                                // TextView's own color.
                                val spanTxt = SpannableString(
                                    Helper.replaceSpecialChar(
                                        message.reply_message!!
                                    )
                                )
                                val spansToRemove = spanTxt.getSpans(
                                    0,
                                    spanTxt.length,
                                    ForegroundColorSpan::class.java
                                )
                                val size = spansToRemove.size
                                if (size > 0) {
                                    for (index in 0..size - 1) {
                                        if (spansToRemove[index] != null) {
                                            spanTxt.removeSpan(spansToRemove[index])
                                        }
                                    }
                                }
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    spanTxt
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                            }

                            // The quoted contact shows a user icon and the JSON contact_name and
                            // contact_number on two lines, joined by a space, a newline and a
                            // space.
                            2 -> {
                                val obj = Helper.stringToJsonObject(message.reply_message!!)!!
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setImageResource(R.drawable.ic_user_white)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    obj.optString("contact_name") + " \n " + obj.optString("contact_number")
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ImageView.ScaleType.CENTER_INSIDE
                            }

                            // The quoted location shows a location icon and the JSON location_name
                            // as text.
                            3 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setImageResource(R.drawable.ic_message_type_location)
                                val obj = Helper.stringToJsonObject(message.reply_message)!!
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    obj.optString("location_name")
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ImageView.ScaleType.CENTER_INSIDE
                            }

                            23 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                // Both arms set the same white mic icon. The text is the
                                // Audio_Message string.
                                if (message.isMine == 1) {
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(R.drawable.ic_mic_small_white)
                                } else {
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(R.drawable.ic_mic_small_white)
                                }
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    context.getString(R.string.Audio_Message)
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ImageView.ScaleType.CENTER_INSIDE
                            }

                            // The JSON img value is loaded round into the attachment view, with an
                            // image placeholder while loading. The JSON title becomes the text.
                            24 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                val obj = Helper.stringToJsonObject(message.reply_message)!!
                                Glide.with(context).load(obj.optString("img"))
                                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_attachment_img_white))
                                    .circleCrop()
                                    .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    obj.optString("title")
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ImageView.ScaleType.CENTER_INSIDE
                            }

                            // The code icon is shown, and the text is the file name that
                            // FileFormatHelper derives from reply_attachment.
                            26 -> {
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setImageResource(R.drawable.ic_code_icon_white)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    FileFormatHelper.getInstance()
                                        .getFileName(message.reply_attachment)
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ImageView.ScaleType.CENTER_INSIDE
                            }

                            // The quoted meeting hides the attachment image and shows the date
                            // line and the title. Its date, start_time and end_time come from the
                            // JSON and are converted from UTC to local time by Helper.
                            27 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.VISIBLE

                                val msg = message.reply_message
                                val objJson = Helper.stringToJsonObject(msg!!)!!
                                val date = objJson.optString("date")
                                // The converted date must match yyyy-MM-dd, and the converted
                                // times must match yyyy-MM-dd HH:mm:ss. Otherwise parse throws and
                                // the outer catch logs it.
                                val s = Helper.utcDateToLocalDate(date)
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).text =
                                    TimeHelper.getInstance().dateFormats(
                                        SimpleDateFormat(
                                            "yyyy-MM-dd",
                                            Locale.getDefault()
                                        ).parse(s)
                                    )
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).text =
                                    objJson.optString("title")
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility =
                                    View.VISIBLE
                                val startDate = Helper.utcDateTimeToLocal(
                                    objJson.optString(
                                        "start_time"
                                    )
                                )
                                val startParsedDate = SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss",
                                    Locale.getDefault()
                                ).parse(startDate)
                                val endDate = Helper.utcDateTimeToLocal(
                                    objJson.optString(
                                        "end_time"
                                    )
                                )
                                val endParsedDate = SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss",
                                    Locale.getDefault()
                                ).parse(endDate)
                                // Start and end are reformatted as hh:mm aa and joined with a
                                // dash, giving text such as 09:00 AM - 10:30 AM.
                                val start = SimpleDateFormat(
                                    "hh:mm aa",
                                    Locale.getDefault()
                                ).format(startParsedDate)
                                val end = SimpleDateFormat(
                                    "hh:mm aa",
                                    Locale.getDefault()
                                ).format(endParsedDate)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    "$start - $end"
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ImageView.ScaleType.CENTER_INSIDE
                            }

                            1, 28 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                // reply_attachment must be non-null. The value returned by
                                // FileFormatHelper.getFileIconPath decides how the path is
                                // resolved and how the preview is drawn.
                                val attachement_cate: String? = message.reply_attachment
                                var icon = FileFormatHelper.getInstance()
                                    .getFileIconPath(attachement_cate)
                                var path: String? = attachement_cate
                                // icon type 2 is previewed through a .jpg file of the same name
                                if (icon == 2 && !path!!.contains("storage/emulated/0/")) {
                                    val attachmentPath = Helper.getAttachmentPath(
                                        context,
                                        message.reply_attachment!!
                                    )!!
                                    // A resolved path with no dot gives lastIndexOf -1, and
                                    // substring then throws, which the outer catch logs.
                                    val path1 =
                                        attachmentPath.substring(0, attachmentPath.lastIndexOf("."))
                                    path = "$path1.jpg"
                                } else if (!path!!.contains("storage/emulated/0/")) {
                                    path = Helper.getAttachmentPath(context, path)!!
                                }
                                // Icons 1 and 2 load the file itself as a cropped thumbnail. Any
                                // other value is mapped by Helper.getAttachmentIcon to a drawable
                                // id and shown uncropped.
                                if (icon == 1 || icon == 2) {
                                    Glide.with(context).load(path).placeholder(R.drawable.ic_camera)
                                        .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                        ImageView.ScaleType.CENTER_CROP
                                } else {
                                    icon = Helper.getAttachmentIcon(icon)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(
                                        icon
                                    )
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                        ImageView.ScaleType.CENTER_INSIDE
                                }
                                // The attachment view is made visible again because the type 27
                                // preview hides it, and the row is reused.
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    FileFormatHelper.getInstance().getFileName(path)
                            }

                            else -> {
                                // Other types show reply_message as text after
                                // Helper.replaceSpecialChar, and hide the image, logo and meeting
                                // parts.
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    Helper.replaceSpecialChar(message.reply_message!!)!!
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                            }
                        }
                    } catch (ex: Exception) {
                        Helper.printExceptions(ex)
                    }
                }
            }
        }
    }


    /**
     * Fills the contact card from the message JSON: contact_name, contact_number and
     * contact_avatar. For status 2 it writes recall text into txtMsg instead.
     */
    fun setTextMessageData(message: Messenger) {

        if (message.status != 2) {
            val obj = Helper.stringToJsonObject(message.message)!!
            if (obj != null) {
                binding.clContactView.findViewById<TextView>(R.id.contactName).text =
                    obj.optString("contact_name")
                binding.clContactView.findViewById<TextView>(R.id.contactPhone).text =
                    obj.optString("contact_number")
            }
            binding.clContactView.findViewById<TextView>(R.id.contactName).setTextColor(
                ContextCompat.getColor(
                    context,
                    if (PRESENT_THEME == THEME_DARK) R.color.white_color else R.color.message_text_color
                )
            )
            binding.clContactView.findViewById<TextView>(R.id.contactPhone).setTextColor(
                ContextCompat.getColor(
                    context,
                    if (PRESENT_THEME == THEME_DARK) R.color.white_color else R.color.message_text_color
                )
            )
            // The shared number is looked up in the local user table. The view-profile icon is
            // shown only when a user matches with user_id above 0, the chat has ENTITY_TYPE 1, and
            // that user is not ENTITY_ID. For example, in a chat whose ENTITY_ID is "7", a contact
            // matching user 7 gets the add-contact icon.
            val number =
                MessengerApplication.dataBase.userDAO.checkMobileNumberMatch(obj.optString("contact_number"))
            if (number != null && number.user_id > 0 && ChatActivity.ENTITY_TYPE == 1 && ChatActivity.ENTITY_ID != number.user_id.toString()) {
                binding.clContactView.findViewById<ImageButton>(R.id.sharedContactAddtoContacts)
                    .setImageResource(R.drawable.ic_group_view_profile)
            } else {
                binding.clContactView.findViewById<ImageButton>(R.id.sharedContactAddtoContacts)
                    .setImageResource(R.drawable.ic_add_contact)
            }
            // txtMsg is emptied for contact cards because the reused row may hold recall text from
            // an earlier bind.
            binding.txtMsg.text = ""
            binding.txtMsg.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (PRESENT_THEME == THEME_DARK) R.color.white_color else R.color.chatListLastMessageColorLight
                )
            )

            // A non-blank avatar that is not "null" is resolved through Helper.getAttachmentPath
            // and cropped round. Otherwise the placeholder drawable itself is loaded, which
            // replaces any avatar left from a previous bind.
            if ((obj.optString("contact_avatar")
                    ?.trim()?.isNotEmpty() == true) && (obj.optString("contact_avatar")
                    .trim() != "null")
            ) {
                Glide.with(context)
                    .load(
                        Helper.getAttachmentPath(
                            context,
                            obj.optString("contact_avatar")
                        )
                    )
                    .centerCrop().error(
                        ContextCompat.getDrawable(context, R.drawable.ic_user_white)
                    ).placeholder(ContextCompat.getDrawable(context, R.drawable.ic_user_white))
                    .transform(CircleCrop())
                    .into(binding.clContactView.findViewById<ImageView>(R.id.contactPic))
            } else {
                Glide.with(context)
                    .load(ContextCompat.getDrawable(context, R.drawable.ic_user_white))
                    .centerCrop().transform(CircleCrop())
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_user_white))
                    .into(binding.clContactView.findViewById<ImageView>(R.id.contactPic))
            }
        } else {
            var deleteMessage = ""
            // The default recall text depends only on isMine. In ENTITY_TYPE 2 chats with a JSON
            // message, it is replaced with text built from that JSON.
            if (message.isMine == 1) {
                deleteMessage = context.getString(R.string.You_recalled_this_message)
            } else {
                deleteMessage = context.getString(R.string.This_message_was_recalled)
            }
            if (ChatActivity.ENTITY_TYPE == 2 && (message.message != null && message.message!!.contains(
                    "{"
                ))
            ) {
                try {
                    val obj = Helper.stringToJsonObject(message.message)
                    deleteMessage = if (obj != null) {
                        // A user_id different from WORKSPACEUSERID gives the JSON name followed by
                        // recalled_this_message; an equal one gives You_recalled_this_message.
                        if (obj.optString("user_id") != ChatActivity.WORKSPACEUSERID) {
                            obj.optString("name") + " " + context.getString(R.string.recalled_this_message)
                        } else if (obj.optString("user_id") == ChatActivity.WORKSPACEUSERID) {
                            context.getString(R.string.You_recalled_this_message)
                        } else {
                            deleteMessage
                        }
                    } else {
                        deleteMessage
                    }
                } catch (ex: Exception) {
                    // A parse failure is only logged, and deleteMessage keeps the default chosen
                    // from isMine.
                    Helper.printExceptions(ex)
                }
            }
            binding.txtMsg.text = deleteMessage
            // Recall text always uses recall_textcolor, whatever the theme.
            binding.txtMsg.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor))
        }
    }

    /**
     * The return value is the listener's, and it decides whether the long press is consumed.
     * adapterPosition is RecyclerView.NO_POSITION when the row's item has been removed.
     */
    override fun onLongClick(view: View): Boolean {
        return listener.onMessageLongClick(view, adapterPosition)
    }

    /**
     * Every child registered in bindData comes here. The listener tells them apart by the view
     * passed, such as the call, add-contact, read-receipt or reply view.
     */
    override fun onClick(view: View) {
        listener.onMessageClick(view, adapterPosition)
    }
}
