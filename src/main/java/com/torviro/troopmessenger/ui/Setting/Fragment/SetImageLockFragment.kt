/*
 * Shows a bottom sheet where the user picks an image and marks two of its grid cells, either to
 * set an image lock or to check one. Results go back to the host only as messages on a Handler. In
 * set mode, confirm sends what 3 with both cell tags joined into one string, cancel sends 4 and
 * tapping the upload area sends 5. In checking mode, confirm sends 1 and cancel sends 2. The views
 * are inflated in setupDialog, so every method that touches them depends on setupDialog having run
 * first.
 */
package com.torviro.troopmessenger.ui.Setting.Fragment

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TableRow
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.PoppinsMediumButton
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Setting.SecurityActivity
import com.torviro.troopmessenger.Utils.Utils
import java.io.File

/**
 * loackListner receives every result message, and checking chooses between unlocking (true) and
 * setting a lock (false).
 */
class SetImageLockFragment(loackListner: Handler, checking: Boolean) : BottomSheetDialogFragment(), View.OnClickListener {
    // Used when the system restores the sheet; onCreate then takes the mode from the arguments and the handler from its host.
    constructor() : this(Handler(Looper.getMainLooper()), false)

    /**
     * Set in setupDialog and used with !! by all the view methods, so they must not run before the
     * dialog is set up.
     */
    var contentView: View? = null
    var activityHandler: Handler = loackListner
    /**
     * Chooses which message codes the cancel and confirm buttons send, and whether reset also
     * clears the image.
     */
    var isChecking = checking
    /**
     * Confirm refuses to send a code while this is null; it is filled from the "path" argument or
     * through imagePicked.
     */
    var imageUri: Uri? = null
    /**
     * The two picked cell tags, with 0 meaning the slot is empty, so a cell tagged 0 could never
     * count as picked.
     */
    var position1 = 0
    var position2 = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet created for the first time keeps the handler and mode that were passed to its
        // constructor.
        if (savedInstanceState != null) {
            // Navigation's arguments hold the mode. A sheet setting a lock takes the Security
            // screen's handler, and the screen takes the sheet back for the picked image. A host
            // checking a lock asks again with a new sheet when it comes back, so this one closes.
            isChecking = requireArguments().getBoolean("checking", isChecking)
            val host = activity
            if (!isChecking && host is SecurityActivity) {
                activityHandler = host.setPinListner
                host.setImageLockFragment = this
            } else dismiss()
        }
    }

    /**
     * Builds the content and turns off cancelling, so the sheet closes only when the host acts on
     * a message.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        isCancelable = false
        contentView = View.inflate(context, R.layout.dialog_set_image_lock, null)
        dialog.setContentView(contentView!!)
        (contentView!!.parent as View).setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                android.R.color.transparent
            )
        )
        // The parent view is the sheet container inside a CoordinatorLayout; making it
        // MATCH_PARENT lets the sheet fill the screen.
        val params = (contentView!!.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        val behavior = params.behavior

        // A "path" argument is turned into a file Uri, so the sheet opens with that image already
        // shown.
        if (arguments != null) {
            arguments.apply {
                if (requireArguments().getString("path") != null) {
                    imageUri =
                        Uri.fromFile(requireArguments().getString("path")?.let { File(it) })
                }
            }
        }

        if (behavior != null && behavior is BottomSheetBehavior<*>) {
            val displayMetrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            val height = displayMetrics.heightPixels
            val maxHeight = height
            // The peek height is set to the whole display height, so the collapsed state already
            // shows the full sheet instead of a strip.
            behavior.peekHeight = maxHeight
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        initViews()
    }

    /**
     * imagePicked(imageUri) sets the same visibilities again and also loads the image, so the
     * if/else above only shows the right panel early.
     */
    fun initViews() {
        if (imageUri != null) {
            contentView!!.findViewById<LinearLayout>(R.id.uploadPic).visibility = View.GONE
            contentView!!.findViewById<RelativeLayout>(R.id.imageContainer).visibility = View.VISIBLE
            contentView!!.findViewById<ImageButton>(R.id.reset).visibility = View.VISIBLE
        } else {
            contentView!!.findViewById<LinearLayout>(R.id.uploadPic).visibility = View.VISIBLE
            contentView!!.findViewById<RelativeLayout>(R.id.imageContainer).visibility = View.GONE
            contentView!!.findViewById<ImageButton>(R.id.reset).visibility = View.GONE
        }
        contentView!!.findViewById<ImageButton>(R.id.reset).setOnClickListener(this)
        contentView!!.findViewById<PoppinsMediumButton>(R.id.confirm).setOnClickListener(this)
        contentView!!.findViewById<PoppinsMediumButton>(R.id.cancel).setOnClickListener(this)
        contentView!!.findViewById<LinearLayout>(R.id.uploadPic).setOnClickListener(this)
        imagePicked(imageUri)
        setClickListnersForCell()
    }

    /**
     * Every child of the table must be a TableRow whose children are all Buttons; any other view
     * throws, is logged, and leaves the remaining cells without listeners.
     */
    fun setClickListnersForCell() {
        try {
            repeat(contentView!!.findViewById<TableLayout>(R.id.table).childCount) { i ->
                val childView = contentView!!.findViewById<TableLayout>(R.id.table).getChildAt(i)
                val viewGroup = childView as TableRow
                repeat(viewGroup.childCount) {
                    val textView = viewGroup.getChildAt(it)
                    (textView as Button).setOnClickListener(this)
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Clears both slots and every cell highlight. In checking mode the image stays so the user can
     * try again; in set mode the image is cleared as well.
     */
    fun resetAll() {
        try {
            position1 = 0
            position2 = 0
            repeat(contentView!!.findViewById<TableLayout>(R.id.table).childCount) { i ->
                val childView = contentView!!.findViewById<TableLayout>(R.id.table).getChildAt(i)
                val viewGroup = childView as TableRow
                repeat(viewGroup.childCount) {
                    val textView = viewGroup.getChildAt(it)
                    (textView as Button).setBackgroundResource(android.R.color.transparent)
                }
            }
            if (!isChecking)
                imagePicked(null)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * The tag of the tapped cell is its number. Deselecting is checked before filling, so tapping
     * a picked cell again frees its slot. For example, tapping 5 then 8 gives position1=5 and
     * position2=8. Tapping 5 again sets position1 back to 0, and tapping 2 then fills position1
     * with 2. A third distinct tap while both slots are full only shows a toast.
     */
    fun set(view: View) {
        try {
            val position = view.tag.toString().toInt()
            val textView = view as Button

            if (position1 == position) { //If same click comes again than acts as deselect
                position1 = 0
                textView.setBackgroundResource(android.R.color.transparent)
                view.isSelected = false
            } else if (position2 == position) { //If same click comes again than acts as deselect
                position2 = 0
                textView.setBackgroundResource(android.R.color.transparent)
                view.isSelected = false
            } else if (position1 == 0) {
                position1 = position
                textView.setBackgroundResource(R.drawable.ic_image_selected_postion)
                view.isSelected = true
            } else if (position2 == 0) {
                position2 = position
                textView.setBackgroundResource(R.drawable.ic_image_selected_postion)
                view.isSelected = true
            } else if (position2 > 0 && position1 > 0) {
                Utils.showToast(requireActivity(), "You can pic only two position")
            }
        } catch (e: java.lang.Exception) {
            Utils.showToast(requireActivity(), "Error...!")
            Helper.printExceptions(e)
        }
    }

    /**
     * Any view without one of the ids handled here falls into the else branch and is treated as a
     * grid cell.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.reset -> {
                resetAll()
            }
            R.id.cancel -> {
                if (activityHandler != null) {

                    if (!isChecking) {
                        activityHandler.sendEmptyMessage(4)
                    } else {
                        activityHandler.sendEmptyMessage(2)
                    }

                }
            }
            R.id.confirm -> {
                if (imageUri != null) {
                    if (position1 != 0 && position2 != 0) {
                        if (activityHandler != null) {

                            if (!isChecking) {
                                // The code is the two tags joined with no separator, in the order
                                // they sit in the slots, so cells 3 and 7 send "37".
                                activityHandler.obtainMessage(3, "$position1$position2")
                                    .sendToTarget()
                            } else {
                                activityHandler.obtainMessage(1, "$position1$position2")
                                    .sendToTarget()
                            }
                            // The selection is cleared after sending, so a failed check leaves a
                            // fresh grid for the next attempt.
                            resetAll()
                        }
                    } else {
                        if (isChecking) {
                            Utils.showToast(
                                requireActivity(),
                                "Please pick locked positions to unlock"
                            )
                        } else {
                            Utils.showToast(
                                requireActivity(),
                                "Please pick two positions to lock"
                            )
                        }

                    }
                } else {
                    Utils.showToast(requireActivity(), "Please select the image")
                }
            }
            // Only asks the host with code 5; the picked image comes back through imagePicked.
            R.id.uploadPic -> {
                activityHandler.sendEmptyMessage(5)
            }
            else -> {
                set(view)
            }
        }
    }

    /**
     * Public, so a holder of this sheet can pass in the picked image, or null to go back to the
     * upload prompt. It also updates imageUri, which confirm checks.
     */
    fun imagePicked(uri: Uri?) {
        try {
            imageUri = uri
            if (imageUri != null) {
                contentView!!.findViewById<LinearLayout>(R.id.uploadPic).visibility = View.GONE
                contentView!!.findViewById<RelativeLayout>(R.id.imageContainer).visibility =
                    View.VISIBLE
                contentView!!.findViewById<ImageButton>(R.id.reset).visibility = View.VISIBLE
                contentView!!.findViewById<ImageView>(R.id.imageOfLock).setImageURI(imageUri)
            } else {
                contentView!!.findViewById<LinearLayout>(R.id.uploadPic).visibility = View.VISIBLE
                contentView!!.findViewById<RelativeLayout>(R.id.imageContainer).visibility =
                    View.GONE
                contentView!!.findViewById<ImageButton>(R.id.reset).visibility = View.GONE
            }

        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Helper.setLockFragmentOpened(false) is called from each of the three teardown callbacks, so
     * it runs whichever of them is reached.
     */
    override fun onDestroy() {
        super.onDestroy()
        Helper.setLockFragmentOpened(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Helper.setLockFragmentOpened(false)
    }

    override fun onDetach() {
        super.onDetach()
        Helper.setLockFragmentOpened(false)
    }

}
