package com.torviro.troopmessenger.ui.chat.ChatViewHolder

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.os.Handler
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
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
import com.torviro.troopmessenger.databinding.ItemChatMineTextBinding
import com.torviro.troopmessenger.listner.MessageClickListner
import com.torviro.troopmessenger.ui.chat.ChatActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * RecyclerView reuses one instance for many messages. The private helpers use the context passed
 * here, while bindData receives its own context argument, which shadows this one only inside
 * bindData. The holder itself is the click and long-click listener that bindData registers, so
 * every registered child view routes to the same two callbacks below.
 */
class UpdateViewMineViewHolder(
    var binding: ItemChatMineTextBinding,
    var listener: MessageClickListner,
    var context: Context,
    var mainHander: Handler,
) : RecyclerView.ViewHolder(binding.root), View.OnLongClickListener, View.OnClickListener {

    /**
     * Holds the message from the latest bindData call. The highlight timer started in
     * setBackground compares against it by identity. A timer that finishes after the holder was
     * rebound to another message therefore leaves the newer row's background alone.
     */
    private var boundMessage: Messenger? = null

    /**
     * The listener's Boolean goes straight back to the view system, so the listener decides
     * whether the long click is consumed. adapterPosition is RecyclerView.NO_POSITION (-1) when
     * the holder is not tied to a position, and that -1 is forwarded unchanged.
     */
    override fun onLongClick(view: View): Boolean {
        return listener.onMessageLongClick(view, adapterPosition)
    }

    /**
     * Clicks from the row, the reply preview, the read-receipt icon, messageSentView and the text
     * all arrive here. The listener tells them apart by the view argument. The same -1 position
     * case applies as in onLongClick.
     */
    override fun onClick(view: View) {
        listener.onMessageClick(view, adapterPosition)
    }

    /**
     * The order of steps matters. The body text is written first, then the status-2 split decides
     * reply preview and tick visibility, then the setters overwrite shared views. setBackground
     * runs before the selection step, so a selected row ends up with the selection colour. Inside
     * this method, context means the parameter, not the constructor property.
     */
    fun bindData(context: Context, message: Messenger) {
        // Stored before anything else, so a highlight timer from an earlier bind of this holder
        // sees the new message and does not clear the new row.
        boundMessage = message

        setTextMessageData(message)
        // status 2 marks a recalled message
        if (message.status != 2) {
            // Normal path. The reply preview is rebuilt, and the sent-status icon is made visible
            // again because a recycled recalled row would have hidden it. The recall icon and
            // italic face from an earlier bind are also removed from txtMsg.
            setReplyMessage(message)
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility =
                View.VISIBLE
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            binding.txtMsg.setTypeface(MessengerApplication.regularTypeface)
        } else {
            // Recalled path: italic body with a leading recall icon. The reply preview,
            // youtubeWebview and the sent-status icon are hidden so that nothing from an earlier
            // bind of this holder stays on screen.
            binding.txtMsg.setTypeface(MessengerApplication.italicTypeface)
            // Uses the context passed to bindData, as the bubble drawable below does; the helper
            // methods use the constructor property instead.
            val icon = ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
            binding.replyItem.visibility = View.GONE
            binding.youtubeWebview.visibility = View.GONE
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility =
                View.GONE

        }

        if (binding.txtMsg != null) {
            // LinkMovementMethod lets ClickableSpans in txtMsg respond to taps and scroll with the
            // text. It is assigned again on every bind.
            binding.txtMsg.movementMethod = LinkMovementMethod.getInstance()
        }
        // The bubble drawable depends on two inputs, isMine and the theme. For example, isMine 0
        // in the dark theme gives R.drawable.others, and isMine 1 in any other theme gives
        // R.drawable.ic_chat_mine_new. Any isMine value other than 0, not only 1, takes the mine
        // branch.
        binding.llOthersView.background = ContextCompat.getDrawable(
            context, if (message.isMine == 0) {
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                    R.drawable.others
                } else {
                    R.drawable.ic_chat_other_new
                }
            } else {
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                    R.drawable.mines
                } else {
                    R.drawable.ic_chat_mine_new
                }
            }
        )

        // These setters read only the message and global flags. Among them, order matters where
        // two write the same view: setBackground and the selection step below both set the
        // background colour of viewItem.
        setIndicators(message)
        setUserLable(message)
        setTimeStamp(message)
        setBackground(message)
        setUnreadMessage(message)

        // Selection is applied only when isSelected is 1. An unselected row keeps whatever
        // setBackground chose, so setViewSelection(false) is never called from here.
        if (message.isSelected == 1) {
            setViewSelection(message.isSelected == 1)
        }
        // setHeader runs last among the setters and also hides messageSentView, which still gets
        // this holder as its click listener below.
        setHeader(message)

        // Listeners are attached again on every bind. Each setter replaces the previous listener
        // on that view, so repeated binds do not stack callbacks.
        binding.viewItem.setOnLongClickListener(this)
        binding.viewItem.setOnClickListener(this)
        binding.replyItem.setOnClickListener(this)
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt)
            .setOnClickListener(this)
        binding.messageSentView.setOnClickListener(this)
        binding.txtMsg.setOnClickListener(this)

    }

    /**
     * The designation is shown only when the label is present and the chat-level
     * ChatActivity.convisEmployeeLabelEnabled flag is on. A null label, a blank one, or the text
     * "null" after trimming counts as missing and hides the view; for example, a label of "  null
     * " is treated as absent.
     */
    fun setUserLable(message: Messenger) {

        if (message.user_label == null || message.user_label!!.trim()
                .isEmpty() || message.user_label!!.trim() == "null"
        ) {
            binding.tvUserDesignation.visibility = View.GONE
        } else {
            // The flag is read at bind time, so a change to it only appears on rows bound
            // afterwards.
            if (ChatActivity.convisEmployeeLabelEnabled) {
                binding.tvUserDesignation.visibility = View.VISIBLE
                binding.tvUserDesignation.text = message.user_label
            } else {
                binding.tvUserDesignation.visibility = View.GONE
            }

        }
        // spaceView is shown when isSameMember is 0. Any other value, including 1, sets it to
        // GONE. The view is written on every bind, so recycled rows never keep the wrong spacing.
        binding.spaceView.visibility = if (message.isSameMember == 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * The unread banner inside clHeader is driven by text. It is shown when the string form of
     * progrssvalue contains the localized Unread_Messages string, and then progrssvalue itself
     * becomes the banner label. Because the test uses resources, it follows the device language.
     * Otherwise the banner is hidden, which also clears a banner left from a recycled row.
     */
    private fun setUnreadMessage(message: Messenger) {
        if (message.progrssvalue.toString()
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
     * isBackground 1 asks for a temporary highlight. The row gets the theme's shadow colour, and a
     * one-shot CountDownTimer restores transparency after 1500 ms. Any other value sets the row
     * transparent at once.
     */
    fun setBackground(message: Messenger) {

        if (message.isBackground == 1) {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                        R.color.bgShadowColordark
                    } else {
                        R.color.bgShadowColor
                    }
                )
            )
            // The interval and the total are both 1500 ms, so onTick has no work and only onFinish
            // matters. No reference to the timer is kept, so it always runs to completion, even if
            // the holder is rebound in the meantime.
            object : CountDownTimer(1500, 1500) {

                override fun onTick(millisUntilFinished: Long) {

                }

                override fun onFinish() {
                    // Identity check against boundMessage. If the holder now shows another
                    // message, its background stays as that later bind set it.
                    if (boundMessage === message) {
                        binding.viewItem.setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.transparent
                            )
                        )
                    }
                    // The flag is cleared on the message object whichever holder now shows it.
                    // After onFinish, later binds of this message take the transparent branch. A
                    // rebind within the 1500 ms still sees 1 and starts a second timer.
                    message.isBackground = 0
                }
            }.start()

        } else {
            // Written explicitly, because a recycled holder may still show a highlight or
            // selection colour from its previous message.
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.transparent
                )
            )
        }
    }


    /**
     * Casts context to Activity, so the constructor context must be an Activity, or this throws
     * ClassCastException. true gives the theme's shadow colour, the same one setBackground uses
     * for its highlight. false gives transparent.
     */
    fun setViewSelection(selected: Boolean) {
        if (selected) {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context as Activity, if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                        R.color.bgShadowColordark
                    } else {
                        R.color.bgShadowColor
                    }
                )
            )

        } else {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context as Activity,
                    R.color.transparent
                )
            )
        }
    }

    /**
     * The date header is shown only when isHeader is 1. Its text is written on every bind, so a
     * hidden header still holds the current chatTimeHeaderLable.
     */
    private fun setHeader(message: Messenger) {
        binding.clHeader.findViewById<View>(R.id.includeLable).visibility =
            if (message.isHeader == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        binding.clHeader.findViewById<TextView>(R.id.chatNotificationLable).text =
            message.chatTimeHeaderLable
        binding.messageSentView.visibility = View.GONE
    }

    /**
     * created_at is dereferenced with !!, so a message without created_at throws
     * NullPointerException out of bindData. The raw value passes through
     * Helper.indiaTimeTolocalTime1 and then TimeHelper.getMessagesTime before it is shown.
     */
    private fun setTimeStamp(message: Messenger) {
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).text =
            TimeHelper.getInstance()
                .getMessagesTime(Helper.indiaTimeTolocalTime1(message.created_at!!))
        // The timestamp colour is always timestamp_color_other, whatever the theme or the sender.
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp)
            .setTextColor(ContextCompat.getColor(context, R.color.timestamp_color_other))

    }

    /**
     * Every marker icon follows one rule: it is visible only when the message is not recalled
     * (status other than 2) and its own flag equals 1. For example, pin 1 with status 2 leaves
     * ivPin gone.
     */
    private fun setIndicators(message: Messenger) {
        binding.ivForwad.visibility =
            if ((message.status != 2) && message.is_forward == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        binding.tvEditMessage.visibility =
            if ((message.status != 2) && message.is_edited == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        binding.ivFlag.visibility =
            if ((message.status != 2) && message.is_flag == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        binding.ivForkout.visibility =
            if ((message.status != 2) && message.is_forkout == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }

        binding.ivPin.visibility =
            if ((message.pin == 1) && (message.status != 2)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // Image resources are set after the visibility pass. Each one reads back the icon's
        // visibility rather than the flags, so images are assigned only to icons that ended up
        // visible.
        if (binding.ivPin.visibility == View.VISIBLE) {
            binding.ivPin.setImageResource(R.drawable.ic_pin_pink_new)
        }

        binding.ivTrumpet.visibility =
            if ((message.status != 2) && (message.is_trumpet == 1)) {
                View.VISIBLE
            } else {
                View.GONE
            }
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


        // Respond-later and read-receipt icons live in clReadRespondView and follow the same
        // status-2 rule as the markers above.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_respondLater).visibility =
            if ((message.status != 2) && (message.is_respond_later == 1)) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // The read-receipt icon uses one flag for visibility (is_read_receipt) and another for its
        // look (read_receipt_status). Status 1 gives the active drawable. Anything else, including
        // a recalled message, gives the inactive one.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).visibility =
            if ((message.status != 2) && message.is_read_receipt == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }

        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).setImageResource(
            if ((message.status != 2) && message.read_receipt_status == 1) {
                R.drawable.ic_read_recipt_active_small
            } else {
                R.drawable.ic_read_recipt_inactive_small
            }
        )

        // Edit label. For message_type 26, the editor's name is appended from the JSON in message:
        // "Myself" when edited_by matches ChatActivity.WORKSPACEUSERID, otherwise edited_name, and
        // an empty name when the JSON does not parse to an object. Other types show only the
        // edited time. Both branches pass edited_at and created_at through
        // Helper.indiaTimeTolocalTime1 before TimeHelper.getMessageEditedTime.
        if ((message.status != 2) && message.is_edited == 1) {
            val icon = ContextCompat.getDrawable(context, R.drawable.ic_writing_gray_small)
            binding.tvEditMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(
                icon, null, null, null
            )
            if ((message.status != 2) && (message.message_type == 26)) {
                if (message.message != null && message.message!!.trim()
                        .isNotEmpty() && message.message!!.trim() != "null"
                ) {
                    // Failures in this block, including a null edited_at or created_at hitting !!,
                    // are logged by Helper.printExceptions. In that case tvEditMessage keeps the
                    // text it had before this bind.
                    try {
                        val jsonObject: JSONObject? =
                            Helper.stringToJsonObject(message.message)
                        val editedName = if (jsonObject != null) {
                            // optString returns an empty string for a missing key, so a JSON
                            // object without edited_by never matches WORKSPACEUSERID unless that
                            // is empty too.
                            if (jsonObject.optString("edited_by") == ChatActivity.WORKSPACEUSERID) {
                                context.getString(R.string.Myself)
                            } else {
                                jsonObject.optString("edited_name")
                            }
                        } else {
                            ""
                        }
                        if (editedName.trim().isNotEmpty() && editedName.trim() != "null") {
                            editedName
                        } else {
                            editedName
                        }
                        // The name follows after one space. With an empty name, the label ends in
                        // a trailing space; with "Myself" it reads as the edited time, a space,
                        // then Myself.
                        binding.tvEditMessage.text = TimeHelper.getInstance().getMessageEditedTime(
                            Helper.indiaTimeTolocalTime1(message.edited_at!!),
                            Helper.indiaTimeTolocalTime1(message.created_at!!)
                        ) + " " + editedName
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }


                }
            } else {
                if (message.status != 2) {
                    // No catch covers this branch, so edited_at and created_at must be non-null
                    // here. A null value hits !! and throws out of bindData.
                    binding.tvEditMessage.text = TimeHelper.getInstance().getMessageEditedTime(
                        Helper.indiaTimeTolocalTime1(message.edited_at!!),
                        Helper.indiaTimeTolocalTime1(message.created_at!!)
                    )
                }
            }
        }

        // Delivery tick precedence, where the first match wins: is_read 1, then is_delivered 1,
        // then is_sync 1, then is_sync 0. For example, is_read 0, is_delivered 1 and is_sync 1
        // show ic_msg_not_seen. If none match, such as is_sync 2 with the others 0, the icon keeps
        // the image from an earlier bind.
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
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility =
                View.GONE

        }

    }

    /**
     * Builds the quoted-message preview inside replyItem. bindData calls it only for messages that
     * are not recalled. When is_reply is not 1, it only hides the container. Otherwise it checks
     * in this order: status 0 with an orizinal_message of "{}", then any type above 29, then
     * status 0, then status 2, then a switch on reply_message_type. Each branch sets rlImage,
     * ivCClogo and tvCCMeetingDate visibility itself, because the views are reused.
     */
    private fun setReplyMessage(message: Messenger) {
        binding.replyItem.visibility =
            if (message.is_reply == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        if (message.is_reply == 1) {
            // The three text colours are reset on every reply bind: white in the dark theme,
            // message_text_color otherwise. The deleted, recalled and type-above-29 branches below
            // change the colour of repliedMessage again.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).setTextColor(
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                    ContextCompat.getColor(context, R.color.white)
                } else {
                    ContextCompat.getColor(context, R.color.message_text_color)

                }
            )

            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                    ContextCompat.getColor(context, R.color.white)
                } else {
                    ContextCompat.getColor(context, R.color.message_text_color)

                }
            )


            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).setTextColor(
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                    ContextCompat.getColor(context, R.color.white)
                } else {
                    ContextCompat.getColor(context, R.color.message_text_color)

                }
            )

            // The regular face is restored here because the recalled branch below sets italic on
            // the same TextView, and that would otherwise stay on a recycled holder.
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                .setTypeface(MessengerApplication.regularTypeface)
            // Name precedence. A usable reply_sender_name comes first, and it turns into "You"
            // when reply_sender_id is ours; a null reply_sender_id counts as another member's.
            // Next comes sender_id or sender_name from orizinal_message JSON. Otherwise the name
            // is empty. "null" as text counts as missing.
            val name = if (message.reply_sender_name != null && message.reply_sender_name!!.trim()
                    .isNotEmpty() && message.reply_sender_name!!.trim() != "null"
            ) {
                if (message.reply_sender_id == ChatActivity.WORKSPACEUSERID) {
                    context.getString(R.string.You)
                } else {
                    message.reply_sender_name!!
                }
            } else if (message.orizinal_message != null && message.orizinal_message!!.trim()
                    .isNotEmpty() && message.orizinal_message!!.trim().contains("{")
            ) {
                // If parsing throws, the catch falls back to sender_name with !!, so a null
                // sender_name at that point throws NullPointerException out of bindData.
                try {
                    val jsonObject: JSONObject? =
                        Helper.stringToJsonObject(message.orizinal_message)
                    if (jsonObject != null) {
                        if (jsonObject.optString("sender_id") == ChatActivity.WORKSPACEUSERID) {
                            context.getString(R.string.You)
                        } else {
                            jsonObject.optString("sender_name")
                        }
                    } else {
                        ""
                    }

                } catch (e: Exception) {
                    Helper.printExceptions(e)
                    message.sender_name!!
                }
            } else {
                ""
            }

            // The name line is always made visible and the title line hidden at this point. Only
            // the "{}" deleted case hides the name again (INVISIBLE, so it keeps its space), and
            // only type 27 shows the title.
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).text = name
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility =
                View.VISIBLE
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility = View.GONE

            // The quote box always uses item_other_reply_background, whoever wrote the quoted
            // message.
            binding.replyItem.findViewById<ConstraintLayout>(R.id.replyViewHolder).background =
                ContextCompat.getDrawable(context, R.drawable.item_other_reply_background)
            // isMineMessage picks icon and text colour in the deleted, recalled and type-above-29
            // branches. It compares reply_sender_id when that is present. Otherwise it falls back
            // to this message's own sender_id through a string template, so a null sender_id is
            // compared as the text "null".
            val isMineMessage =
                if (message.reply_sender_id != null) {
                    message.reply_sender_id!! == ChatActivity.WORKSPACEUSERID
                } else {
                    "${message.sender_id}" == ChatActivity.WORKSPACEUSERID
                }

            if (message.is_reply == 1) {
                // A deleted quote whose orizinal_message is exactly "{}" after trimming shows the
                // fixed This_message_was_deleted text with the white delete icon. The name,
                // attachment, image row, logo and meeting date are hidden, and the method returns,
                // so no later branch runs. The text colour stays as set above.
                if (message.reply_message_status == 0 && message.orizinal_message != null && message.orizinal_message!!.trim() == "{}") {
                    val icon = ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                        context.getString(R.string.This_message_was_deleted)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility =
                        View.INVISIBLE
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                        View.GONE
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                        View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
                    return
                }

                // Any reply_message_type above 29 shows the update prompt with a danger icon,
                // whatever reply_message_status is. For example, type 30 takes this path and type
                // 29 does not. The two arms differ only in the light-theme colour: white_color
                // when the quote is ours, recall_textcolor otherwise.
                if (message.reply_message_type > 29) {
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                        View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE
                    val icon: Drawable? = if (isMineMessage) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                            context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                                    R.color.colorWhite
                                } else {
                                    R.color.white_color
                                }
                            )
                        )
                        ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                            context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                                    R.color.colorWhite
                                } else {
                                    R.color.recall_textcolor
                                }
                            )
                        )
                        ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                    }
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
                    // compoundDrawablePadding takes pixels and is set only on this path. The other
                    // branches that add an icon leave the padding as it already is on the view.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .compoundDrawablePadding = 12
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                        View.GONE
                } else {
                    // reply status 0: the replied message was deleted
                    if (message.reply_message_status == 0) {
                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                            View.GONE
                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                            View.GONE
                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                            View.GONE
                        // In a one-to-one chat a deleted reply of our own reads "You deleted this
                        // message". Otherwise a name is searched for: a found name is put before
                        // deleted_this_message, and This_message_was_deleted is shown when none
                        // is.
                        var content: String = if (message.is_group == 0 && isMineMessage) {
                            context.resources.getString(R.string.You_deleted_this_message)
                        } else {
                            // Name search for a group chat, or for a quote that is not ours.
                            // orizinal_message takes priority when it contains "{". Its message
                            // field is parsed again if that field also contains "{", and the first
                            // key present among name, sender_name and member_name is used.
                            // reply_message is tried with the same key order only when
                            // orizinal_message has no "{". Example: an orizinal_message of
                            // {"message":"{\"member_name\":\"X\"}"} yields X.
                            var name = ""
                            // Any exception is logged and leaves name empty, because name is
                            // assigned only as the last step of each path. The generic text is
                            // then shown.
                            try {
                                if (message.orizinal_message != null && message.orizinal_message!!.trim()
                                        .isNotEmpty() && message.orizinal_message!!.trim()
                                        .contains("{")
                                ) {
                                    // jsonObject!! means an orizinal_message that contains "{" but
                                    // does not parse to an object throws here, and the catch below
                                    // handles it.
                                    val jsonObject =
                                        Helper.stringToJsonObject(message.orizinal_message!!)
                                    val innerMessage =
                                        jsonObject!!.optString("message")
                                    if (innerMessage.contains("{")) {
                                        val innerJsonObject: JSONObject? =
                                            Helper.stringToJsonObject(
                                                jsonObject.optString("message")
                                            )
                                        if (innerJsonObject != null) {
                                            name =
                                                if (innerJsonObject.has("name")) {
                                                    innerJsonObject.optString("name")
                                                } else if (innerJsonObject.has("sender_name")) {
                                                    innerJsonObject.optString("sender_name")
                                                } else if (
                                                    innerJsonObject.has("member_name")
                                                ) {
                                                    innerJsonObject.optString("member_name")
                                                } else {
                                                    ""
                                                }
                                        }
                                    }
                                } else if (message.reply_message != null && message.reply_message!!.trim()
                                        .isNotEmpty() && message.reply_message!!.trim() != "null" && message.reply_message!!.contains(
                                        "{"
                                    )
                                ) {
                                    // The !! here has the same effect: a reply_message that does
                                    // not parse to an object throws and is caught below, so name
                                    // stays empty.
                                    val jsonObject =
                                        Helper.stringToJsonObject(message.reply_message!!)!!
                                    if (jsonObject != null) {
                                        name =
                                            if (jsonObject.has("name")) {
                                                jsonObject.optString("name")
                                            } else if (jsonObject.has("sender_name")) {
                                                jsonObject.optString("sender_name")
                                            } else if (
                                                jsonObject.has("member_name")
                                            ) {
                                                jsonObject.optString("member_name")
                                            } else {
                                                ""
                                            }
                                    }
                                }
                            } catch (e: Exception) {
                                Helper.printExceptions(e)
                            }


                            // A name is used only when it is non-blank after trimming. The result
                            // is the name, one space, then deleted_this_message. These two strings
                            // come from MessengerApplication.context, while the rest of this class
                            // reads strings through context.
                            val theme: Boolean = name.trim().isNotEmpty()
                            if (theme) {
                                name + " " + MessengerApplication.context.getString(R.string.deleted_this_message)
                            } else {
                                MessengerApplication.context.getString(R.string.This_message_was_deleted)
                            }
                        }
                        // Our own deleted quote gets the white delete icon and, in the light
                        // theme, white_color text. Other members' quotes get the gray icon and
                        // recall_textcolor. The dark theme uses colorWhite for both.
                        val icon: Drawable?
                        if (isMineMessage) {
                            icon = ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)
                        } else {
                            icon = ContextCompat.getDrawable(context, R.drawable.ic_small_delete_gray)
                        }
                        if (isMineMessage) {
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                                        R.color.colorWhite
                                    } else {
                                        R.color.white_color
                                    }
                                )
                            )
                        } else {
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                                        R.color.colorWhite
                                    } else {
                                        R.color.recall_textcolor
                                    }
                                )
                            )
                        }
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = content
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
                    } else {
                        // reply status 2: the replied message was recalled
                        if (message.reply_message_status == 2) {
                            // Italic face for the recalled quote. The regular-face reset near the
                            // top of this method undoes it on the next bind.
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setTypeface(MessengerApplication.italicTypeface)
                            val icon: Drawable? = if (isMineMessage) {
                                ContextCompat.getDrawable(context, R.drawable.ic_recall_small_white)
                            } else {
                                ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
                            }
                            // The recall line is built from reply_message JSON. When user_id
                            // matches ChatActivity.WORKSPACEUSERID, it is "You" plus
                            // recalled_this_message; otherwise it is the JSON name plus
                            // recalled_this_message. With no usable reply_message, or when parsing
                            // fails (a null parse result hits !! and is caught), the text falls
                            // back on isMineMessage: "You" plus recalled_this_message for ours,
                            // This_message_was_recalled for others.
                            val content =
                                try {
                                    if (message.reply_message != null && message.reply_message!!.trim()
                                            .isNotEmpty() && message.reply_message!!.trim() != "null"
                                    ) {
                                        val jsonObject =
                                            Helper.stringToJsonObject(message.reply_message!!)

                                        if (jsonObject!!.optString(
                                                "user_id"
                                            ) == ChatActivity.WORKSPACEUSERID
                                        ) {
                                            context.getString(R.string.You) + " " + context.getString(
                                                R.string.recalled_this_message
                                            )
                                        } else {
                                            // optString gives an empty string for a missing name
                                            // key, so the text then starts with a space before
                                            // recalled_this_message.
                                            jsonObject.optString("name") + " " + context.getString(
                                                R.string.recalled_this_message
                                            )
                                        }
                                    } else {
                                        if (isMineMessage) {
                                            context.getString(R.string.You) + " " + context.getString(
                                                R.string.recalled_this_message
                                            )
                                        } else {
                                            context.getString(R.string.This_message_was_recalled)
                                        }
                                    }
                                } catch (e: Exception) {
                                    Helper.printExceptions(e)
                                    if (isMineMessage) {
                                        context.getString(R.string.You) + " " + context.getString(
                                            R.string.recalled_this_message
                                        )
                                    } else {
                                        context.getString(R.string.This_message_was_recalled)
                                    }
                                }


                            // The same colour rule as the deleted branch: white_color for our
                            // quote in the light theme, recall_textcolor for others, and
                            // colorWhite for both in the dark theme.
                            if (isMineMessage) {
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                    .setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                                                R.color.colorWhite
                                            } else {
                                                R.color.white_color
                                            }
                                        )
                                    )
                            } else {
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                    .setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                                                R.color.colorWhite
                                            } else {
                                                R.color.recall_textcolor
                                            }
                                        )
                                    )
                            }

                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                content
                            // Image row, logo and meeting date are hidden after the text is set,
                            // so a recycled media or meeting preview does not remain.
                            binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                View.GONE
                            binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                View.GONE
                            binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                View.GONE
                        } else {
                            // Normal quote. Icons left by the deleted or recalled branches are
                            // cleared, and the attachment image is shown before the type switch;
                            // some cases hide it again or replace its image. All cases run inside
                            // one try, so an exception partway through keeps the fields written so
                            // far and is only logged.
                            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                View.VISIBLE
                            try {
                                when (message.reply_message_type) {
                                    // Type 0: reply_message passes through
                                    // Helper.replaceSpecialChar. Any ForegroundColorSpan the
                                    // result carries into the SpannableString is removed, so the
                                    // quote uses the TextView's own colour. Other span types are
                                    // kept.
                                    0 -> {
                                        val spf = Helper.replaceSpecialChar(
                                            message.reply_message!!
                                        )
                                        val span = SpannableString(spf)
                                        val forSpan: Array<ForegroundColorSpan> =
                                            span.getSpans(
                                                0,
                                                span.length,
                                                ForegroundColorSpan::class.java
                                            )
                                        if (forSpan.isNotEmpty()) {
                                            for (j in forSpan.indices) {
                                                if (forSpan[j] != null) {
                                                    span.removeSpan(forSpan[j])
                                                }
                                            }
                                        }
                                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                            .setText(span)
                                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                            View.GONE
                                    }
                                    // Type 1: the attachment path is resolved before loading.
                                    // Paths that contain storage/emulated/0/ are used as they are,
                                    // and all others go through Helper.getAttachmentPath. A null
                                    // reply_attachment reaches !! here and throws into the catch
                                    // below.
                                    1 -> {
                                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                            View.VISIBLE
                                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                            View.GONE
                                        var catchAttachmentPath =
                                            message.reply_attachment
                                        val iconTypes =
                                            FileFormatHelper.getInstance().getFileIconPath(
                                                catchAttachmentPath
                                            )

                                        // For icon type 2, the resolved path gets its last
                                        // extension replaced by .jpg; for example, media/clip.mp4
                                        // becomes media/clip.jpg. A path with no dot makes
                                        // lastIndexOf return -1, so substring throws and the catch
                                        // logs it.
                                        if (iconTypes == 2 && !catchAttachmentPath!!.contains("storage/emulated/0/")) {
                                            val attachmentPath =
                                                Helper.getAttachmentPath(
                                                    context, catchAttachmentPath
                                                )!!
                                            val pathFile =
                                                attachmentPath.substring(
                                                    0, attachmentPath.lastIndexOf(".")
                                                )
                                            catchAttachmentPath =
                                                "$pathFile.jpg"

                                        } else if (!catchAttachmentPath!!.contains("storage/emulated/0/")) {
                                            val pathFile =
                                                Helper.getAttachmentPath(
                                                    context,
                                                    catchAttachmentPath
                                                )!!
                                            catchAttachmentPath = pathFile
                                        }
                                        // Icon types 1 and 2 load the resolved path with Glide
                                        // into the attachment view, cropped to fill, with
                                        // ic_camera shown while loading. Any other icon type shows
                                        // the static drawable from Helper.getAttachmentIcon,
                                        // centred without cropping.
                                        if (iconTypes == 1 || iconTypes == 2) {
                                            Glide.with(context)
                                                .load(catchAttachmentPath)
                                                .placeholder(R.drawable.ic_camera)
                                                .into(
                                                    binding.replyItem.findViewById<ImageView>(
                                                        R.id.repliedMsgAttachment
                                                    )
                                                )
                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                                .scaleType = ImageView.ScaleType.CENTER_CROP
                                        } else {
                                            val imageMessage =
                                                Helper.getAttachmentIcon(iconTypes)
                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                                .setImageResource(imageMessage)
                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                                .scaleType = ImageView.ScaleType.CENTER_INSIDE
                                        }
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                            View.VISIBLE
                                        // The caption is the file name of the resolved path, so
                                        // for icon type 2 it shows the .jpg name.
                                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                            FileFormatHelper.getInstance().getFileName(
                                                catchAttachmentPath
                                            )

                                    }

                                    // Type 23 shows a fixed mic icon and the Audio_Message string,
                                    // centred without cropping. No JSON or attachment path is read
                                    // for it.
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
                                            context.getString(
                                                R.string.Audio_Message
                                            )
                                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .scaleType = ImageView.ScaleType.CENTER_INSIDE
                                    }

                                    // Type 2: reply_message must parse to a JSON object because of
                                    // the !!. contact_name and contact_number appear on two lines,
                                    // joined by a space, a newline and a space. Missing keys
                                    // become empty strings through optString.
                                    2 -> {
                                        val json: JSONObject =
                                            Helper.stringToJsonObject(
                                                message.reply_message!!
                                            )!!
                                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                            View.VISIBLE
                                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .setImageResource(R.drawable.ic_user_white)
                                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                            json.optString("contact_name") + " \n " + json.optString(
                                                "contact_number"
                                            )
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .scaleType = ImageView.ScaleType.CENTER_INSIDE
                                    }
                                    // Type 3 shows location_name under the location icon. The icon
                                    // is set before parsing, so if reply_message does not parse
                                    // and json!! throws, the icon is already in place while the
                                    // text keeps its earlier value.
                                    3 -> {
                                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                            View.VISIBLE
                                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .setImageResource(R.drawable.ic_message_type_location)
                                        val json: JSONObject? =
                                            Helper.stringToJsonObject(
                                                message.reply_message
                                            )
                                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                            json!!.optString("location_name")
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .scaleType = ImageView.ScaleType.CENTER_INSIDE
                                    }

                                    // Type 24: the img value from reply_message JSON is loaded by
                                    // Glide with a circular crop and a white attachment
                                    // placeholder, and the title value becomes the text.
                                    24 -> {
                                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                            View.VISIBLE
                                        val json =
                                            Helper.stringToJsonObject(
                                                message.reply_message
                                            )
                                        Glide.with(context).load(json!!.optString("img"))
                                            .placeholder(
                                                ContextCompat.getDrawable(
                                                    context, R.drawable.ic_attachment_img_white
                                                )
                                            )
                                            .circleCrop()
                                            .into(
                                                binding.replyItem.findViewById<ImageView>(
                                                    R.id.repliedMsgAttachment
                                                )
                                            )

                                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                            json.optString("title")
                                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .scaleType = ImageView.ScaleType.CENTER_INSIDE
                                    }

                                    // Type 26 shows a code icon with the file name taken directly
                                    // from reply_attachment. Unlike types 1 and 28, this path is
                                    // not resolved first.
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
                                            FileFormatHelper.getInstance().getFileName(
                                                message.reply_attachment
                                            )
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .scaleType = ImageView.ScaleType.CENTER_INSIDE
                                    }

                                    // Type 27 shows the date row and the title row and hides the
                                    // attachment image. The date field goes through
                                    // Helper.utcDateToLocalDate, is parsed as yyyy-MM-dd, and then
                                    // TimeHelper.dateFormats formats it.
                                    27 -> {
                                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                            View.VISIBLE
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                            View.VISIBLE
                                        val json: JSONObject? =
                                            Helper.stringToJsonObject(
                                                message.reply_message!!
                                            )
                                        val date = Helper.utcDateToLocalDate(
                                            (json!!.optString("date"))
                                        )
                                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).text =
                                            TimeHelper.getInstance().dateFormats(
                                                SimpleDateFormat(
                                                    "yyyy-MM-dd",
                                                    Locale.getDefault()
                                                ).parse(date)
                                            )
                                        binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).text =
                                            json.optString("title")
                                        binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility =
                                            View.VISIBLE
                                        // start_time and end_time each go through
                                        // Helper.utcDateTimeToLocal, are parsed as yyyy-MM-dd
                                        // HH:mm:ss, and are reformatted as hh:mm aa. For example,
                                        // clock parts 14:05:00 and 15:30:00 give "02:05 PM - 03:30
                                        // PM" in an English locale. A value that does not match
                                        // the pattern throws ParseException, which the catch logs.
                                        val startTime =
                                            Helper.utcDateTimeToLocal(
                                                json.optString("start_time")
                                            )
                                        val sdf = SimpleDateFormat(
                                            "yyyy-MM-dd HH:mm:ss",
                                            Locale.getDefault()
                                        )
                                        val sdf1 = SimpleDateFormat(
                                            "yyyy-MM-dd HH:mm:ss",
                                            Locale.getDefault()
                                        )
                                        val date1: Date = sdf.parse(startTime)!!
                                        val endTime =
                                            Helper.utcDateTimeToLocal(
                                                json.optString("end_time")
                                            )

                                        val date2: Date = sdf1.parse(endTime)!!
                                        val outputFormat =
                                            SimpleDateFormat("hh:mm aa", Locale.getDefault())
                                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                            outputFormat.format(date1) + " - " + outputFormat.format(
                                                date2
                                            )
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .scaleType = ImageView.ScaleType.CENTER_INSIDE
                                    }

                                    // Type 28 uses the same path resolution, the same Glide or
                                    // icon choice, and the same file-name caption as type 1.
                                    28 -> {
                                        binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                            View.VISIBLE
                                        binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                            View.GONE
                                        binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                            View.GONE
                                        var catchAttachmentPath =
                                            message.reply_attachment
                                        val iconTypes =
                                            FileFormatHelper.getInstance().getFileIconPath(
                                                catchAttachmentPath
                                            )

                                        if (iconTypes == 2 && !catchAttachmentPath!!.contains("storage/emulated/0/")) {
                                            val attachmentPath =
                                                Helper.getAttachmentPath(
                                                    context, catchAttachmentPath
                                                )!!
                                            val pathFile =
                                                attachmentPath.substring(
                                                    0, attachmentPath.lastIndexOf(".")
                                                )
                                            catchAttachmentPath =
                                                "$pathFile.jpg"

                                        } else if (!catchAttachmentPath!!.contains("storage/emulated/0/")) {
                                            val pathFile =
                                                Helper.getAttachmentPath(
                                                    context, catchAttachmentPath
                                                )!!
                                            catchAttachmentPath = pathFile
                                        }
                                        if (iconTypes == 1 || iconTypes == 2) {
                                            Glide.with(context)
                                                .load(catchAttachmentPath)
                                                .placeholder(R.drawable.ic_camera)
                                                .into(
                                                    binding.replyItem.findViewById<ImageView>(
                                                        R.id.repliedMsgAttachment
                                                    )
                                                )
                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                                .scaleType = ImageView.ScaleType.CENTER_CROP
                                        } else {
                                            val imageMessage =
                                                Helper.getAttachmentIcon(iconTypes)
                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                                .setImageResource(imageMessage)
                                            binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                                .scaleType = ImageView.ScaleType.CENTER_INSIDE
                                        }
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                            View.VISIBLE
                                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                            FileFormatHelper.getInstance().getFileName(
                                                catchAttachmentPath
                                            )
                                    }
                                    else -> {
                                        // Any type not listed above and not above 29 shows
                                        // reply_message, after Helper.replaceSpecialChar, as the
                                        // text. Unlike type 0, no ForegroundColorSpan removal is
                                        // done here.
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
                            } catch (e: Exception) {
                                // A failure anywhere in the switch is only logged, and bindData
                                // goes on with the indicators and the other setters.
                                Helper.printExceptions(e)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the body of every row this holder binds to the
     * Please_update_the_app_to_see_this_message string in recall_textcolor, whichever member sent
     * it. The message's own text is not shown. On the recalled path, bindData then switches this
     * text to italic with a recall icon.
     */
    private fun setTextMessageData(message: Messenger) {

        if (binding.txtMsg != null) {
            if ("${message.sender_id}" == ChatActivity.WORKSPACEUSERID) {
                binding.txtMsg.text =
                    context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
            } else {
                binding.txtMsg.text =
                    context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
            }
            // The body colour is fixed and does not depend on the theme.
            binding.txtMsg.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor))
        }
    }

}
