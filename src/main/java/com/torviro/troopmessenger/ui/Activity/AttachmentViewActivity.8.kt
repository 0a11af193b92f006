package com.torviro.troopmessenger.ui.Activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class AttachmentViewActivity : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener {
    private var galleryModels = ArrayList<GalleryModel>()
    private var PERMISSION_REQUEST_CODE: Int = 0
    var mCurrentAnimator: Animator? = null
    private var mShortAnimationDuration: Int = 0
    private var share_position = 0
    private var uriFile: Uri? = null
    private var WORKSPACEID = ""
    private var WORKSPACEUSERID = ""
    private var convvoiceAttachmentEnabled = false
    private var convaudioAttachmentEnabled = false
    private var convimgAttachmentEnabled = false
    private var convvideoAttachmentEnabled = false
    private var convdocAttachmentEnabled = false

    private var convaudioDownload = false
    private var convdocDownload = false
    private var convvideoDownload = false
    private var convimageDownload = false


    private fun updateTheMessageStatus(
        messageID: String?,
        localMessageID: String,
        isClearChat: Int,
        source: JSONObject
    ) {
        // SimpleDateFormat has no microseconds, so "SSSSSS" writes the millisecond count
        // zero-padded to six digits. For example, 45 ms gives "000045".
        val formattedDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
        val timestamp = Helper.localTimeToIndiaTime(formattedDate)

        Thread {
            // When isClearChat is 2 the message is recalled by its server id, so messageID must be
            // non-null. Otherwise the row is deleted by local id, so localMessageID must parse as
            // a Long. A failure here throws inside the background thread and does not reach the
            // caller.
            if (isClearChat == 2) {
                val flagMsgID = ArrayList<String>()
                flagMsgID.add(messageID!!.toString())
                val user = JSONObject()
                user.put("name", this@AttachmentViewActivity.getString(R.string.You))
                user.put("user_id", WORKSPACEUSERID)
                MessengerApplication.dataBase.messengerDAO.messageRecall(
                    flagMsgID,
                    WORKSPACEID,
                    "$timestamp",
                    user.toString()
                )
            } else {
                val localID = ArrayList<Long>()
                localID.add(localMessageID.toLong())
                MessengerApplication.dataBase.messengerDAO.messageDeleteByLocalID(
                    localID,
                    WORKSPACEID,
                    "$timestamp"
                )
            }
        }.start()

        // The open chat screens are notified right away on the calling thread, without waiting for
        // the database thread above, so a handler may run before the recall or delete is written.
        try {
            val source = JSONObject()
            val messageIDArray = JSONArray()
            messageIDArray.put(messageID)
            source.put("message_id", messageIDArray)
            source.put("workspace_id", WORKSPACEID)
            // Handler message code passed on to the open chat screens
            val messageType = if (isClearChat == 0) 77 else 78
            if (HandlerHolder.newmessageUiHandler != null) {
                HandlerHolder.newmessageUiHandler.obtainMessage(messageType, source).sendToTarget()
            }
            if (HandlerHolder.conversationHandler != null) {
                try {
                    HandlerHolder.conversationHandler.obtainMessage(messageType, source)
                        .sendToTarget()
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    inner class ImagePagerAdapter(models: List<GalleryModel>) : PagerAdapter() {
        var handler : Handler? = null
        private var adapterHandler: Handler = AdapterHandler(this, this@AttachmentViewActivity)
        var list = getGalleryModels()


        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            // The item must be the View that this adapter added to the container, or the cast
            // throws.
            container.removeView(item as View)
        }

    }

    fun makeTextViewResizable(
        tv: TextView,
        maxLine: Int,
        expandText: String,
        viewMore: Boolean
    ) {
        try {
            // The full text is saved in the tag only on the first call. Later calls, made after
            // the text has been shortened, still have the original to expand back to.
            if (tv.tag == null) {
                tv.tag = tv.text
            }
            val vto = tv.viewTreeObserver
            // A new layout listener is added on every call.
            vto.addOnGlobalLayoutListener(
                ResizeLayoutListener(
                    tv,
                    maxLine,
                    expandText,
                    this,
                    viewMore
                )
            )
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    internal fun addClickablePartTextViewResizable(
        strSpanned: String,
        tv: TextView,
        maxLine: Int,
        spanableText: String,
        viewMore: Boolean
    ): SpannableStringBuilder {
        val str = strSpanned
        val ssb = SpannableStringBuilder(str)
        // Only the first occurrence of spanableText is made clickable. If it is absent, the text
        // comes back with no span.
        if (str.contains(spanableText)) {
            ssb.setSpan(
                ClickablePartSpan(viewMore, tv, this@AttachmentViewActivity),
                str.indexOf(spanableText),
                str.indexOf(spanableText) + spanableText.length,
                0
            )
        }
        return ssb
    }

    /**
     * Both the conversation's attachment flag and its download flag for the file's kind must be
     * set. Message types other than 1, 28 and 23 are always allowed, and any exception (for
     * example share_position out of range) also returns true.
     */
    private fun checkTheDownloadOption() : Boolean{
        try {
            val model=galleryModels.get(share_position)
            // Types 1 and 28 are judged by the attachment's file kind: 1 image, 2 video, 3 audio,
            // anything else a document.
            if (model.message_type == 1 ||model.message_type == 28 ){
                val type = FileFormatHelper.getInstance().getFileIconPath(model.attachment)
                when(type){
                    1->{
                        if(!convimgAttachmentEnabled){
                            Utils.showToast(this,getString(R.string.Downloading_image_is_restricted))
                            return false
                        }else{
                            if (!convimageDownload){
                                Utils.showToast(this,getString(R.string.Downloading_image_is_restricted))
                                return false
                            }
                        }
                    }
                    2->{
                        if(!convvideoAttachmentEnabled){
                            Utils.showToast(this,getString(R.string.Downloading_video_is_restricted))
                            return false
                        }else{
                            if (!convvideoDownload){
                                Utils.showToast(this,getString(R.string.Downloading_video_is_restricted))
                                return false
                            }
                        }
                    }
                    3->{
                        if(!convaudioAttachmentEnabled){
                            Utils.showToast(this,getString(R.string.Downloading_audio_is_restricted))
                            return false
                        }else{
                            if (!convaudioDownload){
                                Utils.showToast(this,getString(R.string.Downloading_audio_is_restricted))
                                return false
                            }
                        }
                    }
                    else->{
                        if(!convdocAttachmentEnabled){
                            Utils.showToast(this,getString(R.string.Downloading_document_file_is_restricted))
                            return false
                        }else{
                            if (!convdocDownload){
                                Utils.showToast(this,getString(R.string.Downloading_document_file_is_restricted))
                                return false
                            }
                        }
                    }
                }
            }else if (model.message_type == 23){
                if(!convvoiceAttachmentEnabled){
                    Utils.showToast(this,getString(R.string.Downloading_Voice_Message_is_restricted))
                    return false
                }else{
                    if (!convvideoDownload){
                        Utils.showToast(this,getString(R.string.Downloading_Voice_Message_is_restricted))
                        return false
                    }
                }
            }
        }catch (e:Exception){
            Helper.printExceptions(e)
        }
        return true
    }

    private fun showOrHideActionBar() {
        try {
            // The fullscreen flag and the action bar are toggled together, so the bar is hidden
            // only in fullscreen. Nothing happens when there is no action bar.
            if (supportActionBar != null && supportActionBar!!.isShowing) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                supportActionBar!!.hide()
            } else if (supportActionBar != null && !supportActionBar!!.isShowing) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                supportActionBar!!.show()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    private fun zoomImageFromThumb(thumbView: View, imagePath: String) {
        // If there's an animation in progress, cancel it immediately and
        // proceed with this one.
        if (mCurrentAnimator != null) {
            // Cancelling fires onAnimationCancel, which clears mCurrentAnimator before the new set
            // is assigned below.
            mCurrentAnimator!!.cancel()
        }
        Glide.with(this).load(imagePath).into(findViewById<ImageView>(R.id.expanded_image))
        // Calculate the starting and ending bounds for the zoomed-in image.
        // This step involves lots of math. Yay, math.
        val startBoundsInt = Rect()
        val finalBoundsInt = Rect()
        val globalOffset = Point()

        // The start bounds are the global visible rectangle of the thumbnail,
        // and the final bounds are the global visible rectangle of the container
        // view. Also set the container view's offset as the origin for the
        // bounds, since that's the origin for the positioning animation
        // properties (X, Y).
        thumbView.getGlobalVisibleRect(startBoundsInt)
        val imageView = findViewById<RelativeLayout>(R.id.relative_layout)
        imageView.getGlobalVisibleRect(finalBoundsInt, globalOffset)
        // Both rects are shifted by the container's offset because View.X and View.Y are relative
        // to the parent, not to the screen.
        startBoundsInt.offset(-globalOffset.x,-globalOffset.y)
        finalBoundsInt.offset(-globalOffset.x,-globalOffset.y)

        // Adjust the start bounds to be the same aspect ratio as the final
        // bounds using the "center crop" technique. This prevents undesirable
        // stretching during the animation. Also calculate the start scaling
        // factor (the end scaling factor is always 1.0).
        val startScale: Float
        if (finalBoundsInt.width().toFloat() / finalBoundsInt.height() > startBoundsInt.width().toFloat() / startBoundsInt.height()) {
            // Extend start bounds horizontally
            startScale = startBoundsInt.height().toFloat() / finalBoundsInt.height()
            val startWidth: Float = startScale * finalBoundsInt.width()
            val deltaWidth = (startWidth - startBoundsInt.width()) / 2
            startBoundsInt.left -= deltaWidth.toInt()
            startBoundsInt.right += deltaWidth.toInt()
        } else {
            // Extend start bounds vertically
            startScale = startBoundsInt.width().toFloat() / finalBoundsInt.width()
            val startHeight: Float = startScale * finalBoundsInt.height()
            val deltaHeight = (startHeight - startBoundsInt.height()) / 2.toFloat()
            startBoundsInt.top -= deltaHeight.toInt()
            startBoundsInt.bottom += deltaHeight.toInt()
        }

        // Hide the thumbnail and show the zoomed-in view. When the animation
        // begins, it will position the zoomed-in view in the place of the
        // thumbnail.
        thumbView.setAlpha(0f)
        findViewById<View>(R.id.expanded_image).setVisibility(View.VISIBLE)

        // Set the pivot point for SCALE_X and SCALE_Y transformations
        // to the top-left corner of the zoomed-in view (the default
        // is the center of the view).
        findViewById<View>(R.id.expanded_image).setPivotX(0f)
        findViewById<View>(R.id.expanded_image).setPivotY(0f)

        // Construct and run the parallel animation of the four translation and
        // scale properties (X, Y, SCALE_X, and SCALE_Y).
        val set = AnimatorSet()
        set
            .play(ObjectAnimator.ofFloat(findViewById(R.id.expanded_image), View.X,
                startBoundsInt.left.toFloat(), finalBoundsInt.left.toFloat()))
            .with(ObjectAnimator.ofFloat(findViewById(R.id.expanded_image), View.Y,startBoundsInt.top.toFloat(), finalBoundsInt.top.toFloat()))
            .with(ObjectAnimator.ofFloat(findViewById(R.id.expanded_image), View.SCALE_X, startScale, 1f))
            .with(ObjectAnimator.ofFloat(findViewById(R.id.expanded_image), View.SCALE_Y, startScale, 1f))
        set.duration = mShortAnimationDuration.toLong()
        set.interpolator = DecelerateInterpolator()
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                mCurrentAnimator = null
            }

            override fun onAnimationCancel(animation: Animator) {
                mCurrentAnimator = null
            }
        })
        set.start()
        // Stored after start() so that a second tap, or a new zoom, can cancel this set part way
        // through.
        mCurrentAnimator = set

        // Upon clicking the zoomed-in image, it should zoom back down
        // to the original bounds and show the thumbnail instead of
        // the expanded image.
        val startScaleFinal = startScale
        findViewById<View>(R.id.expanded_image).setOnClickListener {
            if (mCurrentAnimator != null) {
                mCurrentAnimator!!.cancel()
            }

            // Animate the four positioning/sizing properties in parallel,
            // back to their original values.
            val set = AnimatorSet()
            set.play(ObjectAnimator
                .ofFloat(findViewById<View>(R.id.expanded_image), View.X, startBoundsInt.left.toFloat()))
                .with(ObjectAnimator
                    .ofFloat(findViewById<View>(R.id.expanded_image),View.Y,startBoundsInt.top.toFloat()))
                .with(ObjectAnimator
                    .ofFloat(findViewById<View>(R.id.expanded_image), View.SCALE_X, startScaleFinal))
                .with(ObjectAnimator
                    .ofFloat(findViewById<View>(R.id.expanded_image), View.SCALE_Y, startScaleFinal))
            set.duration = mShortAnimationDuration.toLong()
            set.interpolator = DecelerateInterpolator()
            set.addListener(ZoomAnimatorListener(thumbView, this@AttachmentViewActivity))
            set.start()
            mCurrentAnimator = set
        }
    }





    fun shareMessage() {
        if (share_position != -1) {
            // Sharing needs the attachment to be on the device, so a file that is not downloaded
            // only shows the download prompt.
            if (galleryModels[share_position].is_downloaded == 1) {
                val flaggedMsgID = ArrayList<String>()
                flaggedMsgID.add(galleryModels[share_position].message_id.toString())
                if (isShareEnablesOrNot(flaggedMsgID, false, false, true)) {
                    val directoryPath: String
                    if (galleryModels.size > 0) {
                        directoryPath = galleryModels[share_position].attachment!!
                        val messageType = FileFormatHelper.getInstance()
                            .getFileTypeCodeFromPath(galleryModels[share_position].attachment)
                        val file = File(directoryPath)
                        uriFile = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            FileProvider.getUriForFile(this,
                                "com.torviro.troopmessenger.fileprovider", file)
                        } else {
                            Uri.fromFile(File(directoryPath))
                        }
                        // The workspace and role lookups hit the database, so the permission check
                        // and the share run on a worker thread.
                        Thread(Runnable {

                            // An orange member is always given role 4. A stored role of 4 is moved
                            // to 5, so role 4 in the permission lookup only ever means orange
                            // membership.
                            val isOrangeUser =
                                MessengerApplication.dataBase.workspaceDAO.isOrangeMember(
                                    WORKSPACEID
                                )
                            var userRole: Int
                            if (isOrangeUser == 1) {
                                userRole = 4
                            } else {
                                userRole = MessengerApplication.dataBase.userDAO.getTheUserRole(
                                    WORKSPACEUSERID,
                                    WORKSPACEID
                                )
                                if (userRole == 4) {
                                    userRole = 5
                                }
                            }
                            //check for the download enable option
                            if (Helper.checkIsDownloadPermissionEnabled(
                                    MessengerApplication.permissionObject.optJSONObject(
                                        WORKSPACEID
                                    ), "" + userRole, 1, messageType, "share"
                                )
                            ) {
                                val intent = Intent()
                                intent.action = Intent.ACTION_SEND
                                intent.putExtra(Intent.EXTRA_STREAM, uriFile)
                                when (messageType) {
                                    1 -> {
                                        intent.type = "image/*"
                                    }
                                    2 -> {
                                        intent.type = "video/*"
                                    }
                                    else -> {
                                        intent.type = "application/*"
                                    }
                                }
                                startActivity(Intent.createChooser(intent, "Share to"))
                            } else {
                                when (messageType) {
                                    1 -> {
                                        Utils.showToast(this,
                                            getString(R.string.Sharing_image_is_restricted)
                                        )
                                    }
                                    2 -> {
                                        Utils.showToast(this,
                                            getString(R.string.Sharing_video_is_restricted)
                                        )
                                    }
                                    3 -> {
                                        Utils.showToast(this,
                                            getString(R.string.Sharing_audio_is_restricted)
                                        )
                                    }
                                    else -> {
                                        Utils.showToast(this,
                                            getString(R.string.Sharing_document_file_is_restricted)
                                        )
                                    }
                                }
                            }
                        }).start()
                    }
                }
            } else {
                Utils.showToast(this,
                    getString(R.string.Download_the_file)
                )
            }


        }
    }

    fun moreOptions(view: View) {
        openPopupWindow(view)
    }

    fun forwardMessage(view: View) {

    }

    override fun cancel() {
    }

    override fun Accept() {
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // Opens this app's own details screen so the user can grant the permission there. The
        // result comes back under PERMISSION_REQUEST_CODE.
        intent.data = Uri.fromParts("package", packageName, null)
        startActivityForResult(intent, PERMISSION_REQUEST_CODE)
    }


}
