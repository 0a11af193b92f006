/*
 * Shows a list of pinned chat messages, one item_pinned_message row per PinMessages entry in the
 * given list. onCreateViewHolder inflates a row and ViewHolder looks up its child views once;
 * onBindViewHolder then switches on the entry's messageType to decide which section of the row is
 * visible (plain text, image or video preview, file or contact card, or location) and fills it. A
 * caption, the pinning user's name and the pin time are filled after that switch for every type.
 * Tapping a row's more-options icon is not handled here: the bound entry is posted to the supplied
 * Handler, whose owner decides what to do.
 */
package com.torviro.troopmessenger.ui.Adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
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
import com.torviro.troopmessenger.ui.Model.PinMessages

import java.util.ArrayList

import org.json.JSONObject

/**
 * pinMessagesList is the caller's own list object, not a copy, so the caller's changes to it show
 * up here, and item count and binding follow it once the adapter is notified.
 */
class PinMessageNewApdapter(
    var context: Context, var pinMessagesList: ArrayList<PinMessages>,
    var handler: Handler
) : RecyclerView.Adapter<PinMessageNewApdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pinned_message, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val message = pinMessagesList.get(position)
        // The listener is set again on every bind so that a recycled holder reports the entry now
        // at this position, not the one it showed before.
        holder.ivMoreOptions.setOnClickListener {
            // The posted Message has what = 1 and the PinMessages as obj; sendToTarget queues it
            // on the Handler's looper, so the receiver runs later, not inside the click.
            var msg = handler.obtainMessage(1, message)
            msg.sendToTarget()
        }

        // Each branch sets the visibility of the sections it relies on, because holders are
        // reused: a row last bound to a location message would otherwise keep its location section
        // showing.
        when (message.messageType) {
            0 -> {
                holder.clAttachmentView.visibility = View.GONE
                holder.clLocationView.visibility = View.GONE
                holder.clDocContactView.visibility = View.GONE
                holder.tvPinMessage.visibility = View.VISIBLE
                // Long text is cut before special characters are replaced; a 1000-character
                // message shows its first 800 characters.
                if (message.message!!.length > 800) {
                    var message =
                        Helper.replaceSpecialChar(pinMessagesList.get(position).message!!.substring(0,800))
                    holder.tvPinMessage.text = message
                }else{
                    var message =
                        Helper.replaceSpecialChar(pinMessagesList.get(position).message!!)
                    holder.tvPinMessage.text = message
                }
            }
            1 -> {
                holder.clAttachmentView.visibility = View.GONE
                holder.clLocationView.visibility = View.GONE
                holder.clDocContactView.visibility = View.GONE
                holder.tvPinMessage.visibility = View.GONE
                holder.ivVideoButton.visibility = View.GONE
                // The file type code picks the preview: 1 and 2 load an image into the attachment
                // section (2 also shows the play button); any other code falls through to the file
                // card with an icon from Helper.getAttachmentIcon.
                val type = FileFormatHelper.getInstance()
                    .getFileIconPath(message.attachment)

                var videoPath = ""
                // With isDownloaded equal to 1 the stored attachment string is used as the path
                // directly; otherwise Helper.getAttachmentPath derives the path from it.
                if (message.isDownloaded == 1) {
                    videoPath = message.attachment!!
                } else {
                    videoPath = Helper.getAttachmentPath(context, message.attachment!!)!!
                }
                var fileName = FileFormatHelper.getInstance().getFileNameWithExt(message.attachment)
                // CenterCrop runs first and RoundedCorners second, so the cropped preview gets
                // corners with a 5 pixel radius.
                var options = RequestOptions()
                options = options.transforms(CenterCrop(), RoundedCorners(5))

                // A video that is not downloaded yet is previewed by its .jpg thumbnail
                if (type == 2 && message.isDownloaded != 1) {
                    // Only the extension after the last dot is swapped, e.g. /files/clip.mp4
                    // becomes /files/clip.jpg.
                    var thumpnailPath =
                        videoPath.substring(0, videoPath.lastIndexOf(".")) + ".jpg"
                    videoPath = thumpnailPath
                }

                if (type == 1){
                    holder.clAttachmentView.visibility = View.VISIBLE
                    holder.clDocContactView.visibility = View.GONE
                    // ic_camera is shown while Glide loads and also if the load fails, for example
                    // when the file at that path does not exist.
                    Glide.with(context).load(videoPath).apply(options)
                        .error(R.drawable.ic_camera).placeholder(
                            R.drawable.ic_camera
                        ).into(holder.ivAttachmentPreview)
                    holder.tvAttachmentName.text = fileName
                }else if (type == 2){
                    holder.clAttachmentView.visibility = View.VISIBLE
                    holder.clDocContactView.visibility = View.GONE
                    holder.ivVideoButton.visibility = View.VISIBLE
                    Glide.with(context).load(videoPath).apply(options)
                        .error(R.drawable.ic_camera).placeholder(
                            R.drawable.ic_camera
                        ).into(holder.ivAttachmentPreview)
                    holder.tvAttachmentName.text = fileName
                }else{
                    // Other file types get no image load; the file card shows the name and a
                    // static icon, and the contact number line is hidden since it only applies to
                    // contacts.
                    holder.clAttachmentView.visibility = View.GONE
                    holder.clDocContactView.visibility = View.VISIBLE
                    holder.tvFileOrContactName.text = fileName
                    holder.tvContactNumber.visibility = View.GONE

                    val defaultIcon = Helper.getAttachmentIcon(type)

                    holder.ivPreview.setImageResource(defaultIcon)

                }


            }
            2 -> {
                holder.clAttachmentView.visibility = View.GONE
                holder.clLocationView.visibility = View.GONE
                holder.clDocContactView.visibility = View.VISIBLE
                holder.tvPinMessage.visibility = View.GONE
                holder.tvContactNumber.visibility = View.VISIBLE
                // The message body is read as JSON; optString does not throw when contact_name or
                // contact_number is missing.
                var messageData = Helper.stringToJsonObject(message.message)!!
                if (messageData != null) {
                    holder.tvFileOrContactName.text = messageData.optString("contact_name")
                    holder.tvContactNumber.text = messageData.optString("contact_number")
                }
                // Contact cards always use the default picture, never an image from the message.
                holder.ivPreview.setImageResource(R.drawable.default_pic)

            }
            3 -> {
                holder.clAttachmentView.visibility = View.GONE
                holder.clLocationView.visibility = View.VISIBLE
                holder.clDocContactView.visibility = View.GONE
                holder.tvPinMessage.visibility = View.GONE

                // The location section shows only location_address from the message JSON.
                var messageData = Helper.stringToJsonObject(message.message)!!

                if (messageData != null) {
                    holder.tvLocationAddress.text = messageData.optString("location_address")
                }
            }

            // Branches 23 and 26 run the same steps: the file card with the attachment's file name
            // and a type icon, and no image load.
            23 -> {
                holder.clAttachmentView.visibility = View.GONE
                holder.clLocationView.visibility = View.GONE
                val type = FileFormatHelper.getInstance()
                    .getFileIconPath(message.attachment)
                holder.tvPinMessage.visibility = View.GONE
                holder.ivVideoButton.visibility = View.GONE
                var fileName = FileFormatHelper.getInstance().getFileNameWithExt(message.attachment)
                holder.clDocContactView.visibility = View.VISIBLE
                holder.tvFileOrContactName.text = fileName
                holder.tvContactNumber.visibility = View.GONE

                val defaultIcon = Helper.getAttachmentIcon(type)

                holder.ivPreview.setImageResource(defaultIcon)
            }

            24 -> {
                holder.clAttachmentView.visibility = View.GONE
                holder.clLocationView.visibility = View.GONE
                holder.clDocContactView.visibility = View.GONE
                holder.tvPinMessage.visibility = View.VISIBLE

                // If the body does not parse, the !! throws and the catch shows the raw message
                // text instead of the url field.
                try {
                    var jsonObject = Helper.stringToJsonObject(message.message!!)!!
                    holder.tvPinMessage.text = jsonObject.optString("url")
                }catch (e:Exception){
                    Helper.printExceptions(e)
                    holder.tvPinMessage.text = message.message!!
                }

            }

            26 -> {
                holder.clAttachmentView.visibility = View.GONE
                holder.clLocationView.visibility = View.GONE
                val type = FileFormatHelper.getInstance()
                    .getFileIconPath(message.attachment)
                holder.tvPinMessage.visibility = View.GONE
                holder.ivVideoButton.visibility = View.GONE
                var fileName = FileFormatHelper.getInstance().getFileNameWithExt(message.attachment)
                holder.clDocContactView.visibility = View.VISIBLE
                holder.tvFileOrContactName.text = fileName
                holder.tvContactNumber.visibility = View.GONE

                val defaultIcon = Helper.getAttachmentIcon(type)

                holder.ivPreview.setImageResource(defaultIcon)
            }

            // This type always uses the attachment section with the play button, whatever the file
            // type code; the path is swapped to the .jpg thumbnail only when that code is 2 and
            // the file is not downloaded.
            28-> {
                holder.clAttachmentView.visibility = View.VISIBLE
                holder.clLocationView.visibility = View.GONE
                holder.clDocContactView.visibility = View.GONE
                holder.tvPinMessage.visibility = View.GONE
                holder.ivVideoButton.visibility = View.VISIBLE
                val type = FileFormatHelper.getInstance()
                    .getFileIconPath(message.attachment)

                var videoPath = ""
                if (message.isDownloaded == 1) {
                    videoPath = message.attachment!!
                } else {
                    videoPath = Helper.getAttachmentPath(context, message.attachment!!)!!
                }
                var fileName = FileFormatHelper.getInstance().getFileNameWithExt(message.attachment)
                var options = RequestOptions()
                options = options.transforms(CenterCrop(), RoundedCorners(5))

                if (type == 2 && message.isDownloaded != 1) {
                    var thumpnailPath =
                        videoPath.substring(0, videoPath.lastIndexOf(".")) + ".jpg"
                    videoPath = thumpnailPath
                }

                Glide.with(context).load(videoPath).apply(options)
                    .error(R.drawable.ic_camera).placeholder(
                        R.drawable.ic_camera
                    ).into(holder.ivAttachmentPreview)
                holder.tvAttachmentName.text = fileName
            }
        }

        // The caption counts only if it is non-null, not blank after trimming, and not the literal
        // text "null"; it then reuses tvPinMessage, making it visible even when the branch above
        // hid it.
        if(message.caption!=null && message.caption!!.trim().toString().length > 0 && message.caption!!.trim()
                .toString() != "null"
        ){
            holder.tvPinMessage.visibility = View.VISIBLE
            // The caption is cut at 800 characters before special characters are replaced, the
            // same limit as plain text messages.
            if(message.caption!!.length>800){
                holder.tvPinMessage.text = Helper.replaceSpecialChar(message.caption!!.substring(0,800))
            }else{
                holder.tvPinMessage.text = Helper.replaceSpecialChar(message.caption!!)
            }

        }


        // The pinning user and time are filled for every message type, after the type-specific
        // parts.
        holder.tvPinnedUserName.text = message.pinnedUserName
        // TimeHelper.getPinMessagesDates turns the pinnedAt value into the label shown under the
        // pin.
        holder.tvPinnedTime.text =
            TimeHelper.getInstance().getPinMessagesDates(message.pinnedAt)
        // The light text color is set on every bind, so a reused row never keeps a color applied
        // elsewhere.
        holder.tvPinnedTime.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.textColorLight
            )
        )

    }

    /**
     * The count is read from the live list, so it changes as soon as the caller adds or removes
     * entries.
     */
    override fun getItemCount(): Int {
        return pinMessagesList.size
    }

    /**
     * Each child view is found once when the row is inflated, so binding only reads these fields;
     * fields whose view id is absent from the layout would hold null.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var clMessageView = view.findViewById<ConstraintLayout>(R.id.clMessageView)
        var clDocContactView = view.findViewById<ConstraintLayout>(R.id.clDocContactView)
        var clLocationView = view.findViewById<ConstraintLayout>(R.id.clLocationView)
        var clAttachmentView = view.findViewById<ConstraintLayout>(R.id.clAttachmentView)
        var ivPreview = view.findViewById<ImageView>(R.id.ivPreview)
        var ivAttachmentPreview = view.findViewById<ImageView>(R.id.ivAttachmentPreview)
        var ivVideoButton = view.findViewById<ImageView>(R.id.ivVideoButton)
        var ivLocationPreview = view.findViewById<ImageView>(R.id.ivLocationPreview)
        var ivMoreOptions = view.findViewById<ImageView>(R.id.ivMoreOptions)
        var tvFileOrContactName = view.findViewById<TextView>(R.id.tvFileOrContactName)
        var tvAttachmentName = view.findViewById<TextView>(R.id.tvAttachmentName)
        var tvPinMessage = view.findViewById<TextView>(R.id.tvPinMessage)
        var tvPinnedUserName = view.findViewById<TextView>(R.id.tvPinnedUserName)
        var tvPinnedTime = view.findViewById<TextView>(R.id.tvPinnedTime)
        var tvContactNumber = view.findViewById<TextView>(R.id.tvContactNumber)
        var tvLocationAddress = view.findViewById<TextView>(R.id.tvLocationAddress)
    }
}
