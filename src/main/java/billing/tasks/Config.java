/*
 * Per-app feature flags: an app's override wins when one was set, otherwise the flag's default
 * applies. Both methods are synchronized, so reads and writes from different threads don't race on
 * the map.
 */
package billing.tasks;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Feature flags per app: an app's own setting, else the flag's default. */
public final class Config {
    private final Map<List<String>, Boolean> overrides = new HashMap<>();

    public final synchronized boolean isEnabled(String appId, FeatureFlags flag) {
        // Arrays.asList compares by elements, so a fresh [appId, name] list finds the entry that
        // setEnabled stored.
        Boolean value = this.overrides.get(Arrays.asList(appId, flag.name));
        return value != null ? value : flag.defaultValue;
    }

    public final synchronized void setEnabled(String appId, FeatureFlags flag, boolean enabled) {
        this.overrides.put(Arrays.asList(appId, flag.name), enabled);
    }
}
