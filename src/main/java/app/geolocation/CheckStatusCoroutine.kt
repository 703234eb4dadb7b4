/*
 * Builds a JSON snapshot of the geolocation plugin's state and sends it to the given callback. It
 * collects four fields: the running flag, whether every listed permission is granted, whether
 * location services are on, and the authorization code. If the location query throws, an error is
 * sent, but the snapshot still goes out with locationServicesEnabled false. Any other exception
 * skips the result and sends a settings error instead.
 */
package app.geolocation

import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import org.json.JSONObject
import plugin.Plugin
import plugin.PluginResult

class CheckStatusCoroutine(
    private val service: BackgroundGeoPlugin,
    private val callbackId: String,
) {
    suspend fun run() {
        try {
            val status =
                JSONObject().apply {
                    put("isRunning", service.running)

                    // Check if all permissions are granted
                    val hasAllPerms =
                        service.permissions.all {
                            ContextCompat.checkSelfPermission(
                                service.activity,
                                it,
                            ) == PackageManager.PERMISSION_GRANTED
                        }
                    put("hasPermissions", hasAllPerms)

                    // Check if location services are enabled
                    var isLocEnabled = false
                    try {
                        val locationManager =
                            service.activity.getSystemService(
                                Context.LOCATION_SERVICE,
                            ) as LocationManager
                        isLocEnabled = locationManager.isLocationEnabled
                    } catch (e: Exception) {
                        service.sendError(
                            service.ERROR_LOCATION_UNAVAILABLE,
                            "Location services check failed" + e.message,
                        )
                    }
                    put("locationServicesEnabled", isLocEnabled)

                    put("authorization", service.authorizationCode())
                }
            // Reached only after all four fields are set. A throw earlier goes to the outer catch,
            // and no result is sent.
            Plugin.sendResult(PluginResult(1, status), callbackId)
        } catch (e: Exception) {
            service.sendError(
                service.ERROR_SETTINGS,
                e.message ?: "Error checking service status",
            )
        }
    }
}
