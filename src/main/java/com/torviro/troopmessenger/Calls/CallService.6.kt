/*
 * Binds the call overlay layout held in vView to the service's view fields and wires their click
 * and touch handlers. It also sets up the web view used for jointly shared code and fills in
 * names, icons and visibility from shared call state such as participantList, planType, CALLTYPE,
 * orientation and MediaRoom. Because every lookup dereferences vView with !!, setViews may run
 * only after vView has been inflated. Only the first run, guarded by isAlreadyRegistered, calls
 * start() and socketSignalCalling() and picks the call label. Every run ends by refreshing the
 * bottom views and the connection timer.
 */
package com.torviro.troopmessenger.Calls

import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.webkit.WebSettings
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.Flexbox.FlexboxLayoutManager
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import java.util.Timer
import kotlin.math.abs

/**
 * Acts as the click listener for the call control buttons and, through rlZoomView.touchlistenr, as
 * the touch listener for the zoom view.
 */
class CallService : Service(), View.OnClickListener, TouchLisiners {

    /**
     * The back action cancels this timer and sets it to null before finish(), so later null checks
     * see no running timer.
     */
    var iTime: Timer? = null

    /**
     * Every view is looked up with !!, so a missing vView or a missing id in the layout throws
     * here rather than failing later in a handler.
     */
    private fun setViews(i: Int) {
        actionBack = vView!!.findViewById(R.id.actionBack)
        actionLable = vView!!.findViewById(R.id.actionLable)
        internet_view = vView!!.findViewById(R.id.internet_view)
        frameview=vView!!.findViewById(R.id.frameview)
        internet_view!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
            null,
            ContextCompat.getDrawable(this, R.drawable.ic_no_internet),
            null)
        twoUserView=vView!!.findViewById(R.id.twoUserView)
        ivScreenShareView=vView!!.findViewById(R.id.ivScreenShareView)
        tvShowVideoCondition=vView!!.findViewById(R.id.tvShowVideoCondition)
        tvShowVideoCondition!!.text="Participants video limit exceeded! only 6 videos per session are allowed"

        remoteUserSurface = vView!!.findViewById(R.id.remoteUserSurface)
        selfUserSurface = vView!!.findViewById(R.id.selfUserSurface)
        screenShareSurface = vView!!.findViewById(R.id.screenShareSurface)

        rvListOfSurfaces = vView!!.findViewById(R.id.rvListOfSurfaces)
        ivCollapseView = vView!!.findViewById(R.id.ivCollapseView)
        rlScreenshare = vView!!.findViewById(R.id.rlScreenshare)
        rlParticipants = vView!!.findViewById(R.id.rlParticipants)
        // Shows or hides the tile list. Only GONE counts as hidden, so an INVISIBLE list also
        // takes the hide branch. Both branches apply the same tint, so only the icon, minimize or
        // maximize, tells the user which state the list is in.
        ivCollapseView!!.setOnClickListener {
            if (rvListOfSurfaces!!.visibility == View.GONE){
                rvListOfSurfaces!!.visibility = View.VISIBLE
                ivCollapseView!!.setColorFilter(ContextCompat.getColor(this,
                    Theme.getColor(R.color.collapse_green_new,
                        present_theme,
                        present_color_combo)))
                ivCollapseView!!.setImageResource(R.drawable.ic_minimize_new)
            }
            else{
                rvListOfSurfaces!!.visibility = View.GONE
                ivCollapseView!!.setColorFilter(ContextCompat.getColor(this,
                    Theme.getColor(R.color.collapse_green_new,
                        present_theme,
                        present_color_combo)))
                ivCollapseView!!.setImageResource(R.drawable.ic_maximize_new)
            }
        }

        jointCodeWebView = vView!!.findViewById(R.id.jointCodeWebView)
        // Safe browsing and the mixed content mode are set only on Android O and later; older
        // devices keep the WebView defaults for both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            jointCodeWebView!!.settings.safeBrowsingEnabled = true
            jointCodeWebView!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // JavaScript and DOM storage are on for the shared code page. Cross-origin access from
        // file URLs is off, while content provider access stays on.
        jointCodeWebView!!.settings.javaScriptEnabled = true
        jointCodeWebView!!.settings.allowFileAccessFromFileURLs = false
        jointCodeWebView!!.settings.allowUniversalAccessFromFileURLs = false
        jointCodeWebView!!.settings.allowContentAccess = true
        jointCodeWebView!!.settings.useWideViewPort = true
        jointCodeWebView!!.isVerticalScrollBarEnabled = true
        jointCodeWebView!!.isHorizontalScrollBarEnabled = true
        jointCodeWebView!!.webViewClient = AppWebViewClients()
        jointCodeWebView!!.settings.builtInZoomControls = true
        jointCodeWebView!!.settings.domStorageEnabled = true
        jointCodeWebView!!.isFocusable = false
        jointCodeWebView!!.isSelected = false
        // Each touch on the web view reapplies the plan rule for the participants button and
        // brings back the self view on ACTION_UP. Returning false lets the WebView still handle
        // the touch for scrolling and zooming.
        jointCodeWebView!!.setOnTouchListener {v, event ->

            if(planType== PlanAndPriceConstants.PREMIUM){
                rlParticipants!!.visibility=View.GONE
            }else{
                rlParticipants!!.visibility=View.VISIBLE
            }

            if (event.action == MotionEvent.ACTION_UP){
                rlSelfView!!.visibility=View.VISIBLE
            }
            false}

        // The shared code page is loaded only if joint code is already visible when the views are
        // bound.
        if (isJointlyCodeVisible)
            loadWebUrl(jointCodeUrl)

        llCallOptions = vView!!.findViewById(R.id.llCallOptions)
        ivVideoMute = vView!!.findViewById(R.id.ivVideoMute)
        ivVideoMute!!.setOnClickListener(this)
        ivAudioMute = vView!!.findViewById(R.id.ivAudioMute)
        ivAudioMute!!.setOnClickListener(this)
        ivCamSwith = vView!!.findViewById(R.id.ivCamSwith)
        ivCamSwith!!.setOnClickListener(this)
        ivSpeaker = vView!!.findViewById(R.id.ivSpeaker)
        ivSpeaker!!.setOnClickListener(this)

        ivEndCall = vView!!.findViewById(R.id.ivEndCall)
        actionBar = vView!!.findViewById(R.id.actionBar)
        actionBar!!.setBackgroundColor(ContextCompat.getColor(this,
            Theme.getColor(R.color.colorPrimaryDark,
                Theme.PRESENT_THEME,
                true)))
        // The screen share button gets the green circle background when Helper.isAdded() is true
        // and the neutral circle otherwise.
        ivScreenShareView!!.background = if (Helper.isAdded()) ContextCompat.getDrawable(MessengerApplication.context,
            R.drawable.circle_green) else ContextCompat.getDrawable(MessengerApplication.context,
            R.drawable.circle_screen_bg)
        rlScreenshare!!.setOnClickListener(this)
        ivScreenShareView!!.setImageResource(R.drawable.ic_screenshare_new)

        marco = vView!!.findViewById(R.id.marco)
        rlSelfView = vView!!.findViewById(R.id.rlSelfView)
        rlUpandDownArrow=vView!!.findViewById(R.id.rlUpandDownArrow)
        ivUpArrow = vView!!.findViewById(R.id.ivUpArrow)
        rlUpArrow = vView!!.findViewById(R.id.rlUpArrow)
        ivDownArrow = vView!!.findViewById(R.id.ivDownArrow)
        rlDownArrow = vView!!.findViewById(R.id.rlDownArrow)

        ivMinimizing = vView!!.findViewById(R.id.ivMinimizing)
        ivExpandView = vView!!.findViewById(R.id.ivExpandView)
        tvScreenShareConnect = vView!!.findViewById(R.id.tvScreenShareConnect)
        ivMinimizing!!.setOnClickListener(this)
        ivExpandView!!.setOnClickListener(this)
        // The landscape flag is cached here because the list orientation and the drag and snap
        // logic below read it later.
        LANDSCAPE = MessengerApplication.screenOrientation == Configuration.ORIENTATION_LANDSCAPE
        // The expand button appears only in landscape while screen share or joint code is visible;
        // the minimize button is hidden in every case here.
        if (MessengerApplication.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isScreenShareVisible || isJointlyCodeVisible)
                ivExpandView!!.visibility = View.VISIBLE
            else
                ivExpandView!!.visibility = View.GONE
            ivMinimizing!!.visibility = View.GONE

        } else {
            ivExpandView!!.visibility = View.GONE
            ivMinimizing!!.visibility = View.GONE
        }

        rlRemoteImageLoader = vView!!.findViewById(R.id.rlRemoteImageLoader)
        rlSelfImageLoader = vView!!.findViewById(R.id.rlSelfImageLoader)
        remoteProfilePic = vView!!.findViewById(R.id.remoteProfilePic)
        selfProfilePic = vView!!.findViewById(R.id.selfProfilePic)
        remoteShortName = vView!!.findViewById(R.id.remoteShortName)
        remoteName = vView!!.findViewById(R.id.remoteName)
        selfShortName = vView!!.findViewById(R.id.selfShortName)
        selfName = vView!!.findViewById(R.id.selfName)

        screenShareUserName = vView!!.findViewById(R.id.screenShareUserName)

        rvListOfSurfacesList = vView!!.findViewById(R.id.rvListOfSurfacesList)
        rlZoomView = vView!!.findViewById(R.id.rlZoomView)
        // The zoom view reports its touches back to this service through the TouchLisiners
        // interface.
        rlZoomView!!.touchlistenr=this

        rlWithoutScreenShare=vView!!.findViewById(R.id.rlWithoutScreenShare)
        rlWithScreenShare=vView!!.findViewById(R.id.rlWithScreenShare)
        ivParticipant=vView!!.findViewById(R.id.ivParticipant)

        tvCallTime = vView!!.findViewById(R.id.tvCallTime)
        // Scrolls back by three tiles from the first fully visible one and clamps at 0; for
        // example, index 2 gives -1, which becomes 0. A result of -1 or below, meaning no tile is
        // fully visible, ends the click. The manager is read when the click happens, so assigning
        // it further down this method is early enough.
        rlUpArrow!!.setOnClickListener{
            val onIndex = manager!!.findFirstCompletelyVisibleItemPosition()
            rv_pos = if (onIndex <= -1) {
                return@setOnClickListener
            } else {
                onIndex - 3
            }
            if (rv_pos!! < 0) {
                rv_pos = 0
            }
            rvListOfSurfaces!!.smoothScrollToPosition(rv_pos!!)
        }

        // Scrolls forward by three tiles from the last fully visible one, with no upper clamp; for
        // example, index 4 scrolls to 7. As with the up arrow, -1 ends the click.
        rlDownArrow!!.setOnClickListener{
            val onIndex = manager!!.findLastCompletelyVisibleItemPosition()
            rv_pos = if (onIndex <= -1) {
                return@setOnClickListener
            } else {
                onIndex + 3
            }
            rvListOfSurfaces!!.smoothScrollToPosition(rv_pos!!)
        }
        getheight()

        tvConnectingText = vView!!.findViewById(R.id.tvConnectingText)
        actionBack!!.setImageResource(R.drawable.ic_arrow_new)
        ivMinimizing!!.setImageResource(R.drawable.ic_minimize_new_small)
        ivExpandView!!.setImageResource(R.drawable.ic_maximize_new_small)
        ivEndCall!!.setImageResource(R.drawable.ic_end_call)
        ivUpArrow!!.setImageResource(R.drawable.ic_uparrow_new)
        ivDownArrow!!.setImageResource(R.drawable.ic_downarrow_new)
        ivParticipant!!.setImageResource(R.drawable.ic_participants_new)


        // The camera switch icon is colored only when a local video track exists and is enabled;
        // it is gray otherwise.
        if (MediaRoom.localVideoTrack!=null){
            if (MediaRoom.localVideoTrack!!.enabled())
                ivCamSwith!!.setImageResource(R.drawable.ic_camera_switch)
            else
                ivCamSwith!!.setImageResource(R.drawable.ic_camera_switch_gray)
        }else
            ivCamSwith!!.setImageResource(R.drawable.ic_camera_switch_gray)

        // Sends end_call if the remote side has connected and cancel_call otherwise, with the
        // workspace, session and room ids. The local call teardown then runs in both cases.
        // callSocket must be non-null, or the !! throws before teardown.
        ivEndCall!!.setOnClickListener {
            val data: HashMap<String, Any?> = HashMap()
            data["work_space_id"] = MessengerApplication.preference!!.getString(PrefKeys.BUSSINESSID)
            data["group_session_id"] = session_id
            data["room_id"] = MediaRoom.room_id
            if (remote_call_connected)
                MessengerApplication.callSocket!!.emit(ServerEvents.SERVER_call_user_end_call(), data)
            else
                MessengerApplication.callSocket!!.emit(ServerEvents.SERVER_call_user_cancel_call(),data)

            end_the_call_services()
        }

        llCallOptions!!.setBackgroundColor(Color.BLACK)

        // The secondary tile list runs vertically in landscape and horizontally in portrait.
        if (LANDSCAPE)
            rvListOfSurfacesList!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        else
            rvListOfSurfacesList!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // One-to-one call: show the other user's name, and the host icon for whoever hosts
        if ((participantList != null && participantList.size == 2))
        {
            // The first entry whose user_id differs from WORKSPACEUSERID sets remoteName and its
            // host icon, then the loop stops. The own entry updates selfName only when it is host
            // and comes before the remote entry.
            for (i in participantList.indices) {
                if (participantList[i] != null && participantList[i].user_id.toString() != null && participantList[i].user_id.toString() != WORKSPACEUSERID) {
                    if(participantList[i].isHost==1)
                        remoteName!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_host_icon),null)
                    else
                        remoteName!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null ,null)
                    remoteName!!.text = participantList[i].name
                    break
                }
                else if (participantList[i].user_id.toString() != null && participantList[i].user_id.toString() == WORKSPACEUSERID && participantList[i].isHost==1) {
                    if(participantList[i].isHost==1)
                        selfName!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_host_icon),null)
                    else
                        selfName!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null ,null)
                    selfName!!.text = MessengerApplication.context.getString(R.string.Myself)
                    selfName!!.visibility=View.GONE
                }
            }
        }
        else if((participantList.size < 2 ))
        {
            // With fewer than two participants, cnt becomes true if any entry with the own user id
            // is host. remoteName then gets or loses the host icon, is labelled Myself and is
            // hidden. An empty list leaves cnt false. Lists of three or more take neither branch,
            // so neither name is changed here.
            var cnt=false
            for (i in participantList.indices) {
                if (participantList[i].user_id.toString() ==  WORKSPACEUSERID) {
                    if(participantList[i].isHost==1)
                        cnt=true
                }
            }
            if(cnt)
                remoteName!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_host_icon),null)
            else
                remoteName!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null ,null)

            remoteName!!.text = MessengerApplication.context.getString(R.string.Myself)
            remoteName!!.visibility=View.GONE
        }

        // Opens a participant sheet that can't be cancelled. When the sheet calls back, the
        // service emits call_request_participants with the workspace, session, room and own user
        // id.
        rlParticipants!!.setOnClickListener{
            val bottomSheet = ParticipantBottomSheet.newInstance()
            bottomSheet.isCancelable = false
            bottomSheet.destroyCallBack { event, args ->
                val data: HashMap<String, Any?> = HashMap()
                data["work_space_id"] = MessengerApplication.preference!!.getString(PrefKeys.BUSSINESSID)
                data["group_session_id"] = session_id
                data["room_id"] = MediaRoom.room_id
                data["user_id"] = MessengerApplication.preference!!.getString(PrefKeys.WorkspaceUserId)
                MessengerApplication.callSocket!!.emit(ServerEvents.call_request_participants(), data) }
            bottomSheet.show(supportFragmentManager, bottomSheet.getTag())
        }

        // Stops the timer before finish() so it can't keep firing once the screen closes.
        actionBack!!.setOnClickListener {
            if (iTime != null) {
                iTime!!.cancel()
                iTime = null
            }
            finish()
        }
        manager = FlexboxLayoutManager(this, 1)
        manager!!.justifyContent=2
        rvListOfSurfaces!!.layoutManager =manager

        adapter = MyStreamAdapter()
        adapter!!.setheights(true)
        rvListOfSurfaces!!.adapter = adapter

        // Dragging of the self preview is handled by selfView, which returns whether the touch is
        // consumed.
        rlSelfView!!.setOnTouchListener { view, event -> selfView(view, event) }

        if (MessengerApplication.screenOrientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // The drag handler for marco is attached only in landscape while screen share or joint
            // code is visible. While shareDoubleClick is true, all three phases do nothing but
            // still consume the touch by returning true.
            if((isScreenShareVisible || isJointlyCodeVisible)) {
                marco!!.setOnTouchListener(View.OnTouchListener { v, event ->
                    when (event!!.action){

                        MotionEvent.ACTION_DOWN -> {
                            if(!shareDoubleClick) {

                                // Stores the offset between the view and the finger so that a move
                                // keeps the finger on the same spot. For example, with view x 100
                                // and raw x 150, dX1 is -50, and a move to raw 200 puts x at 150.
                                dX1 = v!!.x - event.rawX
                                dY1 = v.y - event.rawY
                                lastAction1 = MotionEvent.ACTION_DOWN
                                iD_x2=event!!.rawX
                                iD_y2=event!!.rawY
                            }
                        }
                        MotionEvent.ACTION_MOVE -> {
                            if(!shareDoubleClick) {

                                v!!.y = event.rawY + dY1
                                v.x = event.rawX + dX1
                                lastAction1 = MotionEvent.ACTION_MOVE
                                iD_x2=event!!.rawX
                                iD_y2=event!!.rawY
                            }

                        }

                        MotionEvent.ACTION_UP -> {
                            if(!shareDoubleClick) {
                                // This branch acts only if no ACTION_MOVE came after ACTION_DOWN,
                                // because a move sets lastAction1 to MOVE. So it snaps the view on
                                // a tap, not after a drag. It reads iD_x1 and iD_y1, which this
                                // handler does not set.
                                if (lastAction1 == MotionEvent.ACTION_DOWN) {
                                    // Any exception while updating the layout is swallowed,
                                    // leaving marco where it was; lastAction1 still becomes UP
                                    // afterwards.
                                    try {
                                        val ro = marco!!.layoutParams as RelativeLayout.LayoutParams

                                        // rmargin is the gap between marco's far edge and the
                                        // decor edge, on the axis chosen by orientation. For
                                        // example, in landscape with decor_height 1080, iD_y1 800
                                        // and height 200, the gap is 80.
                                        val rmargin = when (MessengerApplication.screenOrientation) {
                                            Configuration.ORIENTATION_LANDSCAPE -> {
                                                (decor_height - (iD_y1 + marco!!.height))
                                            }
                                            Configuration.ORIENTATION_UNDEFINED -> {
                                                if (display_height > display_width)
                                                    (decor_height - (iD_x1 + marco!!.width))
                                                else
                                                    (decor_width - (iD_x1 + marco!!.width))
                                            }
                                            else -> {
                                                (decor_width - (iD_x1 + marco!!.width))
                                            }
                                        }

                                        // In landscape, a gap smaller than 70 dp pins marco at
                                        // topMargin iD_y1 without vertical centering; a larger gap
                                        // restores centering. At a density of 2, 70 dp is 140 px,
                                        // so the gap of 80 above pins it.
                                        if (LANDSCAPE) {
                                            if(abs(rmargin) <dpToPx(70)) {
                                                ro.removeRule(RelativeLayout.CENTER_VERTICAL)
                                                ro.topMargin = iD_y1.toInt()
                                                // Assigning a new params object, copied from the
                                                // edited one, makes the view lay itself out again
                                                // with the changed rules.
                                                marco!!.layoutParams = RelativeLayout.LayoutParams(ro)
                                            }
                                            else {
                                                ro.addRule(RelativeLayout.CENTER_VERTICAL)
                                                marco!!.layoutParams = RelativeLayout.LayoutParams(ro)
                                            }

                                        } else {
                                            // Outside landscape, marginStart comes from the y or
                                            // the x position depending on whether the display is
                                            // taller than it is wide, and marginEnd is cleared.
                                            if (display_height > display_width)

                                                ro.marginStart = iD_y1.toInt()
                                            else
                                                ro.marginStart = iD_x1.toInt()

                                            ro.marginEnd=0
                                            marco!!.layoutParams = RelativeLayout.LayoutParams(ro)
                                        }
                                    } catch (e: Exception) {
                                    }

                                    lastAction1 = MotionEvent.ACTION_UP
                                }


                            }

                        }
                    }

                    true
                })
            }
        }

        // Premium plans hide the participants button, the same rule the web view touch handler
        // reapplies on each touch.
        if (planType == PlanAndPriceConstants.PREMIUM)
            rlParticipants!!.visibility = View.GONE
        else
            rlParticipants!!.visibility = View.VISIBLE

        // Surface visibility is set before initVideo runs and before the first-time setup below.
        setTheSurfaceViewVisibleOrGone()
        initVideo()
        // The flag is set before start() and the socket signalling, so later calls to setViews
        // skip this block and only rebind views. intializeCount records how often the block has
        // run.
        if (isAlreadyRegistered == false) {
            isAlreadyRegistered = true
            start()
            socketSignalCalling()
            intializeCount++

            if (CALLTYPE != 1 )
            {
                // CALLTYPE 1 gets the screen sharing label, 2 the video label, and 3 or any other
                // value the audio label.
                callTexting = when (CALLTYPE) {
                    2 -> MessengerApplication.context.getString(R.string.Video_Call)
                    3 -> MessengerApplication.context.getString(R.string.Audio_Call)
                    else ->
                        MessengerApplication.context.getString(R.string.Audio_Call)
                }

            }
            else
                callTexting = MessengerApplication.context.getString(R.string.Screensharing)
        }

        // On later runs callTexting keeps the value chosen on the first run, since only the
        // guarded block sets it here.
        actionLable!!.text = callTexting
        updateTheBottomViews()

        // The timer mode is 0 when the call socket exists and is connected, and 1 otherwise,
        // including when the socket is null.
        if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected())
            setTheConntedTimer(0)
        else
            setTheConntedTimer(1)

    }

}
