/*
 * Lets the user crop, flip or rotate a bitmap supplied through setBitmapData. setBitmapData must
 * run before the view is created, because onViewCreated at once loads mainBitmap into the
 * ImageViewTouch and fits the CropImageView rect to the displayed image. The rotate and flip
 * buttons replace mainBitmap with a transformed copy and refit both views. Save is limited to one
 * run per five seconds and starts CropImageTask, which inverts the image view's matrix to map the
 * on-screen crop rect back into bitmap pixels and cuts that region out. The result goes to
 * AttachmentPreviewActivity.changeMainBitmap, and the fragment then leaves through the activity's
 * back handling.
 */
package com.torviro.troopmessenger.ui.chat.ImageEditing.Fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.CropImageView
import com.torviro.troopmessenger.CustomView.ImageViewTouch
import com.torviro.troopmessenger.CustomView.ImageViewTouchBase
import com.torviro.troopmessenger.activity.Utilitys.Matrix3
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.listner.RatioItem
import com.torviro.troopmessenger.ui.Activity.AttachmentPreviewActivity

class CropFragment : Fragment(),View.OnClickListener{
    /**
     * Read with !! by setTheViewHeightAndWidth, rotateImage and the crop task's fallback. If it is
     * still null when the view is created, the exception is caught in setTheViewHeightAndWidth and
     * the crop panel is shown without an image.
     */
    var mainBitmap: Bitmap?=null
    lateinit var rootView: View
    /**
     * The elapsedRealtime value of the last accepted Save tap. Because it starts at 0, the first
     * tap is accepted once the clock reads at least 5000 ms since boot.
     */
    var mLastClicked: Long = 0
    var filePath: String = ""
    // Crop aspect ratio presets
    private val dataList = ArrayList<RatioItem>().apply {
        // -1f marks the free-form entry, the same value setTheViewHeightAndWidth passes to
        // setRatioCropRect.
        add(RatioItem("none", -1f))
        add(RatioItem("1:1", 1f))
        add(RatioItem("1:2", 1f / 2))
        add(RatioItem("1:3", 1f / 3))
        add(RatioItem("2:3", 2f / 3))
        add(RatioItem("3:4", 3f / 4))
        add(RatioItem("2:1", 2f))
        add(RatioItem("3:1", 3f))
        add(RatioItem("3:2", 3f / 2))
        add(RatioItem("4:3", 4f / 3))
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView=inflater.inflate(R.layout.fragment_crop_layout, container, false)
        return rootView
    }

    fun setBitmapData(mainBitmap: Bitmap?,filePath:String) {
        this.mainBitmap = mainBitmap
        this.filePath=filePath
    }

    fun backToMain(){
     requireActivity().onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RelativeLayout>(R.id.rlSave).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlUndo).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.ivBack).setOnClickListener(this)
        // The undo button gets a click listener but is hidden, and its branch in onClick does
        // nothing.
        requireView().findViewById<RelativeLayout>(R.id.rlUndo).visibility=View.GONE

        addTheViews()
        setTheViewHeightAndWidth()

    }
    /**
     * Inflates the rotate/flip toolbar and appends it to llEditOptionViews. Each button passes a
     * code to rotateImage: 0 flips vertically, 1 rotates -90 degrees, 2 rotates 90 degrees and 3
     * mirrors horizontally.
     */
    private fun addTheViews() {

        val view = layoutInflater.inflate(R.layout.rotatr_views, null)
        val layoutParams = LinearLayout.LayoutParams(-1, -2)
        view.findViewById<RelativeLayout>(R.id.ivVertical).setOnClickListener { rotateImage(0) }
        view.findViewById<RelativeLayout>(R.id.ivLeftRotate).setOnClickListener { rotateImage(1) }
        view.findViewById<RelativeLayout>(R.id.ivRightRotate).setOnClickListener { rotateImage(2) }
        view.findViewById<RelativeLayout>(R.id.ivMirror).setOnClickListener { rotateImage(3) }
        layoutParams.gravity = Gravity.CENTER
        view.layoutParams = layoutParams
        requireView().findViewById<LinearLayout>(R.id.llEditOptionViews).addView(view)
    }
    /**
     * Returns null unless the view holds a BitmapDrawable and is fully on screen; otherwise it
     * shrinks the view's global rect to the area the scaled bitmap fills. For example, with a
     * 1000x800 view and a 500x500 bitmap, widthScale is 2 and heightScale is 1.6. The smaller
     * scale of 1.6 wins, giving an 800-pixel-wide image, so the rect loses 100 px on the left and
     * right and 0 px at the top and bottom.
     */
    fun getBitmapRectFromImageView(imageView: ImageView): Rect? {
        val drawable = imageView.drawable
        val bitmap = if (drawable is BitmapDrawable) drawable.bitmap else null
        val rect = Rect()

        val globalVisibleRect: Boolean = imageView.getGlobalVisibleRect(rect)

        val heightVisible = rect.width() < imageView.width

        val widthVisible = rect.height() < imageView.height

        // only a fully visible bitmap yields a rect
        if (bitmap != null && globalVisibleRect && !heightVisible && !widthVisible) {
            // set the rect value with the bitmap's aspect ratio values
            val deviceHeight = bitmap.width
            val deviceWidth = bitmap.height

            val displayWidth = imageView.width
            val displayHeight = imageView.height

            val widthScale = displayWidth.toFloat() / deviceHeight.toFloat()
            val heightScale = displayHeight.toFloat() / deviceWidth.toFloat()

            // set the non-visible part of the rect
            if (widthScale > heightScale) {
                val ratio = heightScale
                val resultingDisplayHeight = (ratio * deviceWidth.toFloat()).toInt()
                val emptyBarHeight = (displayHeight - resultingDisplayHeight) / 2
                rect.set(
                    rect.left + (displayWidth - (ratio * deviceHeight.toFloat()).toInt()) / 2,
                    rect.top + emptyBarHeight,
                    rect.right - (displayWidth - (ratio * deviceHeight.toFloat()).toInt()) / 2,
                    rect.bottom - emptyBarHeight
                )
            } else {
                val ratio = widthScale
                val resultingDisplayHeight = (ratio * deviceWidth.toFloat()).toInt()
                val emptyBarHeight = (displayHeight - resultingDisplayHeight) / 2
                rect.set(
                    rect.left + (displayWidth - (ratio * deviceHeight.toFloat()).toInt()) / 2,
                    rect.top + emptyBarHeight,
                    rect.right - (displayWidth - (ratio * deviceHeight.toFloat()).toInt()) / 2,
                    rect.bottom - emptyBarHeight
                )
            }
            return rect
        }
        return null
    }

    @SuppressLint("ResourceType", "ClickableViewAccessibility")
    private fun setTheViewHeightAndWidth() {
        try {
            requireView().findViewById<ImageViewTouch>(R.id.imageTouchView).setImageBitmap(mainBitmap!!)
            requireView().findViewById<ImageViewTouch>(R.id.imageTouchView).displayType = ImageViewTouchBase.DisplayType.FIT_TO_SCREEN
            requireView().findViewById<ImageViewTouch>(R.id.imageTouchView).setZoom(false)
            val rect: RectF = requireView().findViewById<ImageViewTouch>(R.id.imageTouchView).getBitmapRect()
            requireView().findViewById<CropImageView>(R.id.crop_panel).setCropRect(rect)
            requireView().findViewById<CropImageView>(R.id.crop_panel).post {
                requireView().findViewById<CropImageView>(R.id.crop_panel)
                    .setRatioCropRect(requireView().findViewById<ImageViewTouch>(R.id.imageTouchView).getBitmapRect(), -1f)
            }
        }
        catch (e:Exception){
            requireView().findViewById<CropImageView>(R.id.crop_panel).visibility=View.VISIBLE
            Helper.printExceptions(e)
        }

    }
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.rlUndo ->{

            }
            R.id.rlSave ->{
                // The Save tap is ignored if it comes within 5000 ms of the last accepted one. For
                // example, an accepted tap at 10,000 ms blocks a tap at 13,000 ms but allows one
                // at 15,000 ms.
                if (SystemClock.elapsedRealtime() - mLastClicked < 5000){
                    return}            ;
                mLastClicked = SystemClock.elapsedRealtime();
                applyCropImage()
            }
            R.id.ivBack ->{
                backToMain()
            }
        }
    }
    fun applyCropImage() {
        CropImageTask().execute(mainBitmap);
    }
    @SuppressLint("StaticFieldLeak")
    inner class CropImageTask : AsyncTask<Bitmap?, Void?, Bitmap?>() {
        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun onCancelled() {
            super.onCancelled()
        }

        override fun onCancelled(result: Bitmap?) {
            super.onCancelled(result)
        }

        /**
         * getImageMatrix maps bitmap pixels to view coordinates, so its inverse maps the
         * view-space crop rect back onto the bitmap. For example, if the matrix scales by 2 with
         * no translation, a crop rect of (100,100,300,300) becomes (50,50,150,150), giving a
         * 100x100 cut. Bitmap.createBitmap throws if the mapped rect falls outside the bitmap. Any
         * exception is logged and the uncropped mainBitmap is returned instead.
         */
        protected override fun doInBackground(vararg params: Bitmap?): Bitmap? {
            try {
                val rect: RectF = requireView().findViewById<CropImageView>(R.id.crop_panel).getCropRect()
                val matrix: Matrix =
                    requireView().findViewById<ImageViewTouch>(R.id.imageTouchView).getImageMatrix()
                val v = FloatArray(9)
                matrix.getValues(v)
                var imageMatrix: Matrix3 = Matrix3(v)
                imageMatrix = imageMatrix.inverseMatrix()
                val newMatrix: Matrix = Matrix()
                newMatrix.setValues(imageMatrix.getValues())
                // map the crop rect from view coordinates back to bitmap coordinates
                newMatrix.mapRect(rect)

                val transformed: Bitmap? = Bitmap.createBitmap(
                    params[0]!!, rect.left.toInt(),
                    rect.top.toInt(), rect.width().toInt(), rect.height().toInt()
                )

                return transformed
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
            return mainBitmap!!
        }

        /**
         * The task can finish after the fragment has been removed. The isAdded and view checks
         * stop requireActivity and requireView from throwing in that case.
         */
        override fun onPostExecute(bitmap: Bitmap?) {
            super.onPostExecute(bitmap)
            if (bitmap == null || !isAdded || this@CropFragment.view == null) {
                return
            }
                  (requireActivity() as AttachmentPreviewActivity).changeMainBitmap(bitmap, true)

            // Resets the crop frame to the image bounds before the fragment leaves.
            requireView().findViewById<CropImageView>(R.id.crop_panel)
                .setCropRect(requireView().findViewById<ImageViewTouch>(R.id.imageTouchView).getBitmapRect())
            backToMain()


        }
    }
    /**
     * Replaces mainBitmap with a copy drawn through the matrix, using filtering, so later crops
     * and rotations work on the transformed pixels. The crop frame is then refit to the new shape:
     * for example, a 400x300 bitmap becomes 300x400 after codes 1 or 2.
     */
    private fun rotateImage(rotationCode: Int) {
        val matrix = Matrix()
        when (rotationCode) {
            0 -> matrix.postScale(1f, -1f)
            1 -> matrix.postRotate(-90f)
            2 -> matrix.postRotate(90f)
            3 -> matrix.postScale(-1f, 1f)
        }

        mainBitmap = Bitmap.createBitmap(mainBitmap!!, 0, 0, mainBitmap!!.width, mainBitmap!!.height, matrix, true)
        requireView().findViewById<ImageViewTouch>(R.id.imageTouchView).setImageBitmap(mainBitmap)
       setTheViewHeightAndWidth()

    }

}
