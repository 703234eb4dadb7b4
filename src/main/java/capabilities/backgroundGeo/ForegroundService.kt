/*
 * Keeps the app alive in the background. On creation it reads the notification icon and colour
 * from manifest meta-data and then enters background mode. Unless the "silent" option is set and
 * only when background location permission is granted, background mode promotes the service to the
 * foreground with a notification built from BackgroundModeSettings.options. It acquires a partial
 * wake lock in every case. onDestroy undoes this by removing the notification, cancelling it by
 * the same ID and releasing the wake lock. Binding returns a ServiceBinder around this service.
 */
package capabilities.backgroundGeo

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.content.res.Resources
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.util.Log
import androidx.core.content.ContextCompat
import app.geolocation.ServiceBinder
import app.geolocation.BackgroundModeSettings
import org.json.JSONObject

class ForegroundService : Service() {
    val logTag = "FOREGROUND SERVICE"

    private val binder = ServiceBinder(this)

    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Stays 0 when the meta-data lookup in onCreate fails before reaching it; the same applies to
     * notificationColor.
     */
    private var notificationIcon: Int = 0

    private var notificationColor: Int = 0

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    private fun startBackgroundMode() {
        // With no settings, an empty object makes every opt call return its default, so "silent"
        // is false and a notification is attempted.
        val options = BackgroundModeSettings.options ?: JSONObject()
        if (!options.optBoolean("silent", false)) {
            try {
                val permissionCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION)

                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    val notification = this.createNotification(options)

                    // The same ID is used for the PendingIntent request code and for the cancel in
                    // onDestroy, which is what lets onDestroy remove this notification.
                    startForeground(-574543954, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
                    Log.i(this.logTag, "Background location permission granted!!")
                } else {
                    Log.w(logTag, "Background location permission not granted, unable to start foreground service")
                }

            } catch (e: Exception) {
                Log.e(this.logTag, e.toString())
            }
        }

        // The wake lock is taken even when silent or when permission is denied. acquire() without
        // a timeout holds it until onDestroy releases it.
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager

        this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "backgroundmode:wakelock").apply {
            acquire()
        }
    }

    fun createNotification(options: JSONObject): Notification {
        val channelId = "background-mode-channel-id"
        val channelName = "Background"
        val chan = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
        // "hidden" defaults to true, so the channel drops to minimum importance unless the options
        // set it to false.
        if (options.optBoolean("hidden", true)) {
            chan.importance = NotificationManager.IMPORTANCE_MIN
        }
        val service = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        service.createNotificationChannel(chan)

        val title = options.optString("title", "App is running in background")
        val text = options.optString("text", "Keeping your app interactive.")
        val bigText = options.optBoolean("bigText", false)

        val context = applicationContext
        val pm: PackageManager = context.packageManager
        val packageName = context.packageName
        // This is null when the package has no launcher activity, and then the resume tap action
        // below is skipped.
        val appLaunchIntent = pm.getLaunchIntentForPackage(packageName)

        var notificationBuilder: Notification.Builder
        if (Build.VERSION.SDK_INT >= 26) {
            notificationBuilder =
                Notification.Builder(context, channelId)
        } else {
            notificationBuilder = Notification.Builder(context)
        }
        notificationBuilder = notificationBuilder
            .setContentTitle(title)
            .setContentText(text)
            .setOngoing(true)
            .setSmallIcon(this.notificationIcon)
            .setColor(this.notificationColor)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(channelId)
        }

        // Multi-line text such as "Line1\nLine2" switches to the expanded style even without
        // "bigText".
        if (bigText || text.contains("\n")) {
            notificationBuilder.setStyle(Notification.BigTextStyle().bigText(text))
        }

        // A value that doesn't parse as hex throws and is only printed, leaving the meta-data
        // colour set above. For example, "FF0000" gives 16711680 plus the alpha mask, that is
        // 0xFFFF0000.
        val color = options.optString("color")
        try {
            // Hex RRGGBB made fully opaque
            notificationBuilder.setColor(color.toInt(16) + 0xFF000000.toInt())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if ((appLaunchIntent != null) && options.optBoolean("resume")) {
            // SINGLE_TOP with CLEAR_TOP brings the existing launcher activity forward instead of
            // stacking a new one. Android 12+ requires the mutability flag, hence FLAG_IMMUTABLE
            // there.
            appLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val intent = PendingIntent.getActivity(
                context, -574543954, appLaunchIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                else PendingIntent.FLAG_UPDATE_CURRENT
            )
            notificationBuilder.setContentIntent(intent)
        }

        return notificationBuilder.build()
    }

    override fun onCreate() {
        super.onCreate()

        try {
            val ai = this.packageManager.getApplicationInfo(
            applicationContext.packageName, PackageManager.GET_META_DATA)
            val bundle = ai.metaData

            this.notificationIcon = bundle.getInt("com.google.firebase.messaging.default_notification_icon", ai.icon)
            // When the colour key is absent, getInt returns 0. getColor(0) then throws
            // Resources.NotFoundException, which is caught below, and the colour stays 0.
            this.notificationColor = ContextCompat.getColor(this, bundle.getInt("com.google.firebase.messaging.default_notification_color"))

        } catch (e: PackageManager.NameNotFoundException) {
            Log.d(logTag, "Failed to load meta-data", e)
        } catch (e: Resources.NotFoundException) {
            Log.d(logTag, "Failed to load notification color", e)
        }

        try {
            // Runs after the icon and colour are loaded, because createNotification reads both
            // fields.
            this.startBackgroundMode()
        } catch (e: Exception) {
            Log.e(this.logTag, e.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        stopForeground(STOP_FOREGROUND_REMOVE)
        val nm = this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        nm.cancel(-574543954)

        if (wakeLock != null) {
            wakeLock?.release()
            wakeLock = null
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The system redelivers a sticky service with a null intent. Answering START_NOT_STICKY
        // then ends further restarts, but onCreate has already entered background mode.
        if (intent == null) {
            return Service.START_NOT_STICKY
        }
        // Return START_STICKY so that if killed by OS, it will be recreated.
        return Service.START_STICKY
    }
}
