/*
 * Shows a barcode scanning screen built on the journeyapps CaptureActivity with a custom layout.
 * onCreate reads intent extras that choose the flip-camera and torch buttons, beeping, camera id
 * and prompt text. It wires the buttons to the listener classes and enables continuous focus. It
 * then starts one decode whose result goes to ScanResultCallback. The camera view pauses and
 * resumes with the activity. The public fields are exposed while this activity is passed to those
 * listeners and the callback.
 */
package capabilities.codeScanner

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bf.app9cfed3.R
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.CaptureActivity
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import listeners.ToggleClickListener
import listeners.TorchClickListener
import scanner.ScanResultCallback

class CustomCaptureActivity : CaptureActivity() {
    lateinit var barcodeScannerView: DecoratedBarcodeView
    var cameraId = 0
    var torchEnabled: Boolean = false
    var isTorchOn: Boolean = false
    lateinit var beepManager: BeepManager

    companion object {
        /**
         * Compared with cameraId, whose extra also defaults to 0, so without a cameraId extra the
         * torch button follows showTorchButton alone.
         */
        const val DEFAULT_CODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.custom_scanner)

        val switchFlashlightButton = findViewById<Button>(R.id.switch_flashlight)
        val switchCameraButton = findViewById<Button>(R.id.switch_camera)

        val flipCameraEnabled = intent.getBooleanExtra("showFlipCameraButton", false)
        torchEnabled = intent.getBooleanExtra("showTorchButton", false)
        val enableBeep = intent.getBooleanExtra("beepEnabled", true)
        cameraId = intent.getIntExtra("cameraId", 0)
        val promptText = intent.getStringExtra("promptText") ?: "Scan a barcode"

        // The flashlight button is only offered for the default camera
        switchCameraButton.changeVisibility(flipCameraEnabled)
        switchFlashlightButton.changeVisibility(torchEnabled && cameraId == DEFAULT_CODE)

        switchFlashlightButton.setOnClickListener(TorchClickListener(4, this))

        // The toggle listener receives the flashlight button so that it can act on it when the
        // camera changes.
        switchCameraButton.setOnClickListener(ToggleClickListener(this, switchFlashlightButton))

        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner)

        // Applies the scanner settings carried in the same intent before the focus settings below
        // are adjusted.
        barcodeScannerView.initializeFromIntent(intent)

        // Enable auto focus, then switch the focus mode to continuous
        val cameraSettings = barcodeScannerView.barcodeView.cameraSettings
        cameraSettings.isAutoFocusEnabled = true
        cameraSettings.isContinuousFocusEnabled = true

        beepManager = BeepManager(this).apply { isBeepEnabled = enableBeep }

        val textView = findViewById<TextView>(R.id.zxing_status_view)
        textView.text = promptText
        // Only the bottom padding changes, to 32 pixels, and the other sides keep their layout
        // values.
        textView.setPadding(
            textView.paddingLeft,
            textView.paddingTop,
            textView.paddingRight,
            32
        )

        // Start a single-shot decode with the wrapped result callback
        val callback = ScanResultCallback(this, enableBeep)
        // decodeSingle delivers just one result and then stops decoding.
        barcodeScannerView.decodeSingle(callback)
    }

    /**
     * GONE, unlike INVISIBLE, also frees the button's layout space.
     */
    private fun View.changeVisibility(isVisible: Boolean) {
        this.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing the barcode view releases the camera while the activity is hidden, and onResume
        // reopens it.
        barcodeScannerView.barcodeView.pause()
    }

    override fun onResume() {
        super.onResume()
        barcodeScannerView.barcodeView.resume()
    }
}
