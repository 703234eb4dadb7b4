/*
 * Drives the geolocation plugin's status actions through the page bridge from PageTestBase and
 * checks the JavaScript each reply evaluates in the page. Each test calls an action with a
 * callback id, and page() then waits until the last evaluated script contains that id. Between
 * calls, permissions are granted and providers toggled on the Robolectric shadows, so the order of
 * steps decides each expected reply. The last test reads the plugin's authorization methods
 * directly instead of going through the bridge.
 */
package app.geolocation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;

import org.junit.Test;

public class GeoStatusTest extends PageTestBase {
    private static final String FINE = "android.permission.ACCESS_FINE_LOCATION";

    @Test
    public void statusRepliesReachThePageWithTheirIds() throws Exception {
        call("addEventListener", "ev", "{}");
        call("checkStatus", "s1", "{}");
        // With nothing granted, checkStatus reports not running, no permissions and authorization
        // 0, yet location services count as enabled; unlike the s2 reply, it ends with false.
        assertEquals("window.onPluginResult(\"s1\",1,{\"isRunning\":false,\"hasPermissions\":false,"
                + "\"locationServicesEnabled\":true,\"authorization\":0},false)", page("\"s1\""));
        // The later checkStatus call did not replace ev as the plugin's callbackId.
        assertEquals("ev", activity.plugin.callbackId);
        shadowOf(activity.getApplication()).grantPermissions(FINE);
        call("getLocationAuthorizationStatus", "s2", "{}");
        // Fine location alone is enough for authorized_when_in_use.
        assertEquals("window.onPluginResult(\"s2\",1,\"authorized_when_in_use\",true)", page("\"s2\""));
    }

    @Test
    public void enabledAnswersTheProviderAloneAvailableAlsoNeedsAuthorization() throws Exception {
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Both Enabled answers are true before any permission, while both Available answers stay
        // false until fine location is granted.
        assertEquals("true true false false ", providers());
        shadowOf(activity.getApplication()).grantPermissions(FINE);
        assertEquals("true true true true ", providers());
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals("false false false false ", providers());
    }

    private String providers() throws Exception {
        StringBuilder answers = new StringBuilder();
        for (String action : new String[] {"isNetworkLocationEnabled", "isGpsLocationEnabled",
                "isNetworkLocationAvailable", "isGpsLocationAvailable"}) {
            // Adding the current answer length gives each of the four calls its own id, e.g.
            // isNetworkLocationEnabled0 for the first, so page() waits for that exact reply.
            String id = action + answers.length();
            call(action, id, "{}");
            // Splitting window.onPluginResult("id",1,true,false) on commas puts the result at
            // index 2, after the id and the status.
            answers.append(page(id).split(",")[2]).append(' ');
        }
        return answers.toString();
    }

    @Test
    public void switchToLocationSettingsOpensTheSystemSettings() throws Exception {
        call("switchToLocationSettings", "w", "{}");
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void authorizationFoldsThePermissionStatuses() {
        BackgroundGeoPlugin plugin = activity.plugin;
        // No grant and no rationale folds to DENIED_ALWAYS 0, and the rationale flag turns it into
        // DENIED_ONCE. Coarse alone gives authorized_when_in_use with code 2, and adding
        // background gives GRANTED with code 1.
        assertEquals("DENIED_ALWAYS 0", plugin.authorizationStatus() + " " + plugin.authorizationCode());
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        assertEquals("DENIED_ONCE 0", plugin.authorizationStatus() + " " + plugin.authorizationCode());
        shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        assertEquals("authorized_when_in_use 2", plugin.authorizationStatus() + " " + plugin.authorizationCode());
        shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCESS_BACKGROUND_LOCATION");
        assertEquals("GRANTED 1", plugin.authorizationStatus() + " " + plugin.authorizationCode());
    }
}
