/*
 * Exposes background location tracking to the plugin bridge and reports status, events and errors
 * back on one stored callbackId. Calls from execute run on the main dispatcher. The start path
 * registers an authorization receiver and a local location receiver and starts
 * BackgroundGeolocationService with the JSON options, while configure merges new settings into
 * those options through applyOptions. Lifecycle hooks emit foreground, background and stop events,
 * toggle pauseHandler and unregister the receivers. Permission state is read per permission and
 * folded into one status string and a numeric code.
 */
package app.geolocation;

import androidx.core.app.ActivityCompat;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bf.app9cfed3.MainActivity;

import java.lang.ref.Reference;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.json.JSONException;
import org.json.JSONObject;

import plugin.Plugin;
import plugin.PluginResult;

import root.RootHolder;

import tasks.TaskRunnable;

public final class BackgroundGeoPlugin extends Plugin {
    public static final int DEFAULT_CODE = 0;
    /**
     * Captured once at construction from Plugin.activityRef; the receivers and the service are
     * registered against it.
     */
    public final Activity activity;
    /**
     * While this is null, sendEvent, sendError and both receivers drop their messages.
     */
    public String callbackId;
    public final String locationEvent = "location";
    public final String resumeEvent = "foreground";
    public final String pauseEvent = "background";
    public final String startEvent = "start";
    public final String stopEvent = "stop";
    public final String authorizationEvent = "authorization";
    /**
     * Null until a configure call supplies the key; applyOptions then keeps the smallest value
     * seen for distance and both intervals, and the largest for accuracy.
     */
    public Integer minDistanceFilter;
    public Integer minInterval;
    public Integer maxAccuracy;
    public Integer minFastestInterval;
    /**
     * Set by the start and stop lambdas; when true, a configure call pushes the new options to the
     * running service.
     */
    public boolean running;
    /**
     * Defaults are distance 500, interval 60000, accuracy 3 and fastest interval 120000;
     * applyOptions overwrites a key only when the config contains it.
     */
    public final JSONObject options;
    /**
     * The order is coarse, fine, background; authorizationStatus looks results up by name, so the
     * order does not matter there.
     */
    public final String[] permissions = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION"};
    public final String statusGranted = "GRANTED";
    public final String statusDeniedOnce = "DENIED_ONCE";
    public final String statusDeniedAlways = "DENIED_ALWAYS";
    public final String statusNotRequested = "NOT_REQUESTED";
    public final String statusWhenInUse = "authorized_when_in_use";
    public final int ERROR_PERMISSION_DENIED = 1000;
    public final int ERROR_LOCATION_UNAVAILABLE = 1001;
    public final int ERROR_TIMEOUT = 1002;
    public final int ERROR_SETTINGS = 1003;
    public final int ERROR_GENERIC = 1004;
    /**
     * Kind 1 takes the location branch of EventReceiver, and kind 0 takes the authorization
     * branch.
     */
    public final EventReceiver locationReceiver = new EventReceiver(this, 1);
    public final EventReceiver authorizationReceiver = new EventReceiver(this, 0);
    /**
     * Enabled on pause and disabled on resume and on destroy.
     */
    public final BackgroundModeSettings pauseHandler = new BackgroundModeSettings();
    public BackgroundGeoPlugin() {
        super(0);
        try {
            // Throws NullPointerException if the activity reference is empty, so the plugin must
            // be built while an activity exists.
            Object activity = Plugin.activityRef.get();
            Intrinsics.checkNotNull(activity);
            this.activity = (Activity) activity;
            this.options = new JSONObject().put("distanceFilter", 500).put("interval", 60000).put("desiredAccuracy", 3).put("fastestInterval", 120000);
        } catch (Throwable thrown) {
            // rethrow lets the checked JSONException from put escape without a throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Fields are handled in order, so a JSONException partway through leaves the earlier ones
     * already applied. Example: with minDistanceFilter null, a config of 1000 sets it to 1000,
     * above the 500 default; a later 100 lowers it to 100; a later 300 leaves it at 100.
     * desiredAccuracy works the other way and only rises.
     */
    public static final void applyOptions(BackgroundGeoPlugin pluginA, JSONObject config) throws JSONException {
        Intrinsics.checkNotNull(config);
        JSONObject options = pluginA.options;
        if (config.has("distanceFilter")) {
            if (pluginA.minDistanceFilter != null) {
                int value = config.getInt("distanceFilter");
                Integer minDistanceFilter = pluginA.minDistanceFilter;
                Intrinsics.checkNotNull(minDistanceFilter);
                if (value < minDistanceFilter) {
                    pluginA.minDistanceFilter = config.getInt("distanceFilter");
                }
            } else {
                pluginA.minDistanceFilter = config.getInt("distanceFilter");
            }
            options.put("distanceFilter", pluginA.minDistanceFilter);
        }
        if (config.has("interval")) {
            if (pluginA.minInterval != null) {
                int value = config.getInt("interval");
                Integer minInterval = pluginA.minInterval;
                Intrinsics.checkNotNull(minInterval);
                if (value < minInterval) {
                    pluginA.minInterval = config.getInt("interval");
                }
            } else {
                pluginA.minInterval = config.getInt("interval");
            }
            options.put("interval", pluginA.minInterval);
        }
        if (config.has("desiredAccuracy")) {
            if (pluginA.maxAccuracy != null) {
                int value = config.getInt("desiredAccuracy");
                Integer maxAccuracy = pluginA.maxAccuracy;
                Intrinsics.checkNotNull(maxAccuracy);
                if (value > maxAccuracy) {
                    pluginA.maxAccuracy = config.getInt("desiredAccuracy");
                }
            } else {
                pluginA.maxAccuracy = config.getInt("desiredAccuracy");
            }
            options.put("desiredAccuracy", pluginA.maxAccuracy);
        }
        if (config.has("fastestInterval")) {
            if (pluginA.minFastestInterval != null) {
                int value = config.getInt("fastestInterval");
                Integer minFastestInterval = pluginA.minFastestInterval;
                Intrinsics.checkNotNull(minFastestInterval);
                if (value < minFastestInterval) {
                    pluginA.minFastestInterval = config.getInt("fastestInterval");
                }
            } else {
                pluginA.minFastestInterval = config.getInt("fastestInterval");
            }
            options.put("fastestInterval", pluginA.minFastestInterval);
        }
    }

    @Override
    public final void execute(String action, String callback, JSONObject params) {
        // Each call gets its own coroutine on the main dispatcher; MethodCallCoroutine picks what
        // to do with the action.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new MethodCallCoroutine(action, this, callback, params).run(continuation));
    }

    @Override
    public final void onDestroy() {
        pauseHandler.disable();
        Activity activity = this.activity;
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this.locationReceiver);
        try {
            // Android throws IllegalArgumentException when the receiver was never registered or
            // was already removed, as after onStop, so that case is only logged.
            activity.unregisterReceiver(this.authorizationReceiver);
        } catch (IllegalArgumentException e) {
            Log.e("BACKGROUND GEO", "Error unregistering authorization receiver: " + e.getMessage());
        }
        // Sent last, so the stop event still goes out after teardown.
        sendEvent(this.stopEvent);
    }

    @Override
    public final void onPause() {
        try {
            sendEvent(this.pauseEvent);
            BackgroundModeSettings backgroundModeSettings = this.pauseHandler;
            // The finally posts the task to the UI thread even if enabling background mode throws.
            try {
                backgroundModeSettings.inBackground = true;
                backgroundModeSettings.enable();
            } finally {
                Object obj = Plugin.activityRef.get();
                Intrinsics.checkNotNull(obj);
                Activity activity = (Activity) obj;
                activity.runOnUiThread(new TaskRunnable(22, activity));
            }
        } catch (Exception e) {
            Log.e("BACKGROUND GEO", "Error pausing background geo: " + e.getMessage());
        }
    }

    @Override
    public final void onResume() {
        try {
            sendEvent(this.resumeEvent);
            // inBackground is set before disable, mirroring onPause, which sets it before enable.
            BackgroundModeSettings backgroundModeSettings = this.pauseHandler;
            backgroundModeSettings.inBackground = false;
            backgroundModeSettings.disable();
        } catch (Exception e) {
            Log.e("BACKGROUND GEO", "Error resuming background geo: " + e.getMessage());
        }
    }

    @Override
    public final void onStop() {
        // This posts the same UI-thread task as onPause. Unlike onDestroy, it leaves the location
        // receiver registered and removes only the authorization receiver.
        Object obj = Plugin.activityRef.get();
        Intrinsics.checkNotNull(obj);
        Activity activity = (Activity) obj;
        activity.runOnUiThread(new TaskRunnable(22, activity));
        try {
            this.activity.unregisterReceiver(this.authorizationReceiver);
        } catch (IllegalArgumentException e) {
            Log.e("BACKGROUND GEO", "Error unregistering authorization receiver: " + e.getMessage());
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        // Request code 1 matches the request made in StartUpdatesLambda.
        if (requestCode == 1) {
            // Only the first result is checked, which for that request is coarse location; an
            // empty array, as on a cancelled request, counts as denied.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                sendError(this.ERROR_PERMISSION_DENIED, "Location permissions not granted");
            } else {
                // On a grant, starting the service continues through ServiceStartCoroutine on the
                // main dispatcher.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new ServiceStartCoroutine(this).run(continuation));
            }
        }
    }

    // 1 when granted, 2 when granted only while in use, 99 when not requested, 0 otherwise
    public final int authorizationCode() {
        int code;
        int denied;
        String status = authorizationStatus();
        if (Intrinsics.areEqual(status, statusGranted)) {
            code = 1;
        } else if (Intrinsics.areEqual(status, statusWhenInUse)) {
            code = 2;
        } else {
            if (Intrinsics.areEqual(status, statusDeniedAlways)) {
                denied = 1;
            } else {
                denied = Intrinsics.areEqual(status, statusDeniedOnce) ? 1 : 0;
            }
            if (denied != 0 || !Intrinsics.areEqual(status, statusNotRequested)) {
                code = 0;
            } else {
                code = 99;
            }
        }
        return code;
    }

    /**
     * Each permission is marked GRANTED, or else DENIED_ALWAYS when no rationale should be shown
     * and DENIED_ONCE when one should. If coarse or fine is granted, the result is GRANTED when
     * background is also granted and authorized_when_in_use otherwise; if neither is granted, any
     * DENIED_ONCE wins over DENIED_ALWAYS.
     */
    public final String authorizationStatus() {
        try {
            JSONObject json = new JSONObject();
            for (String permission : permissions) {
                Intrinsics.checkNotNullParameter(permission, "permission");
                Reference reference = RootHolder.rootActivityRef;
                // An unset root activity reference throws UninitializedPropertyAccessException.
                if (reference == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("_rootActivityRef");
                    throw null;
                }
                Object obj = reference.get();
                Intrinsics.checkNotNull(obj);
                if (((MainActivity) obj).checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    json.put(permission, statusGranted);
                } else {
                    Object obj2 = Plugin.activityRef.get();
                    Intrinsics.checkNotNull(obj2);
                    if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) obj2, permission)) {
                        json.put(permission, statusDeniedAlways);
                    } else {
                        json.put(permission, statusDeniedOnce);
                    }
                }
            }
            Object coarse = json.get("android.permission.ACCESS_COARSE_LOCATION");
            Object fine = json.get("android.permission.ACCESS_FINE_LOCATION");
            // The == comparisons work because the JSON holds the very String objects from the
            // status fields; storing equal but separate strings would make them fail.
            String grantedStatus = json.get("android.permission.ACCESS_BACKGROUND_LOCATION") == statusGranted ? statusGranted : statusWhenInUse;
            String status;
            // Example: coarse GRANTED, fine DENIED_ALWAYS and background DENIED_ONCE give
            // authorized_when_in_use, which authorizationCode turns into 2.
            if (coarse != statusGranted && fine != statusGranted) {
                status = statusDeniedOnce;
                if (coarse != statusDeniedOnce && fine != statusDeniedOnce) {
                    if (coarse != statusDeniedAlways && fine != statusDeniedAlways) {
                        status = statusNotRequested;
                        if (coarse == status || fine == status) {
                            return status;
                        }
                    }
                    status = statusDeniedAlways;
                }
            } else {
                status = grantedStatus;
            }
            return status;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final boolean isAuthorized() {
        // True for codes 1 and 2, that is, for GRANTED or authorized_when_in_use.
        return (authorizationCode() == 1) || authorizationCode() == 2;
    }

    /**
     * Sends {code, message} to the stored callbackId with keepCallback set, as events do; a JSON
     * failure is only logged.
     */
    public final void sendError(int code, String objectMessage) {
        String str = callbackId;
        if (str == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", objectMessage);
            PluginResult result = new PluginResult(9, json);
            result.keepCallback = true;
            String callback = callbackId;
            Intrinsics.checkNotNull(callback);
            Plugin.sendResult(result, callback);
        } catch (JSONException e) {
            Log.e("BACKGROUND GEO", "Error sending error: " + e.getMessage());
        }
    }

    /**
     * Sends {name} as an event, and does nothing before callbackId is set.
     */
    public final void sendEvent(String str) {
        if (callbackId == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("name", str);
            PluginResult result = new PluginResult(1, json);
            result.keepCallback = true;
            String callback = callbackId;
            Intrinsics.checkNotNull(callback);
            Plugin.sendResult(result, callback);
        } catch (Exception e) {
            Log.e("BACKGROUND GEO", "Error sending " + str + " event: " + e.getMessage());
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
