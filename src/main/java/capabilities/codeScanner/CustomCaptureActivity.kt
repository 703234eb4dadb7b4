package capabilities.codeScanner

import J.g
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.e_2
import com.google.android.material.datepicker.l_2
import com.journeyapps.barcodescanner.CaptureActivity
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import listeners.ToggleClickListener
import scanner.ScanResultCallback

class CustomCaptureActivity : CaptureActivity() {
    lateinit var barcodeScannerView: DecoratedBarcodeView
    var cameraId = 0
    var torchEnabled: Boolean = false
    var isTorchOn: Boolean = false
    lateinit var beepManager: g

    companion object {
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

        switchFlashlightButton.setOnClickListener(l_2(4, this))

        switchCameraButton.setOnClickListener(ToggleClickListener(this, switchFlashlightButton))

        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner)

        // Enable auto focus, then switch the focus mode to continuous
        val cameraSettings = barcodeScannerView.barcodeView.cameraSettings
        cameraSettings.b = true
        cameraSettings.d = if (cameraSettings.c) 2 else 1
        cameraSettings.c = true
        cameraSettings.d = 2

        beepManager = g(this).apply { b = enableBeep }

        barcodeScannerView.a(intent)

        val textView = findViewById<TextView>(R.id.zxing_status_view)
        textView.text = promptText
        textView.setPadding(
            textView.paddingLeft,
            textView.paddingTop,
            textView.paddingRight,
            32
        )

        // Start a single-shot decode with the wrapped result callback
        val callback = ScanResultCallback(this, enableBeep)
        val barcodeView = barcodeScannerView.a
        val wrappedCallback = e_2(barcodeScannerView, callback, 29, false)
        barcodeView.R = 3
        barcodeView.S = wrappedCallback
        barcodeView.h()
    }

    private fun View.changeVisibility(isVisible: Boolean) {
        this.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onPause() {
        super.onPause()
        barcodeScannerView.a.c()
    }

    override fun onResume() {
        super.onResume()
        barcodeScannerView.a.d()
    }
}
