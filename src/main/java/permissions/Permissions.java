package permissions;

import android.app.Activity;

import plugin.Plugin;

/**
 * Runtime permissions on the activity in Plugin.activityRef. The answer to a request comes back
 * through MainActivity.onRequestPermissionsResult to its plugin.
 */
public final class Permissions {
    private Permissions() {
    }

    public static boolean hasPermission(String permission) {
        return ((Activity) Plugin.activityRef.get()).checkSelfPermission(permission) == 0;
    }

    public static void requestPermissions(Plugin plugin, int requestCode, String[] permissions) {
        ((Activity) Plugin.activityRef.get()).requestPermissions(permissions, requestCode);
    }
}
