package app.geolocation;

import scope.TaskScope;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import capabilities.backgroundGeo.BackgroundGeolocationService;

import continuation.ContinuationFrame;

import core.Empty;
import core.ResultChecks;

import functions.TwoArgFunction;

import lambdas.SuspendBlock;

import org.json.JSONException;
import org.json.JSONObject;

import plugin.Plugin;
import plugin.PluginResult;

/**
 * Coroutine body for a configure call. It merges config into the plugin's options and, if updates
 * are running, hands the new options to the service.
 */
public final class ConfigureLambda extends SuspendBlock implements TwoArgFunction {
    public final String callbackId;
    public final JSONObject config;
    public final BackgroundGeoPlugin plugin;

    public ConfigureLambda(BackgroundGeoPlugin plugin, JSONObject config, String callbackId, ContinuationFrame frame) {
        super(2, frame);
        this.plugin = plugin;
        this.config = config;
        this.callbackId = callbackId;
    }

    @Override
    public final ContinuationFrame create(ContinuationFrame frame, Object obj) {
        return new ConfigureLambda(this.plugin, this.config, this.callbackId, frame);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh instance bound to the given frame and runs it at once.
        return ((ConfigureLambda) create((ContinuationFrame) obj2, (TaskScope) obj)).invokeSuspend(Empty.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Throwable error;
        int defaultCode = BackgroundGeoPlugin.DEFAULT_CODE;
        BackgroundGeoPlugin backgroundGeoPlugin = plugin;
        ResultChecks.throwOnFailure(obj);
        try {
            BackgroundGeoPlugin.applyOptions(backgroundGeoPlugin, config);
            Context activity = backgroundGeoPlugin.activity;
            // Calling startService on a running service delivers the new intent to it, so the
            // updated options reach it without a stop.
            if (backgroundGeoPlugin.running) {
                Intent intent = new Intent(activity, BackgroundGeolocationService.class);
                intent.putExtra("options", backgroundGeoPlugin.options.toString());
                activity.startService(intent);
            }
            Plugin.sendResult(new PluginResult(1), callbackId);
        } catch (JSONException e) {
            error = e;
            Log.e("BACKGROUND GEO", "Error configuring background geo: " + error.getMessage());
            String message = error.getMessage();
            if (message == null) {
                message = "Error configuring background geo";
            }
            backgroundGeoPlugin.sendError(backgroundGeoPlugin.ERROR_SETTINGS, message);
            return Empty.INSTANCE;
        }
        return Empty.INSTANCE;
    }
}
