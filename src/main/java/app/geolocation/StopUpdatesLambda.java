/*
 * Coroutine body for stopping tracking: it clears the running flag, stops
 * BackgroundGeolocationService, unregisters the local location receiver and sends the stop event.
 * The authorization receiver stays registered; onStop and onDestroy remove it.
 */
package app.geolocation;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import capabilities.backgroundGeo.BackgroundGeolocationService;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class StopUpdatesLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BackgroundGeoPlugin plugin;

    public StopUpdatesLambda(BackgroundGeoPlugin plugin, Continuation completion) {
        super(2, completion);
        this.plugin = plugin;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new StopUpdatesLambda(this.plugin, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StopUpdatesLambda) create(obj, (Continuation<?>) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        BackgroundGeoPlugin backgroundGeoPlugin = this.plugin;
        // Cleared first, so a configure call made afterwards does not start the service again.
        backgroundGeoPlugin.running = false;
        Context activity = backgroundGeoPlugin.activity;
        activity.stopService(new Intent(activity, BackgroundGeolocationService.class));
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(activity);
        EventReceiver eventReceiver = backgroundGeoPlugin.locationReceiver;
        broadcaster.unregisterReceiver(eventReceiver);
        backgroundGeoPlugin.sendEvent(backgroundGeoPlugin.stopEvent);
        return Unit.INSTANCE;
    }
}
