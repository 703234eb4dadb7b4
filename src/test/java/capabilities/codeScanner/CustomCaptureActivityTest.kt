/*
 * Opens CustomCaptureActivity under Robolectric on a device with back camera 0 and front camera 1,
 * and checks how its intent extras, buttons and decode results behave. open builds the activity
 * from an extras lambda and hooks a torch listener that logs each on and off into torch, while a
 * MediaPlayer create listener counts beeps. decoded posts a decode-succeeded message to the
 * BarcodeView's private result handler and idles the main looper, so the activity handles it as it
 * would a real scan.
 */
package capabilities.codeScanner

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.bf.app9cfed3.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class CustomCaptureActivityTest {
    private var beeps = 0
    private val torch = mutableListOf<String>()
    private val torchButton = R.id.switch_flashlight
    private val flipButton = R.id.switch_camera
    /**
     * An extension lambda on Intent, so it can be passed to open directly or called inside another
     * extras block.
     */
    private val both: Intent.() -> Unit = { putExtra("showFlipCameraButton", true); putExtra("showTorchButton", true) }

    @Before
    fun device() {
        // The device: back camera 0, front camera 1, camera permission given, a beep that plays
        for (id in 0..1) ShadowCamera.addCameraInfo(id, Camera.CameraInfo().apply { facing = id })
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // Every data source gets media info, and each player created counts as one beep.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        ShadowMediaPlayer.setCreateListener { _, _ -> beeps++ }
    }

    /**
     * setup runs the activity through create, start and resume, so the camera is open when a test
     * begins.
     */
    private fun controller(extras: Intent.() -> Unit = {}) = Robolectric.buildActivity(CustomCaptureActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), CustomCaptureActivity::class.java).apply(extras)).setup()

    private fun open(extras: Intent.() -> Unit = {}) = controller(extras).get().also {
        // Replaces the torch listener on the view, so torch records every on and off the view
        // reports from here on.
        it.barcodeScannerView.setTorchListener(object : DecoratedBarcodeView.TorchListener {
            override fun onTorchOn() { torch += "on" }
            override fun onTorchOff() { torch += "off" }
        })
    }

    private fun CustomCaptureActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun CustomCaptureActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    // What the decoder thread does with a decoded frame
    private fun CustomCaptureActivity.decoded(text: String) {
        // resultHandler is private in BarcodeView, so it is read through reflection.
        val field = BarcodeView::class.java.getDeclaredField("resultHandler").apply { isAccessible = true }
        Message.obtain(field.get(barcodeScannerView.barcodeView) as Handler, com.google.zxing.client.android.R.id.zxing_decode_succeeded,
            BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null)).sendToTarget()
        // Idling runs the posted message before the test asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun extrasSetPromptAndButtons() {
        val asked = open { both(); putExtra("promptText", "Scan a ticket") }
        assertTrue(asked.shown(flipButton))
        assertTrue(asked.shown(torchButton))
        assertEquals("Scan a ticket", asked.barcodeScannerView.statusView.text)
        val plain = open()
        assertFalse(plain.shown(flipButton))
        assertFalse(plain.shown(torchButton))
        // Without promptText, the status text falls back to Scan a barcode and neither button is
        // shown.
        assertEquals("Scan a barcode", plain.barcodeScannerView.statusView.text)
    }

    @Test
    fun flashlightTogglesTorch() {
        open(both).apply { click(torchButton); click(torchButton) }
        // Two clicks turn the torch on, then off.
        assertEquals(listOf("on", "off"), torch)
    }

    @Test
    fun switchFlipsCamera() {
        val activity = open(both)
        val view = activity.barcodeScannerView.barcodeView
        activity.click(flipButton)
        // Flipping moves to front camera 1, requests it from the camera instance and hides the
        // torch button; flipping back requests camera 0 and shows the button again.
        assertEquals(1, activity.cameraId)
        assertEquals(1, view.cameraInstance.cameraSettings.requestedCameraId)
        assertFalse(activity.shown(torchButton))
        activity.click(flipButton)
        assertEquals(0, view.cameraInstance.cameraSettings.requestedCameraId)
        assertTrue(activity.shown(torchButton))
    }

    @Test
    fun resultGoesBackWithBeep() {
        val activity = open()
        activity.decoded("T-1")
        // One decode finishes the activity with RESULT_OK, puts the text and format into the scan
        // extras, and beeps once.
        assertTrue(activity.isFinishing)
        assertEquals(RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals("T-1", result.getStringExtra(Intents.Scan.RESULT))
        assertEquals("QR_CODE", result.getStringExtra(Intents.Scan.RESULT_FORMAT))
        assertEquals(1, beeps)
    }

    @Test
    fun pauseAndResume() {
        val controller = controller()
        val view = controller.get().barcodeScannerView.barcodeView
        controller.pause()
        // Pause releases the camera instance, and resume opens a new one on the same view.
        assertNull(view.cameraInstance)
        controller.resume()
        assertTrue(view.cameraInstance.isOpen)
    }

    @Test
    fun frontCameraHidesTorchAndFocusStaysContinuous() {
        val front = open { both(); putExtra("cameraId", 1) }
        assertFalse(front.shown(torchButton))
        // cameraId 1 starts on the front camera, so the torch button stays hidden while focus
        // stays continuous.
        assertTrue(front.barcodeScannerView.barcodeView.cameraSettings.isContinuousFocusEnabled)
    }

    @Test
    fun switchTurnsTorchOffAndShowsItOnlyIfAsked() {
        open(both).apply { click(torchButton); click(flipButton); click(flipButton); click(torchButton) }
        // Traced: the torch click logs on, each flip turns the torch off and logs off, and the
        // last click logs on again.
        assertEquals(listOf("on", "off", "off", "on"), torch)
        val unasked = open { putExtra("showFlipCameraButton", true) }.apply { click(flipButton); click(flipButton) }
        // Without showTorchButton, flipping back to the back camera does not reveal the torch
        // button.
        assertFalse(unasked.shown(torchButton))
    }

    @Test
    fun onlyFirstResultCountsAndNoBeepWhenOff() {
        val activity = open { putExtra("beepEnabled", false) }
        activity.decoded("first")
        activity.decoded("second")
        // The second decode is ignored, and with beepEnabled false no player is created.
        assertEquals("first", shadowOf(activity).resultIntent.getStringExtra(Intents.Scan.RESULT))
        assertEquals(0, beeps)
    }
}
