/*
 * The screen is a full-size SurfaceView whose holder shows the camera preview, and a detector
 * limited to QR codes passes its reads to a BarcodeProcessor that reports to this activity. The
 * camera starts only once the camera permission is held and the surface is valid, so startCamera
 * is tried both when the surface is created and when the permission result comes back, and
 * whichever comes last actually starts it. Destroying the surface stops the camera, and onDestroy
 * releases it.
 */
package com.talrerel.osmose.android.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.barcode.BarcodeProcessor
import app.links.LinkOpener
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector

/**
 * The home's QR code shortcut: films with the camera until a QR code is read, then opens the link
 * it holds and closes.
 */
class BarcodeActivity : BaseActivity(), BarcodeProcessor.BarcodeListener, SurfaceHolder.Callback {
    private lateinit var surface: SurfaceView
    private var cameraSource: CameraSource? = null
    /**
     * Read and set only inside runOnUiThread, so the detector's thread never touches it directly.
     */
    private var scanned = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        surface = SurfaceView(this)
        setContentView(surface)
        val processor = BarcodeProcessor()
        processor.listener = this
        val detector = BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.QR_CODE).build()
        detector.setProcessor(MultiProcessor.Builder(processor).build())
        cameraSource = CameraSource.Builder(this, detector).build()
        surface.holder.addCallback(this)
        if (!hasCameraPermission()) {
            // The answer arrives in onRequestPermissionsResult; the surface may already exist by
            // then, so that path starts the camera too.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != CAMERA_REQUEST) return
        // Without the camera there is nothing to scan.
        if (hasCameraPermission()) startCamera() else finish()
    }

    override fun surfaceCreated(holder: SurfaceHolder) = startCamera()

    /**
     * A size change needs nothing: the running camera keeps drawing into the same holder.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        cameraSource?.stop()
    }

    /** Called on the detector's thread, for each code read; only the first one is opened. */
    override fun onBarcode(barcode: String) {
        runOnUiThread {
            // Codes read after the first one, or while the screen is already finishing, are
            // dropped.
            if (scanned || isClosing()) return@runOnUiThread
            scanned = true
            LinkOpener.open(this, barcode)
            finish()
        }
    }

    override fun onDestroy() {
        cameraSource?.release()
        // With the field null, any later stop or start goes through the safe calls as a no-op.
        cameraSource = null
        super.onDestroy()
    }

    private fun hasCameraPermission() =
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    /**
     * The permission is checked at run time on the first line of the body.
     */
    @Suppress("MissingPermission")
    private fun startCamera() {
        if (hasCameraPermission() && surface.holder.surface?.isValid == true) {
            cameraSource?.start(surface.holder)
        }
    }

    companion object {
        /**
         * Lets onRequestPermissionsResult ignore the results of any other request.
         */
        private const val CAMERA_REQUEST = 1

        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, BarcodeActivity::class.java))
        }
    }
}
