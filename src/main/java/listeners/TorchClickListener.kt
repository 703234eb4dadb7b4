package listeners

import android.view.View
import capabilities.codeScanner.CustomCaptureActivity

// The app's own click listeners, picked by kind; 4 is the scanner's flashlight button.
class TorchClickListener(private val kind: Int, private val activity: CustomCaptureActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            4 -> {
                if (activity.isTorchOn) {
                    activity.barcodeScannerView.setTorchOff()
                } else {
                    activity.barcodeScannerView.setTorchOn()
                }
                activity.isTorchOn = !activity.isTorchOn
            }
        }
    }
}
