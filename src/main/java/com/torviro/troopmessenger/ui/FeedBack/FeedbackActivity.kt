/*
 * Collects a feedback text, a feedback type from a spinner and up to five picked attachments, then
 * submits them through the Retrofit client. When files are attached, submitting first hands their
 * paths to ProfilePicUploadService, either through its published handler or by starting the
 * service. Each uploaded path comes back as message 1181 on uiHander. Once the returned paths
 * match the selected count, callApi sends everything. The handler is published in HandlerHolder in
 * onCreate and withdrawn in onDestroy, and window layout changes are watched while the activity is
 * started so it can recreate itself when both dimensions change.
 */
package com.torviro.troopmessenger.ui.FeedBack

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.opensooq.supernova.gligar.GligarPicker
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Api.BasePathApi.BaseRetrofitClient
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Service.ProfilePicUploadService
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedbackActivity : BaseAppCompactActivity() {

    /**
     * Matched in onActivityResult to recognise results coming back from the picker launched in
     * picAttachment.
     */
    val PICKER_REQUEST_CODE = 30
    /**
     * Local paths in pick order; file i is shown in attachmentHolder child i+1, and picAttachment
     * stops offering the picker once five are held.
     */
    var selectedFiles = ArrayList<String>()
    /**
     * Paths reported back by the upload service; cleared before each upload, and later joined into
     * one string for the API call.
     */
    var awsFilePaths = ArrayList<String>()
    /**
     * Last measured window size in dp; 0 means nothing measured yet, so the first measurement can
     * never trigger a recreate.
     */
    private var previousHeights: Float = 0f
    private var previousWidths: Float = 0f
    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main thread's looper and updates state on the UI thread.
     */
    private val uiHander = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                // uploaded file path reported by the upload service
                1181->{
                    val filepath = msg.obj as String
                    awsFilePaths.add(filepath)
                    // Uses equality, so the API call fires exactly when the last expected path
                    // arrives; for example, with 3 selected files the third message triggers
                    // callApi.
                    if(awsFilePaths.size == selectedFiles.size){
                        callApi()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        // Lets the upload service post its 1181 results here; onDestroy removes it again.
        HandlerHolder.feedbackUiHandler = uiHander
        findViewById<PoppinsRegularEditText>(R.id.feedback).movementMethod = ScrollingMovementMethod()
        // While the field has focus, the parent is told not to intercept touches, so dragging
        // scrolls the text instead of the surrounding layout; returning false keeps the edit
        // text's own touch handling.
        findViewById<PoppinsRegularEditText>(R.id.feedback).setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (findViewById<PoppinsRegularEditText>(R.id.feedback).hasFocus()) {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    when (event.action and MotionEvent.ACTION_MASK) {
                        // A scroll action hands interception back to the parent and is consumed
                        // here.
                        MotionEvent.ACTION_SCROLL -> {
                            v.parent.requestDisallowInterceptTouchEvent(false)
                            return true
                        }
                    }
                }
                return false
            }
        })

        // Must be assigned before onWindowLayoutInfoChanges runs, because the collector reads it.
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    lateinit var windowInfoTracker : WindowInfoTracker

    fun onWindowLayoutInfoChanges(){
        // repeatOnLifecycle starts collecting each time the activity reaches STARTED and cancels
        // when it drops below, so every layout emission while visible re-measures the window.
        lifecycleScope.launch(Dispatchers.Main){
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@FeedbackActivity).collect {
                    computeWindowSizeClassess()
                }
            }
        }
    }

    private fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        // Converts pixels to dp; for example, 1080 px at density 2.625 is about 411 dp, which is
        // COMPACT.
        val widthDp = metrics.bounds.width() / resources.displayMetrics.density
        val widthWindowSizeClass = when {
            widthDp < 600f -> WindowSizeClass.COMPACT
            widthDp < 840f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
        val heightDp = metrics.bounds.height() / resources.displayMetrics.density
        // Recreates only when a previous size exists and both width and height differ; a change in
        // just one dimension only updates the stored values. The recreated instance starts again
        // from 0.
        if (previousWidths > 0F && previousHeights > 0F && previousWidths != widthDp && previousHeights != heightDp){
            previousWidths = widthDp
            previousHeights = heightDp
            recreate() // recreate activity when both window dimensions change
            return
        }
        previousWidths = widthDp
        previousHeights = heightDp
        // Height classes use 480 and 900 dp as their boundaries.
        val heightWindowSizeClass = when {
            heightDp < 480f -> WindowSizeClass.COMPACT
            heightDp < 900f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
    }

    fun submitFeedback(view: View) {
        val feedback = findViewById<PoppinsRegularEditText>(R.id.feedback).text.toString()
        val feedbackType  = findViewById<Spinner>(R.id.feedbackType).selectedItemPosition
        when{
            // Blank input is checked first on the trimmed text; the length check that follows is
            // measured on the untrimmed text.
            feedback.trim().isEmpty() -> {
                Utils.showToast(this,getString(R.string.Please_enter_Feedback))
            }
            feedback.length < 3 ->{
                Utils.showToast(this,getString(R.string.Feedback_should_be_at_least_3_characters_long))
            }
            else -> {
                if(selectedFiles.size > 0){
                    // Cleared so paths from an earlier attempt do not count toward the completion
                    // check in uiHander.
                    awsFilePaths.clear()
                    sendFileToAws(selectedFiles)
                }else{
                    callApi()
                }
            }
        }
    }

    private fun sendFileToAws(selectedFiles: ArrayList<String>) {
            // With the service's handler available, the same fields travel as a JSONObject in
            // message 1181; otherwise they go as intent extras to a newly started service.
            if (HandlerHolder.profilepicUploadService != null) {
                val data = JSONObject()
                // The path list is sent as one JSON array string, for example ["a.jpg","b.jpg"].
                data.put("path",JSONArray(selectedFiles).toString())
                data.put("feedback",true)
                data.put("entity_type",2)
                data.put("workspace_id",MessengerApplication.WORKSPACE_ID)
                data.put("workspace_userid",MessengerApplication.WORKSPACE_USERID)
                val msg = HandlerHolder.profilepicUploadService.obtainMessage(1181, data)
                msg.sendToTarget()
            } else {
                val intent = Intent(this, ProfilePicUploadService::class.java)
                intent.putExtra("path",JSONArray(selectedFiles).toString())
                intent.putExtra("feedback",true)
                intent.putExtra("entity_type",2)
                intent.putExtra("workspace_id",MessengerApplication.WORKSPACE_ID)
                intent.putExtra("workspace_userid",MessengerApplication.WORKSPACE_USERID)
                // From API 26 the service is started as a foreground service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent)
                } else {
                    startService(intent)
                }
            }
    }

    override fun onResume() {
        // Only for a logged-in, restored session: FLAG_SECURE blocks screenshots and screen
        // capture unless screen sharing is permitted for the workspace. Flags are set before
        // super.onResume.
        if (MessengerApplication.sharedPreferences.getBoolean("loginStatus",false) && MessengerApplication.sharedPreferences.getBoolean("restoreStatus",false)) {
            if (!Helper.checkScreensharePermission(MessengerApplication.WORKSPACE_ID)){
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE)}
            else
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        super.onResume()
    }

    override fun onDestroy() {
        // Drops queued upload messages so none reach a destroyed activity. The holder is cleared
        // only if it still points at this instance's handler, so a newer instance's handler is
        // left in place.
        uiHander.removeCallbacksAndMessages(null)
        if (HandlerHolder.feedbackUiHandler === uiHander) {
            HandlerHolder.feedbackUiHandler = null
        }
        super.onDestroy()
    }

    private fun callApi() {
        Helper.openProgress(this)
        // The double-bang operator throws if getDeviceMetaData returns null.
        val meta: String = Helper.getDeviceMetaData()!!.toString()
        // The type is sent as the spinner position plus one. The paths list prints as "[a, b]" and
        // has its brackets stripped to "a, b"; an empty list gives an empty string.
        BaseRetrofitClient.instance.saveFeedback(findViewById<PoppinsRegularEditText>(R.id.feedback).text.toString(), findViewById<Spinner>(R.id.feedbackType).selectedItemPosition+1, MessengerApplication.WORKSPACE_ID, MessengerApplication.WORKSPACE_USERID,meta,awsFilePaths.toString().replace("[","").replace("]",""), 0 ,3).enqueue(object:Callback<String>{
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Helper.closeProgress(this@FeedbackActivity)
                    // The body is parsed as JSON; any "message" is shown as a toast, and the
                    // screen closes only when "success" is true.
                    if (response != null && response.body() != null) {
                        val jsonObject = JSONObject(response.body()!!)
                        if (jsonObject.has("message")) {
                            Utils.showToast(this@FeedbackActivity,jsonObject.optString("message"))
                        }
                        if(jsonObject.optBoolean("success")){
                            this@FeedbackActivity.finish()
                        }

                    } else {
                        Utils.showToast(this@FeedbackActivity,getString(R.string.Something_went_wrong_Please_try_again_later))
                    }
                } else {
                    Helper.closeProgress(this@FeedbackActivity)
                    Utils.showToast(this@FeedbackActivity,getString(R.string.Something_went_wrong_Please_try_again_later))
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Helper.closeProgress(this@FeedbackActivity)
                Utils.showToast(this@FeedbackActivity,getString(R.string.Something_went_wrong_Please_try_again_later))
            }
        })
    }

    fun picAttachment(view: View) {
        // At most five attachments; the picker limit is the remaining room, so with 2 already
        // selected it allows 3.
        if (selectedFiles.size < 5) {
            if (Utils.checkStoragePermissions(this)) {
                GligarPicker().limit(5 - selectedFiles.size).disableCamera(false).cameraDirect(false)
                    .requestCode(PICKER_REQUEST_CODE).imageVideoDoc(0).withActivity(this).show()
            } else {
                // If access is granted, onRequestPermissionsResult calls picAttachment again to
                // open the picker.
                requestAppPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, Values.Permissions.STORAGE_PERMISSION)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    PICKER_REQUEST_CODE -> {
                        val selected = data?.extras?.getStringArray("images")
                        if (selected != null && !selected.isEmpty()) {
                            // The first pick adds everything; later picks skip paths already in
                            // the list.
                            if (selectedFiles!!.size == 0){
                                for (i in selected) {
                                    selectedFiles?.add(i)
                                }
                            }
                            else{
                                for(i in selected){
                                    if(selectedFiles.size > 0){
                                        if(!selectedFiles.contains(i)){
                                            selectedFiles?.add(i)
                                        }
                                    }
                                }
                            }
                            setAttachments()

                        }
                    }
                }
            }
        }
    }

    fun setAttachments() {
        try {
            // Child 0 is skipped; slot i shows selectedFiles[i-1] and surplus slots are hidden.
            // For example, with 2 files and 6 children, slots 1 and 2 are shown and 3 to 5 are
            // hidden.
            for (i in 1 until findViewById<LinearLayout>(R.id.attachmentHolder).childCount) {
                if (i <= selectedFiles.size) {
                    loadImage(i)
                } else {
                    (findViewById<LinearLayout>(R.id.attachmentHolder).getChildAt(i) as RelativeLayout).visibility =
                        View.GONE
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * index is the slot number, one more than the file's position in selectedFiles.
     */
    fun loadImage(index: Int) {
        try {
            (findViewById<LinearLayout>(R.id.attachmentHolder).getChildAt(index) as RelativeLayout).visibility =
                View.VISIBLE
            // The upload icon serves as both placeholder and error image; the picture goes into
            // the slot's first child.
            Glide.with(this).load(selectedFiles!![index - 1]).centerCrop().error(
                ContextCompat.getDrawable(
                    applicationContext,
                    R.drawable.ic_upload_attachment
                )
            )
                .placeholder(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.ic_upload_attachment
                    )
                )
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(
                    (findViewById<LinearLayout>(R.id.attachmentHolder).getChildAt(index) as RelativeLayout)
                        .getChildAt(
                            0
                        ) as ImageView
                )
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * index is zero-based into selectedFiles, and out-of-range values are ignored; redrawing
     * shifts later files down one slot.
     */
    fun removeAttacment(index: Int) {
        try {
            if (selectedFiles!!.isNotEmpty()) {
                if (selectedFiles!!.size - 1 >= index) {
                    selectedFiles.removeAt(index)
                    setAttachments()
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }
    private fun requestAppPermissions(contatctPermissionsList: Array<String>, serviceCode: Int) {
        // Runtime permission requests exist only from API 23; below that nothing is requested
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(contatctPermissionsList, serviceCode)
        }
    }

    fun removeAttacment(view: View) {
        // The tapped view's tag carries the zero-based file index as text.
        if(view.tag != null){
            removeAttacment(Integer.parseInt(view.tag.toString()))
        }else{
            Utils.showToast(this,getString(R.string.Invalid_Action))
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the first grant result is checked; a granted storage request reopens the picker.
        if (grantResults.isNotEmpty() && grantResults.get(0) == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                Values.Permissions.STORAGE_PERMISSION -> {
                    picAttachment(findViewById<RelativeLayout>(R.id.picAttachment))
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
