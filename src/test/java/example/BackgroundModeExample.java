/*
 * Drives MainActivity's background mode under Robolectric through activity.execute, the way the
 * page would, and prints what reaches the page at each step. The ShadowApplication plays the host.
 * Before each pause, pause() registers a fresh ForegroundService binder so that a bind from the
 * activity connects. It then creates and starts the service by hand only if the activity asked for
 * a start. The run enables background mode with settings, pauses, reconfigures twice while paused,
 * resumes, then disables and pauses again before stopping. activity and service are set by run and
 * pause, so page needs setup to have run and shown needs a prior pause.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import capabilities.backgroundGeo.ForegroundService;
import com.bf.app9cfed3.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;

/** Background mode from MainActivity: the page's calls, the host's lifecycle and its part in the service. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundModeExample {
    /**
     * Built once per test instance; run drives it through setup, pause, resume, pause again, then
     * stop and destroy, in that order.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    private final ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
    private MainActivity activity;
    private ServiceController<ForegroundService> service;

    /**
     * Every page call reuses callback id cb1, and idling the main looper afterwards lets work
     * posted by execute finish before the next step reads anything.
     */
    private void page(String action, String args) throws Exception {
        System.out.println("page calls " + action + " " + args);
        activity.execute(action, "cb1", args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void reached() {
        // Only the last JavaScript evaluated in the WebView is printed, so earlier evaluations
        // from the same step do not show.
        System.out.println("  reached the page: " + shadowOf(activity.webView).getLastEvaluatedJavascript());
    }

    // The host's part: it creates ForegroundService when the app binds it and hands the binder over.
    private void pause() {
        // Clearing the recorded starts first makes the count and the peek below reflect only this
        // pause.
        host.clearStartedServices();
        service = Robolectric.buildService(ForegroundService.class);
        // Any bind to ForegroundService's component is answered with this binder, taken from the
        // newly built service before create has run.
        host.setComponentNameAndServiceForBindService(new ComponentName(activity, ForegroundService.class), service.get().onBind(new Intent()));
        System.out.println("the activity pauses");
        controller.pause();
        reached();
        System.out.println("  ForegroundService bind and start requests: " + host.getAllStartedServices().size() + ", connections bound: " + host.getBoundServiceConnections().size());
        // The service is created and given start id 1 only when this pause recorded a start
        // request.
        if (host.peekNextStartedService() != null) {
            service.create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            Notification n = shadowOf(service.get()).getLastForegroundNotification();
            // The colour field is printed as hex without leading zeros, so a zero alpha byte drops
            // from the text.
            System.out.println("  in the foreground: " + (n != null) + (n == null ? "" : ", title " + shadowOf(n).getContentTitle() + ", text " + shadowOf(n).getContentText() + ", colour #" + Integer.toHexString(n.color)));
            PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
            System.out.println("  wake lock held: " + (lock != null && lock.isHeld()));
        }
    }

    private void shown(NotificationManager manager) {
        // Reads foreground state from the service built by the last pause, so this needs pause()
        // to have run first.
        Notification n = shadowOf(manager).getNotification(-574543954);
        System.out.println("  notification: " + (n == null ? "none" : shadowOf(n).getContentTitle()) + ", service in the foreground: " + !shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void run() throws Exception {
        activity = controller.setup().get();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        page("addEventListener", "{}");
        page("enable", "{\"settings\": {\"title\": \"Tracking\", \"text\": \"Trip in progress\", \"color\": \"ff0000\", \"resume\": true}}");
        System.out.println("the host grants background location");
        host.grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        pause();
        page("configureBackgroundMode", "{\"update\": true, \"settings\": {\"title\": \"Still tracking\"}}");
        shown(manager);
        page("configureBackgroundMode", "{\"update\": true, \"settings\": {\"silent\": true}}");
        shown(manager);
        System.out.println("the activity resumes");
        controller.resume();
        reached();
        // Takes the next stop request the host recorded; null prints as none.
        Intent stopped = host.getNextStoppedService();
        System.out.println("  service stopped: " + (stopped == null ? "none" : stopped.getComponent().getShortClassName()));
        // The service is destroyed by hand, as the host would after a stop, before the page
        // disables background mode and the activity pauses again.
        service.destroy();
        page("disable", "{}");
        pause();
        System.out.println("the activity is stopped and destroyed");
        controller.stop().destroy();
        reached();
    }
}
