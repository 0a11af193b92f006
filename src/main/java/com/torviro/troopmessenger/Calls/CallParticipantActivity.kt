/*
 * Shows the participants of an ongoing call and, for a host, a waiting-to-join panel and
 * per-participant actions. Setup copies the call id, workspace ids and participant list from
 * CallService, works out whether the current user is host, binds two RecyclerViews and registers
 * newUiHanlder in HandlerHolder so that socket-driven events reach this screen; onDestroy
 * unregisters it. Host actions picked in a bottom sheet emit events on
 * MessengerApplication.callSocket, then patch the matching entries in CallService.participantList
 * and the local participantList by user id before refreshing the adapters. Incoming handler
 * messages update the same entries by user id, and a window change that alters both dimensions
 * recreates the screen.
 */
package com.torviro.troopmessenger.Calls

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torviro.troopmessenger.Calls.Adapter.ParticipantListAdapter
import com.torviro.troopmessenger.Calls.Adapter.WaitingListAdapter
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity

import io.socket.client.Ack

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * One onClick serves the toolbar add and back buttons and the search clear icon, because the
 * activity registers itself as their listener in initView.
 */
class CallParticipantActivity : BaseAppCompactActivity() , View.OnClickListener {

    /**
     * Assigned in onCreate before onWindowLayoutInfoChanges starts collecting. Reading this
     * lateinit field before then would throw.
     */
    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Last window size in dp. Zero means nothing has been recorded yet, so the first size
     * computation can never trigger recreate().
     */
    var previousWidths = 0f
    var previousHeights = 0f

    /**
     * Empty until handleIntent copies the values from CallService. All three go into the JSON
     * payloads that the emit methods send.
     */
    var WORKSPACEID : String = ""
    var WORKSPACEUSERID : String = ""
    var CALLID : String = ""

    /**
     * Replaced in handleIntent with CallService.participantList and handed to
     * ParticipantListAdapter. Indexes in this list are used for notifyItemChanged, so they must
     * line up with the adapter's rows.
     */
    var participantList: ArrayList<ParticipantUsers> = ArrayList()
    var waitingList : ArrayList<ParticipantUsers> = ArrayList()

    /**
     * Bound to CallService.waitingList directly, so code that edits that list only has to call
     * notifyDataSetChanged afterwards.
     */
    var waitingListAdapter : WaitingListAdapter? =  null
    var waitingLayoutManager : LinearLayoutManager? =  null

    var participantListAdapater : ParticipantListAdapter? = null
    var participantLayoutManager : LinearLayoutManager? =  null

    /**
     * True only when the current user's entry has isHost equal to 1. It gates showOptions, the
     * waiting panel and the add-users permission check. Messages 145 and 135 can change it at
     * runtime.
     */
    var meHost : Boolean = false

    /**
     * Keeps the most recently built options sheet so that a host-change message can close it
     * before its actions go stale.
     */
    var dialog: BottomSheetDialog? = null

    /**
     * Given to ParticipantListAdapter as its callback. What 142 retries the call to the
     * ParticipantUsers in obj, and what 1 opens the options sheet for it. In both cases obj must
     * be a ParticipantUsers, or the cast throws.
     */
    var uiHanlder: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                142 -> {
                    emitRetryCall(msg.obj as ParticipantUsers)
                }
                1 -> {
                    var contat  = msg!!.obj as ParticipantUsers
                    showOptions(contat)
                }
            }
        }
    }

    /**
     * The layout must be set before handleIntent, because handleIntent ends in initView, which
     * looks up views. The tracker has to exist before onWindowLayoutInfoChanges reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.call_participantlist_layout)
        HandlerHolder.callpartcipantlist = newUiHanlder
        handleIntent()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    /**
     * repeatOnLifecycle collects layout info only while the activity is at least STARTED. It
     * cancels the collection on stop and starts it again on the next start, and each emission
     * recomputes the size classes.
     */
    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@CallParticipantActivity)
                        .collect {
                            computeWindowSizeClassess()
                        }
            }
        }
    }

    /**
     * Converts the window bounds from pixels to dp by dividing by the screen density. For example,
     * 1080 px at density 2.75 gives about 392.7 dp, which is below 600 and so COMPACT; 600 to 839
     * dp is MEDIUM and 840 or more is EXPANDED.
     */
    fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate()
                .computeCurrentWindowMetrics(this)

        val widthDp = metrics.bounds.width() / this.resources.displayMetrics.density
        val widthWindowSizeClass: WindowSizeClass = if (widthDp < 600f) {
            WindowSizeClass.COMPACT
        } else if (widthDp < 840f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }

        val heightDp = metrics.bounds.height() / this.resources.displayMetrics.density
        // Recreate the screen when both dimensions change (e.g. fold / rotation)
        if(previousWidths > 0 && previousHeights > 0)
            if(previousWidths != widthDp && previousHeights != heightDp)
            {
                previousWidths = widthDp
                previousHeights = heightDp
                recreate()
                return
            }

        // Every branch records the current size, so the next emission is compared with this one.
        // Heights below 480 dp are COMPACT, 480 to 899 are MEDIUM and 900 or more are EXPANDED;
        // 700 dp, for example, is MEDIUM.
        val heightWindowSizeClass: WindowSizeClass = if (heightDp < 480f) {
            previousWidths = widthDp
            previousHeights = heightDp
            WindowSizeClass.COMPACT
        } else if (heightDp < 900f) {
            previousWidths = widthDp
            previousHeights = heightDp
            WindowSizeClass.MEDIUM
        } else {
            previousWidths = widthDp
            previousHeights = heightDp
            WindowSizeClass.EXPANDED
        }
    }

    /**
     * Takes its state from CallService's fields rather than from intent extras. It then finds the
     * current user's entry by comparing ids as strings and stops at the first match. If there is
     * no entry, meHost stays false and host-only features stay off.
     */
    fun handleIntent() {
        WORKSPACEID = CallService.WORKSPACEID
        WORKSPACEUSERID = CallService.WORKSPACEUSERID
        CALLID = CallService.CALLID
        participantList = CallService.participantList

        if(participantList!=null && participantList.size > 0) {
            var len = participantList.size
            for (i in 0 until len) {
                if (participantList[i].getUser_id().toString() == WORKSPACEUSERID.toString()) {
                    // The flag is compared as text with "1", so any other value, including 2,
                    // counts as not host.
                    if (participantList[i].isHost().toString() == 1.toString())
                        meHost = true
                    else
                        meHost = false
                    break
                }
            }
        }
        initView()
    }

    /**
     * FLAG_SECURE is changed only when both the loginStatus and restoreStatus preferences are
     * true; otherwise the window keeps its current flags. When the workspace lacks screenshare
     * permission, the flag keeps the window out of screenshots and screen recordings.
     */
    override fun onResume() {
        if (MessengerApplication.sharedPreferences.getBoolean(
                        "loginStatus",
                        false
                ) && MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)
        ) {
            if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        super.onResume()
    }



    /**
     * Sets up the toolbar, search and both lists. It must run after the ids and participantList
     * are loaded, because the adapters are built from them here.
     */
    fun initView() {
        findViewById<TextView>(R.id.actionLable).setText(
                getString(
                        R.string.Participants
                )
        )
        findViewById<TextView>(R.id.actionNext).setText(getString(R.string.add_users))
        findViewById<TextView>(R.id.actionNext).visibility = View.VISIBLE
        findViewById<TextView>(R.id.actionNext).setOnClickListener(this)
        findViewById<View>(R.id.actionBack).setOnClickListener(this)

        findViewById<ImageView>(R.id.clear_the_text).setOnClickListener(this)

        // Each text change passes the whole current query to the participant adapter's search.
        // Nothing happens if the adapter has not been created yet.
        findViewById<EditText>(R.id.searchContact).addTextChangedListener(object :
                TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (participantListAdapater != null) {
                    participantListAdapater!!.search(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        waitingLayoutManager = LinearLayoutManager(this@CallParticipantActivity)
        findViewById<RecyclerView>(R.id.rvWaitingList).layoutManager = waitingLayoutManager

        participantLayoutManager = LinearLayoutManager(this@CallParticipantActivity)
        findViewById<RecyclerView>(R.id.rvParticipantList).layoutManager =
                participantLayoutManager
        // The waiting panel is capped at half the device height so the participant list below it
        // stays reachable.
        findViewById<ConstraintLayout>(R.id.llWaitingtoJoin).maxHeight =
                MessengerApplication.deviceHeight / 2

        // uiHanlder lets the adapter post messages 1 and 142 back here. The current user id goes
        // in alongside the list.
        participantListAdapater = ParticipantListAdapter(this@CallParticipantActivity, participantList, false,false, false, WORKSPACEUSERID, uiHanlder)
        findViewById<RecyclerView>(R.id.rvParticipantList).adapter = participantListAdapater

        // newhandler receives this adapter's accept and reject messages, each carrying a user id
        // string.
        waitingListAdapter = WaitingListAdapter(this@CallParticipantActivity,
                CallService.waitingList, newhandler)
        findViewById<RecyclerView>(R.id.rvWaitingList).adapter = waitingListAdapter

        // Shows the waiting panel if there are entries and the user is host, then gives the
        // adapter its list through setTheOriginalList.
        updateViewJoinView()
        getAndSetTheList()

    }

    /**
     * Counts participants whose video is added and not muted. For example, three entries with
     * getVideoAdded 1, one of them with isVideoMuted 1, give 2. The video-unmute limit check in
     * showOptions uses this count.
     */
    fun videoAddedCount(): Int {
        var videoAddedCount = 0
        if(participantList != null && participantList!!.size > 0)
        {
            var len = participantList!!.size
            for (i in 0 until len) {
                if(participantList!![i].getVideoAdded() == 1 && participantList!![i].isVideoMuted() == 0){
                    videoAddedCount++
                }
            }
        }
        return videoAddedCount
    }

    /**
     * Returns at once for non-hosts. It copies the contact's flags from the entry with the same
     * id; the loop has no break, so the last match wins. With no match, every flag stays false and
     * callStatus stays 0, and the sheet then offers only remove and cancel.
     */
    fun showOptions(contact: ParticipantUsers) {

        if(!meHost)
            return

        var isUserVideoa : Boolean = false
        var isUserAudio : Boolean = false
        var isUserMakeHost : Boolean = false
        var isPin : Boolean = false
        var isAudioMuted : Boolean = false
        var isVideoMuted : Boolean = false
        var callStatus : Int = 0
        var isExternal : Int = 0

        if(participantList!=null && participantList!!.size > 0) {
            var len = participantList!!.size
            for (i in 0 until len) {
                if (participantList!![i].getUser_id().toString() == contact!!.getUser_id().toString()) {

                    if (participantList!![i].getVideoAdded().toString() == 1.toString())
                        isUserVideoa = true
                    else
                        isUserVideoa = false

                    if (participantList!![i].getAudioAdded().toString() == 1.toString())
                        isUserAudio = true
                    else
                        isUserAudio = false

                    if (participantList!![i].isHost().toString() == 1.toString())
                        isUserMakeHost = true
                    else
                        isUserMakeHost = false

                    if (participantList!![i].isPin().toString() == 1.toString())
                        isPin = true
                    else
                        isPin = false

                    if (participantList!![i].isAudioMuted().toString() == 1.toString())
                        isAudioMuted = true
                    else
                        isAudioMuted = false

                    if (participantList!![i].isVideoMuted().toString() == 1.toString())
                        isVideoMuted = true
                    else
                        isVideoMuted = false

                    callStatus = participantList!![i].getCallStatus()

                    isExternal = participantList!![i].isExternalUser()
                }
            }
        }
        // A new sheet is built on every call and stored in dialog so that messages 145 and 135 can
        // dismiss it.
        dialog = BottomSheetDialog(this@CallParticipantActivity)
        val view = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.calluser_options_layout, null)
        dialog!!.setContentView(view)

        // Uses the same screenshare rule as onResume. The dialog has its own window, so the
        // activity's flag does not cover it.
        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            dialog!!.getWindow()!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            dialog!!.getWindow()!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        // The inflated view's parent is the bottom-sheet container; making it transparent lets the
        // layout's own background show. The peek height is set in the show listener because
        // view.height is only known after layout, and it opens the sheet at full content height.
        val bottomSheetBehavior: BottomSheetBehavior<*> =
                BottomSheetBehavior.from(view.parent as View)
        (view.parent as View).setBackgroundColor(
                resources.getColor(
                        android.R.color.transparent
                )
        )
        dialog!!.setOnShowListener(DialogInterface.OnShowListener { dialog -> //Do something once the bottomSheet is show.
            bottomSheetBehavior.setPeekHeight(view.height)
        })

        val tvRevokeHost = dialog!!.findViewById<TextView>(R.id.tvRevokeHost)
        tvRevokeHost!!.setTextColor(
                ContextCompat.getColor(
                        this,
                        if (Theme.PRESENT_THEME === Theme.THEME_DARK)
                            R.color.white_color
                        else
                            R.color.calltextcolor
                )
        )
        // The label follows the contact's current host flag. A tap sends 1 to make the contact
        // host or 0 to revoke, but only while callSocket is connected; otherwise it shows a
        // network toast.
        if(isUserMakeHost) {
            tvRevokeHost.text = getString(R.string.Revoke_host)
        } else {
            tvRevokeHost.text = getString(R.string.Make_host)
        }
        tvRevokeHost.setOnClickListener(View.OnClickListener {
            dialog!!.dismiss()
            var tag = 0
            if(!isUserMakeHost) {
                tag = 1
            } else {
                tag = 0
            }
            var socket = MessengerApplication.callSocket
            if (socket != null && socket.connected())
                emitHostUpdate(tag,contact.getUser_id().toString())
            else
                Utils.showToast(
                        this,
                        getString(R.string.Check_network_connection)
                )

        })

        val tvRemoveUser =
                dialog!!.findViewById<TextView>(R.id.tvRemoveUser)
        tvRemoveUser!!.setTextColor(
                ContextCompat.getColor(
                        this,
                        if (Theme.PRESENT_THEME === Theme.THEME_DARK)
                            R.color.white_color
                        else
                            R.color.calltextcolor
                )
        )
        // Removal is sent only over a connected socket. emitRemoveUser then drops the entry from
        // both lists without waiting for an acknowledgement.
        tvRemoveUser.setOnClickListener(View.OnClickListener {
            dialog!!.dismiss()
            var socket = MessengerApplication.callSocket
            if (socket != null && socket.connected())
                emitRemoveUser(contact.getUser_id().toString())
            else
                Utils.showToast(
                        this,
                        getString(R.string.Check_network_connection)
                )
        })

        val tvPinUser =
                dialog!!.findViewById<TextView>(R.id.tvPinUser)
        tvPinUser!!.setTextColor(
                ContextCompat.getColor(
                        this,
                        if (Theme.PRESENT_THEME === Theme.THEME_DARK)
                            R.color.white_color
                        else
                            R.color.calltextcolor
                )
        )

        // Counted once when the sheet opens. The video click handler below relies on this
        // snapshot, not on a fresh count.
        var videoAaddedCunt = videoAddedCount()

        tvPinUser.visibility = View.GONE
        if (isPin)
            tvPinUser.text = "Unpin user"
        else
            tvPinUser.text = "Pin user"


        // Passes the pin flag as it was read when the sheet opened, plus the contact's id, to
        // updateTheUserPin.
        tvPinUser.setOnClickListener(View.OnClickListener {
            dialog!!.dismiss()
            updateTheUserPin(isPin,contact.getUser_id().toString())
        })


        val tvRequestUnMuteAudio =
                dialog!!.findViewById<TextView>(R.id.tvRequestUnMuteAudio)
        tvRequestUnMuteAudio!!.setTextColor(
                ContextCompat.getColor(
                        this,
                        if (Theme.PRESENT_THEME === Theme.THEME_DARK)
                            R.color.white_color
                        else
                            R.color.calltextcolor
                )
        )
        // A muted contact gets a request-to-unmute label; otherwise the option mutes. It shows
        // only when the contact has audio added. A tap sends type 1 to emitAudioVideoMuteReuest if
        // the socket is connected.
        if(isAudioMuted) {
            tvRequestUnMuteAudio.text = getString(R.string.Request_to_unmute_audio)
        } else {
            tvRequestUnMuteAudio.text = getString(R.string.Mute_Audio)
        }
        if(isUserAudio)
            tvRequestUnMuteAudio.visibility = View.VISIBLE
        else
            tvRequestUnMuteAudio.visibility = View.GONE
        tvRequestUnMuteAudio.setOnClickListener(View.OnClickListener {
            dialog!!.dismiss()

            var socket = MessengerApplication.callSocket
            if (socket != null && socket.connected()) {
                emitAudioVideoMuteReuest(1, contact.getUser_id().toString(), isAudioMuted)
            } else
                Utils.showToast(
                        this,
                        getString(R.string.Check_network_connection)
                )
        })

        val tvRequestUnMuteVideo =
                dialog!!.findViewById<TextView>(R.id.tvRequestUnMuteVideo)
        tvRequestUnMuteVideo!!.setTextColor(
                ContextCompat.getColor(
                        this,
                        if (Theme.PRESENT_THEME === Theme.THEME_DARK)
                            R.color.white_color
                        else
                            R.color.calltextcolor
                )
        )
        // Same rule as the audio option: a request to unmute when video is muted, otherwise a mute
        // action. It is visible only when the contact has video added.
        if(isVideoMuted) {
            tvRequestUnMuteVideo.text = getString(R.string.Request_to_unmute_video)
        } else {
            tvRequestUnMuteVideo.text = getString(R.string.Mute_Video)
        }


        if(isUserVideoa)
            tvRequestUnMuteVideo.visibility = View.VISIBLE
        else
            tvRequestUnMuteVideo.visibility = View.GONE

        val tvRetryUser =
                dialog!!.findViewById<TextView>(R.id.tvRetryUser)
        tvRetryUser!!.setTextColor(
                ContextCompat.getColor(
                        this,
                        if (Theme.PRESENT_THEME === Theme.THEME_DARK)
                            R.color.white_color
                        else
                            R.color.calltextcolor
                )
        )

        // The limit applies only to unmute requests; a mute goes through at any count. Because
        // dismiss comes after the check, the sheet stays open when the limit toast shows. With a
        // snapshot count of 6 and a muted contact, nothing is emitted. A connected socket then
        // sends type 2.
        tvRequestUnMuteVideo.setOnClickListener(View.OnClickListener {

            // asking to unmute a video is refused when six or more videos are already active
            if(isVideoMuted) {
                if(6 <= videoAaddedCunt ) {
                    Utils.showToast(
                            this,
                            " Particpants video limit exceeded! only 6 videos per session are allowed"
                    )
                    return@OnClickListener
                }
            }


            dialog!!.dismiss()
            var socket = MessengerApplication.callSocket
            if (socket != null && socket.connected()) {
                emitAudioVideoMuteReuest(2, contact.getUser_id().toString(), isVideoMuted)
            } else
                Utils.showToast(this, getString(R.string.Check_network_connection))
        })

        val tvCancel = dialog!!.findViewById<View>(R.id.tvCancle)
        tvCancel!!.setOnClickListener { dialog!!.dismiss() }
        // Retry has no connection check. emitRetryCall catches and logs any exception raised while
        // emitting.
        tvRetryUser.setOnClickListener(View.OnClickListener {
            dialog!!.dismiss()
            emitRetryCall(contact)
        })
        // callStatus picks the final set of actions. At 0 only remove shows. Above 1, remove shows
        // and retry shows for non-external users, so status 3 with isExternal 0 shows both.
        // Otherwise remove shows, retry hides and the audio, video and host options keep the
        // visibility set above.
        if (callStatus == 0) {
            tvRemoveUser.visibility = View.VISIBLE
            tvRetryUser.visibility = View.GONE
            tvRequestUnMuteAudio.visibility = View.GONE
            tvRequestUnMuteVideo.visibility = View.GONE
            tvPinUser.visibility = View.GONE
            tvRevokeHost.visibility = View.GONE
        } else if (callStatus > 1) {
            tvRemoveUser.visibility = View.VISIBLE
            if(isExternal == 0) {
                tvRetryUser.visibility = View.VISIBLE
            } else {
                tvRetryUser.visibility = View.GONE
            }
            tvRequestUnMuteAudio.visibility = View.GONE
            tvRequestUnMuteVideo.visibility = View.GONE
            tvPinUser.visibility = View.GONE
            tvRevokeHost.visibility = View.GONE
        } else {
            tvRemoveUser.visibility = View.VISIBLE
            tvRetryUser.visibility = View.GONE
        }
        dialog!!.show()
    }

    /**
     * Redraws every participant row on the UI thread.
     */
    private fun addPartcipantList(JSONObject: org.json.JSONObject) {
        runOnUiThread {
            if (participantListAdapater != null) {
                participantListAdapater!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * The type value 1 means audio and 2 means video. If the target is already muted, it sends
     * call_mute_request carrying the type; otherwise it sends host_mute_audio or host_mute_video.
     * For example, (2, "42", false) emits host_mute_video and marks user 42's video muted locally,
     * without waiting for the acknowledgement.
     */
    private fun emitAudioVideoMuteReuest(
            audioOrVideo: Int,
            userid: String,
            isVideoAudioMuted: Boolean
    ) {
        try {
            val jsonObject = org.json.JSONObject()
            jsonObject.put("call_id", CALLID)
            jsonObject.put("workspace_id", WORKSPACEID)
            jsonObject.put("user_id", userid)
            if (isVideoAudioMuted) {
                jsonObject.put("type", audioOrVideo)
                MessengerApplication.callSocket!!.emit(
                        "call_mute_request",
                        jsonObject,
                        Ack { })
            } else {
                if (audioOrVideo === 1) {
                    MessengerApplication.callSocket!!
                            .emit(
                                    "host_mute_audio", jsonObject,
                                    Ack { })
                } else if (audioOrVideo === 2) {
                    MessengerApplication.callSocket!!
                            .emit(
                                    "host_mute_video", jsonObject,
                                    Ack { })
                }
            }
            // Only the mute path changes local state. An unmute request leaves the flags as they
            // are until an update message such as 122 or 125 arrives.
            if (!isVideoAudioMuted) {
                if (CallService.participantList != null && CallService.participantList
                                .size > 0
                ) {
                    var len = CallService.participantList.size
                    for (i in 0..len - 1) {
                        if (CallService.participantList[i].getUser_id()
                                        .toString() == userid
                        ) {
                            if (audioOrVideo === 1) {
                                CallService.participantList[i].setAudioMuted(1)
                            } else if (audioOrVideo === 2) {
                                CallService.participantList[i].setVideoMuted(
                                        1
                                )
                            }
                            break
                        }
                    }
                }
                // The local list is patched too and its row redrawn at that index. The CallService
                // update above does not touch the adapter.
                if (participantList != null && participantList!!.size > 0) {
                    var len = participantList!!.size
                    for (i in 0..len - 1) {
                        if (participantList!![i].getUser_id().toString() == userid) {
                            if (audioOrVideo === 1) {
                                participantList!![i].setAudioMuted(1)
                            } else if (audioOrVideo === 2) {
                                participantList!![i].setVideoMuted(1)
                            }
                            runOnUiThread {
                                if (participantListAdapater != null) {
                                    participantListAdapater!!.notifyItemChanged(i, participantList!![i])
                                }
                            }
                            break
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Messages 139 and 148 call this. When the payload names the current user, the screen closes.
     * Otherwise userremove true deletes the matching entry, while false keeps it with host set to
     * 0 and call status set to 4. The adapter is redrawn in either case.
     */
    private fun removeTheUser(jsonObject: org.json.JSONObject, userremove: Boolean) {

        if(jsonObject.optString("user_id") == WORKSPACEUSERID) {
            finish()
        } else {
            if (participantList != null && participantList!!.size > 0) {
                var len = participantList!!.size
                for (i in 0 until len) {
                    if (participantList!![i].getUser_id()
                                    .toString() == jsonObject.optString("user_id")
                    ) {
                        if(userremove) {
                            participantList!!.removeAt(i)
                        } else {
                            participantList!![i].setHost(0)
                            participantList!![i].setCallStatus(4)
                        }
                        break
                    }
                }
            }
        }

        runOnUiThread {
            if (participantListAdapater != null) {
                participantListAdapater!!.notifyDataSetChanged()
            }
        }

    }

    /**
     * Mode 0 copies audio_muted from the payload and mode 1 copies video_muted. optInt yields 0
     * when the key is missing, so a payload without it marks the user unmuted. For example, mode 1
     * with video_muted 1 sets that user's video muted and redraws only that row.
     */
    private fun updateTheListUpdateMuteAudioVideo(videooraudio: Int, muteAudio: org.json.JSONObject) {
        if(participantList!=null && participantList!!.size > 0)
        {
            var len = participantList!!.size
            for(i in 0 until len)
            {
                if(participantList!![i].getUser_id().toString() == muteAudio!!.optString("user_id"))
                {
                    when(videooraudio)
                    {
                        0 -> {
                            participantList!![i].setAudioMuted(muteAudio!!.optInt("audio_muted"))

                        }
                        1 -> {
                            participantList!![i].setVideoMuted(muteAudio!!.optInt("video_muted"))

                        }
                    }
                    participantList!![i] = participantList!![i]
                    runOnUiThread {
                        if (participantListAdapater != null) {
                            participantListAdapater!!.notifyItemChanged(i, participantList!![i])
                        }
                    }

                    break
                }
            }
        }
    }

    /**
     * Unlike the method above, this ignores any mute values in the payload and always sets the
     * flag to 1; only user_id is read. Mode 0 is audio (message 147) and mode 1 is video (message
     * 146).
     */
    private fun hostMutedVideoOrAudio(videooraudio: Int, muteAudio: org.json.JSONObject) {
        if(participantList!=null && participantList!!.size > 0)
        {
            var len = participantList!!.size
            for(i in 0 until len)
            {
                if(participantList!![i].getUser_id().toString() == muteAudio!!.optString("user_id"))
                {
                    when(videooraudio)
                    {
                        0 -> {
                            participantList!![i].setAudioMuted(1)

                        }
                        1 -> {
                            participantList!![i].setVideoMuted(1)
                        }
                    }
                    participantList!![i] = participantList!![i]
                    runOnUiThread {
                        if (participantListAdapater != null) {
                            participantListAdapater!!.notifyItemChanged(i, participantList!![i])
                        }
                    }
                    break
                }
            }
        }
    }

    /**
     * The HandlerHolder slot is cleared only if it still holds this instance's handler, so a newer
     * instance that registered in the meantime keeps its own. Pending messages are dropped so none
     * run against a destroyed activity.
     */
    override fun onDestroy() {
        if (HandlerHolder.callpartcipantlist === newUiHanlder) {
            HandlerHolder.callpartcipantlist = null
        }
        newUiHanlder.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Sends permission 0 to reject or 1 to accept, as newhandler supplies it. The user leaves
     * CallService.waitingList either way, and on accept the removed entry joins
     * CallService.participantList under the rule noted below. The UI is then refreshed.
     */
    private fun emitAcceptTheJoinCall(userid: String, acceptOrReject: Int) {
        try {
            val jsonObject = org.json.JSONObject()
            jsonObject.put("workspace_id", WORKSPACEID)
            jsonObject.put("call_id", CALLID)
            jsonObject.put("user_id", userid)
            jsonObject.put("permission", acceptOrReject)
            MessengerApplication.callSocket!!.emit(
                    "join_call_permission", jsonObject,
                    Ack { })
            var particupantJoinUser : ParticipantUsers? = null

            if(CallService.waitingList!=null && CallService.waitingList.size > 0)
            {
                var len = CallService.waitingList.size
                for(i in 0 until len)
                {
                    if(CallService.waitingList[i].getUser_id().toString() == userid)
                    {
                        particupantJoinUser = CallService.waitingList[i]
                        CallService.waitingList.removeAt(i)
                        break
                    }
                }
            }

            if(CallService.participantList!=null && CallService.participantList.size > 0)
            {
                var useropresent = false
                var len = CallService.participantList.size
                for(i in 0 until len)
                {
                    if(CallService.participantList[i].getUser_id().toString() == userid)
                    {
                        useropresent = true
                        break
                    }
                }

                var len1 = participantList!!.size
                for(i in 0 until len1)
                {
                    if(participantList!![i].getUser_id().toString().equals(userid))
                    {
                        break
                    }
                }

                // An accepted user moves into CallService.participantList only when that list already has
                // entries and does not hold the id yet, which avoids duplicate rows.
                if(!useropresent && particupantJoinUser!=null && acceptOrReject == 1) {
                    CallService.participantList.add(particupantJoinUser)
                }
            }

            // The panel hides as soon as the waiting list is empty. Both adapters are redrawn
            // because the user has moved from one list to the other.
            runOnUiThread {
                if (CallService.waitingList == null || CallService.waitingList.size == 0) {
                    if (findViewById<ConstraintLayout>(R.id.llWaitingtoJoin) != null && findViewById<ConstraintLayout>(
                                    R.id.llWaitingtoJoin
                            ).visibility == View.VISIBLE
                    ) {
                        findViewById<ConstraintLayout>(R.id.llWaitingtoJoin).visibility = View.GONE
                    }
                }
                if (waitingListAdapter != null) {
                    waitingListAdapter!!.notifyDataSetChanged()
                }
                if (participantListAdapater != null) {
                    participantListAdapater!!.notifyDataSetChanged()
                }
            }
            // This can only show the panel again, and only if entries remain; hiding it when the
            // list is empty is done just above.
            updateViewJoinView()
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Acts only when someone is waiting: the panel shows for a host and hides otherwise. With an
     * empty list it leaves visibility unchanged.
     */
    fun updateViewJoinView() {
        runOnUiThread {
            if (CallService.waitingList != null && CallService.waitingList.size > 0) {
                findViewById<ConstraintLayout>(R.id.llWaitingtoJoin)
                        .setVisibility(if (meHost) View.VISIBLE else View.GONE)
            }
        }
    }

    /**
     * Asks the server to call the contact again. When the acknowledgement's first argument is
     * present and is neither null nor the text "null", it is shown as a toast.
     */
    private fun emitRetryCall(contat: ParticipantUsers) {
        try {
            val jsonObject = org.json.JSONObject()
            jsonObject.put("workspace_id", WORKSPACEID)
            jsonObject.put("call_id", CALLID)
            jsonObject.put("user_id", contat.getUser_id().toString())
            MessengerApplication.callSocket!!.emit(
                    "call_user_retry", jsonObject,
                    Ack { args: Array<Any> ->
                        if (args != null && args.size > 0 && args[0] != null && args[0] != "null") {
                            Utils.showToast(
                                    this,
                                    args[0].toString()
                            )
                        }
                    })
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Changes the pin flag only in CallService.participantList, not in the local list or the
     * adapter. A true argument stores 1 and false stores 0, and the method returns at the first
     * matching id.
     */
    private fun updateTheUserPin(isPinned: Boolean, userid: String) {

        if (CallService.participantList != null && CallService.participantList
                        .size > 0
        ) {
            var len = CallService.participantList.size
            for (i in 0..len - 1) {
                if (CallService.participantList[i].getUser_id()
                                .toString() == userid
                ) {
                    if (isPinned) {
                        CallService.participantList[i].setPin(1)
                    } else {
                        CallService.participantList[i].setPin(0)
                    }
                    return
                }
            }
        }
    }

    /**
     * Emits the removal, then drops the entry from CallService.participantList and from the local
     * list at the first matching id, without waiting for the acknowledgement. Finally it redraws
     * the rows.
     */
    private fun emitRemoveUser(userId: String) {
        try {
            val jsonObject = org.json.JSONObject()
            jsonObject.put("call_id", CALLID)
            jsonObject.put("workspace_id", WORKSPACEID)
            jsonObject.put("user_id", userId)
            MessengerApplication.callSocket!!
                .emit("call_remove_user", jsonObject,
                    Ack { })
            if (CallService.participantList != null && CallService.participantList
                            .size > 0
            ) {
                var len = CallService.participantList.size
                for (i in 0..len - 1) {
                    if (CallService.participantList[i].getUser_id()
                                    .toString() == userId
                    ) {
                        CallService.participantList.removeAt(i)
                        break
                    }
                }
            }
            if (participantList != null && participantList!!.size > 0) {
                var len = participantList!!.size
                for (i in 0..len - 1) {
                    if (participantList!!.get(i).getUser_id()
                                    .toString() == userId
                    ) {
                        participantList!!.removeAt(i)
                        break
                    }
                }
            }
            runOnUiThread {
                if (participantListAdapater != null) {
                    participantListAdapater!!.notifyDataSetChanged()
                }
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * host is 1 to grant and 0 to revoke. It is sent as is_host and written straight into both
     * lists at the first matching id, ahead of any server reply.
     */
    private fun emitHostUpdate(host: Int, userid: String) {
        try {
            val jsonObject = org.json.JSONObject()
            jsonObject.put("call_id", CALLID)
            jsonObject.put("workspace_id", WORKSPACEID)
            jsonObject.put("user_id", userid)
            jsonObject.put("is_host", host)
            MessengerApplication.callSocket!!
                .emit("call_update_host", jsonObject,
                    Ack { args: Array<Any?>? -> })
            if (CallService.participantList != null && CallService.participantList
                            .size > 0
            ) {
                var len = CallService.participantList.size
                for (i in 0..len - 1) {
                    if (CallService.participantList[i].getUser_id()
                                    .toString() == userid
                    ) {
                        CallService.participantList[i].setHost(host)
                        break
                    }
                }
            }
            if (participantList != null && participantList!!.size > 0) {
                var len = participantList!!.size
                for (i in 0..len - 1) {
                    if (participantList!!.get(i).getUser_id()
                                    .toString() == userid
                    ) {
                        participantList!!.get(i).setHost(host)
                        break
                    }
                }
            }
            runOnUiThread {
                if (participantListAdapater != null) {
                    participantListAdapater!!.notifyDataSetChanged()
                }
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * obj carries a waiting user's id as a String. What 0 rejects and what 1 accepts through
     * emitAcceptTheJoinCall.
     */
    var newhandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    emitAcceptTheJoinCall(
                            msg.obj as String,0
                    )
                }
                1 -> {
                    emitAcceptTheJoinCall(
                            msg.obj as String, 1
                    )
                }
            }
        }
    }

    /**
     * Hands the current participantList to the adapter through setTheOriginalList, then redraws
     * all rows.
     */
    private fun getAndSetTheList() {
        if (participantListAdapater != null) {
            participantListAdapater!!.setTheOriginalList(participantList)
            participantListAdapater!!.notifyDataSetChanged()
        }
    }


    /**
     * Reached through HandlerHolder.callpartcipantlist. Like the other handlers, it is created
     * with the no-argument constructor while the activity is being built on the main thread, so
     * handleMessage runs on the main thread. Every branch except 1 expects a JSONObject in obj and
     * finds the row by its user_id.
     */
    var newUiHanlder: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // When the payload names the current user, meHost follows is_host and any open
                // sheet is dismissed. After a revoke, row taps do nothing because showOptions
                // returns early. The matching row's host flag is then updated and redrawn.
                145 -> {
                    var json = msg.obj as JSONObject
                    if(json.optString("user_id")==WORKSPACEUSERID)
                    {
                        meHost = if(json.optInt("is_host")==1) true else false
                        if(dialog!=null) {
                            if(dialog!!.isShowing)
                                dialog!!.dismiss()
                        }
                    }

                    if (participantList!=null && participantList!!.size>0){
                        for (i in 0 until  participantList!!.size) {
                            if (participantList!![i].getUser_id().toString() == json.optString("user_id")) {
                                participantList!![i].setHost(json.optInt("is_host"))
                                runOnUiThread {
                                    if (participantListAdapater != null) {
                                        participantListAdapater!!.notifyItemChanged(i, participantList!![i])
                                    }
                                }
                                break
                            }
                        }
                    }
                }
                125-> {
                    updateTheListUpdateMuteAudioVideo(1,msg.obj as JSONObject)
                }
                146 ->{
                    hostMutedVideoOrAudio(1,msg.obj as JSONObject)
                }
                122->{
                    updateTheListUpdateMuteAudioVideo(0,msg.obj as JSONObject)
                }
                // Applies the same host check for the current user as message 145, then stores
                // video_active as that participant's video-added flag. This changes what
                // videoAddedCount returns.
                135-> {
                    var json = msg.obj as JSONObject
                    if(json.optString("user_id")==WORKSPACEUSERID)
                    {
                        meHost = if(json.optInt("is_host")==1) true else false
                        if(dialog!=null) {
                            if(dialog!!.isShowing)
                                dialog!!.dismiss()
                        }
                    }

                    if (participantList!=null && participantList!!.size>0){
                        for (i in 0 until  participantList!!.size) {
                            if (participantList!![i].getUser_id().toString() == json.optString("user_id")) {
                                participantList!![i].setVideoAdded(json.optInt("video_active"))
                                runOnUiThread {
                                    if (participantListAdapater != null) {
                                        participantListAdapater!!.notifyItemChanged(i, participantList!![i])
                                    }
                                }
                                break
                            }
                        }
                    }
                }
                // Stores the new status and redraws every row. The next options sheet picks its
                // buttons from this value.
                143 -> {
                    var json = msg.obj as JSONObject
                    if (participantList!=null && participantList!!.size>0){
                        for (i in 0 until  participantList!!.size) {
                            if (participantList!![i].getUser_id().toString() == json.optString("user_id")) {
                                participantList!![i].setCallStatus(json.optInt("status"))
                                break
                            }
                        }
                    }
                    runOnUiThread {
                        if (participantListAdapater != null) {
                            participantListAdapater!!.notifyDataSetChanged()
                        }
                    }
                }
                147 -> {
                    hostMutedVideoOrAudio(0,msg.obj as JSONObject)
                }
                139 -> {
                    removeTheUser(msg.obj as JSONObject, true)
                }
                148 -> {
                    removeTheUser(msg.obj as JSONObject, false)
                }
                // Only redraws, and only when the list has entries.
                137 -> {
                    runOnUiThread {
                        if (participantList!!.size > 0) {
                            addPartcipantList(msg.obj as JSONObject)
                        }
                    }
                }
                // Ignored unless this user is host. The waiting panel is made visible and both
                // lists are redrawn.
                140-> {
                    if (meHost) {
                        runOnUiThread {
                            if (findViewById<ConstraintLayout>(R.id.llWaitingtoJoin) != null && findViewById<ConstraintLayout>(
                                            R.id.llWaitingtoJoin
                                    ).visibility != View.VISIBLE
                            ) {
                                findViewById<ConstraintLayout>(R.id.llWaitingtoJoin).visibility = View.VISIBLE
                            }
                            if (waitingListAdapter != null) {
                                waitingListAdapter!!.notifyDataSetChanged()
                            }
                            if (participantListAdapater != null) {
                                participantListAdapater!!.notifyDataSetChanged()
                            }
                        }
                    }
                }
                // Host only. The waiting list is redrawn, and the panel hides once
                // CallService.waitingList is empty.
                141-> {
                    if (meHost) {
                        runOnUiThread {
                            if (waitingListAdapter != null) {
                                waitingListAdapter!!.notifyDataSetChanged()
                            }
                        }
                        if (CallService.waitingList.size == 0) {
                            if (findViewById<ConstraintLayout>(R.id.llWaitingtoJoin) != null && findViewById<ConstraintLayout>(
                                            R.id.llWaitingtoJoin
                                    ).visibility == View.VISIBLE
                            ) {
                                findViewById<ConstraintLayout>(R.id.llWaitingtoJoin).visibility = View.GONE
                            }
                        }
                    }
                }
                // Closes the screen.
                1->{
                    finish()
                }
            }
        }
    }

    /**
     * A bridge-call participant who is not host may add users only when inviteOtherUsers is
     * non-zero. Otherwise the add screen opens with the workspace ids and the current list as
     * extras.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.actionNext -> {

                if (CallService.isBridgeCall && !meHost && CallService.inviteOtherUsers == 0) {
                    Utils.showToast(this@CallParticipantActivity, getString(R.string.You_dont_have_permission_to_add_users_in_this_call))
                    return
                }

                var intent = Intent(this@CallParticipantActivity, CallParticipantsAddActivity::class.java)
                intent.putExtra("workspace_id", WORKSPACEID)
                intent.putExtra("workspace_userid", WORKSPACEUSERID)
                intent.putExtra("userlist", participantList)
                startActivity(intent)
            }
            // Before closing, tells the caller view with what 124, if one is registered.
            R.id.actionBack -> {
                if (HandlerHolder.callerView != null) {
                    HandlerHolder.callerView!!.obtainMessage(124).sendToTarget()
                }
                finish()
            }
            // Clearing the field fires onTextChanged, so the adapter's search receives an empty
            // query.
            R.id.clear_the_text -> {
                findViewById<EditText>(R.id.searchContact).text.clear()
            }
        }
    }


}
