package com.torviro.contactlibrary.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.text.TextRecognizer
import com.torviro.contactlibrary.ocr.processor.GraphicOverlay
import com.torviro.contactlibrary.ocr.processor.OcrDetectorProcessor
import com.torviro.contactlibrary.ocr.processor.OcrGraphic

/**
 * Reads a business card through the back camera: OcrDetectorProcessor draws the text blocks it
 * recognises on the overlay, Capture hands their lines, top to bottom, to ScanProcessActivity, and
 * the ContactData it returns under "contactData" becomes this activity's result.
 * Extras: "AutoFocus" (the vision CameraSource has no flash setting, so "UseFlash" is not read).
 */
class OcrCaptureActivity : AppCompatActivity() {

    lateinit var graphicOverlay: GraphicOverlay<OcrGraphic>
    lateinit var surfaceView: SurfaceView
    private var cameraSource: CameraSource? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        surfaceView = SurfaceView(this)
        graphicOverlay = GraphicOverlay(this, null)
        val capture = Button(this).apply {
            text = "Capture"
            setOnClickListener { capture() }
        }
        setContentView(FrameLayout(this).apply {
            addView(surfaceView)
            addView(graphicOverlay)
            addView(capture, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        })
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            createCameraSource()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        }
    }

    private fun createCameraSource() {
        val textRecognizer = TextRecognizer.Builder(applicationContext).build()
        textRecognizer.setProcessor(OcrDetectorProcessor(graphicOverlay))
        if (!textRecognizer.isOperational) {
            Toast.makeText(this, "OCR not ready", Toast.LENGTH_LONG).show()
        }
        val source = CameraSource.Builder(applicationContext, textRecognizer)
            .setFacing(CameraSource.CAMERA_FACING_BACK)
            .setRequestedPreviewSize(1280, 1024)
            .setRequestedFps(2.0f)
            .setAutoFocusEnabled(intent.getBooleanExtra(AUTO_FOCUS, false))
            .build()
        cameraSource = source
        // The camera runs while the preview surface exists.
        val callback = object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                try {
                    source.start(holder)
                    // The preview is landscape, the screen portrait: the overlay takes it turned.
                    source.previewSize?.let { graphicOverlay.setCameraInfo(it.height, it.width) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                source.stop()
            }
        }
        surfaceView.holder.addCallback(callback)
        if (surfaceView.holder.surface?.isValid == true) {
            callback.surfaceCreated(surfaceView.holder)
        }
    }

    /**
     * The lines of the blocks on screen, top block first. Nothing happens while no text is shown.
     */
    fun capture() {
        val lines = ArrayList<String>()
        for (graphic in graphicOverlay.graphics.sorted()) {
            graphic.textBlock?.value?.split("\n")?.filter { it.isNotBlank() }?.let { lines.addAll(it) }
        }
        if (lines.isEmpty()) {
            Toast.makeText(this, "No text detected", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(this, ScanProcessActivity::class.java)
        intent.putStringArrayListExtra(ScanProcessActivity.TEXTBLOCKS, lines)
        startActivityForResult(intent, REQUEST_PROCESS)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PROCESS && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data)
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CAMERA && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createCameraSource()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraSource?.release()
    }

    companion object {
        const val AUTO_FOCUS = "AutoFocus"
        private const val REQUEST_CAMERA = 12
        private const val REQUEST_PROCESS = 13
    }
}
