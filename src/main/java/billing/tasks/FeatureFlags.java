package billing.tasks;

/** A measurement feature flag: its name and the value it has when no app overrides it. */
public final class FeatureFlags {
    public static final FeatureFlags triggerUris = new FeatureFlags("measurement.trigger_uris", true);

    public final String name;
    public final boolean defaultValue;

    private FeatureFlags(String name, boolean defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
