/*
 * Binds one chat row whose message body is link-preview JSON (img, title, description, url),
 * filling the preview card, the quoted reply, status markers, the timestamp, the header and unread
 * strips, and the row highlight from a single Messenger record. bindData is the entry point for
 * each bind and calls the private setters in a fixed order. Because rows are recycled, each setter
 * sets every view it touches in every branch, or relies on a later setter to do so. The
 * boundMessage field links the delayed highlight reset to the holder's current binding. Clicks and
 * long clicks go to MessageClickListner with the holder's adapter position.
 */
package com.torviro.troopmessenger.ui.chat.ChatViewHolder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_VIEW
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Helper.Companion.getAttachmentIcon
import com.torviro.troopmessenger.Constants.Helper.Companion.getAttachmentPath
import com.torviro.troopmessenger.Constants.Helper.Companion.indiaTimeTolocalTime1
import com.torviro.troopmessenger.Constants.Helper.Companion.isIntentAvailable
import com.torviro.troopmessenger.Constants.Helper.Companion.printExceptions
import com.torviro.troopmessenger.Constants.Helper.Companion.replaceSpecialChar
import com.torviro.troopmessenger.Constants.Helper.Companion.stringToJsonObject
import com.torviro.troopmessenger.Constants.Helper.Companion.utcDateTimeToLocal
import com.torviro.troopmessenger.Constants.Helper.Companion.utcDateToLocalDate
import com.torviro.troopmessenger.Constants.Theme.Companion.PRESENT_THEME
import com.torviro.troopmessenger.Constants.Theme.Companion.THEME_DARK
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.ItemChatMineMetaBinding
import com.torviro.troopmessenger.listner.MessageClickListner
import com.torviro.troopmessenger.ui.chat.ChatActivity.Companion.ENTITY_TYPE
import com.torviro.troopmessenger.ui.chat.ChatActivity.Companion.WORKSPACEUSERID

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The holder is the click and long-click listener for its own row views. The context is used for
 * resources, Glide and starting activities, and setViewSelection casts it to Activity, so it must
 * be an Activity for selection to work. binding and listener are public vars, so code outside this
 * class can replace them between binds.
 */
class ChatMineMetaViewHolder(var binding: ItemChatMineMetaBinding,
                             var listener: MessageClickListner, var context: Context) : RecyclerView.ViewHolder(binding.root), View.OnLongClickListener, View.OnClickListener {
    /**
     * Order matters here. setTextMessageData runs first and fills txtMsg and the preview card. The
     * status branch then either restyles the row as recalled or lets setReplyMessage and
     * setMetaData overwrite the preview. The indicators, label, time, background, unread strip,
     * selection and header follow. For a recycled holder, every view hidden in one branch must be
     * set again in the other, which is why the non-recalled branch turns msgSentStatus back on and
     * clears the recall icon and italic typeface.
     */
    fun bindData(context: Context, message: Messenger) {
        setTextMessageData(message)
        // A status of 2 gets the recall styling: italic text, a small recall icon before it, and
        // the reply quote and sent-status icon removed. setIndicators later hides the status icon
        // again for the same case.
        if (message.status == 2) {
            binding.txtMsg.typeface = MessengerApplication.italicTypeface
            val unwrappedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)

            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(unwrappedDrawable, null, null, null)
            binding.replyItem.visibility = View.GONE
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility = View.GONE
        } else {
            // setMetaData parses the same message body again and writes the same image, title,
            // description, website and click listener that setTextMessageData just wrote. Its
            // values are the ones left on screen, with its own placeholder and full disk caching.
            setReplyMessage(message)
            setMetaData(message)
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility = View.VISIBLE
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            binding.txtMsg.setTypeface(MessengerApplication.regularTypeface)

        }
        // Four bubble drawables, chosen by isMine and the current theme. For example, isMine 1 in
        // the dark theme gives mines, and isMine 0 in the light theme gives ic_chat_other_new. Any
        // isMine value other than 0 is treated as mine.
        binding.llOthersView.background = if (message.isMine == 0){
            if(PRESENT_THEME == THEME_DARK){
                ContextCompat.getDrawable(context, R.drawable.others)
            }else{
                ContextCompat.getDrawable(context, R.drawable.ic_chat_other_new)
            }
        } else{
            if(PRESENT_THEME == THEME_DARK){
                ContextCompat.getDrawable(context, R.drawable.mines)
            }else{
                ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_new)
            }
        }


        if (binding.txtMsg != null) {
            // LinkMovementMethod lets taps on clickable spans in txtMsg reach those spans instead
            // of being treated as plain text touches.
            binding.txtMsg.setMovementMethod(LinkMovementMethod.getInstance())
        }
        setIndicators(message)
        setUserLable(message)
        setTimeStamp(message)
        setBackground(message)
        setUnreadMessage(message)
        // Only the selected case is applied here. For an unselected row, the transparent or flash
        // colour set by setBackground just before stays in place. setViewSelection runs after
        // setBackground, so its colour wins.
        if (message.isSelected == 1) {
            setViewSelection(message.isSelected == 1)
        }
        setHeader(message)
        // The listeners are reattached on every bind. They all point at this holder, which
        // resolves the position only when the click happens.
        binding.viewItem.setOnClickListener(this)
        binding.viewItem.setOnLongClickListener(this)
        binding.replyItem.setOnClickListener(this)
    }

    /**
     * includeLable is shown only when isHeader is 1, but its text is set on every bind, so a
     * hidden label still holds the latest chatTimeHeaderLable. messageSentView is always hidden
     * for this row type.
     */
    private fun setHeader(message: Messenger) {
        binding.clHeader.findViewById<View>(R.id.includeLable).visibility = if (message.isHeader == 1) View.VISIBLE else View.GONE
        binding.clHeader.findViewById<TextView>(R.id.chatNotificationLable).setText(message.chatTimeHeaderLable)
        binding.messageSentView.visibility=View.GONE
    }

    /**
     * tvUserDesignation is never shown in this holder. spaceView is shown only when isSameMember
     * is 0.
     */
    fun setUserLable(message: Messenger) {
        binding.tvUserDesignation.visibility = View.GONE
        binding.spaceView.visibility = if (message.isSameMember == 0) View.VISIBLE else View.GONE
    }

    /**
     * Two paths. For status 2, the preview card is hidden and txtMsg gets a recall sentence in the
     * recall colour. For any other status, the body is parsed as JSON to fill the card, and txtMsg
     * shows its url. Any failure during that parse falls back to the raw message text.
     */
    fun setTextMessageData(message: Messenger) {
        if (message.status == 2) {
            binding.youtubeWebview.visibility = View.GONE
            binding.youtubeWebview.findViewById<ConstraintLayout>(R.id.metadata_holder).visibility =  View.GONE
            // This default recall sentence is kept unless the JSON lookup below succeeds. It
            // depends only on whether isMine is 1.
            var name = if (message.isMine == 1) context.getString(R.string.You_recalled_this_message) else context.getString(R.string.This_message_was_recalled)
            // When ChatActivity's ENTITY_TYPE is 2 and the body contains "{", the body is read as
            // JSON for user_id and name. For example, with user_id "7", name "X" and
            // WORKSPACEUSERID "3", the text becomes "X " plus recalled_this_message. With user_id
            // "3" it becomes the "You recalled" string. A null parse result or an exception keeps
            // the default.
            if (ENTITY_TYPE == 2) {
                if (message.message != null) {
                    if (message.message!!.contains("{")) {
                        try {
                            val jsonObject = stringToJsonObject(message.message)
                            if (jsonObject != null) {
                                name = if (jsonObject.optString("user_id") != WORKSPACEUSERID) {
                                    jsonObject.optString("name") + " " + context.getString(R.string.recalled_this_message)
                                } else if (jsonObject.optString("user_id") == WORKSPACEUSERID) {
                                    context.getString(R.string.You_recalled_this_message)
                                } else {
                                    if (message.isMine == 1)
                                        context.getString(R.string.You_recalled_this_message)
                                    else
                                        context.getString(R.string.This_message_was_recalled)
                                }
                            }
                        } catch (e: Exception) {
                            printExceptions(e)
                        }
                    }
                }
            }
            binding.txtMsg.text = name
            binding.txtMsg.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor))
        } else {
            // The card is made visible again here because a recycled holder may have hidden it for
            // a recalled message. The !! on both the message and the parse result means a null
            // body or an unparsable one throws straight into the outer catch.
            binding.youtubeWebview.visibility = View.VISIBLE
            binding.youtubeWebview.findViewById<ConstraintLayout>(R.id.metadata_holder).visibility =  View.VISIBLE
            try {
                val `object` = stringToJsonObject(message.message!!)!!
                // CenterCrop runs before RoundedCorners(5), so the corners are rounded by 5 pixels
                // on the already cropped image.
                val requestOptions: RequestOptions = RequestOptions().transforms(CenterCrop(), RoundedCorners(5))
                try {
                    // The inner try keeps a Glide setup failure from skipping the title,
                    // description and url below. Load errors at run time instead show the
                    // ic_camera error drawable, which is the same as the placeholder.
                    Glide.with(context).load(`object`.optString("img").toString().replace("&apos", "'"))
                            .apply(requestOptions)
                            .error(R.drawable.ic_camera)
                            .placeholder(R.drawable.ic_camera)
                            .into(binding.youtubeWebview.findViewById<ImageView>(R.id.metadata_image))
                } catch (ignored: java.lang.Exception) {
                    printExceptions(ignored)
                }
                // "&apos" in the title and description is turned back into "'" before display,
                // as in the image URL.
                binding.youtubeWebview.findViewById<TextView>(R.id.metadata_title).text = `object`.optString("title").replace("&apos", "'")
                binding.youtubeWebview.findViewById<TextView>(R.id.metadata_description).text =`object`.optString("description").replace("&apos", "'")
                // The website line is always cleared, even when the JSON has more fields.
                binding.youtubeWebview.findViewById<TextView>(R.id.metadata_website).text =""
                binding.txtMsg.text = `object`.optString("url")
                // The url is read from the captured JSON when the card is tapped, not at bind
                // time. The browser intent starts only if isIntentAvailable approves it, and any
                // exception from parsing or starting the activity is only printed.
                binding.youtubeWebview.setOnClickListener {
                    try {
                        if (isIntentAvailable(Intent(ACTION_VIEW, Uri.parse(`object`.optString("url"))))) {
                            val browserIntent = Intent(ACTION_VIEW, Uri.parse(`object`.optString("url")))
                            context.startActivity(browserIntent)
                        }
                    } catch (e: java.lang.Exception) {
                        printExceptions(e)
                    }
                }
            } catch (e: java.lang.Exception) {
                // For a message that is not JSON, txtMsg shows the raw body. The card stays
                // visible with whatever a previous bind left in it, until setMetaData runs.
                binding.txtMsg.text = message.message
                e.message
            }
            // A recalled bind sets the recall colour, so the normal colour must be set again here
            // for recycled holders.
            binding.txtMsg.setTextColor(ContextCompat.getColor(context, if(PRESENT_THEME == THEME_DARK) R.color.white_color else R.color.chatListLastMessageColorLight))
        }
    }

    /**
     * progrssvalue is turned into a string first, so a null value becomes the text "null" and goes
     * to the hide branch. When the text contains the Unread_Messages string, the header container
     * and the unread strip are shown with that exact text. Otherwise only the strip is hidden, and
     * clHeader keeps whatever visibility it already had.
     */
    private fun setUnreadMessage(message: Messenger) {
        if (message.progrssvalue.toString().contains(context.getString(R.string.Unread_Messages))) {
            binding.clHeader.visibility = View.VISIBLE
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility = View.VISIBLE
            binding.clHeader.findViewById<TextView>(R.id.unread_message_text).text = message.progrssvalue
        } else {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility = View.GONE
        }
    }

    /**
     * Holds the message most recently passed to setBackground. The highlight timer compares
     * against it by reference, so a timer started for an earlier binding cannot clear the colour
     * of a row now showing another message.
     */
    private var boundMessage: Messenger? = null

    /**
     * A row flagged with isBackground gets a shadow colour for 1500 ms, then turns transparent
     * if it still shows that message and is not selected.
     * The flag is cleared so a later rebind does not flash again.
     */
    fun setBackground(message: Messenger) {
        // This is assigned before any timer starts, so a timer still running from an earlier bind
        // of this holder sees the new message and leaves the background alone.
        boundMessage = message
        if (message.isBackground == 1) {
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context,if(PRESENT_THEME == THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor ))
            // With the interval equal to the total time, onTick does nothing useful and onFinish
            // runs once after the delay. Each flagged bind starts a separate timer, and nothing
            // here cancels the earlier ones.
            object : CountDownTimer(1500, 1500) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    // The check uses ===, so a different object with equal fields still counts as
                    // another binding. A row selected in the meantime keeps its selection colour.
                    if (boundMessage === message && message.isSelected != 1)
                        binding.viewItem.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                    // The flag is cleared even when the row was rebound, because it belongs to the
                    // message object, not the view.
                    message.isBackground = 0
                }
            }.start()
        } else {
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        }
    }

    /**
     * Selected rows use the theme's shadow colour, and others are set transparent. The context is
     * cast to Activity, so a non-Activity context throws ClassCastException here.
     */
    fun setViewSelection(selected: Boolean) {
        if (selected) {
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context as Activity,if(PRESENT_THEME == THEME_DARK) R.color.bgShadowColordark else  R.color.bgShadowColor))
        } else {
            binding.viewItem.setBackgroundColor(ContextCompat.getColor((context as Activity), R.color.transparent))
        }
    }

    /**
     * The quote block appears only when is_reply is 1. The code fixes the sender line, the white
     * text colours and the reply background first, then picks one layout: a deleted original ("{}"
     * with status 0), reply types of 30 or more, reply status 0, reply status 2, or a layout per
     * reply_message_type. The first two paths return early.
     */
    private fun setReplyMessage(message: Messenger) {
        binding.replyItem.visibility = if(message.is_reply == 1) View.VISIBLE else View.GONE
        if(message.is_reply == 1){
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).setTextColor(ContextCompat.getColor(context,if(PRESENT_THEME == THEME_DARK) R.color.white else R.color.white))
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context,if(PRESENT_THEME == THEME_DARK) R.color.white else R.color.white))
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).setTextColor(ContextCompat.getColor(context,if(PRESENT_THEME == THEME_DARK) R.color.white else R.color.white))
            // The reply text is reset to the regular typeface on every bind, because the status-2
            // path below switches it to italic and the holder may be recycled.
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).typeface = MessengerApplication.regularTypeface
            // The sender name is resolved in order: reply_sender_name, then sender_id and
            // sender_name from orizinal_message JSON, otherwise empty. When the sender id equals
            // WORKSPACEUSERID, the You string is shown instead of a name.
            var sender_name_what_to_show = ""
            // reply_sender_name is used only when it is non-blank and not the literal text "null".
            // In that case a null reply_sender_id is treated as another member.
            if(message.reply_sender_name!=null && message.reply_sender_name!!.trim().isNotEmpty() && message.reply_sender_name!!.trim() != "null"){
                sender_name_what_to_show = if(message.reply_sender_id == WORKSPACEUSERID) context.getString(R.string.You) else message.reply_sender_name!!
            }else if(message.orizinal_message!=null && message.orizinal_message!!.trim().isNotEmpty() && message.orizinal_message!!.trim().contains("{")){
                try{
                    val jsonObject = stringToJsonObject(message.orizinal_message)
                    if(jsonObject!=null){
                        // For example, orizinal_message {"sender_id":"3","sender_name":"X"} with
                        // WORKSPACEUSERID "3" shows You. With WORKSPACEUSERID "5" it shows X.
                        sender_name_what_to_show = if(jsonObject.optString("sender_id") == WORKSPACEUSERID) context.getString(R.string.You) else jsonObject.optString("sender_name")
                    }
                }catch (e: java.lang.Exception){
                    sender_name_what_to_show = message.sender_name!!
                    printExceptions(e)
                }
            }

            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).text = sender_name_what_to_show
            // The name line is shown by default and tvCcTitle is hidden by default. The deleted
            // path hides the name again, and reply type 27 shows the title again.
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility = View.VISIBLE
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility = View.GONE

            binding.replyItem.findViewById<ConstraintLayout>(R.id.replyViewHolder).background = ContextCompat.getDrawable(context,if(PRESENT_THEME == THEME_DARK) R.drawable.item_self_reply_background else R.drawable.item_self_reply_background)
            // yourSelf compares reply_sender_id when it is present. Otherwise it compares this
            // message's sender_id as a string. For example, with reply_sender_id null, sender_id 3
            // and WORKSPACEUSERID "3", yourSelf is true. Every coloured or icon choice below keys
            // off this value.
            val yourSelf = if(message.reply_sender_id!=null){
                message.reply_sender_id == WORKSPACEUSERID
            }else message.sender_id.toString() == WORKSPACEUSERID

            if(message.is_reply == 1){
                // An original stored as exactly "{}" with reply status 0 shows the fixed deleted
                // text with a white delete icon. The name is set INVISIBLE, not GONE, so it keeps
                // its space. The return skips every later branch, so none of the views they set
                // are touched on this bind.
                if(message.reply_message_status == 0 && message.orizinal_message!=null && message.orizinal_message!!.trim() == "{}"){
                    val unwrappedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = context.getString(R.string.This_message_was_deleted)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility = View.INVISIBLE
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.GONE
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility=View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(unwrappedDrawable, null, null, null)
                    return
                }

                // Any reply type of 30 or more shows the update prompt with a warning icon,
                // whatever the status. The early return means the status and per-type branches
                // never see these values.
                if(message.reply_message_type>=30){
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility=View.GONE
                    val unwrappedDrawable: Drawable?
                    if(yourSelf){//mine
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                            context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setTextColor(ContextCompat.getColor(
                                context,
                                if (PRESENT_THEME == THEME_DARK) R.color.colorWhite
                                else R.color.white_color))
                         unwrappedDrawable = ContextCompat.getDrawable(context,R.drawable.ic_danger_sing)

                    }else{//others
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                            context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setTextColor(ContextCompat.getColor(
                                context,
                                if (PRESENT_THEME == THEME_DARK) R.color.colorWhite
                                else R.color.white_color))
                         unwrappedDrawable = ContextCompat.getDrawable(context,R.drawable.ic_danger_sing)

                    }

                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(unwrappedDrawable, null, null, null)
                    // compoundDrawablePadding is given in pixels, so the gap between the icon and
                    // the prompt text changes in visual size with screen density.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).compoundDrawablePadding = 12
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.GONE
                    return
                }

                // Reply status 0 with an original other than "{}" shows a deleted sentence. The
                // image area, logo and meeting date are hidden, but the attachment view keeps its
                // earlier visibility.
                if(message.reply_message_status == 0){
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility=View.GONE
                    var repliedMessage = ""
                    // When is_group is 0 and yourSelf is true, the fixed "You deleted" string is
                    // used. Otherwise a name is looked up: first in the "message" field of
                    // orizinal_message, which must itself be JSON, then in reply_message JSON. In
                    // each object the keys are checked as name, then sender_name, then
                    // member_name. For example, {"message":"{\"sender_name\":\"X\"}"} gives "X "
                    // plus deleted_this_message.
                    repliedMessage =  if(message.is_group == 0 && yourSelf){
                        context.resources.getString(R.string.You_deleted_this_message)
                    }else{
                        var deleted_by = ""
                        try{
                            if(message.orizinal_message!=null && message.orizinal_message!!.trim().isNotEmpty() && message.orizinal_message!!.trim().contains("{")){
                                val forwaredInfo = stringToJsonObject(message.orizinal_message!!)
                                val jsonString = forwaredInfo!!.optString("message")
                                if(jsonString.contains("{")){
                                    val jsonObject = stringToJsonObject(forwaredInfo.optString("message"))
                                    if(jsonObject!=null){
                                        deleted_by = if(jsonObject.has("name")) jsonObject.optString("name")
                                        else if(jsonObject.has("sender_name")) jsonObject.optString("sender_name")
                                        else if(jsonObject.has("member_name")) jsonObject.optString("member_name") else ""
                                    }
                                }

                            }else if(message.reply_message!=null && message.reply_message!!.trim().isNotEmpty() && message.reply_message!!.trim() != "null" && message.reply_message!!.contains("{")) {
                                val jsonObject= stringToJsonObject(message.reply_message!!)
                                deleted_by = if(jsonObject!!.has("name")) jsonObject.optString("name")
                                else if(jsonObject.has("sender_name")) jsonObject.optString("sender_name")
                                else if(jsonObject.has("member_name")) jsonObject.optString("member_name") else ""
                            }
                        }catch (e: Exception){
                            // A parse failure leaves deleted_by empty, so the fixed deleted text
                            // is used below.
                            printExceptions(e)
                        }

                        // The name found is put before the deleted text. Without a name the
                        // fixed deleted text is shown.
                        if(deleted_by.trim().isNotEmpty())
                            deleted_by + " " + MessengerApplication.context.getString(R.string.deleted_this_message)
                        else MessengerApplication.context.getString(R.string.This_message_was_deleted)
                    }

                    // The icon tint follows yourSelf: white for the current user's own message and
                    // gray otherwise. The text colour below is the same in both branches.
                    val unwrappedDrawable = if(yourSelf) ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white) else ContextCompat.getDrawable(context, R.drawable.ic_small_delete_gray)

                    if(yourSelf){
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context,if(PRESENT_THEME == THEME_DARK) R.color.colorWhite else R.color.white_color))
                    }else{
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context,if(PRESENT_THEME == THEME_DARK) R.color.colorWhite else R.color.white_color))
                    }

                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = repliedMessage
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(unwrappedDrawable, null, null, null)
                }
                else if(message.reply_message_status == 2){
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).typeface = MessengerApplication.italicTypeface
                    val unwrappedDrawable = if(yourSelf) ContextCompat.getDrawable(context, R.drawable.ic_recall_small_white) else ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
                    var recall_by = ""
                    try{
                        recall_by =if(message.reply_message!=null && message.reply_message!!.trim().isNotEmpty() && message.reply_message!!.trim() != "null"){
                            val jsonObject= stringToJsonObject(message.reply_message!!)
                            if(jsonObject!!.optString("user_id") == WORKSPACEUSERID)
                                context.getString(R.string.You) +" "+context.getString(R.string.recalled_this_message)
                            else jsonObject.optString("name")+" "+context.getString(R.string.recalled_this_message)
                        }else{
                            if (yourSelf) context.getString(R.string.You) +" "+context.getString(R.string.recalled_this_message) else context.getString(R.string.This_message_was_recalled)
                        }
                    }catch (e: Exception){
                        printExceptions(e)
                        recall_by = if (yourSelf) context.getString(R.string.You) +" "+context.getString(R.string.recalled_this_message) else context.getString(R.string.This_message_was_recalled)
                    }

                    if(yourSelf){
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context,if(PRESENT_THEME == THEME_DARK) R.color.colorWhite else R.color.white_color))
                    }else{
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context,if(PRESENT_THEME == THEME_DARK) R.color.colorWhite else R.color.white_color))
                    }

                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(unwrappedDrawable, null, null, null)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = recall_by
                    // The recall text is the only content, so the image area, logo and date from
                    // any earlier bind are hidden.
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility=View.GONE

                }
                else{
                    // Every other status uses the per-type layout. The recall or delete icon from
                    // an earlier bind is cleared and the attachment view is shown. Any exception
                    // in the when block is printed and stops it partway, leaving the views it had
                    // not yet reached as an earlier bind set them.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.VISIBLE
                    try{
                        when(message.reply_message_type){
                            // Type 24 loads the JSON img into the attachment view, circle-cropped
                            // with a placeholder, and shows the JSON title. A null parse result
                            // throws on !! and is caught below.
                            24 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                val jsonObject= stringToJsonObject(message.reply_message)
                                Glide.with(context)
                                    .load(jsonObject!!.optString("img"))
                                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_attachment_img_white)).circleCrop()
                                    .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))

                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = jsonObject.optString("title")
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility=View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            // Type 23 shows the same mic icon whether or not isMine is 1, with the
                            // Audio_Message label in place of the reply text.
                            23 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                if(message.isMine == 1){
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(
                                        R.drawable.ic_mic_small_white)
                                }else{
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(R.drawable.ic_mic_small_white)
                                }
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = context.getString(
                                    R.string.Audio_Message
                                )
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility=View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            // Type 3 shows the location icon and the JSON location_name.
                            3 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility=View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(R.drawable.ic_message_type_location)
                                val jsonObject= stringToJsonObject(message.reply_message)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = jsonObject!!.optString("location_name")
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            // Type 2 shows contact_name and contact_number joined by " \n ", so
                            // the first line ends with a space and the second starts with one.
                            2 -> {
                                val jsonObject= stringToJsonObject(message.reply_message!!)!!
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility=View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(R.drawable.ic_user_white)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = jsonObject.optString("contact_name") +" \n "+jsonObject.optString("contact_number")
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            // Types 1 and 28 resolve a file path. Paths containing
                            // "storage/emulated/0/" are used as they are. Others are resolved
                            // through getAttachmentPath. When getFileIconPath returns 2, the
                            // resolved path's extension is replaced with .jpg: "a/b/c.xyz" becomes
                            // "a/b/c.jpg". A resolved path with no dot makes substring throw,
                            // which the outer catch prints. A null reply_attachment throws on !!.
                            1, 28 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility=View.GONE
                                var path = message.reply_attachment
                                var fileType = FileFormatHelper.getInstance().getFileIconPath(path)
                                if(fileType == 2){
                                    if(!path!!.contains("storage/emulated/0/")){
                                        path = getAttachmentPath(context,message.reply_attachment!!)
                                        path = path!!.substring(0, path!!.lastIndexOf("."))+".jpg"
                                    }
                                }else if(!path!!.contains("storage/emulated/0/")){
                                    path = getAttachmentPath(context,path)!!
                                }

                              // File types 1 and 2 load the path through Glide with the ic_camera
                              // placeholder. Every other type shows the fixed icon from
                              // getAttachmentIcon. The scale type then matches: CENTER_CROP for
                              // loaded images and CENTER_INSIDE for icons.
                              when(fileType){
                                      1 ->  Glide.with(context).load(path).placeholder(R.drawable.ic_camera).into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))

                                      2 -> Glide.with(context).load(path).placeholder(R.drawable.ic_camera).into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))

                                      else -> {
                                          val attachment_drawable = getAttachmentIcon(fileType)
                                          binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(attachment_drawable)

                                      }
                                  }
                                if(fileType==1 || fileType==2){
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_CROP
                                }else binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE


                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.VISIBLE
                                // The caption is the file name taken from the final path, so for
                                // file type 2 outside local storage it shows the .jpg name, not
                                // the original one.
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = FileFormatHelper.getInstance().getFileName(path)
                            }
                            0 -> {
                                // Strip text colours from the quoted message so the reply preview uses its own colour
                                val spannableString = SpannableString(replaceSpecialChar(message.reply_message!!))
                                // getSpans over the full length collects every
                                // ForegroundColorSpan. Only those are removed, and spans of any
                                // other type stay on the text.
                                val spans = spannableString.getSpans(0, spannableString.length, ForegroundColorSpan::class.java)
                                for (span in spans) {
                                    if (span != null) {
                                        spannableString.removeSpan(span)
                                    }
                                }
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = spannableString
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility=View.GONE
                            }
                            // Type 26 shows the code icon and the file name from reply_attachment.
                            // It does not resolve or load the file.
                            26->{
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility=View.GONE
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility=View.VISIBLE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility=View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(R.drawable.ic_code_icon_white)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = FileFormatHelper.getInstance().getFileName(message.reply_attachment)
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE

                            }
                            // Type 27 hides the attachment image and shows the meeting date and
                            // the title. The JSON date is converted to local time, parsed as
                            // yyyy-MM-dd, and formatted by TimeHelper. start_time and end_time are
                            // converted to local time, parsed as yyyy-MM-dd HH:mm:ss, and shown as
                            // a range such as "02:30 PM - 03:00 PM". The AM/PM marker follows the
                            // default locale.
                            27-> {

                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility=
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility= View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility=View.VISIBLE

                                val ccobject=stringToJsonObject(message.reply_message!!)
                                val d=ccobject!!.optString("date")

                                // If the converted date or either time does not match its pattern,
                                // parse throws ParseException. The catch below prints it, leaving
                                // the date and title views as already set.
                                val achieveddate=utcDateToLocalDate(d)

                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).text=TimeHelper.getInstance().dateFormats(
                                    SimpleDateFormat("yyyy-MM-dd",
                                        Locale.getDefault()).parse(achieveddate))
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).text=ccobject.optString("title")
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility=View.VISIBLE
                                val starttime1=ccobject.optString("start_time")
                                val starttime=utcDateTimeToLocal(starttime1)
                                val achtime=SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                                    Locale.getDefault()).parse(starttime)

                                val endtime1=ccobject.optString("end_time")
                                val endtime=utcDateTimeToLocal(endtime1)
                                val achendtime=SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                                    Locale.getDefault()).parse(endtime)
                                val sdf3=SimpleDateFormat("hh:mm aa",Locale.getDefault())
                                val getstartDate3=sdf3.format(achtime)
                                val getendDate3=sdf3.format(achendtime)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = "$getstartDate3 - $getendDate3"
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            else -> {
                                // Unlisted types show the reply text after replaceSpecialChar,
                                // with no icon area. A null reply_message or a null result throws
                                // on !! and is caught.
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = replaceSpecialChar(message.reply_message!!)!!
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility=View.GONE
                            }
                        }
                    }catch (e: java.lang.Exception){
                        printExceptions(e)
                    }
                }
            }
        }
    }

    private fun setIndicators(message: Messenger) {
        // For status 2, every marker is hidden. Otherwise each marker follows its own flag being
        // 1. Icons are set only on visible markers, so a hidden marker keeps whatever image it
        // last had.
        binding.ivForwad.visibility = if (message.status == 2) GONE else if(message.is_forward == 1) VISIBLE else GONE
        binding.tvEditMessage.visibility = if (message.status == 2) GONE else if(message.is_edited == 1) VISIBLE else GONE
        binding.ivFlag.visibility = if (message.status == 2) GONE else if(message.is_flag == 1) VISIBLE else GONE
        binding.ivForkout.visibility = if (message.status == 2) GONE else if(message.is_forkout == 1) VISIBLE else GONE
        binding.ivPin.visibility = if (message.pin == 1 && message.status != 2) VISIBLE else GONE
        if(binding.ivPin.visibility == View.VISIBLE){
            binding.ivPin.setImageResource(R.drawable.ic_pin_pink_new)
        }
        binding.ivTrumpet.visibility = if (message.status == 2) GONE else if(message.is_trumpet == 1) VISIBLE else GONE
        if(binding.ivTrumpet.visibility == View.VISIBLE){
            binding.ivTrumpet.setImageResource(R.drawable.ic_trumpet_small_newicon)
        }
        if(binding.ivForwad.visibility== View.VISIBLE) {
            binding.ivForwad.setImageResource(R.drawable.forward_markar)
        }
        if(binding.ivFlag.visibility == View.VISIBLE){
            binding.ivFlag.setImageResource(R.drawable.ic_flag_red)
        }
        if(binding.ivForkout.visibility == View.VISIBLE){
            binding.ivForkout.setImageResource(R.drawable.ic_forkout_markar)
        }
        
        // The respond-later and read-receipt icons follow the same rule. The receipt icon is
        // active only when read_receipt_status is 1 and the status is not 2.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_respondLater).visibility = if(message.status==2) GONE
        else if(message.is_respond_later == 1) VISIBLE else GONE
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).visibility = if(message.status==2) GONE
        else if(message.is_read_receipt == 1) VISIBLE else GONE
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).setImageResource(if(message.status==2) R.drawable.ic_read_recipt_inactive_small
        else if(message.read_receipt_status == 1) R.drawable.ic_read_recipt_active_small else R.drawable.ic_read_recipt_inactive_small)

        if(message.status != 2){
            // The edited label is built only when is_edited is 1. For message_type 26, the body
            // JSON's edited_by picks Myself or edited_name, which is appended after the edited
            // time. For any other type, only the time is shown. Outside the type 26 try block,
            // edited_at and created_at must be non-null, or the !! throws out of bindData.
            if(message.is_edited == 1){
                val unwrappedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_writing_gray_small)
                binding.tvEditMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(unwrappedDrawable, null, null, null)
                if(message.status != 2 && message.message_type == 26){
                    if(message.message!=null && message.message!!.trim().isNotEmpty() && message.message!!.trim() != "null"){
                        try{
                            val jsonobject = stringToJsonObject(message.message)
                            var fileName = ""
                            if(jsonobject!=null){
                                fileName = if (jsonobject.optString("edited_by") == WORKSPACEUSERID){
                                    context.getString(R.string.Myself)
                                }else jsonobject.optString("edited_name")
                            }

                            binding.tvEditMessage.text = "${TimeHelper.getInstance().getMessageEditedTime(indiaTimeTolocalTime1(message.edited_at!!),indiaTimeTolocalTime1(message.created_at!!))} $fileName"

                        }catch (e: Exception){
                            printExceptions(e)
                        }
                    }
                }else{
                    if(message.status != 2){
                        binding.tvEditMessage.text = TimeHelper.getInstance().getMessageEditedTime(indiaTimeTolocalTime1(message.edited_at!!),indiaTimeTolocalTime1(message.created_at!!))
                    }
                }
            }
        }
        // The sent-status icon follows a precedence order: is_read 1 gives seen, then is_delivered
        // 1 gives not seen, then is_sync 1 gives sent, then is_sync 0 gives pending. For example,
        // is_read 0 with is_delivered 1 shows not seen whatever is_sync holds. Any other is_sync
        // value leaves the previous icon.
        if (message.status != 2){
            if(message.is_read == 1){
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).setImageResource(R.drawable.ic_msg_seen)
            }else if(message.is_delivered == 1){
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).setImageResource(R.drawable.ic_msg_not_seen)
            }else if(message.is_sync == 1){
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).setImageResource(R.drawable.ic_msg_sent)
            }else if(message.is_sync == 0){
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).setImageResource(R.drawable.ic_msg_pending)
            }
        }else{
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility=View.GONE
        }
    }

    /**
     * created_at must be non-null. It is shifted with indiaTimeTolocalTime1 and then formatted by
     * getMessagesTime.
     */
    private fun setTimeStamp(message: Messenger) {
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).text = TimeHelper.getInstance().getMessagesTime(indiaTimeTolocalTime1(message.created_at!!))
    }

    /**
     * This fills the same card as setTextMessageData, but caches Glide results on disk with
     * DiskCacheStrategy.ALL and uses the preview placeholder and error drawable. The inner try
     * turns a null or failed parse into null, so the raw message is shown instead. The outer catch
     * covers failures in the view and Glide calls.
     */
    private fun setMetaData(message: Messenger) {
        binding.youtubeWebview.visibility = View.VISIBLE
        binding.youtubeWebview.findViewById<ConstraintLayout>(R.id.metadata_holder).visibility = View.VISIBLE
        try{
            val metaObject = try{
                Helper.stringToJsonObject(message.message)!!
            }catch (e: java.lang.Exception){
                printExceptions(e)
                null
            }
            if(metaObject!=null){
                Glide.with(context)
                    .load(metaObject.optString("img").replace("&apos","'"))
                    .placeholder(R.drawable.ic_youtubeimage_preview)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.ic_youtubeimage_preview)
                    .into(binding.youtubeWebview.findViewById<ImageView>(R.id.metadata_image))
                binding.youtubeWebview.findViewById<TextView>(R.id.metadata_title).text =metaObject.optString("title").replace("&apos","'")
                binding.youtubeWebview.findViewById<TextView>(R.id.metadata_description).text = metaObject.optString("description").replace("&apos","'")
                binding.youtubeWebview.findViewById<TextView>(R.id.metadata_website).text = ""
                // As with the card set up earlier, the url is read from the parsed object only
                // when the card is tapped. The browser opens only if isIntentAvailable agrees.
                binding.youtubeWebview.setOnClickListener{
                    try {
                        if (isIntentAvailable(Intent(ACTION_VIEW, Uri.parse(metaObject.optString("url"))))) {
                            val browserIntent = Intent(ACTION_VIEW, Uri.parse(metaObject.optString("url")))
                            context.startActivity(browserIntent)
                        }
                    } catch (e: java.lang.Exception) {
                        printExceptions(e)
                    }
                }
                // txtMsg shows the url. LinkMovementMethod from bindData handles taps on any
                // clickable spans in this text.
                binding.txtMsg.text = metaObject.optString("url")
            }else{
                binding.txtMsg.text = message.message
            }
        }catch (e: java.lang.Exception){
            binding.txtMsg.text = message.message
            printExceptions(e)
        }
    }

    override fun onLongClick(p0: View): Boolean {
        // The listener's return value decides whether the long click is consumed. adapterPosition
        // can be RecyclerView.NO_POSITION (-1) while the holder is detached or the adapter's
        // layout is pending, and that value is passed on unchanged.
        return listener.onMessageLongClick(p0, adapterPosition)
    }

    override fun onClick(p0: View) {
        // The same handler gets clicks from viewItem and replyItem, and tells them apart by the
        // view passed in.
        listener.onMessageClick(p0, adapterPosition)
    }

}
