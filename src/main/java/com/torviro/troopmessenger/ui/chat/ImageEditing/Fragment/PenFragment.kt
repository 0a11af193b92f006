/*
 * Lets the user draw over an image and merges the drawing into a new bitmap. The host calls
 * setBitmapData before the view is created. onViewCreated then shows mainBitmap in a zoomable
 * view, resizes the CanvasDrawView overlay to match the image's on-screen size, and links the
 * color slider and stroke seek bar to the overlay's paint. Saving runs SaveCustomPaintTask, which
 * maps the overlay back into image pixels through the inverse of the display matrix, passes the
 * result to AttachmentPreviewActivity, records old and new bitmaps in the edit cache and returns.
 */
package com.torviro.troopmessenger.ui.chat.ImageEditing.Fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.os.AsyncTask
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.SeekBar

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.Dialog.ColorPicker
import com.torviro.troopmessenger.CustomView.ImageViewTouch
import com.torviro.troopmessenger.CustomView.ImageViewTouchBase
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.CustomView.imageEditing.CanvasDrawView
import com.torviro.troopmessenger.CustomView.imageEditing.ColorSeekBar
import com.torviro.troopmessenger.CustomView.imageEditing.Utility.EditCache
import com.torviro.troopmessenger.activity.Utilitys.Matrix3
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.ui.Activity.AttachmentPreviewActivity

class PenFragment : Fragment(), View.OnClickListener {
  lateinit var rootView: View
  var mainBitmap: Bitmap? = null
  private var mColorPicker: ColorPicker? = null
  /**
   * Time from SystemClock.elapsedRealtime() of the last save that was accepted; saves within 5000
   * ms of it are ignored.
   */
  var mLastClicked: Long = 0
  /**
   * Set by setBitmapData and only read to decide whether Glide loads the image as a GIF.
   */
  var filepath = ""
  var filepth = ""
  var red = 0
  var green = 0
  var blue = 0
  /**
   * Pen width in the seek bar's 0 to 100 units; setBitmapData resets it to 10, which becomes the
   * seek bar's starting progress.
   */
  var strokeWidth = 10f
  private val mEditCache = EditCache()
  private var mSavePaintImageTask: SaveCustomPaintTask? = null
  var isEraser: Boolean = false
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    rootView = inflater.inflate(R.layout.fragment_edit_pen_layout, container, false)
    return rootView
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<PoppinsRegularTextView>(R.id.tvEditName).text = getString(R.string.Pen)
    requireView().findViewById<PoppinsRegularTextView>(R.id.tvEditName).visibility = View.VISIBLE

    // Starting color handed to ColorPicker is pure red (255, 0, 0).
    red = 255
    green = 0
    blue = 0
    mColorPicker = ColorPicker(requireActivity(), red, green, blue)
    requireView().findViewById<ColorSeekBar>(R.id.colorSlider).setColorSeeds(R.array.text_colors)
    requireView().findViewById<ColorSeekBar>(R.id.colorSlider).setThumbHeight(30f)
    requireView().findViewById<ColorSeekBar>(R.id.colorSlider).setMaxPosition(100)
    requireView().findViewById<ColorSeekBar>(R.id.colorSlider).setDisabledColor(Color.GRAY)
    requireView().findViewById<ColorSeekBar>(R.id.colorSlider).setOnColorChangeListener { _, _, _ ->
      updatePaintView(
        requireView().findViewById<ColorSeekBar>(R.id.colorSlider).color
      )
    }
    requireView().findViewById<RelativeLayout>(R.id.rlRendo).visibility = View.VISIBLE
    requireView().findViewById<RelativeLayout>(R.id.rlRendo).setOnClickListener(this)
    requireView().findViewById<RelativeLayout>(R.id.rlSave).setOnClickListener(this)
    requireView().findViewById<RelativeLayout>(R.id.rlUndo).setOnClickListener(this)
    requireView().findViewById<ImageButton>(R.id.ivBack).setOnClickListener(this)
    if (FileFormatHelper.getInstance().isGif(filepath)) {
      Glide.with(requireActivity())
        .load(filepath)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .placeholder(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_attachment_imgs))
        .into(requireView().findViewById<ImageViewTouch>(R.id.imageTouchView))
    }
    // mainBitmap must already be set through setBitmapData, or the non-null assertion throws here.
    requireView().findViewById<ImageViewTouch>(R.id.imageTouchView).setImageBitmap(mainBitmap!!)
    requireView().findViewById<ImageViewTouch>(R.id.imageTouchView)
      .setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN)
    requireView().findViewById<ImageViewTouch>(R.id.imageTouchView).setZoom(true)
    // Posting defers the sizing until layout has run, so the image's displayed dimensions can be
    // measured.
    requireView().findViewById<CanvasDrawView>(R.id.canvasDrawView).post {
      val dim = Helper.getImageDimensionInImageView(
        requireView().findViewById<ImageViewTouch>(R.id.imageTouchView)
      )
      // Index 0 is used as the width and index 1 as the height. A non-positive entry leaves that
      // dimension as it was. For example, [800, 0] sets only the widths of both views to 800.
      if (dim.size > 0) {
        val paramsImage = requireView().findViewById<CanvasDrawView>(R.id.canvasDrawView)
          .layoutParams
        val params = requireView().findViewById<ImageViewTouch>(R.id.imageTouchView).layoutParams

        if (dim[1] > 0) {
          params.height = dim[1]
          paramsImage.height = dim[1]
        }

        if (dim[0] > 0) {
          paramsImage.width = dim[0]
          params.width = dim[0]
        }
        requireView().findViewById<CanvasDrawView>(R.id.canvasDrawView).layoutParams = paramsImage
        requireView().findViewById<ImageViewTouch>(R.id.imageTouchView).layoutParams = params
      }
    }
    requireView().findViewById<SeekBar>(R.id.mStokenWidthSeekBar).max = 100
    requireView().findViewById<SeekBar>(R.id.mStokenWidthSeekBar).progress = strokeWidth.toInt()
    requireView().findViewById<SeekBar>(R.id.mStokenWidthSeekBar)
      .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
          // Progress becomes the width unchanged, so dragging to 0 gives a zero width.
          strokeWidth = progress.toFloat()
          updatePaintView(requireView().findViewById<ColorSeekBar>(R.id.colorSlider).color)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
      })
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.ivBack ->
        backToMain()
      R.id.rlRendo ->
        redoClick()
      R.id.rlSave ->
        if (SystemClock.elapsedRealtime() - mLastClicked < 5000) {
          return
        } else {
          mLastClicked = SystemClock.elapsedRealtime()
          saveImage()
        }

      R.id.rlUndo ->
        undoClick()
    }
  }

  /**
   * Color and width are always pushed together, so a change on either control reapplies both to
   * the overlay.
   */
  private fun updatePaintView(colorCode: Int) {
    isEraser = false
    requireView().findViewById<CanvasDrawView>(R.id.canvasDrawView).setPaintColor(colorCode)
    requireView().findViewById<CanvasDrawView>(R.id.canvasDrawView)
      .setPaintStrokeWidth(strokeWidth)
  }

  fun backToMain() {
    requireActivity().onBackPressed()
  }

  private fun saveImage() {
    // A previous save task that has not been cancelled yet is cancelled before a fresh one starts,
    // since an AsyncTask instance can only execute once.
    if (mSavePaintImageTask != null && !mSavePaintImageTask!!.isCancelled) mSavePaintImageTask!!.cancel(
      true
    )
    mSavePaintImageTask = SaveCustomPaintTask()
    mSavePaintImageTask!!.execute(mainBitmap)
  }

  @SuppressLint("StaticFieldLeak")
  inner class SaveCustomPaintTask : AsyncTask<Bitmap?, Void?, Bitmap?>() {
    private var viewMatrix = Matrix()
    private var overlayBitmap: Bitmap? = null

    override fun onPreExecute() {
      // Runs on the UI thread. It copies the display matrix so that zooming during the background
      // work cannot change it, and it grabs the overlay bitmap before doInBackground needs it.
      viewMatrix = Matrix(requireView().findViewById<ImageViewTouch>(R.id.imageTouchView).imageViewMatrix)
      overlayBitmap = requireView().findViewById<CanvasDrawView>(R.id.canvasDrawView).bitmap
    }
    /**
     * Only the scale and translation entries of m are applied; rotation and skew entries are
     * ignored. An overlay point (x, y) lands at (transX + scaleX·x, transY + scaleY·y).
     */
    fun handleImage(canvas: Canvas, m: Matrix) {
      val f = FloatArray(9)
      m.getValues(f)

      // Extract the scale values using the constants
      // (if aspect ratio maintained, scaleX == scaleY)
      val scaleX = f[Matrix.MSCALE_X]
      val scaleY = f[Matrix.MSCALE_Y]

      // Get the translation
      val transX = f[Matrix.MTRANS_X].toInt()
      val transY = f[Matrix.MTRANS_Y].toInt()
      // save and restore keep the translate and scale from leaking into later drawing on this
      // canvas.
      canvas.save()
      canvas.translate(transX.toFloat(), transY.toFloat())
      canvas.scale(scaleX, scaleY)
      canvas.drawBitmap(
        overlayBitmap!!,
        0f,
        0f,
        null
      )
      canvas.restore()
    }

    override fun onPostExecute(result: Bitmap?) {
      // If the fragment is no longer attached, requireActivity would throw, so the result is
      // dropped.
      if (!isAdded) return

      switchMainBit(mainBitmap, result)
      (requireActivity() as AttachmentPreviewActivity).changeMainBitmap(result, true)
      backToMain();
    }

    override fun doInBackground(vararg params: Bitmap?): Bitmap? {
      val m = viewMatrix
      val oldBitmap = params[0]
      // The copy is mutable ARGB_8888 so a Canvas can draw into it while the source bitmap is left
      // untouched.
      val bmOverlay = Bitmap.createBitmap(oldBitmap!!).copy(Bitmap.Config.ARGB_8888, true)!!;
      val canvas = Canvas(bmOverlay)
      val f = FloatArray(9)
      m.getValues(f)
      // Inverting the display matrix turns view coordinates into image pixels. For example, if the
      // display is scale 0.5 plus offset 100, the inverse is scale 2 plus offset -200, so view x
      // 150 maps to image x 100.
      val inverseMatrix = Matrix3(f).inverseMatrix()
      val matrix = Matrix()
      matrix.setValues(inverseMatrix.values)
      handleImage(canvas, matrix)
      return bmOverlay
    }
  }

  protected fun undoClick() {
    requireView().findViewById<CanvasDrawView>(R.id.canvasDrawView).undo()
  }

  protected fun redoClick() {
    requireView().findViewById<CanvasDrawView>(R.id.canvasDrawView).redo()
  }

  /**
   * Only reveals the width seek bar; it does not change strokeWidth.
   */
  protected fun setStokeWidth() {
    requireView().findViewById<SeekBar>(R.id.mStokenWidthSeekBar).visibility = View.VISIBLE
  }

  /**
   * path must be non-null, or the assertion throws. Call this before the view is created so that
   * onViewCreated finds mainBitmap.
   */
  fun setBitmapData(b: Bitmap?, path: String?) {
    mainBitmap = b
    filepath = path!!
    strokeWidth = 10f
  }

  fun setFilePath(filepth: String) {
    this.filepth = filepth
  }

  /**
   * Pushes the old bitmap and then the new one, but only when the old one exists and is not
   * recycled. Otherwise nothing is pushed, even if newBitmap is valid.
   */
  fun switchMainBit(oldBitmap: Bitmap?, newBitmap: Bitmap?) {
    if (oldBitmap != null && !oldBitmap.isRecycled) {
      mEditCache.push(oldBitmap)
      mEditCache.push(newBitmap)
    }
  }
}
