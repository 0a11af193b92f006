/*
 * Shows a preview of files picked for a conversation before they are sent. Images are compressed
 * and decoded on a background thread, then shown in a swipeable pager with a thumbnail strip. Each
 * file has its own caption, typed in a box that supports bold, italic, underline, strikethrough
 * and @mention suggestions. The shared state is imageUris. handleIntent builds it,
 * addTheBitmapToList fills in paths and bitmaps, the caption watcher stores each page's text in
 * it, and the edit fragments swap its bitmaps through changeMainBitmap. Sending runs validateFiles
 * and returns the list as the activity result; forkout passes the list through ForkoutActivity
 * (request 111) and relays that result.
 */
package com.torviro.troopmessenger.ui.Activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.text.Editable
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.bumptech.glide.Glide
import com.opensooq.supernova.gligar.GligarPicker
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.ImageViewTouch
import com.torviro.troopmessenger.CustomView.ImageViewTouchBase
import com.torviro.troopmessenger.CustomView.MyEditText
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.imageEditing.Utility.Bitmaputils
import com.torviro.troopmessenger.CustomView.mention.MentionController
import com.torviro.troopmessenger.CustomView.mention.MentionDelegate
import com.torviro.troopmessenger.CustomView.mention.MentionSuggestionsCallback
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.FilePathLocator
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.cropview.RxFragment
import com.torviro.troopmessenger.ui.Adapter.ImageViewAdapter
import com.torviro.troopmessenger.ui.Model.ForkoutModel
import com.torviro.troopmessenger.ui.Model.ShareMedia
import com.torviro.troopmessenger.ui.chat.ChatActivity
import com.torviro.troopmessenger.ui.chat.ImageEditing.BaseEditFragment
import com.torviro.troopmessenger.ui.chat.ImageEditing.Fragment.EffectFragment
import com.torviro.troopmessenger.ui.chat.ImageEditing.Fragment.PenFragment
import com.torviro.troopmessenger.ui.chat.ImageEditing.Fragment.TextEditorFragment
import com.torviro.troopmessenger.ui.group.Model.ContactModel

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.Serializable
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements MentionDelegate so MentionController can ask it for a context, an activity and
 * suggestions. Implements View.OnKeyListener for key events in the caption box.
 */
class AttachmentPreviewActivity : BaseAppCompactActivity(), MentionDelegate, View.OnKeyListener {

    /**
     * Created in setView with the ids of the caption box and the suggestion list. getSuggestions
     * feeds it matches through the callback it passes in.
     */
    var mentionController: MentionController? = null
    /**
     * The three ids below are copied from required intent extras in handleIntent. They are later
     * passed on to ForkoutActivity and used for the screenshot check.
     */
    var WORKSPACEID: String = ""
    var WORKSPACEUSERID: String = ""
    var ENTITYID: String = ""
    /**
     * Raw file paths from the intent. Assigned in handleIntent before anything reads it, and only
     * used there to build imageUris.
     */
    lateinit var imageList: ArrayList<String>
    /**
     * The working list of attachments. An item's index is its page in the pager and its cell in
     * the thumbnail strip, and every caption, bitmap and path change is written to the item at the
     * pager's current index.
     */
    var imageUris: ArrayList<ShareMedia> = ArrayList()
    var imageViewAdapter: ImageViewAdapter? = null
    var imagePagerAdapter: ImagePagerAdapter? = null
    /**
     * One timestamp shared by addMoreAttachments, deleteAttachment and openForkoutPage. A tap on
     * any of them within 1000 ms of a tap on another is ignored.
     */
    var mLastClickTime = 0L
    /**
     * Only 1 and 2 trigger a name lookup in handleIntent (user table and group table).
     * getSuggestions also reads it to decide whose names to match.
     */
    var ENTITY_TYPE = 0
    /**
     * Stays 1 unless exactly one file is passed in, in which case getFileIconPath decides it. Only
     * value 1 shows the pager, the thumbnails and the edit options, and only value 1 starts bitmap
     * decoding.
     */
    var file_type = 1
    var isForkoutMark = false
    var isReadReceipt = false
    /**
     * Together with isReply, hides the forkout button in setView.
     */
    var isBurnoutActive = false
    var isReply = false
    var isUnderLineClicked = false
    /**
     * Set by changeMainBitmap and cleared by updateTheImageEditors. Bitmaps are restored to their
     * originals only while it is true.
     */
    var isimageEdited = false
    /**
     * The bitmap, view and path of the page being edited. openFragments captures them for the
     * current page, the edit fragments receive them, and changeMainBitmap replaces the bitmap.
     */
    var mainBitmap: Bitmap? = null
    var mainImage: ImageViewTouch? = null
    var filePath: String = ""
    /**
     * Counts failed passes of validateFiles so that its retry stops after the second failure.
     */
    var count = 0
    /**
     * Handed to MentionController when it is built. getSuggestions clears it and refills it from
     * MessengerApplication.allContacts before matching names.
     */
    var dummymember_list: ArrayList<ContactModel> = ArrayList()
    var is_chat_activity = false
    /**
     * Contacts picked for forkout. Read from the intent, sent to ForkoutActivity and replaced by
     * whatever list comes back from it.
     */
    var selectedContacs: ArrayList<ForkoutModel> = ArrayList()
    /**
     * Set in onCreate before onWindowLayoutInfoChanges starts collecting from it.
     */
    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Last measured window size in dp. A value of 0 means nothing has been measured yet, so the
     * first measurement never triggers a recreate.
     */
    var previousWidths = 0f
    var previousHeights = 0f


    /**
     * uiHandler is registered before handleIntent runs. The tracker must be assigned before
     * onWindowLayoutInfoChanges uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.attachment_preview_layout)
        // Publishes this screen's handler so code holding HandlerHolder.attachmentPreview can post
        // messages 0 and 1 to it; onDestroy clears the reference.
        HandlerHolder.attachmentPreview = uiHandler
        handleIntent()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()


    }

    /**
     * repeatOnLifecycle starts collecting when the activity reaches STARTED, cancels below it and
     * restarts on return. Every emitted layout change, such as a fold or a resize, runs
     * computeWindowSizeClassess on the main thread.
     */
    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@AttachmentPreviewActivity)
                    .collect { computeWindowSizeClassess() }
            }
        }
    }

    /**
     * Converts the current window bounds from pixels to dp. For example, 1080 px at density 2.625
     * is about 411 dp, which is COMPACT (below 600). The activity is recreated only when both
     * width and height differ from the last measurement; a change in just one dimension is simply
     * recorded.
     */
    fun computeWindowSizeClassess() {
        // Get new window metrics
        val newMetrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        val widthDp = newMetrics.bounds.width() / resources.displayMetrics.density

        val widthWindowSize = when {
            widthDp < 600f -> WindowSizeClass.COMPACT
            widthDp < 840f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
        // Get new windows height metrics
        val heightDp = newMetrics.bounds.height() / resources.displayMetrics.density
        // Rotation is a typical trigger: 411 x 890 dp becoming 890 x 411 dp changes both values
        // and recreates the screen. The first call, with both stored values at 0, only records the
        // sizes.
        if (previousWidths > 0f && previousHeights > 0f) {
            if (previousWidths != widthDp && previousHeights != heightDp) {
                previousWidths = widthDp
                previousHeights = heightDp
                // The new values are stored before recreate, and the return skips the rest, since
                // the screen is rebuilt from onCreate.
                recreate()
                return
            }
        }
        previousWidths = widthDp
        previousHeights = heightDp

        val heightWindowSize = when {
            heightDp < 480f -> WindowSizeClass.COMPACT
            heightDp < 900f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }

    }

    /**
     * Sets the screenshot-blocking flag again on every resume, because the workspace setting can
     * change while the screen is away. Only when both the login and restore preferences are true;
     * otherwise the window flags are left as they are.
     */
    override fun onResume() {
        if (MessengerApplication.sharedPreferences.getBoolean(
                "loginStatus",
                false
            ) && MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)
        ) {
            // A false result means screen capture is not allowed, so FLAG_SECURE is set; a true
            // result clears it.
            val screenshotStatus = Helper.checkScreensharePermission(WORKSPACEID)
            if (!screenshotStatus) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }

        super.onResume()

    }

    /**
     * Clears the shared handler reference before teardown so HandlerHolder no longer points at
     * this activity.
     */
    override fun onDestroy() {
        HandlerHolder.attachmentPreview = null
        super.onDestroy()
    }

    /**
     * Copies the intent extras into fields, fills in the title, then builds one ShareMedia per
     * path. The extras workspace_id, workspace_userid, entity_id, user_name, the data list and
     * media_data are asserted non-null, so a caller that omits any of them crashes here. setView
     * runs last, because it depends on imageUris and file_type.
     */
    fun handleIntent() {
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        ENTITYID = intent.getStringExtra("entity_id")!!
        // Stored in the companion object, so every instance shares it. It is also passed as the
        // user name to compressImage and createImageFile.
        valUserName = intent.getStringExtra("user_name")!!
        ENTITY_TYPE = intent.getIntExtra("entity_type", 0)
        imageList = intent.getStringArrayListExtra("com_torviro_troopmessenger_action_data_list")!!
        isForkoutMark = intent.getBooleanExtra("is_forkout_mark", false)
        isReadReceipt = intent.getBooleanExtra("is_read_receipt", false)
        isBurnoutActive = intent.getBooleanExtra("isBurnoutActive", false)
        isReply = intent.getBooleanExtra("is_reply", false)
        is_chat_activity = intent.getBooleanExtra("chatactivity", false)

        // The serializable extra is cast unchecked to a list of ForkoutModel.
        if (intent.getSerializableExtra("com_torviro_troopmessenger_action_data") != null)
            selectedContacs =
                intent.getSerializableExtra("com_torviro_troopmessenger_action_data") as ArrayList<ForkoutModel>
        // An empty name or the literal text "null" counts as missing. Entity type 1 then looks the
        // name up in the user table and type 2 in the group table; any other type leaves the title
        // unset.
        if (valUserName.isNotEmpty() && valUserName != "null") {
            findViewById<PoppinsMediumTextView>(R.id.userName).text = valUserName
        } else {
            if (ENTITY_TYPE == 1) {
                // The database is read on a new thread, and runOnUiThread then puts the result
                // into the title view.
                val thread = Thread {
                    valUserName = MessengerApplication.dataBase.userDAO
                        .getTheUseName(WORKSPACEID, ENTITYID)
                    this@AttachmentPreviewActivity.runOnUiThread {
                        findViewById<PoppinsMediumTextView>(R.id.userName).text = valUserName
                    }
                }
                thread.start()
            } else if (ENTITY_TYPE == 2) {
                val thread = Thread {
                    valUserName =
                        MessengerApplication.dataBase.groupDAO.getTheGroupName(ENTITYID, WORKSPACEID)
                    this@AttachmentPreviewActivity.runOnUiThread {
                        findViewById<PoppinsMediumTextView>(R.id.userName).text = valUserName
                    }
                }
                thread.start()
            }
        }
        // media_data must be present but may be empty. It only supplies captions, matched to the
        // paths by exact file path.
        val mediaList = intent.getParcelableArrayListExtra<ShareMedia>("media_data")!!
        if (imageList.size > 0) {
            // For example, with paths [a.jpg, b.jpg] and media_data holding b.jpg with caption
            // "hi", imageUris becomes [a.jpg with no message, b.jpg with "hi"]. Only the first
            // matching entry's caption is copied.
            for (i in imageList.indices) {
                val shareMedia = ShareMedia()
                if (mediaList.isNotEmpty()) {
                    for (j in mediaList) {
                        if (j.filePath == imageList[i]) {
                            shareMedia.message = j.message
                            break
                        }
                    }
                }

                shareMedia.filePath = imageList[i]
                // Every item starts as message type 1 whatever the file is; the real attachment
                // kind is stored later in attachmnetFileType.
                shareMedia.messageType = 1
                imageUris.add(shareMedia)
            }
        }

        // With two or more files, file_type stays 1, so a mixed selection is still shown in the
        // image layout.
        if (imageUris.size == 1) {
            file_type = FileFormatHelper.getInstance().getFileIconPath(imageUris[0].filePath)
        }

        setView()

    }

    /**
     * Sets up the views from the state handleIntent prepared: trumpet icon, thumbnail strip,
     * mention controller, button visibility and caption listeners. It then starts decoding the
     * images and wires the pager to the thumbnails and the caption box.
     */
    fun setView() {
        // Both visibility and icon come from ChatActivity's shared trumpet state, not from this
        // screen's extras.
        findViewById<ImageView>(R.id.actionTrumpet).visibility =
            if (ChatActivity.isTrumpetEnabled) VISIBLE else GONE
        findViewById<ImageView>(R.id.actionTrumpet).setImageResource(
            if (ChatActivity.isTrumpet) R.drawable.ic_pick_trumpet_heighlight else
                R.drawable.ic_pick_trumpet_dehilight
        )
        findViewById<RecyclerView>(R.id.recyclerviewImages).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The ids name the caption box and the suggestion list with its row views.
        // dummymember_list is the list it shows names from.
        mentionController = MentionController(
            this, R.id.listView, R.id.newMessage,
            R.id.txtUsername, R.id.nameLayout, R.id.imgProfile,
            R.id.separator, R.id.rowView,
            R.layout.row_suggestion, dummymember_list
        )
        findViewById<ImageButton>(R.id.actionForkout).visibility =
            if (isReply || isBurnoutActive) GONE else VISIBLE

        // Adding more files is only offered for image previews that are not replies.
        findViewById<ImageButton>(R.id.actionAddMore).visibility =
            if (isReply || file_type != 1) GONE else VISIBLE
        findViewById<RecyclerView>(R.id.recyclerviewImages).visibility =
            if (file_type == 1) VISIBLE else GONE
        findViewById<ViewPager>(R.id.imageViewer).visibility =
            if (file_type == 1) VISIBLE else GONE
        findViewById<RelativeLayout>(R.id.rlEditOptions).visibility =
            if (file_type == 1) VISIBLE else GONE
        mentionController!!.tokenizer.commentBody
        // Starts the tokenizer with an empty body before the first keystroke.
        mentionController!!.tokenizer.render("")
        findViewById<MyEditText>(R.id.newMessage).setOnKeyListener(this)
        // Receives the id of the format menu item picked in the caption box. The text is rebuilt
        // with the chosen style added over the selection. Mentions are disabled first and
        // re-enabled only after a format was applied.
        findViewById<MyEditText>(R.id.newMessage).setListners { itemId ->
            findViewById<MyEditText>(R.id.newMessage).setMentionDisable(true)
            var flag = false
            // 1 bold, 2 italic, 3 strikethrough, 4 underline
            var typeface = 0
            when (itemId) {
                R.id.itembold -> {
                    flag = true
                    typeface = 1
                }
                R.id.itemitalic -> {
                    flag = true
                    typeface = 2
                }
                R.id.itemunderline -> {
                    isUnderLineClicked = true
                    flag = true
                    typeface = 4
                }
                R.id.itemstrikethrough -> {
                    flag = true
                    typeface = 3
                }
                else -> {
                }
            }

            // The whole text is rebuilt from its plain string, so only underline, strikethrough,
            // bold and italic spans are carried over. Any other span in the box is lost.
            if (flag) {
                // A backward selection has its start after its end; the spans take them in order.
                val cursorPos = findViewById<MyEditText>(R.id.newMessage).let { maxOf(it.selectionStart, it.selectionEnd) }
                var textString: String =
                    findViewById<MyEditText>(R.id.newMessage).text.toString()
                val strSpans =
                    findViewById<MyEditText>(R.id.newMessage).text!!.getSpans(
                        0, findViewById<MyEditText>(R.id.newMessage).text!!.length,
                        StyleSpan::class.java
                    )

                val strSpans2 =
                    findViewById<MyEditText>(R.id.newMessage).text!!.getSpans(
                        0, findViewById<MyEditText>(R.id.newMessage).text!!.length,
                        UnderlineSpan::class.java
                    )

                val strSpans3 =
                    findViewById<MyEditText>(R.id.newMessage).text!!.getSpans(
                        0, findViewById<MyEditText>(R.id.newMessage).text!!.length,
                        StrikethroughSpan::class.java
                    )

                // For example, a selection dragged from 12 back to 5 gives overallStart 5 and
                // cursorPos 12. With no selection, both Android selection values are -1, and
                // overallStart is clamped to 0.
                var overallStart = findViewById<MyEditText>(R.id.newMessage).let { minOf(it.selectionStart, it.selectionEnd) }
                if (overallStart < 0) {
                    overallStart = 0
                }
                val spannable = SpannableString(textString)
                if (strSpans2.isNotEmpty()) {

                    val strLength = strSpans2.size


                    // Each existing underline span is copied at its old bounds. A span whose
                    // bounds are exactly the selection is not copied when underline is the picked
                    // format, so the one set below is the only underline over that range.
                    for (i in 0 until strLength) {

                        if (strSpans2[i] is UnderlineSpan) {

                            var start: Int =
                                findViewById<MyEditText>(R.id.newMessage).text!!.getSpanStart(
                                    strSpans2[i]
                                )

                            var end: Int =
                                findViewById<MyEditText>(R.id.newMessage).text!!.getSpanEnd(
                                    strSpans2[i]
                                )


                            if (typeface == 4 && start == overallStart
                                && cursorPos == end
                            ) {

                            } else {
                                spannable.setSpan(
                                    UnderlineSpan(),
                                    start,
                                    end,
                                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                                )
                            }
                        }


                    }
                }

                if (strSpans3.isNotEmpty()) {

                    // Same copying rule as underline, for strikethrough spans and format code 3.
                    for (i in strSpans3.indices) {

                        if (strSpans3[i] is StrikethroughSpan) {

                            var start: Int =
                                findViewById<MyEditText>(R.id.newMessage).text!!.getSpanStart(
                                    strSpans3[i]
                                )

                            var end: Int =
                                findViewById<MyEditText>(R.id.newMessage).text!!.getSpanEnd(
                                    strSpans3[i]
                                )


                            if (typeface == 3 && start == overallStart
                                && cursorPos == end
                            ) {

                            } else {
                                spannable.setSpan(
                                    StrikethroughSpan(),
                                    start,
                                    end,
                                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                                )
                            }

                        }

                    }

                }
                if (strSpans.isNotEmpty()) {

                    // Bold and italic are both StyleSpan and are told apart by style. A span
                    // exactly covering the selection is skipped only when it has the style being
                    // applied. StyleSpans with other styles, such as bold-italic, are dropped.
                    for (spanStyle in strSpans) {
                        if (spanStyle is StyleSpan) {

                            var start: Int =
                                findViewById<MyEditText>(R.id.newMessage).text!!.getSpanStart(
                                    spanStyle
                                )

                            var end: Int =
                                findViewById<MyEditText>(R.id.newMessage).text!!.getSpanEnd(
                                    spanStyle
                                )

                            if (spanStyle.style == Typeface.BOLD) {
                                if (typeface == 1 && start == overallStart && cursorPos == end
                                ) {

                                } else {
                                    spannable.setSpan(
                                        StyleSpan(Typeface.BOLD),
                                        start,
                                        end,
                                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                                    )
                                }

                            } else if (spanStyle.style == Typeface.ITALIC) {
                                if (typeface == 2 && start == overallStart && cursorPos == end
                                ) {

                                } else {
                                    spannable.setSpan(
                                        StyleSpan(Typeface.ITALIC),
                                        start,
                                        end,
                                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                                    )
                                }

                            }
                        }
                    }

                }
                // Applies the picked style from overallStart to cursorPos. Example: "hello world"
                // with 0..5 selected and bold picked gives a bold span over "hello".
                when (typeface) {
                    1 -> {
                        spannable.setSpan(
                            StyleSpan(Typeface.BOLD),
                            overallStart,
                            cursorPos,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        );
                    }
                    2 -> {
                        spannable.setSpan(
                            StyleSpan(Typeface.ITALIC),
                            overallStart,
                            cursorPos,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        );
                    }
                    4 -> {
                        spannable.setSpan(
                            UnderlineSpan(),
                            overallStart,
                            cursorPos,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                    }
                    3 -> {
                        spannable.setSpan(
                            StrikethroughSpan(),
                            overallStart,
                            cursorPos,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                    }
                }

                // Html.toHtml wraps the text in a <p dir="ltr"> paragraph. Removing those tags
                // stops fromHtml from adding paragraph line breaks around the caption each time a
                // format is applied.
                val spanned = Html.toHtml(spannable).replace("<p dir=\"ltr\">", "")
                    .replace("</p>", "")


// Set the styled text to the EditText.

                findViewById<MyEditText>(R.id.newMessage).setText(Html.fromHtml(spanned))
                // Puts the cursor back at the selection end; setText would otherwise leave it at
                // the start.
                findViewById<MyEditText>(R.id.newMessage).setSelection(cursorPos)

                findViewById<MyEditText>(R.id.newMessage).setMentionDisable(false)
            }

        }

        // Warns about the caption length, hides suggestions when the box is blank, and saves the
        // caption to the item on the current page after every change.
        findViewById<MyEditText>(R.id.newMessage).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // Only a warning: at 300 characters or more a toast appears on each change, and
                // nothing here cuts the text.
                if (s.toString().length >= 300) {
                    Utils.showToast(
                        this@AttachmentPreviewActivity,
                        getString(R.string.You_reached_the_maximum_300_characters_limit_for_caption)
                    )
                }

                    // Any text made only of characters at or below a space counts as blank. That
                    // hides the suggestion list and re-enables mentions.
                    if (s.toString().trim { it <= ' ' }.isEmpty()) {
                        removeTheMentions()
                        findViewById<MyEditText>(R.id.newMessage).setMentionDisable(false)

                }

            }

            override fun afterTextChanged(s: Editable) {


                try {
                    // Only spaces and newlines are stripped for this test, so a caption of just
                    // tabs is still saved as content.
                    val allEmptySpace = s.toString().replace(" ", "")
                    val allEmpty = allEmptySpace.replace("\n", "")
                    if (allEmpty.isNotEmpty()) {
                        // The caption is stored in the form Helper.spannableString produces.
                        // setNewMessage later turns it back into styled text with Html.fromHtml.
                        // If imageUris is empty, the index throws and the catch below logs it.
                        imageUris[findViewById<ViewPager>(R.id.imageViewer).currentItem].message =
                            Helper.spannableString(findViewById<MyEditText>(R.id.newMessage))
                    } else {
                        // When the box is blank, the stored caption is set to "". Switching pages
                        // calls setText, which runs this watcher on the newly selected item.
                        imageUris[findViewById<ViewPager>(R.id.imageViewer).currentItem].message =
                            ""
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }

            }

        })


        // Decoding runs on a new thread; addTheBitmapToList posts the adapter setup back to the UI
        // thread when it is done.
        if (file_type == 1) {
            if (imageUris.size > 0) {
                val thread = Thread {
                    addTheBitmapToList(imageUris)
                }
                thread.start()
            }
        }
        findViewById<ViewPager>(R.id.imageViewer).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int,
            ) {

            }

            // Keeps the thumbnail highlight, the edit-tool visibility and the caption box in step
            // with the page shown. The -1 check guards the index used for imageUris.
            override fun onPageSelected(position: Int) {
                if (imagePagerAdapter != null) {
                    if (position != -1) {
                        //For recycler view
                        imageViewAdapter!!.setCurrntPosition(position)
                        imageViewAdapter!!.notifyDataSetChanged()
                        updateTheViews(imageUris[position].filePath)
                        setNewMessage(position)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * Runs on a worker thread. Each path gets its attachment type. Still images, excluding GIFs,
     * are compressed, their path is replaced by the compressed copy, and the decoded bitmap is
     * stored as both the current and the original bitmap. GIFs and non-images keep their path and
     * a null bitmap. If any step throws, later items are skipped and the adapters are not set.
     */
    private fun addTheBitmapToList(imageUris: ArrayList<ShareMedia>) {
        try {
            if (imageUris.size > 0) {
                for (i in imageUris.indices) {
                    val attachType =
                        FileFormatHelper.getInstance().getFileTypeCodeFromPath(imageUris[i].filePath)
                    imageUris[i].attachmnetFileType = attachType
                    val fileExtension =
                        FileFormatHelper.getInstance().getFileExtentonFromPath(imageUris[i].filePath)
                    if (attachType == 1) {
                        if (!fileExtension.lowercase(Locale.getDefault()).contains(".gif")) {
                            // Grants this package read access to file URIs of the source and then
                            // of the compressed copy.
                            grantUriPermission(
                                packageName,
                                Uri.fromFile(File(imageUris[i].filePath)),
                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                            )
                            val compressedPath = FileFormatHelper.getInstance().compressImage(
                                this, Uri.fromFile(File(imageUris[i].filePath)).toString(), valUserName
                            )
                            grantUriPermission(
                                packageName, Uri.fromFile(
                                    File(compressedPath)
                                ), Intent.FLAG_GRANT_READ_URI_PERMISSION
                            )
                            imageUris[i].filePath = compressedPath
                            // bitmap and origialBitmap start as the same object. validateFiles
                            // treats an item as unedited while the two compare equal, which stays
                            // true until an editor replaces bitmap.
                            val bitmap = getBitmap(compressedPath)!!
                            imageUris[i].bitmap = bitmap
                            imageUris[i].origialBitmap = bitmap
                        }
                    }
                }
            }
            setTheAdapter()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Decodes the whole file at full size in ARGB_8888, with no sampling. A file that is missing
     * or cannot be decoded gives null, and a null path throws inside the try, which is logged and
     * also gives null.
     */
    fun getBitmap(path: String?): Bitmap? {
        return try {
            val f = File(path)
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.ARGB_8888

            FileInputStream(f).use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            Helper.printExceptions(e)
            null
        }
    }

    /**
     * Always runs on the UI thread, because addTheBitmapToList calls it from a worker. The
     * thumbnail adapter is recreated on each call, while the pager adapter is created once and
     * only refreshed after that. The caption box is then filled with the first item's caption.
     */
    private fun setTheAdapter() {
        runOnUiThread(Runnable {
            if (imageUris.size > 0) {
                if (file_type == 1) {
                    //First Adapter
                    imageViewAdapter = ImageViewAdapter(this, imageUris)
                    findViewById<RecyclerView>(R.id.recyclerviewImages).adapter =
                        imageViewAdapter
                    updateTheViews(imageUris[0].filePath)
                }
            }
            if (file_type == 1) {
                if (imagePagerAdapter == null) {
                    imagePagerAdapter = ImagePagerAdapter()
                    findViewById<ViewPager>(R.id.imageViewer).adapter =
                        imagePagerAdapter
                } else {
                    imagePagerAdapter!!.notifyDataSetChanged()
                }
            }
            setNewMessage(0)
        })
    }

    /**
     * Trumpet messages need a live socket, so sending is refused while the socket is missing or
     * disconnected. Otherwise the files are validated and the list is returned to the caller with
     * forkout false. If validation fails, the screen stays open.
     */
    fun sendAttachmentMessage(view: View) {
        if (ChatActivity.isTrumpet) {
            if (MessengerApplication.mSocket == null) {
                Utils.showToast(
                    this,
                    getString(R.string.You_cannot_send_trumpet_messge_without_connection)
                )
                return
            } else if (MessengerApplication.mSocket != null) {
                if (!MessengerApplication.mSocket!!.connected()) {
                    Utils.showToast(
                        this,
                        getString(R.string.You_cannot_send_trumpet_messge_without_connection)
                    )
                    return
                }
            }
        }
        if (validateFiles()) {
            if (imageUris.size > 0) {
                val intent = Intent()
                intent.putExtra("user_id", ENTITYID)
                // The caller receives imageUris with the final paths that validateFiles wrote,
                // together with each caption.
                intent.putParcelableArrayListExtra("media_data", imageUris)
                intent.putExtra("forkout", false)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                onBackPressed()
            }
            finish()
        }
    }

    /**
     * Settles the path each item is sent with. Items whose size check fails are skipped and left
     * as they are. An unedited item keeps its absolute path when the file exists and is non-empty.
     * A blank path is resolved from the item's uri. An edited item is written to a new image file.
     * Returns true after a full pass; the existing catch comment covers the retry.
     */
    private fun validateFiles(): Boolean {
        try {
            if (imageUris.size > 0) {
                for (i in imageUris.indices) {
                    if (!FileFormatHelper.getInstance().isValidFileSize(imageUris[i].filePath)) {
                        continue
                    }
                    if (imageUris[i].bitmap == imageUris[i].origialBitmap) {
                        var mediaPath: String? = ""
                        // With a non-blank path whose file is missing or empty, mediaPath stays ""
                        // and that empty path is stored.
                        if (imageUris[i].filePath != null &&
                            imageUris[i].filePath!!.trim().isNotEmpty() && imageUris[i].filePath!!.trim() != "null"
                        ) {
                            val path = File(imageUris[i].filePath)
                            if (path.exists() && path.length() > 0) {
                                mediaPath = path.absolutePath
                            }
                        } else {
                            val path = File(imageUris[i].filePath)
                            if (path.exists() && path.length() > 0) {
                                mediaPath = path.absolutePath
                            } else {
                                // FilePathLocator is tried first. getRealPathFromURI is the
                                // fallback when the locator gives null, blank or the text "null".
                                mediaPath =
                                    FilePathLocator.getPath(applicationContext, Uri.parse(imageUris[i].uri))
                                if (mediaPath != null && mediaPath.trim { it <= ' ' }.isNotEmpty()) {
                                    if (mediaPath.trim { it <= ' ' } == "null") {
                                        mediaPath =
                                            FileFormatHelper.getInstance()
                                                .getRealPathFromURI(context, Uri.parse(imageUris[i].uri))
                                    }
                                } else {
                                    mediaPath =
                                        FileFormatHelper.getInstance()
                                            .getRealPathFromURI(context, Uri.parse(imageUris[i].uri))
                                }
                            }
                        }
                        imageUris[i].filePath = mediaPath
                    } else {
                        // Edited GIFs keep their path. Any other edited image becomes a new file
                        // built from the edited bitmap.
                        if (FileFormatHelper.getInstance().isGif(imageUris[i].filePath)) {
                            imageUris[i].filePath = imageUris[i].filePath
                        } else {
                            var myName = imageUris[i].filePath!!.split("/")
                            var saveName = myName.last()
                            // Characters other than letters, digits, space and dot become
                            // underscores; for example, "my-photo(1).jpg" becomes
                            // "my_photo_1_.jpg".
                            var fileName = saveName.replace("[^A-Za-z0-9 .]".toRegex(), "_")

                            val createdFile =
                                FileFormatHelper.getInstance().createImageFile(fileName, imageUris[i].bitmap, valUserName,true)
                            imageUris[i].filePath = createdFile.path
                        }

                    }
                }
            }
        } catch (e: Exception) {
            // On an exception the whole pass runs again through a recursive call. count stops the
            // recursion at the second failure, and count is reset to zero when the method returns.
            Helper.printExceptions(e)
            count++
            if (count == 2) {
                count = 0
                return false
            }
            return validateFiles()
        }
        count = 0
        return true
    }


    /**
     * Opens the picker with request code 1, which onActivityResult handles, and limits it to the
     * number of slots left out of five. For example, 2 files already present gives a limit of 3.
     * Without storage access, it asks for the storage permissions instead on API 23 and above.
     */
    fun addMoreAttachments(view: View) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return
        mLastClickTime = SystemClock.elapsedRealtime()
        if (Utils.checkStoragePermissions(this)) {
            GligarPicker().limit(5 - imageUris.size)
                .disableCamera(false).cameraDirect(false).requestCode(1).imageVideoDoc(0)
                .withActivity(this).show()
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, Values.Permissions.STORAGE_PERMISSION)
            }
        }
    }

    /**
     * Removes the item on the current page. Because getItemPosition returns POSITION_NONE,
     * notifyDataSetChanged rebuilds every page. Removing the last item leaves the screen through
     * onBackPressed; otherwise the caption box is loaded for whichever page is now current.
     */
    fun deleteAttachment(view: View) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return
        mLastClickTime = SystemClock.elapsedRealtime()
        if (imageUris.size > 0) {
            imageUris.removeAt(findViewById<ViewPager>(R.id.imageViewer).currentItem)
            imagePagerAdapter!!.notifyDataSetChanged()
        }
        if (imageUris.size == 0) {
            onBackPressed()
        } else {
            if (imageViewAdapter != null) {
                setNewMessage(findViewById<ViewPager>(R.id.imageViewer).currentItem)
                imageViewAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Without a read receipt, the files are validated on a worker thread and ForkoutActivity is
     * opened from there. With one, the user must first confirm giving up the read receipt.
     */
    fun openForkoutPage(view: View) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return
        mLastClickTime = SystemClock.elapsedRealtime()
        if (!isReadReceipt) {
            val thread = Thread {
                val isValidFiles = validateFiles()
                if (isValidFiles) moveToForkout() else Utils.showToast(
                    this@AttachmentPreviewActivity,
                    getString(R.string.Upload_failed)
                )
            }
            thread.start()
        } else {

            showConfirmationDialog(isForkoutMark)
        }
    }

    /**
     * Asks whether to discard the read receipt. Yes posts message 989 to the conversation handler,
     * when one is registered, and then opens forkout; Cancel only closes the dialog. The dialog
     * cannot be dismissed by tapping outside it.
     */
    private fun showConfirmationDialog(forkoutMark: Boolean) {
        val message: String = if (forkoutMark) {
            getString(R.string.Do_you_want_to_discard_read_receipt)
        } else {
            getString(R.string.Do_you_want_to_discard_read_receipt)
        }
        // The dialog style follows the app's current theme.
        val style: Int = if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
            R.style.AlertDialogCustomDark
        } else {
            R.style.AlertDialogCustom
        }
        val builder = AlertDialog.Builder(this, style)
        builder.setMessage(message)
        builder.setCancelable(false)
        builder.setPositiveButton(getString(R.string.Yes)) { dialog, which ->
            dialog.dismiss()
            val msg: Message? = HandlerHolder.conversationHandler?.obtainMessage(989)
            msg?.sendToTarget()
            moveToForkout()
        }
        builder.setNegativeButton(
            getString(R.string.CANCEL)
        ) { dialog, which -> dialog.dismiss() }
        val alertDialog: AlertDialog = builder.show()
        // The dialog has its own window, so it gets the same screenshot rule that onResume applies
        // to the activity window.
        val screenshotStatus: Boolean =
            Helper.checkScreensharePermission(WORKSPACEID)
        if (!screenshotStatus) {
            alertDialog.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            alertDialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * Passes the attachment list, the ids, the forkout mark and the current contact selection.
     * Request code 111 routes the answer to the 111 branch of onActivityResult.
     */
    private fun moveToForkout() {
        val intent = Intent(this, ForkoutActivity::class.java)
        intent.putExtra("entity_id", ENTITYID)
        intent.putParcelableArrayListExtra("media_data", imageUris)
        intent.putExtra("message_type", 1)
        intent.putExtra("entity_type", ENTITY_TYPE)
        intent.putExtra("workspace_id", WORKSPACEID)
        intent.putExtra("workspace_userid", WORKSPACEUSERID)
        intent.putExtra("is_forkout_mark", isForkoutMark)
        intent.putExtra("com_torviro_troopmessenger_action_data", selectedContacs as Serializable?)
        startActivityForResult(intent, 111)
    }

    /**
     * Undoes every edit on every item, not just the current page, and only when there is at least
     * one item.
     */
    fun resetFiltes(view: View) {
        if (imageUris.size > 0) {
            updateTheImageEditors()
        }
    }

    /**
     * Toggles the shared trumpet flag in ChatActivity. Offline it only shows a toast, and it is
     * not applicable when ChatActivity's conversation is the user's own one-to-one chat. Any
     * selected forkout contact with entity_type 1 and group_type 2 blocks it. Afterwards, message
     * 1213 is sent to the conversation handler and the icon is redrawn.
     */
    fun trumpetOptions(view: View) {
        if (!Utils.getConnectivityStatus(this)) {
            Utils.showToast(
                this,
                getString(R.string.Check_network_connection)
            )
        } else if ((ChatActivity.WORKSPACEUSERID == ChatActivity.ENTITY_ID && ChatActivity.ENTITY_TYPE == 1)) {
            Utils.showToast(this, getString(R.string.Not_applicable))
        } else {
            if (selectedContacs.size > 0) {
                for (i in selectedContacs.indices) {
                    if (selectedContacs[i].entity_type == 1 && selectedContacs[i].group_type == 2) {
                        Utils.showToast(
                            this,
                            getString(R.string.Remove_Airtime_groups_from_forkout_to_use_Trumpet)
                        )
                        return
                    }
                }
            }
            // While burnout is active in ChatActivity, the flag is always turned off. Otherwise an
            // on flag turns off, and an off flag turns on unless ChatActivity's conversation has
            // entity type 2 and group type 2. Nothing changes when trumpet is not enabled.
            if (ChatActivity.isTrumpetEnabled) {
                if (!ChatActivity.isBurnoutActive) {
                    if (ChatActivity.isTrumpet) ChatActivity.isTrumpet =
                        false else {
                        if (ChatActivity.ENTITY_TYPE == 2 && ChatActivity.GROUP_TYPE == 2) {
                            Utils.showToast(
                                this,
                                getString(R.string.Remove_Airtime_groups_from_forkout_to_use_Trumpet)
                            )
                            return
                        } else ChatActivity.isTrumpet =
                            true
                    }
                } else ChatActivity.isTrumpet = false
            }
            HandlerHolder.conversationHandler?.obtainMessage(1213)?.sendToTarget()

            this.findViewById<ImageView>(R.id.actionTrumpet).setImageResource(
                if (ChatActivity.isTrumpet) R.drawable.ic_pick_trumpet_heighlight else
                    R.drawable.ic_pick_trumpet_dehilight
            )
        }
    }

    /**
     * Puts each item's original bitmap back, then on the UI thread clears the edited flag, hides
     * the reset button and refreshes both adapters so every page redraws. File paths are not
     * touched.
     */
    private fun updateTheImageEditors() {
        if (isimageEdited) {
            for (i in imageUris.indices) {
                imageUris[i].bitmap = imageUris[i].origialBitmap
            }
        }
        runOnUiThread {
            isimageEdited = false
            //check edit views
            val resetView = findViewById<View>(R.id.actionReset)
            if (resetView != null && resetView.visibility == VISIBLE) {
                resetView.visibility = GONE
            }
            imageViewAdapter?.notifyDataSetChanged()

            imagePagerAdapter?.notifyDataSetChanged()
        }
    }

    override fun getContext(): Context? {
        return this
    }

    override fun getActivity(): Activity? {
        return this
    }

    /**
     * Shows or hides the mention list for the text before the cursor. Mentions must be enabled in
     * ChatActivity, and for ChatActivity's entity type (1 or 2) as well, or the list is hidden.
     * Once the query is longer than convMentionCharacterLengh, names are matched against the word
     * that starts at the last "@" before the cursor.
     */
    override fun getSuggestions(
        query: CharSequence?,
        mentionsListener: MentionSuggestionsCallback?
    ) {
        if (ChatActivity.convmentionsEnabled) {
            if ((ChatActivity.ENTITY_TYPE == 1 && ChatActivity.convMentionOnetoOneEnabled) || (ChatActivity.ENTITY_TYPE == 2 && ChatActivity.convMentionGroupEnabled)) {
                enableMentions()
                if (query.toString().length > ChatActivity.convMentionCharacterLengh) {
                    if (dummymember_list.size > 0) {
                        dummymember_list.clear()
                    }
                    dummymember_list.addAll(MessengerApplication.allContacts)
                    val cursorPos =
                        findViewById<MyEditText>(R.id.newMessage).selectionEnd
                    // Taking one step back from the "@" index keeps the preceding character in the
                    // word. For example, "hi @ann" with the cursor at 7 gives index 3, then 2, so
                    // the word is " @ann" and finalWord trims to "ann".
                    var wordStartIndex = getTheStartIndex(
                        findViewById<MyEditText>(R.id.newMessage).text.toString(),
                        cursorPos
                    )
                    if (wordStartIndex > 1) {
                        wordStartIndex--
                    }
                    val word =
                        findViewById<MyEditText>(R.id.newMessage).text.toString().substring(
                            wordStartIndex,
                            cursorPos
                        )
                    var list = ArrayList<ContactModel>()
                    // A word with a space right after "@", such as "@ ann", gives no suggestions.
                    if (word.contains("@") && !word.contains("@ ") && (wordStartIndex == 0 || word.contains(
                            " "
                        ) || word.contains("@") || (word.length > ChatActivity.convMentionCharacterLengh + 1 && word.contains(
                            "\n"
                        )))
                    ) {
                        var finalWord = word.replace("@", "")
                        finalWord = finalWord.replace("\n", "")
                        // finalWord is measured before trimming. With a limit of 1, " ann" (length
                        // 4) passes the length check of at least 2.
                        if (finalWord.trim { it <= ' ' }.isNotEmpty() && finalWord.length >= ChatActivity.convMentionCharacterLengh + 1) {
                            // Unless this screen's entity is a group and non-group mentions are
                            // disabled, all contacts are searched; in that case only
                            // ChatActivity's group members are searched, copied into new
                            // ContactModel rows.
                            if ((ENTITY_TYPE == 2 && ChatActivity.convMentionNonGroupEnabled.not()).not()) {
                                for (i in dummymember_list.indices) {
                                    if (Helper.stringMatchWithFirstWordofString(
                                            finalWord.trim { it <= ' ' }.lowercase(Locale.getDefault()),
                                            dummymember_list[i].name!!.lowercase(Locale.getDefault())
                                        )
                                    ) {
                                        list.add(dummymember_list[i])
                                    }
                                }
                            } else {
                                if ((ENTITY_TYPE == 2 && ChatActivity.convMentionNonGroupEnabled.not())) {
                                    for (i in ChatActivity.groupMemberList.indices) {
                                        if (Helper.stringMatchWithFirstWordofString(
                                                finalWord.trim { it <= ' ' }.lowercase(Locale.getDefault()),
                                                ChatActivity.groupMemberList[i].name!!.lowercase(Locale.getDefault())
                                            )
                                        ) {
                                            val contact = ContactModel()
                                            contact.name = ChatActivity.groupMemberList[i].name
                                            contact.entity_id =
                                                ChatActivity.groupMemberList[i].user_id
                                            contact.user_avatar =
                                                ChatActivity.groupMemberList[i].user_avatar
                                            list.add(contact)
                                        }


                                    }
                                }
                            }
                        }
                        // The callback receives the list even when it is empty, and an empty list
                        // then also hides the suggestion view.
                        mentionsListener!!.onReceived(list)
                    }
                    if (list.isEmpty()) {
                        removeTheMentions()
                    }
                } else {
                    removeTheMentions()
                }
            } else {
                removeTheMentions()
            }
        } else {
            removeTheMentions()
        }
    }

    /**
     * Shows the suggestion list. The change is posted through runOnUiThread, which runs it at once
     * when called on the UI thread.
     */
    fun enableMentions() {
        if (findViewById<ListView>(R.id.listView) != null) {
            if (findViewById<ListView>(R.id.listView).visibility != VISIBLE) {
                this@AttachmentPreviewActivity.runOnUiThread(Runnable {
                    findViewById<ListView>(
                        R.id.listView
                    ).visibility = VISIBLE
                })
            }
        }
    }

    fun removeTheMentions() {
        val listView = findViewById<ListView>(R.id.listView)
        if (listView != null && listView.visibility == VISIBLE) {
            this@AttachmentPreviewActivity.runOnUiThread { findViewById<ListView>(R.id.listView).visibility = GONE }
        }
    }

    private fun getTheStartIndex(editTxt: String, cursorPos: Int): Int {

        val tempWord = editTxt.substring(0, cursorPos)
        val strArray = tempWord.toCharArray()
        if (strArray.size > 0) {
            var i = strArray.size - 1
            while (i >= 0) {
                System.out.print(strArray[i])
                if (strArray[i].toString() == "@") {
                    return i
                }
                i--
            }
        }
        return 0
    }

    /**
     * When a key is released while the caption is exactly 300 characters long, it shows the limit
     * toast and consumes that event. Every other event is left for the view to handle.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        try {
            if (v!!.id == R.id.newMessage) {
                if (event!!.action == KeyEvent.ACTION_UP) {

                    val str =
                        findViewById<MyEditText>(R.id.newMessage).text.toString().length
                    if (str == 300) {
                        Utils.showToast(
                            this,
                            getString(R.string.You_reached_the_maximum_300_characters_limit_for_caption)
                        )
                        return true
                    }
                } else if (event.action == KeyEvent.ACTION_DOWN) {
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return false
    }

    /**
     * Moving the pager fires onPageSelected, which brings the thumbnail highlight and the caption
     * box in line with the new page.
     */
    fun updateTheViewPager(position: Int) {
        if (findViewById<ViewPager>(R.id.imageViewer) != null) {
            findViewById<ViewPager>(R.id.imageViewer).currentItem = position
        }
    }

    /**
     * The edit toolbar is hidden for GIFs and shown for every other file. Blank paths and the text
     * "null" leave it as it is.
     */
    private fun updateTheViews(filePath: String?) {
        if (filePath != null && filePath.trim { it <= ' ' }.isNotEmpty() && filePath != "null") {
            runOnUiThread {
                //Update view visiblities
                if (!FileFormatHelper.getInstance().isGif(filePath))
                    findViewById<LinearLayout>(R.id.llEditView).visibility =
                        VISIBLE
                else
                    findViewById<LinearLayout>(R.id.llEditView).visibility =
                        GONE
            }
        }
    }

    /**
     * Loads a page's stored caption into the box: Helper.replaceGroup is applied, the result is
     * parsed as HTML and the cursor goes to the end; a null caption clears the box. setText fires
     * the caption watcher, which saves the text back to the item at the pager's current index.
     */
    fun setNewMessage(position: Int) {
        if (imageUris[position].message != null) {
            val editMessage = imageUris[position].message!!
            val editedString: String = Helper.replaceGroup(editMessage)!!
            findViewById<MyEditText>(R.id.newMessage).setText(
                Html.fromHtml(
                    editedString
                )
            )
            findViewById<MyEditText>(R.id.newMessage).setSelection(
                findViewById<MyEditText>(R.id.newMessage).text.toString().length
            )
        } else {
            findViewById<MyEditText>(R.id.newMessage).setText("")
        }
    }

    fun bitmapToPath(): String {
        // Writes the bitmap to a new file, as PNG for png sources and JPEG otherwise
        val bitmap: Bitmap? = mainBitmap
        val file = FileFormatHelper.getInstance()
            .createImageFile(FileFormatHelper.getInstance().getFileName(filePath))
        val extension =
            FileFormatHelper.getInstance().getFileExtentonFromPath(filePath)
        try {
            val out = FileOutputStream(file)
            val extName = extension.trim().lowercase(Locale.getDefault())
            if (extName == "png") bitmap!!.compress(
                Bitmap.CompressFormat.PNG,
                100,
                out
            ) else bitmap!!.compress(
                Bitmap.CompressFormat.JPEG,
                100,
                out
            )
            out.close()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return file.path
    }

    /**
     * The four edit buttons map to fragment types: pen 0, crop 1, effect 2 and text 3.
     */
    fun magicEdit(view: View) {
        openFragments(2)
    }

    fun textEdit(view: View) {
        openFragments(3)
    }

    fun cropEdit(view: View) {
        openFragments(1)
    }

    fun penEdit(view: View) {
        openFragments(0)
    }

    /**
     * Opens one editor for the current page, and only while BaseEditFragment.isActvie is false, so
     * a second editor cannot be stacked on an open one. It records the bitmap, path and view being
     * edited, closes the keyboard and shows the chosen fragment in viewContainer. If a lookup
     * throws, for example because the pager has no child at the index, the catch logs it and no
     * editor opens.
     */
    private fun openFragments(fragmnetType: Int) {
        try {
            if (!BaseEditFragment.isActvie) {
                var currentIndex =
                    findViewById<ViewPager>(R.id.imageViewer).currentItem
                // Pages 0 and 1 use their own index as the child index; any later page uses child
                // 1, treating the current page as the middle of the pages the pager keeps
                // attached.
                if (findViewById<ViewPager>(R.id.imageViewer).currentItem >= 2) {
                    val default = 1
                    currentIndex = default
                }
                if (findViewById<ViewPager>(R.id.imageViewer) != null && findViewById<ViewPager>(
                        R.id.imageViewer
                    ).getChildAt(currentIndex).rootView != null
                ) {
                    Helper.closeKeyBoard(this, findViewById(R.id.imageViewer))
                    mainImage = findViewById<ViewPager>(R.id.imageViewer).getChildAt(
                        currentIndex
                    ).rootView.findViewById(R.id.main_image)
                    mainBitmap =
                        imageUris[findViewById<ViewPager>(R.id.imageViewer).currentItem].bitmap
                    filePath = imageUris[findViewById<ViewPager>(R.id.imageViewer).currentItem].filePath
                    val mBundle = Bundle()
                    var mFragment: Fragment? = null


                    when (fragmnetType) {
                        0 -> {
                            mFragment =
                                PenFragment()
                        }
                        1 -> {
                            // Crop works from a file rather than a bitmap. The current bitmap is
                            // written out with bitmapToPath, and its file Uri goes in as
                            // SourceUri, with FrameRect set to null.
                            val bitmapPath = bitmapToPath()
                            mBundle.putParcelable("SourceUri", Uri.fromFile(File(bitmapPath)))
                            mBundle.putParcelable("FrameRect", null)
                            mFragment = RxFragment()
                        }
                        2 -> {
                        mFragment =
                                EffectFragment()
                        }
                        3 -> mFragment = TextEditorFragment()
                    }


                    if (mFragment != null) {
                        replaceFragment(mFragment, mBundle)
                    }
                }

            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Pen, effect and text editors get the bitmap and path directly; the crop fragment gets only
     * the bundle. Adding the transaction to the back stack makes Back close the editor and return
     * to the preview.
     */
    private fun replaceFragment(fragment: Fragment, bundle: Bundle) {
        fragment.arguments = bundle
        if (fragment is PenFragment) fragment.setBitmapData(mainBitmap, filePath);
        else if(fragment is EffectFragment) fragment.setBitmapData(mainBitmap, filePath);
        else if (fragment !is RxFragment && fragment is TextEditorFragment)
            fragment.setBitmapData(mainBitmap, filePath, this);
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        transaction.replace(R.id.viewContainer, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Decodes the image at the Uri's path and makes it the current page's bitmap. A file that
     * cannot be decoded is ignored.
     */
    fun setResults(uri: Uri) {
        val bitmap = BitmapFactory.decodeFile(uri.path)
        if (bitmap != null) {
            changeMainBitmap(bitmap, true)
        }
    }

    /**
     * Ignores null and the bitmap already in use. Otherwise it stores the new bitmap on the
     * current page's item and marks the images as edited. When the editor view is known, it shows
     * the bitmap fit to screen, reveals the reset button and refreshes both adapters. With no
     * editor view, only the item changes.
     */
    fun changeMainBitmap(newBit: Bitmap?, needPushUndoStack: Boolean) {
        if (newBit == null) {
            return
        }
        if (mainBitmap == null || mainBitmap != newBit) {
            mainBitmap = newBit
            val isGif = FileFormatHelper.getInstance().isGif(filePath)
            imageUris[findViewById<ViewPager>(R.id.imageViewer).currentItem].bitmap =
                mainBitmap
            isimageEdited = true
            if (mainImage != null) {
                mainImage!!.setImageBitmap(mainBitmap)
                mainImage!!.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN)
                runOnUiThread {
                    //check edit views
                    val resetView = findViewById<View>(R.id.actionReset)
                    if (resetView != null && resetView.visibility != VISIBLE) {
                        resetView.visibility = VISIBLE
                    }
                    imagePagerAdapter?.notifyDataSetChanged()

                    imageViewAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Request 1 carries the picker's chosen paths; request 111 carries the answer from
     * ForkoutActivity. A null data intent, for example from a cancelled picker, changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            when (requestCode) {
                1 -> {

                    val d = data.extras
                    // Each picked image is compressed first. A copy with the same file name
                    // (trimmed, case-insensitive) and the same size as an existing item counts as
                    // a duplicate. A single duplicate pick shows a toast and returns; in a
                    // multi-pick, duplicates are skipped and the rest are added.
                    val imagesArray = d!!.getStringArray("images")

                    for (i in imagesArray!!.indices) {


                        if (imagesArray[i] != null) {

                            val strFile =
                                FileFormatHelper.getInstance().compressImage(this, Uri.fromFile(File(imagesArray[i])).toString(), valUserName)

                            var blank = false
                            for (j in imageUris.indices) {
                                if (imageUris[j].filePath != null &&
                                    FileFormatHelper.getInstance().getFileNameWithExt(imageUris[j].filePath).trim()
                                        .lowercase(Locale.getDefault()) == FileFormatHelper.getInstance().getFileNameWithExt(strFile)
                                        .trim().lowercase(Locale.getDefault())
                                ) {
                                    if (FileFormatHelper.getInstance()
                                            .getFileSize(imageUris[j].filePath) == FileFormatHelper.getInstance()
                                            .getFileSize(strFile)
                                    ) {
                                        if (imagesArray.size == 1) {
                                            Utils.showToast(this, getString(R.string.File_already_exists))
                                            return
                                        }
                                        blank = true
                                        break
                                    }


                                }
                            }
                            if (!blank && strFile != null) {
                                val shareMedia = ShareMedia()
                                shareMedia.uri = Uri.fromFile(File(imagesArray[i])).toString()
                                shareMedia.messageType = 1
                                shareMedia.filePath = strFile
                                // New items are decoded sampled to the device's width and height,
                                // and original and current start as the same bitmap.
                                shareMedia.bitmap =
                                    Bitmaputils.getSampledBitmap(
                                        strFile,
                                        MessengerApplication.deviceWidth, MessengerApplication.deviceHeight
                                    )
                                shareMedia.origialBitmap = shareMedia.bitmap
                                imageUris.add(shareMedia)
                            }


                        }

                    }

                    // Both adapters are asserted non-null, since picking more is only offered
                    // after they exist.
                    imageViewAdapter!!.notifyDataSetChanged()
                    imagePagerAdapter!!.notifyDataSetChanged()
                }
                111 -> {
                    // When ForkoutActivity reports isBackPressed, its media, contacts and forkout
                    // mark are relayed to the caller with forkout true, and this screen closes.
                    // Otherwise only the updated contact selection is kept.
                    if (data.getBooleanExtra("isBackPressed", false)) {
                        try {


                            val messageType = data.getIntExtra("message_type", 0)

                            val mediaList = data.getParcelableArrayListExtra<ShareMedia>("media_data")
                            selectedContacs =
                                data.getSerializableExtra("com_torviro_troopmessenger_action_data") as ArrayList<ForkoutModel>
                            val mFork = data.getBooleanExtra("is_forkout_mark", false)
                            val intent = Intent()
                            intent.putExtra("message_type", messageType)
                            intent.putExtra("is_forkout_mark", mFork)
                            intent.putExtra("com_torviro_troopmessenger_action_data", selectedContacs as Serializable)
                            intent.putParcelableArrayListExtra("media_data", mediaList)
                            intent.putExtra("forkout", true)
                            setResult(RESULT_OK, intent)
                            finish()
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                    } else {
                        selectedContacs =
                            data.getSerializableExtra("com_torviro_troopmessenger_action_data") as ArrayList<ForkoutModel>
                    }
                }
            }
        }

    }

    /**
     * Builds one page per item of imageUris. GIFs load through Glide with a placeholder, and other
     * items show their stored bitmap fit to screen. Items with no bitmap show an empty view.
     */
    inner class ImagePagerAdapter() : PagerAdapter() {

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            // Inflated without a parent; the view is attached to the pager just below with
            // container.addView.
            val rowView = LayoutInflater.from(this@AttachmentPreviewActivity)
                .inflate(R.layout.layout_image_viewer_preview_new, null)
            try {
                val imageView: ImageViewTouch = rowView.findViewById(R.id.main_image)
                if (imageUris[position].filePath != null &&
                    imageUris[position].filePath!!.isNotEmpty() && imageUris[position].filePath != "null"
                ) {
                    if (FileFormatHelper.getInstance()
                            .isGif(imageUris[position].filePath)
                    ) {
                        Glide.with(this@AttachmentPreviewActivity)
                            .asGif().load(imageUris[position].filePath)
                            .placeholder(
                                ContextCompat.getDrawable(
                                    this@AttachmentPreviewActivity,
                                    R.drawable.ic_attachment_imgs
                                )
                            )
                            .into(imageView)
                    } else if (imageUris[position].bitmap != null) {
                        imageView.setImageBitmap(imageUris[position].bitmap)
                        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN)
                    }
                }
                rowView.tag = position
                container.addView(rowView)
                return rowView
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
            return rowView
        }

        /**
         * instantiateItem returns the page view itself as its key, so identity comparison finds
         * the page.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return imageUris.size
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages, which is
         * how edits, resets and deletions become visible.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }

    /**
     * Initialized when the activity object is constructed, so it already exists when onCreate
     * publishes it. The no-argument Handler binds to the looper of the thread creating it, here
     * the main thread. Message 0 redraws the trumpet icon from ChatActivity.isTrumpet, and message
     * 1 closes the screen.
     */
    var uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> this@AttachmentPreviewActivity.runOnUiThread {
                    this@AttachmentPreviewActivity.findViewById<ImageView>(R.id.actionTrumpet).setImageResource(
                        if (ChatActivity.isTrumpet) R.drawable.ic_pick_trumpet_heighlight else
                            R.drawable.ic_pick_trumpet_dehilight
                    )
                }
                1 -> finish()
            }
        }
    }

    companion object {
        /**
         * Shared by every instance of this activity. handleIntent sets it, and compression and
         * image-file creation receive it as the user name.
         */
        var valUserName: String = ""
    }

}
