/*
 * Turns broadcasts into plugin events sent on the plugin's stored callbackId. Kind 0 answers
 * authorization changes by recomputing authorizationCode and sending it as the payload. Any other
 * kind unpacks a Location from the locationBundle extra, as LocationForwarder packs it, and sends
 * its fields as a location event. Both branches do nothing when callbackId is null.
 */
package app.geolocation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.os.BundleCompat;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import plugin.Plugin;
import plugin.PluginResult;

public final class EventReceiver extends BroadcastReceiver {
    /**
     * 0 selects the authorization branch, and any other value the location branch.
     */
    public final int kind;
    public final BackgroundGeoPlugin plugin;

    public EventReceiver(BackgroundGeoPlugin plugin, int kind) {
        this.kind = kind;
        this.plugin = plugin;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle bundleExtra;
        switch (kind) {
            case 0:
                // A null context or intent throws here, whereas the location branch tolerates a
                // null intent.
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                BackgroundGeoPlugin backgroundGeoPlugin = plugin;
                Log.i("BACKGROUND GEO", "Authorization has changed");
                String str = backgroundGeoPlugin.authorizationEvent;
                // The intent's content is ignored; the status is re-read from the permissions each
                // time.
                int authorizationCode = backgroundGeoPlugin.authorizationCode();
                if (backgroundGeoPlugin.callbackId != null) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("name", str);
                        json.put("payload", authorizationCode);
                        PluginResult result = new PluginResult(1, json);
                        result.keepCallback = true;
                        String callbackId = backgroundGeoPlugin.callbackId;
                        Intrinsics.checkNotNull(callbackId);
                        Plugin.sendResult(result, callbackId);
                        return;
                    } catch (JSONException e) {
                        Log.e("BACKGROUND GEO", "Error sending " + str + " event: " + e.getMessage());
                        return;
                    }
                }
                return;
            default:
                Location location = null;
                if (intent != null) {
                    bundleExtra = intent.getBundleExtra("locationBundle");
                } else {
                    bundleExtra = null;
                }
                // From API 33 the typed BundleCompat getter is used, since the untyped
                // getParcelable is deprecated there.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (bundleExtra != null) {
                        location = BundleCompat.getParcelable(bundleExtra, "location", Location.class);
                    }
                } else if (bundleExtra != null) {
                    location = (Location) bundleExtra.getParcelable("location");
                }
                BackgroundGeoPlugin backgroundGeoPlugin2 = plugin;
                String eventName = backgroundGeoPlugin2.locationEvent;
                JSONObject payload = new JSONObject();
                // With no location, the payload stays an empty object and the event is still sent.
                if (location != null) {
                    try {
                        payload.put("latitude", location.getLatitude());
                        payload.put("longitude", location.getLongitude());
                        // Accuracy, speed and bearing are floats and are boxed; the bearing goes
                        // out under the key heading.
                        payload.put("accuracy", Float.valueOf(location.getAccuracy()));
                        payload.put("altitude", location.getAltitude());
                        payload.put("speed", Float.valueOf(location.getSpeed()));
                        payload.put("heading", Float.valueOf(location.getBearing()));
                        payload.put("time", location.getTime());
                    } catch (JSONException e) {
                        // A JSON failure sends ERROR_GENERIC, yet the event below still goes out
                        // with whatever fields were set.
                        String message = e.getMessage();
                        if (message == null) {
                            message = "Error parsing location JSON";
                        }
                        int code = backgroundGeoPlugin2.ERROR_GENERIC;
                        backgroundGeoPlugin2.sendError(code, message);
                    }
                }
                if (backgroundGeoPlugin2.callbackId != null) {
                    JSONObject event = new JSONObject();
                    try {
                        event.put("name", eventName);
                        // Example event: {name: location, payload: {latitude, longitude, accuracy,
                        // altitude, speed, heading, time}}.
                        event.put("payload", payload);
                        PluginResult result = new PluginResult(1, event);
                        result.keepCallback = true;
                        String callbackId = backgroundGeoPlugin2.callbackId;
                        Intrinsics.checkNotNull(callbackId);
                        Plugin.sendResult(result, callbackId);
                        return;
                    } catch (Exception e) {
                        Log.e("BACKGROUND GEO", "Error sending " + eventName + " event: " + e.getMessage());
                        return;
                    }
                }
                return;
        }
    }
}
