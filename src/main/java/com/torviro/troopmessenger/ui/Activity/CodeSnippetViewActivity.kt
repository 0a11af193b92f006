/*
 * Shows one code-snippet chat message passed in through the Intent: the sender name, the time, the
 * bubble background, the delivery tick, the file title and language label, and the code itself in
 * a syntax-highlighting CodingView. onCreate reads the extras in handleIntent, which calls
 * setView, which calls setData. setData takes the code from the message JSON or a local attachment
 * when the message is downloaded, and otherwise fetches it on a worker thread and hands it to the
 * view with runOnUiThread. While the activity is STARTED, window layout changes are measured in
 * dp, and a change in both width and height recreates the activity. onResume sets or clears
 * FLAG_SECURE from the workspace screenshare permission, and the reply and forward handlers post
 * the message id to HandlerHolder.conversationHandler before finishing.
 */
package com.torviro.troopmessenger.ui.Activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.syntax.CodingView
import com.torviro.troopmessenger.syntax.LanguageNew
import com.torviro.troopmessenger.ui.chat.ChatActivity
import com.torviro.troopmessenger.ui.chat.MessageInfoActivity

import java.io.Serializable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Implements CodingView.OnHighlightListener so it can register itself as the listener when setData
 * configures the code view.
 */
class CodeSnippetViewActivity : BaseAppCompactActivity() , CodingView.OnHighlightListener {

    /**
     * Filled from the "message" extra in handleIntent before setView runs; most later reads
     * force-unwrap it.
     */
    var messenger: Messenger?=null
    var isActiveChat = false
    /**
     * Last measured window width and height in dp; 0 means nothing has been measured yet, so the
     * first measurement never recreates.
     */
    var previousWidths: Float = 0.0f
    var previousHeights: Float = 0.0f
    lateinit var windowInfoTracker: WindowInfoTracker
    var senderName: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before handleIntent, because setView and setData look up their
        // views with findViewById.
        setContentView(R.layout.codesnippet_view_layout)

        handleIntent()

        // Assigned here, before onWindowLayoutInfoChanges starts collecting from it.
        windowInfoTracker = WindowInfoTracker.getOrCreate(this@CodeSnippetViewActivity)
        onWindowLayoutInfoChanges()
    }

    /**
     * Each emitted layout info is ignored; the emission only triggers a fresh measurement of the
     * current window.
     */
    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            // The block passed to repeatOnLifecycle is executed when the lifecycle
            // is at least STARTED and is cancelled when the lifecycle is STOPPED.
            // It automatically restarts the block when the lifecycle is STARTED again.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Safely collect from windowInfoTracker when the lifecycle is STARTED
                // and stops collection when the lifecycle is STOPPED
                windowInfoTracker.windowLayoutInfo(this@CodeSnippetViewActivity)
                    .collect { newLayoutInfo ->
                        computeWindowSizeClassess()
                    }
            }
        }
    }

    /**
     * Converts the window bounds from pixels to dp using the display density. For example, 1080 px
     * at density 2.625 gives about 411 dp, which falls in the COMPACT width class.
     */
    fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this@CodeSnippetViewActivity)

        val widthDp = metrics.bounds.width() / this.getResources().getDisplayMetrics().density
        val widthWindowSizeClass = if (widthDp < 600f) {
            WindowSizeClass.COMPACT
        } else if (widthDp < 840f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }

        val heightDp = metrics.bounds.height() / this.getResources().getDisplayMetrics().density

        // Recreates only when a previous size exists and both width and height differ. Rotating
        // from 411x843 dp to 843x411 dp recreates the activity, but a change in width alone only
        // updates the stored values.
        if (previousWidths > 0f && previousHeights > 0f && previousWidths != widthDp && previousHeights != heightDp) {
            previousWidths = widthDp
            previousHeights = heightDp
            recreate()
        }else{
            previousWidths = widthDp
            previousHeights = heightDp
        }

        // Height uses its own bounds, under 480 dp for COMPACT and under 900 dp for MEDIUM, so 843
        // dp is MEDIUM.
        val heightWindowSizeClass = if (heightDp < 480f) {
            WindowSizeClass.COMPACT
        } else if (heightDp < 900f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }
    }

    /**
     * The "message" extra must be a Messenger, and the "name" extra must be present, or the cast
     * or the !! throws. "isActiveMember" defaults to false.
     */
    fun handleIntent() {
        messenger =  intent.getSerializableExtra("message") as Messenger
        isActiveChat = intent.getBooleanExtra("isActiveMember",false)
        senderName = intent.getStringExtra("name")!!
        setView()
    }
    /**
     * FLAG_SECURE is changed only when the loginStatus and restoreStatus preferences are both
     * true; otherwise the window keeps its current flags.
     */
    override fun onResume() {
        if (MessengerApplication.sharedPreferences.getBoolean("loginStatus", false) && MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)) {
            if (!Helper.checkScreensharePermission(ChatActivity.WORKSPACEID)) {
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        super.onResume()
    }

    /**
     * The reply icon shows only for an active chat, forward is hidden while burnout is active, and
     * the sent-status tick and the "mine" bubble apply only when isMine() returns 1. The bubble
     * drawable also depends on whether the dark theme is current.
     */
    fun setView() {

        findViewById<ImageView>(R.id.messageRply).visibility = if(isActiveChat) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.messageFrwd).visibility =  if(ChatActivity.isBurnoutActive) View.GONE else View.VISIBLE

        findViewById<ImageView>(R.id.msgSentStatus).visibility = if(messenger?.isMine() == 1) View.VISIBLE else View.GONE
        if(messenger?.isMine() == 1) {
            findViewById<RelativeLayout>(R.id.message_view_holder).background = ContextCompat.getDrawable(this,if(Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.mines else R.drawable.curved_shadow_mine)
        }else{
            findViewById<RelativeLayout>(R.id.message_view_holder).background = ContextCompat.getDrawable(this,if(Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.others else R.drawable.curved_shadow_other)
        }

        findViewById<TextView>(R.id.actionLable).text = senderName
        setData()
    }

    /**
     * The code comes from one of three sources: the "codedata" JSON field or the attachment file
     * for a downloaded message, a worker-thread download for group chat history, or getUrlContents
     * for any other message.
     */
    fun setData() {
        var codeSnippet = ""
        val instance = TimeHelper.getInstance();
        val timeWithDate = instance.getTheMessageTime(messenger?.getCreated_at())
        findViewById<PoppinsRegularTextView>(R.id.timeStamp).text = timeWithDate

        // The trim lambda strips spaces and control characters, and the literal text "null" is
        // treated the same as an empty message.
        if (messenger?.is_downloaded() ==  1) {
            try {
                if (messenger?.getMessage() != null && messenger!!.getMessage()!!
                        .trim { it <= ' ' }.isNotEmpty() && messenger!!.getMessage()!!
                        .trim { it <= ' ' } != "null"
                ) {
                    // A parse failure is only logged, which leaves codeSnippet empty so the
                    // attachment fallback below runs.
                    try {
                        codeSnippet = Helper.stringToJsonObject(messenger!!.getMessage())!!.optString("codedata")!!
                    } catch (e: java.lang.Exception) {
                        Helper.printExceptions(e)
                    }
                }
                // Falls back to reading the attachment file when the JSON held no usable code.
                if(codeSnippet == null || codeSnippet.trim { it <= ' ' }.isEmpty() || codeSnippet.trim {it <= ' '} == "null"){
                    codeSnippet = Helper.getTheFileContent(messenger!!.getAttachment())!!
                }
            } catch (e: java.lang.Exception) {
                Helper.printExceptions(e)
            }
        }else{
            // For group chat history the whole CodingView setup happens inside this callback,
            // which is why the setup at the end of setData is skipped in that case.
            if(ChatActivity.isGroupChatHistory){
                Thread{
                    val codeSnippetUrl = MessengerApplication.ATTACHMENT_DOWNLOAD_URL+messenger!!.getAttachment()
                    codeSnippet = Helper.getTheCodesnippetData(codeSnippetUrl)
                    runOnUiThread{
                        codeSnippet = Helper.replaceString(codeSnippet)!!
                        findViewById<CodingView>(R.id.cvCodeView)
                            .setOnHighlightListener(this)
                            .setTheme(com.torviro.troopmessenger.syntax.Theme.ARDUINO_LIGHT)
                            .setCode("${codeSnippet}\n")
                            .setLanguage(LanguageNew.AUTO)
                            .setWrapLine(false)
                            .setFontSize(14f)
                            .setZoomEnabled(true)
                            .setShowLineNumber(true)
                            .setStartLineNumber(1)
                            .apply()
                    }
                }.start()
            }else{
                // In this branch the setup at the end of setData runs first with an empty snippet.
                // This callback can only run after setData returns on the UI thread, and it then
                // replaces only the code.
                val codeSnippetUrl = MessengerApplication.ATTACHMENT_DOWNLOAD_URL+messenger?.getAttachment()
                Thread{
                    val code = Helper.getUrlContents(codeSnippetUrl, messenger?.getMessage_id().toString(), ChatActivity.WORKSPACEID, "code")
                    runOnUiThread{ findViewById<CodingView>(R.id.cvCodeView).setCode("${Helper.replaceString(code)}\n").apply() }
                }.start()
            }

        }

        // Any null result from replaceString makes the !! throw, and nothing in this method
        // catches it.
        codeSnippet = Helper.replaceString(codeSnippet)!!
        // The title is the last path segment with every character other than letters, digits,
        // space and dot replaced by an underscore. For example, "files/my-code(1).kt" becomes
        // "my_code_1_.kt".
        val splittedFileArray = messenger!!.getAttachment()!!.split("/")
        var fileName = splittedFileArray[splittedFileArray.size-1]
        var regx = Regex("[^A-Za-z0-9 .]")
        fileName = fileName.replace(regx,"_")
        fileName = fileName.replace(Regex("\""),"")
        val fileTitle = fileName.split("/").last()
        // The raw extension is shown unless the programmingLanguages JSON has an entry for it, in
        // which case that entry's string is shown.
        var fileExtention = FileFormatHelper.getInstance().getFileExtentonFromPath(messenger!!.getAttachment())
        findViewById<PoppinsMediumTextView>(R.id.tvTitleOfCode).text = fileTitle
        if(MessengerApplication.programmingLanguages!=null && MessengerApplication.programmingLanguages!!.has(fileExtention))
            fileExtention =  MessengerApplication.programmingLanguages!!.optString(fileExtention)
        findViewById<PoppinsRegularTextView>(R.id.tvCodeExtention).text = fileExtention
        findViewById<PoppinsRegularTextView>(R.id.tvCodeExtention).setAllCaps(true)
        // Skipped for group chat history, because that branch configures the view in its own
        // callback.
        if(!ChatActivity.isGroupChatHistory){
            findViewById<CodingView>(R.id.cvCodeView)
                .setOnHighlightListener(this)
                .setTheme(com.torviro.troopmessenger.syntax.Theme.ARDUINO_LIGHT)
                .setCode("${codeSnippet}\n")
                .setLanguage(LanguageNew.AUTO)
                .setWrapLine(false)
                .setFontSize(14f)
                .setZoomEnabled(true)
                .setShowLineNumber(true)
                .setStartLineNumber(1)
                .apply()
        }


        // Checked in order: read, then delivered but unread, then synced but undelivered, then
        // unsynced. A combination that matches none of these keeps the layout's default image.
        if (messenger?.is_read() == 1) {
            findViewById<ImageView>(R.id.msgSentStatus).setImageResource(R.drawable.ic_msg_seen)
        } else if (messenger?.is_read() == 0 && messenger?.is_delivered() == 1) {
            findViewById<ImageView>(R.id.msgSentStatus).setImageResource(R.drawable.ic_msg_not_seen)
        } else if (messenger?.is_sync() == 1 && messenger?.is_delivered() == 0) {
            findViewById<ImageView>(R.id.msgSentStatus).setImageResource(R.drawable.ic_msg_sent)
        } else if (messenger?.is_sync() == 0) {
            findViewById<ImageView>(R.id.msgSentStatus).setImageResource(R.drawable.ic_msg_pending)
        }
    }
    /**
     * Posts message code 988 with the message id as a string. The activity finishes even when no
     * conversation handler is set.
     */
    fun replyMessage(view: View) {
        if (HandlerHolder.conversationHandler  != null) {
            HandlerHolder.conversationHandler!!.obtainMessage(988, messenger?.getMessage_id().toString()).sendToTarget()
        }
        finish()
    }

    /**
     * Same as replyMessage, but with message code 18.
     */
    fun forwardMessage(view: View) {
        if (HandlerHolder.conversationHandler  != null) {
            HandlerHolder.conversationHandler!!.obtainMessage(18, messenger?.getMessage_id().toString()).sendToTarget()
        }

        finish()
    }

    /**
     * First denies when the message is not the user's own, ME_ORNAGE_MEMBER is 1, and
     * getPermissionStatus returns false. Otherwise, on the UI thread, it checks
     * convisMessageInfoEnabled, then the per-entity setting, then connectivity, and only then
     * opens MessageInfoActivity.
     */
    fun openMessageInfo(view: View) {
        try {
            // This check runs on a worker thread. When it refuses access a toast is shown;
            // otherwise the steps below run on the UI thread.
            Thread {
                //checking message if its mine or not for message info permission status
                if (!(messenger?.getSender_id().toString() == ChatActivity.WORKSPACEUSERID) && ChatActivity.ME_ORNAGE_MEMBER == 1 && !Helper.getPermissionStatus(3, ChatActivity.WORKSPACEID, ChatActivity.WORKSPACEUSERID, 1)) {
                    runOnUiThread { Utils.showToast(this@CodeSnippetViewActivity, getString(R.string.You_cannot_see_info_for_this_message)) }
                } else runOnUiThread {

            val conversationActivity = this@CodeSnippetViewActivity
            if (ChatActivity.convisMessageInfoEnabled == 0) {
                runOnUiThread { Utils.showToast(conversationActivity, getString(R.string.You_dont_have_permission_to_see_message_info)) }
            } else {
                // An own message always passes. Otherwise it is denied when ENTITY_TYPE is 1 with
                // convisMessageInfoUser 0, or when ENTITY_TYPE is 2 with convisMessageInfoGroup 0.
                if ((messenger?.getSender_id().toString() == ChatActivity.WORKSPACEUSERID) || !(ChatActivity.ENTITY_TYPE == 1 && ChatActivity.convisMessageInfoUser == 0 || ChatActivity.ENTITY_TYPE == 2 && ChatActivity.convisMessageInfoGroup == 0)) {
                    if (Utils.getConnectivityStatus(conversationActivity)) {
                        val intent = Intent(conversationActivity, MessageInfoActivity::class.java)
                        // Passes the same message, entity type and workspace ids that this screen
                        // used in its own checks.
                        intent.putExtra("message", messenger as Serializable?)
                        intent.putExtra("entity_type", ChatActivity.ENTITY_TYPE)
                        intent.putExtra("workspace_userid", ChatActivity.WORKSPACEUSERID)
                        intent.putExtra("workspace_id", ChatActivity.WORKSPACEID)
                        startActivity(intent)
                    } else {
                        Utils.showToast(conversationActivity, getString(R.string.Check_network_connection))
                    }
                } else {
                    runOnUiThread { Utils.showToast(conversationActivity, getString(R.string.You_dont_have_permission_to_see_message_info)) }
                }
            }
                }
            }.start()
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }
    /**
     * This and the four listener callbacks below are empty, so highlighting, font-size, language
     * and line-click events have no effect on this screen.
     */
    override fun onFinishCodeHighlight() {

    }

    override fun onFontSizeChanged(sizeInPx: Int) {

    }

    override fun onLanguageDetected(language: LanguageNew?, relevance: Int) {

    }

    override fun onLineClicked(lineNumber: Int, content: String?) {

    }

    override fun onStartCodeHighlight() {

    }
}
