/*
 * Runs location tracking as a plain, unbound service whose settings come as a JSON string in the
 * start intent's "options" extra. onCreate fetches the LocationManager and builds one
 * LocationForwarder, and both are kept for the service's whole life. Each onStartCommand parses
 * the options and re-registers that listener, mapping desiredAccuracy to a provider and, on
 * Android 12+, to a request quality. Any parse or request error is only logged. onDestroy
 * unregisters the listener.
 */
package capabilities.backgroundGeo

import android.app.Service
import android.content.Intent
import android.location.LocationManager
import android.location.LocationRequest
import android.os.Build
import android.os.IBinder
import android.util.Log
import app.geolocation.LocationForwarder
import org.json.JSONObject
import java.util.concurrent.Executor

class BackgroundGeolocationService : Service() {
    @JvmField val logTag = "BACKGROUND GEO SERVICE"

    private lateinit var locationManager: LocationManager

    private lateinit var locationListener: LocationForwarder

    /**
     * The desiredAccuracy codes are 0 for passive, 2 for medium, 3 for high and 4 for fine; any
     * other value takes the default branch.
     */
    private val accuracyMedium = 2

    private val accuracyHigh = 3

    private val accuracyFine = 4

    private var started = false

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private fun startLocationUpdates(options: JSONObject?) {
        // A null options object or a missing key makes these lines throw, which onStartCommand
        // catches and logs, so no updates are requested.
        val distanceFilter = options!!["distanceFilter"] as Int
        val interval = options["interval"] as Int;
        val desiredAccuracy = options["desiredAccuracy"] as Int;
        val fastestInterval = options["fastestInterval"] as Int

        // Picks the provider. For example, 3 below Android 12 skips its branch and reaches the
        // default, giving NETWORK, while 4 below Android 12 gives GPS.
        val provider = if (desiredAccuracy == 0) {
            LocationManager.PASSIVE_PROVIDER
        } else if (desiredAccuracy == accuracyMedium) {
            LocationManager.NETWORK_PROVIDER
        } else if (desiredAccuracy == accuracyHigh && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            LocationManager.FUSED_PROVIDER
        } else if (desiredAccuracy == accuracyFine) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                LocationManager.FUSED_PROVIDER
            } else {
                LocationManager.GPS_PROVIDER
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                LocationManager.FUSED_PROVIDER
            } else {
                LocationManager.NETWORK_PROVIDER
            }
        }

        // A repeated start command drops the earlier registration first, so only the latest
        // provider and options stay active.
        if (this.started) {
            this.locationManager.removeUpdates(locationListener)
        }

        // On Android 12+ the request builder carries quality and a minimum update interval. The
        // older overload below takes only interval and distance, so fastestInterval and quality
        // are dropped there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            var quality = 0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                quality =
                    if (desiredAccuracy == 0 || desiredAccuracy == accuracyMedium)
                        LocationRequest.QUALITY_LOW_POWER
                    else if (desiredAccuracy == accuracyFine)
                        LocationRequest.QUALITY_HIGH_ACCURACY
                    else LocationRequest.QUALITY_BALANCED_POWER_ACCURACY
            }

            val request =
                LocationRequest.Builder(interval.toLong())
                    .setQuality(quality)
                    .setMinUpdateIntervalMillis(fastestInterval.toLong())
                    .setMinUpdateDistanceMeters(distanceFilter.toFloat())
                    .build()

            this.locationManager.requestLocationUpdates(
                provider,
                request,
                Executor(Runnable::run),
                this.locationListener
            )
        } else {
            this.locationManager.requestLocationUpdates(
                provider,
                interval.toLong(),
                distanceFilter.toFloat(),
                this.locationListener
            )
        }

        this.started = true

    }

    override fun onCreate() {
        super.onCreate()

        // Both lateinit fields are set here, before any onStartCommand can reach
        // startLocationUpdates or onDestroy can read them.
        this.locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        this.locationListener = LocationForwarder(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        this.started = false

        this.locationManager.removeUpdates(this.locationListener)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            val options = intent?.getStringExtra("options")?.let { JSONObject(it) }
            startLocationUpdates(options)
        } catch (e: Exception) {
            Log.e(logTag, "Error starting service: ${e.message}")
        }

        // If the process is killed, the system restarts the service with the last intent, so the
        // same options are applied again.
        return START_REDELIVER_INTENT
    }
}
