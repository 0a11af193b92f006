/*
 * Binds one chat row for a message that carries an attachment and an optional caption. bindData
 * takes a Messenger record and fills, in a fixed order, the caption or recall notice, the media or
 * document preview with its download and upload controls, the quoted reply, the status markers,
 * the timestamp, the date header, the unread divider and the highlight background. A message with
 * status 2 is drawn as recalled, and its attachment, reply and sent-status views are hidden. Much
 * of the display also reads static state on ChatActivity (current user id, workspace id, entity
 * type, search text, download flags, group-history flag) and the global Theme. Each click or
 * long-click listener set here is this holder, which passes the tapped View and the adapter
 * position to the MessageClickListner.
 */
package com.torviro.troopmessenger.ui.chat.ChatViewHolder

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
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
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.ItemChatMineAttachmentBinding
import com.torviro.troopmessenger.listner.MessageClickListner
import com.torviro.troopmessenger.ui.chat.ChatActivity

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

import okhttp3.internal.trimSubstring

import org.json.JSONObject

/**
 * The RecyclerView reuses one instance for many messages, so each bind must set the visibility of
 * every view it uses; a view left untouched keeps the state of the previous message. handler is
 * passed to Helper.replaceSpecialChars for long captions. context is used for resources, Glide and
 * setViewSelection, and setViewSelection casts it to Activity.
 */
class ChatMineAttachmentViewHolder(
    var binding: ItemChatMineAttachmentBinding,
    var listener: MessageClickListner,
    var context: Context,
    var handler: Handler
) :
    RecyclerView.ViewHolder(binding.root), View.OnLongClickListener, View.OnClickListener {

    /**
     * Pending 1.5 s timer that clears the highlight set by setBackground. It is kept in a field so
     * a rebind can cancel it before this holder shows another message.
     */
    private var backgroundTimer: CountDownTimer? = null

    /**
     * setTextMessageData runs for every message, while the attachment and reply steps run only
     * when status is not 2. The steps after the if/else run for all messages. Listener wiring
     * comes last and repeats on every bind; setting a listener again replaces the previous one, so
     * listeners do not stack up.
     */
    fun bindData(context: Context, message: Messenger) {
        setTextMessageData(message)
        // Status 2 is the recalled state. The else branch puts a recall icon before italic text
        // and hides the attachment, reply and sent-status views. This branch clears that icon and
        // restores the regular typeface, because a reused view may still carry them from a
        // recalled message.
        if (message.status != 2) {
            setAttachmentData(message)
            setReplyMessage(message)
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility =
                View.VISIBLE
            val options: Drawable? = null
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(
                options,
                null,
                null,
                null
            )
            binding.txtMsg.typeface = MessengerApplication.regularTypeface
        } else {
            val options = ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(
                options,
                null,
                null,
                null
            )
            binding.txtMsg.typeface = MessengerApplication.italicTypeface
            binding.replyItem.visibility = View.GONE
            binding.attachmentHolder.visibility = View.GONE
            binding.docAttachment.visibility = View.GONE
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility =
                View.GONE
        }

        // The bubble drawable depends on isMine and the theme. isMine 0 gets the other-member
        // drawables and any other value gets the own-message drawables; the dark theme picks the
        // first drawable of each pair.
        if (binding.llOthersView != null) {
            binding.llOthersView.background = ContextCompat.getDrawable(
                context, if (message.isMine == 0)
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.others else R.drawable.ic_chat_other_new
                else
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.mines else R.drawable.ic_chat_mine_new
            )
        }
        // This sets link handling for every message. The recall branch and the search branch of
        // setTextMessageData do not set it themselves.
        if (binding.txtMsg != null) {
            binding.txtMsg.movementMethod = LinkMovementMethod.getInstance()
        }

        // These steps run after the caption and attachment step. setIndicators hides msgSentStatus
        // again for status 2 and sets its icon in every other case.
        setIndicators(message)
        setUserLable(message)
        setTimeStamp(message)
        setHeader(message)
        setUnreadMessage(message)
        // setBackground runs before the selection check, so a selected row ends up with the
        // selection colour. setViewSelection is called only when isSelected is 1; an unselected
        // row keeps what setBackground chose, which is transparent unless isBackground is 1.
        setBackground(message)
        if (message.isSelected == 1)
            setViewSelection(if (message.isSelected == 1) true else false)

        // Each view below forwards to onClick or onLongClick. attachmentHolder and docAttachment
        // get only long-click here, while the controls inside them get clicks. The listener
        // therefore has to tell the controls apart by the View it receives.
        binding.viewItem.setOnClickListener(this)
        binding.viewItem.setOnLongClickListener(this)
        binding.attachment.setOnClickListener(this)
        binding.attachmentHolder.setOnLongClickListener(this)
        binding.docAttachment.setOnLongClickListener(this)
        binding.attachmentOther.setOnClickListener(this)
        binding.videoButton.setOnClickListener(this)
        binding.replyItem.setOnClickListener(this)
        // The download layer, both download buttons, the doc download icon, the retry icons, the
        // cancel icons and the pop-outs all share the single onClick path.
        binding.clDownload.findViewById<ConstraintLayout>(R.id.downloadLayer).setOnClickListener(this)
        binding.clDownload.findViewById<ImageButton>(R.id.download_attachment)
            .setOnClickListener(this)
        binding.clDownload.findViewById<ImageButton>(R.id.download_video)
            .setOnClickListener(this)
        binding.docAttachment.findViewById<ImageView>(R.id.download_doc_attachment)
            .setOnClickListener(this)
        binding.docAttachment.findViewById<RelativeLayout>(R.id.doc_attachment_layout)
            .setOnClickListener(this)
        binding.uploadRetryAttachment.setOnClickListener(this)
        binding.docAttachment.findViewById<ImageView>(R.id.upload_retry_doc_attachment)
            .setOnClickListener(this)
        binding.ivCancelUpladFile.setOnClickListener(this)
        binding.docAttachment.findViewById<ImageView>(R.id.ivCancelUpladDocFile)
            .setOnClickListener(this)
        binding.ivPopout.setOnClickListener(this)
        binding.docAttachment.findViewById<RelativeLayout>(R.id.ivDocPopout).setOnClickListener(this)
    }

    /**
     * The designation label is hidden for every message in this holder. spaceView adds its gap
     * only when isSameMember is 0; any other value removes the gap.
     */
    fun setUserLable(message: Messenger) {
        binding.tvUserDesignation.visibility = View.GONE
        binding.spaceView.visibility = if (message.isSameMember == 0) View.VISIBLE else View.GONE
    }

    /**
     * Highlights the row for 1.5 s when isBackground is 1, then clears the colour and writes 0
     * back to the message, so a later rebind of the same object draws it plain. Any pending timer
     * from an earlier bind is cancelled first. Without the cancel, the old onFinish would clear
     * this reused row's background and reset isBackground on the previous message.
     */
    fun setBackground(message: Messenger) {
        backgroundTimer?.cancel()
        if (message.isBackground == 1) {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    if (
                        Theme.PRESENT_THEME == Theme.THEME_DARK
                    ) R.color.bgShadowColordark
                    else R.color.bgShadowColor
                )
            )
            // Interval and duration are equal, so onTick does nothing and onFinish fires once
            // after 1500 ms. The callback captures this bind's message and the shared binding.
            backgroundTimer = object : CountDownTimer(1500, 1500) {
                override fun onTick(millisUntilFinished: Long) {}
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
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        }
    }

    /**
     * Paints the row with the theme's shadow colour when selected and transparent otherwise. The
     * context is cast to Activity, so a non-Activity context makes this throw ClassCastException.
     */
    fun setViewSelection(selected: Boolean) {
        if (selected) {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context as Activity,
                    if (
                        Theme.PRESENT_THEME == Theme.THEME_DARK
                    ) R.color.bgShadowColordark
                    else R.color.bgShadowColor
                )
            )
        } else {
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context as Activity, R.color.transparent))
        }
    }

    /**
     * Every click goes to the listener with adapterPosition. adapterPosition is
     * RecyclerView.NO_POSITION (-1) while the holder is detached or its position is pending.
     */
    override fun onClick(p0: View) {
        listener.onMessageClick(p0, adapterPosition)
    }

    /**
     * progrssvalue carries the unread-divider label. If its text contains the Unread_Messages
     * string, the divider is shown and its text is the whole value; otherwise the divider is
     * hidden.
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
     * The date header shows when isHeader is 1 and uses chatTimeHeaderLable as its text. The text
     * is set even while the header is hidden. messageSentView is hidden for every message in this
     * holder.
     */
    private fun setHeader(message: Messenger) {
        binding.clHeader.findViewById<View>(R.id.includeLable).visibility =
            if (message.isHeader == 1) View.VISIBLE else View.GONE
        binding.clHeader.findViewById<TextView>(R.id.chatNotificationLable).text =
            message.chatTimeHeaderLable
        binding.messageSentView.visibility = View.GONE
    }

    /**
     * Picks the media holder or the document card from FileFormatHelper's type code. Codes 1 and 2
     * use the media holder and 2 also shows the video button; every other code uses the document
     * card with an icon and a file name. If is_downloaded is not 1 it sets download progress or
     * download buttons, otherwise upload progress, retry and cancel controls. Group-history and
     * synced overrides follow, and later blocks overwrite visibility set by earlier ones, so their
     * order matters.
     */
    private fun setAttachmentData(message: Messenger) {

        // Upload indicators are reset first so a reused row does not keep another message's
        // progress or cancel icon. The later branches turn on only what applies to this message.
        binding.tvUploadProgress.visibility = View.GONE
        binding.docAttachment.findViewById<TextView>(R.id.tv_docuploadProgress).visibility = View.GONE
        binding.normalProgress.visibility = View.GONE
        binding.ivCancelUpladFile.visibility = View.GONE
        binding.docAttachment.findViewById<ProgressBar>(R.id.docnormalProgress).visibility = View.GONE
        binding.docAttachment.findViewById<ImageView>(R.id.ivCancelUpladDocFile).visibility = View.GONE

        // The same code drives every media-versus-document choice below, the document icon and the
        // download flag checked for each type.
        val attachmentType =
            FileFormatHelper.getInstance().getFileIconPath(message.attachment)
        if (attachmentType == 1 || attachmentType == 2) {
            binding.attachmentHolder.visibility = View.VISIBLE
            binding.docAttachment.visibility = View.GONE
            binding.videoButton.visibility =
                if (attachmentType == 2) View.VISIBLE else View.GONE
            // The GIF badge depends on FileFormatHelper.isGif and is independent of the type code.
            binding.imageGif.visibility =
                if (FileFormatHelper.getInstance().isGif(message.attachment)) View.VISIBLE else View.GONE
            // The download overlay stays visible until is_downloaded is 1.
            binding.attachmentHolder.findViewById<ConstraintLayout>(R.id.downloadLayer).visibility =
                if (message.is_downloaded == 1) View.GONE else View.VISIBLE
            // For a downloaded message the attachment field is already used as the load path.
            // Otherwise Helper.getAttachmentPath derives a path from it, and attachment must be
            // non-null there.
            val localPath: String? = if (message.is_downloaded == 1) {
                message.attachment
            } else {
                Helper.getAttachmentPath(context, message.attachment!!)
            }
            // The image is centre-cropped and then given 5 px rounded corners. Glide shows
            // ic_camera while loading and when the load fails.
            val requestOptions = RequestOptions()
            requestOptions.transforms(CenterCrop(), RoundedCorners(5))
            var mediaPath = localPath!!
            // videos that are not downloaded yet show their .jpg thumbnail
            if (attachmentType == 2 && message.is_downloaded != 1) {
                // Example: clip.mp4 becomes clip.jpg. The path must contain a dot, because
                // lastIndexOf returns -1 otherwise and substring(0, -1) throws.
                var fileName = mediaPath.substring(0, mediaPath.lastIndexOf("."))
                fileName += ".jpg"
                mediaPath = fileName
            }
            Glide.with(context)
                .load(mediaPath)
                .apply(requestOptions)
                .error(R.drawable.ic_camera)
                .placeholder(R.drawable.ic_camera)
                .into(binding.attachment)
        } else {
            binding.attachmentHolder.visibility = View.GONE
            binding.docAttachment.visibility = View.VISIBLE
            // The download_data panel shows until the file is downloaded. The doc download icon
            // also needs ChatActivity.convdocDownload to be true.
            binding.docAttachment.findViewById<RelativeLayout>(R.id.download_data).visibility =
                if (message.is_downloaded == 1) View.GONE else View.VISIBLE
            binding.docAttachment.findViewById<ImageView>(R.id.download_doc_attachment).visibility =
                if (message.is_downloaded == 1 || !ChatActivity.convdocDownload) View.GONE else View.VISIBLE
            // Helper.getAttachmentIcon maps the same type code to the icon drawn on the document
            // card.
            val resID = Helper.getAttachmentIcon(attachmentType)
            binding.docAttachment.findViewById<ImageView>(R.id.attachment_preview)
                .setImageResource(resID)
            binding.docAttachment.findViewById<TextView>(R.id.attachment_fileName).text =
                FileFormatHelper.getInstance().getFileNameWithExt(message.attachment)
        }

        // This branch covers messages whose is_downloaded is not 1. It shows download progress
        // when a progress string exists and the permitted download buttons when it does not.
        if (message.is_downloaded != 1) {
            binding.ivCancelUpladFile.visibility = View.GONE
            binding.uploadRetryAttachment.visibility = View.GONE
            binding.docAttachment.findViewById<ImageView>(R.id.upload_retry_doc_attachment).visibility = View.GONE

            // A progress string counts as present when it is non-null, not blank and not the
            // literal text "null".
            if (message.downloadPrgress != null && message.downloadPrgress!!.trim()
                    .isNotEmpty() && message.downloadPrgress!!.trim() != "null"
            ) {
                if (message.downloadPrgress != null && message.downloadPrgress!!.trim()
                        .isNotEmpty() && message.downloadPrgress!!.trim() != "null"
                ) {
                    // While a download is in progress both download buttons are hidden. Exactly
                    // one bar and label pair is shown: the media pair for codes 1 and 2, and the
                    // document pair for every other code.
                    binding.clDownload.findViewById<ImageButton>(R.id.download_attachment).visibility =
                        View.GONE
                    binding.clDownload.findViewById<ImageButton>(R.id.download_video).visibility =
                        View.GONE
                    binding.attachmentHolder.findViewById<ProgressBar>(R.id.downloadProgressBar).visibility =
                        if (attachmentType == 1 || attachmentType == 2) View.VISIBLE else View.GONE
                    binding.attachmentHolder.findViewById<TextView>(R.id.downloadProgress).visibility =
                        if (attachmentType == 1 || attachmentType == 2) View.VISIBLE else View.GONE
                    binding.docAttachment.findViewById<ProgressBar>(R.id.docdownloadProgressBar).visibility =
                        if (attachmentType == 1 || attachmentType == 2) View.GONE else View.VISIBLE
                    binding.docAttachment.findViewById<TextView>(R.id.progress_count).visibility =
                        if (attachmentType == 1 || attachmentType == 2) View.GONE else View.VISIBLE
                    // Example: " 45 %" trims to "45 %", loses the space to become "45%", then
                    // loses the percent sign and gives 45. After this stripping the text must be
                    // an integer, or toInt throws NumberFormatException.
                    val value =
                        message.downloadPrgress!!.trim().replace(" ", "").replace("%", "").toInt()
                    if (attachmentType == 1 || attachmentType == 2) {
                        binding.attachmentHolder.findViewById<ProgressBar>(R.id.downloadProgressBar).progress =
                            value
                        // The label shows the raw string, such as "45 %", and not the parsed
                        // number.
                        binding.attachmentHolder.findViewById<TextView>(R.id.downloadProgress).text =
                            message.downloadPrgress!!
                    } else {
                        binding.docAttachment.findViewById<ProgressBar>(R.id.docdownloadProgressBar).progress =
                            value
                        binding.docAttachment.findViewById<TextView>(R.id.progress_count).text =
                            message.downloadPrgress!!
                    }
                }
            } else {
                // With no progress, both download bars are hidden and the button depends on the
                // type and ChatActivity's flags. Code 1 uses convimageDownload, code 2 uses
                // convvideoDownload, and a document shows download_attachment when either flag is
                // true.
                binding.attachmentHolder.findViewById<ProgressBar>(R.id.downloadProgressBar).visibility =
                    View.GONE
                binding.docAttachment.findViewById<ProgressBar>(R.id.docdownloadProgressBar).visibility =
                    View.GONE
                if (attachmentType == 1) {
                    binding.clDownload.findViewById<ImageButton>(R.id.download_video).visibility =
                        View.GONE
                    binding.clDownload.findViewById<ImageButton>(R.id.download_attachment).visibility =
                        if (ChatActivity.convimageDownload) View.VISIBLE else View.GONE
                } else if (attachmentType == 2) {
                    binding.clDownload.findViewById<ImageButton>(R.id.download_attachment).visibility =
                        View.GONE
                    binding.clDownload.findViewById<ImageButton>(R.id.download_video).visibility =
                        if (ChatActivity.convvideoDownload) View.VISIBLE else View.GONE
                } else {
                    binding.clDownload.findViewById<ImageButton>(R.id.download_video).visibility =
                        View.GONE
                    binding.clDownload.findViewById<ImageButton>(R.id.download_attachment).visibility =
                        if (ChatActivity.convvideoDownload || ChatActivity.convimageDownload) View.VISIBLE else View.GONE
                }
            }
        } else {
            if (message.is_downloaded == 1) {
                // If the message has a server id and a file_path but the file at attachment has
                // length 0, a background thread stores file_path into the database as the
                // attachment for this workspace and message id. Every occurrence of
                // ATTACHMENT_DOWNLOAD_URL is removed from file_path first. File.length() also
                // returns 0 for a missing file, so a missing file triggers the update too.
                // Example: ATTACHMENT_DOWNLOAD_URL + "docs/a.pdf" is stored as "docs/a.pdf". The
                // row is not redrawn here. Exceptions, such as a null attachment, are printed.
                try {
                    if (message.message_id > 0 && message.file_path != null && message.file_path!!.trim()
                            .isNotEmpty()
                    ) {
                        val f = File(message.attachment!!)
                        if (f.length() == 0L) {
                            val th = Thread {
                                val filePath = message.file_path!!.replace(
                                    MessengerApplication.ATTACHMENT_DOWNLOAD_URL,
                                    ""
                                )
                                //Update attachment-path in DB
                                MessengerApplication.dataBase.messengerDAO.updateMessageAttachment(
                                    filePath, ChatActivity.WORKSPACEID, message.message_id
                                )
                            }
                            th.start()
                        }
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
                // Upload progress shows only for a message that is not synced (is_sync not 1,
                // message_id 0 or less) and whose uploadProgress is non-blank and not "null".
                // Anything else hides both upload bars.
                if (message.is_sync == 1 || message.message_id > 0) {
                    binding.normalProgress.visibility = View.GONE
                    binding.docAttachment.findViewById<ProgressBar>(R.id.docprogressBar).visibility = View.GONE
                } else if ((message.uploadProgress != null && message.uploadProgress!!.trim().isEmpty()) || message.uploadProgress == null || message.uploadProgress!!.trim() == "null") {
                    binding.normalProgress.visibility = View.GONE
                    binding.docAttachment.findViewById<ProgressBar>(R.id.docprogressBar).visibility = View.GONE
                } else {
                    try {
                        // Example: "60%" parses to 60 and fills normalProgress for codes 1 and 2
                        // and docprogressBar for the other codes. Only % is removed before
                        // parsing, so text that is still not an integer throws here. The catch
                        // prints the error and leaves the bar visibility already set.
                        if (message.uploadProgress != null && message.uploadProgress!!.trim()
                                .isNotEmpty() && message.uploadProgress!!.trim() != "null"
                        ) {
                            binding.normalProgress.visibility =
                                if (attachmentType == 1 || attachmentType == 2) View.VISIBLE else View.GONE
                            binding.docAttachment.findViewById<ProgressBar>(R.id.docprogressBar).visibility =
                                if (attachmentType == 1 || attachmentType == 2) View.GONE else View.VISIBLE
                            val value =
                                message.uploadProgress!!.trim().replace("%", "").toInt()
                            if (attachmentType == 1 || attachmentType == 2) {
                                binding.normalProgress.progress = value
                            } else {
                                binding.docAttachment.findViewById<ProgressBar>(R.id.docprogressBar).progress = value
                            }
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
                // A retry icon appears when the message has no server id, is not synced and has no
                // uploadProgress text; a non-blank uploadProgress hides it. Media use
                // uploadRetryAttachment and documents use the retry icon on the doc card.
                if (message.message_id == 0L && message.is_sync == 0) {
                    if (message.uploadProgress != null && message.uploadProgress!!.trim()
                            .isNotEmpty()
                    ) {
                        binding.uploadRetryAttachment.visibility = View.GONE
                        binding.docAttachment.findViewById<ImageView>(R.id.upload_retry_doc_attachment).visibility = View.GONE
                    } else {
                        binding.uploadRetryAttachment.visibility =
                            if (attachmentType == 1 || attachmentType == 2) View.VISIBLE else View.GONE
                        binding.docAttachment.findViewById<ImageView>(R.id.upload_retry_doc_attachment).visibility =
                            if (attachmentType == 1 || attachmentType == 2) View.GONE else View.VISIBLE
                    }
                } else {
                    binding.uploadRetryAttachment.visibility = View.GONE
                    binding.docAttachment.findViewById<ImageView>(R.id.upload_retry_doc_attachment).visibility = View.GONE
                }
                // Cancel shows on the media holder for codes 1 and 2 and on the document card for
                // other codes, in both cases only when message_id is 0 and is_sync is 0.
                binding.ivCancelUpladFile.visibility =
                    if ((attachmentType == 1 || attachmentType == 2) && message.message_id == 0L && message.is_sync == 0) View.VISIBLE else View.GONE
                binding.docAttachment.findViewById<ImageView>(R.id.ivCancelUpladDocFile).visibility =
                    if ((attachmentType == 1 || attachmentType == 2) || (message.message_id != 0L || message.is_sync != 0)) View.GONE else View.VISIBLE

                // For video, the play button and the upload-cancel icon are not shown together. A
                // visible cancel icon hides videoButton, and otherwise the button is shown again.
                if (binding.ivCancelUpladFile.isVisible) {
                    if (attachmentType == 2)
                        binding.videoButton.visibility = View.GONE
                } else {
                    if (attachmentType == 2)
                        binding.videoButton.visibility = View.VISIBLE
                }
            } else {
                binding.ivCancelUpladFile.visibility = View.GONE
                binding.docAttachment.findViewById<ImageView>(R.id.ivCancelUpladDocFile).visibility = View.GONE
                binding.normalProgress.visibility = View.GONE
                binding.docAttachment.findViewById<ProgressBar>(R.id.docnormalProgress).visibility = View.GONE
            }
        }
        // In group chat history mode the download buttons are hidden after all the earlier logic.
        // A pop-out is offered instead when is_sync is 1, message_id is positive and file_path is
        // non-blank: ivPopout for codes 1 and 2 and ivDocPopout for the others. Outside this mode
        // both pop-outs are hidden.
        if (ChatActivity.isGroupChatHistory) {
            if (binding.clDownload.findViewById<ImageButton>(R.id.download_attachment).isVisible)
                binding.clDownload.findViewById<ImageButton>(R.id.download_attachment).visibility =
                    View.GONE
            if (binding.clDownload.findViewById<ImageButton>(R.id.download_video).isVisible)
                binding.clDownload.findViewById<ImageButton>(R.id.download_video).visibility =
                    View.GONE
            if (binding.docAttachment.findViewById<ImageView>(R.id.download_doc_attachment).isVisible)
                binding.docAttachment.findViewById<ImageView>(R.id.download_doc_attachment).visibility =
                    View.GONE

            binding.ivPopout.visibility =
                if ((attachmentType == 1 || attachmentType == 2) && message.message_id > 0 && message.is_sync == 1 && message.file_path != null && message.file_path!!.trim()
                        .isNotEmpty()
                ) View.VISIBLE else View.GONE

            binding.docAttachment.findViewById<RelativeLayout>(R.id.ivDocPopout).visibility =
                if (!(attachmentType == 1 || attachmentType == 2) && message.message_id > 0 && message.is_sync == 1 && message.file_path != null && message.file_path!!.trim()
                        .isNotEmpty()
                ) View.VISIBLE else View.GONE

        } else {
            binding.ivPopout.visibility = View.GONE
            binding.docAttachment.findViewById<RelativeLayout>(R.id.ivDocPopout).visibility = View.GONE
        }

        // This runs last, so for a synced message these four progress and cancel views end up
        // hidden whatever the branches above set.
        if(message.is_sync == 1){
          binding.normalProgress.visibility = View.GONE
          binding.ivCancelUpladFile.visibility = View.GONE
            binding.docAttachment.findViewById<ProgressBar>(R.id.docnormalProgress).visibility = View.GONE
            binding.docAttachment.findViewById<ImageView>(R.id.ivCancelUpladDocFile).visibility = View.GONE
        }
    }

    /**
     * created_at must be non-null. It goes through Helper.indiaTimeTolocalTime1 and then
     * TimeHelper's message-time format.
     */
    private fun setTimeStamp(message: Messenger) {
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).text =
            TimeHelper.getInstance().getMessagesTime(
                Helper.indiaTimeTolocalTime1(message.created_at!!)
            )
    }

    /**
     * Each marker (forward, edited, flag, forkout, pin, trumpet, respond-later, read-receipt)
     * shows only when status is not 2 and its own field is 1.
     */
    private fun setIndicators(message: Messenger) {
        binding.ivForwad.visibility = if (message.status != 2 && message.is_forward == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }

        binding.tvEditMessage.visibility =
            if (message.status != 2 && message.is_edited == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }

        binding.ivFlag.visibility = if (message.status != 2 && message.is_flag == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }

        binding.ivForkout.visibility = if (message.status != 2 && message.is_forkout == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }

        binding.ivPin.visibility =
            if (message.pin == 1 && message.status != 2) {
                View.VISIBLE
            } else {
                View.GONE
            }

        binding.ivTrumpet.visibility = if (message.status != 2 && message.is_trumpet == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The drawables are set after the visibility checks, so only visible markers get their
        // icon assigned.
        if (binding.ivTrumpet.isVisible) {
            binding.ivTrumpet.setImageResource(R.drawable.ic_trumpet_small_newicon)
        }

        if (binding.ivForwad.isVisible) {
            binding.ivForwad.setImageResource(R.drawable.forward_markar)
        }

        if (binding.ivFlag.isVisible) {
            binding.ivFlag.setImageResource(R.drawable.ic_flag_red)
        }

        if (binding.ivForkout.isVisible) {
            binding.ivForkout.setImageResource(R.drawable.ic_forkout_markar)
        }

        if (binding.ivPin.isVisible) {
            binding.ivPin.setImageResource(R.drawable.ic_pin_pink_new)
        }

        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_respondLater).visibility =
            if (message.status != 2 && message.is_respond_later == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }

        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).visibility =
            if (message.status != 2 && message.is_read_receipt == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // The read-receipt icon is the active drawable when read_receipt_status is 1 and status is
        // not 2, and the inactive one otherwise. It is set even while the icon is hidden.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).setImageResource(
            if (message.status != 2 && message.read_receipt_status == 1) R.drawable.ic_read_recipt_active_small else R.drawable.ic_read_recipt_inactive_small
        )

        // The edited label shows a pencil icon and the edited time, formatted against created_at.
        // Both edited_at and created_at must be non-null.
        if (message.status != 2 && message.is_edited == 1) {

            val msgBefore: Drawable? =
                ContextCompat.getDrawable(context, R.drawable.ic_writing_gray_small)
            binding.tvEditMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(msgBefore, null, null, null)

            // For message_type 26 the message body is parsed as JSON and the editor's name is
            // appended after the time. The name is the Myself string when edited_by equals the
            // current user id, otherwise edited_name. A blank body leaves the previous text in
            // place, and errors are printed.
            if (message.status != 2 && message.message_type == 26) {
                try {
                    var result = ""
                    if (message.message != null && message.message!!.trim()
                            .isNotEmpty() && message.message!!.trim() != "null"
                    ) {
                        val messageObject: JSONObject? = Helper.stringToJsonObject(message.message)
                        result = if (messageObject != null) {
                            if (messageObject.optString("edited_by") == ChatActivity.WORKSPACEUSERID) {
                                context.getString(R.string.Myself)
                            } else {
                                messageObject.optString("edited_name")
                            }
                        } else {
                            ""
                        }

                        binding.tvEditMessage.text =
                            TimeHelper.getInstance().getMessageEditedTime(
                                Helper.indiaTimeTolocalTime1(message.edited_at!!),
                                Helper.indiaTimeTolocalTime1(message.created_at!!)
                            ) + " " + result
                    }
                } catch (e: java.lang.Exception) {
                    Helper.printExceptions(e)
                }
            } else {
                if (message.status != 2)
                    binding.tvEditMessage.text =
                        TimeHelper.getInstance().getMessageEditedTime(
                            Helper.indiaTimeTolocalTime1(message.edited_at!!),
                            Helper.indiaTimeTolocalTime1(message.created_at!!)
                        )

            }
        }

        // Delivery icon priority: read first, then delivered, then is_sync 1 (sent), then is_sync
        // 0 (pending). If none of these match, for example when is_sync is neither 0 nor 1, the
        // icon from the previous bind stays. Recalled messages hide the icon.
        if (message.status != 2) {
            if (message.is_read == 1) {
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                    .setImageResource(R.drawable.ic_msg_seen)
            } else if (message.is_delivered == 1) {
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                    .setImageResource(R.drawable.ic_msg_not_seen)
            } else if (message.is_sync == 1)
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                    .setImageResource(R.drawable.ic_msg_sent)
            else if (message.is_sync == 0)
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                    .setImageResource(R.drawable.ic_msg_pending)
        } else {
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility = View.GONE
        }
    }

    /**
     * Fills the quoted-reply panel when is_reply is 1. It first works out the quoted sender's
     * display name and the admin flag. It then picks one rendering, tested in this order: a
     * deleted original whose body is exactly "{}", reply_message_type above 29,
     * reply_message_status 0, reply_message_status 2, or a preview chosen by reply_message_type.
     * Title, message and name text are reset to white on each bind.
     */
    private fun setReplyMessage(message: Messenger) {
        binding.replyItem.visibility = if (message.is_reply == 1) View.VISIBLE else View.GONE
        if (message.is_reply == 1) {
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            // The regular typeface is restored here because the recalled rendering below switches
            // to italic on a reused view.
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).typeface =
                MessengerApplication.regularTypeface
            var chatUserName = ""

            // Name sources in order: reply_sender_name when it is non-blank and not "null"; else
            // sender_id and sender_name from orizinal_message parsed as JSON, tried only when it
            // contains "{"; else empty. If parsing throws, the message's own sender_name is used
            // and must then be non-null.
            chatUserName =
                if (message.reply_sender_name != null && message.reply_sender_name!!.trim()
                        .isNotEmpty() && message.reply_sender_name!!.trim() != "null"
                ) {
                    // A null reply_sender_id counts as another member's.
                    if (message.reply_sender_id == ChatActivity.WORKSPACEUSERID) {
                        context.getString(R.string.You)
                    } else {
                        message.reply_sender_name!!
                    }
                } else if (message.orizinal_message != null && message.orizinal_message!!.trim()
                        .isNotEmpty() && message.orizinal_message!!.trim().contains("{")
                ) {
                    try {
                        val message1Object =
                            Helper.stringToJsonObject(message.orizinal_message)
                        if (message1Object != null) {
                            if (message1Object.optString("sender_id") == ChatActivity.WORKSPACEUSERID) {
                                context.getString(R.string.You)
                            } else {
                                message1Object.optString("sender_name")
                            }
                        } else {
                            ""
                        }
                    } catch (e: java.lang.Exception) {
                        Helper.printExceptions(e)
                        message.sender_name!!
                    }
                } else {
                    ""
                }

            // The name is shown and the title hidden by default. The deleted-original case below
            // hides the name again.
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).text = chatUserName
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility =
                View.VISIBLE
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility =
                View.GONE

            binding.replyItem.findViewById<ConstraintLayout>(R.id.replyViewHolder).background =
                ContextCompat.getDrawable(context, R.drawable.item_self_reply_background)
            // admin is true when the quoted message came from the current user. reply_sender_id is
            // compared with WORKSPACEUSERID, or this message's sender_id as a string when
            // reply_sender_id is null. It picks white or gray icons in the deleted and recalled
            // cases, and You_deleted_this_message in one-to-one chats.
            var admin = false
            admin = if (message.reply_sender_id != null) {
                if (message.reply_sender_id!! == ChatActivity.WORKSPACEUSERID) {
                    true
                } else {
                    false
                }
            } else {
                if (message.sender_id.toString() == ChatActivity.WORKSPACEUSERID) {
                    true
                } else {
                    false
                }
            }

            if (message.is_reply == 1) {
                // This is tested before the type and status cases. Status 0 with an original body
                // of exactly "{}" shows the generic deleted text and hides the name, image, logo
                // and meeting date.
                if (message.reply_message_status == 0 && message.orizinal_message != null && message.orizinal_message!!.trim() == "{}") {
                    var options: Drawable? = null
                    options = ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_small_delete_white
                    )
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
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            options,
                            null,
                            null,
                            null
                        )

                } else if (message.reply_message_type > 29) {
                    // Quotes whose type is above 29 are not rendered. The panel shows the
                    // update-app notice with a danger icon and 12 px of padding between icon and
                    // text, and hides the attachment image.
                    var options: Drawable? = null

                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                        View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE

                    if (admin) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                            context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.white_color
                                )
                            )
                        options =
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_danger_sing
                            )
                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                            context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.white_color
                                )
                            )
                        options =
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_danger_sing
                            )
                    }
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            options,
                            null,
                            null,
                            null
                        )

                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).compoundDrawablePadding =
                        12
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                        View.GONE
                } else if (message.reply_message_status == 0) {
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                        View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE

                    var deleteText: String
                    // In a one-to-one chat (is_group 0) where the quote is the current user's own
                    // message, the text is You_deleted_this_message. Otherwise a name is looked up
                    // under name, then sender_name, then member_name. The lookup uses the JSON
                    // nested in orizinal_message's message field, or reply_message parsed as JSON
                    // when orizinal_message holds no JSON.
                    if (message.is_group == 0 && admin) {
                        deleteText =
                            context.resources.getString(R.string.You_deleted_this_message)
                    } else {
                        var hasName = false
                        var deletedPersonName = ""
                        try {
                            if (message.orizinal_message != null && message.orizinal_message!!.trim()
                                    .isNotEmpty() && message.orizinal_message!!.trim().contains("{")
                            ) {
                                // The message field of orizinal_message is itself a JSON string,
                                // parsed again only when it contains "{". Example:
                                // {"message":"{\"sender_name\":\"X\"}"} gives X. A null result
                                // from the first parse throws at the !! and is caught below.
                                val orizinalObject =
                                    Helper.stringToJsonObject(message.orizinal_message!!)
                                val sudmessage = orizinalObject!!.optString("message")
                                if (sudmessage.contains("{")) {
                                    val nameObject = Helper.stringToJsonObject(orizinalObject.optString("message"))
                                    if (nameObject != null) {
                                        if (nameObject.has("name")) {
                                            deletedPersonName = nameObject.optString("name")
                                            hasName = true
                                        } else if (nameObject.has("sender_name")) {
                                            deletedPersonName = nameObject.optString("sender_name")
                                            hasName = true
                                        } else if (nameObject.has("member_name")) {
                                            deletedPersonName = nameObject.optString("member_name")
                                            hasName = true
                                        }
                                    }
                                }
                            } else if (message.reply_message != null && message.reply_message!!.trim()
                                    .isNotEmpty() && message.reply_message!!.trim() != "null"
                            ) {
                                if (message.reply_message!!.contains("{")) {
                                    val messageObject =
                                        Helper.stringToJsonObject(message.reply_message!!)
                                    if (messageObject!!.has("name")) {
                                        deletedPersonName = messageObject.optString("name")
                                        hasName = true
                                    } else if (messageObject.has("sender_name")) {
                                        deletedPersonName = messageObject.optString("sender_name")
                                        hasName = true
                                    } else if (messageObject.has("member_name")) {
                                        deletedPersonName = messageObject.optString("member_name")
                                        hasName = true
                                    }
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            Helper.printExceptions(e)
                        }
                        // A non-blank name is placed before deleted_this_message; otherwise
                        // This_message_was_deleted is used.
                        deleteText = if (hasName == true && deletedPersonName.trim()
                                .isNotEmpty()
                        ) deletedPersonName + " " + MessengerApplication.context.getString(R.string.deleted_this_message) else MessengerApplication.context.getString(
                            R.string.This_message_was_deleted
                        )
                    }

                    // The delete icon is white for the current user's own quoted message and gray
                    // otherwise.
                    val options: Drawable? = if (admin)
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_small_delete_white
                        )
                    else
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_small_delete_gray
                        )
                    if (admin) {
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
                        deleteText
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            options, null, null, null
                        )
                } else if (message.reply_message_status == 2) {
                    // Recalled quote: italic text with a recall icon, white when admin is true and
                    // gray otherwise.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).typeface =
                        MessengerApplication.italicTypeface

                    val options: Drawable? = if (admin) ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_recall_small_white
                    ) else ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_recall_small_gray
                    )
                    var deleteText: String
                    // When reply_message is present it is parsed as JSON: a user_id equal to the
                    // current user gives "You recalled_this_message", and any other gives its name
                    // plus the same phrase. Without reply_message, or if parsing throws, admin
                    // chooses between You recalled and This_message_was_recalled.
                    try {
                        if (message.reply_message != null && message.reply_message!!.trim()
                                .isNotEmpty() && message.reply_message!!.trim() != "null"
                        ) {
                            val messageObject: JSONObject? = Helper.stringToJsonObject(message.reply_message!!)
                            if (messageObject!!.optString("user_id") == ChatActivity.WORKSPACEUSERID) {
                                deleteText = context.getString(R.string.You) + " " + context.getString(
                                    R.string.recalled_this_message
                                )
                            } else {
                                deleteText =
                                    messageObject.optString("name") + " " + context.getString(R.string.recalled_this_message)
                            }
                        } else {
                            deleteText = if (admin) context.getString(R.string.You) + " " + context.getString(
                                R.string.recalled_this_message
                            ) else context.getString(R.string.This_message_was_recalled)
                        }
                    } catch (e: java.lang.Exception) {
                        Helper.printExceptions(e)
                        deleteText = if (admin) context.getString(R.string.You) + " " + context.getString(
                            R.string.recalled_this_message
                        ) else context.getString(R.string.This_message_was_recalled)
                    }
                    if (admin) {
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
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            options, null, null, null
                        )
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                        deleteText

                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                        View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE
                } else {
                    // Normal quote: any icon left by a deleted or recalled rendering on a reused
                    // view is cleared, the attachment image is shown, and the preview is built
                    // from reply_message_type. An exception inside the when is printed and leaves
                    // the panel partly filled.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            null,
                            null
                        )

                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                        View.VISIBLE
                    try {
                        when (message.reply_message_type) {
                            0 -> {
                                // Code 0 is plain text after Helper.replaceSpecialChar.
                                // SpannableString copies any spans from a Spanned source, so each
                                // ForegroundColorSpan is removed and the quote keeps the panel's
                                // text colour.
                                val text = Helper.replaceSpecialChar(message.reply_message!!)
                                val textMessage = SpannableString(text)
                                val spans = textMessage.getSpans(
                                    0, textMessage.length,
                                    ForegroundColorSpan::class.java
                                )
                                if (spans.isNotEmpty()) {
                                    for (i in spans.indices) {
                                        if (spans[i] != null)
                                            textMessage.removeSpan(spans[i])
                                    }
                                }
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    textMessage
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                            }
                            2 -> {
                                // Code 2 reads contact_name and contact_number from reply_message
                                // JSON and shows them with a user icon. Example:
                                // {"contact_name":"A","contact_number":"123"} shows "A \n 123" on
                                // two lines.
                                val messageObject =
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
                                    "${messageObject.optString("contact_name")} " + "\n " + "${
                                        messageObject.optString(
                                            "contact_number"
                                        )
                                    }"
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }

                            3 -> {
                                // Code 3 shows location_name from the JSON with a location icon. A
                                // null parse result throws at the !! and is caught below.
                                val messageObject =
                                    Helper.stringToJsonObject(message.reply_message)
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setImageResource(R.drawable.ic_message_type_location)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    "${messageObject!!.optString("location_name")}"
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            23 -> {
                                // Code 23 shows the mic icon and the Audio_Message string.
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
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            1, 28 -> {
                                // Codes 1 and 28 rebuild the preview from reply_attachment, which
                                // must be non-null. A path containing storage/emulated/0/ is used
                                // as it is, and other values go through Helper.getAttachmentPath.
                                // Media codes 1 and 2 load through Glide with CENTER_CROP, while
                                // other codes show a type icon with CENTER_INSIDE. The text is the
                                // file name of the final docPath.
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                var docPath = message.reply_attachment
                                val mimeType =
                                    FileFormatHelper.getInstance()
                                        .getFileIconPath(docPath)
                                // videos show their .jpg thumbnail
                                if (mimeType == 2 && !docPath!!.contains("storage/emulated/0/")) {
                                    // Example: a path ending in clip.mp4 becomes clip.jpg. The
                                    // path must contain a dot, or substring throws.
                                    val path = Helper.getAttachmentPath(context, message.reply_attachment!!)!!
                                    val il = path.substring(0, path.lastIndexOf("."))
                                    docPath = "$il.jpg"
                                } else if (!docPath!!.contains("storage/emulated/0/")) {
                                    docPath = Helper.getAttachmentPath(context, docPath)!!
                                }
                                if (mimeType == 1 || mimeType == 2) {
                                    Glide.with(context).load(docPath)
                                        .placeholder(R.drawable.ic_camera)
                                        .into(binding.replyItem.findViewById(R.id.repliedMsgAttachment))

                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                        ImageView.ScaleType.CENTER_CROP
                                } else {
                                    val iconSet: Int =
                                        Helper.getAttachmentIcon(mimeType)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(iconSet)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                        ImageView.ScaleType.CENTER_INSIDE
                                }
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    FileFormatHelper.getInstance().getFileName(docPath)
                            }
                            26 -> {
                                // Code 26 shows a code icon and the file name from
                                // reply_attachment.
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
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }

                            27 -> {
                                // Code 27 reads date, title, start_time and end_time from
                                // reply_message JSON and hides the attachment image. The date goes
                                // through Helper.utcDateToLocalDate, is parsed as yyyy-MM-dd and
                                // formatted by TimeHelper.dateFormats into tvCCMeetingDate. The
                                // title fills tvCcTitle, which is hidden in every other case.
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.VISIBLE
                                val messageObject =
                                    Helper.stringToJsonObject(message.reply_message!!)!!
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).text =
                                    TimeHelper.getInstance().dateFormats(
                                        SimpleDateFormat(
                                            "yyyy-MM-dd",
                                            Locale.getDefault()
                                        ).parse(
                                            Helper.utcDateToLocalDate(
                                                messageObject.optString(
                                                    "date"
                                                )
                                            )
                                        )
                                    )

                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).text =
                                    messageObject.optString("title")
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility =
                                    View.VISIBLE

                                // Start and end go through Helper.utcDateTimeToLocal, are parsed
                                // as yyyy-MM-dd HH:mm:ss and printed as hh:mm aa. This gives text
                                // such as "09:30 AM - 10:15 AM" in an English locale. A value that
                                // cannot be parsed makes parse throw ParseException, which is
                                // caught below.
                                val date = SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss",
                                    Locale.getDefault()
                                ).parse(
                                    Helper.utcDateTimeToLocal(messageObject.optString("start_time"))
                                )

                                val dateEnd = SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss",
                                    Locale.getDefault()
                                ).parse(
                                    Helper.utcDateTimeToLocal(messageObject.optString("end_time"))
                                )
                                val startTime = "" + SimpleDateFormat("hh:mm aa", Locale.getDefault())
                                    .format(date)
                                val endTime = "" + SimpleDateFormat("hh:mm aa", Locale.getDefault())
                                    .format(dateEnd)

                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    "$startTime - $endTime"
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            24 -> {
                                // Code 24 loads the JSON img URL circle-cropped, with a white
                                // image placeholder, and shows title as the text.
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                val messageObject =
                                    Helper.stringToJsonObject(message.reply_message)!!
                                Glide.with(context)
                                    .load(messageObject.optString("img"))
                                    .placeholder(
                                        ContextCompat.getDrawable(
                                            context,
                                            R.drawable.ic_attachment_img_white
                                        )
                                    )
                                    .circleCrop()
                                    .into(binding.replyItem.findViewById(R.id.repliedMsgAttachment))
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    messageObject.optString("title")
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            else -> {
                                // Any other code shows reply_message after replaceSpecialChar
                                // without removing spans; reply_message must be non-null.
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
                        Helper.printExceptions(e)
                    }
                }
            }
        }
    }

    /**
     * Sets the text and colour of the caption area. Status 2 shows a recall notice. Any other
     * status shows the caption: highlighted when a search filter is active, cut to 200 characters
     * when longer than that, or empty when there is none.
     */
    fun setTextMessageData(message: Messenger) {
        if (message.status == 2) {
            var deletedPerson = ""
            // The default recall text depends on isMine. When ChatActivity.ENTITY_TYPE is 2 and
            // message contains JSON, its user_id and name take over: another user gives "<name>
            // recalled_this_message", and the current user gives You_recalled_this_message.
            if (message.isMine == 1) {
                deletedPerson = context.getString(R.string.You_recalled_this_message)
            } else {
                deletedPerson = context.getString(R.string.This_message_was_recalled)
            }
            if (ChatActivity.ENTITY_TYPE == 2) {
                if(message.message != null && message.message!!.contains("{")) {
                    try {
                        val msgObj = Helper.stringToJsonObject(message.message)
                        if (msgObj != null) {
                            if (msgObj.optString("user_id") != ChatActivity.WORKSPACEUSERID) {
                                deletedPerson =
                                    msgObj.optString("name") + " " + context.getString(R.string.recalled_this_message)
                            } else if (msgObj.optString("user_id") == ChatActivity.WORKSPACEUSERID) {
                                deletedPerson = context.getString(R.string.You_recalled_this_message)
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        Helper.printExceptions(e)
                    }
                }
            }
            // The recall text uses recall_textcolor. Both caption branches set their own colour,
            // so a reused row does not keep it.
            binding.txtMsg.text = deletedPerson
            binding.txtMsg.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor))
        }else {
            // Search mode needs a filter that is not blank and not "null", plus a non-blank
            // caption. Matching ignores case by lowercasing both sides with the default locale.
            if (ChatActivity.filter_search_text.trim().isNotEmpty() && ChatActivity.filter_search_text.trim() != "null" && message.caption!=null && message.caption!!.trim().isNotEmpty()) {
                binding.txtMsg.setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.chatListLastMessageColorLight
                    )
                )
                var replaceSpecial = Helper.replaceSpecialChar(message.caption!!)
                // Example: filter "cat" and caption "Concat Cat" both lowercase to "cat" and
                // "concat cat". The quoted pattern matches at 3 and 7, so bold spans cover [3,6)
                // and [7,10), cyan in the dark theme and blue otherwise. Pattern.quote makes regex
                // characters in the filter match literally.
                if (replaceSpecial.toString().lowercase(Locale.getDefault()).indexOf(ChatActivity.filter_search_text.trim().lowercase(Locale.getDefault())) != -1) {
                    if (replaceSpecial.toString().lowercase(Locale.getDefault()).contains(ChatActivity.filter_search_text.trim().lowercase(Locale.getDefault()))) {
                        // Span ends use the trimmed filter length, which equals the match length
                        // for the trimmed, lowercased pattern.
                        val span: Spannable =
                            Spannable.Factory.getInstance().newSpannable(replaceSpecial)
                        val pattern: Pattern =
                            Pattern.compile(Pattern.quote(ChatActivity.filter_search_text.trim().lowercase(Locale.getDefault())))
                        val matcher: Matcher =
                            pattern.matcher(replaceSpecial.toString().lowercase(Locale.getDefault()))
                        while (matcher.find()) {
                            span.setSpan(
                                TextAppearanceSpan(
                                    null, Typeface.BOLD,
                                    -1,
                                    ColorStateList(
                                        arrayOf(
                                            intArrayOf()
                                        ), intArrayOf(if (Theme.PRESENT_THEME == Theme.THEME_DARK) Color.CYAN else Color.BLUE)
                                    ),
                                    null
                                ),
                                matcher.start(),
                                matcher.start() + ChatActivity.filter_search_text.trim().length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        binding.txtMsg.text = span
                    } else {
                        binding.txtMsg.text = replaceSpecial
                    }
                } else {
                    binding.txtMsg.text = replaceSpecial
                }
            } else {
                // Captions longer than 200 characters are cut to their first 200 by okhttp's
                // trimSubstring, which also trims edge whitespace. "....more" is appended and the
                // result goes to Helper.replaceSpecialChars with the handler and the message.
                // Example: 250 characters become 200 plus "....more". Shorter captions go through
                // replaceSpecialChar. A null, blank or "null" caption clears the text so a reused
                // row shows nothing.
                binding.txtMsg.movementMethod = LinkMovementMethod.getInstance()
                if (message.caption != null && message.caption!!.trim().isNotEmpty() && message.caption!! != "null") {
                    if (message.caption!!.length > 200) {
                        binding.txtMsg.text =
                            Helper.replaceSpecialChars(message.caption!!.trimSubstring(0, 200) + "....more", handler, message)
                    } else {
                        binding.txtMsg.text =
                            Helper.replaceSpecialChar(message.caption!!)
                    }
                } else {
                    binding.txtMsg.text = ""
                }
                binding.txtMsg.setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.chatListLastMessageColorLight
                    )
                )
            }
        }
    }

    /**
     * Returns the listener's result, so the listener decides whether the long press is consumed;
     * returning true stops a click from following it.
     */
    override fun onLongClick(p0: View): Boolean {
        return listener.onMessageLongClick(p0, adapterPosition)
    }
}
