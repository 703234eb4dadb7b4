/*
 * Coroutine body for a configure call. It merges the given config into the plugin's options and,
 * if tracking is running, hands the merged options to BackgroundGeolocationService through
 * startService. Success is answered on this call's own callbackId, while a JSON failure is
 * reported as ERROR_SETTINGS on the plugin's stored callbackId.
 */
package app.geolocation;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import capabilities.backgroundGeo.BackgroundGeolocationService;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;

import plugin.Plugin;
import plugin.PluginResult;

public final class ConfigureLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String callbackId;
    public final JSONObject config;
    public final BackgroundGeoPlugin plugin;

    public ConfigureLambda(BackgroundGeoPlugin plugin, JSONObject config, String callbackId, Continuation completion) {
        super(2, completion);
        this.plugin = plugin;
        this.config = config;
        this.callbackId = callbackId;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new ConfigureLambda(this.plugin, this.config, this.callbackId, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ConfigureLambda) create(obj, (Continuation<?>) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Throwable error;
        int defaultCode = BackgroundGeoPlugin.DEFAULT_CODE;
        BackgroundGeoPlugin backgroundGeoPlugin = plugin;
        // Rethrows if the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(obj);
        try {
            // Only JSONException is caught; a null config fails the not-null check and propagates.
            BackgroundGeoPlugin.applyOptions(backgroundGeoPlugin, config);
            Context activity = backgroundGeoPlugin.activity;
            if (backgroundGeoPlugin.running) {
                Intent intent = new Intent(activity, BackgroundGeolocationService.class);
                intent.putExtra("options", backgroundGeoPlugin.options.toString());
                activity.startService(intent);
            }
            Plugin.sendResult(new PluginResult(1), callbackId);
        } catch (JSONException e) {
            error = e;
            Log.e("BACKGROUND GEO", "Error configuring background geo: " + error.getMessage());
            // On failure the call's own callbackId receives no result, and the options may be
            // partly updated.
            String message = error.getMessage();
            if (message == null) {
                message = "Error configuring background geo";
            }
            backgroundGeoPlugin.sendError(backgroundGeoPlugin.ERROR_SETTINGS, message);
            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
