package com.torviro.troopmessenger.BridgeCall

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.Calls.CallPreview
import com.torviro.troopmessenger.Calls.MediaRoom
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.PreferencesUtil
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity

import io.socket.client.Ack

import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Lists the running bridge calls of one workspace and joins the one the user picks. The list is
 * rebuilt from MessengerApplication.activeBridgeCallData whenever uiHandler gets a message. A join
 * passes through the overlay and call permission checks, then fetches the call's data over the
 * call socket. It then either asks for call permission as a listed participant or sends a join
 * request. As the PermissionDialog listener, it opens the app's settings page when the user
 * accepts.
 */
class BridgeCallListActivity : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener {
    /**
     * Set from the required "workspace_id" extra in handleIntent. It stays empty until then, and
     * every list lookup and socket payload uses it.
     */
    var WORKSPACEID = ""
    var WORKSPACEUSERID = ""
    var bridgeCallAdapter: BridgeCallAdapter? = null
    var linearLayoutManager: LinearLayoutManager? = null
    /**
     * This is the "calls" array for WORKSPACEID, read on each reload. It is handed as is to each
     * new BridgeCallAdapter.
     */
    var activeWorkspaceBridgeCallArray = JSONArray()
    /**
     * Holds the call being joined. join() stores it first so that the permission and overlay
     * callbacks can retry with the same call. joinRoom then replaces it with the server's copy.
     */
    var callDataObject = JSONObject()
    companion object {
        /**
         * Asks to join a running call that one is not let into at once (a bridge call, or the group call of a chat's
         * call row). An empty ack or a message in slot 0 ends here. Only a data object in slot 1 opens the call
         * preview, which is started as a service with the server's call details.
         */
        fun requestToJoin(activity: Activity, request: JSONObject, workspaceId: String, workspaceUserId: String, isBridgeCall: Boolean) {
            MessengerApplication.callSocket!!.emit("request_join_call", request, Ack { objects ->
                if (objects.size <= 0) {
                    return@Ack
                }
                // Both a real null and the text "null" mean no error here. Any other value in slot
                // 0 is cast to String and shown as a toast.
                if (objects[0] != null && objects[0] != "null") {
                    Utils.showToast(activity, objects[0] as String)
                    return@Ack
                }
                if (objects.size > 1) {
                    if (objects[1] != null && objects[1] != "null") {
                        // participants_data and options are read with !!. If either is missing,
                        // the exception is caught below and only printed, so no preview starts.
                        val objectData = objects[1] as JSONObject
                        try {
                            val context: Context = activity.applicationContext
                            Helper.stopMusicPlayer(context)
                            val joincallIntent = Intent(activity, CallPreview::class.java)
                            joincallIntent.putExtra(
                                "user_id",
                                workspaceUserId
                            )
                            joincallIntent.putExtra(
                                "initiator_id",
                                objectData.optString("initiator_id")
                            )
                            joincallIntent.putExtra(
                                "workspace_id",
                                workspaceId
                            )
                            joincallIntent.putExtra(
                                "workspace_userid",
                                workspaceUserId
                            )
                            joincallIntent.putExtra(
                                "call_type",
                                objectData.optInt("call_type")
                            )
                            joincallIntent.putExtra("isAmCalling", false)
                            joincallIntent.putExtra("join_click", true)
                            joincallIntent.putExtra(
                                "meeting_id",
                                objectData.optString("meeting_id")
                            )
                            joincallIntent.putExtra("id", "")
                            joincallIntent.putExtra("waitformore", false)
                            joincallIntent.putExtra(
                                "group_id",
                                objectData.optString("group_id")
                            )
                            joincallIntent.putExtra(
                                "participants",
                                objectData.optJSONObject("participants_data")!!
                                    .toString()
                            )
                            joincallIntent.putExtra(
                                "call_id",
                                objectData.optString("call_id")
                            )
                            joincallIntent.putExtra(
                                "time",
                                objectData.optString("time")
                            )
                            joincallIntent.putExtra(
                                "options",
                                objectData.optJSONObject("options")!!
                                    .toString()
                            )
                            joincallIntent.putExtra("isBridgeCall", isBridgeCall)
                            joincallIntent.putExtra("is_group", true)
                            joincallIntent.putExtra(
                                "group_id",
                                objectData.optString("group_id")
                            )
                            activity.startService(joincallIntent)
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                    }
                }
            })
        }
    }

    /**
     * The layout must be set before handleIntent, because setView and fetchListAndUpdateAdapter
     * look up its views at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bridge_call_list)
        handleIntent()
    }

    // Any bridge-call update reloads the list
    private val uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // All three codes trigger the same full reload. Any other code is ignored.
            when (msg.what) {
                1170 -> {
                    fetchListAndUpdateAdapter()
                }
                1237 -> {
                    fetchListAndUpdateAdapter()
                }
                1238 -> {
                    fetchListAndUpdateAdapter()
                }
            }
        }
    }
    /**
     * Passed to BridgeCallAdapter. A message with code 33 must carry the call's JSONObject in obj,
     * or the cast throws. Handling it here runs join() on this handler's thread instead of inside
     * the adapter.
     */
    private val adapterHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                33 -> {
                    // run adds nothing here. join receives the call object exactly as the adapter
                    // posted it.
                    run { join(msg.obj as JSONObject) }
                }
            }
        }
    }

    /**
     * Both extras are read with !!, so the activity cannot start without them. The layout manager
     * is created before setView, because setView loads the list and setAdapter attaches this
     * manager. Registering uiHandler in HandlerHolder lets other code post reload messages, and
     * onDestroy clears it again.
     */
    fun handleIntent() {
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        linearLayoutManager = LinearLayoutManager(this)
        HandlerHolder.bridgeCallListHandler = uiHandler
        setView()
        // The chat's running bridge call banner hands its call here to be joined.
        intent.getStringExtra("join_call")?.let { join(JSONObject(it)) }

    }

    fun setView() {
        findViewById<TextView>(R.id.actionLable).setText(resources.getString(R.string.Bridge_Call))
        findViewById<TextView>(R.id.actionNext).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.actionNext).setText(" " + resources.getString(R.string.NEW) + " ")
        // The list is loaded before the search listener is added. At this point the search box is
        // empty, so setAdapter applies no filter.
        fetchListAndUpdateAdapter()
        findViewById<TextView>(R.id.actionNext)
            .setOnClickListener(View.OnClickListener { view: View? -> newBridgeCall() })
        findViewById<EditText>(R.id.search).setHint(getString(R.string.Search_by_title))
        findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Each change filters the current adapter by the full text. When there is no adapter
            // (no calls), the text is only kept, and setAdapter applies it on the next reload.
            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {

                if (bridgeCallAdapter != null) {
                    bridgeCallAdapter!!.search(s!!.toString())
                }
                val view = findViewById<ImageView>(R.id.iv_search_close)
                // The clear icon shows only while the box holds at least one character.
                view.visibility = if (s?.toString()?.length!! > 0) View.VISIBLE else View.GONE
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
        // Clearing the text calls onTextChanged with an empty string. That reruns the search with
        // "" and hides this icon.
        findViewById<ImageView>(R.id.iv_search_close)
            .setOnClickListener(View.OnClickListener { view: View? -> findViewById<EditText>(R.id.search).text.clear() })

    }

    /**
     * The empty state is shown when there is no shared data, no entry for this workspace, or an
     * empty "calls" array. For example, {"w1":{"calls":[]}} with WORKSPACEID "w1" shows the empty
     * state. Setting the adapter to null also drops the old rows.
     */
    fun fetchListAndUpdateAdapter() {
        if (MessengerApplication.activeBridgeCallData == null
            || !MessengerApplication.activeBridgeCallData!!.has(WORKSPACEID)
            || MessengerApplication.activeBridgeCallData!!.optJSONObject(WORKSPACEID)!!
                .optJSONArray("calls").length() <= 0
        ) {
            bridgeCallAdapter = null
            findViewById<RecyclerView>(R.id.rcvBridgeCallList).adapter = null
            findViewById<ImageView>(R.id.noData).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvNoDataTextView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvNoDataTextView).text =
                getString(R.string.No_Active_Bridge_Calls)
        } else {
            activeWorkspaceBridgeCallArray =
                MessengerApplication.activeBridgeCallData!!.optJSONObject(WORKSPACEID)!!
                    .optJSONArray("calls")
            findViewById<ImageView>(R.id.noData).visibility = View.GONE
            findViewById<TextView>(R.id.tvNoDataTextView).visibility = View.GONE
            // The text is reset while hidden, so a No_Data_Found message left by hideTheListView
            // does not come back on a later empty state.
            findViewById<TextView>(R.id.tvNoDataTextView).text =
                getString(R.string.No_Active_Bridge_Calls)
            setAdapter()
        }
    }

    /**
     * A new adapter is built on every reload. The text in the search box is applied again, so a
     * list that refreshes while the user is filtering keeps the same filter.
     */
    private fun setAdapter() {
        findViewById<RecyclerView>(R.id.rcvBridgeCallList).layoutManager = linearLayoutManager
        bridgeCallAdapter = BridgeCallAdapter(
            this, activeWorkspaceBridgeCallArray, WORKSPACEID, adapterHandler
        )
        findViewById<RecyclerView>(R.id.rcvBridgeCallList).adapter = bridgeCallAdapter
        val searchText = findViewById<EditText>(R.id.search).text.toString()
        if (searchText.isNotEmpty()) bridgeCallAdapter!!.search(searchText)
    }

    /**
     * Opens the same screen as the private overload, but without its in-call or preview check.
     */
    fun newBridgeCall(view: View) {
        val intent = Intent(this, BridgeCallInitiateActivity::class.java)
        intent.putExtra("workspace_id", WORKSPACEID)
        intent.putExtra("workspace_userid", WORKSPACEUSERID)
        intent.putExtra("entity_id", "0")
        intent.putExtra("groupMembers", JSONArray().toString())
        startActivity(intent)
    }

    /**
     * Starting a new bridge call is refused while a call or call preview is active. In that case
     * only a toast is shown.
     */
    private fun newBridgeCall() {
        if (Helper.isInCall || Helper.iscallPreview) {
            Utils.showToast(this, resources.getString(R.string.You_cannot_make_another_call))
            return
        }
        val intent = Intent(this, BridgeCallInitiateActivity::class.java)
        intent.putExtra("workspace_id", WORKSPACEID)
        intent.putExtra("workspace_userid", WORKSPACEUSERID)
        intent.putExtra("entity_id", "0")
        intent.putExtra("groupMembers", JSONArray().toString())
        startActivity(intent)
    }

    /**
     * The request code for the overlay settings screen. onActivityResult acts only on this code.
     */
    var OVERLAY_PERMISSION_REQUEST = 121
    /**
     * The checks run in this order: overlay, then call permissions, then no current call or
     * preview, then a connected socket. Each failed check stops the join with a prompt or toast.
     * Below Android M the overlay check always passes. With a granted overlay, missing permissions
     * lead to requestAppPermissions, and the permission callback calls join() again with
     * callDataObject.
     */
    fun join(jsonObject: JSONObject) {
        callDataObject = jsonObject
        val canJoin = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(this)
        } else {
            true
        }
        if (canJoin) {
            if (!Utils.checkCallPermission(this)) {
                requestAppPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST, Values.Permissions.VIDEO_CALL_PERMISSIONS)
                return
            }

            if (Helper.isInCall || Helper.iscallPreview) {
                Utils.showToast(this, getString(R.string.you_are_already_in_call))
                return
            }
            // A null or disconnected socket falls through to the network toast.
            if (MessengerApplication.callSocket != null) {
                if (MessengerApplication.callSocket!!.connected()) {
                    joinRoom()
                    return
                }
            }
            Utils.showToast(this, getString(R.string.Check_network_connection))
        } else {
            // Opens the system overlay screen for this package. Its result comes back to
            // onActivityResult with OVERLAY_PERMISSION_REQUEST.
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:$packageName")
            )
            startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST)
        }
    }

    /**
     * Reset at the start of each request. It is set once a permission is found that has been asked
     * for before and shows no rationale.
     */
    var ischeckTheNeverAskAgain = false
    /**
     * Each permission that is not granted and shows no rationale is checked against
     * PreferencesUtil. If it was asked for before, the settings dialog is shown for that
     * permission and the loop stops, so no system prompt appears. Otherwise it is marked as asked
     * and the loop goes on. When no dialog was shown, the whole array is requested at once. Before
     * Android M this does nothing.
     */
    fun requestAppPermissions(permissions: Array<String>, requestCode: Int) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ischeckTheNeverAskAgain = false
                for (permission in permissions) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission) &&
                        ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
                    ) {
                        if (!PreferencesUtil.isFirstTimeAskingPermission(this, permission)) {
                            ischeckTheNeverAskAgain = true
                            showPermissionDialog(permission, requestCode)
                            break
                        } else {
                            PreferencesUtil.firstTimeAskingPermission(this, permission, false)
                        }
                    }
                }
                if (!ischeckTheNeverAskAgain) {
                    requestPermissions(permissions, requestCode)
                }
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Saved by showPermissionDialog so that Accept() can open the settings screen with the same
     * request code.
     */
    var PERMISSION_REQUEST_CODE = 0
    /**
     * The permission name itself is passed as the dialog's message.
     */
    private fun showPermissionDialog(message: String, requestCode: Int) {
        try {
            PERMISSION_REQUEST_CODE = requestCode
            Navigation.permissionDialog(this, message, requestCode, this)
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * The server's current copy of the call is fetched first, using workspace, call and user ids.
     * The same request object is then reused for the permission or join request.
     */
    private fun joinRoom() {
        val `object` = JSONObject()
        `object`.put("workspace_id", WORKSPACEID)
        `object`.put("call_id", callDataObject.optString("call_id"))
        `object`.put("user_id", WORKSPACEUSERID)
        MessengerApplication.callSocket!!.emit("bridge_call_data", `object`, Ack { objects ->
            if (objects[0] != null && objects[0] != "null") {
                Utils.showToast(this, objects[0] as String)
                // The error text is compared case-insensitively. For example, "Call Ended" drops
                // this call from the shared bridge call data, so the next reload no longer lists
                // it.
                if (objects[0].toString().lowercase(Locale.ROOT) == "call ended") {
                    val call_id = callDataObject.optString("call_id")
                    Helper.removeBridgeCallDataFromObject(call_id, WORKSPACEID)
                }
                return@Ack
            }
            // When slot 1 holds data, it replaces the stored call and the two workspace ids are
            // added to it. Otherwise the object from the list is used as it is.
            if (objects[1] != null && objects[1] != "null") {
                callDataObject = objects[1] as JSONObject
                callDataObject.put("workspace_id", WORKSPACEID)
                callDataObject.put("workspace_userid", WORKSPACEUSERID)
            }
            joinOrAddCall(`object`)
        })
    }

    // A listed participant (unless status 6) asks for call permission, anyone else requests to join
    private fun joinOrAddCall(`object`: JSONObject) {
        // The condition reduces to: the user has an entry, and that entry's status is not 6. For
        // example, participants_data {"u1":{"status":6}} with user "u1" goes to requestToJoin. So
        // does a user with no entry at all.
        if (callDataObject.optJSONObject("participants_data")!!
                .has(WORKSPACEUSERID)
            && !(callDataObject.optJSONObject("participants_data")!!.has(WORKSPACEUSERID)
                    && callDataObject.optJSONObject("participants_data")!!.optJSONObject(
                WORKSPACEUSERID
            )!!.optInt("status") == 6)
        ) {
            // The permission flag is added to the same workspace, call and user object sent to
            // bridge_call_data.
            `object`.put("permission", 1)
            MessengerApplication.callSocket!!.emit("call_permission", `object`, Ack { objects ->
                val responseObject = objects[0] as JSONObject
                if (!MediaRoom.isAlreadyStarted && responseObject.optBoolean("success")) {
                    // The room is set up with this user's audio and video flags only if it was not
                    // already started. The moveTocall setup runs only under the same condition.
                    MediaRoom.getInstance().initialize(
                        WORKSPACEUSERID, callDataObject.optString(
                            "call_id"
                        ), callDataObject.optInt("call_type"),
                        false,
                        callDataObject.optJSONObject("participants_data")!!
                            .optJSONObject(WORKSPACEUSERID)!!.optInt("audio_active") == 1,
                        callDataObject.optJSONObject("participants_data")!!
                            .optJSONObject(WORKSPACEUSERID)!!.optInt("video_active") == 1
                    )
                }
                if (responseObject.optBoolean("success")) {
                    val participentObject = responseObject.optJSONObject("participants")
                    // The participant list comes from this response, not from callDataObject. The
                    // audio and video flags come from the user's own entry in the call data.
                    moveTocall(
                        "",
                        false,
                        true,
                        participentObject,
                        callDataObject.optJSONObject("participants_data")!!
                            .optJSONObject(
                                WORKSPACEUSERID
                            )!!.optInt("audio_active") == 1,
                        callDataObject.optJSONObject("participants_data")!!
                            .optJSONObject(
                                WORKSPACEUSERID
                            )!!.optInt("video_active") == 1
                    )
                }
            })
        } else {
            requestToJoin(this, `object`, WORKSPACEID, WORKSPACEUSERID, true)
        }
    }

    /**
     * Starts the call screen service with the joined call's data. This happens only while the call
     * socket is connected, and otherwise nothing happens at all.
     */
    private fun moveTocall(
        id: String,
        joinable: Boolean,
        addpermission: Boolean,
        participentObject: JSONObject,
        AddAudio: Boolean,
        AddVideo: Boolean
    ) {
        try {
            // This is the same guarded setup as in joinOrAddCall, so the room is set up at most
            // once for a single join.
            if (!MediaRoom.isAlreadyStarted) {
                MediaRoom.getInstance().initialize(
                    WORKSPACEUSERID, callDataObject.optString(
                        "call_id"
                    ), callDataObject.optInt("call_type"),
                    false, AddAudio, AddVideo
                )
            }
            if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                // If a call is already on, its caller view gets code 6 before the in-call and
                // full-screen flags are cleared.
                if (Helper.isInCall) {
                    if (HandlerHolder.callerView != null) HandlerHolder.callerView!!.obtainMessage(
                        6
                    ).sendToTarget()
                }
                Helper.setFullScreen(false)
                Helper.setInCall(false)
                val data = JSONObject()
                data.put("user_id", WORKSPACEUSERID)
                data.put(
                    "initiator_id",
                    callDataObject.optString("initiator_id")
                )
                data.put(
                    "call_id",
                    callDataObject.optString("call_id")
                )
                data.put(
                    "time",
                    callDataObject.optString("time")
                )
                // participants is put as a string, while options is put as the JSON object itself.
                data.put("participants", participentObject.toString())
                data.put("workspace_id", WORKSPACEID)
                data.put(
                    "call_type",
                    callDataObject.optInt("call_type")
                )
                data.put("is_group", true)
                // meeting_id is read from the options object here. requestToJoin takes it from the
                // call object's top level.
                data.put(
                    "meeting_id",
                    callDataObject.optJSONObject("options").optString(
                        "meeting_id"
                    )
                )
                data.put(
                    "id",
                    callDataObject.optJSONObject("options")!!.optString("id")
                )
                data.put("waitformore", false)
                data.put("joincall", false)
                data.put("workspace_userid", WORKSPACEUSERID)
                data.put("addPermission", addpermission)
                data.put(
                    "options",
                    callDataObject.optJSONObject("options")
                )
                data.put("isBridgeCall", true)
                data.put("is_group", true)
                data.put(
                    "group_id",
                    callDataObject.optString("group_id")
                )
                if (Helper.isInCall && HandlerHolder.callerView != null) {
                    HandlerHolder.callerView!!.obtainMessage(
                        5
                    ).sendToTarget()
                }
                if (Helper.isConf && HandlerHolder.videoConferenceHandler != null) {
                    HandlerHolder.videoConferenceHandler!!.obtainMessage(
                        5
                    ).sendToTarget()
                }
                // After the call screen service starts, the conversation screen gets code 55 if
                // its handler is registered.
                Navigation.callingPageservice(this, data, false)

                if (HandlerHolder.conversationHandler != null) HandlerHolder.conversationHandler!!.obtainMessage(
                    55
                ).sendToTarget()
            }
        } catch (exception: Exception) {
            // Any failure while building or starting the call is only printed. The user sees no
            // message.
            try {
                Helper.printExceptions(exception)
            } catch (exe: Exception) {
                Helper.printExceptions(exe)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On return from the overlay settings screen, the overlay check runs again, then the call
        // permissions, then join() with its in-call and socket checks.
        if (requestCode == OVERLAY_PERMISSION_REQUEST) {
            val canJoin = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.canDrawOverlays(this)
            } else {
                true
            }

            if (canJoin) {
                if (!Utils.checkCallPermission(this)) {
                    requestAppPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST, Values.Permissions.VIDEO_CALL_PERMISSIONS)
                    return
                }
                // join() runs the overlay check again, which now passes, and then the in-call and
                // socket checks.
                join(callDataObject)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked here, and only for the video call request code. The
        // full call permission check and the overlay check must also pass before join() runs
        // again.
        var canJoin = ((grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                && requestCode == Values.Permissions.VIDEO_CALL_PERMISSIONS)
        if (canJoin) {
            if (Utils.checkCallPermission(this)) {
                canJoin = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Settings.canDrawOverlays(this)
                } else {
                    true
                }
                if (canJoin) {
                    join(callDataObject)
                }
            }
        }
    }

    /**
     * Opens this app's details page in system settings. Its result comes back to onActivityResult
     * with the code saved in showPermissionDialog.
     */
    override fun Accept() {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", packageName, null)
        startActivityForResult(intent, PERMISSION_REQUEST_CODE)
    }

    /**
     * Dismissing the dialog leaves the join abandoned, with no retry.
     */
    override fun cancel() {}
    /**
     * Clearing the holder stops other code from posting reloads to this destroyed screen.
     */
    override fun onDestroy() {
        HandlerHolder.bridgeCallListHandler = null
        super.onDestroy()
    }
    /**
     * Shows the no-data text with No_Data_Found. The list, its adapter and the noData image are
     * left as they are.
     */
    fun hideTheListView(){
        findViewById<TextView>(R.id.tvNoDataTextView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvNoDataTextView).text =
                getString(R.string.No_Data_Found)

    }
    /**
     * Hides the no-data text and restores the empty-list message for the next empty state.
     */
    fun showTheListView(){
        findViewById<TextView>(R.id.tvNoDataTextView).visibility = View.GONE
        findViewById<TextView>(R.id.tvNoDataTextView).text =
                getString(R.string.No_Active_Bridge_Calls)

    }
}
