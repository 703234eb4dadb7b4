/*
 * Starts location updates for the plugin by running StartUpdatesLambda on Dispatchers.IO,
 * suspending until it returns.
 */
package app.geolocation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ServiceStartCoroutine(
    private val plugin: BackgroundGeoPlugin,
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            // Start location updates
            StartUpdatesLambda(plugin, null).invokeSuspend(Unit)
        }
    }
}
