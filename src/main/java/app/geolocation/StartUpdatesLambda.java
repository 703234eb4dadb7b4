/*
 * Coroutine body for starting tracking. It registers the plugin's authorization receiver for
 * location mode changes. It then either asks for coarse and fine permission with request code 1,
 * leaving onRequestPermissionsResult to continue, or registers the location receiver, starts
 * BackgroundGeolocationService with the JSON options, sends the start event and marks the plugin
 * running.
 */
package app.geolocation;

import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import capabilities.backgroundGeo.BackgroundGeolocationService;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import permissions.Permissions;

public final class StartUpdatesLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BackgroundGeoPlugin plugin;

    public StartUpdatesLambda(BackgroundGeoPlugin plugin, Continuation completion) {
        super(2, completion);
        this.plugin = plugin;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new StartUpdatesLambda(this.plugin, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StartUpdatesLambda) create(obj, (Continuation<?>) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        BackgroundGeoPlugin backgroundGeoPlugin = this.plugin;
        synchronized (backgroundGeoPlugin) {
            backgroundGeoPlugin.activity.registerReceiver(backgroundGeoPlugin.authorizationReceiver, new IntentFilter("android.location.MODE_CHANGED"));
        }
        // Background location is neither checked nor requested here.
        if (!Permissions.hasPermission("android.permission.ACCESS_FINE_LOCATION") || !Permissions.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            Permissions.requestPermissions(this.plugin, 1, new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"});
        } else {
            Intent intent = new Intent(this.plugin.activity, BackgroundGeolocationService.class);
            intent.putExtra("options", this.plugin.options.toString());
            BackgroundGeoPlugin backgroundGeoPlugin2 = this.plugin;
            synchronized (backgroundGeoPlugin2) {
                // The receiver is registered before the service starts, so the first broadcast
                // fixes already have a listener.
                IntentFilter intentFilter = new IntentFilter("capabilities.backgroundGeo.LOCATION_UPDATE");
                LocalBroadcastManager.getInstance(backgroundGeoPlugin2.activity).registerReceiver(backgroundGeoPlugin2.locationReceiver, intentFilter);
            }
            this.plugin.activity.startService(intent);
            BackgroundGeoPlugin backgroundGeoPlugin3 = this.plugin;
            backgroundGeoPlugin3.sendEvent(backgroundGeoPlugin3.startEvent);
            // running is set last; ConfigureLambda reads it to decide whether to push new options
            // to the service.
            this.plugin.running = true;
        }
        return Unit.INSTANCE;
    }
}
