/*
 * Shows one workspace user's storage usage and the list of devices reported as active, and can ask
 * the server to log that user out of all of them. onCreate registers uiHandler in HandlerHolder,
 * then handleIntent reads the workspace ids into the shared companion fields and binds the device
 * list. If the network is up, it starts a REST usage request and emits a get_active_devices socket
 * event. Messages with what 14 that reach uiHandler carry a JSONArray, which rebuilds the device
 * list. Window layout changes are tracked while started and recreate the activity when both
 * dimensions change.
 */
package com.torviro.troopmessenger.ui.Setting

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.torviro.troopmessenger.Api.BasePathApi.BaseApiService
import com.torviro.troopmessenger.Api.BasePathApi.BaseRetrofitClient
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.SocketClass
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.Setting.Adapter.DeviceListAdaPter
import com.torviro.troopmessenger.activity.profile.model.DeviceModel

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class ProfileActivityInfo : BaseAppCompactActivity() {

    var isnetworkDone :Boolean = false
    /**
     * Set true whenever a device-list message is processed.
     */
    var issocketDone :Boolean = false

    /**
     * uiHandler runs on the main looper, so any message is handled after onCreate returns, by
     * which time handleIntent has assigned this.
     */
    lateinit var adaPter: DeviceListAdaPter
    /**
     * The adapter holds this same list instance, so clearing or adding here and then notifying
     * refreshes the view.
     */
    var deviceModels = ArrayList<DeviceModel>()
    /**
     * These are static and outlive any one instance; the last opened activity overwrites them, and
     * onResume reads WORKSPACEID from here.
     */
    companion object{
        var WORKSPACEID =""
        var WORKSPACEUSERID =""
    }

    private val uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // Drops messages that arrive after the activity has been destroyed.
            if (isDestroyed) return
            when (msg.what) {
                14 -> {
                    updateActiveDevice(msg.obj as JSONArray)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_activity_layout)
        // Set before handleIntent sends any request, so messages posted to the shared handler
        // reach this instance.
        HandlerHolder.activtyHandler = uiHandler
        handleIntent()
        // Must be assigned before onWindowLayoutInfoChanges, which reads this lateinit field.
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()

    }


    /**
     * Zero means nothing has been measured yet, so the first computation only records sizes.
     */
    var previousHeights = 0f
    var previousWidths = 0f
    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * This method is used to check the device lauout change
     */
    fun onWindowLayoutInfoChanges() {

        // repeatOnLifecycle stops collecting when the activity stops and restarts on start; the
        // emitted layout info is ignored, and each emission only triggers a recompute.
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@ProfileActivityInfo).collect { newLayoutInfo ->
                    computeWindowSizeClassess()

                }
            }
        }
    }
    private fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        // Pixels divided by density give dp; for example, 1080 px at density 2.625 is about 411
        // dp, which is COMPACT because it is under 600.
        val widthDp = metrics.bounds.width()/resources.displayMetrics.density
         var widthWindowSizeClass:WindowSizeClass =if(widthDp < 600f){
            WindowSizeClass.COMPACT
        } else if(widthDp < 840f){
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }
        // Same conversion for height; for example, 2160 px at density 2.625 is about 823 dp, which
        // is MEDIUM because it is at least 480 and under 900.
        val heightDp = (metrics.bounds.height()) / resources.displayMetrics.density
        val heightWindowSizeClass = if (heightDp < 480f) {
            WindowSizeClass.COMPACT
        } else if (heightDp < 900f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }
        // For example, going from 411x823 to 823x411 changes both values and recreates, while a
        // change in height alone only updates the stored values.
        if (previousWidths > 0 && previousHeights > 0 && previousWidths != widthDp && previousHeights != heightDp) {
            // Recreate only when both width and height changed
            previousWidths = widthDp
            previousHeights = heightDp
            // The recreated instance starts with both previous values at zero, so its first
            // computation records sizes and does not recreate again.
            recreate()
        } else {
            // Just update the previous states
            previousWidths = widthDp
            previousHeights = heightDp
        }
    }

    override fun onResume() {
        // FLAG_SECURE is touched only when both loginStatus and restoreStatus are true; otherwise
        // the window flags are left as they are.
        if(MessengerApplication.sharedPreferences.getBoolean("loginStatus",false)) {
            if(MessengerApplication.sharedPreferences.getBoolean("restoreStatus",false)){
                // Without screenshare permission for the current workspace, FLAG_SECURE blocks
                // screenshots and display on non-secure screens.
                if (!Helper.checkScreensharePermission(ProfileActivityInfo.WORKSPACEID)) {
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE
                    )
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
            }
        }
        super.onResume()
    }

    override fun onDestroy() {
        // Clears queued messages so none is handled after teardown.
        uiHandler.removeCallbacksAndMessages(null)
        // Clears the shared slot only if it still holds this instance's handler, leaving a handler
        // registered by another instance in place.
        if (HandlerHolder.activtyHandler === uiHandler) {
            HandlerHolder.activtyHandler = null
        }
        super.onDestroy()
    }

    /**
     * Replaces the list contents with the array's entries; a null or empty array leaves the list
     * empty and the container's visibility unchanged.
     */
    private fun updateActiveDevice(jsonArray: JSONArray?) {
        try {
            issocketDone =true
            if(deviceModels!=null && deviceModels.size >0){
                deviceModels.clear()
                adaPter.notifyDataSetChanged()
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                 // The device container is shown only when at least one entry arrives.
                 findViewById<LinearLayout>(R.id.showDevice_list).visibility= View.VISIBLE
                val itemCount = jsonArray.length()
                var jsonObject : JSONObject
                var deviceModel : DeviceModel
                for (i in 0 until itemCount){
                    jsonObject =jsonArray.getJSONObject(i)
                    deviceModel = DeviceModel()
                    // Missing keys give an empty string for the text fields and 0 for platform.
                    deviceModel.platFormName = jsonObject.optString("name")
                    deviceModel.platForm = jsonObject.optInt("platform")
                    deviceModel.socketId = jsonObject.optString("socket_id")
                    deviceModels.add(deviceModel)
                }
                if(deviceModels!=null && deviceModels.size >0){
                  if(adaPter == null){
                      adaPter = DeviceListAdaPter(this, deviceModels)
                      findViewById<RecyclerView>(R.id.device_recyclerView).adapter =adaPter
                  }else{
                      adaPter.notifyDataSetChanged()
                  }
                }
            }
        } catch (e: Exception) {
            // A non-object element makes getJSONObject throw; it is caught here, and the entries
            // added before it stay in the list.
            Helper.printExceptions(e)
        }
    }

    private fun handleIntent() {
        // Both extras are required; if either is missing, the !! operator throws and onCreate
        // fails.
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        findViewById<RecyclerView>(R.id.device_recyclerView).layoutManager =  LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        adaPter = DeviceListAdaPter(this, deviceModels)
        findViewById<RecyclerView>(R.id.device_recyclerView).adapter =adaPter
        // Both requests run in order on a background coroutine; callUserDetailsApi only enqueues
        // its call, so the socket emit follows without waiting for the response.
        if(Utils.getConnectivityStatus(this@ProfileActivityInfo)){
         GlobalScope.launch {
             callUserDetailsApi()
             getActiveDevices()
         }
        }else{
            Utils.showToast(this,getString(R.string.Check_network_connection))
        }

        findViewById<View>(R.id.actionBack).setOnClickListener {
            onBack(findViewById<View>(R.id.actionBack))
        }
        findViewById<TextView>(R.id.actionLable).text = getString(R.string.activity)
        // Label colors are resolved from Theme for the current theme, so they follow the active
        // theme rather than fixed resources.
        findViewById<PoppinsRegularTextView>(R.id.tvActivityDetails).setTextColor(
            ContextCompat.getColor(
                this@ProfileActivityInfo,
                Theme.getColor(R.color.profile_text_color, Theme.PRESENT_THEME, true)
            )
        )
        findViewById<PoppinsRegularTextView>(R.id.tvUsage).setTextColor(
            ContextCompat.getColor(
                this@ProfileActivityInfo,
                Theme.getColor(R.color.profile_text_color, Theme.PRESENT_THEME, true)
            )
        )
        findViewById<PoppinsRegularTextView>(R.id.tvMessage).setTextColor(
            ContextCompat.getColor(
                this@ProfileActivityInfo,
                Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)
            )
        )
        findViewById<PoppinsRegularTextView>(R.id.tvFiles).setTextColor(
            ContextCompat.getColor(
                this@ProfileActivityInfo,
                Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)
            )
        )
        findViewById<PoppinsRegularTextView>(R.id.tvImageAndVideo).setTextColor(
            ContextCompat.getColor(
                this@ProfileActivityInfo,
                Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)
            )
        )

    }
    private fun getActiveDevices() {

        // The payload identifies the user and workspace; missing preferences are sent as empty
        // strings.
        var socketJsonobject = JSONObject()
        socketJsonobject.put("user_id", WORKSPACEUSERID)
        socketJsonobject.put("token", MessengerApplication.sharedPreferences.getString("multidency_token", ""))
        socketJsonobject.put("workspace_id", WORKSPACEID)
        socketJsonobject.put("uuid", MessengerApplication.sharedPreferences.getString("uuid_number", ""))
        SocketClass.emitSocet("get_active_devices", socketJsonobject)
    }

    private fun callUserDetailsApi() {
        Helper.openProgress(this@ProfileActivityInfo)
        val api: BaseApiService = BaseRetrofitClient.instance
        val workSpaceCall = api.getUserActivity(
            WORKSPACEUSERID,
            MessengerApplication.sharedPreferences.getString("multidency_token", "")!!,
            WORKSPACEID,
            MessengerApplication.sharedPreferences.getString("uuid_number", "")!!,
            0,3
        )

        // Retrofit runs the call asynchronously, and exactly one of onResponse or onFailure closes
        // the progress opened above.
        workSpaceCall.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Helper.closeProgress(this@ProfileActivityInfo)
                    val result = response.body()!!
                    val jsonResult = JSONObject(result)
                    // When success is false, nothing is displayed and no toast is shown.
                    if (jsonResult.optBoolean("success")) {
                        val mainArray = jsonResult.getJSONObject("storage")
                        val message =mainArray.getJSONObject("messages")
                        runOnUiThread{

                            // The total is set even when missing, which shows an empty string.
                            findViewById<PoppinsRegularTextView>(R.id.total_usage).setText(mainArray.optString("total"))
                            // optString never returns null, so only the length check matters; for
                            // example, a count of "12" is displayed as "12 /", and an empty value
                            // keeps the layout's text.
                            if(message.optString("count") !=null && message.optString("count").length !=0){
                                findViewById<PoppinsRegularTextView>(R.id.messages_count).setText(message.optString("count")+" /")
                            }
                            if(message.optString("value") !=null && message.optString("value").length !=0){
                                findViewById<PoppinsRegularTextView>(R.id.message_data_usages).setText(message.optString("value"))
                            }

                            val files =mainArray.getJSONObject("media")
                            if(files.optString("count") !=null&& files.optString("count").length !=0){
                                findViewById<PoppinsRegularTextView>(R.id.image_video_count).setText(files.optString("count")+" /")
                            }
                            if(files.optString("value") !=null&& files.optString("value").length !=0){
                                findViewById<PoppinsRegularTextView>(R.id.image_video_data_usages).setText(files.optString("value"))
                            }

                            val fileData =mainArray.getJSONObject("files")
                            if(fileData.optString("count") !=null&& fileData.optString("count").length !=0){
                                findViewById<PoppinsRegularTextView>(R.id.files_count).setText(fileData.optString("count")+" /")
                            }
                            if(fileData.optString("value") !=null&& fileData.optString("value").length !=0){
                                findViewById<PoppinsRegularTextView>(R.id.file_data_usages).setText(fileData.optString("value"))
                            }
                        }

                    }

                } else {
                    // Non-2xx responses close the progress and show a generic error toast.
                    Helper.closeProgress(this@ProfileActivityInfo)
                    Utils.showToast(this@ProfileActivityInfo,getString(R.string.Something_went_wrong_Please_try_again_later))
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Helper.closeProgress(this@ProfileActivityInfo)
                Utils.showToast(this@ProfileActivityInfo,getString(R.string.Something_went_wrong_Please_try_again_later))
            }

        })
    }

    /**
     * With the socket connected, the logout is emitted only when at least one device is listed;
     * with an empty list, nothing happens and no toast appears.
     */
    fun logoutAllDevices(view: View) {
        if(MessengerApplication.mSocket !=null && MessengerApplication.mSocket!!.connected()){
            /*
          * checking that there are active devices
          * */
            if (deviceModels != null && deviceModels.size > 0) {
                var socktIds = ArrayList<String>()
                val size = deviceModels.size
                for (i in 0 until size) {

                    socktIds.add(deviceModels.get(i).socketId)

                }
                /*
            * socket entry to log out from all devices*/
                if (socktIds.size > 0) {
                    socketEmittingLogout()
                }
            }
        }else{
            Utils.showToast(this@ProfileActivityInfo,getString(R.string.Check_network_connection))
        }

    }

    private fun socketEmittingLogout() {
        try {
           if(MessengerApplication.mSocket !=null && MessengerApplication.mSocket!!.connected()){
               // Reopens the app preferences if the shared instance is unset, before the uuid is
               // read.
               if (MessengerApplication.sharedPreferences == null) {
                   MessengerApplication.sharedPreferences = getSharedPreferences(
                       "com.torviro.troopmessenger" + "_SP",
                       MODE_PRIVATE
                   )
               }
               val obj = JSONObject()
               obj.put("user_id", WORKSPACEUSERID)
               obj.put("workspace_id", WORKSPACEID)
               obj.put("uuid", MessengerApplication.sharedPreferences.getString("uuid_number", ""))
               // The payload carries user id, workspace id and uuid, with no token.
               MessengerApplication.mSocket!!.emit("logout_from_all_devices", obj)
           }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

}
