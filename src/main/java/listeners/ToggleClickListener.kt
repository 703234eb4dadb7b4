package listeners

import android.view.View
import android.widget.Button
import capabilities.codeScanner.CustomCaptureActivity

class ToggleClickListener(
    private val activity: CustomCaptureActivity,
    private val switchFlashlightButton: Button
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.cameraId = if (activity.cameraId == 0) 1 else 0

        // Restart the scanner view on the other camera, with the torch off
        val scannerView = activity.barcodeScannerView
        scannerView.setTorchOff()
        activity.isTorchOn = false
        scannerView.pause()
        scannerView.barcodeView.cameraSettings.requestedCameraId = activity.cameraId
        scannerView.resume()

        // The flashlight button is only offered for the default camera
        val showFlashlight = activity.torchEnabled && activity.cameraId == CustomCaptureActivity.DEFAULT_CODE
        switchFlashlightButton.visibility = if (showFlashlight) View.VISIBLE else View.GONE
    }
}
