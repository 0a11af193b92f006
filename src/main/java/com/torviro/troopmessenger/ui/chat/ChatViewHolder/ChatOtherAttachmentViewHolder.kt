/*
 * Binds one RecyclerView chat row for a message that carries an attachment, along with its
 * caption, quoted reply, status markers, date header and unread banner. bindData is the single
 * entry point. It fills the caption first, then either the attachment and reply views or the
 * recalled appearance, then indicators, labels, time, header, highlight and selection, and finally
 * routes the taps and long presses of many child views through this holder to MessageClickListner.
 * Rendering also reads static state on ChatActivity and Theme, such as the download permission
 * flags, WORKSPACEUSERID, the search filter text and the current theme, so a change to that state
 * shows only when a row is bound again.
 */
package com.torviro.troopmessenger.ui.chat.ChatViewHolder

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.CountDownTimer
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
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
import com.torviro.troopmessenger.databinding.ItemChatOthersAttachmentBinding
import com.torviro.troopmessenger.listner.MessageClickListner
import com.torviro.troopmessenger.ui.chat.ChatActivity

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

import okhttp3.internal.trimSubstring

/**
 * The holder is its own click and long-click listener, and every wired child view reports to the
 * same two overrides at the bottom. The constructor's context is cast to Activity in
 * setViewSelection, so it must be an Activity there. The handler is passed only to
 * Helper.replaceSpecialChars when a long caption is shortened.
 */
class ChatOtherAttachmentViewHolder(var binding: ItemChatOthersAttachmentBinding, var listener:MessageClickListner, var context: Context, var handler: Handler) : RecyclerView.ViewHolder(binding.root), View.OnLongClickListener, View.OnClickListener {

    /**
     * Holds the message last passed to setBackground. The highlight timer compares against it by
     * identity, so a holder that RecyclerView has rebound to another message in the meantime keeps
     * that message's background.
     */
    private var boundMessage: Messenger? = null

    /**
     * The context parameter shadows the constructor property inside this method, so the drawables
     * resolved here come from the argument, while the helper methods called here use the property.
     * Because views are recycled, every branch sets both the visible and the hidden state of the
     * views it touches.
     */
    fun bindData(
        context: Context,
        message: Messenger
    )
    {
        // This runs before the status split because it writes txtMsg's text and color for both the
        // recalled and the normal case. The typeface and compound drawable are then set per branch
        // below.
        setTextMessageData(message)
        if (message.status != 2)
        {
            setAttachmentData(message)
            setReplyMessage(message)
            // The recall icon is cleared explicitly here, because a recycled holder may still
            // carry it from an earlier recalled message.
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
            binding.txtMsg.typeface = MessengerApplication.regularTypeface
        }
        else
        {
            binding.txtMsg.typeface = MessengerApplication.italicTypeface
            // A status of 2 renders the recalled appearance: italic text, a leading gray recall
            // icon, and no reply, media or document views. The sent-status icon is set to
            // INVISIBLE here, and setIndicators later sets it to GONE.
            val iconid = ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(iconid, null, null, null)
            binding.replyItem.visibility = View.GONE
            binding.attachmentHolder.visibility = View.GONE
            binding.docAttachment.visibility = View.GONE
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility = View.INVISIBLE
        }
        // LinkMovementMethod is what lets link spans in the caption respond to taps.
        // setTextMessageData also sets it on the non-search path.
        binding.txtMsg.movementMethod = LinkMovementMethod.getInstance()
        // Picks one of four bubble drawables. isMine 0 takes the "others" pair and any other value
        // takes the "mine" pair, and within each pair the dark theme takes the first drawable and
        // any other theme the second.
        binding.llOthersView.setBackground(if (message.isMine == 0) { if (Theme.PRESENT_THEME == Theme.THEME_DARK){ ContextCompat.getDrawable(context, R.drawable.others) } else { ContextCompat.getDrawable(context, R.drawable.ic_chat_other_new) } } else { if (Theme.PRESENT_THEME == Theme.THEME_DARK){ ContextCompat.getDrawable(context, R.drawable.mines) } else { ContextCompat.getDrawable(context, R.drawable.ic_chat_mine_new) } })
        setIndicators(message)
        setUserLable(message)
        setTimeStamp(message)
        setHeader(message)
        // setBackground runs before the selection check so that, for a selected row, the selection
        // color written on the same view replaces the highlight or transparent color.
        setBackground(message)
        setUnreadMessage(message)
        // Selection is only applied, never cleared, here. An unselected row gets its background
        // from setBackground just above.
        if (message.isSelected == 1)
        {
            setViewSelection(message.isSelected == 1)
        }
        // Each of these views sends its click to the same listener along with the view itself, so
        // the receiver can tell which child was tapped. Some of the views are found through
        // findViewById on included layouts, so each of those ids must exist in the layout, or the
        // call fails on null.
        binding.viewItem.setOnClickListener(this)
        binding.viewItem.setOnLongClickListener(this)
        binding.attachmentHolder.setOnLongClickListener(this)
        binding.docAttachment.setOnLongClickListener(this)
        binding.replyItem.setOnClickListener(this)
        binding.clDownload.findViewById<ConstraintLayout>(R.id.downloadLayer).setOnClickListener(this)
        binding.attachment.setOnClickListener(this)
        binding.videoButton.setOnClickListener(this)
        binding.attachmentOther.setOnClickListener(this)
        binding.clDownload.findViewById<ImageButton>(R.id.download_attachment).setOnClickListener(this)
        binding.clDownload.findViewById<ImageButton>(R.id.download_video).setOnClickListener(this)
        binding.docAttachment.findViewById<ImageView>(R.id.download_doc_attachment).setOnClickListener(this)
        binding.docAttachment.findViewById<RelativeLayout>(R.id.doc_attachment_layout).setOnClickListener(this)
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).setOnClickListener(this)
        binding.messageSentView.setOnClickListener(this)
        binding.itemLeftHolder.setOnClickListener(this)
        binding.ivPopout.setOnClickListener(this)
        binding.docAttachment.findViewById<RelativeLayout>(R.id.ivDocPopout).setOnClickListener(this)
    }



    /**
     * The designation text is shown only when user_label is non-null, non-blank, not the literal
     * "null", and ChatActivity.convisEmployeeLabelEnabled is true. Every other combination hides
     * it. The avatar block below applies only to group messages.
     */
    fun setUserLable(message: Messenger)
    {
        if(message.user_label != null)
        {
            if(message.user_label!!.trim().isNotEmpty())
            {
                if(message.user_label!!.trim() != "null")
                {
                    if(ChatActivity.convisEmployeeLabelEnabled)
                    {
                        binding.tvUserDesignation.visibility = View.VISIBLE
                        binding.tvUserDesignation.text = message.user_label
                    } else
                    {
                        binding.tvUserDesignation.visibility = View.GONE
                    }
                } else
                {
                    binding.tvUserDesignation.visibility = View.GONE
                }
            } else
            {
                binding.tvUserDesignation.visibility = View.GONE
            }
        } else
        {
            binding.tvUserDesignation.visibility = View.GONE
        }

        if(message.is_group == 1)
        {
            // In a group, only the first message of a run by the same member shows the avatar
            // column. Later ones use INVISIBLE rather than GONE, so they keep the column's width
            // and their bubbles stay aligned with the first. One-to-one chats drop the column.
            binding.itemLeftHolder.visibility = if(message.isSameMember == 0) View.VISIBLE else View.INVISIBLE

            if(message.user_avatar != null)
            {
                if(message.user_avatar!!.trim().isNotEmpty())
                {
                    if(message.user_avatar!!.trim() != "null")
                    {
                        binding.userPic.visibility = View.VISIBLE
                        binding.noUserPic.visibility = View.GONE
                        // The avatar path is resolved through Helper.getAttachmentPath and must
                        // come back non-null. Glide circle-crops it, caches both source and result
                        // on disk (DiskCacheStrategy.ALL), and shows the default no-picture
                        // drawable while loading and on error.
                        val logoUrl=Helper.getAttachmentPath(context,message.user_avatar!!)!!
                        Glide.with(context)
                            .load(logoUrl)
                            .circleCrop()
                            .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                            .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                            .transform(CircleCrop())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(binding.userPic)

                    } else
                    {
                        // When there is no usable avatar, the text badge shows the initials from
                        // Helper.getTheFirstCharFromEachWord. This needs a non-null sender_name,
                        // and each of the three fallbacks below does the same.
                        binding.userPic.visibility = View.GONE
                        binding.noUserPic.visibility = View.VISIBLE
                        binding.noUserPic.text = Helper.getTheFirstCharFromEachWord(message.sender_name!!)
                    }
                } else
                {
                    binding.userPic.visibility = View.GONE
                    binding.noUserPic.visibility = View.VISIBLE
                    binding.noUserPic.text = Helper.getTheFirstCharFromEachWord(message.sender_name!!)
                }
            } else
            {
                binding.userPic.visibility = View.GONE
                binding.noUserPic.visibility = View.VISIBLE
                binding.noUserPic.text = Helper.getTheFirstCharFromEachWord(message.sender_name!!)
            }
        } else
        {
            binding.itemLeftHolder.visibility = View.GONE
        }

        // The spacer appears only above the first message of a run, which separates consecutive
        // runs by different members.
        binding.spaceView.visibility =  if(message.isSameMember == 0) View.VISIBLE else View.GONE
    }
    /**
     * Shows the unread banner when progrssvalue contains the Unread_Messages string, with
     * case-sensitive matching since ignoreCase is false. The banner then shows the whole
     * progrssvalue text as it is. Any other value hides the banner.
     */
    private fun setUnreadMessage(message: Messenger)
    {
        val message1 = message.progrssvalue.toString()
        if (message1.contains(context.getString(R.string.Unread_Messages), false)) {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility = View.VISIBLE
            binding.clHeader.findViewById<TextView>(R.id.unread_message_text).text = message.progrssvalue
        } else {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility = View.GONE
        }
    }
    /**
     * Briefly highlights a row whose isBackground is 1. The flag is reset to 0 when the timer
     * ends, so scrolling back to the row later does not highlight it again. Any other value gives
     * a transparent background.
     */
    fun setBackground(message: Messenger)
    {
        boundMessage = message
        if(message.isBackground == 1)
        {
           binding.viewItem.setBackgroundColor(ContextCompat.getColor(context,if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor))
            // With the interval equal to the duration, the timer fires onFinish once, after about
            // 1.5 seconds, and onTick does no work.
            object : CountDownTimer(1500, 1500) {
                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    // The color is cleared only if this holder still shows the same message
                    // object. The flag on the message is reset in either case.
                    if (boundMessage === message) binding.viewItem.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent))
                    message.isBackground = 0
                }
            }.start()
        }
        else
        {
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent))
        }
    }

    /**
     * Both branches cast context to Activity, so a holder built with a non-Activity context throws
     * ClassCastException here. The selected color matches the highlight color used by
     * setBackground for the current theme.
     */
    fun setViewSelection(selected:Boolean)
    {
        if(selected)
        {

            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context as Activity,if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor))
        }
        else
        {
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context as Activity,R.color.transparent))
        }
    }

    private fun setHeader(message: Messenger)
    {
        // The date label text is written on every bind, but the label is visible only when
        // isHeader is 1.
        binding.clHeader.findViewById<View>(R.id.includeLable).visibility = if(message.isHeader == 1) View.VISIBLE else View.GONE
        binding.clHeader.findViewById<TextView>(R.id.chatNotificationLable).text = message.chatTimeHeaderLable
        // The sender name appears only for the first message of a run in a group, and there
        // sender_name must be non-null. Helper.captilizeText formats it.
        binding.messageSentView.visibility= if (message.isSameMember == 0 && message.is_group == 1) View.VISIBLE else View.GONE
        if (message.isSameMember == 0 && message.is_group == 1) {
            binding.messageSentBy.text= Helper.captilizeText(message.sender_name!!)
        }

    }

    /**
     * Chooses between the media preview and the document card from the type that FileFormatHelper
     * derives from the attachment. It then sets the download-progress and download-button state
     * for messages not yet downloaded, and last applies the group-history rules for download
     * buttons and pop-out icons.
     */
    private fun setAttachmentData(message: Messenger)
    {
        // 1 is an image, 2 is a video, anything else is shown as a document
        val fileType = FileFormatHelper.getInstance().getFileIconPath(message.attachment)

        // Images and videos share the media preview. The GIF badge and the play button are
        // independent overlays set from the format checks below.
        if (fileType == 1 || fileType == 2)
        {
            binding.attachmentHolder.visibility = View.VISIBLE
            binding.docAttachment.visibility = View.GONE

            //GIF is Available
            if (FileFormatHelper.getInstance().isGif(message.attachment))
            {
                binding.imageGif.visibility = View.VISIBLE
            }
            else
            {
                binding.imageGif.visibility = View.GONE
            }

            //Video is Available
            if(fileType == 2)
            {
                binding.videoButton.visibility = View.VISIBLE
            }
            else
            {
                binding.videoButton.visibility = View.GONE
            }

            //DownloadLayer
            binding.attachmentHolder.findViewById<ConstraintLayout>(R.id.downloadLayer).visibility = if (message.is_downloaded == 1) View.GONE else View.VISIBLE

            // A downloaded message keeps a local file path in attachment, which is used directly.
            // Otherwise the stored value is turned into a fetchable path by
            // Helper.getAttachmentPath, which must return non-null.
            var imageAttachmentPath = if (message.is_downloaded == 1) message.attachment!! else Helper.getAttachmentPath(context, message.attachment!!)!!
            // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped
            // bitmap. RoundedCorners takes its radius in pixels.
            val requestOption = RequestOptions().transforms(CenterCrop(), RoundedCorners(5))

            if(fileType == 2)
            {
                // For a video not yet downloaded, the preview loads an image next to the video by
                // swapping the extension for .jpg. For example, ".../clip.mp4" becomes
                // ".../clip.jpg". The path must contain a dot, because lastIndexOf returns -1
                // otherwise and substring(0, -1) throws.
                if (message.is_downloaded != 1)
                {
                    val imageName = imageAttachmentPath.substring(0, imageAttachmentPath.lastIndexOf("."))
                    imageAttachmentPath = "$imageName.jpg"
                }
            }


            // The camera drawable stands in both while the image loads and when the load fails.
            Glide.with(context).load(imageAttachmentPath).apply(requestOption).error(R.drawable.ic_camera).placeholder(R.drawable.ic_camera).into(binding.attachment)

        }
        else
        {
            // Any type other than 1 or 2 uses the document card, with an icon chosen by type and
            // the file name with its extension.
            binding.attachmentHolder.visibility = View.GONE
            binding.docAttachment.visibility = View.VISIBLE

            binding.docAttachment.findViewById<RelativeLayout>(R.id.download_data)!!.visibility = if (message.is_downloaded == 1) View.GONE else View.VISIBLE
            // The document's own download button is shown only before download and only when
            // ChatActivity.convdocDownload allows document downloads.
            binding.docAttachment.findViewById<ImageView>(R.id.download_doc_attachment).visibility = if (message.is_downloaded == 1 || !ChatActivity.convdocDownload) View.GONE else View.VISIBLE
            val iconId =Helper.getAttachmentIcon(fileType)
            binding.docAttachment.findViewById<ImageView>(R.id.attachment_preview).setImageResource(iconId)
            binding.docAttachment.findViewById<TextView>(R.id.attachment_fileName).text = FileFormatHelper.getInstance().getFileNameWithExt(message.attachment)
        }

        // Downloaded messages skip both branches, so their progress views and download buttons
        // keep whatever state they already have in the layout or from the last bind.
        if (message.is_downloaded != 1)
        {
            // A non-blank downloadPrgress that is not the literal "null" means a download is
            // running. The download buttons are hidden, and only the progress bar and label of the
            // card that matches the file type are shown.
            if (message.downloadPrgress != null && message.downloadPrgress!!.trim().isNotEmpty() && message.downloadPrgress!!.trim() != "null")
            {
                binding.clDownload.findViewById<ImageButton>(R.id.download_attachment).visibility = View.GONE
                binding.clDownload.findViewById<ImageButton>(R.id.download_video).visibility = View.GONE
                binding.attachmentHolder.findViewById<ProgressBar>(R.id.downloadProgressBar).visibility = if ((fileType == 1 || fileType == 2)) View.VISIBLE else View.GONE
                binding.attachmentHolder.findViewById<TextView>(R.id.downloadProgress).visibility = if ((fileType == 1 || fileType == 2)) View.VISIBLE else View.GONE
                binding.docAttachment.findViewById<ProgressBar>(R.id.docdownloadProgressBar).visibility = if (fileType == 1 || fileType == 2) View.GONE else View.VISIBLE
                binding.docAttachment.findViewById<TextView>(R.id.progress_count).visibility = if (fileType == 1 || fileType == 2) View.GONE else View.VISIBLE
                // Spaces and percent signs are stripped before parsing. For example, "45 %"
                // becomes "45", and the bar is set to 45. Any other leftover character makes toInt
                // throw NumberFormatException, which is not caught here and leaves bindData.
                val progress = message.downloadPrgress!!.trim().replace(" ", "").replace("%", "")
                val pValue = progress.toInt()
                if (fileType == 1 || fileType == 2)
                {
                    binding.attachmentHolder.findViewById<ProgressBar>(R.id.downloadProgressBar).progress = pValue
                    // The label shows the raw string, including its percent sign, while the bar
                    // gets the parsed number.
                    binding.attachmentHolder.findViewById<TextView>(R.id.downloadProgress).text = message.downloadPrgress
                }
                else
                {
                    binding.docAttachment.findViewById<ProgressBar>(R.id.docdownloadProgressBar).progress = pValue
                    binding.docAttachment.findViewById<TextView>(R.id.progress_count).text = message.downloadPrgress
                }
            }
            else
            {
                // With no download running, all progress views are hidden and the download button
                // is chosen by file type and the matching ChatActivity permission flag.
                binding.attachmentHolder.findViewById<ProgressBar>(R.id.downloadProgressBar).visibility = View.GONE
                binding.docAttachment.findViewById<ProgressBar>(R.id.docdownloadProgressBar).visibility = View.GONE
                binding.attachmentHolder.findViewById<TextView>(R.id.downloadProgress).visibility = View.GONE
                binding.docAttachment.findViewById<TextView>(R.id.progress_count).visibility = View.GONE
                when (fileType)
                {
                    2 ->
                    {
                        binding.clDownload.findViewById<ImageButton>(R.id.download_attachment).visibility = View.GONE
                        binding.clDownload.findViewById<ImageButton>(R.id.download_video).visibility = if (ChatActivity.convvideoDownload) View.VISIBLE else View.GONE
                    }
                    1 ->
                    {
                        binding.clDownload.findViewById<ImageButton>(R.id.download_attachment).visibility = if (ChatActivity.convimageDownload) View.VISIBLE else View.GONE
                        binding.clDownload.findViewById<ImageButton>(R.id.download_video).visibility = View.GONE
                    }
                    else ->
                    {
                        // A document shows the shared download_attachment button when either video
                        // or image downloads are allowed. Its separate document button was already
                        // set from convdocDownload above.
                        binding.clDownload.findViewById<ImageButton>(R.id.download_video).visibility = View.GONE
                        binding.clDownload.findViewById<ImageButton>(R.id.download_attachment).visibility =
                            if (ChatActivity.convvideoDownload || ChatActivity.convimageDownload) View.VISIBLE else View.GONE
                    }
                }
            }
        }

        // In group chat history, every download button that is still visible is hidden, whatever
        // the earlier steps chose. A pop-out icon appears only for a synced server message,
        // meaning message_id above 0 and is_sync 1, with a non-blank attachment. Media rows use
        // ivPopout and document rows use ivDocPopout.
        if (ChatActivity.isGroupChatHistory) {
            if (binding.clDownload.findViewById<ImageButton>(R.id.download_attachment).visibility == View.VISIBLE) {
                binding.clDownload.findViewById<ImageButton>(R.id.download_attachment).visibility = View.GONE
            }
            if (binding.clDownload.findViewById<ImageButton>(R.id.download_video).visibility == View.VISIBLE) {
                binding.clDownload.findViewById<ImageButton>(R.id.download_video).visibility = View.GONE
            }
            if (binding.docAttachment.findViewById<ImageView>(R.id.download_doc_attachment).visibility == View.VISIBLE) {
                binding.docAttachment.findViewById<ImageView>(R.id.download_doc_attachment).visibility = View.GONE
            }
            binding.ivPopout.visibility =  if ((fileType == 1 || fileType == 2)  && message.message_id > 0 && message.is_sync == 1 &&  message.attachment!=null && message.attachment!!.trim().isNotEmpty()) View.VISIBLE else View.GONE
            binding.docAttachment.findViewById<RelativeLayout>(R.id.ivDocPopout).visibility =  if (fileType != 1 && fileType != 2 && message.message_id > 0 && message.is_sync == 1 &&  message.attachment!=null && message.attachment!!.trim().isNotEmpty()) View.VISIBLE else View.GONE

        }
        else {
            // Outside group chat history, both pop-out icons are hidden.
            binding.ivPopout.visibility = View.GONE
            binding.docAttachment.findViewById<RelativeLayout>(R.id.ivDocPopout).visibility = View.GONE

        }
    }

    private fun setTimeStamp(message: Messenger)
    {
        // created_at must be non-null. It is first converted with Helper.indiaTimeTolocalTime1 and
        // then formatted for display by TimeHelper.getMessagesTime.
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).text = TimeHelper.getInstance().getMessagesTime(Helper.indiaTimeTolocalTime1(message.created_at!!))
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).setTextColor(ContextCompat.getColor(context, R.color.timestamp_color_other))
    }

    /**
     * Every marker is hidden when status is 2. Otherwise each marker follows its own 0/1 flag, and
     * an icon is assigned only to a marker that ends up visible.
     */
    private fun setIndicators(message: Messenger)
    {
        binding.ivForwad.visibility = if (message.status != 2 && message.is_forward == 1) View.VISIBLE else View.GONE
        binding.tvEditMessage.visibility = if (message.status != 2 && message.is_edited == 1) View.VISIBLE else View.GONE
        binding.ivFlag.visibility = if (message.status != 2 && message.is_flag == 1 ) View.VISIBLE else View.GONE
        binding.ivForkout.visibility = if (message.status != 2 && message.is_forkout == 1) View.VISIBLE else View.GONE
        binding.ivPin.visibility = if (message.pin == 1 && message.status != 2) View.VISIBLE else View.GONE
        if (binding.ivPin.visibility == View.VISIBLE) {binding.ivPin.setImageResource(R.drawable.ic_pin_pink_new) }
        binding.ivTrumpet.visibility = if (message.status != 2 && message.is_trumpet == 1 ) View.VISIBLE else View.GONE
        if (binding.ivTrumpet.visibility == View.VISIBLE) {binding.ivTrumpet.setImageResource(R.drawable.ic_trumpet_small_newicon) }
        if (binding.ivForwad.visibility == View.VISIBLE) {binding.ivForwad.setImageResource(R.drawable.forward_markar)}
        if (binding.ivFlag.visibility == View.VISIBLE) {binding.ivFlag.setImageResource(R.drawable.ic_flag_red)}
        if (binding.ivForkout.visibility == View.VISIBLE) {binding.ivForkout.setImageResource(R.drawable.ic_forkout_markar)}
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_respondLater).visibility = if (message.status != 2 && message.is_respond_later == 1 ) View.VISIBLE else View.GONE
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).visibility = if (message.status != 2 && message.is_read_receipt == 1 ) View.VISIBLE else View.GONE
        // The read-receipt icon shows the active drawable only when read_receipt_status is 1 and
        // the message is not recalled. Any other state shows the inactive one.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).setImageResource(if (message.status != 2 && message.read_receipt_status == 1) R.drawable.ic_read_recipt_active_small else  R.drawable.ic_read_recipt_inactive_small)
        // The edited label takes a pencil icon. For message_type 26 the editor comes from the JSON
        // in message: "Myself" when edited_by equals WORKSPACEUSERID, otherwise edited_name. For
        // example, an edited_name of "X" gives the edited-time text, a space, then "X". Any other
        // type shows only the time text.
        if (message.status != 2 && message.is_edited == 1)
        {
            val iconid = ContextCompat.getDrawable(context, R.drawable.ic_writing_gray_small)
            binding.tvEditMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(iconid, null, null, null)
            if (message.status != 2 && message.message_type == 26) {
                if (message.message != null && message.message!!.trim().isNotEmpty() && message.message!!.trim() != "null") {
                    try {
                        val obj = Helper.stringToJsonObject(message.message)
                        var edited_by = ""
                        if (obj != null) {
                            edited_by = if (obj.optString("edited_by") == ChatActivity.WORKSPACEUSERID) {
                                context.getString(R.string.Myself)
                            } else {
                                obj.optString("edited_name")
                            }
                        }
                        // Both edited_at and created_at must be non-null, and both are converted
                        // with the same helper before being passed to getMessageEditedTime. If
                        // anything in the try throws, the exception is logged and the label keeps
                        // its previous text.
                        binding.tvEditMessage.text = TimeHelper.getInstance().getMessageEditedTime(Helper.indiaTimeTolocalTime1(message.edited_at!!), Helper.indiaTimeTolocalTime1(message.created_at!!)) + " " + edited_by
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            }
            else if (message.status != 2) {
                binding.tvEditMessage.text = TimeHelper.getInstance().getMessageEditedTime(Helper.indiaTimeTolocalTime1(message.edited_at!!), Helper.indiaTimeTolocalTime1(message.created_at!!))
            }
        }
        // This runs on every bind after the recall branch in bindData, so the sent-status icon
        // ends up GONE in every case.
        binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility = View.GONE
    }

    /**
     * Fills the quoted-reply block. It resets colors for the theme, resolves the quoted sender's
     * name, and then renders one of several states: a deleted original stored as "{}", a
     * reply_message_type above 29, a deleted original, a recalled original, or a per-type preview.
     * Only the first of these returns early.
     */
    private fun setReplyMessage(message: Messenger)
    {
        binding.replyItem.visibility = if (message.is_reply == 1) View.VISIBLE else View.GONE
        // senderName is assigned only inside the is_reply branch, and is written to
        // repliedMsgUserName right after the name resolution.
        var senderName: String?
        if (message.is_reply == 1)
        {
            // All three reply texts get their theme color again on each bind, because the deleted
            // and recalled branches below overwrite the repliedMessage color.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).setTextColor(if (Theme.PRESENT_THEME == Theme.THEME_DARK) ContextCompat.getColor(context, R.color.white) else ContextCompat.getColor(context, R.color.message_text_color))
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(if (Theme.PRESENT_THEME == Theme.THEME_DARK) ContextCompat.getColor(context, R.color.white) else ContextCompat.getColor(context, R.color.message_text_color))
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).setTextColor(if (Theme.PRESENT_THEME == Theme.THEME_DARK) ContextCompat.getColor(context, R.color.white) else ContextCompat.getColor(context, R.color.message_text_color))
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).typeface = MessengerApplication.regularTypeface
            // The sender name is resolved in this order. First comes reply_sender_name when it is
            // set, non-blank and not the literal "null"; it shows as "You" when reply_sender_id is
            // the current workspace user, and a null reply_sender_id counts as another member's.
            // Next come sender_id and sender_name from the JSON in orizinal_message. Last is an
            // empty string. A JSON failure falls back to this message's own sender_name.
            senderName = if (message.reply_sender_name != null && message.reply_sender_name!!.trim().isNotEmpty() && message.reply_sender_name!!.trim() != "null")
            {
                // Compared as strings, so a reply_sender_id of null never matches and the stored
                // name is used.
                if(message.reply_sender_id == ChatActivity.WORKSPACEUSERID)
                {
                    context.getString(R.string.You)
                } else
                {
                    message.reply_sender_name!!
                }
            } else
            {
                // The JSON path is tried only when orizinal_message contains a "{". A null parse
                // result gives an empty name.
                if (message.orizinal_message != null && message.orizinal_message!!.trim().isNotEmpty() && message.orizinal_message!!.trim().contains("{")) {
                    try {
                        val obj = Helper.stringToJsonObject(message.orizinal_message)
                        if (obj != null)
                        {
                            if(obj.optString("sender_id") == ChatActivity.WORKSPACEUSERID)
                            {
                                context.getString(R.string.You)
                            } else
                            {
                                obj.optString("sender_name")
                            }
                        } else
                        {
                            ""
                        }
                    } catch (e: Exception) {
                        // The fallback for a JSON failure requires a non-null sender_name. A null
                        // there throws inside the catch block, outside any handler in this method.
                        val fallbackName = message.sender_name!!
                        Helper.printExceptions(e)
                        fallbackName
                    }
                } else {
                    ""
                }
            }
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).text = senderName
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility = View.VISIBLE
            // The title line stays hidden unless the type 27 branch below shows it.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility = View.GONE
            // isMyPost below prefers reply_sender_id when it is present, and otherwise compares
            // this message's own sender_id, turned into a string, with WORKSPACEUSERID. It chooses
            // white or gray icons and the "You" texts in the branches that follow.
            binding.replyItem.findViewById<ConstraintLayout>(R.id.replyViewHolder).background = ContextCompat.getDrawable(context, R.drawable.item_other_reply_background)
            // whether the original message is mine
            val isMyPost =
                if(message.reply_sender_id != null) message.reply_sender_id == ChatActivity.WORKSPACEUSERID
                else message.sender_id.toString() == ChatActivity.WORKSPACEUSERID

            if (message.is_reply == 1) {
                val originalMessage = message.orizinal_message
                // A status 0 reply whose stored original is exactly "{}" after trimming shows the
                // deleted text with a white delete icon and hides the name and every preview view.
                // The method returns here, skipping all later branches.
                if (message.reply_message_status == 0 && originalMessage != null && originalMessage.trim() == "{}") {
                    val iconid = ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = context.getString(R.string.This_message_was_deleted)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility = View.INVISIBLE
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.GONE
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(iconid, null, null, null)
                    return
                }
                // Any reply_message_type above 29 is shown as a prompt to update the app, with a
                // warning icon and 12 pixels of drawable padding. Both branches produce the same
                // text, color and icon.
                if(message.reply_message_type > 29)
                {
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                    if (isMyPost) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor))
                        val iconId = ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(iconId, null, null, null)
                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor))
                        val iconId = ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(iconId, null, null, null)
                    }

                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).compoundDrawablePadding = 12
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.GONE

                }  else if (message.reply_message_status == 0) {
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                    // In a one-to-one chat, a deleted original that was mine reads as "You deleted
                    // this message". Otherwise a name is searched for, first in the "message"
                    // field of orizinal_message (itself a JSON string) and then in reply_message.
                    // Keys are tried in the order name, sender_name, member_name. A found name is
                    // placed before the deleted_this_message text.
                    // For example, {"message":"{\"name\":\"A\"}"} gives "A " plus deleted_this_message,
                    // and no name selects This_message_was_deleted.
                    var text: String = if (message.is_group == 0 && isMyPost) {
                        // Only a one-to-one chat whose deleted original was mine gets the "You
                        // deleted" text directly. Groups always go through the name search, even
                        // for my own posts.
                        context.resources.getString(R.string.You_deleted_this_message)
                    } else {
                        var senderName1 = ""
                        try {
                            if (originalMessage != null && originalMessage.trim().isNotEmpty() && originalMessage.trim().contains("{")) {
                                val msg = Helper.stringToJsonObject(originalMessage)
                                // If the parse returns null, the !! throws inside the try. The
                                // catch logs it and leaves the name empty, which gives the generic
                                // deleted text.
                                val messageType = msg!!.optString("message")

                                if (messageType.contains("{")) {
                                    val message1 = Helper.stringToJsonObject(msg.optString("message"))
                                    if (message1 != null) {
                                        if (message1.has("name")) {
                                            senderName1 = message1.optString("name")
                                        } else if (message1.has("sender_name")) {
                                            senderName1 = message1.optString("sender_name")
                                        } else if (message1.has("member_name")) {
                                            senderName1 = message1.optString("member_name")
                                        }
                                    }
                                }
                            } else if (message.reply_message != null && message.reply_message!!.trim().isNotEmpty() && message.reply_message!!.trim() != "null" && message.reply_message!!.contains("{")) {
                                val msg = message.reply_message!!
                                val obj = Helper.stringToJsonObject(msg)
                                if (obj!!.has("name")) {
                                    senderName1 = obj.optString("name")
                                } else if (obj.has("sender_name")) {
                                    senderName1 = obj.optString("sender_name")
                                } else if (obj.has("member_name")) {
                                    senderName1 = obj.optString("member_name")
                                }
                            }
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }

                        if (senderName1.trim().isNotEmpty()) {
                            // These two strings come from MessengerApplication.context, not from
                            // the holder's context.
                            senderName1 + " " + MessengerApplication.context.getString(R.string.deleted_this_message)
                        } else {
                            MessengerApplication.context.getString(R.string.This_message_was_deleted)
                        }
                    }
                    // Mine gets the white delete icon and others' the gray one. The text color
                    // does not depend on isMyPost.
                    val iconid = if (isMyPost) ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white) else ContextCompat.getDrawable(context, R.drawable.ic_small_delete_gray)
                    if (isMyPost) binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context,if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor))
                    else binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor))
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = text
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(iconid, null, null, null)
                }
                else if (message.reply_message_status == 2) {
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).typeface = MessengerApplication.italicTypeface
                    val iconid = if (isMyPost) {
                        ContextCompat.getDrawable(context, R.drawable.ic_recall_small_white)
                    } else {
                        ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
                    }
                    val text: String = try {
                        if (message.reply_message != null && message.reply_message!!.trim().isNotEmpty() && message.reply_message!!.trim() != "null") {
                            val obj = Helper.stringToJsonObject(message.reply_message!!)
                            if (obj!!.optString("user_id") == ChatActivity.WORKSPACEUSERID) {
                                context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                            } else obj.optString("name") + " " + context.getString(R.string.recalled_this_message)
                        } else {
                            if (isMyPost) {
                                context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                            } else {
                                context.getString(R.string.This_message_was_recalled)
                            }
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                        if (isMyPost) {
                            context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                        } else {
                            context.getString(R.string.This_message_was_recalled)
                        }
                    }
                    if (isMyPost) binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK)R.color.colorWhite else R.color.recall_textcolor))
                    else binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor))
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(iconid, null, null, null)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = text
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                }
                else {
                    // The normal preview clears any icon left on repliedMessage by an earlier
                    // deleted or recalled render, and shows the attachment image by default. Some
                    // types below hide it again.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.VISIBLE
                    // Each branch below parses JSON or paths with !!. Any exception stops that
                    // branch partway and is only logged, leaving whichever views it had already
                    // set.
                    try {

                        when (message.reply_message_type) {
                            // Types 1 and 28 preview reply_attachment. A path containing
                            // "storage/emulated/0/" is used as is. Any other path is resolved with
                            // Helper.getAttachmentPath, and a remote video becomes its .jpg
                            // companion, so "x/v.mp4" loads "x/v.jpg". Images and videos load
                            // through Glide with CENTER_CROP, other files get their type icon with
                            // CENTER_INSIDE, and the caption shows the file name of the final
                            // path.
                            1, 28 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                                var attachmentPath = message.reply_attachment
                                val imageType = FileFormatHelper.getInstance().getFileIconPath(attachmentPath)
                                if (imageType == 2 && !attachmentPath!!.contains("storage/emulated/0/")) {
                                    val fullPath = Helper.getAttachmentPath(context, message.reply_attachment!!)!!
                                    val imgname = fullPath.substring(0, fullPath.lastIndexOf("."))
                                    attachmentPath = "$imgname.jpg"
                                } else if (!attachmentPath!!.contains("storage/emulated/0/")) {
                                    attachmentPath = Helper.getAttachmentPath(context, attachmentPath)!!
                                }
                                if (imageType == 1 || imageType == 2) {
                                    Glide.with(context)
                                        .load(attachmentPath)
                                        .placeholder(R.drawable.ic_camera)
                                        .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_CROP
                                } else {
                                    val iconId = Helper.getAttachmentIcon(imageType)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(iconId)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                                }

                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.VISIBLE
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = FileFormatHelper.getInstance().getFileName(attachmentPath)
                            }
                            24 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                // Type 24 reads "img" and "title" from the reply_message JSON,
                                // shows the image circle-cropped and the title as text.
                                val loactionJson = Helper.stringToJsonObject(message.reply_message)!!
                                Glide.with(context)
                                    .load(loactionJson.optString("img"))
                                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_attachment_img_white))
                                    .circleCrop()
                                    .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = loactionJson.optString("title")
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            // Type 23 shows the same white microphone icon in both branches, with
                            // the Audio_Message text.
                            23 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                if (message.isMine == 1) {
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(R.drawable.ic_mic_small_white)
                                } else {
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(R.drawable.ic_mic_small_white)
                                }

                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = context.getString(R.string.Audio_Message)
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            // Type 3 shows a location icon and the location_name field from the
                            // reply_message JSON. A null parse result throws at the !! and is
                            // logged by the catch.
                            3 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(R.drawable.ic_message_type_location)
                                val loactionJson = Helper.stringToJsonObject(message.reply_message)

                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = loactionJson!!.optString("location_name")

                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            // Type 2 shows the contact_name and contact_number fields on two
                            // lines, separated by " \n ", so each line keeps a space at its edge.
                            2 -> {
                                val contactJson = Helper.stringToJsonObject(message.reply_message!!)!!
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(R.drawable.ic_user_white)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = (contactJson.optString("contact_name") + " \n " + contactJson.optString("contact_number"))
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            // Type 26 shows a code icon and the file name taken from
                            // reply_attachment.
                            26 -> {
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(R.drawable.ic_code_icon_white)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = FileFormatHelper.getInstance().getFileName(message.reply_attachment)
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            // Type 27 hides the attachment image and shows a date, a title and a
                            // time range from the reply_message JSON. "date" is converted with
                            // Helper.utcDateToLocalDate, parsed as yyyy-MM-dd and formatted with
                            // TimeHelper.dateFormats. Start and end go through
                            // Helper.utcDateTimeToLocal, are parsed as yyyy-MM-dd HH:mm:ss and
                            // formatted as hh:mm aa. For example, 14:05 and 15:30 show as "02:05
                            // PM - 03:30 PM" in an English locale.
                            27 ->
                            {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.VISIBLE
                                val meetingsData = Helper.stringToJsonObject(message.reply_message!!)
                                var meetingDate = meetingsData!!.optString("date")
                                meetingDate = Helper.utcDateToLocalDate(meetingDate)
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).text = TimeHelper.getInstance().dateFormats(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(meetingDate))
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).text = meetingsData.optString("title")
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility = View.VISIBLE
                                val meetingStartTime = meetingsData.optString("start_time")
                                val meetingEndTime = meetingsData.optString("end_time")

                                val startTime = Helper.utcDateTimeToLocal(meetingStartTime)
                                val meetingStartValue = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse( startTime )
                                val endTime = Helper.utcDateTimeToLocal(meetingEndTime)
                                val meetingEndValue = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse( endTime )
                                val startTimetext = SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(meetingStartValue)
                                val endTimeTxt = SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(meetingEndValue)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = "$startTimetext - $endTimeTxt"
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            // Type 0 shows the quoted text through Helper.replaceSpecialChar, and
                            // removes any ForegroundColorSpan on the resulting SpannableString so
                            // that the quote keeps the reply block's text color. Other spans stay.
                            0 -> {
                                val message1 = Helper.replaceSpecialChar(message.reply_message!!)!!
                                val spannable = SpannableString(message1)
                                val k = spannable.getSpans(0, spannable.length, ForegroundColorSpan::class.java)
                                if (k.isNotEmpty()) {
                                    for (s in k) {
                                        if (s != null) {
                                            spannable.removeSpan(s)
                                        }
                                    }
                                }
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = spannable

                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                            }
                            else -> {
                                // Any other type shows the converted reply_message as plain text,
                                // with every preview view hidden.
                                val message1 = Helper.replaceSpecialChar(message.reply_message!!)!!
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = message1
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility = View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility = View.GONE
                            }
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            }
        }
    }

    fun setTextMessageData(message: Messenger)
    {
        // A recalled message defaults to "You recalled" when isMine is 1, and otherwise to the
        // generic recalled text. When ChatActivity.ENTITY_TYPE is 2 and message holds JSON, the
        // recaller decides instead. For example, {"user_id":"9","name":"B"} with a different
        // WORKSPACEUSERID gives "B" plus recalled_this_message. Parse failures are logged and keep
        // the default.
        if (message.status == 2)
        {
            var messages = if(message.isMine == 1)  context.getString(R.string.You_recalled_this_message) else context.getString(R.string.This_message_was_recalled)
            if ((ChatActivity.ENTITY_TYPE == 2 ) && message.message != null && message.message!!.contains("{"))
            {
                try
                {
                    val msg = Helper.stringToJsonObject(message.message!!)
                    if (msg != null)
                    {
                        if(msg.optString("user_id") != ChatActivity.WORKSPACEUSERID)
                        {
                            messages = msg.optString("name") + " " + context.getString(R.string.recalled_this_message)
                        }
                        else
                        {
                            if(msg.optString("user_id") == ChatActivity.WORKSPACEUSERID)
                            {
                                messages =  context.getString(R.string.You_recalled_this_message)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
            binding.txtMsg.text = messages
            binding.txtMsg.setTextColor(ContextCompat.getColor(context,R.color.recall_textcolor))
        }
        else
        {
            // While a search filter is active, which requires a non-blank value that is not the
            // literal "null", a non-blank caption has each match of the filter highlighted. Both
            // sides are lowercased, so matching ignores case. Captions with no match are shown
            // converted but without highlight.
            if (ChatActivity.filter_search_text.trim().isNotEmpty() && ChatActivity.filter_search_text.trim() != "null" && message.caption != null && message.caption!!.trim().isNotEmpty())
            {
                binding.txtMsg.setTextColor(ContextCompat.getColor(context,if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.chatListLastMessageColorLight))
                if (Helper.replaceSpecialChar(message.caption!!).toString().lowercase(Locale.getDefault()).indexOf(ChatActivity.filter_search_text.trim().lowercase(Locale.getDefault())) != -1 && Helper.replaceSpecialChar(message.caption!!).toString().lowercase(Locale.getDefault()).contains(ChatActivity.filter_search_text.trim().lowercase(Locale.getDefault()))) {
                    val Redspannable = Spannable.Factory.getInstance().newSpannable(Helper.replaceSpecialChar(message.caption!!))
                    // the search text is matched literally
                    val WordtoSpan = Pattern.compile(Pattern.quote(ChatActivity.filter_search_text.trim().lowercase(Locale.getDefault())))
                    // Match positions are found in the lowercased text and applied to the
                    // unlowered spannable. Each span is bold and blue, or cyan in the dark theme,
                    // and runs the trimmed filter length from the match start. For example,
                    // searching "plan" in "Plan plan" marks 0–4 and 5–9.
                    val matcher = WordtoSpan.matcher(Helper.replaceSpecialChar(message.caption!!).toString().lowercase(Locale.getDefault()))
                    while (matcher.find()) {
                        val colors = intArrayOf(if (Theme.PRESENT_THEME == Theme.THEME_DARK) Color.CYAN else Color.BLUE)
                        val states = arrayOf(intArrayOf())
                        val colorStateList = ColorStateList(states, colors)
                        Redspannable.setSpan(TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null), matcher.start(), matcher.start() + ChatActivity.filter_search_text.trim().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    binding.txtMsg.setText(Redspannable)
                } else
                    {
                         binding.txtMsg.setText(Helper.replaceSpecialChar(message.caption!!))
                    }
            }
            else
            {
                binding.txtMsg.movementMethod = LinkMovementMethod.getInstance()
                if (message.caption != null && message.caption!!.trim().isNotEmpty())
                {
                    if (message.caption != "null")
                    {
                        // Captions longer than 200 characters go through
                        // Helper.replaceSpecialChars, which also receives the handler and the
                        // message. Shorter ones use Helper.replaceSpecialChar.
                        if (message.caption!!.length > 200 )
                        {
                            // Captions over 200 characters are cut to the first 200.
                            // trimSubstring drops leading and trailing whitespace in that
                            // range, and "....more" is appended. A 250-character caption therefore
                            // shows at most 200 characters plus the marker.
                            binding.txtMsg.setText(Helper.replaceSpecialChars(message.caption!!.trimSubstring(0, 200) + "....more", handler, message))
                        }
                        else
                        {
                            binding.txtMsg.setText(Helper.replaceSpecialChar(message.caption!!))
                        }
                    }
                    else
                    {
                        // A caption holding exactly "null" clears the text, so a recycled view
                        // does not show an earlier caption.
                        binding.txtMsg.setText("")
                    }
                } else
                {
                    binding.txtMsg.setText("")
                }
                binding.txtMsg.setTextColor(ContextCompat.getColor(context,if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.chatListLastMessageColorLight))
            }
        }
        // Checks the local copy of a downloaded server message (message_id above 0) that has a
        // non-blank file_path. File.length() also returns 0 for a file that does not exist, so a
        // missing file takes the same path as an empty one.
        if (message.is_downloaded == 1 && message.message_id > 0L && message.file_path != null && message.file_path!!.trim().isNotEmpty())
        {
            try
            {
                // store the relative attachment path when the local file is empty

                val fileObj = File(message.attachment!!)

                // The database write runs on a new plain Thread, which keeps it off the thread
                // doing the binding. The stored value is file_path with every occurrence of
                // MessengerApplication.ATTACHMENT_DOWNLOAD_URL removed, so URL plus "a/b.pdf" is
                // stored as "a/b.pdf". It is keyed by ChatActivity.WORKSPACEID and message_id.
                if(fileObj.length() == 0L)
                {
                    Thread {
                        val relativePath = message.file_path!!.replace(MessengerApplication.ATTACHMENT_DOWNLOAD_URL, "")
                        MessengerApplication.dataBase.messengerDAO.updateMessageAttachment(relativePath, ChatActivity.WORKSPACEID
                            , message.message_id)
                    }.start()
                }
            }catch (e :Exception)
            {
                Helper.printExceptions(e)
            }
        }
    }



    /**
     * The listener's return value decides whether the long press is consumed. adapterPosition can
     * be RecyclerView.NO_POSITION while the row is being removed, and it is passed on unchanged.
     */
    override fun onLongClick(view: View): Boolean {
        return listener.onMessageLongClick(view,adapterPosition)
    }

    /**
     * Every wired child view lands here. The listener receives the tapped view and the current
     * adapter position, which can be NO_POSITION during removal animations.
     */
    override fun onClick(view: View) {
        listener.onMessageClick(view,adapterPosition)
    }
}
