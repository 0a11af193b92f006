/*
 * Drives the crop view from a row of buttons. Each ratio button passes width over height to
 * setRatio (16:9 gives about 1.78), the two circle buttons choose whether the corners are cut,
 * rotate turns the image by a quarter, and pick swaps in an image chosen through the content
 * picker. binding is the shared state: it is set in onCreateView and cleared in onDestroyView, and
 * both load and done reach the view only through it.
 */
package com.torviro.troopmessenger.cropview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.torviro.troopmessenger.databinding.FragmentBasicBinding
import com.torviro.troopmessenger.ui.Activity.AttachmentPreviewActivity
import java.io.File
import java.io.FileOutputStream

/**
 * The attachment preview's crop step: shows the image of the "SourceUri" argument under a crop
 * frame with ratio, circle and rotate buttons. Done writes the cropped image to a file and hands
 * it to AttachmentPreviewActivity.setResults, then goes back to the preview.
 */
class RxFragment : Fragment() {

    private var binding: FragmentBasicBinding? = null

    /**
     * The launcher is registered as a property initializer because activity-result launchers must
     * be registered before the fragment starts. A cancelled pick gives null and leaves the image
     * as it was.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) load(uri)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentBasicBinding.inflate(inflater, container, false)
        binding = b
        val crop = b.cropImageView
        b.button11.setOnClickListener { crop.setRatio(1f) }
        b.button169.setOnClickListener { crop.setRatio(16f / 9f) }
        b.button34.setOnClickListener { crop.setRatio(3f / 4f) }
        b.button43.setOnClickListener { crop.setRatio(4f / 3f) }
        b.button916.setOnClickListener { crop.setRatio(9f / 16f) }
        // Custom is fixed at 7:5, a ratio of 1.4.
        b.buttonCustom.setOnClickListener { crop.setRatio(7f / 5f) }
        b.buttonFree.setOnClickListener { crop.setRatio(CropImageView.FREE) }
        b.buttonFitImage.setOnClickListener { crop.setRatio(CropImageView.FIT_IMAGE) }
        b.buttonCircle.setOnClickListener { crop.setCircle(true, true) }
        b.buttonShowCircleButCropAsSquare.setOnClickListener { crop.setCircle(true, false) }
        b.buttonRotateLeft.setOnClickListener { crop.rotate(-90f) }
        b.buttonRotateRight.setOnClickListener { crop.rotate(90f) }
        b.buttonPickImage.setOnClickListener { pickImage.launch("image/*") }
        b.buttonDone.setOnClickListener { done() }
        arguments?.getParcelable<Uri>("SourceUri")?.let { load(it) }
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun load(uri: Uri) {
        // The image is decoded at full size. A stream that can't be opened or decoded gives null,
        // and the current image stays.
        val bitmap = requireContext().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        // Because this goes through binding, a picker result that arrives after the view is
        // destroyed is dropped.
        if (bitmap != null) binding?.cropImageView?.setImageBitmap(bitmap)
    }

    private fun done() {
        // With no image, or a crop that has no area, the result is null, and then nothing is saved
        // and the screen stays open.
        val cropped = binding?.cropImageView?.croppedBitmap ?: return
        // The millisecond time gives each crop its own file name, so an earlier result is not
        // overwritten.
        val file = File(requireContext().cacheDir, "crop_" + System.currentTimeMillis() + ".png")
        // PNG is lossless and ignores the quality value. It also keeps the transparent corners of
        // a circle crop.
        FileOutputStream(file).use { cropped.compress(Bitmap.CompressFormat.PNG, 100, it) }
        (activity as? AttachmentPreviewActivity)?.setResults(Uri.fromFile(file))
        // This goes back even when the host is not AttachmentPreviewActivity; the file is then
        // written but handed to no one.
        requireActivity().onBackPressed()
    }
}
