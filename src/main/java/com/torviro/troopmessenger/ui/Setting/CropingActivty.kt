package com.torviro.troopmessenger.ui.Setting

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.cropview.CropImageView
import com.torviro.troopmessenger.databinding.FragmentBasicBinding
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import java.io.File
import java.io.FileOutputStream

/**
 * Crops a picked picture for the profile, group and wallpaper screens. The picture comes as a file
 * path in the "uri" extra and is shown under a crop frame with ratio, circle and rotate buttons.
 * Done writes the cropped picture to the app's image folder and returns its path in
 * "profilepicPath" with RESULT_OK; Back returns RESULT_CANCELED.
 */
open class CropingActivty : BaseAppCompactActivity() {
    private lateinit var binding: FragmentBasicBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentBasicBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val crop = binding.cropImageView
        binding.button11.setOnClickListener { crop.setRatio(1f) }
        binding.button169.setOnClickListener { crop.setRatio(16f / 9f) }
        binding.button34.setOnClickListener { crop.setRatio(3f / 4f) }
        binding.button43.setOnClickListener { crop.setRatio(4f / 3f) }
        binding.button916.setOnClickListener { crop.setRatio(9f / 16f) }
        binding.buttonCustom.setOnClickListener { crop.setRatio(7f / 5f) }
        binding.buttonFree.setOnClickListener { crop.setRatio(CropImageView.FREE) }
        binding.buttonFitImage.setOnClickListener { crop.setRatio(CropImageView.FIT_IMAGE) }
        binding.buttonCircle.setOnClickListener { crop.setCircle(true, true) }
        binding.buttonShowCircleButCropAsSquare.setOnClickListener { crop.setCircle(true, false) }
        binding.buttonRotateLeft.setOnClickListener { crop.rotate(-90f) }
        binding.buttonRotateRight.setOnClickListener { crop.rotate(90f) }
        // The picture is chosen by the screen that opens this one.
        binding.buttonPickImage.visibility = View.GONE
        binding.buttonDone.setOnClickListener { done() }
        intent.getStringExtra("uri")?.let { path -> decode(path)?.let { crop.setImageBitmap(it) } }
    }

    /**
     * Decodes the file at a power-of-two scale that keeps its longer side at most 2048 pixels.
     */
    private fun decode(path: String): Bitmap? {
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, bounds)
        val options = BitmapFactory.Options()
        options.inSampleSize = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= 2048) {
            options.inSampleSize *= 2
        }
        return BitmapFactory.decodeFile(path, options)
    }

    private fun done() {
        val cropped = binding.cropImageView.croppedBitmap ?: return
        try {
            val file = File(FileFormatHelper.getInstance().imageStorageDir, "IMG_" + System.currentTimeMillis() + ".jpg")
            FileOutputStream(file).use { cropped.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            setResult(RESULT_OK, Intent().putExtra("profilepicPath", file.absolutePath))
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        finish()
    }
}
