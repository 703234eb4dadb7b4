package example;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.RemoteException;

import billing.AcknowledgeListener;
import billing.BillingClientCore;
import billing.ConsumeListener;
import billing.ProductDetailsListener;
import billing.ProductDetailsQuery;
import billing.ProductInfo;
import billing.ProductRequest;
import billing.Result;
import billing.tasks.AppMetadata;
import billing.tasks.BillingTask;
import billing.tasks.FeatureFlags;
import billing.tasks.MeasurementEngine;
import billing.tasks.MeasurementService;
import billing.tasks.TriggerUri;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.l2_2;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import params.PurchaseTokenParams;
import purchases.OwnedPurchasesListener;

/** Runs each billing task on the stand-in service, then the trigger URI task, and prints the answers. */
@RunWith(RobolectricTestRunner.class)
public class BillingExample {
    /**
     * The overrides only print and then delegate to super, so answers depend on the products and
     * purchases run adds to this object.
     */
    private final l2_2 service = new l2_2() {
        @Override
        public Bundle J(int api, String pkg, String type, Bundle request, Bundle extra) throws RemoteException {
            // Prints only the size of ITEM_ID_LIST, not the ids themselves.
            System.out.println("  service asked for " + request.getStringArrayList("ITEM_ID_LIST").size() + " ids");
            return super.J(api, pkg, type, request, extra);
        }

        @Override
        public Bundle I(int api, String pkg, String type, String token, Bundle extra) throws RemoteException {
            // A missing continuation token prints as null.
            System.out.println("  service asked for a page, continuation token " + token);
            return super.I(api, pkg, type, token, extra);
        }
    };
    /**
     * run later changes extraParamsSupported and service directly on this instance, so earlier and
     * later tasks see different client state.
     */
    private final BillingClientCore client = new BillingClientCore(RuntimeEnvironment.getApplication(), service, "7.0.0");

    /**
     * One object serves all four listener interfaces, so every task prints through the same
     * methods.
     */
    private final class Listener implements ConsumeListener, AcknowledgeListener, ProductDetailsListener, OwnedPurchasesListener {
        public void onConsumed(Result result, String token) { System.out.println("  consume " + token + ": " + result.responseCode + " " + result.debugMessage); }
        public void onAcknowledged(Result result) { System.out.println("  acknowledge: " + result.responseCode + " " + result.debugMessage); }
        /**
         * Lists longer than three print only their size, which keeps the 45-product answer to one
         * short line.
         */
        public void onProductDetailsResponse(Result result, ArrayList<ProductInfo> details) { System.out.println("  product details: " + result.responseCode + ", " + details.size() + (details.size() > 3 ? "" : " " + details)); }
        public void onPurchasesLoaded(Result result, List<Purchase> purchases) {
            System.out.print("  owned purchases: " + result.responseCode + ", " + purchases.size());
            // c holds the JSONObject parsed from the purchase JSON, so each owned purchase prints
            // as its whole JSON text.
            for (Purchase purchase : purchases) System.out.print(" " + purchase.c);
            System.out.println();
        }
    }

    private final Listener listener = new Listener();

    /**
     * Runs each operation once: 1 and 5 with the token, a details query for the ids, 3 for type
     * inapp, and 4, whose return value is printed directly.
     */
    private void runAll(String token, String... ids) {
        // Operations 1 and 5 take the same arguments in different orders, selecting two different
        // constructors.
        new BillingTask(client, new PurchaseTokenParams(token), listener, 1).call();
        new BillingTask(client, listener, new PurchaseTokenParams(token), 5).call();
        queryDetails("inapp", ids);
        // The cast to Object selects the constructor whose first parameter is Object rather than
        // the one taking the client type.
        new BillingTask((Object) client, "inapp", listener, 3).call();
        System.out.println("  service bundle: " + new BillingTask(client, "inapp", "gem", 4).call());
    }

    private void queryDetails(String type, String... ids) {
        List<ProductRequest> products = new ArrayList<>();
        // Each id becomes one ProductRequest of the same type; no ids gives an empty list.
        for (String id : ids) products.add(new ProductRequest(id, type));
        new BillingTask(client, new ProductDetailsQuery(type, products), listener, 2).call();
    }

    @Test
    public void run() throws Exception {
        // Set before the first run; it is switched off later for the path the printed label calls
        // the old consume.
        client.extraParamsSupported = true;
        System.out.println("Token t1, nothing owned:");
        // Nothing has been added to the service yet, so these answers are for an empty store.
        runAll("t1", "gem");
        System.out.println("The run makes gem owned under t1, t2, t3; owned, acknowledge t1, consume t1 twice, coin owned under t4, owned:");
        service.addProduct("gem", "inapp");
        service.addProduct("coin", "inapp");
        // gem gets three purchases, under tokens t1, t2 and t3.
        for (String token : new String[] {"t1", "t2", "t3"}) service.addPurchase("gem", token);
        new BillingTask((Object) client, "inapp", listener, 3).call();
        new BillingTask(client, listener, new PurchaseTokenParams("t1"), 5).call();
        new BillingTask(client, new PurchaseTokenParams("t1"), listener, 1).call();
        // The second consume of t1 shows what the client answers when the same token is consumed
        // again.
        new BillingTask(client, new PurchaseTokenParams("t1"), listener, 1).call();
        service.addPurchase("coin", "t4");
        new BillingTask((Object) client, "inapp", listener, 3).call();
        System.out.println("Old consume through the binder's transaction 5:");
        // From here on, consume runs with extraParamsSupported off, which the printed label ties
        // to the binder's transaction 5.
        client.extraParamsSupported = false;
        new BillingTask(client, new PurchaseTokenParams("t2"), listener, 1).call();
        new BillingTask(client, new PurchaseTokenParams("t2"), listener, 1).call();
        System.out.println("Product details of gem, coin and an unknown id:");
        // unknown was never added, so the answer shows how an id missing from the store is
        // handled.
        queryDetails("inapp", "gem", "coin", "unknown");
        System.out.println("Product details of 45 ids:");
        String[] ids = new String[45];
        // The assignment inside the call both fills ids and registers p0 to p44 as inapp products.
        for (int i = 0; i < 45; i++) service.addProduct(ids[i] = "p" + i, "inapp");
        queryDetails("inapp", ids);
        System.out.println("A first_party product:");
        service.addProduct("doc", "first_party");
        queryDetails("first_party", "doc");
        System.out.println("No service:");
        // With no service, runAll shows each operation's answer when the client has nothing to
        // call.
        client.service = null;
        runAll("t3", "gem");

        MeasurementEngine engine = new MeasurementEngine(RuntimeEnvironment.getApplication());
        // The database has to exist before rows are inserted into it below.
        engine.ensureInitialized();
        // Each row is app id, uri, timestamp and source. app.a has three rows: two with source 1
        // and one with source 2.
        Object[][] rows = {{"app.a", "https://a/1", 100L, 1}, {"app.b", "https://b/1", 50L, 1}, {"app.a", "https://a/2", 200L, 1}, {"app.a", "https://a/3", 80L, 2}};
        for (Object[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("app_id", (String) row[0]);
            values.put("trigger_uri", (String) row[1]);
            values.put("timestamp_millis", (Long) row[2]);
            values.put("source", (Integer) row[3]);
            // Rows go straight into the trigger_uris table rather than through the engine.
            engine.database.getWritableDatabase().insert("trigger_uris", null, values);
        }
        System.out.println("Trigger URIs, stored (app, uri, timestamp, source): app.a a/1 100 1, app.b b/1 50 1, app.a a/2 200 1, app.a a/3 80 2");
        // Two sources against one timestamp, so the arrays have unequal lengths, as the label
        // says.
        printTriggerUris(engine, "app.a with sources [1, 2], timestamps [500] (unequal)", "app.a", new int[] {1, 2}, new long[] {500});
        printTriggerUris(engine, "app.a with source 1 pruned up to 100", "app.a", new int[] {1}, new long[] {100});
        printTriggerUris(engine, "app.b", "app.b", null, null);
        // The flag is turned off only after app.b was read once, so the next query shows the same
        // data with the feature disabled.
        engine.getConfig().setEnabled("app.b", FeatureFlags.triggerUris, false);
        printTriggerUris(engine, "app.b with the flag off", "app.b", null, null);
        engine.database.close();
    }

    private void printTriggerUris(MeasurementEngine engine, String label, String appId, int[] sources, long[] timestamps) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putIntArray("uriSources", sources);
        bundle.putLongArray("uriTimestamps", timestamps);
        // Operation 0 takes a MeasurementService, an AppMetadata and a Bundle holding the sources
        // and timestamps, either of which may be null.
        BillingTask task = new BillingTask(new MeasurementService(engine), new AppMetadata(appId), bundle, 0);
        StringBuilder line = new StringBuilder("  " + label + ": [");
        // get() blocks until the scheduled task finishes, and any failure in the task reaches run
        // as an ExecutionException.
        for (Object item : (List) engine.getScheduler().submit(task).get()) {
            TriggerUri uri = (TriggerUri) item;
            line.append(" (").append(uri.uri).append(", ").append(uri.timestamp).append(", ").append(uri.source).append(")");
        }
        System.out.println(line.append(" ]"));
    }
}
