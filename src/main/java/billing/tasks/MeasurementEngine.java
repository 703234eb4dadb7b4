package billing.tasks;

import android.content.Context;

/** The measurement engine: its scheduler, config and log, and the database it opens on first use. */
public final class MeasurementEngine {
    private final Context context;
    private final Scheduler scheduler = new Scheduler();
    private final Config config = new Config();
    private final Logger logger = new Logger();
    public MeasurementDatabase database;

    public MeasurementEngine(Context context) {
        this.context = context;
    }

    /** Creates and initializes the database once. */
    public final synchronized void ensureInitialized() {
        if (this.database == null) {
            MeasurementDatabase created = new MeasurementDatabase(this.context, this);
            created.initialize();
            this.database = created;
        }
    }

    /** Throws IllegalStateException when the component has not been created yet. */
    public static void requireInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public final Scheduler getScheduler() {
        return this.scheduler;
    }

    public final Config getConfig() {
        return this.config;
    }

    public final Logger getLogger() {
        return this.logger;
    }
}
