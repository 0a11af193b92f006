/*
 * Shows one chat message in full inside a dialog, with buttons to reply, forward, show info,
 * delete, copy and close, plus four quick-reply labels. onCreate sizes the window and calls
 * setViews. setViews sets button visibility from ChatActivity's static state, routes every button
 * to onClick, then calls setData to fill in the text, time, sender name, bubble background and
 * delivery icon. onClick turns most actions into a Message on the Handler given to the constructor
 * and then dismisses the dialog. The info and copy actions leave the dialog open. showTheInfo sits
 * in the companion object so it can run without a dialog instance.
 */
package com.torviro.troopmessenger.ui.chat

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.syntax.CodeView
import java.io.Serializable
import org.json.JSONObject

/**
 * The constructor takes the message to show, a Handler that receives the chosen action, the sender
 * name to display, and isActive, which only decides whether the reply button is shown.
 */
class ShowFullMessageDialog(
    context: Context,
     var messenger: Messenger,
    listner: Handler,
    var sendername: String,
    var isActive:Boolean
) : Dialog(context, R.style.common_dialog), View.OnClickListener {
    /**
     * Kept as a property because onClick and setData need it after construction; the toasts in
     * onClick cast it to ChatActivity, so the dialog must be built with one.
     */
    var ctx: Context = context
    var handler: Handler = listner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialogfullmessage)
        // The width is 95% of the display width; for example, a 1080-pixel-wide screen gives
        // int(1026.0) = 1026 pixels.
        window!!.attributes.width = (Helper.getDeviceMetrics(ctx).widthPixels * 0.95).toInt()
        setViews()
    }

    fun setViews() {
        findViewById<ImageView>(R.id.messageRply).visibility = if (isActive) View.VISIBLE else View.GONE
        // Forwarding is hidden whenever ChatActivity reports burnout as active, whatever isActive
        // says.
        findViewById<ImageView>(R.id.messageFrwd).visibility = if (ChatActivity.isBurnoutActive()) View.GONE else View.VISIBLE
        // Quick replies are shown for entity type 1 when the user is available, or for entity type
        // 2 when the viewer is a group member or airtime group reply is allowed. Because && binds
        // tighter than ||, this unbracketed form equals the bracketed one on tvSmile, and all four
        // copies must stay in step.
        findViewById<PoppinsRegularTextView>(R.id.tvnoted).visibility = if (ChatActivity.ENTITY_TYPE ==1 && ChatActivity.isUserAvailable
            || ChatActivity.ENTITY_TYPE ==2 && (ChatActivity.isNotGroupMember.not() || ChatActivity.convAirtimeGroupReply)
        ) View.VISIBLE else View.GONE
        findViewById<PoppinsRegularTextView>(R.id.tvSure).visibility = if (ChatActivity.ENTITY_TYPE ==1 && ChatActivity.isUserAvailable
            || ChatActivity.ENTITY_TYPE ==2 && (ChatActivity.isNotGroupMember.not() || ChatActivity.convAirtimeGroupReply)
        ) View.VISIBLE else View.GONE
        findViewById<PoppinsRegularTextView>(R.id.tvThumbsUp).visibility = if (ChatActivity.ENTITY_TYPE ==1 && ChatActivity.isUserAvailable
            || ChatActivity.ENTITY_TYPE ==2 && (ChatActivity.isNotGroupMember.not() || ChatActivity.convAirtimeGroupReply)
        ) View.VISIBLE else View.GONE
        findViewById<PoppinsRegularTextView>(R.id.tvSmile).visibility = if ((ChatActivity.ENTITY_TYPE ==1 && ChatActivity.isUserAvailable)
            || (ChatActivity.ENTITY_TYPE ==2 && (ChatActivity.isNotGroupMember.not() || ChatActivity.convAirtimeGroupReply))
        )  View.VISIBLE else View.GONE
        // All ten clickable views share this dialog as their listener, so the view id in onClick
        // picks the action.
        findViewById<ImageView>(R.id.messageInfo).setOnClickListener(this)
        findViewById<ImageView>(R.id.messageRply).setOnClickListener(this)
        findViewById<ImageView>(R.id.messageFrwd).setOnClickListener(this)
        findViewById<ImageView>(R.id.messageClose).setOnClickListener(this)
        findViewById<PoppinsRegularTextView>(R.id.tvnoted).setOnClickListener(this)
        findViewById<PoppinsRegularTextView>(R.id.tvSure).setOnClickListener(this)
        findViewById<ImageView>(R.id.messageDelete).setOnClickListener(this)
        findViewById<ImageView>(R.id.messageCopy).setOnClickListener(this)
        findViewById<PoppinsRegularTextView>(R.id.tvThumbsUp).setOnClickListener(this)
        findViewById<PoppinsRegularTextView>(R.id.tvSmile).setOnClickListener(this)
        // Long messages are capped at 60% of the screen height; for example, a 2000-pixel-tall
        // display allows 1200 pixels.
        findViewById<PoppinsMediumTextView>(R.id.message).maxHeight =
            (Helper.getDeviceMetrics(ctx).heightPixels * 0.60).toInt()
        setData()
    }

    fun setData() {

        // created_at is turned into display text by TimeHelper's singleton.
        val messageTime = TimeHelper.getInstance().getTheMessageTime((messenger.created_at))
        val txtMsgTime : PoppinsRegularTextView = findViewById(R.id.message_time)
        txtMsgTime.text = messageTime

        // For message type 26 this block is skipped, so the text view and CodeView keep whatever
        // state the layout gives them.
        if(messenger.message_type!= 26)
        {
            // The body is preferred; it counts as empty when it is null, blank after trimming, or
            // the literal text "null", and then the caption is tried under the same rules. If both
            // are empty, nothing is set here.
            if(messenger.message != null && messenger.message!!.trim()!="" && messenger.message!!.trim()!="null") {

                // The plain text view replaces the CodeView for both body and caption.
                findViewById<CodeView>(R.id.cvCodeView).visibility=View.GONE
                findViewById<PoppinsMediumTextView>(R.id.message).visibility=View.VISIBLE
                findViewById<PoppinsMediumTextView>(R.id.message).text = Helper.replaceSpecialChar(messenger.message!!)
            }
            else {

                if(messenger.caption != null && messenger.caption!!.trim()!="" && messenger.caption!!.trim()!="null") {

                    findViewById<CodeView>(R.id.cvCodeView).visibility=View.GONE
                    findViewById<PoppinsMediumTextView>(R.id.message).visibility=View.VISIBLE
                    findViewById<PoppinsMediumTextView>(R.id.message).text = Helper.replaceSpecialChar(messenger.caption!!)
                }

            }
        }
        // Links in the text become tappable; this runs on every path, including type 26.
        findViewById<PoppinsMediumTextView>(R.id.message).movementMethod = LinkMovementMethod.getInstance()
        findViewById<PoppinsMediumTextView>(R.id.message).setTextColor(
            if (Theme.PRESENT_THEME== Theme.THEME_DARK) {
                ContextCompat.getColor(ctx,R.color.white_color)
            } else {
                ContextCompat.getColor(ctx,R.color.full_message_text_color)
            }
        )
        // For the user's own message, the constructor's sender name is replaced with the Myself
        // string, and only then is the delivery-status icon made visible.
        if (messenger.isMine() == 1) {
            sendername = ctx.getString(R.string.Myself)
            findViewById<ImageView>(R.id.msgSentStatus).visibility = View.VISIBLE

            findViewById<LinearLayout>(R.id.message_view_holder).background=
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                    ContextCompat.getDrawable(ctx,R.drawable.mines)
                }else{
                    ContextCompat.getDrawable(ctx,R.drawable.curved_shadow_mine)
                }
            findViewById<ImageView>(R.id.messageInfo).setImageResource(R.drawable.ic_message_info_sender)

        } else {
            findViewById<ImageView>(R.id.msgSentStatus).visibility = View.GONE

            findViewById<LinearLayout>(R.id.message_view_holder).background =
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                    ContextCompat.getDrawable(ctx,R.drawable.others)
                }else{
                    ContextCompat.getDrawable(ctx,R.drawable.curved_shadow_other)
                }

            findViewById<ImageView>(R.id.messageInfo).setImageResource(R.drawable.ic_message_info_receiver)

        }

        // The name is set after the branch above, so the Myself override takes effect.
        findViewById<PoppinsMediumTextView>(R.id.entityName).text = Helper.captilizeText(sendername)

        // The checks run in order, so a read message shows seen even when its delivered flag is 0.
        // Delivered-but-unread comes next, then synced-but-undelivered, then unsynced. If no case
        // matches, the icon keeps its layout default. The icon is still set for others' messages,
        // but it stays hidden.
        if (messenger.is_read() == 1) {
            findViewById<ImageView>(R.id.msgSentStatus).setImageResource(R.drawable.ic_msg_seen)
        } else if (messenger.is_read() == 0 && messenger.is_delivered() == 1) {
            findViewById<ImageView>(R.id.msgSentStatus).setImageResource(R.drawable.ic_msg_not_seen)
        } else if (messenger.is_sync() == 1 && messenger.is_delivered() == 0) {
            findViewById<ImageView>(R.id.msgSentStatus).setImageResource(R.drawable.ic_msg_sent)
        } else if (messenger.is_sync() == 0) {
            findViewById<ImageView>(R.id.msgSentStatus).setImageResource(R.drawable.ic_msg_pending)
        }
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.messageRply -> {
                // Reply sends the server message_id as a string with code 17 and closes the
                // dialog; forward does the same with code 18.
                handler.obtainMessage(17,messenger.message_id.toString()).sendToTarget()
                dismiss()
            }
            R.id.messageFrwd -> {
                handler.obtainMessage(18,messenger.message_id.toString()).sendToTarget()
                dismiss()
            }
            // Info opens a separate screen and does not dismiss, so the dialog remains when the
            // user comes back.
            R.id.messageInfo -> showTheInfo(ctx, messenger)
            R.id.messageDelete -> {
                // Delete passes the Messenger's ID field, not message_id, with code 24.
                handler.obtainMessage(24, messenger.ID).sendToTarget()
                dismiss()
            }
            R.id.messageCopy -> {
                // Copy needs both conversation flags on. It copies the displayed text, which has
                // already passed through replaceSpecialChar, and leaves the dialog open.
                if (ChatActivity.convTextEnabled && ChatActivity.convTextcopyEnabled) {
                    Helper.copyText(ctx, findViewById<PoppinsMediumTextView>(R.id.message).text.toString())
                    Utils.showToast(ctx as ChatActivity, ctx.getString(R.string.Copied))
                } else {
                    Utils.showToast(ctx as ChatActivity, ctx.getString(R.string.TM_Admin_disabled_this_feature))
                }
            }
            R.id.tvnoted -> {
                // Each quick reply sends a JSONObject with the whole Messenger serialized by Gson
                // under "message" and the tapped label's text under "send_message", using code
                // 989. The four branches differ only in which label they read.
                val dataToPost = JSONObject()
                dataToPost.put("message", Gson().toJson(messenger))
                dataToPost.put("send_message", findViewById<PoppinsRegularTextView>(R.id.tvnoted).text.toString())
                handler.obtainMessage(989,dataToPost).sendToTarget()
                dismiss()
            }
            R.id.tvSure -> {
                val dataToPost = JSONObject()
                dataToPost.put("message", Gson().toJson(messenger))
                dataToPost.put("send_message", findViewById<PoppinsRegularTextView>(R.id.tvSure).text.toString())
                handler.obtainMessage(989,dataToPost).sendToTarget()
                dismiss()
            }
            R.id.tvThumbsUp -> {
                val dataToPost = JSONObject()
                dataToPost.put("message", Gson().toJson(messenger))
                dataToPost.put("send_message", findViewById<PoppinsRegularTextView>(R.id.tvThumbsUp).text.toString())
                handler.obtainMessage(989,dataToPost).sendToTarget()
                dismiss()
            }
            R.id.tvSmile -> {
                val dataToPost = JSONObject()
                dataToPost.put("message", Gson().toJson(messenger))
                dataToPost.put("send_message", findViewById<PoppinsRegularTextView>(R.id.tvSmile).text.toString())
                handler.obtainMessage(989,dataToPost).sendToTarget()
                dismiss()
            }
            // Close just dismisses and sends nothing to the handler.
            R.id.messageClose -> dismiss()

        }
    }

    companion object {
        /** The info button's screen, MessageInfoActivity, for this message; the selection bar's info opens it too. */
        fun showTheInfo(ctx: Context, messenger: Messenger) {
            // Any exception, including a ClassCastException from the toast casts, is passed to
            // Helper.printExceptions instead of being thrown to the caller.
            try {
                // With no connectivity, only the network toast is shown and the permission check
                // is skipped.
                if (Utils.getConnectivityStatus(ctx)) {
                    // A ME_ORNAGE_MEMBER value of 0 always passes. A value of 1 passes only when
                    // Helper.getPermissionStatus returns true for the current workspace. Any other
                    // value falls through to the refusal toast.
                    if (ChatActivity.ME_ORNAGE_MEMBER == 1 && Helper.getPermissionStatus(
                            3,
                            ChatActivity.WORKSPACEID, ChatActivity.WORKSPACEUSERID,
                            1
                        ) || ChatActivity.ME_ORNAGE_MEMBER == 0
                    ) {
                        // The Messenger goes into the Intent as a Serializable, together with the
                        // current entity type and workspace ids read from ChatActivity's static
                        // fields.
                        val intent = Intent(ctx, MessageInfoActivity::class.java)
                        intent.putExtra(
                            "message",
                            messenger as Serializable
                        )
                        intent.putExtra("entity_type", ChatActivity.ENTITY_TYPE)
                        intent.putExtra("workspace_userid", ChatActivity.WORKSPACEUSERID)
                        intent.putExtra("workspace_id", ChatActivity.WORKSPACEID)
                        ctx.startActivity(intent)
                    } else {
                        // These toasts cast ctx to ChatActivity, so the caller must be a
                        // ChatActivity or a dialog built with one; a failed cast is caught below.
                        Utils.showToast(ctx as ChatActivity, ctx.getString(R.string.You_cannot_see_info_for_this_message))
                    }
                } else {
                    Utils.showToast(ctx as ChatActivity, ctx.getString(R.string.Check_network_connection))
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }
    }
}
