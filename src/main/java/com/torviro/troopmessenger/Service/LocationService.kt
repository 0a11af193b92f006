/*
 * Runs a started Android service that keeps a foreground notification up and pushes the device
 * position over the app's socket, as long as the user is logged in and a stored JSON list of
 * location-tracking requests is non-empty. onStartCommand registers uiHandler in HandlerHolder,
 * asks for location updates through isEnableLocationService, then shows the notification and
 * starts a 10-second timer. Each position, from the GPS listener or from fn_getlocation's
 * last-known reads, passes fn_update's two-second throttle into getLocationSharingList, which
 * emits one signal per active entry and removes lapsed ones. When the list empties, a timer tick
 * or message 0 on uiHandler calls stopForegroundService, and message 4 starts tracking again.
 */
package com.torviro.troopmessenger.Service

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.maps.model.LatLng
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Notifcationmanager
import com.torviro.troopmessenger.Utils.Utils
import java.util.Timer
import java.util.TimerTask
import org.json.JSONArray
import org.json.JSONObject

class LocationService : Service(), android.location.LocationListener {

    private val mHandler = Handler()
    var str_receiver: String = "servicetutorial.service.receiver"
    var timer: Timer? = null
    private var mTimer: Timer? = null
    var isNotificationOpend = false

    val REQUEST_ID_MULTIPLE_PERMISSIONS = 1
    /**
     * Last fix received by mLocationListener; latitude and longitude below also hold the last fix,
     * with 0.0 meaning no fix yet, which fn_getlocation uses to decide whether to fall back to
     * GPS.
     */
    var UserLocation: LatLng? = null
    var longitude: Double = 0.toDouble()
    var latitude: Double = 0.toDouble()
    var intent: Intent? = null
    var locationManager: LocationManager? = null
    var mLocationManager: LocationManager? = null
    var location: Location? = null
    var receiverId: String? = null
    var workspace_id: String? = null
    var isNetworkEnable = false
    var isGPSEnable = false
    /**
     * SystemClock.elapsedRealtime of the last update that fn_update let through, used for its
     * throttle.
     */
    private var mLastClickTime: Long = 0
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    val ACTION_PAUSE = "ACTION_PAUSE"
    val ACTION_PLAY = "ACTION_PLAY"

    /**
     * Tracking starts only when both gates pass; otherwise nothing is set up, but START_STICKY is
     * still returned, so the system may restart the service after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        if (MessengerApplication.sharedPreferences.getBoolean("loginStatus", false)) {
            val user_locationTracking_list = MessengerApplication.sharedPreferences.getString("location_tracking_users_array", "")
            // The bracket-stripping test rejects an empty JSON array: "[]" becomes "" of length 0,
            // so a stored but empty list counts as no requests.
            if (user_locationTracking_list != null && !user_locationTracking_list.trim { it <= ' ' }.isEmpty() && user_locationTracking_list != "null" && user_locationTracking_list.replace("[", "").replace("]", "").length > 0) {

                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
                mLocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

                // Publishing uiHandler lets other code send message 4 (start) or 0 (stop) to this
                // instance.
                HandlerHolder.locationServiceUiHandler = uiHandler

                isEnableLocationService()

                // Replaces any earlier timer so repeated start commands do not stack several
                // fixed-rate tasks on one Timer.
                timer?.cancel()
                timer = Timer()

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startMyOwnForeground()
                } else {
                    startForegroundService()
                }
            }
        }
        return Service.START_STICKY
    }

    /**
     * With both providers off it only runs a location settings check and registers nothing;
     * otherwise it starts GPS updates on mLocationListener and takes an immediate reading through
     * fn_getlocation. It relies on mLocationManager having been assigned in onStartCommand.
     */
    private fun isEnableLocationService() {
        val context = this
        val locationManager = applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var isGPSEnabled = false
        var isNetworkEnabled = false
        try {
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
        }

        try {
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
            Helper.printExceptions(ex)
        }

        val mGoogleApiClient = GoogleApiClient.Builder(context).addApi(LocationServices.API).build()
        mGoogleApiClient.connect()

        // Request values: high accuracy, 30 000 ms interval, 5 000 ms fastest interval;
        // setAlwaysShow asks the settings check to always show its dialog.
        if (!isGPSEnabled && !isNetworkEnabled) {

            val locationRequest = LocationRequest.create()
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            locationRequest.setInterval(30 * 1000.toLong())
            locationRequest.setFastestInterval(5 * 1000.toLong())
            val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
            builder.setAlwaysShow(true)

            val result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build())
            // The callback reads the status but acts only by disconnecting the client, so no
            // updates are registered on this path.
            result.setResultCallback { result1: LocationSettingsResult ->
                val status = result1.status
                val state = result1.locationSettingsStates
                val statusCode = status.statusCode
                mGoogleApiClient.disconnect()
            }
        } else {
            mGoogleApiClient.disconnect()
            // Updates are requested only if fine or coarse permission is granted; with neither the
            // method returns before any listener is added.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return
            }

            try {
                // GPS fixes every 10 000 ms with a minimum distance of 0, so updates arrive on
                // time even when the device is still.
                mLocationManager!!.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 10000, 0f, mLocationListener)
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }

            fn_getlocation()
        }
    }

    /**
     * Walks the stored request list and, for each entry with locationTracking true, either emits
     * the given position or deletes the entry, writing the shortened list back to preferences. An
     * empty or unparsable-as-empty list sends message 0 to stop tracking.
     */
    private fun getLocationSharingList(latitude: Double, longitude: Double) {

        val user_locationTracking_list = MessengerApplication.sharedPreferences.getString("location_tracking_users_array", "")
        if (user_locationTracking_list != null && !user_locationTracking_list.trim { it <= ' ' }.isEmpty() && user_locationTracking_list.trim { it <= ' ' } != "null" && user_locationTracking_list.replace("[", "").replace("]", "").length > 0) {
            try {
                val user_array = JSONArray(user_locationTracking_list)
                if (user_array.length() > 0) {
                    // Iterates from the last index down so that removing entry i does not shift
                    // the entries still to be visited.
                    for (i in user_array.length() - 1 downTo 0) {
                        if (user_array.optJSONObject(i).optBoolean("locationTracking")) {

                            val start_time = user_array.optJSONObject(i).optString("start_time")
                            val indiatime = Helper.indiaTimeTolocalTime1(start_time)
                            val time = user_array.optJSONObject(i).optString("time")
                            val workspace_id = user_array.optJSONObject(i).optString("workspace_id")
                            val workspace_userid = user_array.optJSONObject(i).optString("workspace_userid")
                            val user_id = user_array.optJSONObject(i).optString("user_id")
                            val tracking_type = user_array.optJSONObject(i).optInt("request_type")

                            // When Helper.checkTheTimevaluesLocation accepts the value from
                            // Helper.indiaTimeTolocalTime1 and the "time" field, the entry is
                            // still active and gets a signal; otherwise the else branch removes
                            // it.
                            if (Helper.checkTheTimevaluesLocation(indiatime, time)) {
                                emitLocationTrackingSignal(user_id, workspace_id, latitude, longitude)
                            } else if (user_array.optJSONObject(i).optString("user_id") == user_id) {
                                // Each removal is saved at once, so a later timer tick reads the
                                // pruned list and stops the service once it becomes empty.
                                user_array.remove(i)
                                MessengerApplication.sharedPreferences.edit()
                                        .putString("location_tracking_users_array", user_array.toString())
                                        .apply()
                            }
                        }
                    }
                } else {
                    if (HandlerHolder.locationServiceUiHandler != null) {
                        HandlerHolder.locationServiceUiHandler!!.obtainMessage(0).sendToTarget()
                    }
                }
            } catch (e: Exception) {
                // A JSON error or a null entry from optJSONObject ends the whole loop here, so
                // later entries are skipped for this update.
                Helper.printExceptions(e)
            }

        } else {
            if (HandlerHolder.locationServiceUiHandler != null) {
                HandlerHolder.locationServiceUiHandler!!.obtainMessage(0).sendToTarget()
            }
        }
    }

    /**
     * Sends one location_tracking_signal event with entity_id, workspace_id and the coordinates as
     * strings. Without connectivity or a connected socket the position is dropped, not queued.
     */
    private fun emitLocationTrackingSignal(entity_id: String, workspace_id: String, latitude: Double, longitude: Double) {
        try {
            if (Utils.getConnectivityStatus(this)) {
                val locationObj = JSONObject()
                locationObj.put("entity_id", entity_id)
                locationObj.put("workspace_id", workspace_id)
                locationObj.put("latitude", latitude.toString())
                locationObj.put("longitude", longitude.toString())

                if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
                    MessengerApplication.mSocket!!.emit("location_tracking_signal", locationObj)
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }

    /**
     * The second argument only tags the caller; the result depends only on the throttle.
     */
    private fun fn_update(location: Location, i: Int) {
        // Ignore updates arriving within two seconds of the previous one
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()

        getLocationSharingList(location.latitude, location.longitude)
    }

    /**
     * Listener registered by isEnableLocationService for GPS; it stores the fix on the service and
     * forwards it through fn_update. Exceptions are swallowed so one bad update cannot crash the
     * service.
     */
    private val mLocationListener = object : android.location.LocationListener {
        override fun onLocationChanged(location: Location) {
            try {
                val ll = LatLng(location.latitude, location.longitude)
                this@LocationService.latitude = location.latitude
                this@LocationService.longitude = location.longitude
                UserLocation = ll
                fn_update(location, 1)
            } catch (ex: java.lang.Exception) {

            }

        }

        override fun onProviderDisabled(provider: String) {
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        }
    }

    /**
     * Started-only service; binding is not supported.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * This leaves foreground mode, stops the timer and removes the location listeners. The service itself is not stopped
     * here.
     */
    private fun stopForegroundService() {

        // Cancelling and clearing the timer stops the 10-second ticks; setTheTimer will create a
        // new Timer on the next start.
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }

        // Removes both listeners: mLocationListener for GPS updates and the service itself,
        // registered in fn_getlocation.
        mLocationManager?.removeUpdates(mLocationListener)
        locationManager?.removeUpdates(this)

        // Resetting this lets a later message 4 on uiHandler start foreground mode again.
        isNotificationOpend = false
        stopForeground(true)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun startMyOwnForeground() {

        val NOTIFICATION_CHANNEL_ID = "com.torviro.troopmessenger"
        val channelName = "My Background Service"
        // Importance NONE on Android O and later keeps the channel from alerting; the notification
        // only satisfies the foreground-service rule.
        val chan = NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE)
        chan.lightColor = Color.BLUE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val manager = Notifcationmanager.getNotifcationManager(this)

        manager!!.createNotificationChannel(chan)

        val notificationBuilder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)

        notificationBuilder.setOngoing(true).setSmallIcon(notificationIcon).setContentTitle("Live tracking is running").setPriority(NotificationManager.IMPORTANCE_MIN).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setCategory(Notification.CATEGORY_SERVICE)
        val notification = notificationBuilder.build()

        isNotificationOpend = true

        // Uses notification id 1512, the same as startForegroundService, so either path shows one
        // notification.
        startForeground(1512, notification)

        // A cancelled java.util.Timer rejects new tasks, so an existing one is swapped for a fresh
        // Timer before setTheTimer schedules on it.
        if (timer != null) {
            timer!!.cancel()
            timer = Timer()
        }

        setTheTimer()
    }

    /**
     * Schedules a task that runs every 10 000 ms after an initial 10 000 ms delay. The work is
     * posted to the main looper so preference reads, location calls and stopForegroundService run
     * on the main thread rather than the timer thread.
     */
    fun setTheTimer() {
        if (timer == null) {
            timer = Timer()

        }

        timer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    val user_locationTracking_list = MessengerApplication.sharedPreferences.getString("location_tracking_users_array", "")
                    // A non-empty list polls a new position; an empty one ends foreground mode,
                    // which cancels this timer.
                    if (user_locationTracking_list != null && !user_locationTracking_list.trim { it <= ' ' }.isEmpty() && user_locationTracking_list.trim { it <= ' ' } != "null" && user_locationTracking_list.replace("[", "").replace("]", "").length > 0) {

                        fn_getlocation()
                    } else {
                        stopForegroundService()
                    }
                }

            }
        }, 10000, 10000)
    }

    /**
     * Reads a position without waiting for a callback: the network provider's last known fix
     * first, then the GPS provider's only while either stored coordinate is still 0.0. Updates
     * registered here go to the service's own onLocationChanged.
     */
    private fun fn_getlocation() {
        locationManager = applicationContext
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        isGPSEnable = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
        isNetworkEnable = locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        if (isGPSEnable || isNetworkEnable) {
            if (isNetworkEnable) {
                // Cleared so a stale fix from an earlier call cannot be reported if the provider
                // has none.
                location = null
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return
                }
                try {
                    locationManager!!.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            10000,
                            0f, this)

                    if (locationManager != null) {
                        location = locationManager!!
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER)

                        if (location != null) {
                            latitude = location!!.latitude
                            longitude = location!!.longitude
                            fn_update(location!!, 2)
                        }
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }

            }
            // After a network fix this calls fn_update a second time with the same location; the
            // two-second throttle normally drops it.
            if (latitude != 0.0 && longitude != 0.0) {
                if (location != null) {
                    fn_update(location!!, 4)
                }
            } else if (isGPSEnable) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return
                }
                location = null
                locationManager!!.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        10000,
                        0f, this)

                if (locationManager != null) {
                    location = locationManager!!
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER)

                    if (location != null) {
                        latitude = location!!.latitude
                        longitude = location!!.longitude
                        fn_update(location!!, 3)
                    }
                }
            }
        }
    }

    /**
     * Left empty: updates registered with the service as listener in fn_getlocation end here, so
     * positions reach the server only through last-known reads and mLocationListener.
     */
    override fun onLocationChanged(p0: Location) {
    }

    /**
     * Pre-Android O path: builds a maximum-priority notification with a full-screen intent and
     * shows it under id 1512, then starts the 10-second timer like startMyOwnForeground.
     */
    private fun startForegroundService() {


        val notificationIntent = Intent()

        // The PendingIntent wraps an empty Intent with flags 0 and is used only as the full-screen
        // intent.
        val pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0)

        val builder = NotificationCompat.Builder(this)
        val texStyle = NotificationCompat.BigTextStyle()
        texStyle.setBigContentTitle("Live Tracking is running")
        builder.setStyle(texStyle)
        builder.setWhen(System.currentTimeMillis())
        builder.setSmallIcon(notificationIcon)
        val largeIconBitmap = BitmapFactory.decodeResource(resources, R.drawable.notification_icon)
        builder.setLargeIcon(largeIconBitmap)
        builder.priority = Notification.PRIORITY_MAX
        builder.setFullScreenIntent(pendingIntent, true)

        val notification = builder.build()

        startForeground(1512, notification)

        if (timer != null) {
            timer!!.cancel()
            timer = Timer()
        }

        setTheTimer()

        // Set after the timer starts, unlike startMyOwnForeground, which sets it before
        // startForeground.
        isNotificationOpend = true
    }

    private val notificationIcon: Int
        get() = R.drawable.ic_notifictation_logo

    /**
     * Receives control messages through HandlerHolder: 4 restarts tracking unless the notification
     * is already up, and 0 leaves foreground mode.
     */
    var uiHandler: Handler = object : Handler() {
        override fun handleMessage(message: Message) {
            super.handleMessage(message)
            when (message.what) {

                // The isNotificationOpend check keeps a repeated message 4 from registering
                // listeners and scheduling timer tasks a second time.
                4 -> if (!isNotificationOpend) {
                    isEnableLocationService()

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startMyOwnForeground()
                    } else {
                        startForegroundService()
                    }
                }
                0 -> {
                    stopForegroundService()
                    if (timer != null) {
                        timer!!.cancel()
                    }
                }
            }
        }
    }
}
