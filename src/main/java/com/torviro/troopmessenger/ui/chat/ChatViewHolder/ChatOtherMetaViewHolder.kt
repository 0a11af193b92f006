/*
 * Binds one chat row that shows a link preview inside another member's bubble, along with its
 * reply quote, sender label and avatar, status icons, timestamp and edit note. bindData is the
 * single entry point. It stores the message and fills the body. A live message then gets its reply
 * quote and preview, while a message with status 2 switches to recall styling. Finally shared
 * decorators run and every tappable part is wired to this holder. The decorators read only the
 * Messenger passed in plus static settings on ChatActivity and Theme, and taps go back to the
 * MessageClickListner with the adapter position.
 */
package com.torviro.troopmessenger.ui.chat.ChatViewHolder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.CountDownTimer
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
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.ItemChatOthersMetaBinding
import com.torviro.troopmessenger.listner.MessageClickListner
import com.torviro.troopmessenger.ui.chat.ChatActivity

import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONObject

/**
 * Holds the binding for one row and acts as its own click and long-click listener, so all tappable
 * subviews share one dispatch path. The constructor context is used for resources, Glide loads and
 * starting browser activities. setViewSelection casts it to Activity, so a non-Activity context
 * makes that call throw ClassCastException.
 */
class ChatOtherMetaViewHolder(
    var binding: ItemChatOthersMetaBinding,
    var listener: MessageClickListner,
    var context: Context
) :
    RecyclerView.ViewHolder(binding.root), View.OnClickListener, View.OnLongClickListener {
    /**
     * Message most recently passed to bindData. The highlight timer in setBackground compares
     * against it by identity, so a delayed callback that fires after this recycled holder was
     * rebound to another message leaves the new row's background alone.
     */
    private var boundMessage: Messenger? = null

    /**
     * Must run on every bind, because holders are reused and most visibilities here are set
     * explicitly both ways so nothing from the previous row survives. The context parameter is
     * used only for the bubble and recall drawables; the other helpers use the constructor
     * context.
     */
    fun bindData(context: Context, message: Messenger) {
        boundMessage = message

        // The body is filled first. For a live message, setMetaData below then runs over the same
        // preview views, so its placeholder, its click handler and its txtMsg text are the ones
        // left on screen.
        setTextMessageData(message)

        // Status 2 is the recalled state, as the recall text, italic face and recall icon chosen
        // for it show. A recalled row gets no reply quote and no preview. The compound icon and
        // typeface are set in both branches so a recycled holder does not carry them over.
        if (message.status != 2) {
            setReplyMessage(message)
            setMetaData(message)
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            binding.txtMsg.setTypeface(MessengerApplication.regularTypeface)
        } else {
            binding.txtMsg.setTypeface(MessengerApplication.italicTypeface)
            val img =
                ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null)
            // The quote must be hidden here because setReplyMessage is skipped for recalled rows
            // and would otherwise leave the previous message's quote visible.
            binding.replyItem.visibility = View.GONE

            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility =
                View.GONE
        }
        // The bubble drawable depends on isMine and the current theme. For example, isMine 0 in
        // the dark theme gives R.drawable.others, and isMine 1 in the light theme gives
        // R.drawable.ic_chat_mine_new.
        binding.llOthersView.background =
            ContextCompat.getDrawable(
                context,
                if (message.isMine == 0) {
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.others else R.drawable.ic_chat_other_new

                } else {
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.mines else R.drawable.ic_chat_mine_new

                }

            )



        if (binding.txtMsg != null) {
            // LinkMovementMethod lets link spans in the message text receive taps instead of the
            // TextView treating the whole area as one plain view.
            binding.txtMsg.movementMethod = LinkMovementMethod.getInstance()

        }

        // Indicator icons and the edit note come from per-message flags, and every one of them is
        // suppressed for recalled messages.
        setIndicators(message)


        setUserLable(message)



        setTimeStamp(message)

        // setBackground runs before the selection check, so a selected row ends with the selection
        // color. When isSelected is not 1 nothing here touches the background again, and it stays
        // as setBackground left it.
        setBackground(message)

        setUnreadMessage(message)

        if (message.isSelected == 1)

            setViewSelection(message.isSelected == 1)


        // The header and sender name are set last; setHeader also decides whether messageSentView
        // is shown.
        setHeader(message)



        // Listeners are reattached on every bind. Since they all point at this holder, reattaching
        // only replaces the same target, and onClick reads the current adapter position at tap
        // time.
        binding.viewItem.setOnLongClickListener(this)
        binding.viewItem.setOnClickListener(this)
        binding.replyItem.setOnClickListener(this)
        binding.messageSentView.setOnClickListener(this)
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt)
            .setOnClickListener(this)
        binding.itemLeftHolder.setOnClickListener(this)


    }


    /**
     * Shows the date label row when isHeader is 1, with chatTimeHeaderLable as its text. The
     * sender name line appears only when is_group is 1 and isSameMember is 0. In that case
     * sender_name must be non-null, or the !! throws out of bindData.
     */
    private fun setHeader(message: Messenger) {
        //header
        binding.clHeader.findViewById<View>(R.id.includeLable).visibility =
            if (message.isHeader == 1) View.VISIBLE else View.GONE
        binding.clHeader.findViewById<TextView>(R.id.chatNotificationLable).text =
            message.chatTimeHeaderLable

        binding.messageSentView.visibility =
            if (message.isSameMember == 0 && message.is_group == 1) View.VISIBLE else View.GONE
        if (message.isSameMember == 0 && message.is_group == 1)
            binding.messageSentBy.text = Helper.captilizeText(message.sender_name!!)
    }

    /**
     * A null, blank or literal "null" label counts as absent. A present label shows only while
     * ChatActivity.convisEmployeeLabelEnabled is true. The avatar column exists only in groups.
     * There, INVISIBLE (when isSameMember is not 0) keeps its width so the bubble stays indented
     * like rows that show the avatar, while GONE in one-to-one chats removes the column entirely.
     */
    fun setUserLable(message: Messenger) {
        if (message.user_label == null || message.user_label!!.trim().toString().isEmpty() || message.user_label!!.trim().toString()
                .equals("null")
        ) {
            binding.tvUserDesignation.visibility = View.GONE
        } else {

            if (ChatActivity.convisEmployeeLabelEnabled) {
                binding.tvUserDesignation.visibility = View.VISIBLE
                binding.tvUserDesignation.text = message.user_label
            } else {
                binding.tvUserDesignation.visibility = View.GONE
            }
        }

        if (message.is_group == 1) {
            binding.itemLeftHolder.visibility =
                if (message.isSameMember == 0) View.VISIBLE else View.INVISIBLE
            // An avatar path counts only if it is non-blank and not the literal "null". Otherwise
            // initials built from sender_name go into noUserPic, which needs sender_name to be
            // non-null.
            if (message.user_avatar != null && message.user_avatar!!.trim().toString().length > 0 && message.user_avatar!!.trim().toString() != "null") {
                binding.userPic.visibility = View.VISIBLE
                binding.noUserPic.visibility = View.GONE

                // DiskCacheStrategy.ALL keeps both the fetched and the transformed image on disk.
                // The no-user drawable covers both the loading state and the failed state.
                Glide.with(context)
                    .load(Helper.getAttachmentPath(context, message.user_avatar!!)!!)
                    .circleCrop()
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .transform(CircleCrop())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(binding.userPic)

                binding.spaceView.visibility =
                    if (message.isSameMember == 0) View.VISIBLE else View.GONE
            } else {
                binding.userPic.visibility = View.GONE
                binding.noUserPic.visibility = View.VISIBLE
                binding.noUserPic.text =
                    Helper.getTheFirstCharFromEachWord(message.sender_name!!)
            }
        } else {
            binding.itemLeftHolder.visibility = View.GONE
        }
        // This last assignment decides spaceView for every row, one-to-one chats included, and
        // overrides the value set inside the avatar branch.
        binding.spaceView.visibility = if (message.isSameMember == 0) View.VISIBLE else View.GONE
    }

    /**
     * progrssvalue doubles as the unread divider text. If its string form contains the localized
     * Unread_Messages text, the divider is shown with the whole value, for example "3 " followed
     * by that text. A null progrssvalue becomes "null" through Kotlin's toString and so hides the
     * divider.
     */
    private fun setUnreadMessage(message: Messenger) {
        if (message.progrssvalue.toString().contains(context.getString(R.string.Unread_Messages))) {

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
     * When isBackground is 1, the row flashes with the theme's shadow color and a timer clears it
     * later. Every other row gets a transparent background, which also wipes any flash still
     * showing on a recycled holder.
     */
    fun setBackground(message: Messenger) {
        if (message.isBackground == 1) {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor
                )
            )
            // Both the duration and the tick interval are 1500 ms, so onFinish fires once after
            // 1.5 s and onTick needs no work.
            val aTimer: CountDownTimer = object : CountDownTimer(1500, 1500) {
                override fun onTick(i: Long) {}
                override fun onFinish() {

                    if (boundMessage === message) {
                        binding.viewItem.setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.transparent
                            )
                        )
                    }
                    message.background = 0
                }
            }
            aTimer.start()
        } else {
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        }
    }

    /**
     * Fills the body text and the preview card. For a recalled message (status 2) the preview is
     * hidden and the text becomes a recall notice. Otherwise message is parsed as JSON carrying
     * img, title, description and url. Any failure, including a null parse result hitting !!,
     * falls back to showing the raw message text.
     */
    fun setTextMessageData(message: Messenger) {
        if (message.status == 2) {

            binding.youtubeWebview.visibility = View.GONE
            binding.youtubeWebview.findViewById<ConstraintLayout>(R.id.metadata_holder).visibility =
                View.GONE

            var msgDone: String? = null
            // The default notice depends only on isMine; the JSON check below can replace it.
            msgDone = if (message.isMine == 1) {
                context.getString(R.string.You_recalled_this_message)
            } else {
                context.getString(R.string.This_message_was_recalled)
            }

            // With ENTITY_TYPE 2 and a message containing "{", the notice names who recalled it.
            // For {"user_id":"9","name":"B"} with WORKSPACEUSERID "4", the text becomes "B "
            // followed by recalled_this_message. A matching user_id gives
            // You_recalled_this_message instead. A parse failure is logged and the default notice
            // stays.
            if (ChatActivity.ENTITY_TYPE == 2 && message.message != null && message.message!!.contains(
                    "{"
                )
            ) {
                try {
                    val `object`: JSONObject? = Helper.stringToJsonObject(message.message)
                    if (`object` != null) {
                        if (`object`.optString("user_id") != ChatActivity.WORKSPACEUSERID) {
                            msgDone = `object`.optString("name") + " " + context.getString(
                                R.string.recalled_this_message
                            )
                        } else if (`object`.optString("user_id") == ChatActivity.WORKSPACEUSERID) {
                            msgDone = context.getString(R.string.You_recalled_this_message)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    Helper.printExceptions(e)
                }
            }

            binding.txtMsg.setText(msgDone)
            binding.txtMsg.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.recall_textcolor
                )
            )
        } else {
            binding.youtubeWebview.visibility = View.VISIBLE
            binding.youtubeWebview.findViewById<ConstraintLayout>(R.id.metadata_holder).visibility =
                View.VISIBLE

            try {
                val `object`: JSONObject = Helper.stringToJsonObject(message.message!!)!!
                val options1: RequestOptions =
                    RequestOptions()
                        .transforms(CenterCrop(), RoundedCorners(5))
                // The image URL and text fields have "&apos" turned into an apostrophe before
                // display. A missing key yields an empty string from optString rather than an
                // exception.
                Glide.with(context)
                    .load(
                        `object`.optString("img").toString().replace("&apos", "'")
                    )
                    .apply(options1)
                    .error(R.drawable.ic_camera)
                    .placeholder(R.drawable.ic_camera)
                    .into(binding.youtubeWebview.findViewById<ImageView>(R.id.metadata_image))

                binding.youtubeWebview.findViewById<TextView>(R.id.metadata_title).text =
                    `object`.optString("title").replace("&apos", "'")
                binding.youtubeWebview.findViewById<TextView>(R.id.metadata_description).text =
                    `object`.optString("description").replace("&apos", "'")
                // The website line is cleared so text from a recycled row does not remain.
                binding.youtubeWebview.findViewById<TextView>(R.id.metadata_website).text = ""

                binding.txtMsg.setText(`object`.optString("url"))

                // Opens the url with ACTION_VIEW only when Helper.isIntentAvailable returns true
                // for that intent. Any exception raised inside the click, for example from
                // startActivity, is logged instead of crashing the app.
                binding.youtubeWebview.setOnClickListener(View.OnClickListener {

                    try {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(`object`.optString("url"))
                        )
                        if (Helper.isIntentAvailable(intent)) {
                            val browserIntent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(`object`.optString("url"))
                            )
                            context.startActivity(browserIntent)
                        }
                    } catch (e: java.lang.Exception) {
                        Helper.printExceptions(e)
                    }
                })
            } catch (e: java.lang.Exception) {
                // When parsing fails, the raw message string is shown, and the preview views keep
                // whatever they held before.
                binding.txtMsg.setText(message.message)
                e.message
            }

            // The text color is reset for live messages because the recall branch paints the same
            // view with the recall color, and holders are reused.
            binding.txtMsg.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.chatListLastMessageColorLight
                )
            )
        }
    }

    /**
     * Paints the row with the theme's shadow color when selected and transparent otherwise. This
     * is the same shadow color the flash in setBackground uses. It requires the context to be an
     * Activity because of the casts.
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
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context as Activity,
                    R.color.transparent
                )
            )
        }

    }

    /**
     * Builds the quoted block for rows with is_reply 1. It first colors the text views for the
     * theme, then resolves the quoted sender's display name. It then picks one layout by a fixed
     * order of checks: deleted with an empty original, type above 29, deleted, recalled, and
     * finally a per-type preview chosen by reply_message_type.
     */
    private fun setReplyMessage(message: Messenger) {
        binding.replyItem.visibility = if (message.is_reply == 1) View.VISIBLE else View.GONE
        if (message.is_reply == 1) {
            // The three text views get white in the dark theme and message_text_color otherwise,
            // so recycled rows pick up a theme change.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).setTextColor(
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) context.let {
                    ContextCompat.getColor(
                        it,
                        R.color.white
                    )
                } else
                    context.let {
                        ContextCompat.getColor(
                            it,
                            R.color.message_text_color
                        )
                    })
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) context.let {
                    ContextCompat.getColor(
                        it,
                        R.color.white
                    )
                } else
                    context.let {
                        ContextCompat.getColor(
                            it,
                            R.color.message_text_color
                        )
                    })
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).setTextColor(
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) context.let {
                    ContextCompat.getColor(
                        it,
                        R.color.white
                    )
                } else
                    context.let {
                        ContextCompat.getColor(
                            it,
                            R.color.message_text_color
                        )
                    })
            // The regular typeface set here undoes the italic that the recalled case applies, so a
            // reused holder does not stay italic.
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                .setTypeface(MessengerApplication.regularTypeface)
            var userName = ""
            // The name is resolved in this order. First comes a real reply_sender_name, shown as
            // You when reply_sender_id is the current workspace user. Next come sender_id and
            // sender_name from the orizinal_message JSON, and otherwise the name is empty. If
            // parsing throws, this row's own sender_name is used. Example: reply_sender_name null
            // and orizinal_message {"sender_id":"4"} with WORKSPACEUSERID "4" gives You.
            userName = if (message.reply_sender_name != null && message.reply_sender_name!!.trim()
                    .toString().isNotEmpty() && !message.reply_sender_name!!.trim()
                    .toString().equals("null")
            ) {
                if (message.reply_sender_id == ChatActivity.WORKSPACEUSERID) {
                    context.getString(R.string.You)
                } else {
                    message.reply_sender_name!!
                }
            } else if ((message.orizinal_message != null) && message.orizinal_message!!.trim()
                    .toString().isNotEmpty() && message.orizinal_message!!.trim()
                    .toString().contains("{")
            ) {
                try {
                    val `object`: JSONObject? =
                        Helper.stringToJsonObject(message.orizinal_message)

                    if (`object` != null) {
                        if (`object`.optString("sender_id") == ChatActivity.WORKSPACEUSERID) {
                            context.getString(R.string.You)
                        } else {
                            `object`.optString("sender_name")
                        }
                    } else {
                        ""
                    }
                } catch (e: java.lang.Exception) {
                    val senderName = message.sender_name!!
                    Helper.printExceptions(e)
                    senderName
                }
            } else {
                ""
            }
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).text = userName
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility =
                View.VISIBLE
            // The meeting title view starts hidden; only the type 27 case below makes it visible
            // again.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility = View.GONE
            binding.replyItem.findViewById<ConstraintLayout>(R.id.replyViewHolder).background =
                ContextCompat.getDrawable(context, R.drawable.item_other_reply_background)


            // senderID is true when the quoted message was sent by the current workspace user. It
            // uses reply_sender_id when present and this row's sender_id otherwise. For example,
            // reply_sender_id null, sender_id 4 and WORKSPACEUSERID "4" gives true. Below, it
            // chooses between white and gray icons and the You wording.
            val senderID = if (message.reply_sender_id != null) {
                message.reply_sender_id!! == ChatActivity.WORKSPACEUSERID
            } else {
                message.sender_id.toString() == ChatActivity.WORKSPACEUSERID
            }


            if (message.is_reply == 1) {

                //giving different layouts based on the different replies (fallback)
                if (message.reply_message_status == 0 && message.orizinal_message != null && message.orizinal_message!!.trim()
                        .isNotEmpty() && message.orizinal_message!!.trim().toString() == "{}"
                ) {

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
                    val img =
                        ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null)

                } else if (message.reply_message_type > 29) {
                    // Types above 29 get an update prompt in the recall color (white in the dark
                    // theme) with the danger icon and no thumbnail. The same text, color and icon
                    // are set whichever value senderID has.
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                        View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE
                    var img: Drawable? = null
                    if (senderID) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setText(
                            context
                                .resources
                                .getString(R.string.Please_update_the_app_to_see_this_message)
                        )
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                                )
                            )
                        img = ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)

                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setText(
                            context
                                .resources
                                .getString(R.string.Please_update_the_app_to_see_this_message)
                        )
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                                )
                            )
                        img = ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                    }

                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null)
                    // 12 px of padding separates the danger icon from the prompt text.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablePadding(12)
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                        View.GONE
                } else if (message.reply_message_status == 0) {
                    // This is a deleted quote. The delete icon is white when senderID is true and
                    // gray otherwise.
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                        View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE

                    var img =
                        if (senderID)
                            ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)
                        else ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_small_delete_gray
                        )
                    var parentMessage: String = ""
                    // For groups, or for quotes by others, the deleter's name is looked up. The
                    // first place is the JSON nested under "message" in orizinal_message, and the
                    // second is reply_message. Keys are tried in the order name, sender_name,
                    // member_name. Example: a nested object with sender_name B yields "B" followed
                    // by deleted_this_message.
                    if (message.is_group != 0 || !senderID) {
                        try {
                            if (message.orizinal_message != null && message.orizinal_message!!.trim()
                                    .isNotEmpty() && message.orizinal_message!!.trim()
                                    .contains("{")
                            ) {
                                val originalMessage =
                                    Helper.stringToJsonObject(message.orizinal_message!!)!!
                                parentMessage =
                                    if (originalMessage.optString("message").contains("{")) {
                                        val replyOfOrizinalMessage =
                                            Helper.stringToJsonObject(
                                                originalMessage.optString("message")
                                            )
                                        if (replyOfOrizinalMessage != null) {
                                            if (replyOfOrizinalMessage.has("name")) {
                                                replyOfOrizinalMessage.optString("name")
                                            } else if (replyOfOrizinalMessage.has("sender_name")) {
                                                replyOfOrizinalMessage.optString("sender_name")
                                            } else if (replyOfOrizinalMessage.has("member_name")) {
                                                replyOfOrizinalMessage.optString("member_name")
                                            } else {
                                                ""
                                            }
                                        } else {
                                            ""
                                        }
                                    } else {
                                        ""
                                    }
                            } else if (message.reply_message != null && message.reply_message!!.trim()
                                    .length > 0 && message.reply_message!!.trim() != "null" && message.reply_message!!.contains(
                                    "{"
                                )
                            ) {
                                val replyNameObject =
                                    Helper.stringToJsonObject(message.reply_message!!)!!
                                parentMessage = if (replyNameObject != null) {
                                    if (replyNameObject.has("name")) {
                                        replyNameObject.optString("name")
                                    } else if (replyNameObject.has("sender_name")) {
                                        replyNameObject.optString("sender_name")
                                    } else if (replyNameObject.has("member_name")) {
                                        replyNameObject.optString("member_name")
                                    } else {
                                        ""
                                    }
                                } else {
                                    ""
                                }
                            } else {
                                parentMessage = ""
                            }
                        } catch (e: java.lang.Exception) {
                            // A parse failure leaves parentMessage empty, and the next step turns
                            // that into the generic deleted text.
                            Helper.printExceptions(e)
                        }
                        // A non-blank name is put before the "deleted this message" text and a
                        // blank one gives the generic "This message was deleted".
                        parentMessage =
                            if (parentMessage.trim().length > 0) parentMessage + " " + MessengerApplication.context.getString(R.string.deleted_this_message) else MessengerApplication.context.getString(
                                R.string.This_message_was_deleted
                            )
                    } else {
                        // This is reached only for one-to-one chats where senderID is true, so the
                        // quote reads You_deleted_this_message.
                        if (message.is_group == 0) {
                            parentMessage =
                                context.resources.getString(R.string.You_deleted_this_message)
                        }
                    }
                    // Both branches apply the same recall color; senderID only affects the icon
                    // chosen above.
                    if (senderID) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                                )
                            )

                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                                )
                            )
                    }

                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                        parentMessage
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null)

                } else if (message.reply_message_status == 2) {
                    // A recalled quote is shown in italic, and its text says who recalled it. The
                    // reply_message JSON supplies this: a user_id matching the current user gives
                    // You plus recalled_this_message, and any other user_id gives name plus the
                    // same string. Without a usable reply_message, or if parsing throws, the text
                    // depends on senderID alone.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setTypeface(MessengerApplication.italicTypeface)
                    var img =
                        if (senderID) ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_recall_small_white
                        ) else ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_recall_small_gray
                        )
                    var msg: String? = null
                    try {
                        msg = if ((message.reply_message != null) && (message.reply_message!!.trim()
                                .toString().length != 0) && !(message.reply_message!!.trim()
                                .toString().equals("null"))
                        ) {
                            val `object`: JSONObject? =
                                Helper.stringToJsonObject(message.reply_message!!)
                            if (`object`!!.optString(
                                    "user_id"
                                ) == ChatActivity.WORKSPACEUSERID
                            ) {
                                context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                            } else {
                                `object`.optString("name") + " " + context.getString(R.string.recalled_this_message)
                            }
                        } else {
                            if (senderID) context.getString(R.string.You) + " " + context.getString(
                                R.string.recalled_this_message
                            ) else context.getString(R.string.This_message_was_recalled)
                        }
                    } catch (e: java.lang.Exception) {
                        Helper.printExceptions(e)
                        msg = if (senderID) context.getString(R.string.You) + " " + context.getString(
                            R.string.recalled_this_message
                        ) else context.getString(R.string.This_message_was_recalled)
                    }

                    if (senderID) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                                )
                            )

                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                                )
                            )
                    }
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = msg

                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                        View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE

                } else {
                    // For a live quote, the compound icon is cleared and the attachment view
                    // shown, then each type fills in text and thumbnail. Any exception in a case
                    // is logged and leaves the views as far as that case got.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                        View.VISIBLE
                    try {
                        when (message.reply_message_type) {
                            0 -> {
                                val text =
                                    Helper.replaceSpecialChar(message.reply_message!!)
                                // Any ForegroundColorSpan in the copy is removed, so the quote
                                // takes the text color set at the start of this method rather than
                                // colors carried by the text.
                                val spannable =
                                    SpannableString(text)
                                val spans =
                                    spannable.getSpans(
                                        0,
                                        spannable.length,
                                        ForegroundColorSpan::class.java
                                    )
                                for (span in spans) {
                                    if (span != null) spannable.removeSpan(span)
                                }
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    spannable
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                            }
                            // Type 23 shows a mic icon and the Audio_Message label; the icon is
                            // the same white mic whatever isMine is.
                            23 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                if (message.isMine == 1) binding.replyItem.findViewById<ImageView>(
                                    R.id.repliedMsgAttachment
                                )
                                    .setImageResource(R.drawable.ic_mic_small_white) else binding.replyItem.findViewById<ImageView>(
                                    R.id.repliedMsgAttachment
                                ).setImageResource(R.drawable.ic_mic_small_white)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    context.getString(R.string.Audio_Message)
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                            }
                            // Types 1 and 28 show a file. getFileIconPath returns a kind code.
                            // Codes 1 and 2 get a Glide thumbnail, and any other code gets the
                            // drawable from Helper.getAttachmentIcon. reply_attachment must be
                            // non-null here.
                            1, 28 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                var filePath = message.reply_attachment
                                val attachment: Int =
                                    FileFormatHelper.getInstance().getFileIconPath(filePath)
                                // local files are used as they are, remote previews of type 2 point to a .jpg
                                if (attachment == 2 && !filePath!!.contains("storage/emulated/0/")) {
                                    // For a remote type-2 file, the resolved path has its
                                    // extension replaced with .jpg; for example, a resolved path
                                    // ending in clip.mp4 becomes one ending in clip.jpg. A path
                                    // with no dot makes lastIndexOf return -1, so substring throws
                                    // and the catch below logs it.
                                    val mediafileNamewithAbsolutePath =
                                        Helper.getAttachmentPath(
                                            context,
                                            message.reply_attachment!!
                                        )!!
                                    val file =
                                        mediafileNamewithAbsolutePath.substring(
                                            0,
                                            mediafileNamewithAbsolutePath.lastIndexOf(
                                                "."
                                            )
                                        )
                                    filePath = "$file.jpg"
                                } else if (!filePath!!.contains("storage/emulated/0/")) {
                                    filePath = Helper.getAttachmentPath(context, filePath)!!
                                }
                                // Image thumbnails use CENTER_CROP to fill the box, while type
                                // icons use CENTER_INSIDE to fit without cropping.
                                if (attachment == 1 || attachment == 2) {
                                    Glide.with(context)
                                        .load(filePath)
                                        .placeholder(R.drawable.ic_camera)
                                        .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setScaleType(ImageView.ScaleType.CENTER_CROP)
                                } else {
                                    val resId = Helper.getAttachmentIcon(attachment)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(resId)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                                }
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setVisibility(View.VISIBLE)
                                // The label is the file name taken from filePath after the
                                // rewriting above.
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    FileFormatHelper.getInstance().getFileName(filePath)
                            }
                            // Type 3 is a location. The label is location_name from the
                            // reply_message JSON, and a null parse throws at !! into the catch
                            // below.
                            3 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setImageResource(R.drawable.ic_message_type_location)
                                val `object`: JSONObject? =
                                    Helper.stringToJsonObject(message.reply_message)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    `object`!!.optString("location_name")
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                            }
                            // Type 2 is a contact: the name and number appear on two lines, joined
                            // by a newline padded with spaces.
                            2 -> {
                                val `object`: JSONObject =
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
                                    `object`.optString("contact_name") + " \n " + `object`.optString(
                                        "contact_number"
                                    )
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                            }
                            // Type 24 circle-crops the img URL into the thumbnail and shows the
                            // title as the quote text.
                            24 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                val `object`: JSONObject =
                                    Helper.stringToJsonObject(message.reply_message)!!
                                Glide.with(context)
                                    .load(`object`.optString("img"))
                                    .placeholder(
                                        ContextCompat.getDrawable(
                                            context,
                                            R.drawable.ic_attachment_img_white
                                        )
                                    )
                                    .circleCrop()
                                    .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    `object`.optString("title")
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                            }
                            // Type 26 shows a code icon plus the attachment's file name.
                            26 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setImageResource(R.drawable.ic_code_icon_white)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    FileFormatHelper.getInstance()
                                        .getFileName(message.reply_attachment)
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                            }
                            // Type 27 hides the thumbnail and shows the date and title views. The
                            // date is parsed as yyyy-MM-dd after local conversion, and start_time
                            // and end_time as yyyy-MM-dd HH:mm:ss. The text becomes a 12-hour
                            // range such as 09:30 AM - 10:15 AM in an English locale. A parse
                            // failure throws ParseException into the catch below.
                            27 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.VISIBLE
                                val `object`: JSONObject? =
                                    Helper.stringToJsonObject(message.reply_message!!)
                                var date = `object`!!.optString("date")
                                date = Helper.utcDateToLocalDate(date)
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).text =
                                    TimeHelper.getInstance().dateFormats(
                                        SimpleDateFormat(
                                            "yyyy-MM-dd",
                                            Locale.getDefault()
                                        ).parse(date)
                                    )
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).text =
                                    `object`.optString("title")
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility =
                                    View.VISIBLE
                                var date1 = `object`.optString("start_time")
                                date1 = Helper.utcDateTimeToLocal(date1)
                                val start = SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss",
                                    Locale.getDefault()
                                ).parse(date1)
                                var date2 = `object`.optString("end_time")
                                date2 = Helper.utcDateTimeToLocal(date2)
                                val end = SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss",
                                    Locale.getDefault()
                                ).parse(date2)
                                val startStr = SimpleDateFormat(
                                    "hh:mm aa",
                                    Locale.getDefault()
                                ).format(start)
                                val endStr = SimpleDateFormat(
                                    "hh:mm aa",
                                    Locale.getDefault()
                                ).format(end)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    "$startStr - $endStr"
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                            }
                            else -> {

                                // Other types show the reply text after Helper.replaceSpecialChar.
                                // Both reply_message and that result must be non-null, or the !!
                                // throws into the catch.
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
     * Each status icon shows only when its flag is 1 and the message is not recalled. A drawable
     * is assigned only after its view is made visible, so hidden icons are not given images.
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
        if (binding.ivPin.visibility == View.VISIBLE) binding.ivPin.setImageResource(R.drawable.ic_pin_pink_new)

        binding.ivTrumpet.visibility =
            if (message.status != 2 && message.is_trumpet == 1) View.VISIBLE else View.GONE
        if (binding.ivTrumpet.visibility == View.VISIBLE) binding.ivTrumpet.setImageResource(R.drawable.ic_trumpet_small_newicon)


        //forward message indicator
        if (binding.ivForwad.visibility == View.VISIBLE) binding.ivForwad.setImageResource(R.drawable.forward_markar)

        //flag message indicator
        if (binding.ivFlag.visibility == View.VISIBLE) binding.ivFlag.setImageResource(R.drawable.ic_flag_red)

        //forkout indicator
        if (binding.ivForkout.visibility == View.VISIBLE) binding.ivForkout.setImageResource(R.drawable.ic_forkout_markar)

        //respond later
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_respondLater).visibility =
            if (message.status != 2 && message.is_respond_later == 1) View.VISIBLE else View.GONE

        //read receipt status
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).visibility =
            if (message.status != 2 && message.is_read_receipt == 1) View.VISIBLE else View.GONE
        // The read-receipt drawable is always set: active when read_receipt_status is 1 on a live
        // message, inactive otherwise.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).setImageResource(
            if (message.status != 2 && message.read_receipt_status == 1) R.drawable.ic_read_recipt_active_small else R.drawable.ic_read_recipt_inactive_small
        )
        // The edited note is built from getMessageEditedTime over edited_at and created_at, both
        // of which must be non-null. A null in the non-26 path is not caught and stops bindData.
        if (message.status != 2 && message.is_edited == 1) {
            val img =
                ContextCompat.getDrawable(context, R.drawable.ic_writing_gray_small)
            binding.tvEditMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(
                img,
                null,
                null,
                null
            )
            // This test reduces to message_type != 26, because status is already known not to be 2
            // inside this block.
            if (!(message.status != 2 && message.message_type == 26)) {
                if (message.status != 2) {
                    binding.tvEditMessage.text =
                        TimeHelper.getInstance().getMessageEditedTime(
                            Helper.indiaTimeTolocalTime1(
                                message.edited_at!!
                            ), Helper.indiaTimeTolocalTime1(
                                message.created_at!!
                            )
                        )
                }
            } else {
                // For type 26 the editor's name is appended after a space. It reads Myself when
                // edited_by matches the current workspace user and edited_name otherwise, both
                // taken from the message JSON. A failed parse is logged and the note is left as it
                // was.
                if ((message.message != null) && (message.message!!.trim()
                        .toString().isNotEmpty()) && !(message.message!!.trim().toString()
                        .equals("null"))
                ) {
                    try {
                        val `object` =
                            Helper.stringToJsonObject(message.message)
                        val editedUserName = (if (`object` != null) {
                            if (`object`.optString("edited_by") == ChatActivity.WORKSPACEUSERID) {
                                context.getString(R.string.Myself)
                            } else {
                                `object`.optString("edited_name")
                            }
                        } else {
                            ""
                        })

                        if ((editedUserName.trim().isEmpty()) || (editedUserName.trim().toString() == "null")
                        ) {
                            binding.tvEditMessage.text =
                                TimeHelper.getInstance()
                                    .getMessageEditedTime(
                                        Helper.indiaTimeTolocalTime1(
                                            message.edited_at!!
                                        ), Helper.indiaTimeTolocalTime1(
                                            message.created_at!!
                                        )
                                    ) + " " + editedUserName
                        } else {
                            binding.tvEditMessage.text =
                                TimeHelper.getInstance()
                                    .getMessageEditedTime(
                                        Helper.indiaTimeTolocalTime1(
                                            message.edited_at!!
                                        ), Helper.indiaTimeTolocalTime1(
                                            message.created_at!!
                                        )
                                    ) + " " + editedUserName
                        }
                    } catch (e: java.lang.Exception) {
                        Helper.printExceptions(e)
                    }
                }
            }
        }
        // The sent-status tick is hidden on every row this holder binds.
        binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility =
            View.GONE

    }

    /**
     * Shows the creation time, formatted by TimeHelper after Helper.indiaTimeTolocalTime1 converts
     * it; created_at must be non-null. The other-member timestamp color is reapplied on each bind.
     */
    private fun setTimeStamp(message: Messenger) {
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).text =
            TimeHelper.getInstance().getMessagesTime(
                Helper.indiaTimeTolocalTime1(
                    message.created_at!!
                )
            )
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.timestamp_color_other
            )
        )
    }

    /**
     * Parses message as the same preview JSON as setTextMessageData, but with a video-style
     * placeholder and error image and full disk caching. The inner try turns a failed or null
     * parse into null, which shows the raw message text. The outer catch covers errors raised
     * while binding the views.
     */
    private fun setMetaData(message: Messenger) {
        binding.youtubeWebview.visibility = View.VISIBLE
        binding.youtubeWebview.findViewById<ConstraintLayout>(R.id.metadata_holder).visibility =
            View.VISIBLE
        try {
            val `object`: JSONObject? = try {
                Helper.stringToJsonObject(message.message)!!

            } catch (e: Exception) {
                Helper.printExceptions(e)
                null
            }
            if (`object` != null) {

                Glide.with(context)
                    .load(
                        `object`.optString("img").replace("&apos", "'")
                    )
                    .placeholder(R.drawable.ic_youtubeimage_preview)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.ic_youtubeimage_preview)
                    .into(binding.youtubeWebview.findViewById<ImageView>(R.id.metadata_image))
                binding.youtubeWebview.findViewById<TextView>(R.id.metadata_title).text =
                    `object`.optString("title").replace("&apos", "'")
                binding.youtubeWebview.findViewById<TextView>(R.id.metadata_description).text =
                    `object`.optString("description").replace("&apos", "'")
                binding.youtubeWebview.findViewById<TextView>(R.id.metadata_website).text = ""
                binding.youtubeWebview.setOnClickListener(View.OnClickListener {

                    try {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(`object`.optString("url"))
                        )
                        if (Helper.isIntentAvailable(intent)) {
                            val browserIntent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(`object`.optString("url"))
                            )
                            context.startActivity(browserIntent)
                        }
                    } catch (e: java.lang.Exception) {
                        Helper.printExceptions(e)
                    }
                })

                // txtMsg ends up showing the preview url, replacing the text set earlier by
                // setTextMessageData.
                binding.txtMsg.setText(`object`.optString("url"))
            } else {
                binding.txtMsg.setText(message.message)
            }
        } catch (e: java.lang.Exception) {
            binding.txtMsg.setText(message.message)
            Helper.printExceptions(e)

        }
    }


    /**
     * Forwards the tapped view and adapterPosition; the listener tells the parts apart by the
     * view. While a row is being removed, adapterPosition can be RecyclerView.NO_POSITION.
     */
    override fun onClick(v: View) {
        listener.onMessageClick(v, adapterPosition)
    }

    /**
     * Returns the listener's result, which tells Android whether the long press was consumed.
     */
    override fun onLongClick(v: View): Boolean {
        return listener.onMessageLongClick(v, adapterPosition)
    }
}
