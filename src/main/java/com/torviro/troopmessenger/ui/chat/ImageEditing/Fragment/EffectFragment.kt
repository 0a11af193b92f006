/*
 * Shows a bitmap in a photo editor view with a horizontal strip of filters, applies whichever
 * filter the user taps, and saves the edited image as a timestamped PNG. setBitmapData has to
 * supply the bitmap before the view is created, because onViewCreated builds both the filter strip
 * and the editor's source image from mainBitmap. Filter taps come back from FilterAdapter through
 * onFilterSelected. The editor applies each filter and the adapter moves its highlight. On save,
 * the editor writes the file asynchronously. On success the file is decoded again, handed to the
 * hosting activity, and the screen closes; on failure a toast is shown and the tap guard is reset.
 */
package com.torviro.troopmessenger.ui.chat.ImageEditing.Fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.imageEditing.Utility.Bitmaputils
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.listner.FilterListener
import com.torviro.troopmessenger.ui.Activity.AttachmentPreviewActivity
import com.torviro.troopmessenger.ui.chat.ImageEditing.Adapter.FilterAdapter

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.PhotoEditorView
import ja.burhanrashid52.photoeditor.PhotoFilter
import ja.burhanrashid52.photoeditor.SaveSettings
import ja.burhanrashid52.photoeditor.ViewType

import java.io.File
import java.io.IOException

class EffectFragment : Fragment(), View.OnClickListener, OnPhotoEditorListener,
    FilterListener {
    lateinit var rootView: View
    var filterAdapter: FilterAdapter? = null
    var mainBitmap: Bitmap? = null
    var mPhotoEditor: PhotoEditor? = null
    /**
     * Set only in the save success callback, from the PNG the editor just wrote, decoded down to
     * the editor view's current size.
     */
    private var currentBitmap: Bitmap? = null
    var filePath = ""
    /**
     * Time of the last accepted save tap, from elapsedRealtime; 0 means no pending save. For
     * example, a tap at 10000 followed by one at 13000 gives a difference of 3000, which is under
     * 5000, so the second tap is ignored; a tap at 15000 gives exactly 5000 and saves again.
     */
    var mLastClicked: Long = 0
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept in a field, but the other methods reach the hierarchy through requireView.
        rootView = inflater.inflate(R.layout.fragment_effects_layout, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The strip is built before the editor exists, and it dereferences mainBitmap with !!, so
        // a missing bitmap throws here.
        addTheView()
        requireView().findViewById<RelativeLayout>(R.id.rlSave).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlUndo).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.ivBack).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlUndo).visibility = View.GONE
        // Binds the editor to the same PhotoEditorView whose source is set below; onFilterSelected
        // relies on this instance being non-null.
        mPhotoEditor = PhotoEditor.Builder(activity, requireView().findViewById(R.id.photoEditorView))
            .setPinchTextScalable(true) // set flag to make text scalable when pinch
            .build() // build photo editor sdk
        mPhotoEditor!!.setOnPhotoEditorListener(this)
        requireView().findViewById<PhotoEditorView>(R.id.photoEditorView).source.setImageBitmap(
            mainBitmap
        )

    }

    /**
     * Leaving this screen, whether from the back button or after a save, depends on the activity's
     * own back handling.
     */
    fun backToMain() {
        requireActivity().onBackPressed()
    }

    /**
     * Only the bitmap is stored; it must arrive before onViewCreated runs.
     */
    fun setBitmapData(mainBitmap: Bitmap?, filepath: String?) {
        this.mainBitmap = mainBitmap
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rlSave -> {
                // ignore repeated taps within 5 seconds
                if (SystemClock.elapsedRealtime() - mLastClicked < 5000) {
                    return
                }
                // The stamp is taken before saving; a failure the editor reports clears it so the user
                // can retry.
                mLastClicked = SystemClock.elapsedRealtime()
                saveImage()
            }
            R.id.rlUndo -> {
            }
            R.id.ivBack -> backToMain()
        }
    }

    /**
     * These OnPhotoEditorListener callbacks, through onEditTextChangeListener, take no action
     * here.
     */
    override fun onAddViewListener(viewType: ViewType, numberOfAddedViews: Int) {

    }

    override fun onRemoveViewListener(viewType: ViewType, numberOfAddedViews: Int) {

    }

    override fun onStartViewChangeListener(viewType: ViewType) {

    }

    override fun onStopViewChangeListener(viewType: ViewType) {

    }

    override fun onEditTextChangeListener(rootView: View, text: String, colorCode: Int) {

    }

    @SuppressLint("WrongConstant")
    private fun addTheView() {
        val p = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        p.gravity = Gravity.CENTER
        val recyclerView = RecyclerView(
                (requireActivity()))

        filterAdapter = FilterAdapter(
            this,
            mainBitmap!!,
            requireActivity()
        )
        recyclerView.setLayoutManager(
            LinearLayoutManager(
                activity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        recyclerView.setLayoutParams(p)
        recyclerView.setAdapter(filterAdapter)
        recyclerView.setHasFixedSize(true)
        requireView().findViewById<LinearLayout>(R.id.llEditOptionViews).addView(recyclerView)
    }

    /**
     * The editor renders the filter over the shown image, and the adapter receives the tapped
     * position and then redraws every row.
     */
    override fun onFilterSelected(photoFilter: PhotoFilter, postion: Int) {
        mPhotoEditor!!.setFilterEffect(photoFilter)
        if (filterAdapter != null) {
            filterAdapter!!.setSelectedPosition1(postion)
            filterAdapter!!.notifyDataSetChanged()
        }
    }

    private fun saveImage() {
        val file: File
        // On API 30 and above the file goes under FileFormatHelper's android11root. Below that,
        // the string after the separator has no separator before the timestamp, so millis 12345
        // gives a file named Edited12345.png inside the folder named before it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
 file = File(
            (FileFormatHelper.getInstance().android11root
                    + (System.currentTimeMillis()) + ".png")
        )
        }else{
             file = File(
                (Environment.getExternalStorageDirectory().toString()
                        + File.separator
                        + "TroopMessenger/Edited"+System.currentTimeMillis() + ".png")
            )
        }
        try {
            // The parent directory is created first if it is missing. If creating the file still
            // throws, the catch below only logs it, so nothing is saved and the screen stays open.
            file.parentFile?.mkdirs()
            file.createNewFile()
            // Built fresh for each save, with both library flags turned on.
            var saveSettings = SaveSettings.Builder()
                .setClearViewsEnabled(true)
                .setTransparencyEnabled(true)
                .build()

            mPhotoEditor!!.saveAsFile(file.absolutePath,saveSettings,
                object : PhotoEditor.OnSaveListener {
                    override fun onSuccess(imagePath: String) {
                        // The callback can arrive after the fragment has been detached, when
                        // requireView and requireActivity would throw, so the result is dropped.
                        if (!isAdded) return
                        currentBitmap = Bitmaputils.getSampledBitmap(
                            imagePath,
                              requireView().findViewById<PhotoEditorView>(R.id.photoEditorView).width,
                              requireView().findViewById<PhotoEditorView>(R.id.photoEditorView).height
                        )
                        // This compares references: the activity is left unchanged only if the
                        // decoder returned the very object held in mainBitmap. Otherwise the new
                        // bitmap is passed to AttachmentPreviewActivity first, and then the screen
                        // closes in both branches.
                        if (currentBitmap == mainBitmap) {
                            backToMain()
                        } else {
                            (requireActivity() as AttachmentPreviewActivity).changeMainBitmap(
                                currentBitmap!!, true
                            )
                            backToMain()
                        }
                    }

                    override fun onFailure(exception: java.lang.Exception) {
                        mLastClicked = 0
                        // If the fragment has already lost its activity, the tap guard is still
                        // cleared but no toast is shown.
                        val act = activity ?: return
                        Utils.showToast(act, act.getString(R.string.Something_went_wrong))
                    }

                }
            )

        } catch (e: IOException) {
            Helper.printExceptions(e)
        }

    }

}
