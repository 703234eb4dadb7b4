/*
 * Calls the plugin's status actions through PageTestBase's call, giving each call a fresh callback
 * id, and prints the page reply for that id. The provider on and off rounds run both before and
 * after fine location is granted, so each provider action is asked in four states. The run ends
 * with switchToLocationSettings and prints the activity it started.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;

import app.geolocation.PageTestBase;

import org.junit.Test;

/**
 * The app from MainActivity: the page calls the plugin's status actions through its bridge, the
 * host grants fine location and the device turns its providers on and off. Prints what reaches
 * the page.
 */
public class MainActivityExample extends PageTestBase {
    /**
     * Counter behind the callback ids; the first id is cb1.
     */
    private int calls;

    @Test
    public void run() throws Exception {
        call("addEventListener", "listener", "{}");
        System.out.println("page: addEventListener(\"listener\") -> no reply; later events go to that id");
        ask("checkStatus");
        ask("getLocationAuthorizationStatus");
        providers(true);
        providers(false);
        System.out.println("host: grants android.permission.ACCESS_FINE_LOCATION");
        shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        ask("getLocationAuthorizationStatus");
        ask("checkStatus");
        providers(true);
        providers(false);
        call("switchToLocationSettings", "settings", "{}");
        System.out.println("page: switchToLocationSettings(\"settings\") -> no reply; the app started "
                + shadowOf(activity).getNextStartedActivity());
    }

    private void providers(boolean on) throws Exception {
        System.out.println("device: network and GPS providers " + (on ? "on" : "off"));
        // Both providers are set before the four queries, so every query sees the same state.
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        for (String action : new String[] {"isNetworkLocationEnabled", "isNetworkLocationAvailable",
                "isGpsLocationEnabled", "isGpsLocationAvailable"}) {
            ask(action);
        }
    }

    private void ask(String action) throws Exception {
        // Pre-increment makes each id unique, so one reply cannot be mistaken for another.
        String id = "cb" + ++calls;
        call(action, id, "{}");
        // page is given the id in quotes, so it picks out this call's reply.
        System.out.println("page: " + action + "(\"" + id + "\")\n    page <- " + page("\"" + id + "\""));
    }
}
