/*
 * Robolectric tests that drive MainActivity through its bridge and its lifecycle controller. They
 * check that pausing binds and starts ForegroundService only after enable, and what its
 * notification, wake lock and channel look like. They also check how configureBackgroundMode
 * changes a running or later notification, and which receivers stop and destroy remove.
 */
package app.geolocation;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import capabilities.backgroundGeo.ForegroundService;
import com.bf.app9cfed3.MainActivity;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BackgroundModeTest {
    /**
     * The color "ff0000" is expected back as 0xFFFF0000, with full alpha added.
     */
    static final String TRIP = "{\"settings\":{\"title\":\"Tracking\",\"text\":\"Trip in progress\",\"color\":\"ff0000\"}}";
    ActivityController<MainActivity> ac = Robolectric.buildActivity(MainActivity.class);
    MainActivity a;
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        // setup runs create, start and resume, so every test begins with a resumed activity.
        a = ac.setup().get();
        nm = a.getSystemService(NotificationManager.class);
        // With background location granted the notification shows by default; one test denies it
        // to check the opposite case.
        app.grantPermissions(ACCESS_BACKGROUND_LOCATION);
        call("addEventListener", "{}");
    }

    void call(String action, String args) throws Exception {
        // The action doubles as the callback id, so page() can be matched by action name. Idling
        // runs sendResult's posted evaluateJavascript.
        a.execute(action, action, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    String page() {
        // Only the last evaluated script counts, so checks see the most recent reply.
        return String.valueOf(shadowOf(a.webView).getLastEvaluatedJavascript());
    }

    Notification shown() {
        // Null once the notification under this id has been removed.
        return shadowOf(nm).getNotification(-574543954);
    }

    // The host's part of a pause: it creates the ForegroundService that the plugin binds and starts.
    ForegroundService pause() {
        // Clearing the list first makes peekNextStartedService reflect only this pause.
        app.clearStartedServices();
        ServiceController<ForegroundService> sc = Robolectric.buildService(ForegroundService.class);
        // Binding this component now connects to the test's own service instance, which the plugin
        // receives through its connection.
        app.setComponentNameAndServiceForBindService(new ComponentName(a, ForegroundService.class), sc.get().onBind(new Intent()));
        ac.pause();
        // Null means the plugin started nothing. Otherwise create() runs the service's onCreate so
        // its notification can be checked.
        return app.peekNextStartedService() == null ? null : sc.create().get();
    }

    Map<?, ?> receivers() {
        // Reads LocalBroadcastManager's private receiver map through reflection.
        return ReflectionHelpers.getField(LocalBroadcastManager.getInstance(a), "mReceivers");
    }

    // The host's own list: the authorization receiver listens for the system's MODE_CHANGED.
    boolean hostHasAuthorizationReceiver() {
        return app.getReceiversForIntent(new Intent("android.location.MODE_CHANGED")).contains(a.plugin.authorizationReceiver);
    }

    @Test
    public void pauseBindsAndStartsTheServiceInTheForeground() throws Exception {
        call("enable", TRIP);
        ForegroundService s = pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page().contains("{\"name\":\"background\"}"));
        // Two entries, because bindService and startService each record one start.
        assertEquals(2, app.getAllStartedServices().size()); // bound and started
        // Same instance, so the plugin holds the service the binder handed over.
        assertSame(s, a.plugin.pauseHandler.service);
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertEquals("Tracking", shadowOf(n).getContentTitle());
        assertEquals("Trip in progress", shadowOf(n).getContentText());
        assertEquals(0xFFFF0000, n.color);
        // The notification's channel is created at minimum importance.
        assertEquals(NotificationManager.IMPORTANCE_MIN, nm.getNotificationChannel(n.getChannelId()).getImportance());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void resumeStopsTheService() throws Exception {
        call("enable", TRIP);
        pause();
        ac.resume();
        assertTrue(page().contains("{\"name\":\"foreground\"}"));
        assertEquals(ForegroundService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        // Resume unbinds exactly one connection as well as stopping the service.
        assertEquals(1, app.getUnboundServiceConnections().size());
    }

    @Test
    public void pauseStartsNothingUntilEnableWhichStartsAtOnceAndOnce() throws Exception {
        // Disabled by default, so a pause starts nothing.
        assertNull(pause());
        call("enable", TRIP);
        call("enable", TRIP);
        // Still 2 entries after two enables while paused: the first binds and starts at once, and
        // the second finds serviceBound set and returns early.
        assertEquals(2, app.getAllStartedServices().size());
    }

    @Test
    public void disableStopsTheServiceUntilEnable() throws Exception {
        call("enable", TRIP);
        pause();
        call("disable", "{}");
        assertNotNull(app.getNextStoppedService());
        ac.resume();
        // After disable, a later pause starts nothing until enable is called again.
        assertNull(pause());
    }

    @Test
    public void configureBackgroundModeReplacesTheNotificationOrLeavesTheForeground() throws Exception {
        call("enable", TRIP);
        ForegroundService s = pause();
        call("configureBackgroundMode", "{\"update\":true,\"settings\":{\"title\":\"Still tracking\"}}");
        assertEquals("Still tracking", shadowOf(shown()).getContentTitle());
        // With update, silent takes the service out of the foreground and removes the
        // notification.
        call("configureBackgroundMode", "{\"update\":true,\"settings\":{\"silent\":true}}");
        assertTrue(shadowOf(s).isForegroundStopped());
        assertNull(shown());
    }

    @Test
    public void configureBackgroundModeWithoutUpdateOnlyStoresForTheNextStart() throws Exception {
        call("enable", TRIP);
        pause();
        call("configureBackgroundMode", "{\"update\":false,\"settings\":{\"title\":\"Next\"}}");
        // Without update, the shown notification keeps "Tracking"; the stored title appears only
        // at the next start.
        assertEquals("Tracking", shadowOf(shown()).getContentTitle());
        ac.resume();
        assertEquals("Next", shadowOf(shadowOf(pause()).getLastForegroundNotification()).getContentTitle());
    }

    @Test
    public void noNotificationWhenSilentOrWithoutBackgroundLocation() throws Exception {
        call("enable", "{\"settings\":{\"silent\":true}}");
        assertNull(shadowOf(pause()).getLastForegroundNotification());
        // Silent mode shows no notification, but the wake lock is still held.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        ac.resume();
        app.denyPermissions(ACCESS_BACKGROUND_LOCATION);
        call("enable", TRIP);
        // Without background location there is no notification, even when a title is given.
        assertNull(shadowOf(pause()).getLastForegroundNotification());
    }

    void startUpdates() throws Exception {
        app.grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        a.execute("start", "start", "{}");
        // start replies asynchronously: the loop polls up to 200 × 10 ms, about 2 s, idling the
        // main looper each round.
        for (int i = 0; i < 200 && !page().contains("\"start\""); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(receivers().containsKey(a.plugin.locationReceiver) && hostHasAuthorizationReceiver());
    }

    @Test
    public void stopDropsOnlyTheAuthorizationReceiver() throws Exception {
        startUpdates();
        // Stop removes only the authorization receiver; the local location receiver stays
        // registered.
        ac.pause().stop();
        assertTrue(receivers().containsKey(a.plugin.locationReceiver));
        assertFalse(hostHasAuthorizationReceiver());
    }

    @Test
    public void destroyStopsBackgroundModeAndDropsBothReceivers() throws Exception {
        startUpdates();
        call("enable", TRIP);
        pause();
        // Destroy sends a stop event, stops the service and removes both receivers.
        ac.stop().destroy();
        assertTrue(page().contains("{\"name\":\"stop\"}"));
        assertEquals(ForegroundService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertFalse(receivers().containsKey(a.plugin.locationReceiver) || hostHasAuthorizationReceiver());
    }

    @Test
    public void stopAndDestroyWithoutStartDoNotThrowAndDestroyStillSendsStop() throws Exception {
        // Running the lifecycle to the end without enable or start must not throw and still sends
        // the stop event.
        ac.pause().stop().destroy();
        assertTrue(page().contains("{\"name\":\"stop\"}"));
    }
}
