/*
 * Lets the user place coloured text and emoji over an image, then save the result back to the
 * hosting preview activity. The host must call setBitmapData before the view is created, because
 * onViewCreated uses the stored activity and bitmap to build a PhotoEditor over the
 * PhotoEditorView. That method also opens the text dialog at once. Callbacks from the dialog and
 * the emoji sheet add views to the editor, and tapping existing text reopens the dialog to change
 * it. Saving writes a timestamped PNG, decodes it back at view size, hands it to the activity and
 * then navigates back.
 */
package com.torviro.troopmessenger.ui.chat.ImageEditing.Fragment

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.CustomView.imageEditing.Utility.Bitmaputils
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.AttachmentPreviewActivity
import ja.burhanrashid52.photoeditor.OnPhotoEditorListener
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.PhotoEditorView
import ja.burhanrashid52.photoeditor.SaveSettings
import ja.burhanrashid52.photoeditor.TextStyleBuilder
import ja.burhanrashid52.photoeditor.ViewType
import java.io.File
import java.io.IOException

class TextEditorFragment : Fragment(), View.OnClickListener,
    EmojiBSFragment.EmojiListener,OnPhotoEditorListener {
    lateinit var rootView: View
    lateinit var activity :AttachmentPreviewActivity
    /**
     * Null until onViewCreated builds it, and every later use dereferences it with !!.
     */
    var mPhotoEditor: PhotoEditor? = null
    var mainBitmap: Bitmap? = null
    var filePath = ""
    private var mEmojiBSFragment: EmojiBSFragment? = null
    /**
     * Elapsed-realtime milliseconds of the last accepted save click, reset to 0 when a save fails.
     */
    var mLastClicked: Long = 0
    private var currentBitmap:Bitmap?=null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_edit_text_layout, container, false)
        return rootView
    }

    /**
     * Must run before onViewCreated, since the editor and source image there read activity and
     * mainBitmap; a null fpath throws at the !!.
     */
    fun setBitmapData(bitmap: Bitmap?, fpath: String?,activity: AttachmentPreviewActivity) {
        filePath = fpath!!
        mainBitmap = bitmap
        this.activity = activity

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RelativeLayout>(R.id.rlSave).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlUndo).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.ivBack).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlEmoji).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlTextview).setOnClickListener(this)

        requireView().findViewById<PoppinsRegularTextView>(R.id.tvEditName).setText("Text")
        requireView().findViewById<PoppinsRegularTextView>(R.id.tvEditName).visibility = View.VISIBLE
        // Undo is hidden in this editor, so only save, back, emoji and text actions are offered.
        requireView().findViewById<RelativeLayout>(R.id.rlUndo).visibility = View.GONE

        // A fresh emoji sheet is made for each view creation, and picks from it come back through
        // onEmojiClick.
        mEmojiBSFragment = EmojiBSFragment()
        mEmojiBSFragment!!.setEmojiListener(this)

        // Pinch scaling lets the user resize added text by gesture.
        mPhotoEditor = PhotoEditor.Builder(activity, requireView().findViewById<PhotoEditorView>(R.id.photoEditorView))
            .setPinchTextScalable(true)
            .build()

        mPhotoEditor!!.setOnPhotoEditorListener(this)
        requireView().findViewById<PhotoEditorView>(R.id.photoEditorView).getSource().setImageBitmap(mainBitmap)

        if (activity != null) {
            // The text dialog opens as soon as the screen appears, so the user starts typing
            // immediately.
            openTextDialog()
        }



    }
    /**
     * Each call adds a separate text view to the editor, so repeated taps on rlTextview stack
     * several texts on the image.
     */
    private fun openTextDialog() {
        val textEditorDialogFragment = TextEditorDialogFragment(
            object :TextEditorDialogFragment.TextEditor{
                override fun onDone(inputText: String?, colorCode: Int) {
                    val styleBuilder = TextStyleBuilder()
                    styleBuilder.withTextColor(colorCode)
                    mPhotoEditor!!.addText(inputText, styleBuilder)

                }
            })
        textEditorDialogFragment.show(requireActivity())
    }


    /**
     * Used both by the back button and after a save, relying on the host's back handling to leave
     * this fragment.
     */
    fun backToMain() {
        requireActivity().onBackPressed()
    }


    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivBack->backToMain()
            R.id.rlTextview->{
                openTextDialog()
            }
            R.id.rlSave->{
                // Data Saving is done here by saveImage()
                // Preventing Multiple Click
                when {
                    // Debounce: with an accepted click at 10000 ms, a click at 13000 ms gives a
                    // difference of 3000, which is under 5000, so it is ignored. A click at 15000
                    // ms passes and resets the timer.
                    SystemClock.elapsedRealtime() - mLastClicked < 5000 -> {
                        return
                    }
                    else -> mLastClicked = SystemClock.elapsedRealtime()
                }
                saveImage()

            }
            R.id.rlEmoji->{
                mEmojiBSFragment!!.show(requireActivity().getSupportFragmentManager(), mEmojiBSFragment!!.tag)
            }
        }
    }

    override fun onEmojiClick(emojiUnicode: String?) {
        mPhotoEditor!!.addEmoji(emojiUnicode)
    }

    /**
     * Fired when the user taps text already on the image; the dialog is pre-filled with that text
     * and colour, and onDone replaces that same view. A null text throws at the !!.
     */
    override fun onEditTextChangeListener(rootView: View?, text: String?, colorCode: Int) {
        val textEditorDialogFragment = TextEditorDialogFragment(
            object : TextEditorDialogFragment.TextEditor {
                override fun onDone(inputText: String?, colorCode: Int) {
                    val styleBuilder = TextStyleBuilder()
                    styleBuilder.withTextColor(colorCode)
                    mPhotoEditor!!.editText(rootView!!, inputText, styleBuilder)
                }
            })

        textEditorDialogFragment.show(activity, text!!, colorCode)
    }

    /**
     * Only replaces filePath; the activity argument is not used.
     */
    fun setFilePath(filePath: String?,attachmentPreviewActivity: AttachmentPreviewActivity?) {
        this.filePath = filePath!!
    }

    private fun saveImage() {

        // The file name is the current time in milliseconds plus .png, placed under
        // FileFormatHelper's android11root on Android 11 and later, or at the external storage
        // root otherwise.
        val file = if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R){
            File(FileFormatHelper.getInstance().android11root + System.currentTimeMillis() + ".png")

        }else{
            File(
                Environment.getExternalStorageDirectory().toString() + File.separator
                        + System.currentTimeMillis() + ".png"
            )
        }

        try {
            // If this throws IOException, nothing is saved and mLastClicked stays set, so further
            // saves are ignored for five seconds.
            file.createNewFile()
            // Clearing views makes the editor drop the added text and emoji after writing, and
            // transparency keeps alpha in the PNG.
            val saveSettings = SaveSettings.Builder()
                .setClearViewsEnabled(true)
                .setTransparencyEnabled(true)
                .build()
            mPhotoEditor!!.saveAsFile(
                file.absolutePath,
                saveSettings,
                object : PhotoEditor.OnSaveListener {
                    override fun onSuccess(imagePath: String) {
                        // The save finishes asynchronously, so the fragment may already be
                        // detached; requireView would throw then.
                        if (!isAdded) return
                        // Decodes the saved PNG sampled to the editor view's current width and
                        // height.
                        currentBitmap = Bitmaputils.getSampledBitmap(imagePath,requireView().findViewById<PhotoEditorView>(R.id.photoEditorView).width,requireView().findViewById<PhotoEditorView>(R.id.photoEditorView).height)
                        // The activity is only updated when the decoded bitmap differs from the
                        // original; either way the screen closes.
                        if(currentBitmap == mainBitmap){
                            backToMain()
                        }else{

                            (requireActivity() as AttachmentPreviewActivity).changeMainBitmap(currentBitmap,true)
                            backToMain()
                        }
                    }

                    override fun onFailure(exception: Exception) {
                        // Resetting the timestamp lets the user retry the save immediately instead
                        // of waiting five seconds.
                        mLastClicked = 0
                        Utils.showToast(activity, activity.getString(R.string.Something_went_wrong))
                    }
                })

        } catch (e: IOException) {
            Helper.printExceptions(e)
        }

    }

    /**
     * These four OnPhotoEditorListener callbacks are required by the interface but do nothing
     * here.
     */
    override fun onAddViewListener(viewType: ViewType?, numberOfAddedViews: Int) {
    }

    override fun onRemoveViewListener(viewType: ViewType?, numberOfAddedViews: Int) {
    }

    override fun onStartViewChangeListener(viewType: ViewType?) {
    }

    override fun onStopViewChangeListener(viewType: ViewType?) {
    }


}
