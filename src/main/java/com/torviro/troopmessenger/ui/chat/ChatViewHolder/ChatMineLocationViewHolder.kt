/*
 * Binds one chat row for a shared location: bindData is the only entry point, and it fills, in a
 * fixed order, the location name and address, the reply preview, the map, the status indicators,
 * the timestamp, the day header, the highlight and the unread banner from a single Messenger
 * record. The map arrives asynchronously: setLocationData asks the MapView for its GoogleMap, and
 * until onMapReady stores it in mGoogleMap, setMapLocation does nothing, so onMapReady draws the
 * pin from locationObject, which bindData fills before requesting the map. A message with status 2
 * takes a recalled path that hides the map and the reply preview and shows recall text in txtMsg
 * instead. Taps and long taps on the row, the reply preview and the location holder are forwarded
 * to the MessageClickListner with the holder's adapter position, while a tap on the map itself
 * posts the location to the conversation handler.
 */
package com.torviro.troopmessenger.ui.chat.ChatViewHolder

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.ItemChatMineLocationBinding
import com.torviro.troopmessenger.listner.MessageClickListner
import com.torviro.troopmessenger.ui.chat.ChatActivity

import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONObject

/**
 * RecyclerView reuses each holder for many messages, so every bind must set each view it might
 * have changed for an earlier message; that is why most setters below assign both the visible and
 * the hidden state instead of only one.
 */
class ChatMineLocationViewHolder(
    var binding: ItemChatMineLocationBinding,
    var listener: MessageClickListner,
    var context: Context
) :
    RecyclerView.ViewHolder(binding.root), View.OnClickListener, View.OnLongClickListener,
    OnMapReadyCallback {

    /**
     * Null until onMapReady runs and kept afterwards, so later binds on this reused holder draw
     * straight into the existing map through setMapLocation without waiting for another callback.
     */
    protected var mGoogleMap: GoogleMap? = null

    /**
     * Parsed payload of the message currently bound, replaced only on non-recalled binds;
     * onMapReady reads it, so it must hold the right message before the map callback fires, and
     * the keys read from it are location_latitude and location_longitude.
     */
    var locationObject = JSONObject()

    /**
     * Highlight timer started by the last bind, if any.
     */
    private var highlightTimer: CountDownTimer? = null

    /**
     * Order matters here: setTextMessageData runs first and sets the txtMsg text and colour on
     * both paths, then the status branch picks typeface, icon and which containers are shown, and
     * the trailing setters handle indicators, time, header, highlight and the unread banner.
     */
    fun bindData(context: Context, message: Messenger) {
        setTextMessageData(message)
        // Status 2 is treated as recalled, matching the recall text chosen in setTextMessageData;
        // the map, reply preview and sent-status icon appear only for any other status.
        if (message.status != 2) {
            setReplyMessage(message)
            // Parsed before setLocationData so that both setMapLocation and a later onMapReady see
            // this message's coordinates rather than the previous bind's; the !! throws if the
            // payload does not parse to a JSON object.
            locationObject = Helper.stringToJsonObject(message.message)!!
            setLocationData()
            // Made visible again explicitly because a recalled message previously bound to this
            // holder hid it.
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility =
                View.VISIBLE
            // Removes the recall icon that a recalled message bound earlier to this reused holder
            // may have left on txtMsg.
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            binding.txtMsg.typeface = MessengerApplication.regularTypeface
            // Restores the map container that the recalled branch hides.
            binding.clLocationView.visibility = View.VISIBLE
        } else {
            binding.txtMsg.typeface = MessengerApplication.italicTypeface
            // The recall icon sits at the start edge of the recall text;
            // setCompoundDrawablesRelative places it on the left in left-to-right layouts and on
            // the right in right-to-left ones.
            var drawable = ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
            binding.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            binding.clLocationView.visibility = View.GONE
            // The reply preview is hidden for recalled messages regardless of is_reply, since
            // setReplyMessage is not called on this path.
            binding.replyItem.visibility = View.GONE
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility =
                View.GONE
        }

        if (binding.txtMsg != null) {
            // LinkMovementMethod makes any link spans in txtMsg respond to taps.
            binding.txtMsg.setMovementMethod(LinkMovementMethod.getInstance())
        }
        // isMine() of 0 selects the other-side bubble and any other value selects the own-side
        // bubble, each with a dark-theme and a light-theme drawable chosen from
        // Theme.PRESENT_THEME.
        binding.llOthersView.background =
            if (message.isMine() == 0) ContextCompat.getDrawable(
                context,
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.others
                else R.drawable.ic_chat_other_new
            ) else ContextCompat.getDrawable(
                context,
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.mines
                else R.drawable.ic_chat_mine_new
            )


        setIndicators(message)


        setUserLable(message)


        setTimeStamp(message)

        setHeader(message)

        // setBackground runs before the selection check below, so a selected message ends with the
        // selection colour even when a highlight was also requested.
        setBackground(message)
        // Called after setUserLable, and both assign spaceView from the same isSameMember() rule,
        // so the result is the same whichever runs last.
        setUnreadMessage(message)
        // Only a selected message overrides the background; for an unselected one the colour
        // chosen by setBackground stays.
        if(message.isSelected()==1) {
            setViewSelection(if (message.isSelected() == 1) true else false)
        }
        // Row taps, long taps and reply-preview taps all route to onClick and onLongClick in this
        // holder, which pass the adapter position to the listener.
        binding.viewItem.setOnLongClickListener(this)
        binding.viewItem.setOnClickListener(this)
        binding.replyItem.setOnClickListener(this)
    }

    /**
     * The designation label is hidden in this row type whatever the message holds; only spaceView
     * depends on the message.
     */
    fun setUserLable(message: Messenger) {

        binding.tvUserDesignation.visibility = View.GONE
        // spaceView is shown only when isSameMember() returns 0 and hidden for every other value.
        binding.spaceView.visibility = if (message.isSameMember() == 0) View.VISIBLE else View.GONE
    }


    /**
     * The unread banner is keyed on the text of progrssvalue: when it contains the localized
     * Unread_Messages string, the banner is shown and its text is the whole progrssvalue string,
     * not only the matched part; any other value hides the banner.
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
        // Same isSameMember() rule as setUserLable, so both calls leave spaceView in the same
        // state.
        binding.spaceView.visibility = if (message.isSameMember() != 0) View.GONE else View.VISIBLE
    }

    /**
     * MapView needs its host to forward lifecycle calls before it renders; here onCreate, onResume
     * and onLowMemory are sent on every non-recalled bind, then the map is requested with this
     * holder as the callback, and the tap target for the location holder is attached.
     */
    private fun setLocationData() {
        // A null Bundle means no saved map state, such as camera position, is restored.
        binding.clLocationView.findViewById<MapView>(R.id.sharedLocationMap).onCreate(null)
        binding.clLocationView.findViewById<MapView>(R.id.sharedLocationMap).onResume()
        binding.clLocationView.findViewById<MapView>(R.id.sharedLocationMap).onLowMemory()
        // On the first bind mGoogleMap is still null, so the setMapLocation call below does
        // nothing and the pin is drawn when onMapReady arrives; on later binds the stored map is
        // drawn into immediately.
        binding.clLocationView.findViewById<MapView>(R.id.sharedLocationMap).getMapAsync(this)

        // Taps on the location holder go through onClick to the listener, separate from taps on
        // the map surface, which go to the conversation handler.
        binding.clLocationView.findViewById<ConstraintLayout>(R.id.locationHolder)
            .setOnClickListener(this)

        setMapLocation(locationObject)

    }

    /**
     * Draws only when a map is already stored; otherwise the update is left to onMapReady, which
     * reads the same locationObject field.
     */
    private fun setMapLocation(location:JSONObject){
        if (mGoogleMap != null) {
            updateMapContents(location)
        }
    }

    /**
     * Requires mGoogleMap to be non-null, which both callers check or guarantee; the !! calls
     * would throw otherwise.
     */
    private fun updateMapContents(location: JSONObject) {

        // optDouble returns NaN instead of throwing when a key is absent or not a number, so a
        // payload missing either coordinate still builds a LatLng here.
        val latLng = LatLng(
            location.optDouble("location_latitude"),
            location.optDouble("location_longitude")
        )

        // Clearing first removes the marker of any message previously bound to this reused holder,
        // so the row shows only the current pin.
        mGoogleMap!!.clear()
        mGoogleMap!!.addMarker(MarkerOptions().position(latLng))
        // Zoom level 15 centres the camera on the pin; moveCamera jumps there without animation.
        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15.0F)
        mGoogleMap!!.moveCamera(cameraUpdate)

        // Tapping the map hands the shared location to the conversation handler (message 33)
        mGoogleMap!!.setOnMapClickListener {
            // Each run of updateMapContents replaces the map click listener, so a tap always sends
            // the payload captured by the latest draw; when no conversation handler is registered
            // the ?. calls skip sending and the tap does nothing.
            HandlerHolder.conversationHandler?.obtainMessage(
                33,
                location
            )?.sendToTarget()
        }
    }

    /**
     * Called once per getMapAsync request; it stores the map for later binds, initializes the Maps
     * SDK with the holder's context, hides the map toolbar and then draws the stored location.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        MapsInitializer.initialize(context)
        // Turning the map toolbar off stops the Maps shortcut buttons from appearing when the
        // marker is tapped.
        mGoogleMap!!.uiSettings.isMapToolbarEnabled = false

        // locationObject holds whatever the newest bind stored, so if the holder was rebound
        // before the map arrived, the newest message's coordinates are the ones drawn.
        if (locationObject != null) updateMapContents(locationObject!!)
    }

    /**
     * Cancelling first stops a timer from an earlier bind finishing later and clearing the
     * background of whatever message this reused row now shows.
     */
    fun setBackground(message: Messenger) {
        highlightTimer?.cancel()
        // isBackground() of 1 requests a temporary highlight: the row gets the theme's shadow
        // colour for 1500 ms, then turns transparent unless selected, and the flag is reset so a
        // later rebind does not flash again.
        if (message.isBackground() == 1) {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark
                    else R.color.bgShadowColor
                )
            )
            // With the tick interval equal to the total of 1500 ms, onTick does no work and only
            // onFinish matters.
            highlightTimer = object : CountDownTimer(1500, 1500) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    // Checked when the timer ends, so a message selected during the 1.5 s keeps
                    // its selection colour instead of being cleared.
                    if (message.isSelected() != 1) {
                        binding.viewItem.setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.transparent
                            )
                        )
                    }
                    // Resets the flag on the shared Messenger object itself, so the highlight is
                    // shown once per request even if the row is rebound.
                    message.setBackground(0)
                }
            }.start()
        } else {
            // Any other isBackground() value clears the highlight a previous message may have left
            // on this reused row.
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.transparent
                )
            )
        }
    }

    /**
     * Precondition: context must be an Activity, because both branches cast it before looking up
     * the colour; the selected colour is the same shadow colour used by the highlight in
     * setBackground.
     */
    fun setViewSelection(isSelctected: Boolean) {
        if (isSelctected) {
            binding.viewItem.setBackgroundColor(
                ContextCompat.getColor(
                    context as Activity,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark
                    else R.color.bgShadowColor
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

        // The header label is shown only when isHeader() is 1, yet its text is assigned on every
        // bind, so a hidden header still carries the current value.
        binding.clHeader.findViewById<View>(R.id.includeLable).visibility =
            if (message.isHeader() == 1) View.VISIBLE else View.GONE

        binding.clHeader.findViewById<TextView>(R.id.chatNotificationLable).text =
            message.getChatTimeHeaderLable()

        // messageSentView is hidden on every bind in this row type.
        binding.messageSentView.visibility = View.GONE
    }

    /**
     * created_at passes through Helper.indiaTimeTolocalTime1 before TimeHelper formats it for
     * display; the !! throws when created_at is null.
     */
    private fun setTimeStamp(message: Messenger) {

        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).text =
            TimeHelper.getInstance().getMessagesTime(
                Helper.indiaTimeTolocalTime1(message.created_at!!)
            )
    }

    /**
     * Each indicator also requires status other than 2, so a recalled message hides all of them;
     * every visibility is assigned in both directions because the row is reused.
     */
    private fun setIndicators(message: Messenger) {
        binding.ivForwad.visibility =
            if (message.status != 2 && message.is_forward() == 1) View.VISIBLE else View.GONE
        binding.tvEditMessage.visibility =
            if (message.status != 2 && message.is_edited() == 1) View.VISIBLE else View.GONE
        binding.ivFlag.visibility =
            if (message.status != 2 && message.is_flag() == 1) View.VISIBLE else View.GONE
        binding.ivForkout.visibility =
            if (message.status != 2 && message.is_forkout() == 1) View.VISIBLE else View.GONE
        binding.ivPin.visibility =
            if (message.pin == 1 && message.status != 2) View.VISIBLE else View.GONE
        binding.ivTrumpet.visibility =
            if (message.status != 2 && message.is_trumpet() == 1) View.VISIBLE else View.GONE
        // Image resources are set only on indicators that ended up visible; hidden ones keep
        // whatever image they had.
        if (binding.ivTrumpet.visibility == View.VISIBLE)
            binding.ivTrumpet.setImageResource(R.drawable.ic_trumpet_small_newicon)


        if (binding.ivForwad.visibility == View.VISIBLE)
            binding.ivForwad.setImageResource(R.drawable.forward_markar)
        if (binding.ivFlag.visibility == View.VISIBLE)
            binding.ivFlag.setImageResource(R.drawable.ic_flag_red)
        if (binding.ivForkout.visibility == View.VISIBLE)
            binding.ivForkout.setImageResource(R.drawable.ic_forkout_markar)
        if (binding.ivPin.visibility == View.VISIBLE)
            binding.ivPin.setImageResource(R.drawable.ic_pin_pink_new)
        // Respond-later and read-receipt icons follow the same rule as the indicators above:
        // hidden for recalled messages and shown only when their flag is 1.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_respondLater).visibility =
            if (message.status != 2 && message.is_respond_later() == 1) View.VISIBLE else View.GONE
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt).visibility =
            if (message.status != 2 && message.is_read_receipt() == 1) View.VISIBLE else View.GONE
        // The read-receipt image switches to the active drawable only when read_receipt_status is
        // 1; it is set even when the icon itself is hidden.
        binding.clReadRespondView.findViewById<ImageView>(R.id.iv_readReceipt)
            .setImageResource(
                if (message.status != 2 && message.read_receipt_status == 1) R.drawable.ic_read_recipt_active_small
                else R.drawable.ic_read_recipt_inactive_small
            )
        // The edited label gets a pencil icon at its start edge, and its text is the edit time
        // relative to creation, optionally followed by who edited.
        if (message.status != 2 && message.is_edited() == 1) {
            var drawable = ContextCompat.getDrawable(context, R.drawable.ic_writing_gray_small)
            binding.tvEditMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(
                drawable,
                null,
                null,
                null
            )

            // For message_type 26 the payload JSON names the editor: an edited_by equal to
            // ChatActivity.WORKSPACEUSERID gives the Myself string, otherwise edited_name is used,
            // so the label reads like "<edited time> <edited_name>".
            if (message.status != 2 && message.message_type == 26) {
                // The payload is parsed only when it is non-null, not blank and not the literal
                // text "null"; otherwise the edited label keeps its previous text.
                if (message.message != null && message.message.trim().isNotEmpty()
                    && message.message.trim() != "null"
                ) {
                    try {
                        var jsonObject = Helper.stringToJsonObject(message.message)
                        var edited_by_name = ""
                        if (jsonObject != null) {
                            if (jsonObject.optString("edited_by") == ChatActivity.WORKSPACEUSERID) {
                                edited_by_name = context.getString(R.string.Myself)
                            } else {
                                edited_by_name = jsonObject.optString("edited_name")
                            }
                        }
                        // A name that is the literal text "null" is blanked, leaving the label as
                        // the edited time followed by a single space.
                        if (edited_by_name.trim().isNotEmpty()) {
                            if (edited_by_name.trim() == "null") {
                                edited_by_name = ""
                            }
                        }
                        // Both timestamps pass through Helper.indiaTimeTolocalTime1 before
                        // TimeHelper compares them; a null edited_at or created_at throws and
                        // lands in the catch below, leaving the previous label text.
                        binding.tvEditMessage.text =
                            TimeHelper.getInstance().getMessageEditedTime(
                                Helper.indiaTimeTolocalTime1(message.edited_at!!),
                                Helper.indiaTimeTolocalTime1(message.created_at!!)
                            ) + " " + edited_by_name
                    } catch (ex: Exception) {
                        Helper.printExceptions(ex)
                    }
                }
            } else if (message.status != 2) {
                // For every other message type the label shows only the edited time, with no
                // editor name.
                binding.tvEditMessage.text = TimeHelper.getInstance().getMessageEditedTime(
                    Helper.indiaTimeTolocalTime1(message.edited_at!!),
                    Helper.indiaTimeTolocalTime1(message.created_at!!)
                )
            }
        }

        // The tick icon follows the first true flag in the order read, delivered, synced, pending;
        // for example, a message with is_read 1 and is_delivered 1 shows the seen icon, and when
        // none of the four conditions holds the previous icon stays.
        if (message.status != 2) {
            if (message.is_read() == 1) {
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                    .setImageResource(R.drawable.ic_msg_seen)
            } else if (message.is_delivered() == 1) {
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                    .setImageResource(R.drawable.ic_msg_not_seen)
            } else if (message.is_sync() == 1) {
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                    .setImageResource(R.drawable.ic_msg_sent)
            } else if (message.is_sync() == 0) {
                binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus)
                    .setImageResource(R.drawable.ic_msg_pending)
            }
        } else {
            // Recalled messages hide the sent-status icon; bindData makes it visible again on the
            // next non-recalled bind.
            binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility =
                View.GONE
        }

    }

    /**
     * Builds the quoted-message preview in two steps: first the sender name, then a body chosen by
     * the reply's state, in this order: deleted with an empty original, a type above 29, deleted
     * (status 0), recalled (status 2), otherwise content by reply_message_type.
     */
    private fun setReplyMessage(message: Messenger) {
        // The visibility is assigned on every bind, so a reused row that quoted something before
        // hides the preview when this message is not a reply.
        binding.replyItem.visibility = if (message.is_reply() == 1) View.VISIBLE else View.GONE
        if (message.is_reply() == 1) {
            // Title, body and name are coloured white in both themes.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).setTextColor(
                ContextCompat.getColor(
                    context,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white
                    else R.color.white
                )
            )
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                ContextCompat.getColor(
                    context,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white
                    else R.color.white
                )
            )
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName)
                .setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white
                        else R.color.white
                    )
                )
            // Reset to regular on each bind because the recalled branch below switches the body to
            // italic and the view is reused.
            binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                .setTypeface(MessengerApplication.regularTypeface)
            // The name comes from reply_sender_name when it is non-blank and not the literal
            // "null", replaced by the You string when reply_sender_id is the current workspace
            // user; otherwise sender_id and sender_name are read from orizinal_message's JSON.
            var name = ""
            if (message.reply_sender_name != null && message.reply_sender_name.trim()
                    .isNotEmpty()
                && message.reply_sender_name.trim() != "null"
            ) {
                if (message.reply_sender_id == ChatActivity.WORKSPACEUSERID) {
                    name = context.getString(R.string.You)
                } else {
                    name = message.reply_sender_name
                }
            } else {
                // Only text containing "{" is parsed; any other orizinal_message leaves the name
                // empty.
                if (message.orizinal_message != null && message.orizinal_message.trim()
                        .isNotEmpty()
                    && message.orizinal_message.trim().contains("{")
                ) {
                    try {
                        var jsonObject = Helper.stringToJsonObject(message.orizinal_message)
                        if (jsonObject != null) {
                            if (jsonObject.optString("sender_id") == ChatActivity.WORKSPACEUSERID) {
                                name = context.getString(R.string.You)
                            } else {
                                name = jsonObject.optString("sender_name")
                            }
                        }
                    } catch (ex: Exception) {
                        // The message's own sender_name is used only when parsing orizinal_message
                        // throws.
                        name = message.sender_name
                        Helper.printExceptions(ex)
                    }
                }
            }
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).text = name
            // Shown on every bind because the deleted branch below can leave it INVISIBLE on this
            // reused row.
            binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility =
                View.VISIBLE
            // The meeting title is hidden by default; only reply type 27 shows it again.
            binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility = View.GONE
            binding.replyItem.findViewById<ConstraintLayout>(R.id.replyViewHolder).background =
                ContextCompat.getDrawable(
                    context,
                    R.drawable.item_self_reply_background
                )

            // Prefers reply_sender_id; only when it is null is the message's own sender_id, turned
            // into text, compared with ChatActivity.WORKSPACEUSERID.
            var isSelftMessage =
                if (message.reply_sender_id != null) message.reply_sender_id == ChatActivity.WORKSPACEUSERID
                else message.sender_id.toString() == ChatActivity.WORKSPACEUSERID

            if (message.is_reply() == 1) {

                // Status 0 with an orizinal_message of exactly "{}" shows the plain deleted text;
                // INVISIBLE hides the name but keeps its space, and the image slot, meeting logo
                // and date are hidden.
                if (message.reply_message_status == 0 && message.orizinal_message != null && message.orizinal_message.trim() == "{}") {
                    var drawable =
                        ContextCompat.getDrawable(context, R.drawable.ic_small_delete_white)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                        context.getString(R.string.This_message_was_deleted)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMsgUserName).visibility =
                        View.INVISIBLE
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                        View.GONE
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                } else if (message.reply_message_type > 29) {
                    // Any reply_message_type above 29 gets the update-the-app text with a warning
                    // icon, padded 12 px from the text; both branches produce the same text,
                    // colour and icon.
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE

                    var drawable = if (isSelftMessage) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                            context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite
                                else R.color.white_color
                            )
                        )
                        ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                            context.resources.getString(R.string.Please_update_the_app_to_see_this_message)
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite
                                else R.color.white_color
                            )
                        )
                        ContextCompat.getDrawable(context, R.drawable.ic_danger_sing)
                    }

                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablePadding(12)
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                        View.GONE

                } else if (message.reply_message_status == 0) {

                    // Status 0 with a non-empty original shows deletion text, naming the deleter
                    // when one can be found in the payloads.
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE
                    // In a one-to-one chat (is_group() 0) a self-sent reply reads
                    // You_deleted_this_message; otherwise a name is looked up with the keys name,
                    // sender_name and member_name in that order, e.g. a nested message JSON
                    // carrying only sender_name gives "<sender_name> deleted_this_message".
                    var messagetext =
                        if (message.is_group() == 0 && isSelftMessage) context.resources.getString(R.string.You_deleted_this_message)
                        else {
                            var recallUserName = ""
                            try {
                                if (message.orizinal_message != null && message.orizinal_message.trim()
                                        .isNotEmpty()
                                    && message.orizinal_message.trim().contains("{")
                                ) {
                                    // The original's message field is itself parsed again only
                                    // when it contains "{", so the name is read from JSON nested
                                    // inside JSON.
                                    var orizinalMsgObj =
                                        Helper.stringToJsonObject(message.orizinal_message)
                                    // If the outer parse returns null, the !! throws into the
                                    // catch below, which leaves recallUserName empty and so gives
                                    // the generic deleted text.
                                    var oriMsgsenderObj =
                                        orizinalMsgObj!!.optString("message")
                                    if (oriMsgsenderObj.contains("{")) {
                                        var senderObj = Helper.stringToJsonObject(
                                            orizinalMsgObj.optString("message")
                                        )
                                        if (senderObj != null) {
                                            recallUserName = if (senderObj.has("name")) {
                                                senderObj.optString("name")
                                            } else if (senderObj.has("sender_name")) {
                                                senderObj.optString("sender_name")
                                            } else if (senderObj.has("member_name")) {
                                                senderObj.optString("member_name")
                                            } else {
                                                ""
                                            }
                                        }

                                    }
                                } else if (message.reply_message != null && message.reply_message.trim()
                                        .isNotEmpty() && message.reply_message.trim() != "null"
                                ) {
                                    // Used only when orizinal_message is blank or has no "{";
                                    // reply_message is then read with the same three-key lookup.
                                    if (message.reply_message.contains("{")) {
                                        var orizinalMsgObj =
                                            Helper.stringToJsonObject(message.reply_message)!!
                                        if (orizinalMsgObj != null) {
                                            recallUserName = if (orizinalMsgObj.has("name")) {
                                                orizinalMsgObj.optString("name")
                                            } else if (orizinalMsgObj.has("sender_name")) {
                                                orizinalMsgObj.optString("sender_name")
                                            } else if (orizinalMsgObj.has("member_name")) {
                                                orizinalMsgObj.optString("member_name")
                                            } else {
                                                ""
                                            }
                                        }
                                    }
                                }
                            } catch (ex: Exception) {
                                Helper.printExceptions(ex)
                            }
                            // A found name is put before deleted_this_message; without one the
                            // generic text is shown.
                            if (recallUserName.trim()
                                    .isNotEmpty()
                            ) recallUserName + " " + MessengerApplication.context.getString(R.string.deleted_this_message)
                            else MessengerApplication.context.getString(R.string.This_message_was_deleted)
                        }

                    // The delete icon is white for a self-sent reply and gray otherwise, while the
                    // text colour is the same either way.
                    var drawable = if (isSelftMessage) ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_small_delete_white
                    )
                    else ContextCompat.getDrawable(context, R.drawable.ic_small_delete_gray)
                    if (isSelftMessage) {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite
                                else R.color.white_color
                            )
                        )
                    } else {
                        binding.replyItem.findViewById<TextView>(R.id.repliedMessage).setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite
                                else R.color.white_color
                            )
                        )
                    }
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = messagetext
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                } else if (message.reply_message_status == 2) {
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setTypeface(MessengerApplication.italicTypeface)
                    var drawable = if (isSelftMessage) {
                        ContextCompat.getDrawable(context, R.drawable.ic_recall_small_white)
                    } else {
                        ContextCompat.getDrawable(context, R.drawable.ic_recall_small_gray)
                    }
                    // reply_message JSON names who recalled: a user_id equal to the current
                    // workspace user gives "You recalled_this_message", otherwise its name field
                    // plus the same suffix.
                    var messagetext = try {
                        if (message.reply_message != null && message.reply_message.trim()
                                .isNotEmpty()
                            && message.reply_message.trim() != "null"
                        ) {
                            var NameOBJ = Helper.stringToJsonObject(message.reply_message)!!
                            if (NameOBJ.optString("user_id") == ChatActivity.WORKSPACEUSERID) {
                                context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                            } else {
                                NameOBJ.optString("name") + " " + context.getString(R.string.recalled_this_message)
                            }
                        } else {
                            // With no usable reply_message the wording depends only on
                            // isSelftMessage: "You recalled_this_message" for self-sent,
                            // This_message_was_recalled otherwise.
                            if (isSelftMessage)
                                context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                            else context.getString(R.string.This_message_was_recalled)
                        }
                    } catch (ex: Exception) {
                        // A failed parse, including a null result hitting the !! above, takes the
                        // same fallback as a missing reply_message.
                        Helper.printExceptions(ex)
                        if (isSelftMessage)
                            context.getString(R.string.You) + " " + context.getString(R.string.recalled_this_message)
                        else context.getString(R.string.This_message_was_recalled)
                    }

                    if (isSelftMessage) binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite
                                else R.color.white_color
                            )
                        ) else binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite
                                else R.color.white_color
                            )
                        )
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text = messagetext
                    binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                        View.GONE
                    binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility = View.GONE
                    binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                        View.GONE

                } else {

                    // Clears any delete, recall or warning icon from earlier binds and shows the
                    // attachment slot; each case below decides what that slot holds.
                    binding.replyItem.findViewById<TextView>(R.id.repliedMessage)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                        View.VISIBLE


                    // One catch covers every type, so a malformed payload, such as a failed parse
                    // reaching !! or a date that cannot be parsed, stops filling the preview at
                    // that step and leaves the remaining views as earlier binds set them.
                    try {
                        when (message.reply_message_type) {
                            // Text reply: Helper.replaceSpecialChar processes the raw text, and
                            // any ForegroundColorSpan copied into the SpannableString is removed
                            // so the quote uses the white colour set above rather than colours
                            // carried by the spans.
                            0 -> {
                                var spannedMessageText =
                                    Helper.replaceSpecialChar(message.reply_message)
                                var spannable = SpannableString(spannedMessageText)
                                var foregroundSpans =
                                    spannable.getSpans(
                                        0,
                                        spannable.length,
                                        ForegroundColorSpan::class.java
                                    )
                                for (fgSpan in foregroundSpans) {
                                    spannable.removeSpan(fgSpan)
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
                            // getFileIconPath turns the attachment path into an icon ID; IDs 1 and
                            // 2 load an image through Glide with a camera placeholder and center
                            // crop, and any other ID shows a static icon from
                            // Helper.getAttachmentIcon.
                            1 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                var filePath = message.reply_attachment
                                var iconID =
                                    FileFormatHelper.getInstance().getFileIconPath(filePath)
                                // Remote attachments of icon type 2 are previewed through the .jpg beside them
                                if (iconID == 2) {
                                        // A path containing storage/emulated/0/ is used unchanged;
                                        // any other path is first resolved through
                                        // Helper.getAttachmentPath.
                                        if (!filePath.contains("storage/emulated/0/")) {
                                        var videopath = Helper.getAttachmentPath(
                                            context,
                                            message.reply_attachment
                                        )!!
                                        // Cuts at the last dot and appends .jpg, so a resolved
                                        // "dir/file.ext" becomes "dir/file.jpg"; a path with no
                                        // dot makes substring throw, which the outer catch
                                        // absorbs.
                                        videopath = videopath.substring(
                                            0,
                                            videopath.lastIndexOf(".")
                                        )
                                        videopath = "$videopath.jpg";
                                        filePath = videopath
                                    }
                                }
                                else if (!filePath.contains("storage/emulated/0/")) {
                                    // For icon IDs other than 2, a path without
                                    // storage/emulated/0/ is resolved through
                                    // Helper.getAttachmentPath; the !! throws into the catch if it
                                    // resolves to null.
                                    filePath = Helper.getAttachmentPath(
                                        context,
                                        filePath
                                    )!!
                                }
                                if (iconID == 1 || iconID == 2) {
                                    Glide.with(context)
                                        .load(filePath)
                                        .placeholder(R.drawable.ic_camera)
                                        .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                        ScaleType.CENTER_CROP
                                } else {
                                    var attachmentIconId = Helper.getAttachmentIcon(iconID)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(attachmentIconId)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                        ScaleType.CENTER_INSIDE
                                }
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                    View.VISIBLE
                                // The name is taken from the final path, so for icon ID 2 it shows
                                // the .jpg name rather than the original reply_attachment's name.
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    FileFormatHelper.getInstance().getFileName(filePath)
                            }
                            // Contact reply: a user icon and two lines, contact_name then
                            // contact_number, from the reply_message JSON.
                            2 -> {
                                var contactObject =
                                    Helper.stringToJsonObject(message.reply_message)!!
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(
                                    R.drawable.ic_user_white
                                )
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    contactObject.optString("contact_name") + " \n " + contactObject.optString(
                                        "contact_number"
                                    )
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ScaleType.CENTER_INSIDE
                            }
                            // Location reply: a location icon with location_name from the
                            // reply_message JSON as the text.
                            3 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                    .setImageResource(R.drawable.ic_message_type_location)
                                var locationObject =
                                    Helper.stringToJsonObject(message.reply_message)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    locationObject!!.optString("location_name")
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ScaleType.CENTER_INSIDE
                            }
                            // Type 23 shows a mic icon with the Audio_Message text, and isMine()
                            // picks the same icon in both branches.
                            23 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                if (message.isMine() == 1)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(R.drawable.ic_mic_small_white)
                                else
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(R.drawable.ic_mic_small_white)
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    context.getString(R.string.Audio_Message)
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ScaleType.CENTER_INSIDE
                            }
                            // Type 24 loads the img URL from the reply_message JSON,
                            // circle-cropped, with title as the text.
                            24 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                var imageMod = Helper.stringToJsonObject(
                                    message.reply_message
                                )!!
                                Glide.with(context)
                                    .load(imageMod.optString("img"))
                                    .placeholder(
                                        ContextCompat.getDrawable(
                                            context,
                                            R.drawable.ic_attachment_img_white
                                        )
                                    )
                                    .circleCrop()
                                    .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    imageMod.optString("title")
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ScaleType.CENTER_INSIDE
                            }
                            // Type 26 shows a code icon and the file name taken from
                            // reply_attachment directly, with no path resolution.
                            26 -> {
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).setImageResource(
                                    R.drawable.ic_code_icon_white
                                )
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    FileFormatHelper.getInstance().getFileName(
                                        message.reply_attachment
                                    )
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ScaleType.CENTER_INSIDE
                            }
                            27 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.VISIBLE
                                var meetingObj =
                                    Helper.stringToJsonObject(message.reply_message)!!
                                // date passes through Helper.utcDateToLocalDate and must then
                                // parse as yyyy-MM-dd, otherwise parse throws into the outer
                                // catch.
                                var string = Helper.utcDateToLocalDate(meetingObj.optString("date"))
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).text =
                                    TimeHelper.getInstance()
                                        .dateFormats(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(string))
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).text =
                                    meetingObj.optString("title")
                                binding.replyItem.findViewById<TextView>(R.id.tvCcTitle).visibility =
                                    View.VISIBLE
                                // start_time and end_time pass through Helper.utcDateTimeToLocal
                                // and must parse as yyyy-MM-dd HH:mm:ss.
                                var startTime = Helper.utcDateTimeToLocal(
                                    meetingObj.optString("start_time")
                                )
                                var endTime = Helper.utcDateTimeToLocal(
                                    meetingObj.optString("end_time")
                                )
                                var Dstart =
                                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(
                                        startTime
                                    )
                                var Dend =
                                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(
                                        endTime
                                    )
                                // Formatted on a 12-hour clock, so in an English locale a parsed
                                // 13:30:00 becomes 01:30 PM and the body reads like "01:30 PM -
                                // 02:00 PM".
                                var stStartTime =
                                    SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(Dstart)
                                var stEndTime =
                                    SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(Dend)

                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    "$stStartTime - $stEndTime"
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                    ScaleType.CENTER_INSIDE
                            }
                            // Type 28 repeats the attachment handling of type 1: the same path
                            // resolution, the .jpg swap for icon ID 2, the Glide load for IDs 1
                            // and 2, and a static icon otherwise.
                            28 -> {
                                binding.replyItem.findViewById<RelativeLayout>(R.id.rlImage).visibility =
                                    View.VISIBLE
                                binding.replyItem.findViewById<ImageView>(R.id.ivCClogo).visibility =
                                    View.GONE
                                binding.replyItem.findViewById<TextView>(R.id.tvCCMeetingDate).visibility =
                                    View.GONE
                                var attachmentIconId = 0
                                var filePath = message.reply_attachment
                                var iconID =
                                    FileFormatHelper.getInstance().getFileIconPath(filePath)
                                // Remote attachments of icon type 2 are previewed through the .jpg beside them
                                if (iconID == 2) {
                                    // A path containing storage/emulated/0/ is used unchanged;
                                    // otherwise the resolved path's extension is replaced with
                                    // .jpg, as in type 1.
                                    if (!filePath.contains("storage/emulated/0/")) {
                                    var videopath = Helper.getAttachmentPath(
                                        context,
                                        message.reply_attachment
                                    )!!
                                    videopath = videopath.substring(
                                        0,
                                        videopath.lastIndexOf(".")
                                    )
                                    videopath = "$videopath.jpg";
                                    filePath = videopath
                                }
                                }
                                else if (!filePath.contains("storage/emulated/0/")) {
                                    filePath = Helper.getAttachmentPath(
                                        context,
                                        filePath
                                    )!!
                                }
                                if (iconID == 1 || iconID == 2) {
                                    Glide.with(context)
                                        .load(filePath)
                                        .placeholder(R.drawable.ic_camera)
                                        .into(binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment))
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                        ScaleType.CENTER_CROP
                                } else {
                                    attachmentIconId = Helper.getAttachmentIcon(iconID)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment)
                                        .setImageResource(attachmentIconId)
                                    binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).scaleType =
                                        ScaleType.CENTER_INSIDE
                                }
                                binding.replyItem.findViewById<ImageView>(R.id.repliedMsgAttachment).visibility =
                                    View.VISIBLE
                                // As in type 1, the file name shown comes from the final path.
                                binding.replyItem.findViewById<TextView>(R.id.repliedMessage).text =
                                    FileFormatHelper.getInstance().getFileName(filePath)
                            }
                            else -> {
                                // Any other type shows the text through Helper.replaceSpecialChar
                                // with no image; a null reply_message or result throws at !! into
                                // the catch.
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
                    } catch (ex: Exception) {
                        Helper.printExceptions(ex)
                    }
                }
            }
        }

    }

    /**
     * Sets txtMsg for both paths of bindData: recall text for status 2, otherwise an empty txtMsg
     * with the location's name and address shown in the map card.
     */
    fun setTextMessageData(message: Messenger) {
        if (message.status == 2) {
            // The default wording depends on isMine(): value 1 gets You_recalled_this_message and
            // any other value gets This_message_was_recalled.
            var msg = if (message.isMine() == 1) context.getString(R.string.You_recalled_this_message)
            else context.getString(R.string.This_message_was_recalled)
            // Only when ENTITY_TYPE is 2 and the payload contains "{" does the payload override
            // the wording: a user_id other than the current workspace user gives "<name>
            // recalled_this_message", a matching one gives You_recalled_this_message.
            if (ChatActivity.ENTITY_TYPE == 2 && message.message != null && message.message.contains("{")) {
                try {
                    var jsonobj = Helper.stringToJsonObject(message.message)
                    if (jsonobj != null) {
                        if (jsonobj.optString("user_id") != ChatActivity.WORKSPACEUSERID) {
                            msg = jsonobj.optString("name") + " " + context.getString(R.string.recalled_this_message)
                        } else if (jsonobj.optString("user_id") == ChatActivity.WORKSPACEUSERID) {
                            msg = context.getString(R.string.You_recalled_this_message)
                        }
                    }
                } catch (ex: Exception) {
                    // A parse failure keeps the default wording chosen above.
                    Helper.printExceptions(ex)
                }
            }
            binding.txtMsg.text = msg
            // Recalled text uses its own colour; the other branch resets the colour by theme
            // because the row is reused.
            binding.txtMsg.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor))
        } else {
            // txtMsg stays empty for a location message, since the name and address are shown
            // inside the location card.
            binding.txtMsg.text = ""
            binding.txtMsg.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color
                    else R.color.chatListLastMessageColorLight
                )
            )
            // The payload is parsed here before bindData parses it again into the field, so an
            // unparsable payload throws at this !! first.
            var locationObject =
                Helper.stringToJsonObject(message.message)!!
            if (locationObject != null) {
                // Missing keys give optString's empty string, so the card then shows blank name
                // and address lines.
                binding.clLocationView.findViewById<TextView>(R.id.locationName).text =
                    locationObject.optString("location_name")
                binding.clLocationView.findViewById<TextView>(R.id.locationAddress).text =
                    locationObject.optString("location_address")
            }
        }
    }

    override fun onLongClick(view: View): Boolean {
        // The listener's return value is passed back to the view; true consumes the long press, so
        // no click is delivered for the same gesture.
        return listener.onMessageLongClick(view, adapterPosition)
    }

    override fun onClick(view: View) {
        // adapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being removed; it
        // is passed to the listener unchanged.
        listener.onMessageClick(view, adapterPosition)
    }

}
