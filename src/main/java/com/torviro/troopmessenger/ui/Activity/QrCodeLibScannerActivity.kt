package com.torviro.troopmessenger.ui.Activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.DecodeCallback
import com.torviro.troopmessenger.Api.SocketPathAppApi.SocketPathAppAPiRetrofiltClient
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import retrofit2.Response

class QrCodeLibScannerActivity : BaseAppCompactActivity() {

    /**
     * Stays null until startScanning runs, so the safe calls in onResume, onPause and
     * callAgaintoScan do nothing while permission is pending or was denied.
     */
    private var mCodeScanner: CodeScanner? = null
    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Last measured window size in dp; 0 means nothing has been measured yet, so the first
     * measurement is only stored and never triggers a recreate.
     */
    var previousWidths: Float = 0f
    var previousHeights: Float =0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qr_scaneer_layout)
        val title = findViewById<TextView>(R.id.actionLable)
        title.text = getString(R.string.Scan_to_Login)

        // Request camera permission if not granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            // Request code 123 must match the check in onRequestPermissionsResult, which is where
            // scanning starts once the user grants access.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 123)
        } else {
            // Start scanning if permission is granted
            startScanning()
        }
        // Must be assigned before onWindowLayoutInfoChanges runs, because that method reads this
        // lateinit field inside its coroutine.
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()

    }

    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Collection runs only while the activity is at least STARTED; it is cancelled on stop
            // and restarted on start, and every emitted layout triggers a recomputation.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@QrCodeLibScannerActivity).collect { newLayoutInfo ->
                    computeWindowSizeClassess()
                }
            }
        }
    }

    internal fun computeWindowSizeClassess() {

        val metrics = WindowMetricsCalculator.getOrCreate()
            .computeCurrentWindowMetrics(this)
        // Pixels divided by density gives dp; for example, 1080 px at density 2.625 is about 411
        // dp, which falls under COMPACT.
        val widthDp = metrics.bounds.width() / resources.displayMetrics.density
        val widthWindowSizeClass = when {
            widthDp < 600f -> WindowSizeClass.COMPACT
            widthDp < 840f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
        val heightDp = metrics.bounds.height() / resources.displayMetrics.density
        // Recreate the screen once both dimensions have changed since the last layout
        if(previousWidths > 0 && previousHeights > 0){
            // Both dimensions must differ, as in a rotation from 411x843 to 843x411 dp. A change
            // to only one dimension is simply recorded without recreating.
            if(previousWidths != widthDp && previousHeights != heightDp){

                previousWidths = widthDp
                previousHeights = heightDp
                // The stored values are updated before recreate; return skips the rest of the
                // method.
                recreate()
                return
            }
        }
        previousWidths = widthDp
        previousHeights = heightDp
        val heightWindowSizeClass = when {
            heightDp < 480f -> WindowSizeClass.COMPACT
            heightDp < 900f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
    }


    private fun startScanning(){
        // Initialize view finder and attach to code scanner
        val codeScannerView = findViewById<CodeScannerView>(R.id.scanner_view)
        // Binds the decoder to the scanner view from the layout. View changes inside the callback
        // are posted with runOnUiThread so they happen on the main thread.
        mCodeScanner = CodeScanner(this, codeScannerView)
        mCodeScanner!!.decodeCallback = DecodeCallback { result ->
                if(result.text.trim().isNotEmpty()){
                    val key = result.text
                    if(key.contains("tm://") && key.replace("tm://","").isNotEmpty()){
                        // Payload after "tm://" is the login code followed by a one-digit source status
                        val data = key.replace("tm://","")
                        val uuid = data.substring(0,data.length -1)
                        val status = data.substring(data.length -1,data.length)
                        // A non-digit last character is shown as an invalid QR code. Digits other
                        // than 0 and 1 match neither branch, so no message appears.
                        if(TextUtils.isDigitsOnly(status)){
                            if(status.toInt() == 0){
                                runOnUiThread {

                                    findViewById<PoppinsRegularTextView>(R.id.tvscanAgain).visibility = View.VISIBLE
                                    findViewById<PoppinsRegularTextView>(R.id.tvscanAgainText).visibility = View.VISIBLE
                                    findViewById<PoppinsRegularTextView>(R.id.tvscanAgainText).text = getString(R.string.Source_is_offline)
                                }

                            } else if(status.toInt() == 1){

                                // When there is no connection, the code shows a toast and
                                // finishes. The block below that hides the messages still runs in
                                // both cases.
                                if(Utils.getConnectivityStatus(this)){
                                    callApi(uuid)

                                } else{
                                    Utils.showToast(this,getString(R.string.Please_check_your_internet_connection))
                                    runOnUiThread {
                                        finish()
                                    }

                                }

                                runOnUiThread {

                                    findViewById<PoppinsRegularTextView>(R.id.tvscanAgain).visibility = View.GONE
                                    findViewById<PoppinsRegularTextView>(R.id.tvscanAgainText).visibility = View.GONE
                                }
                           }
                        } else{
                            runOnUiThread {

                                findViewById<PoppinsRegularTextView>(R.id.tvscanAgain).visibility = View.VISIBLE
                                findViewById<PoppinsRegularTextView>(R.id.tvscanAgainText).text = getString(R.string.Invalid_QR_code)
                                findViewById<PoppinsRegularTextView>(R.id.tvscanAgainText).visibility = View.VISIBLE

                            }
                        }

                    } else{
                        runOnUiThread {

                            findViewById<PoppinsRegularTextView>(R.id.tvscanAgain).visibility = View.VISIBLE
                            findViewById<PoppinsRegularTextView>(R.id.tvscanAgainText).text = getString(R.string.Invalid_QR_code)
                            findViewById<PoppinsRegularTextView>(R.id.tvscanAgainText).visibility = View.VISIBLE

                        }
                    }

                } else{
                    runOnUiThread {

                        findViewById<PoppinsRegularTextView>(R.id.tvscanAgain).visibility = View.VISIBLE
                        findViewById<PoppinsRegularTextView>(R.id.tvscanAgainText).text = getString(R.string.Invalid_QR_code)
                        findViewById<PoppinsRegularTextView>(R.id.tvscanAgainText).visibility = View.VISIBLE
                    }
                }
        }
    }

    fun callApi(code: String){
        // Sends the stored "uuid_number" (an empty string if it was never saved) together with the
        // scanned code. enqueue returns immediately, and the result arrives in the callbacks
        // below.
        val call = SocketPathAppAPiRetrofiltClient.instance.qrCodeVerify(MessengerApplication.sharedPreferences.getString("uuid_number", "")!!,code,0,3)
        call.enqueue(object : retrofit2.Callback<String> {
            override fun onResponse(call: retrofit2.Call<String>, response: Response<String>) {
                if(response.isSuccessful){
                    val data = Helper.stringToJsonObject(response.body()!!)!!
                    if(data != null){
                        // On success the activity closes silently. If success is false and there
                        // is no "message" key, no toast is shown and the activity stays open.
                        if(data.optBoolean("success")){
                            finish()
                        }
                        else if(data.has("message")){
                            runOnUiThread{
                                Utils.showToast(this@QrCodeLibScannerActivity,data.optString("message"))
                                finish()
                            }

                        }
                    }

                } else{
                    // Any non-2xx response shows a generic error and closes the activity.
                    runOnUiThread{
                        Utils.showToast(this@QrCodeLibScannerActivity,getString(R.string.Something_went_wrong_Please_try_again_later))
                        finish()
                    }


                }

            }

            // Network errors and errors while converting the response end the same way as a failed
            // response.
            override fun onFailure(call: retrofit2.Call<String>, t: Throwable) {
                runOnUiThread{
                    Utils.showToast(this@QrCodeLibScannerActivity,getString(R.string.Something_went_wrong_Please_try_again_later))
                    finish()
                }

            }
        });
    }




    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denial only shows a toast. The scanner is never created, so the screen stays without a
        // preview.
        if(requestCode == 123){
            if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                startScanning()
            } else{
                Toast.makeText(this, "Camera permission denied", Toast.LENGTH_LONG).show()
            }
        }

    }

    override fun onResume() {
        // Screen security is adjusted only when both the login and restore flags are set. In that
        // case FLAG_SECURE blocks screenshots and screen recording unless the workspace allows
        // screen sharing; otherwise the window flags are left as they are.
        if(MessengerApplication.sharedPreferences.getBoolean("loginStatus",false) &&  MessengerApplication.sharedPreferences.getBoolean("restoreStatus",false)){
            if(!Helper.checkScreensharePermission(MessengerApplication.WORKSPACE_ID)){
                this.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE)
            }else{
                this.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        super.onResume()
        // Restarts the preview on every resume; this pairs with releaseResources in onPause, which
        // frees the camera while the activity is in the background.
        mCodeScanner?.startPreview()
    }

    override fun onPause() {
        mCodeScanner?.releaseResources()
        super.onPause()
    }

    /**
     * Hides both message views and restarts the preview, so the scanner can decode another code
     * after an invalid or offline result.
     */
    fun callAgaintoScan(view: View){

        findViewById<PoppinsRegularTextView>(R.id.tvscanAgain).visibility = View.GONE
        findViewById<PoppinsRegularTextView>(R.id.tvscanAgainText).visibility = View.GONE

        mCodeScanner?.startPreview()

    }

}
