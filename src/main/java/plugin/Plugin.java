package plugin;

import com.bf.app9cfed3.MainActivity;

import java.lang.ref.Reference;

import org.json.JSONObject;

/**
 * Base of the app's plugins. The page calls execute through MainActivity's bridge, and every reply
 * goes back to the page through sendResult with the call's callback id.
 */
public abstract class Plugin {
    /**
     * The activity that hosts the page; MainActivity sets it before any plugin is created.
     */
    public static Reference activityRef;

    protected Plugin(int flags) {
        // No flags are in use; every plugin passes 0.
    }

    /**
     * Hands the result to the page on the UI thread, as one call of its onPluginResult function
     * with the callback id, status, message and keepCallback. Safe from any thread.
     */
    public static void sendResult(PluginResult result, String callbackId) {
        MainActivity activity = (MainActivity) activityRef.get();
        String script = "window.onPluginResult(" + JSONObject.quote(callbackId) + "," + result.status + "," + result.message + "," + result.keepCallback + ")";
        activity.runOnUiThread(() -> activity.webView.evaluateJavascript(script, null));
    }

    public abstract void execute(String action, String callbackId, JSONObject args);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
