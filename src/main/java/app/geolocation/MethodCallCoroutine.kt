/*
 * Routes one named bridge action to the BackgroundGeoPlugin. Background-mode, listener,
 * settings-screen and provider actions run inline. The configure, start, stop and checkStatus
 * actions move onto Dispatchers.IO and hand off to their own lambda or coroutine classes. Provider
 * queries ask LocationManager directly and reply through Plugin.sendResult with the callback id.
 * An action name not matched by the when does nothing and sends no reply, and no branch catches,
 * so a bad argument's exception escapes run.
 */
package app.geolocation

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import android.util.Log
import capabilities.backgroundGeo.ForegroundService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import plugin.Plugin
import plugin.PluginResult

class MethodCallCoroutine(
    val action: String,
    val plugin: BackgroundGeoPlugin,
    val callbackId: String,
    val args: JSONObject,
) {
    /**
     * Only getLocationAuthorizationStatus passes this code. The other replies use the
     * single-argument PluginResult constructor.
     */
    internal val DEFAULT_CODE = 1
    suspend fun run() {
        when (action) {
            "enable" -> {
                val handler = plugin.pauseHandler
                // get throws if "settings" is missing, and the cast throws if it is not an object.
                // The settings are stored on BackgroundModeSettings itself, not on this handler.
                BackgroundModeSettings.options = args.get("settings") as JSONObject
                handler.disabled = false
                // The service starts here only if the app is already in the background. Otherwise,
                // enabling just clears the flag.
                if (handler.inBackground) {
                    handler.startService()
                }
            }

            "configure" -> {
                withContext(Dispatchers.IO) {
                    // get throws JSONException when "config" is missing, and the cast throws when
                    // it is not an object.
                    ConfigureLambda(plugin, args.get("config") as JSONObject, callbackId, null).invokeSuspend(Unit)
                }
            }

            "start" -> {
                withContext(Dispatchers.IO) {
                    // Same call that ServiceStartCoroutine makes, with a null second argument.
                    StartUpdatesLambda(plugin, null).invokeSuspend(Unit)
                }
            }

            "stop" -> {
                withContext(Dispatchers.IO) {
                    StopUpdatesLambda(plugin, null).invokeSuspend(Unit)
                }
            }

            "addEventListener" -> {
                // Replaces any earlier callback id stored on the plugin. No reply is sent for this
                // action.
                plugin.callbackId = callbackId
            }

            "checkStatus" -> {
                withContext(Dispatchers.IO) {
                    // The permission and LocationManager checks inside CheckStatusCoroutine run in
                    // this IO context.
                    CheckStatusCoroutine(plugin, callbackId).run()
                }
            }

            "switchToLocationSettings" -> {
                // Opens the system location settings screen. No result is sent back to the
                // callback.
                val rt = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                plugin.activity.startActivity(rt)
            }

            "getLocationAuthorizationStatus" ->
                Plugin.sendResult(
                    PluginResult(DEFAULT_CODE, plugin.authorizationStatus()).apply {
                        // Keeps the callback open after this reply. The other replies in this
                        // method don't set it.
                        keepCallback = true
                    },
                    callbackId,
                )

            "isNetworkLocationEnabled" -> {
                // Reports only whether the network provider is switched on, whatever the
                // authorization state.
                val locationManager =
                    plugin.activity
                        .getSystemService(Context.LOCATION_SERVICE) as LocationManager
                Plugin.sendResult(
                    PluginResult(
                        locationManager
                            .isProviderEnabled(LocationManager.NETWORK_PROVIDER),
                    ),
                    callbackId,
                )
            }

            "isNetworkLocationAvailable" -> {
                val locationManager =
                    plugin.activity
                        .getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // Unlike isNetworkLocationEnabled, this also requires authorization.
                // isGpsLocationAvailable applies the same check.
                val networkAvailable =
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && plugin.isAuthorized()
                Plugin.sendResult(
                    PluginResult(
                        networkAvailable,
                    ),
                    callbackId,
                )
            }

            "isGpsLocationEnabled" -> {
                val locationManager =
                    plugin.activity
                        .getSystemService(Context.LOCATION_SERVICE) as LocationManager
                Plugin.sendResult(
                    PluginResult(
                        locationManager
                            .isProviderEnabled(LocationManager.GPS_PROVIDER),
                    ),
                    callbackId,
                )
            }

            "configureBackgroundMode" -> {
                // Reconfigure background mode without re-initializing geolocation
                val handler = plugin.pauseHandler
                // When true, the live notification of a bound service is changed. When false, the
                // settings are only stored in BackgroundModeSettings. Both casts throw if a key is
                // missing or holds another type.
                val update = args.get("update") as Boolean
                val settings = args.get("settings") as JSONObject

                if (update) {
                    // With update true and no bound service, nothing happens, and the settings are
                    // not stored either.
                    if (handler.serviceBound) {
                        val service: ForegroundService = handler.service
                        try {
                            // silent true removes the foreground notification. Otherwise a
                            // notification built from the settings is posted under the fixed id,
                            // replacing any shown one with that id.
                            if (settings.optBoolean("silent", false)) {
                                service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
                            } else {
                                val notification: Notification = service.createNotification(settings)
                                val notificationManager =
                                    service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                notificationManager.notify(-574543954, notification)
                            }
                        } catch (e: Exception) {
                            // Failures are only logged, so the caller gets no error and no reply.
                            Log.e(service.logTag, e.toString())
                        }
                    }
                } else {
                    BackgroundModeSettings.options = settings
                }
            }

            "isGpsLocationAvailable" -> {
                val locationManager =
                    plugin.activity
                        .getSystemService(Context.LOCATION_SERVICE) as LocationManager
                Plugin.sendResult(
                    PluginResult(
                        locationManager
                            .isProviderEnabled(LocationManager.GPS_PROVIDER) && plugin.isAuthorized(),
                    ),
                    callbackId,
                )
            }

            "disable" -> {
                // Disable background mode
                val handler = plugin.pauseHandler
                // The service stops before disabled is set. A later enable then clears the flag
                // and restarts the service if the app is in the background.
                handler.stopService()
                handler.disabled = true
            }
        }
    }
}
