/*
 * Handles a decoded barcode. It may beep and vibrate, hands the result back to the launching
 * screen as a RESULT_OK intent, and closes the capture activity.
 */
package scanner

import android.app.Activity
import capabilities.codeScanner.CustomCaptureActivity
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager

class ScanResultCallback(
    private val activity: CustomCaptureActivity,
    private val beepEnabled: Boolean
) : BarcodeCallback {
    override fun barcodeResult(result: BarcodeResult) {
        if (beepEnabled) {
            activity.beepManager.playBeepSoundAndVibrate()
        }
        // zxing's scan result Intent: SCAN_RESULT, SCAN_RESULT_FORMAT and the result's metadata
        activity.setResult(Activity.RESULT_OK, CaptureManager.resultIntent(result, null))
        // Runs after setResult, so the caller receives the intent once the activity closes.
        activity.finish()
    }
}
