package app.geolocation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import capabilities.backgroundGeo.ForegroundService;

import org.json.JSONObject;

import plugin.Plugin;

/**
 * Background mode: while the app is in the background, ForegroundService is bound and started.
 * It stays off until the page calls "enable", which clears disabled.
 */
public final class BackgroundModeSettings {
    /**
     * The notification settings that ForegroundService reads when it starts.
     */
    public static JSONObject options;
    public boolean inBackground;
    public boolean disabled = true;
    public boolean serviceBound;
    public ForegroundService service;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((ServiceBinder) binder).service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    // Called when the app goes to the background.
    public final void enable() {
        startService();
    }

    // Called when the app comes back or is destroyed.
    public final void disable() {
        stopService();
    }

    public final void startService() {
        if (disabled || serviceBound) {
            return;
        }
        Activity activity = (Activity) Plugin.activityRef.get();
        Intent intent = new Intent(activity, ForegroundService.class);
        serviceBound = activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        activity.startService(intent);
    }

    public final void stopService() {
        if (!serviceBound) {
            return;
        }
        Activity activity = (Activity) Plugin.activityRef.get();
        activity.unbindService(connection);
        activity.stopService(new Intent(activity, ForegroundService.class));
        serviceBound = false;
    }
}
