/*
 * Shows one message and its delivery receipts. onCreate reads the message and ids from the intent,
 * then draws the title and bubble from that local row alone. After that it asks the server for
 * receipts. The server's reply fills either the one-to-one read and delivered times or three group
 * lists through showReceipts. The fields message, entityType, WORKSPACEID and WORKSPACEUSERID are
 * set once in onCreate, before any other method reads them. showTitle, showMessage and
 * showReceipts each catch and log their own exceptions, so a bad field leaves the rest of the
 * screen as it was.
 */
package com.torviro.troopmessenger.ui.chat

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.torviro.troopmessenger.Api.SocketPathNewApi.SocketPathApiRetroftCient
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.MessageInfoLayoutBinding
import com.torviro.troopmessenger.databinding.MessageInfoViewLayoutBinding
import com.torviro.troopmessenger.syntax.Language
import com.torviro.troopmessenger.syntax.SyntaxManager
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.Adapter.MessageDeliveredAdapter
import com.torviro.troopmessenger.ui.Adapter.MessageReadAdapter
import com.torviro.troopmessenger.ui.Adapter.MessageundeliveredAdapter
import com.torviro.troopmessenger.ui.Model.MessageInfoModel
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows one sent message and who got it: for a one-to-one chat (entity_type 1) the read and
 * delivered times, for a group (entity_type 2) the members who read it, got it, or have not got it
 * yet. The extras are "message" (the Messenger row), "entity_type", "workspace_userid" and
 * "workspace_id"; the receipts come from get-message-info.
 */
class MessageInfoActivity : BaseAppCompactActivity() {
    /**
     * Both bindings are inflated in onCreate before anything else touches them.
     */
    lateinit var binding: MessageInfoLayoutBinding
    lateinit var messageBinding: MessageInfoViewLayoutBinding
    /**
     * This stays null when the "message" extra is missing. Every method that needs it then returns
     * at once, and no request is sent.
     */
    var message: Messenger? = null
    /**
     * Any value other than 1 or 2 hides both the user and the group views and shows no receipts.
     */
    var entityType = 1
    var WORKSPACEID = ""
    var WORKSPACEUSERID = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MessageInfoLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This is inflated with attachToRoot true, so the bubble layout is added directly into
        // messageInfoLayout.
        messageBinding = MessageInfoViewLayoutBinding.inflate(layoutInflater, binding.messageInfoLayout, true)
        // Without extras, all four fields keep their defaults.
        if (intent.extras != null) {
            message = intent.getSerializableExtra("message") as Messenger?
            entityType = intent.getIntExtra("entity_type", 1)
            WORKSPACEUSERID = intent.getStringExtra("workspace_userid") ?: ""
            WORKSPACEID = intent.getStringExtra("workspace_id") ?: ""
        }
        binding.actionBack.setOnClickListener { onBackPressed() }
        // The read, delivered and undelivered lists each get their own LinearLayoutManager, and
        // nested scrolling is turned off for each.
        for (list in arrayOf(binding.readMessageList, binding.deliveredMessageList, binding.sentMessageList)) {
            list.layoutManager = LinearLayoutManager(this)
            list.isNestedScrollingEnabled = false
        }
        binding.messageTime.setTypeface(binding.messageTime.typeface, Typeface.ITALIC)
        // Type 1 shows the single-user receipt view. Type 2 shows the group view together with the
        // sender name and the group icon.
        binding.userView.visibility = if (entityType == 1) View.VISIBLE else View.GONE
        binding.groupView.visibility = if (entityType == 2) View.VISIBLE else View.GONE
        binding.userName.visibility = if (entityType == 2) View.VISIBLE else View.GONE
        binding.groupIcon.visibility = if (entityType == 2) View.VISIBLE else View.GONE
        // The title and bubble are drawn before the network check, so they appear even when
        // offline.
        showTitle()
        showMessage()
        // The message bubble comes from the row passed in; only the receipts need the network.
        if (Utils.getConnectivityStatus(this)) {
            fetchMessageInfo()
        } else {
            Utils.showToast(this, getString(R.string.Check_network_connection))
        }
    }

    /**
     * A group shows the group name. Otherwise the title is "Myself" for an own message, or the
     * sender's name.
     */
    private fun showTitle() {
        val m = message ?: return
        try {
            // For a group, receiver_id is looked up as the group id. For one-to-one, the sender is
            // compared with the workspace user to detect an own message.
            binding.actionLable.text = if (entityType == 2) {
                MessengerApplication.dataBase.groupDAO.getTheGroupName(m.receiver_id.toString(), WORKSPACEID)
            } else if (m.sender_id.toString() == WORKSPACEUSERID) {
                getString(R.string.Myself)
            } else {
                MessengerApplication.dataBase.userDAO.getTheUseName(WORKSPACEID, m.sender_id.toString())
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * The bubble shown follows the message type: 0 or 24 text, 1 attachment, 2 contact, 3
     * location, 26 code snippet and 27 meeting card.
     */
    private fun showMessage() {
        val m = message ?: return
        try {
            binding.userName.text = m.sender_name
            binding.messageTime.text = "Sent " + TimeHelper.getInstance().getMessagesInfoDateTime(Helper.indiaTimeTolocalTime1(m.created_at)) + " "
            // The most advanced state wins. For example, is_read 1 with is_delivered 1 shows the
            // seen icon. A message with none of the three flags shows pending.
            binding.msgSentStatus.setImageResource(
                if (m.is_read == 1) R.drawable.ic_msg_seen
                else if (m.is_delivered == 1) R.drawable.ic_msg_not_seen
                else if (m.is_sync == 1) R.drawable.ic_msg_sent
                else R.drawable.ic_msg_pending
            )
            binding.rlReadReceiptViewMarkear.visibility = if (m.is_read_receipt == 1) View.VISIBLE else View.GONE
            // The bubble is picked from two choices: own or other message, then dark theme or not.
            // That gives four drawables.
            val bubble = ContextCompat.getDrawable(
                this,
                if (m.isMine == 1) (if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.mines else R.drawable.ic_chat_mine_new)
                else (if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.others else R.drawable.ic_chat_other_new)
            )
            val views = messageBinding
            // All six bubble kinds are hidden first, so only the one matching the type is shown.
            // Types not listed below leave the area empty.
            for (view in arrayOf(views.messageView, views.attachmentView, views.contactView, views.locationView, views.codesnippetview, views.cattlecallView)) {
                view.visibility = View.GONE
            }
            when (m.message_type) {
                0, 24 -> {
                    views.messageView.visibility = View.VISIBLE
                    views.messageView.background = bubble
                    views.txtMsg.text = Helper.replaceSpecialChar(m.message)
                }
                1 -> {
                    views.attachmentView.visibility = View.VISIBLE
                    // The bubble goes on the inner attachmentview, while the outer attachmentView
                    // is the one made visible.
                    views.attachmentview.background = bubble
                    views.attachmentName.text = FileFormatHelper.getInstance().getFileNameWithExt(m.attachment)
                    showAttachment(m)
                }
                2 -> {
                    views.contactView.visibility = View.VISIBLE
                    views.contactView.background = bubble
                    val contact = Helper.stringToJsonObject(m.message)
                    if (contact != null) {
                        // The contact name is shown if present, otherwise the number.
                        views.contactName.text = firstOf(contact.optString("contact_name"), contact.optString("contact_number"))
                    }
                }
                3 -> {
                    views.locationView.visibility = View.VISIBLE
                    views.locationView.background = bubble
                    val location = Helper.stringToJsonObject(m.message)
                    if (location != null) {
                        views.locationName.text = firstOf(location.optString("location_name"), location.optString("location_address"))
                    }
                }
                26 -> {
                    views.codesnippetview.visibility = View.VISIBLE
                    // A message that is not a JSON object, or one without "codedata", gives an
                    // empty string here.
                    val contents = Helper.stringToJsonObject(m.message)?.optString("codedata") ?: ""
                    // A literal "null" string counts as no inline code.
                    if (contents.trim().isNotEmpty() && contents.trim() != "null") {
                        views.cvCodeView.setText(Helper.replaceSpecialChar(contents))
                    } else if (m.is_downloaded == 1) {
                        // A downloaded snippet's attachment field is treated as a local file path
                        // and read directly.
                        views.cvCodeView.setText(Helper.replaceSpecialChar(Helper.getTheFileContent(m.attachment)))
                    } else {
                        // A snippet not on the device yet is downloaded off the main thread.
                        views.cvCodeView.setText(getString(R.string.loading))
                        // The download runs on a plain thread. Its result is posted back with
                        // runOnUiThread because the view may only be touched on the UI thread.
                        Thread {
                            val code = Helper.getUrlContents(MessengerApplication.ATTACHMENT_DOWNLOAD_URL + m.attachment, m.message_id.toString(), WORKSPACEID, "code")
                            runOnUiThread { views.cvCodeView.setText(Helper.replaceSpecialChar(code)) }
                        }.start()
                    }
                    // The code is shown read-only and wraps instead of scrolling sideways.
                    views.cvCodeView.isEnabled = false
                    views.cvCodeView.setHorizontallyScrolling(false)
                    // The syntax theme is applied only on API 23 and above. Older devices show the
                    // plain text.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        SyntaxManager.applyNoctisWhiteTheme(this, views.cvCodeView, Language.JAVA, false)
                    }
                }
                27 -> {
                    views.cattlecallView.visibility = View.VISIBLE
                    // Unparseable meeting data returns from showMessage with the card visible but
                    // left blank.
                    val meeting = Helper.stringToJsonObject(m.message) ?: return
                    // A date that does not parse throws. The outer catch takes it, leaving the
                    // remaining card fields unset.
                    val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(Helper.utcDateToLocalDate(meeting.optString("date")))!!
                    views.tvCCDate.text = SimpleDateFormat("dd", Locale.getDefault()).format(date)
                    views.tvCCMonth.text = SimpleDateFormat("MMM", Locale.getDefault()).format(date)
                    views.tvCCTitle.text = meeting.optString("title")
                    // Start and end times are joined, e.g. "02:30 PM - 03:00 PM".
                    views.tvCcTime.text = meetingTime(meeting.optString("start_time")) + " - " + meetingTime(meeting.optString("end_time"))
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Images show their preview, videos their .jpg thumbnail with the play button, other files
     * their type icon.
     */
    private fun showAttachment(m: Messenger) {
        val views = messageBinding
        val type = FileFormatHelper.getInstance().getFileIconPath(m.attachment)
        // Type 2 is the only type that gets the play button.
        views.videobutton.visibility = if (type == 2) View.VISIBLE else View.GONE
        if (type == 1 || type == 2) {
            // A downloaded attachment holds its own path. Otherwise the path comes from
            // Helper.getAttachmentPath.
            var path = if (m.is_downloaded == 1) m.attachment!! else Helper.getAttachmentPath(this, m.attachment)
            // For a video not yet downloaded, the last extension is swapped for .jpg to load its
            // thumbnail, e.g. "clip.mp4" becomes "clip.jpg".
            if (type == 2 && m.is_downloaded != 1 && path.contains(".")) {
                path = path.substring(0, path.lastIndexOf(".")) + ".jpg"
            }
            // The camera icon shows while the image loads and also if loading fails.
            Glide.with(this).load(path).error(R.drawable.ic_camera).placeholder(R.drawable.ic_camera).into(views.attchment)
        } else {
            views.attchment.setImageResource(Helper.getAttachmentIcon(type))
        }
    }

    /**
     * The first value is used unless it is blank or "null"; then the second is tried. For example,
     * ("null", "Home") gives "Home", and ("", " ") gives "".
     */
    private fun firstOf(first: String, second: String): String =
        if (first.trim().isNotEmpty() && first != "null") first else if (second.trim().isNotEmpty() && second != "null") second else ""

    /**
     * A UTC "yyyy-MM-dd HH:mm:ss" time shown in local 12-hour form, e.g. "02:30 PM".
     */
    private fun meetingTime(utc: String): String {
        // A null parse result gives "". A ParseException is not caught here and goes up to
        // showMessage's catch.
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(Helper.utcDateTimeToLocal(utc)) ?: return ""
        return SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(time)
    }

    private fun fetchMessageInfo() {
        val m = message ?: return
        // The progress view opened here is closed in both onResponse and onFailure.
        Helper.openProgressWithoutText(this)
        SocketPathApiRetroftCient.instance.getMessageInfo(
            WORKSPACEUSERID,
            m.message_id.toString(),
            entityType,
            MessengerApplication.sharedPreferences.getString("multidency_token", "")!!,
            WORKSPACEID,
            0,
            3
        )?.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                runOnUiThread {
                    Helper.deattachProgressWithoutText(this@MessageInfoActivity)
                    // A non-2xx response, or a body that is not a JSON object, gives null. In that
                    // case only the progress view is closed.
                    val result = if (response.isSuccessful) Helper.stringToJsonObject(response.body()) else null
                    // On success only the "data" object is used. On failure the server's "message"
                    // is shown as a toast when it is non-empty.
                    if (result != null && result.optBoolean("success")) {
                        result.optJSONObject("data")?.let { showReceipts(it) }
                    } else if (result != null && result.optString("message").isNotEmpty()) {
                        Utils.showToast(this@MessageInfoActivity, result.optString("message"))
                    }
                }
            }

            override fun onFailure(call: Call<String?>, t: Throwable) {
                // A network failure only closes the progress view. No error is shown.
                runOnUiThread { Helper.deattachProgressWithoutText(this@MessageInfoActivity) }
            }
        })
    }

    /**
     * This is called from the response handler on the UI thread with the "data" object of
     * get-message-info.
     */
    fun showReceipts(data: JSONObject) {
        try {
            if (entityType == 1) {
                binding.userReadTime.setTypeface(binding.userReadTime.typeface, Typeface.ITALIC)
                binding.userDeliverdTime.setTypeface(binding.userDeliverdTime.typeface, Typeface.ITALIC)
                binding.userReadTime.text = receiptTime(data.optString("read_at"))
                binding.userDeliverdTime.text = receiptTime(data.optString("delivered_at"))
            } else if (entityType == 2) {
                showGroupReceipts(data)
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * An empty time or "null" shows "...", the all-zero date " N/A ", anything else the local
     * time.
     */
    private fun receiptTime(time: String): String {
        if (time.trim().isEmpty() || time == "null") return "..."
        if (time.contains("0000-00-00 00:00:00")) return " N/A "
        return TimeHelper.getInstance().getMessagesInfoDateTime(Helper.indiaTimeTolocalTime1(time)) + " "
    }

    /**
     * The all-zero time passes through unchanged, so the adapters get it raw. Every other value is
     * converted to local time.
     */
    private fun localOrZero(time: String): String =
        if (time.contains("0000-00-00 00:00:00")) time else Helper.indiaTimeTolocalTime1(time)

    /**
     * This builds only the fields shared by all three lists. Each caller then sets the time field
     * its list shows.
     */
    private fun member(item: JSONObject): MessageInfoModel = MessageInfoModel(
        memberName = item.optString("member_name"),
        memberColor = item.optString("member_color"),
        memberAvatar = item.optString("member_avatar"),
        userId = item.optString("user_id"),
        isReadReceipt = item.optInt("is_read_receipt"),
        readReceiptStatus = item.optInt("read_receipt_status")
    )

    /**
     * The three lists share no member: a delivered member who has read the message is listed as
     * read, with the delivery time added; a not-delivered member who is among the delivered is
     * dropped. For example read [A], delivered [A, B], not delivered [B, C] gives read A,
     * delivered B and undelivered C.
     */
    private fun showGroupReceipts(data: JSONObject) {
        val read = ArrayList<MessageInfoModel>()
        val delivered = ArrayList<MessageInfoModel>()
        val undelivered = ArrayList<MessageInfoModel>()
        // A missing array is treated as empty, so that section stays hidden.
        val readArray = data.optJSONArray("read_users") ?: JSONArray()
        for (i in 0 until readArray.length()) {
            // Entries that are not JSON objects are skipped.
            val item = readArray.optJSONObject(i) ?: continue
            read.add(member(item).apply { memberReadAt = localOrZero(item.optString("read_at")) })
        }
        // Every delivered id is collected, including readers, so the undelivered loop can drop
        // anyone delivered.
        val deliveredIds = HashSet<String>()
        val deliveredArray = data.optJSONArray("delivered_users") ?: JSONArray()
        for (i in 0 until deliveredArray.length()) {
            val item = deliveredArray.optJSONObject(i) ?: continue
            val userId = item.optString("user_id")
            deliveredIds.add(userId)
            val deliveredAt = localOrZero(item.optString("delivered_at"))
            // This relies on the read list being complete before this loop runs. Moving this loop
            // first would put readers into the delivered list too.
            val reader = read.firstOrNull { it.userId == userId }
            if (reader != null) {
                reader.memberDeiveredAt = deliveredAt
            } else {
                delivered.add(member(item).apply { memberDeiveredAt = deliveredAt })
            }
        }
        // All undelivered members share one time, the message's created_at converted to local
        // time.
        val sentAt = Helper.indiaTimeTolocalTime1(data.optString("created_at"))
        val notDeliveredArray = data.optJSONArray("not_delivered_users") ?: JSONArray()
        for (i in 0 until notDeliveredArray.length()) {
            val item = notDeliveredArray.optJSONObject(i) ?: continue
            if (deliveredIds.contains(item.optString("user_id"))) continue
            undelivered.add(member(item).apply { memberSentAt = sentAt })
        }
        // Each section is hidden when its list is empty. The count text is still set.
        binding.readView.visibility = if (read.isEmpty()) View.GONE else View.VISIBLE
        binding.messageReadCount.text = " " + read.size + " read "
        binding.readMessageList.adapter = MessageReadAdapter(this, read)
        binding.deliverView.visibility = if (delivered.isEmpty()) View.GONE else View.VISIBLE
        binding.messageDeliveredCount.text = delivered.size.toString() + " delivered "
        binding.deliveredMessageList.adapter = MessageDeliveredAdapter(this, delivered)
        binding.sentView.visibility = if (undelivered.isEmpty()) View.GONE else View.VISIBLE
        binding.messageSentCount.text = undelivered.size.toString() + " undelivered "
        binding.sentMessageList.adapter = MessageundeliveredAdapter(this, undelivered)
    }
}
