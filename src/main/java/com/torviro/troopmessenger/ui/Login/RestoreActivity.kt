/*
 * Restores a signed-in user's local data after login. It checks stored login and account state,
 * then fetches constants, plans, permissions, notifiers, contacts and messages from the server and
 * writes them to the app database and shared preferences. Contacts come first, and their worker
 * thread starts the message fetch, so messages are stored only after users and groups. Each of
 * those two fetches sets a completion flag and sends message 3 if the other flag is already set.
 * The handler, published through HandlerHolder, turns worker results into screen states: syncing,
 * slow network with a retry, or a delayed jump to the home page. The retry path wipes the contact
 * and message tables and fetches contacts again, which again leads to messages.
 */
package com.torviro.troopmessenger.ui.Login

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.amazonaws.util.Base64
import com.google.gson.Gson
import com.torviro.troopmessenger.Api.ApiHelper
import com.torviro.troopmessenger.Api.BasePathApi.BaseRetrofitClient
import com.torviro.troopmessenger.Api.SocketPathNewApi.SocketPathApiRetroftCient
import com.torviro.troopmessenger.Api.SocketPathNewApi.Responce.PermissionsResponce
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.dataBase.Group
import com.torviro.troopmessenger.dataBase.GroupMembers
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.dataBase.Notify
import com.torviro.troopmessenger.dataBase.Permission
import com.torviro.troopmessenger.dataBase.Plan
import com.torviro.troopmessenger.dataBase.User
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fields below are written from Retrofit callbacks and plain worker threads and read on the
 * main thread inside the handler. They are not reset between the first run and a retry started by
 * syncAgain.
 */
class RestoreActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Becomes true only in the handler's message 3 path, just before the home page opens. Messages
     * 1, 2 and 4 set it back to false. syncAgain reads it to choose between opening the login page
     * and fetching again.
     */
    var syncStatus = false
    /**
     * Completion flags for the two fetches the sync waits on. Each fetch sets its flag after its
     * rows are written, or at once when the server returns an empty list. The failure paths clear
     * it. Message 3 moves on only when both are true.
     */
    var messageInserted = false
    var contactInserted = false
    /**
     * Read by handler message 4 to pick which fetch to retry. The failure paths of the matching
     * fetch reset them to false.
     */
    var messagesinserting = false
    var contactinserting = false
    /**
     * Retry counters for message 4. Each retry attempt adds one, and once a counter passes 2 the
     * slow-network state is shown instead. That gives each fetch at most two automatic retries for
     * the life of the activity, since nothing here lowers them again.
     */
    var contactCallingTime = 0
    var messageCallingTime = 0
    /**
     * Collects the original message of every reply seen by callMessagesApi, after workspace_id,
     * is_group and receiver_id have been filled in. The whole array goes to
     * Helper.addReplyIfNotExists after each batch. It is never cleared, so a repeated fetch
     * appends to the entries from earlier runs.
     */
    var replyMessageArray = JSONArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must be applied before setContentView so the layout inflates with the matching
        // style. The night mode set just after reads the same preference.
        if (MessengerApplication.sharedPreferences.getInt("theme", 0) ==
            Theme.THEME_DARK
        ) {
            setTheme(R.style.DarkTheme)
        } else {
            setTheme(R.style.LightTheme)
        }
        setContentView(R.layout.activity_restore)
        if (MessengerApplication.sharedPreferences.getInt("theme", 0) ==
            Theme.THEME_DARK
        ) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
        // Without a stored login, the screen hands off to the login page and finishes without
        // fetching anything.
        if (!MessengerApplication.sharedPreferences.getBoolean("loginStatus", false)) {
            Navigation.openLoginPage(this)
            finish()
        } else {
            // workspace_ids is a comma-separated list, and splitting it gives the workspace count.
            // An empty string still splits into one empty element, so it counts as one workspace.
            val workSpaceIDsForSan = MessengerApplication.sharedPreferences.getString("workspace_ids", "")!!
            val workArray = workSpaceIDsForSan.split(",".toRegex()).toTypedArray()
            val lengthOfWorkspace = workArray.size
            // && binds tighter than ||, so the sync runs when the account is verified (1), or when
            // it is unverified (0) and more than one workspace id is stored. Example: verified 0
            // with "12,34" gives size 2 and syncs. Verified 0 with "12" gives size 1 and opens the
            // add-user flow instead. Any other verification value also goes to the add-user flow.
            if (MessengerApplication.sharedPreferences.getInt("isaccount_verified", 0) == 1 || MessengerApplication.sharedPreferences.getInt(
                    "isaccount_verified",
                    0
                ) == 0 && lengthOfWorkspace > 1
            ) {
                val uuid_number = MessengerApplication.sharedPreferences.getString("uuid_number", "")
                val progressBar = findViewById<ProgressBar>(R.id.loadingprogress)
                progressBar.visibility = View.VISIBLE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //you can use your Vector Drawable with this method
                    findViewById<ImageView>(R.id.sync_image).setImageResource(R.drawable.ic_sync1)
                } else {
                    findViewById<ImageView>(R.id.sync_image).setImageResource(R.drawable.ic_sync1)
                }
                // The handler must be published before callApis runs, because callApis and every
                // failure path post through HandlerHolder.restoreactivityUiHandler rather than
                // through the field.
                HandlerHolder.restoreactivityUiHandler = handler
                val editor = MessengerApplication.sharedPreferences.edit()
                // The preference records an unfinished restore until handler message 3 finds both
                // fetches complete and sets it to true.
                editor.putBoolean("restoreStatus", false).apply()
                callApis()
            } else {
                Navigation.addNewUser(this, true, 0)
                finish()
            }
        }
    }

    /**
     * Built when the activity is constructed on the main thread, so the no-argument Handler binds
     * to the main looper and handleMessage may touch views. Worker threads and callbacks post
     * here. Message 1 shows the syncing state, 2 only clears syncStatus, 3 finishes once both
     * flags are set, and 4 handles a failed contact or message fetch.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    findViewById<ImageView>(R.id.sync_image)?.visibility = View.GONE
                    findViewById<ProgressBar>(R.id.loadingprogress)?.visibility = View.VISIBLE
                    findViewById<PoppinsMediumTextView>(R.id.info_textview).text =
                        getString(R.string.Please_wait_while_we_sync_your_messages_This_process_may_take_some_time_Please_be_patient)
                    syncStatus = false
                }
                2 -> {
                    syncStatus = false
                }
                3 -> {
                    // Both flags are checked again here because either fetch may send message 3,
                    // and a message sent while one flag was cleared by a failure must not
                    // navigate.
                    if (messageInserted && contactInserted) {
                        MessengerApplication.sharedPreferences.edit().putBoolean("restoreStatus", true).apply()
                        // Notifies the application-wide handler with message 28 when one is
                        // registered. The null-safe calls make this a no-op otherwise.
                        HandlerHolder.applicationHandler?.obtainMessage(28)?.sendToTarget()
                        // A new Handler, created here on the main thread, delays the hand-off by
                        // 2000 ms. The finished state stays on screen for that time before the
                        // home page opens and this activity finishes.
                        Handler().postDelayed({
                            findViewById<ImageView>(R.id.sync_image)?.visibility = View.GONE
                            findViewById<ProgressBar>(R.id.loadingprogress)?.visibility = View.GONE
                            Helper.closeProgress(this@RestoreActivity)
                            syncStatus = true
                            try {
                                syncStatus = true

                                // redirect to home page
                                Navigation.openHomePage(this@RestoreActivity)
                                finish()
                            } catch (e: Exception) {
                                Helper.printExceptions(e)
                            }
                        }, 2000)
                    }
                }
                4 -> {
                    // Case order matters. If neither fetch has completed, no automatic retry is
                    // made: the sync image and slow-network text are shown, and recovery is left
                    // to syncAgain. Otherwise the message branch is tested before the contact
                    // branch, so at most one fetch is retried per message 4.
                    if (!messageInserted && !contactInserted) {
                        findViewById<ImageView>(R.id.sync_image)?.visibility = View.VISIBLE
                        findViewById<ProgressBar>(R.id.loadingprogress)?.visibility = View.GONE
                        findViewById<PoppinsMediumTextView>(R.id.info_textview).text =
                            getString(R.string.slownetwork_detect)
                        syncStatus = false
                    } else if (!messagesinserting) {
                        // Counter example: the first message retry makes it 1 and the second makes
                        // it 2, and both start a fetch. The third makes it 3 and shows the
                        // slow-network state. The new thread only calls callMessagesApi, which
                        // enqueues the request and returns.
                        messageCallingTime += 1
                        if (messageCallingTime <= 2) {
                            val syncMessages: Thread = object : Thread() {
                                override fun run() {
                                    callMessagesApi()
                                }
                            }
                            syncMessages.start()
                        } else {
                            findViewById<ImageView>(R.id.sync_image)?.visibility = View.VISIBLE
                            findViewById<ProgressBar>(R.id.loadingprogress)?.visibility = View.GONE
                            findViewById<PoppinsMediumTextView>(R.id.info_textview).text =
                                getString(R.string.slownetwork_detect)
                            syncStatus = false
                        }
                    } else if (!contactinserting) {
                        // Uses the same two-retry budget as the message branch, counted
                        // separately. A successful contact retry also starts a new message fetch
                        // from its worker thread.
                        contactCallingTime += 1
                        if (contactCallingTime <= 2) {
                            val syncContacts: Thread = object : Thread() {
                                override fun run() {
                                    callContactsApi()
                                }
                            }
                            syncContacts.start()
                        } else {
                            findViewById<ImageView>(R.id.sync_image)?.visibility = View.VISIBLE
                            findViewById<ProgressBar>(R.id.loadingprogress)?.visibility = View.GONE
                            findViewById<PoppinsMediumTextView>(R.id.info_textview).text =
                                getString(R.string.slownetwork_detect)
                            syncStatus = false
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Launches five independent fetches on GlobalScope, so they are not tied to this activity's
     * lifecycle and may finish after it closes. Only the contact fetch, and the message fetch it
     * starts, feed the completion flags. Constants, plans, permissions and notifiers are written
     * as they arrive and never hold back the move to the home page.
     */
    private fun callApis() {
        GlobalScope.launch { callGlobalConstantApi() }  // api call
        GlobalScope.launch { callPlanApi() } // api call

        GlobalScope.launch { callPermissionApi() } // api call

        GlobalScope.launch { callContactsApi() } // api call
        GlobalScope.launch { callNotifyApi() } // api call

        //*** Handler Message

        HandlerHolder.restoreactivityUiHandler?.sendEmptyMessage(1)
    }


    /**
     * Runs inside a GlobalScope coroutine. The reply is used as soon as ApiHelper.requestServer
     * returns it, with no callback, and any rows it yields are written by getTheNotifies.
     */
    private fun callNotifyApi() {
        val params = JSONObject()
        // workspace_ids_array holds JSON array text. Spaces are removed before parsing, and the
        // array is sent back as its JSON string under workspace_id.
        val workSpaceIDArray = MessengerApplication.sharedPreferences.getString("workspace_ids_array", "")!!
        val finalWorkSpaceID = workSpaceIDArray.replace(" ", "")
        val workspacearray = JSONArray(finalWorkSpaceID)
        params.put("workspace_id", workspacearray.toString())
        val jsonObject = ApiHelper.getInstance()
            .requestServer(this, params, "https://www.chatapp.example/api/messenger/get-all-notifiers")
        getTheNotifies(jsonObject)
    }

    /**
     * Expects data to be an object keyed by workspace id, each value an array of notifiers.
     * Example: {"7":[a,b],"9":[]} yields two Notify rows with workspace_id "7", and key "9" adds
     * nothing. A null response or a false success stores nothing and leaves NOTIFY_INSERT
     * unchanged.
     */
    private fun getTheNotifies(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            if (jsonObject.optBoolean("success")) {
                var array: JSONArray?
                val jsonObject1 = jsonObject.optJSONObject("data")
                val notifies: ArrayList<Notify> = ArrayList()
                val iter = jsonObject1.keys()
                // SimpleDateFormat pads milliseconds out to the six S letters, so 12:00:05 and 123
                // ms format as 12:00:05.000123. The string then goes through
                // Helper.localTimeToIndiaTime and becomes updated_at for every row in this batch.
                val receiverIDTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
                    Calendar.getInstance().time
                )
                val receiverCurrentDateTime = Helper.localTimeToIndiaTime(receiverIDTime)!!
                while (iter.hasNext()) {
                    val key = iter.next()
                    array = jsonObject1.optJSONArray(key.trim { it <= ' ' })
                    if (array != null && array.length() > 0) {
                        for (j in 0 until array.length()) {
                            val receiverObject = array.optJSONObject(j)
                            val notify = Notify()
                            notify.workspace_id = key.trim { it <= ' ' }
                            notify.notify_id = receiverObject.optLong("notify_id")
                            notify.attachment = receiverObject.optString("attachment")
                            notify.is_read = receiverObject.optInt("is_read")
                            notify.sender_id = receiverObject.optLong("sender_id")
                            notify.receiver_id = receiverObject.optString("receiver_id")
                            notify.created_at = receiverObject.optString("created_at")
                            notify.message = receiverObject.optString("message")
                            notify.priority = receiverObject.optInt("priority")
                            notify.updated_at = receiverCurrentDateTime
                            // A notifier without a status field is stored with status 1. An
                            // explicit 0 from the server is kept as 0.
                            if (receiverObject.has("status")) {
                                notify.status = receiverObject.optInt("status")
                            } else {
                                notify.status = 1
                            }
                            notify.sender_name = receiverObject.optString("sender_name")
                            notify.sender_avatar = receiverObject.optString("sender_avatar")
                            notifies.add(notify)
                        }
                    }
                }
                // The flag is written once the response parses with success true. This happens
                // even when no rows were found, and before the insert thread has run.
                MessengerApplication.sharedPreferences.edit().putBoolean("NOTIFY_INSERT", true).apply()
                if (notifies.size > 0) {
                     // The insert runs on a separate thread that is not awaited, so this method
                     // returns before the rows are stored.
                     Thread{
                        MessengerApplication.dataBase.notifyDAO.insertAll(notifies)
                    }.start()
                }
            }
        }
    }

    //*** call Plan API
    private fun callPlanApi() {
        val params = JSONObject()
        // Sends the raw comma-separated workspace_ids with any spaces still in it, unlike the
        // contact and notifier requests, which strip them.
        params.put("workspace_id", MessengerApplication.sharedPreferences.getString("workspace_ids", ""))
        val jsonObject = ApiHelper.getInstance()
            .requestServer(this, params, "https://api.chatapp.example/api/get-plan-data")
        getThePlan(jsonObject)
    }

    /**
     * Replaces the whole plan table only when the server returns at least one plan. An empty plan
     * array or a false success keeps the stored plans. The delete and the insert run one after the
     * other on the calling coroutine's thread.
     */
    fun getThePlan(jsonObject: JSONObject) {
        if (jsonObject.optBoolean("success")) {
            val planArray = jsonObject.optJSONArray("plan")
            if (planArray.length() > 0) {
                val planArraylist: MutableList<Plan> = ArrayList<Plan>()
                for (i in 0 until planArray.length()) {
                    // Plan timestamps are recomputed for each plan. They stay in local time as
                    // formatted, without the Helper.localTimeToIndiaTime step that notifiers,
                    // messages and contacts go through.
                    val receiverIDTime = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss.SSSSSS",
                        Locale.getDefault()
                    ).format(Calendar.getInstance().time)
                    val plan_object = planArray.optJSONObject(i)
                    val plan = Plan()
                    plan.plan = plan_object.optString("plan")
                    plan.plan_type = plan_object.optInt("plan_type")
                    plan.workspace_id = plan_object.optString("workspace_id").trim { it <= ' ' }
                    plan.valid_from = plan_object.optString("valid_from")
                    plan.valid_to = plan_object.optString("valid_to")
                    plan.updated_at = receiverIDTime
                    planArraylist.add(plan)
                }
                MessengerApplication.dataBase.planDAO.deletePlan()
                MessengerApplication.dataBase.planDAO.insertAllData(planArraylist)
            }
        }
    }

    //****  Call Messsage API
    fun callMessagesApi() {
        val getMessageCall = SocketPathApiRetroftCient.instance
            .getTheMessages(
                50,
                MessengerApplication.sharedPreferences.getString("multidency_token", "")!!,
                MessengerApplication.sharedPreferences.getString("workspace_ids", "")!!, 0, 3
            )
        // On Android, Retrofit delivers onResponse and onFailure on the main thread, so the
        // per-message rewriting and database insert below are moved onto a new Thread.
        getMessageCall.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                if (response.isSuccessful) {
                    val receiverIDTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
                        Calendar.getInstance().time
                    )
                    // One converted timestamp, computed on the callback before the worker starts,
                    // is shared as updated_at by every message in this response.
                    val receiverCurrentDateTime = Helper.localTimeToIndiaTime(receiverIDTime)!!
                    val responseStr = response.body()
                    val msgObject = Helper.stringToJsonObject(responseStr!!)!!
                    val messages_array: JSONArray
                    if (msgObject != null) {
                        if (msgObject.optBoolean("success")) {
                            messages_array = msgObject.optJSONArray("messages")
                            if (messages_array != null && messages_array.length() > 0) {
                                // Each message JSON object is rewritten in place into the key
                                // layout Gson maps onto Messenger. Then the whole list is inserted
                                // in one DAO call.
                                val syncMessages = Thread {
                                    val messagesArrayList: ArrayList<Messenger> = ArrayList<Messenger>()
                                    val length = messages_array.length()
                                    for (j in 0 until length) {
                                        val messageObjects = messages_array.optJSONObject(j)
                                        messageObjects.put(
                                            "workspace_id",
                                            messageObjects.optString("workspace_id").trim { it <= ' ' })
                                        messageObjects.put("updated_at", receiverCurrentDateTime)
                                        // is_sync is forced to 1 for every message that arrives
                                        // through this fetch.
                                        messageObjects.put("is_sync", 1)
                                        if (messageObjects.has("data") && messageObjects.optString("data") != null) {
                                            val data = messageObjects.optString("data")
                                            // data may be plain text or JSON text, and only text
                                            // containing "{" is parsed. A nested pin object is
                                            // lifted into top-level pin, pinned_by and pinned_at
                                            // keys. Example: data {"pin":{"pin":1,"pinned_by":42}}
                                            // gives pin 1, pinned_by 42, and pinned_at as the
                                            // empty string optString returns for a missing key.
                                            if (data.contains("{")) {
                                                val data_object =
                                                    Helper.stringToJsonObject(messageObjects.optString("data"))!!
                                                if (data_object.has("pin")) {
                                                    val pin_object = data_object.optJSONObject("pin")
                                                    messageObjects.put("pin", pin_object.optInt("pin"))
                                                    messageObjects.put("pinned_by", pin_object.optLong("pinned_by"))
                                                    messageObjects.put("pinned_at", pin_object.optString("pinned_at"))
                                                }
                                            }
                                        }
                                        // aws_media_url is written by callGlobalConstantApi's
                                        // response, which runs in parallel, so the prefix is
                                        // whatever is stored when this line runs. Example: a media
                                        // url M and attachment a.png give M/a.png.
                                        messageObjects.put(
                                            "file_path",
                                            MessengerApplication.sharedPreferences.getString("aws_media_url", "") + "/" + messageObjects.optString(
                                                "attachment"
                                            )
                                        )

                                        // A message without is_trumpet is stored with 0.
                                        if (messageObjects.has("is_trumpet")) {
                                            messageObjects.put("is_trumpet", messageObjects.optInt("is_trumpet"))
                                        } else {
                                            messageObjects.put("is_trumpet", 0)
                                        }
                                        // For a reply whose original carries a message_id, the
                                        // original's fields are copied onto the reply as reply_*
                                        // keys. The full original JSON is kept as text under
                                        // orizinal_message, and the original itself is queued in
                                        // replyMessageArray.
                                        if (messageObjects.optInt("is_reply") == 1) {
                                            val replyMessageObjects = messageObjects.optJSONObject("original_message")
                                            if (replyMessageObjects != null && replyMessageObjects.has("message_id") && replyMessageObjects.optString(
                                                    "message_id"
                                                ) != null
                                            ) {
                                                // This is the current user's id in the message's
                                                // workspace. It is compared below with the
                                                // original's sender_id to orient receiver_id.
                                                val receiverID = Helper.getTheuserIdFromWorkspaceId(
                                                    messageObjects.optString("workspace_id").trim { it <= ' ' })
                                                messageObjects.put(
                                                    "original_message_id",
                                                    replyMessageObjects.optLong("message_id")
                                                )
                                                messageObjects.put(
                                                    "orizinal_message",
                                                    replyMessageObjects.toString()
                                                )
                                                messageObjects.put(
                                                    "reply_message",
                                                    replyMessageObjects.optString("message")
                                                )
                                                messageObjects.put(
                                                    "reply_attachment",
                                                    replyMessageObjects.optString("attachment")
                                                )
                                                messageObjects.put(
                                                    "reply_caption",
                                                    replyMessageObjects.optString("caption")
                                                )
                                                messageObjects.put(
                                                    "reply_message_type",
                                                    replyMessageObjects.optString("message_type")
                                                )
                                                messageObjects.put(
                                                    "reply_created_at",
                                                    replyMessageObjects.optString("created_at")
                                                )
                                                messageObjects.put(
                                                    "reply_sender_name",
                                                    replyMessageObjects.optString("sender_name")
                                                )
                                                messageObjects.put(
                                                    "reply_sender_id",
                                                    replyMessageObjects.optString("sender_id")
                                                )
                                                messageObjects.put(
                                                    "reply_message_status",
                                                    replyMessageObjects.optInt("status")
                                                )


                                                // The quoted original gets the same pin lifting as
                                                // the outer message, so the queued copy carries its
                                                // own pin, pinned_by and pinned_at keys.
                                                if (replyMessageObjects.has("data") && replyMessageObjects.optString(
                                                        "data"
                                                    ) != null
                                                ) {
                                                    val replymsgdata = replyMessageObjects.optString("data")
                                                    if (replymsgdata.contains("{")) {
                                                        val data_object =
                                                            Helper.stringToJsonObject(replyMessageObjects.optString("data"))!!
                                                        if (data_object.has("pin")) {
                                                            val pin_object = data_object.optJSONObject("pin")
                                                            replyMessageObjects.put("pin", pin_object.optInt("pin"))
                                                            replyMessageObjects.put(
                                                                "pinned_by",
                                                                pin_object.optLong("pinned_by")
                                                            )
                                                            replyMessageObjects.put(
                                                                "pinned_at",
                                                                pin_object.optString("pinned_at")
                                                            )
                                                        }
                                                    }
                                                }

                                                // Makes the queued original's receiver_id point at
                                                // the chat partner in a direct chat, while group
                                                // originals keep their receiver_id. With user id 5,
                                                // an original sent by 5 to 8 keeps receiver_id 8,
                                                // and one sent by 8 to 5 takes 8 from sender_id.
                                                if (messageObjects.getInt("is_group") == 1 || replyMessageObjects.optString(
                                                        "sender_id"
                                                    ) == receiverID
                                                ) {
                                                    replyMessageObjects.put(
                                                        "receiver_id",
                                                        replyMessageObjects.optLong("receiver_id")
                                                    )
                                                } else {
                                                    replyMessageObjects.put(
                                                        "receiver_id",
                                                        replyMessageObjects.optLong("sender_id")
                                                    )
                                                }
                                                // The queued original takes its workspace_id and
                                                // is_group from the reply that quoted it.
                                                replyMessageObjects.put(
                                                    "workspace_id",
                                                    messageObjects.optString("workspace_id").trim { it <= ' ' }
                                                )
                                                replyMessageObjects.put(
                                                    "is_group",
                                                    messageObjects.optInt("is_group")
                                                )
                                                replyMessageArray.put(replyMessageObjects)
                                            } else {

                                                // A reply without a usable original message id
                                                // stores "{}" text in both fields and adds nothing
                                                // to replyMessageArray.
                                                messageObjects.put("orizinal_message", "{}")
                                                messageObjects.put("reply_message", "{}")
                                            }
                                        }
                                        // Gson builds a new Messenger for each message from the
                                        // rewritten JSON text. JSON keys with no matching field
                                        // are ignored by Gson.
                                        val singleMessage = Gson().fromJson(
                                            messageObjects.toString(),
                                            Messenger::class.java
                                        )
                                        messagesArrayList.add(singleMessage)
                                    }
                                    // The rows are inserted first, then unread counts are updated
                                    // from the same list, then queued originals are handed to
                                    // Helper.addReplyIfNotExists. Only after that is
                                    // messageInserted set, so the flag never turns true before
                                    // these steps are done.
                                    MessengerApplication.dataBase
                                        .messengerDAO.insertAllData(messagesArrayList)
                                    Helper.updateUnreadCount(messagesArrayList)
                                    Helper.addReplyIfNotExists(replyMessageArray)
                                    messageInserted = true
                                    // The message fetch sends 3 only when the contact flag is
                                    // already set, and the contact worker does the same in
                                    // reverse. Whichever sets its flag second triggers the finish.
                                    if (contactInserted) {
                                        handler.obtainMessage(3).sendToTarget()
                                    }
                                }
                                syncMessages.start()
                            } else {
                                // An empty or missing messages array counts as complete without
                                // starting a worker thread.
                                messageInserted = true
                                if (contactInserted) {
                                    handler.obtainMessage(3).sendToTarget()
                                }
                            }
                        }
                    }
                } else {
                    // An unsuccessful HTTP status clears both message flags and asks the handler,
                    // with message 4, to decide on a retry.
                    messageInserted = false
                    messagesinserting = false
                    HandlerHolder.restoreactivityUiHandler?.sendEmptyMessage(4)
                }
            }

            // A network or conversion failure takes the same path as an unsuccessful status.
            override fun onFailure(call: Call<String?>, t: Throwable) {
                messageInserted = false
                messagesinserting = false
                HandlerHolder.restoreactivityUiHandler?.sendEmptyMessage(4)
            }
        })
    }


    //*** call Contacts API
    private fun callContactsApi() {
        // Spaces are stripped from the workspace list before it is sent.
        val workSpaceIDS = MessengerApplication.sharedPreferences.getString("workspace_ids", "")!!
        val finalworkSpaceIDS = workSpaceIDS.replace(" ", "")
        val getContactsCall = SocketPathApiRetroftCient.instance
            .getTheMessengerContact(finalworkSpaceIDS, 0, 3)
        getContactsCall.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                if (response.isSuccessful) {
                    val receiverIDTime = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss.SSSSSS",
                        Locale.getDefault()
                    ).format(Calendar.getInstance().time)
                    val receiverCurrentDateTime = Helper.localTimeToIndiaTime(receiverIDTime)!!
                    val responseStr = response.body()
                    try {
                        // Parsing runs inside try, so a malformed body, an Exception or an
                        // OutOfMemoryError is handled like a failed request: the contact flags are
                        // cleared and message 4 is sent.
                        val responseJson = JSONObject(responseStr!!)
                        if (responseJson.optBoolean("success")) {
                            val responseObj = responseJson.optJSONArray("data")
                            // An empty or missing data array counts as done and still starts the
                            // message fetch.
                            if (responseObj != null && responseObj.length() > 0) {
                                val syncContacts = Thread {
                                    val usersArrayList: ArrayList<User> = ArrayList()
                                    val groupArrayList: ArrayList<Group> = ArrayList()
                                    for (i in 0 until responseObj.length()) {
                                        val contactObject =
                                            responseObj.optJSONObject(i)
                                        // entity_type 1 becomes a User, 2 becomes a Group with its
                                        // members, and any other type is skipped.
                                        if (contactObject.optInt("entity_type") == 1) {
                                            val user = User()
                                            user.workspace_id =
                                                contactObject.optString("workspace_id").trim { it <= ' ' }
                                            user.name = contactObject.optString("entity_name")
                                            user.email = contactObject.optString("email")
                                            user.user_id = contactObject.optLong("entity_id")
                                            user.user_avatar = contactObject.optString("entity_avatar")
                                            user.mobile = contactObject.optString("mobile")
                                            user.designation_id = contactObject.optString("designation_id")
                                            user.designation_name = contactObject.optString("designation_name")
                                            user.user_status = contactObject.optInt("user_status")
                                            user.user_role = contactObject.optInt("user_role")
                                            user.is_orange_member = contactObject.optInt("is_orange_member")
                                            user.is_muted = contactObject.optInt("is_muted")
                                            user.user_label = contactObject.optString("user_label")
                                            user.is_favourite = contactObject.optInt("is_favourite")
                                            // A user entry without a company object gets empty
                                            // company fields.
                                            user.company = contactObject.optJSONObject("company")?.optString("name") ?: ""
                                            user.company_city =
                                                contactObject.optJSONObject("company")?.optString("city") ?: ""
                                            user.updated_at = receiverCurrentDateTime
                                            user.created_at = receiverCurrentDateTime
                                            usersArrayList.add(user)
                                        } else if (contactObject.optInt("entity_type") == 2) {
                                            val group = Group()
                                            group.group_id = contactObject.optLong("entity_id")
                                            group.group_name = contactObject.optString("entity_name")
                                            group.group_description = contactObject.optString("group_description")
                                            group.group_avatar = contactObject.optString("entity_avatar")
                                            group.created_by = contactObject.optLong("created_by")
                                            group.created_at = contactObject.optString("created_at")
                                            group.updated_at = receiverCurrentDateTime
                                            // Every group in this response is stored as active,
                                            // whatever the server sent.
                                            group.is_active = 1
                                            group.workspace_id =
                                                contactObject.optString("workspace_id").trim { it <= ' ' }
                                            group.is_orange_group = contactObject.optInt("is_orange_group")
                                            group.is_muted = contactObject.optInt("is_muted")
                                            group.is_favourite = contactObject.optInt("is_favourite")
                                            group.group_type = contactObject.optInt("group_type")
                                            val groupMembers =
                                                contactObject.optJSONArray("group_members")
                                            val groupMembersArrayList: ArrayList<GroupMembers> =
                                                ArrayList()
                                            // Members are inserted per group inside the loop,
                                            // while groups are inserted in one batch afterwards.
                                            if (groupMembers != null && groupMembers.length() > 0) {
                                                for (j in 0 until groupMembers.length()) {
                                                    val groupMember = GroupMembers()
                                                    groupMember.group_id = contactObject.optLong("entity_id")
                                                    groupMember.user_id = groupMembers.optJSONObject(j).optLong("member_id")
                                                    groupMember.user_status =
                                                        groupMembers.optJSONObject(j).optInt("member_status")
                                                    groupMember.user_role =
                                                        groupMembers.optJSONObject(j).optInt("member_role")
                                                    groupMember.member_color =
                                                        groupMembers.optJSONObject(j).optString("member_color")
                                                    groupMember.workspace_id =
                                                        contactObject.optString("workspace_id")
                                                            .trim { it <= ' ' }
                                                    groupMember.created_at =
                                                        contactObject.optString("created_at")
                                                    groupMember.updated_at = receiverCurrentDateTime
                                                    groupMembersArrayList.add(groupMember)
                                                }
                                            }
                                            MessengerApplication.dataBase.groupMemberDAO
                                                .insertAllData(groupMembersArrayList)
                                            groupArrayList.add(group)
                                        }
                                    }
                                    // The user table is cleared and refilled only when at least
                                    // one user came back. Groups are inserted without clearing
                                    // their table first.
                                    if (usersArrayList.size > 0) {
                                        MessengerApplication.dataBase.userDAO.deleteUserTable()
                                        MessengerApplication.dataBase.userDAO.insertAllUsers(usersArrayList)
                                    }
                                    if (groupArrayList.size > 0) {
                                        MessengerApplication.dataBase.groupDAO
                                            .insertAllData(groupArrayList)
                                    }
                                    // Messages are fetched only from here, after users, groups and
                                    // members are written. contactInserted is set right after the
                                    // launch, and message 3 is sent only if the message flag was
                                    // already true.
                                    GlobalScope.launch { callMessagesApi() }
                                    contactInserted = true
                                    if (messageInserted) {
                                        handler.obtainMessage(3).sendToTarget()
                                    }
                                }
                                syncContacts.start()
                            } else {
                                GlobalScope.launch { callMessagesApi() }
                                contactInserted = true
                                if (messageInserted) {
                                    handler.obtainMessage(3).sendToTarget()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                        contactInserted = false
                        contactinserting = false
                        HandlerHolder.restoreactivityUiHandler?.sendEmptyMessage(4)
                    } catch (e: OutOfMemoryError) {
                        contactInserted = false
                        contactinserting = false
                        HandlerHolder.restoreactivityUiHandler?.sendEmptyMessage(4)
                    }
                } else {
                    contactInserted = false
                    contactinserting = false
                    HandlerHolder.restoreactivityUiHandler?.sendEmptyMessage(4)
                }
            }

            override fun onFailure(call: Call<String?>, t: Throwable) {
                contactInserted = false
                contactinserting = false
                HandlerHolder.restoreactivityUiHandler?.sendEmptyMessage(4)
            }
        })
    }

    /**
     * A typed Retrofit call whose body is converted to PermissionsResponce. A failure, an
     * unsuccessful status or a false success changes nothing and sends no handler message, so
     * permissions never hold up the sync or trigger a retry.
     */
    private fun callPermissionApi() {
        val workspaceids = MessengerApplication.sharedPreferences.getString("workspace_ids", "")!!
        val getPermisionCall = SocketPathApiRetroftCient.instance
            .getThePermissions(workspaceids, 0, 3)
        getPermisionCall.enqueue(object : Callback<PermissionsResponce> {
            override fun onResponse(call: Call<PermissionsResponce>, response: Response<PermissionsResponce>) {
                if (response.isSuccessful) {
                    if (response.body()?.success!!) {
                        val permissions_array: List<Permission> = response.body()?.permissions!!
                        if (permissions_array.size > 0) {
                            // The insert runs on its own thread, and PERMISSION_INSERTED is set
                            // right after the thread starts, even for an empty list.
                            val syncMessages = Thread { MessengerApplication.dataBase.permissionDAO.insertAllData(permissions_array) }
                            syncMessages.start()
                        }
                        MessengerApplication.sharedPreferences.edit()
                            .putBoolean("PERMISSION_INSERTED", true).apply()
                    }
                }
            }

            override fun onFailure(call: Call<PermissionsResponce>, t: Throwable) {
            }
        })
    }


    //call api for applivation constents and ice_servers info.
    private fun callGlobalConstantApi() {
        // Only the first workspace id is used. Example: "12,34" becomes "12", while " ,5" becomes
        // " ", which trims to empty and returns without a request. The literal text "null" also
        // stops here, both before and after the split.
        var workspaceids = MessengerApplication.sharedPreferences.getString("workspace_ids", "")!!
        if (workspaceids.trim { it <= ' ' }.isEmpty()) { // workspace_id is empty
            return
        } else if (workspaceids.trim { it <= ' ' } == "null") {
            return
        } else if (workspaceids.contains(",")) {
            val work_array = workspaceids.split(",".toRegex()).toTypedArray()
            workspaceids = if (work_array.isNotEmpty()) {
                work_array[0]
            } else {
                ""
            }
        }
        if (workspaceids.trim { it <= ' ' }.isEmpty()) { // workspace_id is empty
            return
        } else if (workspaceids.trim { it <= ' ' } == "null") {
            return
        }

        //*** call & fetch get application constent
        val sender_id = Helper.getTheuserIdFromWorkspaceId(workspaceids)!!
        //*** call api
        val callGlobalConstants = BaseRetrofitClient.instance
            .getGlobalConstants(
                MessengerApplication.sharedPreferences.getString("multidency_token", "")!!,
                workspaceids,
                sender_id, 0, 3
            )
        callGlobalConstants.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                if (response.isSuccessful) {
                    // The success body carries data as Base64 text. It is decoded with the
                    // platform default charset and parsed as the constants JSON.
                    val success_resp = JSONObject(response.body()!!)
                    if (success_resp.optBoolean("success")) {
                        var data = success_resp.optString("data")
                        data = String(Base64.decode(data))
                        val resp_object = Helper.stringToJsonObject(data)!!

                        // **************************************************************************************************//
                        //**** AWS Constants   //*****store to shared preference
                        val aws_object = resp_object.getJSONObject("aws")
                        // The AWS storage settings and the ICE server lists all go into one editor
                        // and are written by a single apply at the end.
                        var editor = MessengerApplication.sharedPreferences.edit()
                        editor.putString("aws_access_key", aws_object.optString("access_key"))
                        editor.putString("aws_security_key", aws_object.optString("secret_key"))
                        editor.putString(
                            "aws_androidfile_path",
                            aws_object.optString("android_file_base_path")
                        )
                        editor.putString(
                            "aws_browserfile_path",
                            aws_object.optString("browser_file_base_path")
                        )
                        editor.putString(
                            "aws_desktopfile_path",
                            aws_object.optString("desktop_file_base_path")
                        )
                        editor.putString("aws_iosfile_path", aws_object.optString("ios_file_base_path"))
                        editor.putString("aws_region", aws_object.optString("region"))
                        editor.putString(
                            "aws_buckt_name",
                            aws_object.optString("bucket_name")
                        )
                        editor.putString(
                            "aws_resize_buckt_name",
                            aws_object.optString("resized_bucket_name")
                        )
                        editor.putString("aws_end_point", aws_object.optString("endpoint"))
                        editor.putString("aws_base_url", aws_object.optString("base_url"))
                        editor.putString("aws_media_url", aws_object.optString("media_url"))
                        // ATTACHMENT_DOWNLOAD_URL is held in memory with a trailing slash, while
                        // the stored aws_media_url has none. callMessagesApi adds the slash itself
                        // when it builds file_path.
                        MessengerApplication.ATTACHMENT_DOWNLOAD_URL =
                            aws_object.optString("media_url") + "/"
                        editor.putString(
                            "aws_resized_media_url",
                            aws_object.optString("resized_media_url")
                        )


                        // **************************************************************************************************//
                        //*** store ice_servers
                        val ice_serverObject = resp_object.optJSONObject("ice_servers")
                        // The STUN and TURN lists are stored as JSON array text.
                        editor.putString(
                            "stun_url_list",
                            ice_serverObject.optJSONArray("stun").toString()
                        )
                        editor.putString(
                            "turn_url_list",
                            ice_serverObject.optJSONArray("turn").toString()
                        )
                        editor.apply()
                        // After the apply, the application handler, if registered, gets message
                        // 1212. A failed request or a false success sends nothing.
                        HandlerHolder.applicationHandler?.obtainMessage(1212)?.sendToTarget()
                    }
                }
            }

            override fun onFailure(call: Call<String?>, t: Throwable) {}
        })
    }



    /**
     * Retry path. If syncStatus is already true, the login page is opened instead. Otherwise
     * syncing is shown again and only contacts are refetched once the wipe ends, since messages
     * follow from contacts.
     */
    fun syncAgain(v: View) {
        val contactsyncproBar = findViewById<ProgressBar>(R.id.loadingprogress)
        if (contactsyncproBar != null) {
            contactsyncproBar.visibility = View.VISIBLE
        }
        // clearData runs on its own thread, and the refetch below waits for it to finish.
        val syncMessages = Thread { clearData() }
        syncMessages.start()
        val sync_failed_image = findViewById<ImageView>(R.id.sync_image)
        sync_failed_image.visibility = View.GONE
        val info_text = findViewById<PoppinsMediumTextView>(R.id.info_textview)
        info_text.text =
            getString(R.string.Please_wait_while_we_sync_your_messages_This_process_may_take_some_time_Please_be_patient)
        if (syncStatus) {
            Navigation.openLoginPage(this)
            overridePendingTransition(
                R.anim.trans_left_in,
                R.anim.trans_left_out
            )
        } else {
            // Message 1 restores the syncing screen and clears syncStatus before the new contact
            // fetch starts.
            HandlerHolder.restoreactivityUiHandler?.sendEmptyMessage(1)
            // messageInserted, contactInserted and the retry counters keep their earlier values
            // here. A successful contact fetch sets contactInserted again and starts a new message
            // fetch.
            val syncContacts = Thread {
                // join blocks this helper thread, not the main thread, until the wipe ends.
                // Starting the fetch earlier could let the DELETE statements remove rows the new
                // fetch had already inserted.
                syncMessages.join()
                callContactsApi()
            }
            syncContacts.start()
        }
    }

    /**
     * Empties only the contact and message tables that the retry refills. It runs on the caller's
     * worker thread, off the main thread.
     */
    private fun clearData() {
        // Works on the database's open helper directly rather than through the DAOs. DELETE
        // without WHERE removes every row but keeps each table. Plan, permission and notifier
        // tables are not in this list, so their rows stay.
        val db = MessengerApplication.dataBase.openHelper.writableDatabase
        for (table in arrayOf("user", "messenger_group", "group_members", "messenger")) {
            db.execSQL("DELETE FROM `$table`")
        }
    }

    override fun onClick(v: View) {}
}
