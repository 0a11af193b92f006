/*
 * Binds one RecyclerView row that shows a location message from another member, drawing the place
 * on an embedded Google map together with its reply preview, markers, sender label, time, date
 * header and unread divider. bindData is the single entry point. It records the bound message and
 * fills the text. It then either shows the recalled state or parses the message JSON into
 * locationObject and starts the map, and finally runs the smaller set* helpers. The map arrives
 * later through onMapReady, so map drawing reads the shared locationObject field rather than a
 * parameter. Taps and long presses are forwarded with the adapter position to the
 * MessageClickListner.
 */
package com.torviro.troopmessenger.ui.chat.ChatViewHolder

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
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
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Helper.Companion.printExceptions
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.Theme.Companion.PRESENT_THEME
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.ItemChatOthersLocationBinding
import com.torviro.troopmessenger.listner.MessageClickListner
import com.torviro.troopmessenger.ui.chat.ChatActivity.Companion.ENTITY_TYPE
import com.torviro.troopmessenger.ui.chat.ChatActivity.Companion.WORKSPACEUSERID
import com.torviro.troopmessenger.ui.chat.ChatActivity.Companion.convisEmployeeLabelEnabled
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONObject

/**
 * Row holder that is also the click, long-click and map-ready callback for its own views, so one
 * instance is passed to every setOnClickListener and to getMapAsync; context serves resources and
 * Glide, and setViewSelection casts it to Activity, so there it must be one.
 */
class ChatOtherLocationViewHolder(
    var binding: ItemChatOthersLocationBinding,
    var listener: MessageClickListner, var context: Context
) : RecyclerView.ViewHolder(binding.root), View.OnLongClickListener, View.OnClickListener,
    OnMapReadyCallback {
    /**
     * Set only by onMapReady and kept across rebinds of this holder; while it is null,
     * setMapLocation skips drawing and the first onMapReady call draws instead.
     */
    protected var mGoogleMap: GoogleMap? = null
    /**
     * JSON of the message currently meant for the map; bindData replaces it before
     * setLocationData, so an onMapReady that arrives late still draws the latest bound message. It
     * keeps its previous value on a recalled message.
     */
    var locationObject: JSONObject = JSONObject()
    /**
     * Message last passed to bindData; the highlight timer in setBackground compares against it by
     * reference to tell whether the holder has since been rebound to another row.
     */
    private var boundMessage: Messenger? = null
    /**
     * Because holders are recycled, each step sets visibility both ways so nothing from a previous
     * row stays visible. setTextMessageData runs first, the status switch then decides the
     * location card and reply preview, and the helpers draw markers, header and background. Order
     * at the end matters: setBackground picks flash or transparent, and only afterwards does a
     * selected message get the selection colour, so selection wins over both.
     */
    fun bindData(context: Context, message: Messenger) {
        boundMessage = message
        setTextMessageData(message)

        // Status 2 is the state setTextMessageData renders as recalled: the text gets an italic
        // face and a recall icon, while the map card, reply preview and sent-status icon are
        // hidden.
        when (message.getStatus()) {
            2 -> {
                binding.txtMsg.typeface = MessengerApplication.italicTypeface
               var mImageDrawable1 : Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
                binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(mImageDrawable1,null,null,null)
                binding.clLocationView.visibility =
                    View.GONE
                binding.replyItem.visibility = View.GONE
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility =
                    View.GONE
            }
            else -> {
                setReplyMessage(message)
                // locationObject must be assigned before setLocationData, because that call may
                // draw at once or leave drawing to onMapReady, and both read this field. The parse
                // result is asserted non-null, so a body Helper.stringToJsonObject returns null
                // for throws here.
                locationObject = Helper.stringToJsonObject(message.getMessage())!!
                setLocationData(message)
                // Clears the recall icon and italic face a recycled holder may still carry from a
                // recalled row.
                binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
                binding.txtMsg.typeface = MessengerApplication.regularTypeface
                binding.clLocationView.visibility =
                    View.VISIBLE
            }
        }
        if(binding.txtMsg != null) {
            // LinkMovementMethod lets ClickableSpans inside txtMsg react to taps.
            binding.txtMsg.movementMethod = LinkMovementMethod.getInstance()
        }


            // Bubble drawable is chosen from two flags: isMine() 0 gives the others shape, any
            // other value the mine shape, each with a dark variant when PRESENT_THEME is
            // THEME_DARK; for example isMine 0 in the light theme gives ic_chat_other_new.
            binding.llOthersView.setBackground(
                ContextCompat.getDrawable(
                    context,
                    if (message.isMine() === 0) if (PRESENT_THEME === Theme.THEME_DARK) R.drawable.others else R.drawable.ic_chat_other_new else if (PRESENT_THEME === Theme.THEME_DARK) R.drawable.mines else R.drawable.ic_chat_mine_new
                )
            )
        setIndicators(message)
        setUserLable(message)
        setTimeStamp(message)
        setHeader(message)
        setBackground(message)
        setUnreadMessage(message)
        // Selection is applied only when set; an unselected row keeps the colour setBackground
        // just chose, which is transparent unless the message is flashing.
        if (message.isSelected() === 1) {
            setViewSelection(message.isSelected() === 1)
        }
        // Listeners are registered on every bind with this holder as target; onClick and
        // onLongClick look up the adapter position at event time, so the listener learns the
        // current row without anything stored per bind.
        binding.viewItem.setOnLongClickListener(this)
        binding.viewItem.setOnClickListener(this)
        binding.replyItem.setOnClickListener(this)
        binding.messageSentView.setOnClickListener(this)
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt)
            .setOnClickListener(this)
        binding.itemLeftHolder.setOnClickListener(this)
    }

    fun setUserLable(message: Messenger){
        // The designation shows only when user_label is non-blank, is not the literal text "null",
        // and convisEmployeeLabelEnabled is on; trim { it <= ' ' } strips spaces and control
        // characters, so a label of whitespace alone counts as blank.
        if (message.getUser_label() != null && message.getUser_label().trim({ it <= ' ' }).length != 0 && message.getUser_label().trim({ it <= ' ' }).toString() != "null" && convisEmployeeLabelEnabled ){
            binding.tvUserDesignation.visibility = View.VISIBLE
            binding.tvUserDesignation.text = message.getUser_label()
        }else{
            binding.tvUserDesignation.visibility = View.GONE
        }
        // In group chats the avatar column is VISIBLE on the first message of a run (isSameMember
        // 0) and INVISIBLE on the rest, which keeps its width so bubbles in one run stay aligned;
        // outside groups it is GONE and takes no space.
        if (message.is_group() === 1) {
            binding.itemLeftHolder.visibility =
                if (message.isSameMember() === 0) View.VISIBLE else View.INVISIBLE
            // With a usable avatar path the picture is loaded through Glide, circle-cropped, with
            // ic_no_user_pic as placeholder and on error; otherwise the initials view shows
            // Helper.getTheFirstCharFromEachWord of the sender name.
            if (message.getUser_avatar() != null && message.getUser_avatar().trim({ it <= ' ' }).length > 0 && message.getUser_avatar().trim({ it <= ' ' }).toString() != "null"
            ) {
                binding.userPic.visibility = View.VISIBLE
                binding.noUserPic.visibility = View.GONE
                Glide.with(context)
                    .load(Helper.getAttachmentPath(context, message.getUser_avatar()))
                    .circleCrop()
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .placeholder(ContextCompat.getDrawable((context)!!, R.drawable.ic_no_user_pic))
                    .transform(CircleCrop()).diskCacheStrategy(DiskCacheStrategy.ALL)

                    .into(binding.userPic)
                binding.spaceView.visibility =
                    if (message.isSameMember() === 0) View.VISIBLE else View.GONE
            } else {
                binding.userPic.visibility = View.GONE
                binding.noUserPic.visibility = View.VISIBLE
                binding.noUserPic.text = Helper.getTheFirstCharFromEachWord(message.getSender_name())
            }
        } else binding.itemLeftHolder.visibility = View.GONE
        // Runs for group and one-to-one chats alike and comes last, so it sets the spacer's final
        // visibility: shown only on the first message of a run.
        binding.spaceView.visibility = if (message.isSameMember() === 0) View.VISIBLE else View.GONE
    }

    private fun setUnreadMessage(message: Messenger) {
        // The string template turns a null progress value into the text "null" instead of
        // throwing, so the contains check below can always run.
        val progValue = "${message.getProgrssvalue()}"
        val unReadMsg = context.getString(R.string.Unread_Messages)
        // The unread divider appears when the progress value contains the localized
        // Unread_Messages string, and its label gets the full value, not just the matched part.
        if (progValue.contains(unReadMsg)) {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility =
                View.VISIBLE
            binding.clHeader.findViewById<TextView>(R.id.unread_message_text).text =
                message.getProgrssvalue()
        } else {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility =
                View.GONE
        }
    }

    /**
     * MapView needs its lifecycle calls forwarded by its owner; here onCreate with no saved state,
     * onResume and onLowMemory are called directly on every bind, followed by getMapAsync with
     * this holder as callback, including rebinds of a holder whose map is already ready.
     */
    private fun setLocationData(message: Messenger) {
        binding.clLocationView.findViewById<MapView>(R.id.sharedLocationMap).onCreate(null)
        binding.clLocationView.findViewById<MapView>(R.id.sharedLocationMap).onResume()
        binding.clLocationView.findViewById<MapView>(R.id.sharedLocationMap).onLowMemory()
        binding.clLocationView.findViewById<MapView>(R.id.sharedLocationMap).getMapAsync(this)
        binding.clLocationView.findViewById<ConstraintLayout>(R.id.locationHolder)
            .setOnClickListener(this)
        // Draws at once only if an earlier bind already received the map; otherwise onMapReady
        // draws from locationObject when the map arrives.
        setMapLocation(locationObject)
    }

    private fun setMapLocation(stringToJsonObject: JSONObject) {
        if (mGoogleMap != null) {
            updateMapContents(stringToJsonObject)
        }
    }

    /**
     * Clears any earlier marker, adds one marker at the JSON's location_latitude and
     * location_longitude, and moves the camera there at zoom 15 without animation. optDouble gives
     * NaN for a missing or non-numeric key rather than throwing. mGoogleMap must be non-null:
     * setMapLocation checks it and onMapReady sets it first.
     */
    private fun updateMapContents(stringToJsonObject: JSONObject) {
        val loc = LatLng(
            stringToJsonObject.optDouble("location_latitude"),
            stringToJsonObject.optDouble("location_longitude")
        )
        val map = mGoogleMap
        map!!.clear()
        val marker = MarkerOptions().position(loc)
        map.addMarker(marker)
        val update = CameraUpdateFactory.newLatLngZoom(loc, 15.0f)
        map.moveCamera(update)
        // hand the tapped location over to the conversation screen
        map.setOnMapClickListener(GoogleMap.OnMapClickListener {
            // The listener captures the JSON passed to this call and is replaced on each update,
            // so a tap sends the last drawn location; with no conversationHandler the tap is
            // dropped.
            if (HandlerHolder.conversationHandler != null) {
                // obtainMessage sets what to 33 and obj to the location JSON; sendToTarget queues
                // it on that handler's looper, so the receiver runs afterwards rather than inside
                // the tap callback.
                val message = HandlerHolder.conversationHandler!!.obtainMessage(
                    33, stringToJsonObject
                )
                message.sendToTarget()
            }
        })
    }

    /**
     * Stores the map for later rebinds, initializes the maps SDK with context, turns off the map
     * toolbar buttons, and draws whatever locationObject holds at this moment.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        MapsInitializer.initialize(context)
        googleMap.uiSettings.isMapToolbarEnabled = false
        if (locationObject != null) updateMapContents(locationObject!!)
    }

    /**
     * A message whose background flag is 1 is flashed: the row gets the theme's shadow colour, and
     * a CountDownTimer whose total and interval are both 1500 ms fires onFinish once after 1.5 s.
     * Any other value paints the row transparent, which also clears a highlight left on a recycled
     * holder.
     */
    fun setBackground(message: Messenger) {
        if (message.isBackground() === 1) {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context, if (PRESENT_THEME === Theme.THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor
                )
            )
            object : CountDownTimer(1500, 1500) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    // Reference check against boundMessage: if the holder was rebound during the
                    // 1.5 s, its colour is left alone so the timer of a previous message cannot
                    // clear the new row.
                    if (boundMessage === message) {
                        binding.viewItem.setBackgroundColor(
                            ContextCompat.getColor(
                                context, R.color.transparent
                            )
                        )
                    }
                    // The flag is reset even when the row was recycled, so the message flashes
                    // only once; its next bind finds 0 and paints it transparent.
                    message.setBackground(0)
                }
            }.start()
        } else {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.transparent
                )
            )
        }
    }

    /**
     * Paints the row with the theme's shadow colour, the same one used for the flash, when
     * selected, and transparent otherwise. context is cast to Activity, so a non-Activity context
     * throws ClassCastException here.
     */
    fun setViewSelection(selected: Boolean) {
        if (selected) {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context as Activity,
                    if (PRESENT_THEME === Theme.THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor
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

    private fun setHeader(message: Messenger) {
        // The date label text is set on every bind but the label is shown only when isHeader is 1.
        binding.clHeader.findViewById<View>(R.id.includeLable).visibility =
            if (message.isHeader() === 1) View.VISIBLE else View.GONE
        binding.clHeader.findViewById<TextView>(R.id.chatNotificationLable)
            .setText(message.getChatTimeHeaderLable())
        // The sender-name line shows only for the first message of a run in a group, matching the
        // avatar rule in setUserLable.
        binding.messageSentView.visibility =
            if (message.isSameMember() === 0 && message.is_group() === 1) View.VISIBLE else View.GONE
        if (message.isSameMember() === 0 && message.is_group() === 1) {
            binding.messageSentBy.text = Helper.captilizeText(message.getSender_name())
        }
    }

    private fun setTimeStamp(message: Messenger) {
        // created_at goes through Helper.indiaTimeTolocalTime1 and the result is formatted by
        // TimeHelper.getMessagesTime; the colour is fixed to timestamp_color_other in every theme.
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).setText(
            TimeHelper.getInstance().getMessagesTime(
                Helper.indiaTimeTolocalTime1(
                    message.getCreated_at()
                )
            )
        )
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.timestamp_color_other
            )
        )
    }

    private fun setIndicators(message: Messenger) {
        // Each marker shows only when its flag is 1 and the status is not 2, so a recalled message
        // shows none; images are then assigned only to markers that ended up visible.
        binding.ivForwad.visibility =
            if (message.getStatus() != 2 && message.is_forward() === 1) View.VISIBLE else View.GONE
        binding.tvEditMessage.visibility =
            if (message.getStatus() != 2 && message.is_edited() === 1) View.VISIBLE else View.GONE
        binding.ivFlag.visibility =
            if (message.getStatus() != 2 && message.is_flag() === 1) View.VISIBLE else View.GONE
        binding.ivForkout.visibility =
            if (message.getStatus() != 2 && message.is_forkout() === 1) View.VISIBLE else View.GONE
        binding.ivPin.visibility =
            if (message.getPin() === 1 && message.getStatus() != 2) View.VISIBLE else View.GONE
        if (binding.ivPin.visibility == View.VISIBLE) binding.ivPin.setImageResource(R.drawable.ic_pin_pink_new)
        binding.ivTrumpet.visibility =
            if (message.getStatus() != 2 && message.is_trumpet() === 1) View.VISIBLE else View.GONE
        if (binding.ivTrumpet.visibility == View.VISIBLE) binding.ivTrumpet.setImageResource(R.drawable.ic_trumpet_small_newicon)
        if (binding.ivForwad.visibility == View.VISIBLE) binding.ivForwad.setImageResource(R.drawable.forward_markar)
        if (binding.ivFlag.visibility == View.VISIBLE) binding.ivFlag.setImageResource(R.drawable.ic_flag_red)
        if (binding.ivForkout.visibility == View.VISIBLE) binding.ivForkout.setImageResource(R.drawable.ic_forkout_markar)
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_respondLater).visibility =
            if (message.getStatus() != 2 && message.is_respond_later() === 1) View.VISIBLE else View.GONE
        // The read-receipt icon shows when is_read_receipt is 1; its image is the active one when
        // read_receipt_status is 1 and the inactive one otherwise.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).visibility =
            if (message.getStatus() != 2 && message.is_read_receipt() === 1) View.VISIBLE else View.GONE
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt)
            .setImageResource(
                if (message.getStatus() != 2 && message.getRead_receipt_status() === 1) R.drawable.ic_read_recipt_active_small else R.drawable.ic_read_recipt_inactive_small
            )
        // The edited label shows TimeHelper.getMessageEditedTime of edited_at and created_at, both
        // converted first. For message_type 26 the body is parsed and the editor appended: the
        // Myself string when edited_by equals WORKSPACEUSERID, else edited_name, or an empty name
        // after the space if parsing returns null. A thrown exception is logged and the label text
        // is not set.
        if (message.getStatus() != 2 && message.is_edited() === 1) {
            var messageEdited: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_writing_gray_small)
            binding.tvEditMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(messageEdited,null,null,null)
            if (message.getStatus() != 2 && message.getMessage_type() === 26) {
                if (message.getMessage() != null && message.getMessage().trim({ it <= ' ' }).length != 0 && message.getMessage()
                        .trim({ it <= ' ' }).toString() != "null"
                ) {
                    try {
                        val jsonObject = Helper.stringToJsonObject(message.getMessage())
                        val editname =
                            if (jsonObject != null) if (jsonObject.optString("edited_by") == WORKSPACEUSERID) context.getString(
                                R.string.Myself
                            ) else jsonObject.optString("edited_name") else ""
                        binding.tvEditMessage.text =
                            TimeHelper.getInstance()
                                .getMessageEditedTime(
                                    Helper.indiaTimeTolocalTime1(
                                        message.getEdited_at()
                                    ),
                                    Helper.indiaTimeTolocalTime1(
                                        message.getCreated_at()
                                    )
                                ) + " " + editname
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            } else if (message.getStatus() != 2) {
                binding.tvEditMessage.text =
                    TimeHelper.getInstance()
                        .getMessageEditedTime(
                            Helper.indiaTimeTolocalTime1(
                                message.getEdited_at()
                            ),
                            Helper.indiaTimeTolocalTime1(
                                message.getCreated_at()
                            )
                        )
            }
        }
        // The sent-status tick is hidden for every message this holder shows.
        binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility =
            View.GONE
    }

    /**
     * Builds the quoted-message preview when is_reply is 1 and hides it otherwise. It resolves the
     * quoted sender's name, then picks one of five states: deleted with an original body of
     * exactly "{}", reply type above 29, deleted (status 0), recalled (status 2), or a normal
     * preview by reply type. Each state sets rlImage, ivCClogo and tvCCMeetingDate itself because
     * a recycled holder may carry any earlier state.
     */
    private fun setReplyMessage(message: Messenger) {
        binding.replyItem.visibility = if (message.is_reply() === 1) View.VISIBLE else View.GONE
        if (message.is_reply() === 1) {
            // Title, quoted text and name are white in the dark theme and message_text_color
            // otherwise.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).setTextColor(
                if (PRESENT_THEME === Theme.THEME_DARK) ContextCompat.getColor(
                    context,
                    R.color.white
                ) else ContextCompat.getColor(context, R.color.message_text_color)
            )
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                if (PRESENT_THEME === Theme.THEME_DARK) ContextCompat.getColor(
                    context,
                    R.color.white
                ) else ContextCompat.getColor(context, R.color.message_text_color)
            )
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).setTextColor(
                if (PRESENT_THEME === Theme.THEME_DARK) ContextCompat.getColor(
                    context,
                    R.color.white
                ) else ContextCompat.getColor(context, R.color.message_text_color)
            )
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).typeface = MessengerApplication.regularTypeface
            // Name priority: reply_sender_name when non-blank and not "null", shown as the You
            // string when reply_sender_id equals WORKSPACEUSERID; else sender_id and sender_name
            // from the original message JSON; if that parse throws, the row's own sender name.
            // With none of these, as with an original message lacking "{", the name stays empty.
            var sendeName = ""
            if (message.getReply_sender_name() != null && message.getReply_sender_name().trim({ it <= ' ' })
                    .length != 0 && message.getReply_sender_name().trim({ it <= ' ' })
                    .toString() != "null"
            ) {
                sendeName =
                    if (message.getReply_sender_id() == WORKSPACEUSERID) context.getString(R.string.You) else message.getReply_sender_name()
            } else {
                if (message.getOrizinal_message() != null && !message.getOrizinal_message().trim({ it <= ' ' }).isEmpty()) {
                    if (message.getOrizinal_message().trim({ it <= ' ' }).contains("{")) {
                        try {
                            val jsonObject = Helper.stringToJsonObject(
                                message.getOrizinal_message()
                            )
                            if (jsonObject != null) {
                                sendeName =
                                    if (jsonObject.optString("sender_id") == WORKSPACEUSERID) context.getString(
                                        R.string.You
                                    ) else jsonObject.optString("sender_name")
                            }
                        } catch (e: Exception) {
                            sendeName = message.getSender_name()
                            Helper.printExceptions(e)
                        }
                    }
                }
            }
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).text = sendeName
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility =
                View.VISIBLE
            // tvCcTitle is hidden here; only the meeting preview for type 27 turns it back on.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility = View.GONE
            binding.replyItem.findViewById<ConstraintLayout>(R.id.replyViewHolder).setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.item_other_reply_background
                )
            )
            // True when the quoted sender is the current workspace user, judged by reply_sender_id
            // when present, else by this row's sender_id as text; it picks white or gray icons
            // below and the You-deleted text in one-to-one chats.
            val isMine =
                if (message.getReply_sender_id() != null) message.getReply_sender_id()
                    .equals(WORKSPACEUSERID) else (message.getSender_id()
                    .toString() + "").equals(WORKSPACEUSERID)
            if (message.is_reply() === 1) {
                // A deleted quote whose original body is exactly "{}" gets the plain deleted text
                // with a cross icon, the name goes INVISIBLE so its line keeps its space, and the
                // method returns at once, skipping every later state.
                if (message.getReply_message_status() == 0 && message.getOrizinal_message() != null
                    && message.getOrizinal_message().trim({ it <= ' ' }) == "{}"
                ) {
                    val crossMark: Drawable? =
                        ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setText(context.getString(R.string.This_message_was_deleted))
                    binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName)
                        .visibility = View.INVISIBLE
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                        View.GONE
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            crossMark,
                            null,
                            null,
                            null
                        )
                    return
                }
                // Reply types above 29 are not rendered: the quote shows the update-the-app text
                // with the danger icon, 12 px of drawable padding and no attachment image.
                if (message.getReply_message_type() > 29) {
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE
                    if (isMine) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setText(context.resources.getString(R.string.Please_update_the_app_to_see_this_message))
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (PRESENT_THEME === Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                            )
                        )
                        val smallDangerMark: Drawable? =
                            ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                smallDangerMark,
                                null,
                                null,
                                null
                            )
                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setText(context.resources.getString(R.string.Please_update_the_app_to_see_this_message))
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (PRESENT_THEME === Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                            )
                        )
                        val smallDangerMark: Drawable? =
                            ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                smallDangerMark,
                                null,
                                null,
                                null
                            )
                    }
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablePadding(12)
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                        View.GONE
                } else if (message.getReply_message_status() == 0) {
                    // Deleted quote (status 0): the text is the You-deleted string only in a
                    // one-to-one chat when the quote is mine; otherwise a name is looked up and
                    // placed before deleted_this_message, with a white or gray delete icon chosen
                    // by isMine.
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE
                    var deletemessage = ""
                    val attachmentIcon: Drawable? = if (isMine) {
                        ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)
                    } else {
                        ContextCompat.getDrawable(context, R.drawable.ic_small_delete_gray)
                    }
                    if (message.is_group() === 0 && isMine) {
                        deletemessage = context.resources.getString(R.string.You_deleted_this_message)
                    } else { //other:-
                        run {
                            var userName = ""
                            try {
                                // If the original message is JSON, its "message" field is parsed
                                // again and name, sender_name, member_name are tried in that
                                // order; otherwise reply_message is parsed and the same keys
                                // tried. For example {"message":"{\"member_name\":\"A\"}"} yields
                                // "A deleted this message" in its localized form. A thrown
                                // exception is logged and leaves the name empty.
                                if (message.getOrizinal_message() != null && message.getOrizinal_message()
                                        .trim { it <= ' ' }.isNotEmpty() &&
                                    message.getOrizinal_message().trim { it <= ' ' }.contains("{")
                                ) {
                                    val jsonObject =
                                        Helper.stringToJsonObject(message.getOrizinal_message())!!
                                    if (jsonObject.optString("message").contains("{")) {
                                        val jsonObject1 =
                                            Helper.stringToJsonObject(jsonObject.optString("message"))
                                        if (jsonObject1 != null) {
                                            userName = if (jsonObject1.has("name")) {
                                                jsonObject1.optString("name")
                                            } else if (jsonObject1.has("sender_name")) {
                                                jsonObject1.optString(
                                                    "sender_name"
                                                )
                                            } else if (jsonObject1.has("member_name")) {
                                                jsonObject1.optString(
                                                    "member_name"
                                                )
                                            } else {
                                                ""
                                            }
                                        }
                                    }
                                } else {
                                    if (message.getReply_message() != null && message.getReply_message()
                                            .trim { it <= ' ' }.isNotEmpty() &&
                                        message.getReply_message()
                                            .trim { it <= ' ' } != "null"
                                    ) {
                                        if (message.getReply_message().contains("{")) {
                                            val jsonObject = Helper.stringToJsonObject(
                                                message.getReply_message()
                                            )!!
                                            if (jsonObject != null) {
                                                userName = if (jsonObject.has("name")) {
                                                    jsonObject.optString("name")
                                                } else if (jsonObject.has("sender_name")) {
                                                    jsonObject.optString("sender_name")
                                                } else if (jsonObject.has("member_name")) {
                                                    jsonObject.optString("member_name")
                                                } else {
                                                    ""
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                printExceptions(e)
                            }
                            // A non-blank name found is put before the "deleted this message"
                            // text.
                            val isThisMessageDeleted = userName.trim { it <= ' ' }.isNotEmpty()
                            deletemessage = if (isThisMessageDeleted) {
                                userName + " " + MessengerApplication.context.getString(R.string.deleted_this_message)
                            } else {
                                MessengerApplication.context.getString(R.string.This_message_was_deleted)
                            }
                        }
                    }
                    if (isMine) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (PRESENT_THEME === Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                            )
                        )
                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (PRESENT_THEME === Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                            )
                        )
                    }
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setText(deletemessage)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            attachmentIcon,
                            null,
                            null,
                            null
                        )
                } else if (message.getReply_message_status() == 2) {
                    // Recalled quote (status 2): italic text with a recall icon, white when
                    // isMine. The text names who recalled: You when reply_message's user_id equals
                    // WORKSPACEUSERID, else its name field; with no usable reply_message, or when
                    // parsing throws, it falls back to You-recalled for isMine and the generic
                    // recalled text otherwise.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).typeface =
                        MessengerApplication.italicTypeface
                    var mImageDrawable: Drawable? = if (isMine) {
                        ContextCompat.getDrawable(context, R.drawable.ic_recall_small_white)
                    } else {
                        ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
                    }
                    var recalledStatus = ""
                    try {
                        if (message.getReply_message() != null && message.getReply_message()
                                .trim { it <= ' ' }.isNotEmpty() &&
                            message.getReply_message().trim { it <= ' ' } != "null"
                        ) {
                            val jsonObject = Helper.stringToJsonObject(
                                message.getReply_message()
                            )!!
                            recalledStatus = if (jsonObject.optString("user_id") == WORKSPACEUSERID) {
                                context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                            } else {
                                jsonObject.optString("name") + " " + context.getString(R.string.recalled_this_message)
                            }
                        } else {
                            recalledStatus = if (isMine) {
                                context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                            } else {
                                context.getString(R.string.This_message_was_recalled)
                            }
                        }
                    } catch (e: Exception) {
                        printExceptions(e)
                        recalledStatus = if (isMine) {
                            context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                        } else {
                            context.getString(R.string.This_message_was_recalled)
                        }
                    }
                    if (isMine) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (PRESENT_THEME === Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                            )
                        )
                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (PRESENT_THEME === Theme.THEME_DARK) R.color.colorWhite else R.color.recall_textcolor
                            )
                        )
                    }
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            mImageDrawable,
                            null,
                            null,
                            null
                        )
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setText(recalledStatus)
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                        View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE
                } else {
                    // Normal preview: any drawable left from a deleted or recalled state is
                    // cleared and the attachment image shown, then each type sets image, text and
                    // extra views. An exception inside, such as a null JSON body asserted with !!
                    // or a date that fails to parse, is logged and leaves the views as set up to
                    // that point.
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
                        when (message.getReply_message_type()) {
                            0 -> { // text
                                // Type 0 takes the text from Helper.replaceSpecialChar and removes
                                // every ForegroundColorSpan on it, so the quote is drawn in the
                                // preview's own colour.
                                val replymessage = SpannableString(
                                    Helper.replaceSpecialChar(
                                        message.getReply_message()
                                    )
                                )
                                val ss = replymessage.getSpans(
                                    0,
                                    replymessage.length,
                                    ForegroundColorSpan::class.java
                                )
                                if (ss.size > 0) {
                                    for (span in ss) if (span != null) replymessage.removeSpan(span)
                                }
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                    .setText(replymessage)
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                            }
                            1, 28 -> { // attachment
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                var path: String? = message.getReply_attachment()
                                // getFileIconPath returns a type code: 1 and 2 are loaded as
                                // pictures by Glide below, other codes get a fixed icon from
                                // Helper.getAttachmentIcon. Paths without "storage/emulated/0/"
                                // are resolved through Helper.getAttachmentPath; paths containing
                                // it are used as they are.
                                val attacmentType =
                                    FileFormatHelper.getInstance().getFileIconPath(path)
                                // a remote video is shown through its ".jpg" thumbnail
                                if (attacmentType == 2 && !path!!.contains("storage/emulated/0/")) {
                                    val attachmentPath = Helper.getAttachmentPath(
                                        context, message.getReply_attachment()!!
                                    )!!
                                    // Swaps the resolved path's last extension for ".jpg", e.g.
                                    // ".../a/clip.mp4" becomes ".../a/clip.jpg".
                                    path = attachmentPath.substring(
                                        0,
                                        attachmentPath.lastIndexOf(".")
                                    ) + ".jpg"
                                } else if (!path!!.contains("storage/emulated/0/")) {
                                    path = Helper.getAttachmentPath(
                                        context, path
                                    )!!
                                }
                                when (attacmentType) {
                                    1, 2 -> {
                                        Glide.with(context).load(path)
                                            .placeholder(R.drawable.ic_camera)
                                            .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                            ImageView.ScaleType.CENTER_CROP
                                    }
                                    else -> {
                                        val attachmentIcon = Helper.getAttachmentIcon(attacmentType)
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                            .setImageResource(attachmentIcon)
                                        binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                            ImageView.ScaleType.CENTER_INSIDE
                                    }
                                }
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                    View.VISIBLE
                                // The caption is the file name of path after the rewrite above.
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                    .setText(
                                        FileFormatHelper.getInstance().getFileName(path)
                                    )
                            }
                            3 -> { // location
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setImageResource(R.drawable.ic_message_type_location)
                                // Type 3: the quoted body is location JSON; only location_name is
                                // shown beside the location icon.
                                val locationObject = Helper.stringToJsonObject(
                                    message!!.getReply_message()
                                )!!
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                    .setText(locationObject.optString("location_name"))
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ImageView.ScaleType.CENTER_INSIDE
                            }
                            2 -> { // contact
                                // Type 2: contact_name and contact_number are joined with " \n ",
                                // putting the number on a second line.
                                val replyMessage = Helper.stringToJsonObject(
                                    message!!.getReply_message()
                                )!!
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setImageResource(R.drawable.ic_user_white)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                    .setText(
                                        replyMessage.optString("contact_name") + " \n " + replyMessage.optString(
                                            "contact_number"
                                        )
                                    )
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ImageView.ScaleType.CENTER_INSIDE
                            }
                            23 -> { // audio
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                // Type 23 shows the localized Audio_Message text beside a mic
                                // icon.
                                val audioMsg = context.getString(R.string.Audio_Message)
                                if (message!!.isMine() === 1) {
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(R.drawable.ic_mic_small_white)
                                } else {
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(R.drawable.ic_mic_small_white)
                                }
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                    .setText(audioMsg)
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ImageView.ScaleType.CENTER_INSIDE
                            }
                            24 -> { // image with a title
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                // Type 24: the JSON's img value is loaded circle-cropped with a
                                // white image placeholder, and its title goes beside it.
                                val imageObject = Helper.stringToJsonObject(
                                    message.getReply_message()
                                )!!
                                Glide.with(context).load(imageObject.optString("img"))
                                    .placeholder(
                                        ContextCompat.getDrawable(
                                            context,
                                            R.drawable.ic_attachment_img_white
                                        )
                                    )
                                    .circleCrop()
                                    .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                    .setText(imageObject.optString("title"))
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ImageView.ScaleType.CENTER_INSIDE
                            }
                            26 -> { // code snippet
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setImageResource(R.drawable.ic_code_icon_white)
                                // Type 26: the caption is the file name of reply_attachment, shown
                                // with a fixed code icon.
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                    .setText(
                                        FileFormatHelper.getInstance()
                                            .getFileName(message.getReply_attachment())
                                    )
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ImageView.ScaleType.CENTER_INSIDE
                            }
                            27 -> { // meeting
                                // Type 27 hides the attachment image and shows the meeting date,
                                // title and time range instead.
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.VISIBLE
                                val responseObject = Helper.stringToJsonObject(
                                    message.getReply_message()
                                )!!
                                // date is converted by Helper.utcDateToLocalDate, parsed as
                                // yyyy-MM-dd and formatted by TimeHelper.dateFormats.
                                val updatedDate = Helper.utcDateToLocalDate(
                                    responseObject.optString("date")
                                )
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).text =
                                    TimeHelper.getInstance().dateFormats(
                                        SimpleDateFormat(
                                            "yyyy-MM-dd",
                                            Locale.getDefault()
                                        ).parse(updatedDate)
                                    )
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).text =
                                    responseObject.optString("title")
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility =
                                    View.VISIBLE
                                // start_time and end_time go through Helper.utcDateTimeToLocal and
                                // are parsed as yyyy-MM-dd HH:mm:ss.
                                val startTime = Helper.utcDateTimeToLocal(
                                    responseObject.optString("start_time")
                                )
                                val st =
                                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(
                                        startTime
                                    )
                                val endTime = Helper.utcDateTimeToLocal(
                                    responseObject.optString("end_time")
                                )
                                val et =
                                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(
                                        endTime
                                    )
                                // Times print as hh:mm aa, so local times 14:05:00 and 15:30:00
                                // give "02:05 PM - 03:30 PM" in an English locale.
                                val startTime_AM_PM =
                                    SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(st)
                                val endTime_AM_PM =
                                    SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(et)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                    .setText("$startTime_AM_PM - $endTime_AM_PM")
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ImageView.ScaleType.CENTER_INSIDE
                            }
                            else -> {
                                // Any other reply type shows the body through
                                // Helper.replaceSpecialChar as plain text with no image.
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                                    .setText(
                                        Helper.replaceSpecialChar(
                                            message.getReply_message()
                                        )
                                    )
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                            }
                        }
                    } catch (e: Exception) {
                        printExceptions(e)
                    }
                }
            }
        }
    }

    /**
     * For status 2, txtMsg gets the recall text in the recall colour; otherwise the location card
     * gets its name and address from the message JSON and txtMsg is emptied. bindData calls this
     * before its own status switch, which then sets icons and visibility for the same two cases.
     */
    fun setTextMessageData(message: Messenger) {
        if (message.getStatus() == 2) {
            // The default text depends on isMine; when ENTITY_TYPE is 2 and the body holds "{",
            // user_id decides between the You-recalled text and the name field followed by
            // recalled_this_message, and a thrown exception is logged with the default kept.
            var recalledStatus: String = if (message.isMine() === 1) {
                context.getString(R.string.You_recalled_this_message)
            } else {
                context.getString(R.string.This_message_was_recalled)
            }
            if (ENTITY_TYPE == 2) {
                if (message.getMessage() != null && message.getMessage()
                        .contains("{")
                ) {
                    try {
                        val jsonObject =
                            Helper.stringToJsonObject(message.getMessage())
                        if (jsonObject != null) {
                            if (jsonObject.optString("user_id") == WORKSPACEUSERID) {
                                recalledStatus =
                                    context.getString(R.string.You_recalled_this_message)
                            } else {
                                recalledStatus =
                                    jsonObject.optString("name") + " " + context.getString(R.string.recalled_this_message)
                            }
                        }
                    } catch (e: Exception) {
                        printExceptions(e)
                    }
                }
            }
            binding.txtMsg.text = recalledStatus
            binding.txtMsg.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor))
        } else {
            val mLocation = Helper.stringToJsonObject(message.getMessage())!!
            if (mLocation != null) {
                // optString gives an empty string for a missing key, so a body without
                // location_name or location_address leaves that line blank.
                binding.clLocationView.findViewById<TextView>(R.id.locationName)
                    .text = mLocation.optString("location_name")
                binding.clLocationView.findViewById<TextView>(R.id.locationAddress)
                    .text = mLocation.optString("location_address")
            }
            // Emptied so recall text from a previously bound row does not remain.
            binding.txtMsg.text = ""
            binding.txtMsg.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (PRESENT_THEME === Theme.THEME_DARK) R.color.white_color else R.color.chatListLastMessageColorLight
                )
            )
        }


    }

    /**
     * Returns the listener's result, which tells the view whether the long press was consumed;
     * getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is being removed.
     */
    override fun onLongClick(view: View): Boolean {
        return listener.onMessageLongClick(view, getAdapterPosition())
    }

    /**
     * Every view registered in bindData and setLocationData reports here, and the listener
     * receives the view itself, so it can tell the row, reply, sender name, read receipt, avatar
     * and location card apart by id.
     */
    override fun onClick(view: View) {
        listener.onMessageClick(view, getAdapterPosition())
    }

}
