package app.geolocation;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.bf.app9cfed3.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

/** MainActivity with its page's bridge; page() waits for what reaches the page. */
@RunWith(RobolectricTestRunner.class)
public abstract class PageTestBase {
    protected MainActivity activity;
    protected ShadowLocationManager device;

    @Before
    public void openApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        device = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
    }

    /** The page's call, through the interface the page sees as "plugin"; runs what it posts. */
    protected void call(String action, String callbackId, String args) throws Exception {
        ((MainActivity) shadowOf(activity.webView).getJavascriptInterface("plugin")).execute(action, callbackId, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the page's last call contains part; returns that call. */
    protected String page(String part) throws InterruptedException {
        String last = null;
        for (int i = 0; i < 300 && (last == null || !last.contains(part)); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            last = shadowOf(activity.webView).getLastEvaluatedJavascript();
        }
        return last;
    }
}
