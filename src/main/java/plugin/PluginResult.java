package plugin;

import org.json.JSONObject;

/**
 * A reply to the page: status 1 is ok and 9 an error; message is kept as JSON text. keepCallback
 * keeps the page's callback open for later results.
 */
public final class PluginResult {
    public final int status;
    public final String message;
    public boolean keepCallback;

    public PluginResult(int status) {
        this.status = status;
        this.message = "null";
    }

    public PluginResult(int status, JSONObject message) {
        this.status = status;
        this.message = message.toString();
    }

    public PluginResult(int status, String message) {
        this.status = status;
        this.message = JSONObject.quote(message);
    }

    public PluginResult(boolean message) {
        this.status = 1;
        this.message = String.valueOf(message);
    }
}
