/*
 * Renders one chat row for a code-snippet message shown on the other-member side of a
 * RecyclerView. bindData is the only entry point. It fills the message text (or a recall notice),
 * the reply preview, the code preview, the marker icons, the user label and avatar, the timestamp,
 * a short highlight, the unread banner and the date header, then routes taps on the row's children
 * to this holder. Clicks and long clicks go to MessageClickListner with the adapter position.
 * boundMessageId is set before any other step, so timers and background threads started during a
 * bind can confirm the holder still shows that message before writing to its views. Much of the
 * layout depends on shared static state: ChatActivity.WORKSPACEUSERID, WORKSPACEID and
 * ENTITY_TYPE, and Theme.PRESENT_THEME.
 */
package com.torviro.troopmessenger.ui.chat.ChatViewHolder

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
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
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.ItemOtherCodesnippetBinding
import com.torviro.troopmessenger.listner.MessageClickListner
import com.torviro.troopmessenger.syntax.Language
import com.torviro.troopmessenger.syntax.SyntaxManager
import com.torviro.troopmessenger.ui.chat.ChatActivity

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One instance serves whichever message the adapter binds next, so every view that a branch shows
 * must be hidden or reset by the other branches. The holder registers itself as both click and
 * long-click listener on several child views. setViewSelection casts context to Activity, so an
 * Activity context is needed there.
 */
class ChatOtherCodeSnippetViewHolder(var binding: ItemOtherCodesnippetBinding, var listener: MessageClickListner, var context: Context): RecyclerView.ViewHolder(binding.root), View.OnLongClickListener, View.OnClickListener {
    // Id of the message this holder currently shows; background fetches check it before writing.
    private var boundMessageId: String? = null
    /**
     * Call order matters. setTextMessageData runs first and can fill the code view, and
     * setCodeSnippetMessage may then overwrite that text. setBackground runs before the selection
     * step, so an unselected row keeps the background that setBackground sets. The context
     * parameter shadows the property only inside this method; the other methods use the property.
     */
    fun bindData(context:Context,message: Messenger) {
        // boundMessageId must be set before setBackground and setCodeSnippetMessage start their
        // timer and thread, because those callbacks compare against it.
        boundMessageId = message.message_id.toString()
        setTextMessageData(message)
        // Status 2 is the recalled state: the recall strings and icon are used for it. Any other
        // status restores the regular typeface and clears the leading drawable, because a reused
        // holder may still carry the recall styling from an earlier bind.
        if (message.status != 2) {
            setReplyMessage(message)
            setCodeSnippetMessage(message)
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            binding.txtMsg.typeface = MessengerApplication.regularTypeface
            binding.rlCodeView.visibility = View.VISIBLE
        } else {
            // A recalled message keeps only the notice text. The reply preview, code block and
            // sent-status icon are hidden so nothing from the recalled content remains visible.
            binding.txtMsg.typeface = MessengerApplication.italicTypeface
            val drawableState = ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableState, null, null, null)
            binding.replyItem.visibility = View.GONE
            binding.rlCodeView.visibility = View.GONE
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility = View.GONE
        }

        if (binding.txtMsg != null) {
            // LinkMovementMethod lets clickable spans in txtMsg respond to taps instead of being
            // plain text.
            binding.txtMsg.movementMethod = LinkMovementMethod.getInstance()
        }

        // The bubble drawable comes from isMine and the theme. isMine 0 picks the "others" pair
        // and any other value picks the "mines" pair. For example, isMine 0 in the dark theme
        // gives R.drawable.others, and isMine 1 in the light theme gives
        // R.drawable.ic_chat_mine_new.
        binding.llOthersView.background = ContextCompat.getDrawable(
            context,
            if (message.isMine == 0) {
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.others else R.drawable.ic_chat_other_new
            } else {
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.mines else R.drawable.ic_chat_mine_new
            }
        )
        setIndicators(message)
        setUserLable(message)
        setTimeStamp(message)
        setBackground(message)
        setUnreadMessage(message)
        // Only a selected row is painted here. An unselected row keeps what setBackground just
        // set: transparent, or the short highlight.
        if( message.isSelected==1) setViewSelection(message.isSelected==1)
        setHeader(message)

        // The listeners are attached again on every bind. They all point at this holder, so
        // onClick and onLongClick receive the actual child view and pass it on.
        binding.viewItem.setOnLongClickListener(this)
        binding.viewItem.setOnClickListener(this)
        binding.replyItem.setOnClickListener(this)

        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).setOnClickListener(this)
        binding.tvTapMore.setOnClickListener(this)
        binding.messageSentView.setOnClickListener(this)
        binding.itemLeftHolder.setOnClickListener(this)
    }
    /**
     * Shows the date header only when isHeader is 1, with the text in chatTimeHeaderLable. The
     * sender-name row appears only in group chats on a message whose isSameMember is 0. In that
     * case sender_name must not be null, because the !! throws otherwise.
     */
    private fun setHeader(message: Messenger) {

        binding.clHeader.findViewById<View>(R.id.includeLable).visibility =
            if (message.isHeader == 1) View.VISIBLE else View.GONE
        binding.clHeader.findViewById<TextView>(R.id.chatNotificationLable).text =
            message.chatTimeHeaderLable
        binding.messageSentView.visibility =
            if (message.isSameMember == 0 && message.is_group == 1) View.VISIBLE else View.GONE
        if (message.isSameMember == 0 && message.is_group == 1) {
            binding.messageSentBy.text = Helper.captilizeText(message.sender_name!!)
        }
    }
    /**
     * The designation label appears only when user_label is non-blank, is not the literal text
     * "null", and ChatActivity.convisEmployeeLabelEnabled is true. In every other case it is
     * hidden. The left avatar column is used only in group chats. There, an avatar path loads a
     * circle-cropped picture, and a missing path shows the sender's initials instead.
     */
    fun setUserLable(message: Messenger) {

        if (message.user_label != null && message.user_label!!.trim().isNotEmpty()) {
            if (message.user_label!!.trim() != "null" && ChatActivity.convisEmployeeLabelEnabled) {
                binding.tvUserDesignation.visibility = View.VISIBLE
                binding.tvUserDesignation.text = message.user_label
            } else {
                binding.tvUserDesignation.visibility = View.GONE
            }
        } else {
            binding.tvUserDesignation.visibility = View.GONE
        }

        if (message.is_group == 1) {

            // INVISIBLE still takes up layout space, unlike GONE. Later messages in a run from the
            // same member therefore stay aligned with the first one, which shows the avatar.
            binding.itemLeftHolder.visibility = if (message.isSameMember == 0) View.VISIBLE else View.INVISIBLE

            // An avatar is treated as absent when it is null, blank or the literal "null". In that
            // case the initials view is shown instead.
            if (message.user_avatar != null && message.user_avatar!!.trim().isNotEmpty() && message.user_avatar!!.trim() != "null") {
                binding.userPic.visibility = View.VISIBLE
                binding.noUserPic.visibility = View.GONE
                // Helper.getAttachmentPath turns the stored avatar value into a loadable path. The
                // !! throws if it returns null.
                val path = Helper.getAttachmentPath(context, message.user_avatar!!)!!
                // Glide shows ic_no_user_pic while the image loads and if it fails.
                // DiskCacheStrategy.ALL keeps the fetched image on disk, so rebinding the same
                // avatar can skip the network.
                Glide.with(context!!)
                    .load(path)
                    .circleCrop()
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .transform(CircleCrop())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(binding.userPic)
                binding.spaceView.visibility = if (message.isSameMember == 0) View.VISIBLE else View.GONE
            } else {
                binding.userPic.visibility = View.GONE
                binding.noUserPic.visibility = View.VISIBLE
                // Helper.getTheFirstCharFromEachWord builds the initials from sender_name, which
                // must be non-null here.
                binding.noUserPic.text = Helper.getTheFirstCharFromEachWord(message.sender_name!!)
            }

        } else {
            // In one-to-one chats the whole avatar column is removed, including its space.
            binding.itemLeftHolder.visibility = View.GONE
        }

        // spaceView is set here again for every chat type, so its final state depends only on
        // isSameMember: visible when 0, GONE otherwise.
        binding.spaceView.visibility = if (message.isSameMember == 0) View.VISIBLE else View.GONE
    }
    /**
     * Shows the unread banner when the progrssvalue text contains the localized Unread_Messages
     * string. The banner then shows the whole progrssvalue text, not just the matched part.
     * Otherwise the banner is hidden, which also clears it on a reused holder.
     */
    private fun setUnreadMessage(message: Messenger) {
        val progressValue = message.progrssvalue.toString()
        val targetString = context.getString(R.string.Unread_Messages)

        if(progressValue.contains(targetString)) {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility = View.VISIBLE
            binding.clHeader.findViewById<TextView>(R.id.unread_message_text).text = message.progrssvalue
        } else {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility = View.GONE
        }
    }
    /**
     * When isBackground is 1, the row gets the shadow color for the theme and a 1.5-second timer
     * clears it. Any other value makes the row transparent straight away.
     */
    fun setBackground(message: Messenger) {
        if (message.isBackground == 1) {
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor))

            // The countdown length and tick interval are both 1500 ms, and onTick does nothing, so
            // only onFinish matters.
            object : CountDownTimer(1500, 1500) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    // The view is cleared only if the holder still shows this message.
                    // isBackground is reset on the message object either way, so a later bind of
                    // the same message does not start the highlight again.
                    if (boundMessageId == message.message_id.toString()) binding.viewItem.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                    message.isBackground = 0
                }
            }.start()
        } else {
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        }
    }
    /**
     * Fills txtMsg and the code preview header. A recalled message (status 2) gets a recall notice
     * in the recall color. For any other status, txtMsg is emptied and the file title, extension
     * label, syntax language and a first code preview are set from the attachment and the message
     * JSON.
     */
    fun setTextMessageData(message: Messenger) {
        if (message.status == 2) {
            // The default depends only on isMine: 1 gives "You recalled this message" and any
            // other value gives the generic recalled text. The JSON below can replace it.
            var recallMessage: String
            if (message.isMine == 1) {
                recallMessage = context.getString(R.string.You_recalled_this_message)
            } else {
                recallMessage = context.getString(R.string.This_message_was_recalled)
            }

            // When ENTITY_TYPE is 2 and the message holds JSON, the recaller comes from it. A
            // user_id other than WORKSPACEUSERID gives "<name> recalled this message". For
            // example, {"user_id":"7","name":"X"} with WORKSPACEUSERID "3" gives "X " followed by
            // the recalled_this_message string. A matching id gives the "You" text. A parse error
            // keeps the default.
            if (ChatActivity.ENTITY_TYPE == 2 && message.message != null) {
                if (message.message!!.contains("{")) {
                    try {
                        val jsonObject = Helper.stringToJsonObject(message.message)
                        if (jsonObject != null) {
                            if (jsonObject.optString("user_id") != ChatActivity.WORKSPACEUSERID) {
                                recallMessage = jsonObject.optString("name") + " " + context.getString(R.string.recalled_this_message)
                            } else if (jsonObject.optString("user_id") == ChatActivity.WORKSPACEUSERID) {
                                recallMessage = context.getString(R.string.You_recalled_this_message)
                            }
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            }

            binding.txtMsg.text = recallMessage
            binding.txtMsg.setTextColor(
                ContextCompat.getColor(context, R.color.recall_textcolor)
            )

        } else {

            // txtMsg is cleared because for this message type the content is shown in the code
            // view and file title, not in the message text.
            binding.txtMsg.text = ""
            binding.txtMsg.setTextColor(
                ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.chatListLastMessageColorLight)
            )

            //attachment file name
            val attachmentName = FileFormatHelper.getInstance().getFileName(message.attachment)
            //attachment file format
            var extension = FileFormatHelper.getInstance().getFileExtentonFromPath(message.attachment)
            binding.tvFileTitle.text = attachmentName

            //getting the language implementation based on extension
            val lang = MessengerApplication.programmingLanguages
            // If MessengerApplication.programmingLanguages has an entry for the raw extension,
            // that entry's value replaces it. The value then drives both the label and the
            // language match below. An extension with no entry is used unchanged.
            if(lang != null && lang.has(extension)) {
                extension = lang.optString(extension)
            }

            binding.tvFileExtention.text = extension
            binding.tvFileExtention.isAllCaps = true
            // The code view is disabled and its horizontal scroll bar turned off, so the row shows
            // a fixed, non-editable preview.
            binding.cvCodeView.setEnabled(false)
            binding.cvCodeView.setHorizontalScrollBarEnabled(false)
            // The match runs on the mapped value, trimmed and lowercased. "java" gives JAVA,
            // "py", "pyc", "pyo" and "pyd" give PYTHON, and anything else falls back to
            // GO_LANG.
            val language = when(extension.trim { it <= ' ' }.lowercase(Locale.getDefault())) {
                "java" -> {
                    Language.JAVA
                }
                "py", "pyc", "pyo", "pyd" -> {
                    Language.PYTHON
                }
                else -> {
                    Language.GO_LANG
                }
            }
            // SyntaxManager.applyNoctisWhiteTheme is called only on API 23 (M) and above. On older
            // releases this method applies no syntax theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                SyntaxManager.applyNoctisWhiteTheme(context,binding.cvCodeView, language, false)
            }

            var data = "";

            // The message body is expected to be JSON with a "codedata" field. A null, blank or
            // literal "null" body leaves data empty. A parse failure is logged and also leaves
            // data empty.
            if (message.message != null && message.message!!.trim().isNotEmpty() && message.message!!.trim() != "null") {
                try {

                    val jsonObject = Helper.stringToJsonObject(message.message!!)
                    data = jsonObject!!.optString("codedata")
                    // Only the first 500 characters are kept. For example, a 1,200-character
                    // snippet shows characters 0 to 499.
                    if (data.length > 500) {
                        data = data.substring(0, 500)
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }

            // When codedata is missing and the file is already downloaded, the local file content
            // is shown instead. It is also cut to 500 characters.
            if (data.trim { it <= ' ' }.isEmpty() || data.trim { it <= ' ' } == "null") {
                if (message.is_downloaded == 1) {
                    try {
                        data = Helper.getTheFileContent(message.attachment!!)!!
                    } catch (e: OutOfMemoryError) {
                        e.printStackTrace()
                    }
                    if (data.length > 500) {
                        data = data.substring(0, 500)
                    }
                    binding.cvCodeView.setText(Helper.replaceSpecialChar(data))
                    // Returning here skips the download request below, because the content came
                    // from the local file.
                    return
                }
            }
            // For a snippet that is not downloaded, Helper.getUrlContents is called with the
            // message id, workspace id and the "code" kind, and its return value is not used here.
            // The view then shows whatever codedata gave, which may be empty.
            if (message.is_downloaded == 0) {
                val url = MessengerApplication.ATTACHMENT_DOWNLOAD_URL+ message.attachment
                Helper.getUrlContents(url, message.message_id.toString(), ChatActivity.WORKSPACEID,"code")
            }
            binding.cvCodeView.setText(Helper.replaceSpecialChar(data))
        }
    }
    /**
     * Paints the shadow color for the current theme when selected, and transparent otherwise.
     * context is cast to Activity, which throws ClassCastException if the holder was built with
     * another kind of Context.
     */
    fun setViewSelection(selected:Boolean) {
        if(selected) {
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context as Activity, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor))
        }
        else {
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context as Activity,R.color.transparent))
        }
    }
    /**
     * Builds the quoted-message preview inside replyItem. It picks the author label ("You" or a
     * name), then a state flag for whether the quoted message is the current user's. It then shows
     * one of: a deleted-placeholder notice, an update-the-app prompt for unknown types, a deleted
     * notice, a recalled notice, or the content for the quoted type.
     */
    private fun setReplyMessage(message: Messenger) {
        binding.replyItem.visibility = if (message.is_reply == 1) View.VISIBLE else View.GONE
        if (message.is_reply == 1) {

            // The title, quoted text and author name are white in the dark theme and
            // message_text_color otherwise. They are reset on every bind because later branches
            // may change the quoted text color.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).setTextColor(if (Theme.PRESENT_THEME == Theme.THEME_DARK) ContextCompat.getColor(context!!, R.color.white) else ContextCompat.getColor(context, R.color.message_text_color))
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(if (Theme.PRESENT_THEME == Theme.THEME_DARK) ContextCompat.getColor(context!!, R.color.white) else ContextCompat.getColor(context, R.color.message_text_color))

            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).setTextColor(if (Theme.PRESENT_THEME == Theme.THEME_DARK) ContextCompat.getColor(context!!, R.color.white) else ContextCompat.getColor(context, R.color.message_text_color))
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).typeface = MessengerApplication.regularTypeface

            var sentAt = ""

            // The author comes from reply_sender_name when it is non-blank and not "null". Failing
            // that, it comes from sender_id and sender_name in the orizinal_message JSON. If
            // parsing throws, the outer sender_name is used. If neither source exists, sentAt
            // stays empty.
            if (message.reply_sender_name != null && message.reply_sender_name!!.trim().isNotEmpty() && message.reply_sender_name!!.trim() != "null") {
                // A null reply_sender_id counts as another member's.
                if (message.reply_sender_id == ChatActivity.WORKSPACEUSERID) {
                    sentAt = context.getString(R.string.You)
                } else {
                    sentAt = message.reply_sender_name!!
                }
            } else if (message.orizinal_message != null && message.orizinal_message!!.trim().isNotEmpty() && message.orizinal_message!!.trim().contains("{")) {
                try {
                    val jsonObject = Helper.stringToJsonObject(message.orizinal_message)
                    if (jsonObject != null) {
                        if (jsonObject.optString("sender_id") == ChatActivity.WORKSPACEUSERID) {
                            sentAt = context.getString(R.string.You)
                        } else {
                            sentAt = jsonObject.optString("sender_name")
                        }
                    }
                } catch (e: Exception) {
                    sentAt = message.sender_name!!
                    Helper.printExceptions(e)
                }
            }

            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).text = sentAt
            // The author row is made visible again here because the deleted-placeholder branch
            // below sets it to INVISIBLE on reused holders.
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility = View.VISIBLE
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility = View.GONE
            binding.replyItem.findViewById<ConstraintLayout>(R.id.replyViewHolder).background =
                ContextCompat.getDrawable(context, R.drawable.item_other_reply_background)

            // changeColor is true when the quoted message belongs to the current user. It checks
            // reply_sender_id when that is set, and otherwise the outer message's sender_id. For
            // example, a null reply_sender_id with sender_id 3 and WORKSPACEUSERID "3" gives true.
            // It picks the icon tint in the deleted and recalled branches.
            val changeColor: Boolean
            if (message.reply_sender_id != null) {
                changeColor = message.reply_sender_id!! == ChatActivity.WORKSPACEUSERID
            } else {
                changeColor = message.sender_id.toString() == ChatActivity.WORKSPACEUSERID
            }


            if (message.is_reply == 1) {
                // A quoted message with status 0 whose original body is exactly "{}" has no
                // content left to describe. It shows the plain deleted text with the author
                // hidden, then returns early, so none of the later branches run.
                if (message.reply_message_status == 0 && message.orizinal_message != null && (message.orizinal_message!!.trim() == "{}")) {
                    val drawableState = ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)

                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = context.getString(R.string.This_message_was_deleted)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility = View.INVISIBLE

                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.GONE
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(drawableState, null, null, null)

                    return
                }

                // Quoted types above 29 are not rendered. The row shows the update-the-app prompt
                // with a warning icon, padded 12 px from the text, and the attachment thumbnail is
                // hidden.
                if (message.reply_message_type > 29) {
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                    val drawableState: Drawable?
                    if (changeColor) {
                        drawableState = ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor))
                    } else {
                        drawableState = ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor))
                    }
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(drawableState, null, null, null)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).compoundDrawablePadding = 12
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.GONE

                } else if (message.reply_message_status == 0) { //deleted message for all

                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE

                    var textXontent = ""
                    val drawableState: Drawable?
                    if (message.is_group == 0 && changeColor) {
                        textXontent = context.resources.getString(R.string.You_deleted_this_message)
                    } else {
                        //get Who deleted the message
                        var senederName = "";
                        try {
                            // The name can sit in a nested JSON string: orizinal_message.message,
                            // itself JSON. The keys are tried in order: name, then sender_name,
                            // then member_name. For example, {"message":"{\"sender_name\":\"X\"}"}
                            // gives X. Without a usable orizinal_message, the same keys are read
                            // from reply_message.
                            if (message.orizinal_message != null && message.orizinal_message!!.trim().isNotEmpty() && message.orizinal_message!!.trim().contains("{")) {
                                var jsonObject = Helper.stringToJsonObject(message.orizinal_message!!)
                                // Inside this block, message is the inner string and hides the
                                // Messenger parameter. The else-if branch below is outside the
                                // block, so there message again means the Messenger.
                                var message = jsonObject!!.optString("message")

                                if(message.contains("{")) {
                                    jsonObject =  Helper.stringToJsonObject(jsonObject.optString("message"))
                                    if (jsonObject != null) {
                                        if (jsonObject.has("name")) {
                                            senederName = jsonObject.optString("name")
                                        } else if (jsonObject.has("sender_name")) {
                                            senederName = jsonObject.optString("sender_name")
                                        } else if (jsonObject.has("member_name")) {
                                            senederName = jsonObject.optString("member_name")
                                        }

                                    }
                                }
                            } else if (message.reply_message != null && message.reply_message!!.trim().isNotEmpty() && message.reply_message!!.trim() != "null" && message.reply_message!!.contains("{")) {
                                val jsonObject = Helper.stringToJsonObject(message.reply_message!!)!!

                                if (jsonObject != null) {
                                    if (jsonObject.has("name")) {
                                        senederName = jsonObject.optString("name")
                                    } else if (jsonObject.has("sender_name")) {
                                        senederName = jsonObject.optString("sender_name")
                                    } else if (jsonObject.has("member_name")) {
                                        senederName = jsonObject.optString("member_name")
                                    }
                                }
                            }

                        } catch (ex: Exception) {
                            Helper.printExceptions(ex)
                        }

                        // A found name is shown before the deleted text; both strings come from
                        // the application context.
                        if (senederName.trim().isNotEmpty()) {
                            textXontent = senederName + " " + MessengerApplication.context.getString(R.string.deleted_this_message)
                        } else {
                            textXontent = MessengerApplication.context.getString(R.string.This_message_was_deleted)
                        }

                    }

                    // Own deleted messages get the white delete icon and others get the gray one.
                    // The text color depends only on the theme.
                    if (changeColor) {
                        drawableState = ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor))
                    } else {
                        drawableState = ContextCompat.getDrawable(context, R.drawable.ic_small_delete_gray)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor))
                    }

                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = textXontent
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(drawableState, null, null, null)

                } else if (message.reply_message_status == 2) { //recaled message

                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).typeface = MessengerApplication.italicTypeface
                    var drawableState: Drawable? = null
                    if (changeColor) {
                        drawableState = ContextCompat.getDrawable(context, R.drawable.ic_recall_small_white)
                    } else {
                        drawableState = ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
                    }
                    var recalledText = ""
                    try {
                        if (message.reply_message != null && message.reply_message!!.trim().isNotEmpty() && message.reply_message!!.trim() != "null") {
                            val json = Helper.stringToJsonObject(message.reply_message!!)!!
                            if (json.optString("user_id") == ChatActivity.WORKSPACEUSERID) {
                                recalledText = context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                            } else {
                                recalledText = json.optString("name") + " " + context.getString(R.string.recalled_this_message)
                            }
                        } else {
                            if (changeColor) {
                                recalledText = context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                            } else {
                                recalledText = context.getString(R.string.This_message_was_recalled)
                            }
                        }
                    } catch (ex: Exception) {
                        Helper.printExceptions(ex)
                        if (changeColor) {
                            recalledText = context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                        } else {
                            recalledText = context.getString(R.string.This_message_was_recalled)
                        }

                    }

                    if (changeColor) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor))
                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor))
                    }

                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(drawableState, null, null, null)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = recalledText

                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE

                } else {
                    //reset drawable pads
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.VISIBLE
                    // Any exception while parsing a type's JSON is caught and logged below. Views
                    // set before the failure keep their new values, and the rest keep what the
                    // last bind left.
                    try {
                        when (message.reply_message_type) {
                            0 -> {
                                // Type 0 is plain text. Foreground color spans are stripped from
                                // the copy so colors carried by the quoted text do not override
                                // the preview text color.
                                val message_ = Helper.replaceSpecialChar(message.reply_message!!)
                                val spannable = SpannableString(message_)
                                val styles: Array<ForegroundColorSpan> = spannable.getSpans(0,  spannable.length,  ForegroundColorSpan::class.java)
                                for (style in styles) spannable.removeSpan(style)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = spannable
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                            }
                            1, 28 -> { //attachments
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                                var attachmentPath = message.reply_attachment
                                // getFileIconPath returns a kind code. Kinds 1 and 2 are loaded as
                                // pictures through Glide, and other kinds get a fixed icon from
                                // Helper.getAttachmentIcon. Paths containing "storage/emulated/0/"
                                // are used as they are, and all others are first resolved through
                                // Helper.getAttachmentPath.
                                val type = FileFormatHelper.getInstance().getFileIconPath(attachmentPath)
                                if (type == 2 && !attachmentPath!!.contains("storage/emulated/0/")) {
                                    // the preview of this type is loaded from the .jpg beside the remote file
                                    attachmentPath = Helper.getAttachmentPath(context, attachmentPath)!!
                                    // The extension is swapped at the last dot. For example,
                                    // "a/b/file.xyz" becomes "a/b/file.jpg".
                                    val length = attachmentPath.lastIndexOf(".")
                                    attachmentPath = attachmentPath.substring(0, length) + ".jpg"
                                } else if (!attachmentPath!!.contains("storage/emulated/0/")) {
                                    attachmentPath = Helper.getAttachmentPath(context, attachmentPath)!!
                                }

                                if (type == 1 || type == 2) {
                                    Glide.with(context!!).load(attachmentPath)
                                        .placeholder(R.drawable.ic_camera)
                                        .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                    // Pictures are center-cropped to fill the thumbnail, while
                                    // fixed icons below use CENTER_INSIDE so they are not cut.
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_CROP
                                } else {
                                    val icon = Helper.getAttachmentIcon(type)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(icon)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                                }

                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.VISIBLE

                                val filename = FileFormatHelper.getInstance().getFileName(attachmentPath)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = filename
                            }
                            2 -> {
                                // Type 2 is a contact: a person icon with contact_name and
                                // contact_number on two lines. The text is joined as name + " \n "
                                // + number.
                                val json = Helper.stringToJsonObject(message.reply_message!!)!!
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(R.drawable.ic_user_white)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = json.optString("contact_name") + " \n "+ json.optString("contact_number")
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            // Type 3 is a location: a pin icon and the location_name field from
                            // the quoted JSON.
                            3 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(R.drawable.ic_message_type_location)
                                val json = Helper.stringToJsonObject(message.reply_message)!!
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = json.optString("location_name")
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            // Type 23 is an audio message. It shows a microphone icon and the
                            // Audio_Message string instead of any quoted content.
                            23 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                if (message.isMine == 1) binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(R.drawable.ic_mic_small_white)
                                else {
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(R.drawable.ic_mic_small_white)
                                }
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = context.getString(R.string.Audio_Message)
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            // Type 24 loads the "img" URL as a circle-cropped thumbnail and shows
                            // the "title" field as text.
                            24 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                val json = Helper.stringToJsonObject(message.reply_message)!!
                                Glide.with(context!!).load(json.optString("img"))
                                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_attachment_img_white))
                                    .circleCrop()
                                    .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = json.optString("title")
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            // Type 26 is a code snippet: a code icon and the file name taken from
                            // reply_attachment.
                            26 -> {
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(R.drawable.ic_code_icon_white)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = FileFormatHelper.getInstance().getFileName(message.reply_attachment)
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            // Type 27 shows a meeting card. The UTC "date" is turned into a local
                            // date, parsed as yyyy-MM-dd and formatted by TimeHelper.dateFormats.
                            // The title goes to tvCcTitle, and the start and end times are turned
                            // into local time and shown as a range. For example, local start
                            // 09:30:00 and end 10:15:00 give "09:30 AM - 10:15 AM" in an English
                            // locale. A parse failure throws and is caught below.
                            27 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.VISIBLE
                                val json2 = Helper.stringToJsonObject(message.reply_message!!)!!
                                val date = json2.optString("date")
                                val dateTime = Helper.utcDateToLocalDate(date)
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).text = TimeHelper.getInstance().dateFormats(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dateTime))
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).text = json2.optString("title")
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility = View.VISIBLE
                                val StartTime = json2.optString("start_time")
                                val sTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(Helper.utcDateTimeToLocal(StartTime))
                                val EndTime = json2.optString("end_time")
                                val eTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(Helper.utcDateTimeToLocal(EndTime))
                                val sdfTime = SimpleDateFormat("hh:mm aa", Locale.getDefault())
                                val strsTime = sdfTime.format(sTime)
                                val streTime = sdfTime.format(eTime)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = "$strsTime - $streTime"
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            else -> {
                                // Any other type at or below 29 shows reply_message as text after
                                // Helper.replaceSpecialChar, with the picture area hidden.
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = Helper.replaceSpecialChar(message.reply_message!!)!!
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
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
     * Each marker (forward, edited, flag, forkout, pin, trumpet, respond-later, read receipt) is
     * shown only when the message is not recalled and its flag is 1. Icons are set only on visible
     * markers. The read-receipt icon is the active one only when read_receipt_status is 1. For
     * edited messages, the edited label gets the edited time, and type 26 adds the editor's name.
     */
    private fun setIndicators(message: Messenger) {
        binding.ivForwad.visibility = if (message.status != 2 && message.is_forward ==  1) View.VISIBLE else View.GONE
        binding.tvEditMessage.visibility = if (message.status != 2 && message.is_edited == 1) View.VISIBLE else View.GONE
        binding.ivFlag.visibility = if (message.status != 2 && message.is_flag ==  1) View.VISIBLE else View.GONE
        binding.ivForkout.visibility = if (message.status != 2 && message.is_forkout == 1) View.VISIBLE else View.GONE
        binding.ivPin.visibility = if (message.pin == 1 && message.status != 2) View.VISIBLE else View.GONE
        if(binding.ivPin.visibility == View.VISIBLE) binding.ivPin.setImageResource(R.drawable.ic_pin_pink_new)
        binding.ivTrumpet.visibility = if (message.status != 2 && message.is_trumpet ==  1) View.VISIBLE else View.GONE
        if(binding.ivTrumpet.visibility == View.VISIBLE) binding.ivTrumpet.setImageResource(R.drawable.ic_trumpet_small_newicon)
        if (binding.ivForwad.visibility == View.VISIBLE) binding.ivForwad.setImageResource(R.drawable.forward_markar)
        if (binding.ivFlag.visibility == View.VISIBLE) binding.ivFlag.setImageResource(R.drawable.ic_flag_red)
        if (binding.ivForkout.visibility == View.VISIBLE) binding.ivForkout.setImageResource(R.drawable.ic_forkout_markar)

        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_respondLater).visibility = if (message.status != 2 && message.is_respond_later == 1) View.VISIBLE else View.GONE
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).visibility = if (message.status != 2 && message.is_read_receipt == 1) View.VISIBLE else View.GONE
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).setImageResource(if (message.status != 2 && message.read_receipt_status == 1) R.drawable.ic_read_recipt_active_small else R.drawable.ic_read_recipt_inactive_small)

        // The edited label is built from edited_at and created_at, both converted by
        // Helper.indiaTimeTolocalTime1. Both must be non-null, because of the !!.
        if (message.status != 2 && message.is_edited == 1) {

            val drawableState = ContextCompat.getDrawable(context, R.drawable.ic_writing_gray_small)
            binding.tvEditMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableState, null, null, null)

            // For type 26 the editor comes from the message JSON. "Myself" is used when edited_by
            // matches WORKSPACEUSERID, and otherwise edited_name is used, with a literal "null"
            // treated as empty.
            if (message.status != 2 && message.message_type ==  26 ) {
                var editedBy = ""
                var editedName = ""
                if (message.message != null && message.message!!.trim().isNotEmpty() && message.message!!.trim() != "null") {
                    try {
                        val jsonObject = Helper.stringToJsonObject(message.message)
                        if (jsonObject != null) {
                            editedBy = jsonObject.optString("edited_by")
                            if (editedBy == ChatActivity.WORKSPACEUSERID) {
                                editedName =  context.getString(R.string.Myself)
                            } else {
                                editedName = jsonObject.optString("edited_name")
                            }
                            if (editedName.trim() == "null") editedName = ""

                            if (editedBy.trim().isNotEmpty()) {
                                // A non-numeric edited_by throws NumberFormatException. The catch
                                // below handles it, and the edited-time text is then not set on
                                // this bind.
                                val edited_by_id = Integer.parseInt(editedBy)
                                if (edited_by_id > 0) {
                                    // look up and store the editor's name when it is missing
                                    if (editedName.trim { it <= ' ' }.isEmpty() || editedName.trim { it <= ' ' } == "null") {
                                        val finalEditedBy = editedBy
                                        // The database lookup and the write-back of edited_name
                                        // into the stored message JSON run on a new thread. The
                                        // label built just below may therefore lack the name on
                                        // this bind; later binds read the stored name.
                                        Thread {
                                            editedName = MessengerApplication.dataBase.userDAO.getTheUseName(ChatActivity.WORKSPACEID, finalEditedBy)
                                            jsonObject.put("edited_name", editedName)
                                            MessengerApplication.dataBase.messengerDAO.updateCodeSnippetMessage(jsonObject.toString(), ChatActivity.WORKSPACEID, message.message_id)
                                        }.start()
                                    }
                                }
                            }
                        }

                        binding.tvEditMessage.text = TimeHelper.getInstance().getMessageEditedTime(
                            Helper.indiaTimeTolocalTime1(message.edited_at!!),
                            Helper.indiaTimeTolocalTime1(message.created_at!!)
                        ) + " " + editedName
                    } catch (ex: Exception) {
                        Helper.printExceptions(ex)
                    }
                }
            } else {
                if (message.status != 2) {
                    binding.tvEditMessage.text = TimeHelper.getInstance().getMessageEditedTime(
                        Helper.indiaTimeTolocalTime1(message.edited_at!!),
                        Helper.indiaTimeTolocalTime1(message.created_at!!)
                    )
                }
            }

        }

        // The sent-status icon is always hidden in this layout, whatever the message state.
        binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility =  View.GONE
    }

    /**
     * The time text is created_at converted by Helper.indiaTimeTolocalTime1 and formatted by
     * TimeHelper.getMessagesTime, in the fixed color for other-member rows. created_at must not be
     * null.
     */
    private fun setTimeStamp(message: Messenger) {
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).text =
            TimeHelper.getInstance().getMessagesTime(Helper.indiaTimeTolocalTime1(message.created_at!!))
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.timestamp_color_other
            )
        )
    }
    /**
     * Fills the code view from one of three sources, chosen by is_downloaded. A value of 1 takes
     * the first 500 characters of codedata. A value of 0 fetches the file from
     * ATTACHMENT_DOWNLOAD_URL plus the attachment path. Any other value shows codedata directly.
     */
    private fun setCodeSnippetMessage(message: Messenger) {
        binding.rlCodeView.visibility = View.VISIBLE
        // An attachment path containing "storage/emulated/0" is a local file, so the in-memory
        // message is marked downloaded before the branch is chosen. The change is not written to
        // storage here. attachment must be non-null.
        if (message.attachment!!.contains("storage/emulated/0")) {
            if (message.is_downloaded != 1) {
                message.is_downloaded = 1
            }
        }
        var data = ""

        // A downloaded snippet shows up to 500 characters of codedata. Blank codedata, or any
        // failure, leaves the earlier text in place.
        if (message.is_downloaded == 1) {
            try {
                val jsonObject = Helper.stringToJsonObject(message.message)!!
                data = jsonObject.optString("codedata")
                if (data.length > 500) {
                    data = data.substring(0, 500)
                }
                if (data.trim().isNotEmpty() && data.trim() != "null") {
                    binding.cvCodeView.setText(Helper.replaceSpecialChar(data))
                }
            } catch (e: Exception) {
                e.message
            }

            // The early return keeps this branch from falling through to the fetch or codedata
            // steps below.
            return
        } else if (message.is_downloaded == 0) {
            // In group chat history mode, the fetch runs on a new thread and the result is posted
            // to the main looper. It is set only if boundMessageId still matches, so a result for
            // an earlier message cannot land on a recycled row.
            if(ChatActivity.isGroupChatHistory) {
                Thread {
                    var url = MessengerApplication.ATTACHMENT_DOWNLOAD_URL + message.attachment
                    var data = Helper.getTheCodesnippetData(url)
                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            if (boundMessageId == message.message_id.toString()) {
                                binding.cvCodeView.setText(data)
                            }
                        }
                    })
                }.start()
            } else {
                val url = MessengerApplication.ATTACHMENT_DOWNLOAD_URL + message.attachment
                // Outside history mode, Helper.getUrlContents is called on the current thread and
                // its return value goes straight into the code view.
                binding.cvCodeView.setText(Helper.getUrlContents(url, message.message_id.toString(), ChatActivity.WORKSPACEID,"code"))
            }
        } else {
            if (message.is_downloaded == 1 && message.downloadPrgress!!.trim().isEmpty()) {
                val url = MessengerApplication.ATTACHMENT_DOWNLOAD_URL + message.attachment
                binding.cvCodeView.setText(Helper.getUrlContents(url, message.message_id.toString(), ChatActivity.WORKSPACEID,"code"))
                return
            }
            // message must be non-null here, and non-JSON text makes Helper.stringToJsonObject's
            // result fail the !! check.
            if (message.message!!.trim().isNotEmpty() && message.message!!.trim() != "null") {
                val jsonObject = Helper.stringToJsonObject(message.message)!!
                data = jsonObject.optString("codedata")
                if (data.length > 500) {
                    data = data.substring(0, 500)
                }
            }
            binding.cvCodeView.setText(Helper.replaceSpecialChar(data))
        }
    }
    /**
     * Returns the listener's answer, which tells Android whether the long press was consumed.
     * adapterPosition is RecyclerView.NO_POSITION (-1) if the holder is no longer bound to an
     * item.
     */
    override fun onLongClick(view: View): Boolean {
        return listener.onMessageLongClick(view, adapterPosition)
    }

    /**
     * Forwards the exact child view that was tapped, so the listener can tell the reply preview,
     * read receipt, avatar and so on apart, along with the current adapter position.
     */
    override fun onClick(v: View) {
        listener.onMessageClick(v, adapterPosition)
    }


}
