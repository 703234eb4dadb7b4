/*
 * Drives location updates through PageTestBase's call, with the test playing both host and device.
 * After start and a granted permission, the test builds BackgroundGeolocationService from the
 * intent the activity started and feeds locations through device. A later configure's start intent
 * is handed to the running service as a second start command. The run then toggles location mode,
 * stops and destroys the service, and finally denies permissions and sends a non-numeric interval.
 * show compares strings by reference to tell whether the page got something new.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import app.geolocation.PageTestBase;

import capabilities.backgroundGeo.BackgroundGeolocationService;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowApplication;

/**
 * Location updates from MainActivity: the page configures, starts and stops them, the host answers
 * the permission request and runs the service it is asked to start, and the device delivers
 * locations. Prints what reaches the page.
 */
public class LocationUpdatesExample extends PageTestBase {
    /**
     * The last string show saw, compared by identity rather than equals.
     */
    private String last;

    @Test
    public void run() throws Exception {
        ShadowApplication host = shadowOf(activity.getApplication());
        page("addEventListener", "listener", "{}");
        page("configure", "cf1", "{\"config\":{\"interval\":90000,\"distanceFilter\":50}}");
        // A second configure before start, giving only interval.
        page("configure", "cf2", "{\"config\":{\"interval\":30000}}");
        page("start", "st1", "{}");
        // answer reads the activity's last permission request, so it has to follow the start that
        // made it.
        answer(host, PackageManager.PERMISSION_GRANTED);
        Intent started = host.getNextStartedService();
        System.out.println("host: starts " + started.getComponent().getClassName() + " with " + started.getStringExtra("options"));
        // Created with the activity's own start intent and given start id 1; device then records
        // the location requests it made.
        ServiceController<BackgroundGeolocationService> service = Robolectric.buildService(BackgroundGeolocationService.class, started).create().startCommand(0, 1);
        System.out.println("device: the service asked for " + device.getLocationRequests("fused"));
        // At time 1700000000000 the derived elapsed realtime is 0.
        device.simulateLocation(location(52.52, 13.405, 1700000000000L));
        show("device: location 52.52, 13.405");
        // 150000 ms after the first fix, so elapsed realtime becomes 150000000000 ns.
        device.simulateLocation(location(52.521, 13.406, 1700000150000L));
        show("device: location 52.521, 13.406, two and a half minutes later");
        page("configure", "cf3", "{\"config\":{\"interval\":10000,\"distanceFilter\":20}}");
        // This expects the configure to have produced a new start request; with none,
        // getStringExtra would throw a NullPointerException.
        started = host.getNextStartedService();
        System.out.println("host: hands the running service " + started.getStringExtra("options"));
        // Start id 2 reuses the same service instance, which must pick up the new options.
        service.withIntent(started).startCommand(0, 2);
        System.out.println("device: the service now asks for " + device.getLocationRequests("fused"));
        device.setLocationEnabled(false);
        show("device: location mode off (the system's broadcast)");
        device.setLocationEnabled(true);
        show("device: location mode on (the system's broadcast)");
        page("stop", "sp1", "{}");
        System.out.println("host: stopped service " + host.getNextStoppedService());
        service.destroy();
        System.out.println("device: location listeners left " + device.getLocationUpdateListeners());
        // Denied before the second start, so the request it makes is answered with the denied
        // path.
        host.denyPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        page("start", "st2", "{}");
        answer(host, PackageManager.PERMISSION_DENIED);
        // The interval is a string where earlier calls passed a number.
        page("configure", "cf4", "{\"config\":{\"interval\":\"soon\"}}");
    }

    /** The system's answer to the activity's last permission request, for every permission asked. */
    private void answer(ShadowApplication host, int result) throws InterruptedException {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("host: permission request " + request.requestCode + " for " + Arrays.toString(request.requestedPermissions));
        // One result per permission asked, all set to the same value.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        // Permissions are granted on the host only for a grant; a denial relies on the earlier
        // denyPermissions call.
        if (result == PackageManager.PERMISSION_GRANTED) {
            host.grantPermissions(request.requestedPermissions);
        }
        // The request was launched as an activity for result, so the answer goes back through
        // receiveResult using the platform's extra names for permission names and results.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        show("host: the user " + (result == PackageManager.PERMISSION_GRANTED ? "grants" : "denies") + " them");
    }

    /**
     * A fused-provider fix with fixed accuracy, altitude, speed and bearing, so only position and
     * time vary between calls.
     */
    private static Location location(double latitude, double longitude, long time) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(12.5f);
        location.setAltitude(34);
        location.setSpeed(1.25f);
        location.setBearing(270);
        location.setTime(time);
        // Milliseconds since 1700000000000 times 1,000,000 gives nanoseconds: 1700000150000
        // becomes 150000000000.
        location.setElapsedRealtimeNanos((time - 1700000000000L) * 1000000L);
        return location;
    }

    private void page(String action, String callbackId, String args) throws Exception {
        call(action, callbackId, args);
        show("page: " + action + "(\"" + callbackId + "\", " + args + ")");
    }

    /**
     * Prints what the page got since the last look, waiting a little for work on other threads. Each
     * call of the page is a new string, so one with the same text as the last still shows.
     */
    private void show(String what) throws InterruptedException {
        String now = last;
        // Polls up to 50 times at 10 ms each, about half a second, idling the main looper each
        // time, until a different string object appears.
        for (int i = 0; i < 50 && now == last; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            now = shadowOf(activity.webView).getLastEvaluatedJavascript();
        }
        // A string that is the same object prints as (nothing).
        System.out.println(what + "\n    page <- " + (now == last ? "(nothing)" : now));
        last = now;
    }
}
