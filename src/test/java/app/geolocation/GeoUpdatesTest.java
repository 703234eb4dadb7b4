/*
 * Follows the background geolocation plugin from the page's start and configure calls to the
 * BackgroundGeolocationService it launches, and from the service's location and mode events back
 * to the page. Most tests begin with startGranted, which grants coarse and fine location,
 * registers the ev listener, starts tracking and returns the options JSON the start intent
 * carried. That JSON is fed to a service built by Robolectric, so simulated device locations flow
 * back to the page as events on ev. Errors reach the same listener with status 9, a code and a
 * message. One test calls applyOptions directly to check how successive option sets merge.
 */
package app.geolocation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.location.Location;

import capabilities.backgroundGeo.BackgroundGeolocationService;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowApplication;

public class GeoUpdatesTest extends PageTestBase {
    /**
     * The permission request is asserted to name coarse before fine, and the result arrays passed
     * to onRequestPermissionsResult line up with this order.
     */
    private static final String[] COARSE_FINE = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    private ShadowApplication host() {
        return shadowOf(activity.getApplication());
    }

    private String startGranted() throws Exception {
        host().grantPermissions(COARSE_FINE);
        call("addEventListener", "ev", "{}");
        call("start", "go", "{}");
        // The start event arrives on the ev listener, not on the go callback id.
        assertEquals("window.onPluginResult(\"ev\",1,{\"name\":\"start\"},true)", page("start"));
        // getNextStartedService removes the intent it returns, so later reads in the same test see
        // only newer start intents.
        return host().getNextStartedService().getStringExtra("options");
    }

    @Test
    public void startAsksForCoarseAndFineThenTheGrantStartsTheServiceWithMergedOptions() throws Exception {
        call("addEventListener", "ev", "{}");
        call("configure", "c1", "{\"config\":{\"interval\":90000,\"distanceFilter\":50}}");
        assertEquals("window.onPluginResult(\"c1\",1,null,false)", page("c1"));
        call("start", "go", "{}");
        PermissionsRequest request = null;
        // Polls up to 300 times with 5 ms sleeps, about 1.5 s, until a permission request shows
        // up; if none does, request stays null and the next line throws.
        for (int i = 0; i < 300 && request == null; i++, Thread.sleep(5)) {
            request = shadowOf(activity).getLastRequestedPermission();
        }
        assertEquals("1 " + Arrays.toString(COARSE_FINE), request.requestCode + " " + Arrays.toString(request.requestedPermissions));
        host().grantPermissions(COARSE_FINE);
        // Request code 1 with two zeros, the platform's granted value, lets the plugin go on and
        // start the service.
        activity.onRequestPermissionsResult(1, COARSE_FINE, new int[] {0, 0});
        assertEquals("window.onPluginResult(\"ev\",1,{\"name\":\"start\"},true)", page("start"));
        Intent started = host().getNextStartedService();
        assertEquals(BackgroundGeolocationService.class.getName(), started.getComponent().getClassName());
        // The configured interval and distanceFilter are kept, and desiredAccuracy 3 and
        // fastestInterval 120000 appear although configure never set them.
        assertEquals("{\"distanceFilter\":50,\"interval\":90000,\"desiredAccuracy\":3,\"fastestInterval\":120000}", started.getStringExtra("options"));
    }

    @Test
    public void deviceLocationsAndModeChangesReachThePageAsEvents() throws Exception {
        String options = startGranted();
        // Robolectric only records started services, so the test builds and starts the service
        // itself with the same options.
        Intent started = new Intent(activity, BackgroundGeolocationService.class).putExtra("options", options);
        Robolectric.buildService(BackgroundGeolocationService.class, started).create().startCommand(0, 1);
        Location location = new Location("fused");
        location.setLatitude(52.5);
        location.setLongitude(13.25);
        location.setAccuracy(8);
        location.setAltitude(34);
        location.setSpeed(1.5f);
        location.setBearing(90);
        location.setTime(1700000000000L);
        // The fix reaches the page as a location event whose payload names the bearing heading and
        // keeps time in milliseconds.
        device.simulateLocation(location);
        assertEquals("window.onPluginResult(\"ev\",1,{\"name\":\"location\",\"payload\":{\"latitude\":52.5,\"longitude\":13.25,"
                + "\"accuracy\":8,\"altitude\":34,\"speed\":1.5,\"heading\":90,\"time\":1700000000000}},true)", page("location"));
        // Turning device location off is reported as an authorization event with payload 2.
        device.setLocationEnabled(false);
        assertEquals("window.onPluginResult(\"ev\",1,{\"name\":\"authorization\",\"payload\":2},true)", page("authorization"));
    }

    @Test
    public void aServiceTheSystemRestartsAfterItsProcessDiedAsksForUpdatesAgain() throws Exception {
        Intent started = new Intent(activity, BackgroundGeolocationService.class).putExtra("options", startGranted());
        ServiceController<BackgroundGeolocationService> first = Robolectric.buildService(BackgroundGeolocationService.class, started).create();
        // The mode returned here decides what the restarted service receives below.
        int mode = first.get().onStartCommand(started, 0, 1);
        first.destroy();
        // As the system does: a new service gets the last intent again, or null if the mode keeps none.
        BackgroundGeolocationService restarted = Robolectric.buildService(BackgroundGeolocationService.class).create().get();
        restarted.onStartCommand(mode == Service.START_REDELIVER_INTENT ? started : null, 0, 1);
        // Starting from a bare start's options, exactly one fused request is listed: a one minute
        // interval, balanced priority and a 500 m minimum distance.
        assertEquals("[Request[@+1m0s0ms BALANCED, minUpdateDistance=500.0]]", device.getLocationRequests("fused").toString());
    }

    @Test
    public void configureWhileRunningReachesTheServiceAndStopStopsIt() throws Exception {
        startGranted();
        call("configure", "c2", "{\"config\":{\"interval\":30000}}");
        // Waiting for the c2 reply is enough, because configure while running sends a new start
        // intent that carries the merged options.
        page("c2");
        assertEquals(30000, new JSONObject(host().getNextStartedService().getStringExtra("options")).getInt("interval"));
        call("stop", "end", "{}");
        assertEquals("window.onPluginResult(\"ev\",1,{\"name\":\"stop\"},true)", page("stop"));
        // stop reports a stop event to ev and stops the same service class it started.
        assertEquals(BackgroundGeolocationService.class.getName(), host().getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void deniedAndBadConfigureGiveErrorsToTheListener() throws Exception {
        call("addEventListener", "ev", "{}");
        // A denial with code 1 and two -1 results reports error 1000 on ev even though start was
        // never called.
        activity.onRequestPermissionsResult(1, COARSE_FINE, new int[] {-1, -1});
        assertEquals("window.onPluginResult(\"ev\",9,{\"code\":1000,\"message\":\"Location permissions not granted\"},true)", page("1000"));
        call("configure", "c3", "{\"config\":{\"interval\":\"soon\"}}");
        // A non-numeric interval fails configure with code 1003 and the JSON conversion message,
        // and the error goes to ev rather than to c3.
        assertEquals("window.onPluginResult(\"ev\",9,{\"code\":1003,\"message\":\"Value soon at interval of type java.lang.String cannot be converted to int\"},true)", page("1003"));
    }

    @Test
    public void applyOptionsOnlyTightensAndTakesEachFirstValueAsIs() throws Exception {
        BackgroundGeoPlugin plugin = activity.plugin;
        BackgroundGeoPlugin.applyOptions(plugin, new JSONObject("{\"interval\":90000,\"desiredAccuracy\":1,\"fastestInterval\":200000}"));
        BackgroundGeoPlugin.applyOptions(plugin, new JSONObject("{\"interval\":30000,\"desiredAccuracy\":4,\"distanceFilter\":800}"));
        BackgroundGeoPlugin.applyOptions(plugin, new JSONObject("{\"interval\":90000,\"desiredAccuracy\":2,\"distanceFilter\":900,\"fastestInterval\":100000}"));
        // The first value of each key is taken as is. Later calls replace interval,
        // fastestInterval and distanceFilter only with smaller numbers, and desiredAccuracy only
        // with a larger one. Traced: interval 90000, 30000, then 90000 ignored; desiredAccuracy 1,
        // 4, then 2 ignored; distanceFilter 800, then 900 ignored; fastestInterval 200000, then
        // 100000.
        assertEquals("{\"distanceFilter\":800,\"interval\":30000,\"desiredAccuracy\":4,\"fastestInterval\":100000}", plugin.options.toString());
    }
}
