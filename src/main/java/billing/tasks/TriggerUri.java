package billing.tasks;

/** One stored trigger URI with its source and timestamp. */
public final class TriggerUri {
    public final int source;
    public final long timestamp;
    public final String uri;

    public TriggerUri(int source, long timestamp, String uri) {
        this.source = source;
        this.timestamp = timestamp;
        this.uri = uri;
    }
}
