/*
 * Seeds the trigger_uris table of a MeasurementEngine with four rows, then runs a BillingTask
 * built from a MeasurementService, an AppMetadata and a bundle of parallel uriSources and
 * uriTimestamps arrays on the engine's scheduler. The task prunes the rows of each listed source
 * up to its timestamp and returns the app's remaining rows, printed here as source:timestamp:uri.
 * A per-app feature flag turns the task off, and calling it directly on the test thread throws.
 */
package billing.tasks;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TriggerUrisTest {
    private final MeasurementEngine engine = new MeasurementEngine(RuntimeEnvironment.getApplication());

    @Before
    public void addRows() {
        engine.ensureInitialized();
        // Columns are app, uri, timestamp, source. App a has u1 at 100 and u2 at 200 under source
        // 1 and u3 at 80 under source 2; app b has only v1.
        Object[][] rows = {{"a", "u1", 100L, 1}, {"b", "v1", 50L, 1}, {"a", "u2", 200L, 1}, {"a", "u3", 80L, 2}};
        for (Object[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("app_id", (String) row[0]);
            values.put("trigger_uri", (String) row[1]);
            values.put("timestamp_millis", (Long) row[2]);
            values.put("source", (Integer) row[3]);
            engine.database.getWritableDatabase().insert("trigger_uris", null, values);
        }
    }

    private BillingTask task(String appId, int[] sources, long[] timestamps) {
        Bundle bundle = new Bundle();
        bundle.putIntArray("uriSources", sources);
        bundle.putLongArray("uriTimestamps", timestamps);
        return new BillingTask(new MeasurementService(engine), new AppMetadata(appId), bundle, 0);
    }

    private String uris(String appId, int[] sources, long[] timestamps) throws Exception {
        List<String> uris = new ArrayList<>();
        // Submitting to the engine's scheduler runs the task on its worker thread, and get()
        // blocks until the list is ready.
        for (Object uri : (List) engine.getScheduler().submit(task(appId, sources, timestamps)).get()) {
            uris.add(((TriggerUri) uri).source + ":" + ((TriggerUri) uri).timestamp + ":" + ((TriggerUri) uri).uri);
        }
        return uris.toString();
    }

    @Test
    public void prunesOneSourceUpToItsTimestampAndReturnsTheAppsRowsInRowidOrder() throws Exception {
        // Pruning source 1 up to 100 removes u1 at exactly 100, so the bound is inclusive, and
        // keeps u2 and source 2's u3. Null arrays prune nothing for b.
        assertEquals("[1:200:u2, 2:80:u3]", uris("a", new int[] {1}, new long[] {100}));
        assertEquals("[1:50:v1]", uris("b", null, null));
    }

    @Test
    public void unequalArraysPruneNothing() throws Exception {
        // Two sources with one timestamp prune nothing, although 500 would cover every row.
        assertEquals("[1:100:u1, 1:200:u2, 2:80:u3]", uris("a", new int[] {1, 2}, new long[] {500}));
    }

    @Test
    public void flagOffGivesAnEmptyListAndPrunesNothing() throws Exception {
        engine.getConfig().setEnabled("a", FeatureFlags.triggerUris, false);
        // With the flag off the list is empty. The 500 prune also did not run, because after
        // turning the flag back on all three rows are still listed.
        assertEquals("[]", uris("a", new int[] {1}, new long[] {500}));
        engine.getConfig().setEnabled("a", FeatureFlags.triggerUris, true);
        assertEquals("[1:100:u1, 1:200:u2, 2:80:u3]", uris("a", null, null));
    }

    @Test(expected = IllegalStateException.class)
    public void refusesToRunOffTheWorkerThread() {
        task("a", null, null).call();
    }
}
