/*
 * SQLite helper for measurement.db at version 1, holding one trigger_uris table. Callers run
 * checkInitialized and checkOnWorkerThread as guards before using it. The thread check and the
 * logger both go through the owning engine.
 */
package billing.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The measurement database, used on the engine's worker thread once initialized. */
public final class MeasurementDatabase extends SQLiteOpenHelper {
    private final MeasurementEngine engine;
    private boolean initialized;

    public MeasurementDatabase(Context context, MeasurementEngine engine) {
        super(context, "measurement.db", null, 1);
        this.engine = engine;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // app_id, timestamp_millis and source are NOT NULL; trigger_uri may be null.
        db.execSQL("CREATE TABLE trigger_uris (app_id TEXT NOT NULL, trigger_uri TEXT, timestamp_millis INTEGER NOT NULL, source INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Package-private. MeasurementEngine.ensureInitialized calls it once, before publishing the
     * instance.
     */
    final void initialize() {
        this.initialized = true;
    }

    /** Throws IllegalStateException before initialize(). */
    public final void checkInitialized() {
        if (!this.initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final void checkOnWorkerThread() {
        this.engine.getScheduler().checkOnWorkerThread();
    }

    public final Logger getLogger() {
        return this.engine.getLogger();
    }
}
