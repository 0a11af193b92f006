/*
 * Shows a document from the launching intent inside a WebView and offers to share its local copy.
 * onCreate reads the intent, which sets up the views and starts the page load, and then watches
 * window layout changes. When both window dimensions change, the activity is recreated. onResume
 * switches screen capture on or off according to workspace permission. Sharing checks the user's
 * role against the workspace's global permission JSON before handing the file to other apps.
 */
package com.torviro.troopmessenger.ui.Activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class DocumentViewerActivity : BaseAppCompactActivity() {
    /**
     * Initialised in onCreate before onWindowLayoutInfoChanges collects from it, so that call
     * order must stay.
     */
    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Filled in handleIntent from WORKSPACEID, and stays empty when the workspace id is blank.
     */
    var WORKSPACEUSERID:String="";
    var WORKSPACEID:String="";


    /**
     * handleIntent must run after setContentView, because it reaches setViews, which looks up
     * views in this layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_doc_viewer)
        handleIntent()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges();
    }
    /**
     * repeatOnLifecycle cancels the collection when the activity stops and restarts it on start,
     * so each restart gets a fresh emission of layout info.
     */
    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@DocumentViewerActivity)
                    .collect { newLayoutInfo ->
                       computeWindowSizeClassess()
                    }
            }
        }
    }
    /**
     * Zero means no size has been recorded yet, so the first measurement never triggers a
     * recreate.
     */
    var previousWidths:Float=0F;
    var previousHeights:Float=0F;

    /**
     * Converts pixel bounds to dp. For example, 1080 px at density 2.625 is about 411 dp wide,
     * which is COMPACT, and 2200 px is about 838 dp high, which is MEDIUM.
     */
    fun computeWindowSizeClassess() {
        //Compute the new size class
        val windowMetrics =
            WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        val currentWidthDp = windowMetrics.bounds.width() /
                resources.displayMetrics.density
        val widthWindowSizeClass = when {
            currentWidthDp < 600f -> WindowSizeClass.COMPACT
            currentWidthDp < 840f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
        val currentHeightDp = windowMetrics.bounds.height() /
                resources.displayMetrics.density
        // Recreates only when both width and height differ from the last stored values. A change
        // in width alone just updates the stored sizes.
        if(previousWidths >0f && previousHeights > 0f && previousWidths != currentWidthDp && previousHeights != currentHeightDp){
            // The new size is stored before recreate() is called.
            previousWidths = currentWidthDp;
            previousHeights = currentHeightDp;
            recreate();
            return;
        }
        previousWidths = currentWidthDp;
        previousHeights = currentHeightDp;
        val heightWindowSizeClass = when {
            currentHeightDp < 480f -> WindowSizeClass.COMPACT
            currentHeightDp < 900f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED

        }
    }
    /**
     * Holds the raw docPath extra, which loadDoc may rewrite into a full download URL.
     */
    var filePath: String = ""
    /**
     * Filled only by the background database lookup in setViews, and it is the path that
     * shareTheFile sends out.
     */
    var shareFilePath: String = ""
    fun handleIntent() {
        // Get the Intent that started this activity and extract the string
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        if(WORKSPACEID.trim().length > 0) {
            WORKSPACEUSERID = Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!
        }

        filePath = intent.getStringExtra("docPath")!!
        // A missing id extra defaults to 0, which setViews and loadDoc treat as having no stored
        // message.
        id = intent.getLongExtra("id", 0)
        setViews()
    }
    override fun onResume() {
        // FLAG_SECURE changes only when the user is logged in and restored, and otherwise the
        // window keeps whatever flag it already has.
        if((MessengerApplication.sharedPreferences.getBoolean("loginStatus", false) && MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false))) {
            if (Helper.checkScreensharePermission(WORKSPACEID)) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                // FLAG_SECURE blocks screenshots and screen recording of this window.
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        super.onResume()
    }
    /**
     * False means the bar is currently treated as hidden, so the first toggle from setViews slides
     * it into view.
     */
    var actionBarToggle: Boolean = false;
    var id:Long = 0
    fun setViews(){
        var gifImageView = findViewById<ImageView>(R.id.ContentLoadingProgressBar)
        Glide.with(this).load(R.drawable.loading).diskCacheStrategy(DiskCacheStrategy.ALL).into(gifImageView);
        // With id 0, the share button is hidden and there is nothing to look up.
        if(this.id.toString().equals("0")){
            findViewById<ImageButton>(R.id.actionShare).visibility = View.GONE
        }else if(this.id.toString().trim().isEmpty() || this.id.toString().equals("null")){
            findViewById<ImageButton>(R.id.actionShare).visibility = View.GONE
        }else{
            // The database is read off the main thread, and only the visibility change goes back
            // through runOnUiThread.
            Thread {
                try {
                    // A null path from the DAO throws here and lands in the catch, so the share
                    // button keeps the visibility set in the layout.
                    shareFilePath = MessengerApplication.dataBase.messengerDAO.fetchFilePathMine(id)!!
                    var f = File(shareFilePath);
                    runOnUiThread {
                        findViewById<ImageButton>(R.id.actionShare).visibility =
                            if (f.length() > 0) View.VISIBLE else View.GONE
                    }
                }catch (e:Exception){
                    Helper.printExceptions(e)
                }
            }.start()
        }
        // Forced dark rendering of web content is applied only from Android Q onward, under the
        // dark theme.
        if (Theme.PRESENT_THEME.equals(Theme.THEME_DARK)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                findViewById<WebView>(R.id.docView).getSettings().setForceDark(
                    WebSettings.FORCE_DARK_ON
                );
            }
        }
        loadDoc();
        toggleActionBar();
    }
    fun toggleActionBar() {
            // animate() starts the translation on its own, and hiding moves the bar up by its own
            // measured height.
            if (actionBarToggle){
                findViewById<RelativeLayout>(R.id.docActionBar).animate()
                    .translationY(-findViewById<RelativeLayout>(R.id.docActionBar).height.toFloat()).setInterpolator(
                        AccelerateInterpolator(2F)
                    )
                actionBarToggle = false;
            }else{
                findViewById<RelativeLayout>(R.id.docActionBar).animate()
                    .translationY(0f).setInterpolator(
                        DecelerateInterpolator(2F)
                    )
                actionBarToggle = true;
            }
            // The loading image shows on each toggle until onPageFinished sets pageLoaded.
            if (!pageLoaded) {
                findViewById<ImageView>(R.id.ContentLoadingProgressBar).visibility = View.VISIBLE
            }
    }
    /**
     * Set only by onPageFinished and never reset.
     */
    var pageLoaded: Boolean = false
    fun loadDoc(){
        try{
            if(filePath.isNotEmpty()) {
                // The prefix is added only once. For example, "docs/a.pdf" becomes
                // ATTACHMENT_DOWNLOAD_URL followed by "docs/a.pdf".
                if (!filePath.contains(MessengerApplication.ATTACHMENT_DOWNLOAD_URL)) {
                    filePath = "${MessengerApplication.ATTACHMENT_DOWNLOAD_URL}${filePath}";
                }
                findViewById<WebView>(R.id.docView).getSettings().setJavaScriptEnabled(true);

                findViewById<WebView>(R.id.docView).getSettings().setAllowContentAccess(true);
                findViewById<WebView>(R.id.docView).clearHistory();
                findViewById<WebView>(R.id.docView).clearCache(true);
                findViewById<WebView>(R.id.docView).setVerticalScrollBarEnabled(true);
                findViewById<WebView>(R.id.docView)
                    .setHorizontalScrollBarEnabled(true);
                findViewById<WebView>(R.id.docView).setWebViewClient(AppWebViewClients());
                // Type codes 6 and 7 always go through the embedded online viewer. Other types
                // load directly when id is 0, and otherwise through the embed viewer URL.
                var fileType = FileFormatHelper.getInstance().getFileTypeCodeFromPath(filePath)
                if(fileType == 6 || fileType == 7){
                    findViewById<WebView>(R.id.docView).loadUrl("https://view.officeapps.live.com/op/embed.aspx?src="+filePath)
                }else{
                    if(id.toString().equals("0")){
                        findViewById<WebView>(R.id.docView).loadUrl(filePath )
                    }else if(id.toString().trim().isEmpty() || id.toString().equals("null")){
                        findViewById<WebView>(R.id.docView).loadUrl(filePath )
                    }else{
                        findViewById<WebView>(R.id.docView)
                            .loadUrl("http://drive.google.com/viewerng/viewer?embedded=true&url=$filePath")
                    }
                }
            }


        }catch (e:Exception){
            Helper.printExceptions(e)
        }

    }
    /**
     * Keeps every navigation inside this WebView and hides the loading image once a page has
     * finished loading.
     */
    inner class AppWebViewClients : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning true after loading the url stops the system from handing the link to
                // another app.
                view.loadUrl(url)
                return true
        }
        override fun onPageFinished(view: WebView, url: String) {
            pageLoaded = true
            findViewById<ImageView>(R.id.ContentLoadingProgressBar).visibility = View.GONE
            super.onPageFinished(view, url)
        }
    }

    /**
     * Reads role and permission from the database on the calling thread, and the View argument
     * lets a layout bind this as a click handler.
     */
    fun shareTheFile(view: View) {
        // Orange members use role 4; otherwise role 4 is treated as 5
        var currentUserRole = 4
        if (MessengerApplication.dataBase.workspaceDAO.isOrangeMember(WORKSPACEID) != 1) {
            currentUserRole = MessengerApplication.dataBase.userDAO.getTheUserRole(WORKSPACEID, WORKSPACEUSERID);
            if (currentUserRole == 4) {
                currentUserRole = 5
            }
        }
        // The !! throws if the stored permission string cannot be turned into a JSON object.
        val JSONObjects = Helper.stringToJsonObject(MessengerApplication.dataBase.permissionDAO.getTheGloblaPermission(WORKSPACEID).permission)!!;
        if (Helper.checkIsDownloadPermissionEnabled(
                JSONObjects,
                currentUserRole.toString(),
                1,
                26,
                "share"
            )
        ) {
            // The activity closes after a share is allowed, and when sharing is refused only a
            // toast appears and the viewer stays open.
            Helper.shareFileToOtherApps(this, shareFilePath, true, 5)
            finish();
        } else {
            Utils.showToast(
                this,
                resources.getString(R.string.Sharing_document_file_is_restricted)
            )
        }
    }

    fun toggleActonBar(view :View){
        toggleActionBar()
    }
}
