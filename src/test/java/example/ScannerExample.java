/*
 * Runs CustomCaptureActivity under Robolectric on a device with two cameras, camera permission and
 * a media player that accepts any source. It compares a screen started with the flip, torch and
 * prompt extras against one started without them. It then clicks the flashlight and switch-camera
 * buttons. A random text is encoded as a QR code, read back with zxing, and posted to the barcode
 * view's handler as a decode success. Finally it prints whether the screen finished with
 * RESULT_OK, along with the SCAN_RESULT and format extras.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import capabilities.codeScanner.CustomCaptureActivity;
import com.bf.app9cfed3.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.Intents;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import java.lang.reflect.Field;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The scanner screen under Robolectric: what the caller, the user and the device do. */
@RunWith(RobolectricTestRunner.class)
public class ScannerExample {

    @Test
    public void run() throws Exception {
        // The device: a back camera 0 and a front camera 1, camera permission, a speaker for the beep
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // facing equals the id: 0 is CAMERA_FACING_BACK and 1 is CAMERA_FACING_FRONT.
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Every data source resolves to a default MediaInfo, so setting up the beep player does
        // not fail for an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());

        Intent asked = scanIntent().putExtra("showFlipCameraButton", true).putExtra("showTorchButton", true)
                .putExtra("promptText", "Scan a ticket");
        CustomCaptureActivity screen = Robolectric.buildActivity(CustomCaptureActivity.class, asked).setup().get();
        print("with extras", screen);
        // The screen started without extras is only printed; the rest of the run uses the first
        // screen.
        print("no extras", Robolectric.buildActivity(CustomCaptureActivity.class, scanIntent()).setup().get());

        // The listener only prints what the camera view reports, which shows whether each click
        // reached the torch.
        screen.barcodeScannerView.setTorchListener(new DecoratedBarcodeView.TorchListener() {
            @Override
            public void onTorchOn() {
                System.out.println("camera view: torch set on");
            }

            @Override
            public void onTorchOff() {
                System.out.println("camera view: torch set off");
            }
        });
        View flashlight = screen.findViewById(R.id.switch_flashlight);
        // Two clicks should toggle the torch on and then off; isTorchOn is read after each.
        flashlight.performClick();
        System.out.println("flashlight click 1: torch on = " + screen.isTorchOn());
        flashlight.performClick();
        System.out.println("flashlight click 2: torch on = " + screen.isTorchOn());

        View switchCamera = screen.findViewById(R.id.switch_camera);
        // Two clicks, each printing the camera id and whether the flashlight button is visible for
        // that camera.
        for (int click = 1; click <= 2; click++) {
            switchCamera.performClick();
            System.out.println("switch-camera click " + click + ": cameraId = " + screen.getCameraId()
                    + ", flashlight button shown = " + (flashlight.getVisibility() == View.VISIBLE));
        }

        // A QR code of a text made for this run, read back with zxing's core
        String text = "ticket-" + UUID.randomUUID();
        // A 200 by 200 module matrix for the text.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Set modules become opaque black and the rest opaque white, in row-major order:
                // on a 200-wide matrix, x 3, y 2 is index 403.
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        // HybridBinarizer turns the luminance into black and white before QRCodeReader decodes it.
        Result decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(matrix.getWidth(), matrix.getHeight(), pixels))));
        System.out.println("QR code made of: " + text + ", decoded by zxing: " + decoded.getText());

        // Handed to the screen's ScanResultCallback the way zxing's decoder thread hands over a frame's result
        Field field = BarcodeView.class.getDeclaredField("resultHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(screen.barcodeScannerView.getBarcodeView());
        // The message carries zxing_decode_succeeded and a BarcodeResult with no source image, and
        // runs on the main looper once that is idled.
        Message.obtain(handler, com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(decoded, null)).sendToTarget();
        // Idling lets the handler run before the result is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The intent the screen passed to setResult, read together with its result code below.
        Intent result = shadowOf(screen).getResultIntent();
        System.out.println("screen finished: " + screen.isFinishing()
                + ", result code RESULT_OK: " + (shadowOf(screen).getResultCode() == Activity.RESULT_OK));
        System.out.println("SCAN_RESULT = " + result.getStringExtra(Intents.Scan.RESULT)
                + " (equal to the text: " + text.equals(result.getStringExtra(Intents.Scan.RESULT)) + ")");
        // The format travels as its name in a separate extra.
        System.out.println("SCAN_RESULT_FORMAT = " + result.getStringExtra(Intents.Scan.RESULT_FORMAT));
    }

    private static Intent scanIntent() {
        // An explicit intent for the screen with no extras, so callers add only what they test.
        return new Intent(RuntimeEnvironment.getApplication(), CustomCaptureActivity.class);
    }

    private static void print(String label, CustomCaptureActivity screen) {
        // Reads each button's visibility and the status view's text from the screen as set up.
        System.out.println(label + ": switch-camera button shown = "
                + (screen.findViewById(R.id.switch_camera).getVisibility() == View.VISIBLE)
                + ", flashlight button shown = "
                + (screen.findViewById(R.id.switch_flashlight).getVisibility() == View.VISIBLE)
                + ", prompt = \"" + screen.barcodeScannerView.getStatusView().getText() + "\"");
    }
}
