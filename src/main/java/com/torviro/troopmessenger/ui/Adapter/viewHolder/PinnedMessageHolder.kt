/*
 * Fills one row of a pinned-messages RecyclerView list from a PinMessages item, showing who pinned
 * it and when. bindData switches on messageType to pick which part of the row is visible: plain
 * text, an image or video preview, a document or contact row, or a location address. It then lets
 * a non-blank caption override the text view, and finally fills in the pinner's name and pin time.
 * The only click wired up is the more-options icon, which goes through onClick to the
 * MessageClickListner along with the holder's current adapter position.
 */
package com.torviro.troopmessenger.ui.Adapter.viewHolder

import android.content.Context
import android.os.Handler
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.databinding.ItemPinnedMessageBinding
import com.torviro.troopmessenger.listner.MessageClickListner
import com.torviro.troopmessenger.ui.Model.PinMessages
import org.json.JSONObject

/**
 * The holder registers itself as the click listener, so onClick receives taps from any view bound
 * to this.
 */
class PinnedMessageHolder(private val dataBinding: ItemPinnedMessageBinding, var context: Context, var handler: Handler, var listener: MessageClickListner) :
    RecyclerView.ViewHolder(dataBinding.root), View.OnClickListener {


    /**
     * Every known messageType branch sets the visibility of all three containers and of
     * tvPinMessage, because a recycled row may still show the layout of its previous item. A
     * messageType outside the handled values changes none of these, so the row keeps whatever the
     * last bound item left. The context argument, not the constructor field, is what Glide and the
     * colour lookup use here.
     */
    fun bindData(context: Context, pinMessages: PinMessages, position: Int) {


        // Re-registering on each bind is harmless, because the listener is this same holder.
        dataBinding.ivMoreOptions.setOnClickListener(this)
        when (pinMessages.messageType) {
            0 -> {
                dataBinding.clAttachmentView.visibility = View.GONE
                dataBinding.clLocationView.visibility = View.GONE
                dataBinding.clDocContactView.visibility = View.GONE
                dataBinding.tvPinMessage.visibility = View.VISIBLE
                // Long text is cut to its first 800 characters before replaceSpecialChar runs, so
                // a 1,000-character message shows only characters 0 to 799.
                if (pinMessages.message!!.length > 800) {
                    val msg = pinMessages.message!!.substring(0, 800)
                    dataBinding.tvPinMessage.text = Helper
                        .replaceSpecialChar(msg)
                } else {
                    dataBinding.tvPinMessage.text = Helper
                        .replaceSpecialChar(pinMessages.message!!)
                }

            }
            1 -> {
                dataBinding.clAttachmentView.visibility = View.GONE
                dataBinding.clLocationView.visibility = View.GONE
                dataBinding.clDocContactView.visibility = View.GONE
                dataBinding.tvPinMessage.visibility = View.GONE
                dataBinding.ivVideoButton.visibility = View.GONE
                // file icon type: 1 = image, 2 = video, anything else is shown as a document
                val attachmentType: Int =
                    FileFormatHelper.getInstance().getFileIconPath(pinMessages.attachment)
                // A downloaded attachment already stores a usable path, while anything else is
                // resolved through Helper.getAttachmentPath. The !! throws if either source yields
                // null.
                var attachmentPath: String = (if (pinMessages.isDownloaded == 1) {
                    pinMessages.attachment
                } else {
                    Helper
                        .getAttachmentPath(context, pinMessages.attachment!!)
                })!!
                var options = RequestOptions()
                val fileName = FileFormatHelper.getInstance()
                    .getFileNameWithExt(pinMessages.attachment)
                // CenterCrop runs before RoundedCorners(5), so the corners are rounded on the
                // already cropped bitmap.
                options = options.transforms(CenterCrop(), RoundedCorners(5))
                // not yet downloaded videos are previewed through their .jpg thumbnail
                if (attachmentType == 2 && pinMessages.isDownloaded != 1) {
                    // For example, a pending video at ".../clip.mp4" becomes ".../clip.jpg".
                    // Everything from the last dot onward is replaced.
                    attachmentPath = attachmentPath.substring(
                        0,
                        attachmentPath.lastIndexOf(".")
                    )
                    attachmentPath = "$attachmentPath.jpg"
                }
                if (attachmentType == 1) {
                    dataBinding.clAttachmentView.visibility = View.VISIBLE
                    dataBinding.clDocContactView.visibility = View.GONE
                    // ic_camera serves both while the preview loads and when the load fails, such
                    // as when no thumbnail exists at the path.
                    Glide.with(context).load(attachmentPath).apply(options)
                        .error(R.drawable.ic_camera)
                        .placeholder(R.drawable.ic_camera).into(dataBinding.ivAttachmentPreview)
                    dataBinding.tvAttachmentName.text = fileName
                } else if (attachmentType == 2) {
                    dataBinding.clAttachmentView.visibility = View.VISIBLE
                    dataBinding.clDocContactView.visibility = View.GONE
                    // Images and videos share the same preview container, and only this play
                    // overlay tells them apart.
                    dataBinding.ivVideoButton.visibility = View.VISIBLE
                    Glide.with(context).load(attachmentPath).apply(options)
                        .error(R.drawable.ic_camera)
                        .placeholder(R.drawable.ic_camera).into(dataBinding.ivAttachmentPreview)
                    dataBinding.tvAttachmentName.text = fileName
                } else {
                    dataBinding.clAttachmentView.visibility = View.GONE
                    dataBinding.clDocContactView.visibility = View.VISIBLE
                    dataBinding.tvFileOrContactName.text = fileName
                    dataBinding.tvContactNumber.visibility = View.GONE
                    val icon: Int = Helper.getAttachmentIcon(attachmentType)
                    dataBinding.ivPreview.setImageResource(icon)
                }
            }
            2 -> {
                dataBinding.clAttachmentView.visibility = View.GONE
                dataBinding.clLocationView.visibility = View.GONE
                dataBinding.clDocContactView.visibility = View.VISIBLE
                dataBinding.tvPinMessage.visibility = View.GONE
                dataBinding.tvContactNumber.visibility = View.VISIBLE
                // The contact is stored as JSON in the message text. optString returns an empty
                // string for a missing contact_name or contact_number key instead of throwing.
                val contactObject: JSONObject =
                    Helper.stringToJsonObject(pinMessages.message)!!
                if (contactObject != null) {
                    dataBinding.tvFileOrContactName.text = contactObject.optString("contact_name")
                    dataBinding.tvContactNumber.text = contactObject.optString("contact_number")
                }
                // Contacts always get the default picture rather than a photo.
                dataBinding.ivPreview.setImageResource(R.drawable.default_pic)
            }
            3 -> {
                dataBinding.clAttachmentView.visibility = View.GONE
                dataBinding.clLocationView.visibility = View.VISIBLE
                dataBinding.clDocContactView.visibility = View.GONE
                dataBinding.tvPinMessage.visibility = View.GONE
                // The message is expected to be JSON with a location_address key. If the key is
                // absent, optString yields an empty address.
                val locationObject: JSONObject =
                    Helper.stringToJsonObject(pinMessages.message)!!
                if (locationObject != null) {
                    dataBinding.tvLocationAddress.text = locationObject.optString("location_address")
                }
            }
            // This branch always shows the document row with an icon chosen from the file type. It
            // never loads a preview, even for an image or video file.
            23 -> {
                dataBinding.clAttachmentView.visibility = View.GONE
                dataBinding.clLocationView.visibility = View.GONE
                val attachmentType: Int =
                    FileFormatHelper.getInstance().getFileIconPath(pinMessages.attachment)
                dataBinding.tvPinMessage.visibility = View.GONE
                dataBinding.ivVideoButton.visibility = View.GONE
                val fileName = FileFormatHelper.getInstance()
                    .getFileNameWithExt(pinMessages.attachment)
                dataBinding.clDocContactView.visibility = View.VISIBLE
                dataBinding.tvFileOrContactName.text = fileName
                dataBinding.tvContactNumber.visibility = View.GONE
                val icon: Int = Helper.getAttachmentIcon(attachmentType)
                dataBinding.ivPreview.setImageResource(icon)
            }
            24 -> {
                dataBinding.clAttachmentView.visibility = View.GONE
                dataBinding.clLocationView.visibility = View.GONE
                dataBinding.clDocContactView.visibility = View.GONE
                dataBinding.tvPinMessage.visibility = View.VISIBLE
                // checking url message
                try {
                    val messageJson: JSONObject =
                        Helper.stringToJsonObject(pinMessages.message!!)!!
                    dataBinding.tvPinMessage.text = messageJson.optString("url")
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                    dataBinding.tvPinMessage.text = pinMessages.message!!
                }
            }
            // The layout here matches the messageType 23 branch: a document row with a type icon
            // and no preview.
            26 -> {
                dataBinding.clAttachmentView.visibility = View.GONE
                dataBinding.clLocationView.visibility = View.GONE
                val attachment: Int =
                    FileFormatHelper.getInstance().getFileIconPath(pinMessages.attachment)
                dataBinding.tvPinMessage.visibility = View.GONE
                dataBinding.ivVideoButton.visibility = View.GONE
                val fileName = FileFormatHelper.getInstance()
                    .getFileNameWithExt(pinMessages.attachment)
                dataBinding.clDocContactView.visibility = View.VISIBLE
                dataBinding.tvFileOrContactName.text = fileName
                dataBinding.tvContactNumber.visibility = View.GONE
                val icon: Int = Helper.getAttachmentIcon(attachment)
                dataBinding.ivPreview.setImageResource(icon)
            }
            // Unlike type 1, this branch always shows the preview container with the play overlay,
            // whatever file type getFileIconPath reports.
            28 -> {
                dataBinding.clAttachmentView.visibility = View.VISIBLE
                dataBinding.clLocationView.visibility = View.GONE
                dataBinding.clDocContactView.visibility = View.GONE
                dataBinding.tvPinMessage.visibility = View.GONE
                dataBinding.ivVideoButton.visibility = View.VISIBLE
                val attachmentType: Int =
                    FileFormatHelper.getInstance().getFileIconPath(pinMessages.attachment)
                // The path is resolved the same way as in the type 1 branch: the stored path if
                // downloaded, otherwise the one from Helper.getAttachmentPath. A pending video
                // still gets the .jpg thumbnail swap.
                var attachmentPath: String = (if (pinMessages.isDownloaded == 1) {
                    pinMessages.attachment
                } else {
                    Helper
                        .getAttachmentPath(context, pinMessages.attachment!!)
                })!!
                var options = RequestOptions()
                val fileName = FileFormatHelper.getInstance()
                    .getFileNameWithExt(pinMessages.attachment)
                options = options.transforms(CenterCrop(), RoundedCorners(5))
                // not yet downloaded videos are previewed through their .jpg thumbnail
                if (attachmentType == 2 && pinMessages.isDownloaded != 1) {
                    attachmentPath = attachmentPath.substring(
                        0,
                        attachmentPath.lastIndexOf(".")
                    )
                    attachmentPath = "$attachmentPath.jpg"
                }
                Glide.with(context).load(attachmentPath).apply(options)
                    .error(R.drawable.ic_camera)
                    .placeholder(R.drawable.ic_camera).into(dataBinding.ivAttachmentPreview)
                dataBinding.tvAttachmentName.text = fileName
            }
        }

        // displays captions
        if (pinMessages.caption != null) {
            if (pinMessages.caption!!.trim().isNotEmpty() && pinMessages.caption!!.trim() != "null"
            ) {
                dataBinding.tvPinMessage.setVisibility(View.VISIBLE)
                // Captions use the same 800-character cut as plain text messages before going
                // through replaceSpecialChar.
                if ((pinMessages.caption!!.length > 800)) {
                    val msg: String = pinMessages.caption!!.substring(0, 800)
                    dataBinding.tvPinMessage.setText(
                        Helper
                            .replaceSpecialChar(msg)
                    )
                } else {
                    dataBinding.tvPinMessage.setText(
                        Helper
                            .replaceSpecialChar(pinMessages.caption!!)
                    )
                }
            }
        }

        dataBinding.tvPinnedUserName.text = pinMessages.pinnedUserName
        // The raw pinnedAt value is turned into display text by TimeHelper.getPinMessagesDates.
        // The colour is reapplied on every bind, so the row never keeps a colour from earlier
        // content.
        dataBinding.tvPinnedTime.text = TimeHelper.getInstance().getPinMessagesDates(pinMessages.pinnedAt)
        dataBinding.tvPinnedTime.setTextColor(ContextCompat.getColor(context,R.color.textColorLight))

    }

    override fun onClick(view: View) {
        // adapterPosition is read at click time, so it reflects moves since binding rather than
        // the position passed to bindData. It can be RecyclerView.NO_POSITION if the row has
        // already been removed.
        listener.onMessageClick(view,adapterPosition)
    }

}
