package app.geolocation;

import scope.TaskScope;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import capabilities.backgroundGeo.BackgroundGeolocationService;

import continuation.ContinuationFrame;

import core.Empty;
import core.ResultChecks;

import functions.TwoArgFunction;

import lambdas.SuspendBlock;

/**
 * Stops the service, drops the location receiver and emits the stop event. The authorization
 * receiver stays registered.
 */
public final class StopUpdatesLambda extends SuspendBlock implements TwoArgFunction {
    public final BackgroundGeoPlugin plugin;

    public StopUpdatesLambda(BackgroundGeoPlugin plugin, ContinuationFrame frame) {
        super(2, frame);
        this.plugin = plugin;
    }

    @Override
    public final ContinuationFrame create(ContinuationFrame frame, Object obj) {
        return new StopUpdatesLambda(this.plugin, frame);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StopUpdatesLambda) create((ContinuationFrame) obj2, (TaskScope) obj)).invokeSuspend(Empty.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultChecks.throwOnFailure(obj);
        BackgroundGeoPlugin backgroundGeoPlugin = this.plugin;
        // Cleared first, so a configure call that runs afterwards does not start the service
        // again.
        backgroundGeoPlugin.running = false;
        Context activity = backgroundGeoPlugin.activity;
        activity.stopService(new Intent(activity, (Class<?>) BackgroundGeolocationService.class));
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(activity);
        EventReceiver eventReceiver = backgroundGeoPlugin.locationReceiver;
        broadcaster.unregisterReceiver(eventReceiver);
        backgroundGeoPlugin.sendEvent(backgroundGeoPlugin.stopEvent);
        return Empty.INSTANCE;
    }
}
