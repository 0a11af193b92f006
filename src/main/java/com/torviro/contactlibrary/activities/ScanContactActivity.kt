/*
 * Hosts a Scanner on the layout's surface view and puts each detection string it reports into
 * detected_text, replacing the previous text; state changes are ignored.
 */
package com.torviro.contactlibrary.activities

import android.os.Bundle
import android.view.SurfaceView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.torviro.contactlibrary.R
import com.torviro.contactlibrary.scanner.Scanner
import com.torviro.contactlibrary.scanner.ScannerListener

class ScanContactActivity : AppCompatActivity(), ScannerListener {
    override fun onStateChanged(state: String, index: Int) {

    }

    override fun onDetected(detections: String) {
        findViewById<TextView>(R.id.detected_text).setText(detections)
    }

    lateinit var scanner: Scanner
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_contact)
        // The scanner field is only set here, so it must not be read before onCreate runs.
        scanner = Scanner(this, findViewById<SurfaceView>(R.id.surface), this)
    }
}
