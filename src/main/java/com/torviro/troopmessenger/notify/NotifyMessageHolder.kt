/*
 * Fills one RecyclerView row for a Notify item and forwards taps on the row to a
 * MessageClickListner by adapter position. bindData is the entry point: it picks recalled or
 * normal message text, then runs the unread banner, highlight, selection, header, timestamp and
 * avatar steps in that order, and attaches the click listeners last. The Handler is shared with
 * the list's owner: it gets a message when a recalled message needs a name resolved, and it is
 * handed to Helper.replaceSpecialChars for long messages. The Notify object is mostly read; the
 * highlight timer writes it once, when it clears isBackground.
 */
package com.torviro.troopmessenger.notify

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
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
import com.torviro.troopmessenger.dataBase.Notify
import com.torviro.troopmessenger.databinding.NotifyMessageItemBinding
import com.torviro.troopmessenger.listner.MessageClickListner

/**
 * Implements both click interfaces itself, so one holder instance serves as the click and
 * long-click listener for its own row view.
 */
class NotifyMessageHolder(var binding: NotifyMessageItemBinding, var listener: MessageClickListner, var context: Context, var handler: Handler) : RecyclerView.ViewHolder(binding.root),
    View.OnLongClickListener,
    View.OnClickListener {
    /**
     * user_id is compared as a string with sender_id.toString() and with ids inside recall JSON,
     * so it must use the same decimal form for the first-person wording to appear.
     */
    fun bindData(context: Context, notify: Notify, user_id: String) {
        // The send-status icon is hidden on every bind, and nothing in this holder shows it again.
        binding.lytStatusContainer.findViewById<ImageView>(R.id.msgSentStatus).visibility = View.GONE
        // status 2 and 0 mark a recalled message
        if (notify.status == 2 || notify.status == 0) {
            // Default wording depends on the sender: the current user's own id gives the
            // first-person string and any other id gives the third-person one. The JSON branch
            // below may override it.
            var recallText = if (notify.sender_id.toString().equals(user_id)) context.getString(R.string.You_recalled_this_message)
            else context.getString(R.string.This_message_was_recalled)
            // A recalled message whose text contains a brace is parsed as a JSON object that
            // describes who recalled it; the !! below throws if Helper.stringToJsonObject returns
            // null.
            if (notify.message != null && notify.message.toString().contains("{")) {
                val json_data = Helper.stringToJsonObject(notify.message)!!
                // Checks run in order: current user, then original sender, then an embedded name.
                // For example, {"user_id":"7","name":"X"} with user_id 5 and sender 9 gives "X "
                // followed by the recalled suffix.
                if(json_data.optString("user_id").equals(user_id)) recallText = context.getString(R.string.You_recalled_this_message)
                else if (json_data.optString("user_id").equals(notify.sender_id.toString())) recallText = context.getString(R.string.This_message_was_recalled)
                else if (json_data.has("name")){
                    recallText = json_data.optString("name") + " " + context.getString(R.string.recalled_this_message)
                }else if (json_data.has("user_id")){
                    // ask the handler to resolve the name of the user who recalled the message
                    handler.obtainMessage(1209,notify).sendToTarget()
                }
            }
            // When the handler was asked for a name, the default wording chosen above is shown in
            // the meantime.
            binding.txtMsg.text = recallText
            binding.txtMsg.typeface = MessengerApplication.italicTypeface
            binding.llOthersView.alpha = 0.5f
        } else {
            // Alpha and typeface are reset because this recycled view may last have shown a
            // recalled message in italics at half opacity.
            binding.llOthersView.alpha = 1f
            binding.txtMsg.typeface = MessengerApplication.regularTypeface
            // LinkMovementMethod lets clickable spans in the text respond to taps.
            binding.txtMsg.movementMethod = LinkMovementMethod.getInstance()
            // Text longer than 800 characters is cut to its first 800 characters plus a "....more"
            // suffix and then passed with the handler to Helper.replaceSpecialChars. A
            // 1000-character message, for example, shows 800 characters and the suffix. Shorter
            // text is set unchanged and gets no special-character processing.
            if(notify.message!!.length > 800) {
                val linkifiedSpannable = Helper.replaceSpecialChars("${notify.message!!.substring(0,800)}....more", handler,notify)
                binding.txtMsg.text = linkifiedSpannable
            }
            else {
                binding.txtMsg.text = notify.message!!
            }
        }
        setUnreadMessage(notify)
        setBackground(notify)
        // This runs after setBackground and sets the same view's background, so it is skipped
        // while a highlight is showing.
        if (notify.isBackground != 1) setViewSelection(if (notify.isSelected == 1) true else false)
        setHeader(notify, user_id)
        setTimeStamp(notify)
        setUserLable(notify)
        // Listeners go on viewItem and report adapterPosition when the tap happens, not the
        // position the row had when it was bound.
        binding.viewItem.setOnLongClickListener(this)
        binding.viewItem.setOnClickListener(this)
    }

    /**
     * Shows the date label when isHeader is 1 and the sender line only when isSameMember is 0, and
     * colours the sender line by priority.
     */
    private fun setHeader(message: Notify, user_id: String) {
        binding.clHeader.findViewById<View>(R.id.includeLable).visibility =
            if (message.isHeader == 1) View.VISIBLE else View.GONE
        binding.clHeader.findViewById<TextView>(R.id.chatNotificationLable).text =
            message.chatTimeHeaderLable
        binding.messageSentView.visibility = if (message.isSameMember == 0) View.VISIBLE else View.GONE
        if(message.isSameMember == 0){
            // The user's own rows read as the Myself string; other rows show the capitalised
            // sender_name, which must be non-null here.
            binding.messageSentBy.text = if (message.sender_id.toString().equals(user_id)) context.getString(
                R.string.Myself
            ) else Helper.captilizeText(message.sender_name!!)
        }
        var priorityColor = ContextCompat.getColor(
            context,
            R.color.notify_regular
        )
        // Priorities 0 to 3 map to the regular, time-sensitive, urgent and sos colours; any other
        // value keeps the regular colour set above.
        when (message.priority) {
            0 -> priorityColor = ContextCompat.getColor(
                context,
                R.color.notify_regular
            )
            1 -> priorityColor = ContextCompat.getColor(
                context,
                R.color.notify_time_sensitive
            )
            2 -> priorityColor = ContextCompat.getColor(
                context,
                R.color.notify_urgent
            )
            3 -> priorityColor = ContextCompat.getColor(
                context,
                R.color.notify_sos
            )
        }
        binding.messageSentBy.setTextColor( priorityColor)
    }

    private fun setTimeStamp(message: Notify) {
        // created_at must be non-null; it goes through Helper.indiaTimeTolocalTime1 before
        // TimeHelper formats it for display.
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).text =
            TimeHelper.getInstance().getMessagesTime(Helper.indiaTimeTolocalTime1(message.created_at!!))
        binding.lytStatusContainer.findViewById<TextView>(R.id.timeStamp).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.timestamp_color_other
            )
        )

    }

    fun setUserLable(notify: Notify) {
        // INVISIBLE, unlike GONE, keeps the avatar column's width, so rows with isSameMember set
        // still reserve that space.
        binding.itemLeftHolder.visibility =
            if (notify.isSameMember == 0) View.VISIBLE else View.INVISIBLE
        // Null, blank and the literal text "null" all count as no avatar; in those cases the
        // initials of sender_name are shown in place of the picture.
        if (notify.sender_avatar == null || notify.sender_avatar!!.trim().isEmpty() || notify.sender_avatar!!.trim() == "null") {
            binding.userPic.visibility = View.GONE
            binding.noUserPic.visibility = View.VISIBLE
            binding.noUserPic.text =
                Helper.getTheFirstCharFromEachWord(notify.sender_name!!)
            binding.spaceView.visibility =
                if (notify.isSameMember == 0) View.VISIBLE else View.GONE
        } else {
            binding.userPic.visibility = View.VISIBLE
            binding.noUserPic.visibility = View.GONE
            val imgUrl = Helper.getAttachmentPath(context,notify.sender_avatar!!)!!
            // Glide loads the resolved path as a circle, shows the no-user drawable while loading
            // and on error, and caches both the source and the transformed image on disk.
            Glide.with(context)
                .load(imgUrl)
                .circleCrop()
                .error(ContextCompat.getDrawable(this.context, R.drawable.ic_no_user_pic))
                .placeholder(
                    ContextCompat.getDrawable(
                        this.context,
                        R.drawable.ic_no_user_pic
                    )
                )
                .transform(CircleCrop())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(binding.userPic)
            binding.spaceView.visibility =
                if (notify.isSameMember == 0) View.VISIBLE else View.GONE
        }
    }

    private fun setUnreadMessage(message: Notify) {
        // The banner shows only when the string form of progrssvalue contains "Unread messages",
        // and then displays that whole value. A null progrssvalue becomes "null" in the template,
        // which hides the banner.
        if ("${message.progrssvalue}".contains("Unread messages")) {
            binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility =
                View.VISIBLE
            binding.clHeader.findViewById<TextView>(R.id.unread_message_text).text =
                message.progrssvalue
        } else binding.clHeader.findViewById<ConstraintLayout>(R.id.llUnreadView).visibility =
            View.GONE
    }

    fun setBackground(notify: Notify) {
        // A flag of 1 flashes a theme-dependent shadow colour for 1500 ms. The single-tick
        // CountDownTimer then clears the colour and sets isBackground to 0, so a later rebind does
        // not flash again.
        if (notify.isBackground == 1) {
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor))
            val countDownTimer: CountDownTimer = object : CountDownTimer(1500, 1500) {
                override fun onTick(l: Long) {}
                override fun onFinish() {
                    binding.viewItem.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                    notify.isBackground = 0
                }
            }
            countDownTimer.start()
        } else {
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        }
    }

    /**
     * Selected rows use the same theme-dependent shadow colour as the highlight. context must be
     * an Activity, or the cast throws ClassCastException.
     */
    fun setViewSelection(isSelected: Boolean) {
        if (isSelected) {
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context as Activity, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.bgShadowColordark else R.color.bgShadowColor))
        } else {
            binding.viewItem.setBackgroundColor(ContextCompat.getColor(context as Activity, R.color.transparent))
        }
    }

    override fun onLongClick(view: View): Boolean {
        // Returns the listener's answer, which tells the view system whether the long press was
        // consumed.
        return listener.onMessageLongClick(view, adapterPosition)
    }

    override fun onClick(view: View) {
        // Passes the tapped view and the holder's current adapter position to the listener.
        listener.onMessageClick(view, adapterPosition)
    }
}
