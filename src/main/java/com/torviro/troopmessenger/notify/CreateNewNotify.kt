/*
 * Runs the screen for composing a notify. It lists the user's own earlier notifies, lets them pick
 * a priority from a bottom sheet, and forwards the message, priority and any picked notify's id
 * and receiver to NotifySelectContactList. In onCreate it registers uiHandler in HandlerHolder,
 * reads the workspace ids from the intent and builds the views. It then loads the recent list on a
 * background thread and posts it back to the adapter. Picking a recent item arrives through
 * adapterHandler and fills the text field and priority. notifyType is shared state: both the pick
 * and the bottom sheet write it, and moveToNextStep reads it.
 */
package com.torviro.troopmessenger.notify

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.Flexbox.FlexboxLayoutManager
import com.torviro.troopmessenger.CustomView.PoppinsRegularEd
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Notify
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class CreateNewNotify: BaseAppCompactActivity() {
    /**
     * Assigned in onCreate before onWindowLayoutInfoChanges starts collecting, which reads it;
     * reversing those two calls would throw UninitializedPropertyAccessException.
     */
    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Last measured window width and height in dp; 0 means nothing has been measured yet in this
     * instance.
     */
    var previousWidths = 0f
    var previousHeights = 0f
    /**
     * Priority code 0 to 3, matching the cases in updateBottomViews; the default 0 shows as
     * Regular.
     */
    var notifyType = 0
    /**
     * The whole list is replaced by fetchMyNotifyList; the adapter starts with this empty
     * instance.
     */
    var notifyList = ArrayList<Notify>()
    var flexboxLayoutManager: FlexboxLayoutManager? = null
    var adapter: NotifyFlexBoxAdapter? = null
    /**
     * Stays null until a recent item is picked; after that, its notify_id and receiver_id are
     * forwarded by moveToNextStep.
     */
    var selectedNotify: Notify? = null
    var WORKSPACEID = ""
    var WORKSPACEUSERID = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_notify_layout)
        // Registered here so another component can post message 1 to close this screen; onDestroy
        // sets it back to null.
        HandlerHolder.createNotifyListener = uiHandler
        // Must run before anything that reads WORKSPACEID or WORKSPACEUSERID, since it fills both
        // and then builds the views.
        handleIntent()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()

    }

    // Closes this screen when message 1 arrives
    var uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Any other message code is ignored.
            if (msg.what == 1) {
                this@CreateNewNotify.finish()
            }
        }
    }
    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Collection is cancelled when the activity stops and restarts on each start, so the
            // window size is recomputed every time the screen becomes visible again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@CreateNewNotify).collect {
                    computeWindowSizeClassess()
                }
            }
        }
    }

    private fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate()
            .computeCurrentWindowMetrics(this)
        // The bounds are in pixels, and dividing by density gives dp. For example, 1080 px at
        // density 2.625 gives about 411 dp, which is COMPACT.
        val widthDp = metrics.bounds.width() /
                resources.displayMetrics.density
        val widthWindowSizeClass: WindowSizeClass = when {
            widthDp < 600f -> WindowSizeClass.COMPACT
            widthDp < 840f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
        val heightDp = metrics.bounds.height() /
                resources.displayMetrics.density
        // Recreate the activity once both dimensions have changed
        if(previousWidths > 0 && previousHeights > 0f) {
            // Only a change on both axes counts. Rotating from 411x869 to 869x411 dp recreates the
            // screen, while a resize that changes only the height just records the new values.
            if(previousWidths != widthDp && previousHeights != heightDp) {
                previousWidths = widthDp
                previousHeights = heightDp
                recreate()
                return
            }
        }
        // Reached on the first measurement, or when fewer than two dimensions changed.
        previousWidths = widthDp
        previousHeights = heightDp
        val heightWindowSizeClass: WindowSizeClass = when {
            heightDp < 480f -> WindowSizeClass.COMPACT
            heightDp < 900f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
    }
    fun handleIntent() {
        // The !! throws if the caller left out either extra, so both extras are required.
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        setViews()
    }

    override fun onDestroy() {
        HandlerHolder.createNotifyListener = null
        super.onDestroy()
    }

    /**
     * The secure flag is only touched once both login and restore are done; otherwise the window
     * keeps whatever flag it had. Checking on every resume means a permission change takes effect
     * when the user returns to the screen.
     */
    override fun onResume() {
        if (MessengerApplication.sharedPreferences!!.getBoolean("loginStatus",false)
            && MessengerApplication.sharedPreferences!!.getBoolean("restoreStatus",false)) {
            if(!Helper.checkScreensharePermission(WORKSPACEID!!))
            {
                // FLAG_SECURE keeps the window out of screenshots, screen recordings and the
                // recents thumbnail.
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            }
            else{
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        super.onResume()
    }
    fun setViews() {
        // Built as a local, then stored in the field, which the flex settings below change.
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        this.flexboxLayoutManager = flexboxLayoutManager
        // wrap
        this.flexboxLayoutManager!!.flexWrap = 1
        // stretch
        this.flexboxLayoutManager!!.alignItems = 4
        // row
        this.flexboxLayoutManager!!.flexDirection = 0
        findViewById<RecyclerView>(R.id.recentMessageList).layoutManager = this.flexboxLayoutManager
        // The adapter posts picks to adapterHandler as message 1 with the Notify as obj.
        adapter = NotifyFlexBoxAdapter(this, notifyList, adapterHandler)
        findViewById<RecyclerView>(R.id.recentMessageList).adapter = adapter
        findViewById<TextView>(R.id.actionLable).setText(getString(R.string.Create_New))
        findViewById<LinearLayout>(R.id.llPriority).setOnClickListener {
            showPriorityBottomSheet()
        }
        findViewById<ImageView>(R.id.ivNextMove).setOnClickListener {
            moveToNextStep()
        }
        // Runs the database query off the main thread; fetchMyNotifyList posts its result back
        // with runOnUiThread.
        Thread(){
            fetchMyNotifyList()
        }.start()

    }


    fun fetchMyNotifyList() {
        // A null result leaves the current list unchanged.
        var notifyList = MessengerApplication.dataBase!!.notifyDAO.fetchSelfNotifyMessages(
            WORKSPACEID, WORKSPACEUSERID) as ArrayList<Notify>?
        if (notifyList != null) {
            this.notifyList = notifyList
            // An empty result replaces the field, but the adapter keeps the list reference it
            // already holds.
            if (this.notifyList.size > 0) {
                runOnUiThread(Runnable {
                    if (adapter != null) {
                        adapter!!.notifyList = this.notifyList
                        adapter!!.notifyDataSetChanged()
                    }
                })
            }
        }
    }

    // Receives the notify picked from the recent list
    private val adapterHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                // The cast throws if obj is not a Notify.
                val notify = msg.obj as Notify
                setNotifyData(notify)


            }
        }
    }

    /**
     * selectedNotify is set on the calling thread, while the view changes go through
     * runOnUiThread, which runs at once when already on the main thread.
     */
    fun setNotifyData(notify: Notify) {
        selectedNotify= notify
        runOnUiThread(Runnable {

            notifyType = notify.priority
            findViewById<PoppinsRegularEd>(R.id.etNotifyMessage)!!.setText(notify.message!!)
            // Puts the cursor after the last character of the inserted message.
            findViewById<PoppinsRegularEd>(R.id.etNotifyMessage)!!.setSelection(findViewById<PoppinsRegularEd>(R.id.etNotifyMessage).text!!.length)
            findViewById<PoppinsRegularEd>(R.id.etNotifyMessage).requestFocus()
            updateBottomViews(notify.priority)
        })

    }

    fun showPriorityBottomSheet() {
        val dialog = BottomSheetDialog(this)

        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.notify_priority_dialog, null)

        dialog.setContentView(view)
        // The dialog has its own window, so the activity's secure flag does not cover it and has
        // to be set here separately.
        if(!Helper.checkScreensharePermission(WORKSPACEID!!))
        {
            dialog.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
        else{
            dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        val param = (view.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        (view.parent as View).background =
            ContextCompat.getDrawable(this, R.drawable.shadow_curved_popup)


        // The behavior is taken from the sheet's container, which is the parent of the inflated
        // view, not from the view itself.
        val behavior = BottomSheetBehavior.from(view.parent as View)
        dialog.setOnShowListener {
            // Setting peekHeight to the full content height at show time opens the sheet showing
            // all rows; by then the view has been measured.
            behavior.peekHeight = view.height
        }

        val llRegular = dialog.findViewById<ConstraintLayout>(R.id.llRegular)
        val llTimeSensitive = dialog.findViewById<ConstraintLayout>(R.id.llTimeSensitive)
        val llUrgent = dialog.findViewById<ConstraintLayout>(R.id.llUrgent)
        val llSos = dialog.findViewById<ConstraintLayout>(R.id.llSos)

        // Each row dismisses the sheet and applies its code: Regular 0, Time Sensitive 1, Urgent
        // 2, SOS 3.
        llRegular!!.setOnClickListener {
            dialog.dismiss()
            updateBottomViews(0)
        }

        llTimeSensitive!!.setOnClickListener {
            dialog.dismiss()
            updateBottomViews(1)
        }

        llUrgent!!.setOnClickListener {
            dialog.dismiss()
            updateBottomViews(2)
        }

        llSos!!.setOnClickListener {
            dialog.dismiss()
            updateBottomViews(3)
        }

        dialog.show()


    }

    /**
     * Sets the code even when it is out of range; in that case the else branch leaves the label
     * and colour as they were.
     */
    fun updateBottomViews(type: Int) {
        notifyType=type
        when (type) {
            0 -> {
                findViewById<PoppinsRegularTextView>(R.id.tvPrioritySelect)!!.text = getString(R.string.Regular)
                findViewById<View>(R.id.tvPriorityColor)!!.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.notify_regular
                    )
                )
            }

            1 -> {
                findViewById<PoppinsRegularTextView>(R.id.tvPrioritySelect)!!.text = getString(R.string.Time_Sensitive)
                findViewById<View>(R.id.tvPriorityColor)!!.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.notify_time_sensitive
                    )
                )
            }

            2 -> {
                findViewById<PoppinsRegularTextView>(R.id.tvPrioritySelect)!!.text = getString(R.string.Urgent)
                findViewById<View>(R.id.tvPriorityColor)!!.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.notify_urgent
                    )
                )
            }

            3 -> {
                findViewById<PoppinsRegularTextView>(R.id.tvPrioritySelect)!!.text = getString(R.string.Sos)
                findViewById<View>(R.id.tvPriorityColor)!!.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.notify_sos
                    )
                )
            }

            else -> {}
        }


    }

    fun moveToNextStep() {
        if (findViewById<PoppinsRegularEd>(R.id.etNotifyMessage)!!.text!!.trim().toString().length>0) {
            val intent = Intent(this, NotifySelectContactList::class.java)
            intent.putExtra("workspace_id", WORKSPACEID)
            intent.putExtra("workspace_userid", WORKSPACEUSERID)
            intent.putExtra("notify_message", findViewById<PoppinsRegularEd>(R.id.etNotifyMessage)!!.text!!.toString())
            intent.putExtra("notify_type", notifyType)
            // Without a picked notify, the defaults 0L and an empty receiver id are sent.
            intent.putExtra("notify_id", selectedNotify?.notify_id ?: 0L)
            intent.putExtra("receiver_id", selectedNotify?.receiver_id ?: "")
            startActivity(intent)
        } else {
           Utils.showToast(this, getString(R.string.Please_enter_message))

        }
    }
}
