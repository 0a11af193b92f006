/*
 * Binds one chat message to an audio row in the chat list, and bindData is the single entry point
 * for that work. It writes the caption or recall text, fills in a missing audio duration, and then
 * draws the reply preview, the audio panel, the indicator icons, the timestamp, the header, the
 * unread banner and the highlight. After that it wires the click listeners. Every tap and long
 * press goes to MessageClickListner with the adapter position, so playback and downloading are run
 * elsewhere. Playback state is shared through ChatAdapter's static mediaPlayer and the listener's
 * mediaPosition. The highlight timer and the seek bar listener keep the Messenger they were
 * created for, and boundMessage tells the timer whether the row has since been rebound.
 */
package com.torviro.troopmessenger.ui.chat.ChatViewHolder

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.ItemChatMineAudioBinding
import com.torviro.troopmessenger.listner.MessageClickListner
import com.torviro.troopmessenger.ui.chat.Adapter.ChatAdapter
import com.torviro.troopmessenger.ui.chat.ChatActivity

import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONObject

/**
 * Holds one inflated row and is rebound to each message it shows. The listener must really be a
 * ChatAdapter, because setTheAudioView casts it to read mediaPosition. The context must be an
 * Activity whenever setViewSelection runs, because that method casts it. The class implements both
 * click interfaces itself, so a single instance serves as the handler for every clickable view in
 * the row.
 */
class ChatMineAudioViewHolder(
    var binding: ItemChatMineAudioBinding,
    var listener: MessageClickListner,
    var context: Context
) : RecyclerView.ViewHolder(binding.root), View.OnClickListener,
    View.OnLongClickListener {

    /**
     * The last Messenger passed to bindData, compared by identity (===) in the highlight timer. It
     * is assigned before anything else in bindData, so a timer started during an earlier binding
     * sees the new message once the row has been recycled.
     */
    private var boundMessage: Messenger? = null

    /**
     * The context parameter is used for the duration lookup and the recall icon. The helper
     * methods below use the constructor's context property instead. setTextMessageData runs first
     * for every message, and the status branch then adds the typeface and the leading icon. Every
     * visibility the branch touches is set in both arms, because a recycled row may still hold the
     * state of another message.
     */
    fun bindData(context: Context, message: Messenger) {

        boundMessage = message
        // Sets the text and colour of txtMsg for both recalled and normal messages. The branch
        // below only changes the typeface and the leading drawable, so the text must already be in
        // place.
        setTextMessageData(message)
        // Status 2 is drawn as a recalled message, with italic text, a recall icon, and no reply,
        // audio or sent-status views. Any other status gets the full audio layout.
        if (message.status != 2) {
            // The duration is read only for downloaded audio, because it comes from the
            // attachment. The formatted result is stored back into message.mediaTime, so later
            // bindings of the same object skip the lookup. A null value or a blank value such as "
            // " triggers the lookup. A non-blank value is kept as it is.
            if (message.is_downloaded == 1) {
                if (message.mediaTime != null) {
                    if (message.mediaTime!!.trim().isEmpty()) {
                        val duration: Long = Helper.getAudioDuaration(context, message.attachment)
                        message.mediaTime = Helper.milliSecondsToTimer(duration)
                    }
                } else {
                    // Same computation as the blank case above, reached when mediaTime was never
                    // set.
                    val duration: Long = Helper.getAudioDuaration(context, message.attachment)
                    message.mediaTime = Helper.milliSecondsToTimer(duration)
                }
            }
            // The reply preview and the audio panel are filled only for messages that are not
            // recalled. The recalled branch hides both instead.
            setReplyMessage(message)
            setTheAudioView(message)
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility =
                VISIBLE
            binding.clAudioMessageView.visibility = VISIBLE
            // Removes any recall icon left by an earlier binding of this view to a recalled
            // message.
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            binding.txtMsg.typeface= MessengerApplication.regularTypeface

        } else {
            // Recalled look: italic text and a small gray recall icon at the start of the line.
            binding.txtMsg.typeface= MessengerApplication.italicTypeface
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_recall_small_gray
                ), null, null, null
            )
            // Hiding these three views undoes whatever an earlier non-recalled binding of this row
            // showed.
            binding.replyItem.visibility = GONE
            binding.clAudioMessageView.visibility = GONE
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility = GONE
        }

        if (binding.txtMsg != null) {
            // LinkMovementMethod makes link spans in txtMsg clickable. It is set here for both
            // branches. setTextMessageData sets it only for messages that are not recalled.
            binding.txtMsg.movementMethod = LinkMovementMethod.getInstance()
        }
        if (binding.llOthersView != null) {
            // The bubble drawable depends on isMine and the theme, giving four combinations. For
            // example, isMine 1 under the dark theme gives R.drawable.mines, and isMine 0 under a
            // light theme gives R.drawable.ic_chat_other_new.
            binding.llOthersView.setBackground(
                ContextCompat.getDrawable(
                    context,

                    if (message.isMine == 0) {
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.others else R.drawable.ic_chat_other_new
                    } else {
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.mines else R.drawable.ic_chat_mine_new
                    }

                )
            )
        }

        // These run for recalled and normal messages alike. Each of them reads status or other
        // flags itself where that matters.
        setIndicators(message)
        setUserLable(message)
        setTimeStamp(message)
        setHeader(message)
        setUnreadMessage(message)
        // setBackground runs before the selection check, so a selected row ends up with the
        // selection colour. An unselected row keeps the colour that setBackground chose.
        setBackground(message)
        if (message.isSelected == 1) {
            // Reached only when isSelected is 1, so the argument is always true at this point.
            setViewSelection(if (message.isSelected == 1) true else false)
        }

        // The listeners are set again on every bind. Each one points at this holder, and onClick
        // and onLongClick below forward the tapped view and the current adapter position.
        binding.viewItem.setOnLongClickListener(this)
        binding.clAudioMessageView.setOnLongClickListener(this)
        binding.viewItem.setOnClickListener(this)
        binding.replyItem.setOnClickListener(this)
        // Play, download and popout taps all go to onClick with the tapped view. A single listener
        // method therefore receives every control, and the view tells them apart.
        binding.clAudioMessageView.findViewById<ImageView>(R.id.playAudio).setOnClickListener(this)
        binding.clAudioMessageView.findViewById<View>(R.id.audioDownLoad).setOnClickListener(this)
        binding.clAudioMessageView.findViewById<RelativeLayout>(R.id.ivAudioPopout)
            .setOnClickListener(this)
    }

    /**
     * tvUserDesignation is always hidden in this row. spaceView is shown only when isSameMember is
     * 0 and removed (GONE) otherwise.
     */
    fun setUserLable(message: Messenger) {

        binding.tvUserDesignation.visibility = GONE
        binding.spaceView.visibility = if (message.isSameMember == 0) VISIBLE else GONE

    }


    /**
     * The unread banner is driven by progrssvalue. If its text contains the localised
     * R.string.Unread_Messages text, the banner is shown with progrssvalue as its label,
     * unchanged. Any other value hides the banner. Whatever progrssvalue holds is turned into text
     * with toString before the check.
     */
    private fun setUnreadMessage(message: Messenger) {
        if (message.progrssvalue.toString()
                .contains(context.getString(R.string.Unread_Messages))
        ) {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility = VISIBLE
            binding.clHeader.findViewById<TextView>(R.id.unread_message_text).text =
                message.progrssvalue
        } else {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility = GONE
        }
    }

    /**
     * Flashes the shadow colour on the row for 1.5 seconds when isBackground is 1, then returns it
     * to transparent. A rebind before the timer ends still sees isBackground at 1 and starts
     * another timer, so two timers can overlap for the same message.
     */
    fun setBackground(message: Messenger) {
        if (message.isBackground == 1) {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor
                )
            )
            // The timer keeps a reference to this holder's binding and to the message it was
            // started for. It clears the background only if the holder still shows that message
            // and the message isn't selected.
            object : CountDownTimer(1500, 1500) {
                // Nothing happens per tick. The interval equals the total time, so only onFinish
                // does any work.
                override fun onTick(millisUntilFinished: Long) {


                }

                override fun onFinish() {
                    if (boundMessage === message && message.isSelected != 1) {
                        binding.viewItem.setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.transparent
                            )
                        )
                    }
                    // Cleared even when the row has since been rebound, so the next bind of this
                    // message does not flash again.
                    message.isBackground = 0
                }
            }.start()
        } else {
            // Clears any shadow colour a recycled row may still carry from a flash or a selection.
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        }
    }

    /**
     * true paints the shadow colour for the current theme, and false paints transparent. The
     * context is cast to Activity, which throws ClassCastException for any other Context.
     */
    fun setViewSelection(selected: Boolean) {
        if (selected) {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context as Activity,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor
                )
            )
        } else {
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context as Activity, R.color.transparent))
        }
    }


    /**
     * includeLable is shown only when isHeader is 1. Its text is still set from
     * chatTimeHeaderLable either way, so a hidden header also receives a label. messageSentView is
     * always hidden in this row.
     */
    private fun setHeader(message: Messenger) {

        binding.clHeader.findViewById<View>(R.id.includeLable).visibility = if (message.isHeader == 1) {
            VISIBLE
        } else {
            GONE
        }
        binding.clHeader.findViewById<TextView>(R.id.chatNotificationLable).text =
            message.chatTimeHeaderLable
        binding.messageSentView.visibility = GONE

    }


    /**
     * created_at must be non-null, because the !! throws a NullPointerException that escapes
     * bindData. The stored time goes through Helper.indiaTimeTolocalTime1 and then
     * TimeHelper.getMessagesTime before it is shown.
     */
    private fun setTimeStamp(message: Messenger) {

        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).text =
            TimeHelper.getInstance().getMessagesTime(Helper.indiaTimeTolocalTime1(message.created_at!!))


    }

    /**
     * Each marker icon is shown only when the message is not recalled (status is not 2) and its
     * own flag is 1. For example, pin 1 with status 2 hides the pin. The sent-status tick at the
     * end follows the same status rule.
     */
    private fun setIndicators(message: Messenger) {
        binding.ivForwad.visibility =
            if (message.status != 2 && message.is_forward == 1) VISIBLE else GONE
        binding.tvEditMessage.visibility =
            if (message.status != 2 && message.is_edited == 1) VISIBLE else GONE
        binding.ivFlag.visibility = if (message.status != 2 && message.is_flag == 1) VISIBLE else GONE
        binding.ivForkout.visibility =
            if (message.status != 2 && message.is_forkout == 1) VISIBLE else GONE
        binding.ivPin.visibility = if (message.pin == 1 && message.status != 2) VISIBLE else GONE
        binding.ivTrumpet.visibility =
            if (message.status != 2 && message.is_trumpet == 1) VISIBLE else GONE
        // Each image is assigned only to an icon that was just made visible. A hidden icon keeps
        // whatever drawable it had.
        if (binding.ivTrumpet.visibility == VISIBLE) binding.ivTrumpet.setImageResource(R.drawable.ic_trumpet_small_newicon)
        if (binding.ivForwad.visibility == VISIBLE) binding.ivForwad.setImageResource(R.drawable.forward_markar)
        if (binding.ivFlag.visibility == VISIBLE) binding.ivFlag.setImageResource(R.drawable.ic_flag_red)
        if (binding.ivForkout.visibility == VISIBLE) binding.ivForkout.setImageResource(R.drawable.ic_forkout_markar)
        if (binding.ivPin.visibility == VISIBLE) binding.ivPin.setImageResource(R.drawable.ic_pin_pink_new)

        // The respond-later and read-receipt markers sit in clReadRespondView and follow the same
        // status-and-flag rule as the icons above.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_respondLater).visibility =
            if (message.status != 2 && message.is_respond_later == 1) {
                VISIBLE
            } else {
                GONE
            }
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).visibility =
            if (message.status != 2 && message.is_read_receipt == 1) {
                VISIBLE
            } else {
                GONE
            }
        // The receipt image is chosen even when the receipt view is hidden. The active variant is
        // used only when read_receipt_status is 1 and the message is not recalled.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt)
            .setImageResource(
                if (message.status != 2 && message.read_receipt_status == 1) R.drawable.ic_read_recipt_active_small else R.drawable.ic_read_recipt_inactive_small
            )

        // Builds the edited label. The edit time is computed from edited_at and created_at. Type
        // 26 messages also append the editor's name. For example, when edited_by equals
        // ChatActivity.WORKSPACEUSERID, the text is the edit time, a space, and R.string.Myself.
        if (message.status != 2 && message.is_edited == 1) {
            binding.tvEditMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_writing_gray_small
                ), null, null, null
            )
            if (message.status != 2 && message.message_type == 26) {
                // message must be non-null, non-blank and not the literal text "null" before it is
                // parsed as JSON. Otherwise the label text is not written at all.
                if (message.message != null && message.message!!.trim()
                        .isNotEmpty() && message.message!!.trim() != "null"
                ) {
                    // Parse errors, and null edited_at or created_at values, are caught here. The
                    // label then keeps the text it already had.
                    try {
                        val oldJsonData: JSONObject? =
                            Helper.stringToJsonObject(message.message)
                        var editedBy = ""
                        if (oldJsonData != null) {
                            // optString returns an empty string for a missing key, so a payload
                            // without edited_by falls through to edited_name.
                            if (oldJsonData.optString("edited_by") == ChatActivity.WORKSPACEUSERID) {
                                editedBy = context.getString(R.string.Myself)!!
                            } else {
                                editedBy = oldJsonData.optString("edited_name")
                            }
                        } else {
                            editedBy = ""
                        }
                        if (editedBy.trim().isNotEmpty() && editedBy.trim() != "null") {
                        }

                        // The result is the edit time, a space, and then editedBy. When editedBy
                        // is empty, the text ends with a trailing space.
                        binding.tvEditMessage.text =
                            TimeHelper.getInstance().getMessageEditedTime(
                                Helper.indiaTimeTolocalTime1(message.edited_at!!),
                                Helper.indiaTimeTolocalTime1(message.created_at!!)
                            ) + " " + editedBy
                    } catch (e: java.lang.Exception) {
                        Helper.printExceptions(e)
                    }
                }
            } else {
                if (message.status != 2) {
                    // Other message types show only the edit time. This path has no try, so a null
                    // edited_at or created_at throws out of bindData.
                    binding.tvEditMessage.text = TimeHelper.getInstance().getMessageEditedTime(
                        Helper.indiaTimeTolocalTime1(message.edited_at!!),
                        Helper.indiaTimeTolocalTime1(message.created_at!!)
                    )
                }


            }
        }

        // Tick priority, checked in order: read, then delivered, then synced, then pending. For
        // example, is_read 0, is_delivered 1 and is_sync 1 give the not-seen icon. If none of the
        // conditions match, the icon keeps its previous image.
        if (message.status != 2) {
            if (message.is_read == 1) {
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                    .setImageResource(R.drawable.ic_msg_seen)
            } else if (message.is_delivered == 1) {
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                    .setImageResource(R.drawable.ic_msg_not_seen)
            } else if (message.is_sync == 1) {
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                    .setImageResource(R.drawable.ic_msg_sent)
            } else if (message.is_sync == 0) {
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                    .setImageResource(R.drawable.ic_msg_pending)
            }
        } else {
            // A recalled message shows no tick. bindData also hides this view in its recalled
            // branch.
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility = GONE
        }
    }


    /**
     * Fills the quoted-reply box in two stages. First it resolves the quoted sender's name. Then
     * it picks one content layout, trying these in order: the original was deleted to "{}", the
     * type is newer than 29, the original was deleted (status 0), the original was recalled
     * (status 2), or normal content chosen by reply_message_type. Each layout sets every shared
     * view it uses, so a recycled row does not leak the previous layout.
     */
    private fun setReplyMessage(message: Messenger) {
        binding.replyItem.visibility = if (message.is_reply == 1) VISIBLE else GONE

        if (message.is_reply == 1) {
            // All three labels are white under both themes.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).setTextColor(
                ContextCompat.getColor(
                    context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white else R.color.white
                )
            )
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                ContextCompat.getColor(
                    context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white else R.color.white
                )
            )
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).setTextColor(
                ContextCompat.getColor(
                    context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white else R.color.white
                )
            )
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).typeface=MessengerApplication.regularTypeface
            // The name comes from reply_sender_name when it holds usable text. Otherwise it comes
            // from sender_id and sender_name inside orizinal_message, when that text contains "{".
            // If neither applies, the name stays empty.
            var replySenderName = ""

            if (message.reply_sender_name != null && message.reply_sender_name!!.trim()
                    .isNotEmpty() && message.reply_sender_name!!.trim() != "null"
            ) {
                // A null reply_sender_id counts as another member's.
                replySenderName = if (message.reply_sender_id == ChatActivity.WORKSPACEUSERID) {
                    context.getString(R.string.You)!!
                } else {
                    message.reply_sender_name!!
                }
            } else if (message.orizinal_message != null && message.orizinal_message!!.trim()
                    .isNotEmpty()
            ) {
                if (message.orizinal_message!!.trim()
                        .contains("{")
                ) {
                    try {
                        val oldJsonData: JSONObject? =
                            Helper.stringToJsonObject(message.orizinal_message)
                        if (oldJsonData != null) {
                            // The current user is shown as R.string.You rather than by name. For
                            // example, sender_id "42" with WORKSPACEUSERID "42" gives that string.
                            if (oldJsonData.optString("sender_id") == ChatActivity.WORKSPACEUSERID) {
                                replySenderName = context.getString(R.string.You)
                            } else {
                                replySenderName = oldJsonData.optString("sender_name")

                            }

                        } else {
                            replySenderName = ""
                        }
                    } catch (e: java.lang.Exception) {
                        // When parsing fails, the name falls back to this message's own
                        // sender_name.
                        replySenderName = message.sender_name!!
                        Helper.printExceptions(e)
                    }
                }

            }

            // The sender label is forced visible here, and the deleted-original layout below hides
            // it again. tvCcTitle is hidden by default, and only reply type 27 shows it.
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).text = replySenderName
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility = VISIBLE
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility = GONE
            binding.replyItem.findViewById<ConstraintLayout>(R.id.replyViewHolder)
                .setBackground(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.item_self_reply_background
                    )
                )

            // True when the quoted message was written by the signed-in user. reply_sender_id is
            // used when present, and otherwise the sender_id of this message. For example,
            // reply_sender_id null, sender_id 42 and WORKSPACEUSERID "42" give true, because the
            // id is compared as text. The flag picks the icon variants in the deleted and recalled
            // layouts.
            val isLoggedInUser = (if (message.reply_sender_id != null) message.reply_sender_id!! == ChatActivity.WORKSPACEUSERID else message.sender_id.toString() == ChatActivity.WORKSPACEUSERID)
            if (message.is_reply == 1) {
                // The first layout to match wins. An original with status 0 whose text trims to
                // exactly "{}" shows the generic deleted text. The sender label is set INVISIBLE
                // rather than GONE, so it keeps its space in the layout.
                if (message.reply_message_status == 0 && message.orizinal_message != null && message.orizinal_message!!.trim() == "{}") {
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                        context.getString(R.string.This_message_was_deleted)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility =
                        INVISIBLE

                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                        GONE

                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                        View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE

                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_small_delete_white
                            ),
                            null,
                            null,
                            null
                        )
                } else if (message.reply_message_type > 29) {

                    // Reply types above 29 are not rendered. The preview shows the update prompt
                    // with a warning icon instead. Both arms of the isLoggedInUser check give the
                    // same text, colour and icon, and the drawable is the value of whichever arm
                    // runs.
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                        View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE

                    val update =
                        if (isLoggedInUser) {
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                context.getResources().getString(R.string.Please_update_the_app_to_see_this_message)
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.white_color
                                    )
                                )
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_danger_sing
                            )
                        } else {
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                context.getResources().getString(R.string.Please_update_the_app_to_see_this_message)
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.white_color
                                    )
                                )
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_danger_sing
                            )

                        }

                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            update,
                            null,
                            null,
                            null
                        )
                    // Puts 12 pixels between the warning icon and the prompt text.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablePadding(12)


                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                        View.GONE

                } else if (message.reply_message_status == 0) {

                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                        View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE


                    // A one-to-one message deleted by the signed-in user reads "You deleted this
                    // message". Otherwise a name is looked for under the keys name, sender_name
                    // and member_name, in that order. The search first looks inside the nested
                    // "message" of orizinal_message, then in reply_message. A found name is shown
                    // before "deleted this message", otherwise the generic deleted text is used.
                    var deletedMessageContent = ""
                    // Worked case: is_group is 1, and orizinal_message is
                    // {"message":"{\"sender_name\":\"X\"}"}. The outer JSON is parsed, its message
                    // field contains "{", the inner object has sender_name, and the text becomes
                    // "X " plus R.string.deleted_this_message. With is_group 0 and the signed-in
                    // user as author, the lookup is skipped entirely.
                    deletedMessageContent =
                        if ((message.is_group == 0 && isLoggedInUser)) context.getResources()
                            .getString(R.string.You_deleted_this_message) else {

                            var tempUserName = ""
                            try {
                                if (message.orizinal_message != null && message.orizinal_message!!.trim()
                                        .isNotEmpty() && message.orizinal_message!!.trim()
                                        .contains("{")
                                ) {
                                    // The !! throws when parsing yields null. The catch below
                                    // absorbs that, and tempUserName stays empty, which leads to
                                    // the generic deleted text.
                                    val jsonObject = Helper.stringToJsonObject(message.orizinal_message!!)!!
                                    // This local val named message shadows the Messenger parameter
                                    // for the rest of the block. The contains check just below
                                    // tests the nested message string, not the Messenger.
                                    val message = jsonObject.optString("message")
                                    if (message.contains("{")) {
                                        val jsObj =
                                            Helper.stringToJsonObject(jsonObject.optString("message"))
                                        if (jsObj != null) {
                                            if (jsObj.has("name")) tempUserName =
                                                jsObj.optString("name") else if (jsObj.has("sender_name")) tempUserName =
                                                jsObj.optString("sender_name") else if (jsObj.has("member_name")) tempUserName =
                                                jsObj.optString("member_name")
                                        }
                                    }
                                } else if (message.reply_message != null && message.reply_message!!.trim()
                                        .isNotEmpty() &&

                                    message.reply_message!!.trim() !="null"
                                ) {



                                    // Reached only when orizinal_message is null or blank or has
                                    // no "{". Here the name keys are read straight from
                                    // reply_message, with no nested object.
                                    if (message.reply_message!!.contains("{")) {

                                        val jsonObject =
                                            Helper.stringToJsonObject(message.reply_message!!)!!

                                        if (jsonObject.has("name")) tempUserName =
                                            jsonObject.optString("name") else if (jsonObject.has("sender_name")) tempUserName =
                                            jsonObject.optString("sender_name") else if (jsonObject.has("member_name")) tempUserName =
                                            jsonObject.optString("member_name")
                                    }

                                }

                            } catch (e: java.lang.Exception) {
                                Helper.printExceptions(e)
                            }


                            val userName = tempUserName
                            // isGroup is true whenever a name was found. It does not look at
                            // message.is_group.
                            val isGroup: Boolean = userName.trim().isNotEmpty()

                            if (isGroup) {
                                userName + " " + MessengerApplication.context.getString(R.string.deleted_this_message)

                            } else {
                                MessengerApplication.context.getString(R.string.This_message_was_deleted)

                            }
                        }

                    // The delete icon is white for the user's own quoted message and gray for
                    // others. The text colour below is the same in both cases.
                    val deletedMessage =
                        if (isLoggedInUser)
                            (ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_small_delete_white
                            )) else (ContextCompat.getDrawable(context, R.drawable.ic_small_delete_gray))
                    if (isLoggedInUser) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.white_color
                            )
                        )

                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.white_color
                            )
                        )


                    }
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                        deletedMessageContent

                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            deletedMessage,
                            null,
                            null,
                            null
                        )
                } else if (message.reply_message_status == 2) {
                    // The recalled original is shown in italics, with a white recall icon for the
                    // user's own message and a gray one for others. reply_message must be JSON. If
                    // user_id matches the signed-in user, the text is R.string.You with the
                    // recalled text. Otherwise it is the name field with the recalled text.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).typeface= MessengerApplication.italicTypeface
                    val recalledIcon = if (isLoggedInUser )
                        ContextCompat.getDrawable(context, R.drawable.ic_recall_small_white)
                    else ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)

                    var recallMessageText = ""
                    try {
                        recallMessageText =
                            if (message.reply_message != null && message.reply_message!!.trim().length != 0 && message.reply_message!!.trim() !="null") {
                                val jsonObject =
                                    Helper.stringToJsonObject(message.reply_message!!)!!

                                // For example, user_id "7" and name "X" under WORKSPACEUSERID "42"
                                // give "X " plus R.string.recalled_this_message.
                                if (jsonObject.optString("user_id") == ChatActivity.WORKSPACEUSERID) context.getString(R.string.You) + " " + context.getString(
                                    R.string.recalled_this_message
                                ) else jsonObject.optString("name") + " " + context.getString(
                                    R.string.recalled_this_message
                                )

                            } else if (isLoggedInUser)
                                context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                            else context.getString(R.string.This_message_was_recalled)


                    } catch (e : java.lang.Exception){
                        // Reached when reply_message is not valid JSON, or when parsing yields
                        // null and the !! throws. The text then falls back to the choice based on
                        // isLoggedInUser.
                        Helper.printExceptions(e)
                        recallMessageText =
                            if (isLoggedInUser)
                                context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                            else context.getString(R.string.This_message_was_recalled)
                    }

                    if (isLoggedInUser)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite!! else R.color.white_color!!
                            )
                        )
                    else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite!! else R.color.white_color!!
                            )
                        )
                    }

                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            recalledIcon,
                            null,
                            null,
                            null
                        )
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                        recallMessageText

                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                        View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE
                } else {

                    // Removes any delete, recall or warning icon left by an earlier layout on this
                    // recycled row. It also re-shows the attachment thumbnail, which type 27 hides
                    // again.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                        View.VISIBLE

                    try {
                        // Each case sets rlImage, ivCClogo and tvCCMeetingDate itself. An
                        // exception in any case, such as a null reply_message hitting a !!, is
                        // caught below, and the views keep whatever was set before the failure.
                        when (message.reply_message_type) {
                            0 -> {
                                // Plain text reply. Spans exist only if Helper.replaceSpecialChar
                                // returns styled text, because SpannableString copies the spans of
                                // a Spanned source. Removing the ForegroundColorSpans lets the
                                // preview's white text colour apply across the whole quote.
                                val replyMessage =
                                    Helper.replaceSpecialChar(message.reply_message!!)
                                val sps = SpannableString(replyMessage)
                                val foregroundSpans = sps.getSpans(
                                    0,
                                    sps.length,
                                    ForegroundColorSpan::class.java
                                )
                                if (foregroundSpans.size > 0) {
                                    for (foregroundSpan in foregroundSpans) {
                                        if (foregroundSpan != null) {
                                            sps.removeSpan(foregroundSpan)
                                        }
                                    }
                                }
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                    .text = sps

                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                            }
                            // File reply. Type codes 1 and 2 from getFileIconPath get a thumbnail
                            // loaded by Glide. Every other code gets a fixed icon from
                            // Helper.getAttachmentIcon. A path without "storage/emulated/0/" is
                            // first resolved through Helper.getAttachmentPath.
                            1 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE


                                var replyAttachment = message.reply_attachment
                                val attachmentType = FileFormatHelper.getInstance()
                                    .getFileIconPath(message.reply_attachment)
                                // Videos are shown by the .jpg with the same base name
                                if (attachmentType == 2 && !replyAttachment!!.contains("storage/emulated/0/")) {
                                    val imagePath = Helper.getAttachmentPath(
                                        context, message.reply_attachment!!
                                    )
                                    // For example, /a/b/clip.mp4 becomes /a/b/clip.jpg. A path
                                    // with no dot makes lastIndexOf return -1, substring throws,
                                    // and the catch below absorbs it.
                                    replyAttachment = imagePath!!.substring(
                                        0,
                                        imagePath.lastIndexOf(".")
                                    ) + ".jpg"
                                } else if (!replyAttachment!!.contains("storage/emulated/0/")) {
                                    replyAttachment = Helper.getAttachmentPath(
                                        context, replyAttachment
                                    )!!
                                }
                                if (attachmentType == 1 || attachmentType == 2) {

                                    // Glide shows ic_camera until the image loads. CENTER_CROP
                                    // fills the square thumbnail, whereas the icons below use
                                    // CENTER_INSIDE to keep their whole shape.
                                    Glide.with(context)
                                        .load(replyAttachment)
                                        .placeholder(R.drawable.ic_camera)
                                        .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))

                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                        ImageView.ScaleType.CENTER_CROP
                                } else {
                                    val fileIconId =
                                        Helper.getAttachmentIcon(attachmentType)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(fileIconId)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                        ImageView.ScaleType.CENTER_INSIDE
                                }
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                    View.VISIBLE
                                // The name is taken from the resolved path, so for a video it
                                // comes from the .jpg path built above.
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    FileFormatHelper.getInstance().getFileName(replyAttachment)
                            }
                            // Contact reply. reply_message must be JSON, and the preview shows
                            // contact_name and contact_number on two lines joined by " \n ".
                            2 -> {
                                val messageContentObject =
                                    Helper.stringToJsonObject(message.reply_message!!)!!
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE

                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setImageResource(R.drawable.ic_user_white)

                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    messageContentObject.optString("contact_name") + " \n " + messageContentObject.optString(
                                        "contact_number"
                                    )
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ImageView.ScaleType.CENTER_INSIDE
                            }
                            // Location reply. The preview shows location_name from the JSON in
                            // reply_message next to a location icon.
                            3 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setImageResource(R.drawable.ic_message_type_location)
                                val messageContent =
                                    Helper.stringToJsonObject(message.reply_message)!!
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    messageContent.optString("location_name")
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ImageView.ScaleType.CENTER_INSIDE
                            }

                            // Audio reply. Both isMine arms set the same white mic icon, and the
                            // text is R.string.Audio_Message.
                            23 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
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

                            // Type 26 reply. It shows a code icon with the file name taken from
                            // reply_attachment, which is not resolved through getAttachmentPath
                            // first.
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
                                    FileFormatHelper.getInstance().getFileName(message.reply_attachment)
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ImageView.ScaleType.CENTER_INSIDE
                            }

                            // Type 24 reply. The img URL from the JSON is loaded as a circle
                            // through Glide, and title becomes the preview text.
                            24 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                val messageContentObj =
                                    Helper.stringToJsonObject(message.reply_message)!!
                                Glide.with(context)
                                    .load(messageContentObj.optString("img"))
                                    .placeholder(
                                        ContextCompat.getDrawable(
                                            context,
                                            R.drawable.ic_attachment_img_white
                                        )
                                    )
                                    .circleCrop()
                                    .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    messageContentObj.optString("title")

                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ImageView.ScaleType.CENTER_INSIDE
                            }
                            // Type 27 reply. The thumbnail is hidden, and the title and a date
                            // line are shown. The date is parsed as yyyy-MM-dd after
                            // Helper.utcDateToLocalDate. Start and end are parsed as yyyy-MM-dd
                            // HH:mm:ss after Helper.utcDateTimeToLocal and formatted as hh:mm aa.
                            // For example, local times 14:05:00 and 15:00:00 give "02:05 PM -
                            // 03:00 PM" in an English locale. A ParseException is caught below.
                            27 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.VISIBLE

                                val messageJSon =
                                    Helper.stringToJsonObject(message.reply_message!!)!!
                                val formateDate = Helper.utcDateToLocalDate(messageJSon.optString("date"))
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).text =
                                    TimeHelper.getInstance().dateFormats(
                                        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(
                                            formateDate
                                        )
                                    )
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).text =
                                    messageJSon.optString("title")
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility =
                                    View.VISIBLE

                                val date = SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss",
                                    Locale.getDefault()
                                ).parse(Helper.utcDateTimeToLocal(messageJSon.optString("start_time")))
                                val endDate = SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss",
                                    Locale.getDefault()
                                ).parse(Helper.utcDateTimeToLocal(messageJSon.optString("end_time")))

                                val startTime =
                                    SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(date)
                                val EndTime =
                                    SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(endDate)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    startTime + " - " + EndTime

                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ImageView.ScaleType.CENTER_INSIDE
                            }

                            // Type 28 follows the same resolve-and-thumbnail steps as type 1,
                            // reading the path from reply_attachment.
                            28 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE

                                var replyAttachment = message.reply_attachment

                                val attachmentType =
                                    FileFormatHelper.getInstance().getFileIconPath(replyAttachment)
                                // Videos are shown by the .jpg with the same base name
                                if (attachmentType == 2 && !replyAttachment!!.contains("storage/emulated/0/")) {
                                    val imagePath = Helper.getAttachmentPath(
                                        context,
                                        message.reply_attachment!!
                                    )
                                    replyAttachment = imagePath!!.substring(
                                        0,
                                        imagePath.lastIndexOf(".")
                                    ) + ".jpg"
                                } else if (!replyAttachment!!.contains("storage/emulated/0/")) {
                                    replyAttachment = Helper.getAttachmentPath(context, replyAttachment)!!
                                }

                                if (attachmentType == 1 || attachmentType == 2) {
                                    Glide.with(context)
                                        .load(replyAttachment)
                                        .placeholder(R.drawable.ic_camera)
                                        .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                        ImageView.ScaleType.CENTER_CROP
                                } else {
                                    val fileIconId =
                                        Helper.getAttachmentIcon(attachmentType)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(fileIconId)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                        ImageView.ScaleType.CENTER_INSIDE
                                }

                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    FileFormatHelper.getInstance().getFileName(replyAttachment)
                            }
                            else -> {
                                // Any other type below 30 shows reply_message as plain text.
                                // Unlike type 0, foreground colour spans are not removed.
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
                    } catch (e: java.lang.Exception) {
                        Helper.printExceptions(e)
                    }
                }
            }

        }
    }





    /**
     * Sets the main text line. A recalled message (status 2) reads
     * R.string.You_recalled_this_message when isMine is 1, and R.string.This_message_was_recalled
     * otherwise. In a type 2 entity with a JSON message, the user_id in that JSON decides instead.
     * A normal message shows its caption with links enabled.
     */
    fun setTextMessageData(message: Messenger) {
        if (message.status == 2) {
            var recallMessage = if (message.isMine == 1)context.getString(R.string.You_recalled_this_message)!! else context.getString(
                R.string.This_message_was_recalled
            )
            if (ChatActivity.ENTITY_TYPE == 2 && message.message != null &&  message.message!!.contains("{")) {
                    try {
                        val jsonObject =
                            Helper.stringToJsonObject(message.message)
                        if (jsonObject != null) {
                            if (jsonObject.optString("user_id") != ChatActivity.WORKSPACEUSERID)
                                // For example, user_id "7" with name "X" under WORKSPACEUSERID
                                // "42" gives "X " plus R.string.recalled_this_message. A parse
                                // failure leaves the isMine-based text in place.
                                recallMessage = jsonObject.optString("name") + " " + context.getString(R.string.recalled_this_message)
                            else if (jsonObject.optString("user_id") == ChatActivity.WORKSPACEUSERID)
                                recallMessage = context.getString(R.string.You_recalled_this_message)
                        }

                    } catch (e : java.lang.Exception){
                        Helper.printExceptions(e)
                    }

            }


            binding.txtMsg.text = recallMessage
            // Recall text always uses recall_textcolor, whichever theme is active.
            binding.txtMsg.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.recall_textcolor
                )
            )
        } else {
            binding.txtMsg.movementMethod = LinkMovementMethod.getInstance()
            // A null caption is passed as an empty string, so the line is cleared rather than
            // keeping an earlier message's text.
            binding.txtMsg.text =
                Helper.replaceSpecialChar(if (message.caption != null) message.caption!! else "")
            binding.txtMsg.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.chatListLastMessageColorLight
                )
            )
        }

    }


    /**
     * Drives the audio panel from the message's fields. It covers the upload spinner and retry
     * icon for unsent local files, download panel or playback controls, play or pause icon, time
     * or file name, seek bar position, and the popout button in group history. message_id 0
     * together with is_sync 0 marks a message that has not yet reached the server.
     */
    private fun setTheAudioView(message: Messenger) {

        if (message.message_id == 0L && message.is_sync == 0) {


            // -1 means no upload progress is known. It matches neither 0 nor 100, so the spinner
            // stays hidden.
            var message_progress = -1
            if (message.is_downloaded == 1) {
                if (message.uploadProgress != null && message.uploadProgress!!.trim().isNotEmpty()) {
                    // For example, "45%" becomes 45. Text other than digits with an optional %
                    // throws NumberFormatException, and this code does not catch it.
                    message_progress =
                        message.uploadProgress!!.trim().replace("%", "").toInt()
                }

                // The spinner is shown, tinted colorOnline, only at exactly 0 or 100. At 45, or
                // when there is no progress text at all, it is hidden. Rows that skip this block
                // leave the spinner's visibility as it was.
                if (message_progress == 0 || message_progress == 100) {
                    binding.clAudioMessageView.findViewById<ProgressBar>(R.id.normalProgress)
                        .indeterminateDrawable.setColorFilter(
                            ContextCompat.getColor(context, R.color.colorOnline),
                            PorterDuff.Mode.SRC_IN
                        )
                    binding.clAudioMessageView.findViewById<ProgressBar>(R.id.normalProgress).visibility =
                        VISIBLE
                } else {
                    binding.clAudioMessageView.findViewById<ProgressBar>(R.id.normalProgress).visibility =
                        GONE
                }
            }

        }
        // The retry icon appears only for an unsent downloaded local file that has no upload
        // progress text. Every other row hides it.
        if (message.message_id == 0L && message.is_sync == 0 && message.is_downloaded == 1) {

            if (message.uploadProgress != null && message.uploadProgress!!.trim()
                    .isNotEmpty()
            ) {
                binding.clAudioMessageView.findViewById<ImageView>(R.id.upload_retry_doc_attachment).visibility =
                    GONE
            } else {
                binding.clAudioMessageView.findViewById<ImageView>(R.id.upload_retry_doc_attachment).visibility =
                    VISIBLE
            }
        } else {
            binding.clAudioMessageView.findViewById<ImageView>(R.id.upload_retry_doc_attachment).visibility =
                GONE
        }

        binding.clAudioMessageView.findViewById<TextView>(R.id.attachment_fileName).text =
            FileFormatHelper.getInstance().getFileName(message.attachment)
        //Download Loader
        if (message.is_downloaded == 1) {
            binding.clAudioMessageView.findViewById<RelativeLayout>(R.id.audioDownLoadPannel).visibility =
                GONE
            binding.clAudioMessageView.findViewById<RelativeLayout>(R.id.audioControlsPannel).visibility =
                VISIBLE

        } else {
            binding.clAudioMessageView.findViewById<View>(R.id.audioDownLoad).visibility =
                if (ChatActivity.convaudioDownload) VISIBLE else View.GONE
            binding.clAudioMessageView.findViewById<RelativeLayout>(R.id.audioDownLoadPannel).visibility =
                VISIBLE
            binding.clAudioMessageView.findViewById<RelativeLayout>(R.id.audioControlsPannel).visibility =
                GONE

            // While a download is running, its progress text replaces the download button and is
            // shown as it is. For example, "30%" is shown as text and also sets the progress bar
            // to 30. The same parsing rule as the upload progress applies.
            if (message.downloadPrgress != null && message.downloadPrgress!!.trim()
                    .isNotEmpty()
            ) {
                binding.clAudioMessageView.findViewById<View>(R.id.audioDownLoad).visibility =
                    GONE
                binding.clAudioMessageView.findViewById<TextView>(R.id.audioDownloadStatus).visibility =
                    VISIBLE
                binding.clAudioMessageView.findViewById<TextView>(R.id.audioDownloadStatus).text =
                    message.downloadPrgress

                var progress = 0
                progress = if (message.downloadPrgress != null && message.downloadPrgress!!.trim()
                        .isNotEmpty()
                ) message.downloadPrgress!!.trim().replace("%", "").toInt() else 0
                binding.clAudioMessageView.findViewById<ProgressBar>(R.id.downloadProgressBar).visibility =
                    VISIBLE
                binding.clAudioMessageView.findViewById<ProgressBar>(R.id.downloadProgressBar)
                    .progress = progress

            } else {
                // No progress text: the status text and the bar are hidden, and the button again
                // follows convaudioDownload.
                binding.clAudioMessageView.findViewById<TextView>(R.id.audioDownloadStatus).visibility =
                    GONE
                if (message.downloadPrgress != null && message.downloadPrgress!!.trim()
                        .isNotEmpty()
                    && message.downloadPrgress!!.trim() == "null"
                ) {
                    binding.clAudioMessageView.findViewById<ProgressBar>(R.id.downloadProgressBar).visibility =
                        GONE
                    binding.clAudioMessageView.findViewById<View>(R.id.audioDownLoad).visibility =
                        if (ChatActivity.convaudioDownload) VISIBLE else GONE
                } else {
                    binding.clAudioMessageView.findViewById<ProgressBar>(R.id.downloadProgressBar).visibility =
                        GONE
                    binding.clAudioMessageView.findViewById<View>(R.id.audioDownLoad).visibility =
                        if (ChatActivity.convaudioDownload) VISIBLE else GONE
                }
            }
        }
        //Audio Control(pause and play)
        if (message.message_type == 23) {
            // For type 23, audio_state 1 shows the green pause icon and any other value shows the
            // green play icon. Other types use the regular pause and play icons with the same
            // rule.
            if (message.audio_state != 1) binding.clAudioMessageView.findViewById<ImageView>(
                R.id.playAudio
            )
                .setImageResource(R.drawable.ic_play_right_green) else binding.clAudioMessageView.findViewById<ImageView>(
                R.id.playAudio
            )
                .setImageResource(R.drawable.ic_pause_left_green)

        } else {
            if (message.audio_state == 1)
                binding.clAudioMessageView.findViewById<ImageView>(R.id.playAudio)
                    .setImageResource(R.drawable.ic_audio_pause)
            else binding.clAudioMessageView.findViewById<ImageView>(R.id.playAudio)
                .setImageResource(R.drawable.ic_audio_play)
        }

        //Audio Time Duration
        if (message.message_type == 23) {
            // Type 23 shows a time in place of the file name. mediaProgrssTime is used unless it
            // is null, blank, the text "null" or "0". Otherwise mediaTime, which bindData fills
            // for downloaded files, is used.
            binding.clAudioMessageView.findViewById<TextView>(R.id.audioMessageTime).visibility =
                VISIBLE
            binding.clAudioMessageView.findViewById<TextView>(R.id.attachment_fileName).visibility =
                View.GONE
            if (message.mediaProgrssTime != null && message.mediaProgrssTime!!.trim()
                    .isNotEmpty() && message.mediaProgrssTime!!.trim() != "null" && message.mediaProgrssTime!! != "0"
            ) {
                binding.clAudioMessageView.findViewById<TextView>(R.id.audioMessageTime).text =
                    message.mediaProgrssTime
            } else {
                binding.clAudioMessageView.findViewById<TextView>(R.id.audioMessageTime).text =
                    message.mediaTime
            }
        } else {
            // Other audio types show the attachment file name and hide the time.
            binding.clAudioMessageView.findViewById<TextView>(R.id.attachment_fileName).visibility =
                VISIBLE
            binding.clAudioMessageView.findViewById<TextView>(R.id.audioMessageTime).visibility = GONE
        }

        /*Audio Progress Update*/
        if (message.audio_state == 1 && adapterPosition == (listener as ChatAdapter).mediaPosition && ChatAdapter.mediaPlayer != null && ChatAdapter.mediaPlayer!!.isPlaying) {
            /*Get ticking Progress and total Duration when player running */
            binding.clAudioMessageView.findViewById<SeekBar>(R.id.sbaudioProgress)
                .progress = ChatAdapter.mediaPlayer!!.currentPosition
            // Live values are used only when this row's message has audio_state 1, the row sits at
            // the adapter's mediaPosition, and the shared player exists and is playing. If any of
            // these fails, the stored audioProgress and audioTotalProgress are used. Progress is
            // set before max in both arms.
            binding.clAudioMessageView.findViewById<SeekBar>(R.id.sbaudioProgress).max = ChatAdapter.mediaPlayer!!.duration
        } else {
            /*Get Last Stored progress when player closed */
            binding.clAudioMessageView.findViewById<SeekBar>(R.id.sbaudioProgress).progress = message.audioProgress
            // When this clip isn't playing, the last position and total stored on the message are
            // restored, so a paused clip keeps its place across rebinds.
            binding.clAudioMessageView.findViewById<SeekBar>(R.id.sbaudioProgress).max = message.audioTotalProgress
        }
        // Only drags by the user on the playing row seek the shared player. Progress set from code while binding or
        // updating has fromUser false and is ignored. Progress and max are in milliseconds, as
        // returned by MediaPlayer.
        binding.clAudioMessageView.findViewById<SeekBar>(R.id.sbaudioProgress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // message is the Messenger captured when this listener was created. Its
                    // audio_state is read at drag time, so a later change on the same object is
                    // seen.
                    if (ChatAdapter.mediaPlayer != null && fromUser && message.audio_state == 1)
                        ChatAdapter.mediaPlayer!!.seekTo(progress)
                }

                // Required by SeekBar.OnSeekBarChangeListener. Nothing is done when a touch starts
                // or stops.
                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })


        // In group chat history the download button is always hidden, even when the code above
        // showed it. The popout is offered only for a message on the server (message_id above 0
        // and is_sync 1) with a non-blank attachment. Outside history, the popout is always
        // hidden.
        if (ChatActivity.isGroupChatHistory) {
            if (binding.clAudioMessageView.findViewById<View>(R.id.audioDownLoad).visibility == VISIBLE) {
                binding.clAudioMessageView.findViewById<View>(R.id.audioDownLoad).visibility =
                    View.GONE
            }
            binding.clAudioMessageView.findViewById<RelativeLayout>(R.id.ivAudioPopout).visibility =
                if (message.message_id > 0 && message.is_sync == 1 && message.attachment != null && message.attachment!!.trim().isNotEmpty()
                ) VISIBLE else GONE
        } else {
            binding.clAudioMessageView.findViewById<RelativeLayout>(R.id.ivAudioPopout).visibility =
                GONE
        }
    }

    override fun onLongClick(v: View): Boolean {

        // Returning the listener's result tells Android whether the long press was consumed. A
        // true result stops a click from also firing. adapterPosition is RecyclerView.NO_POSITION
        // (-1) while the holder is not bound to a position.
        return listener.onMessageLongClick(v, adapterPosition)
    }

    override fun onClick(v: View) {
        // Forwards the tapped view and the current adapter position, which can be -1 during
        // removal. The listener decides which action the view stands for.
        listener.onMessageClick(v, adapterPosition)
    }

}
