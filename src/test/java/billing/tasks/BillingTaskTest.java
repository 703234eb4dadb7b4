/*
 * Runs each kind of BillingTask against a BillingClientCore wired to a service that the tests fill
 * with products and purchases, and checks the response code the task hands to its listener or
 * returns. One Listener implements all four callback interfaces and keeps the last code and items,
 * so each helper builds a task, calls it synchronously and reads listener.code. The last
 * constructor argument selects the job. Flipping extraParamsSupported drives both request paths,
 * and overriding the service's methods injects batch counting, thrown remote errors and malformed
 * bundles.
 */
package billing.tasks;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;

import billing.AcknowledgeListener;
import billing.BillingClientCore;
import billing.ConsumeListener;
import billing.ProductDetailsListener;
import billing.ProductDetailsQuery;
import billing.ProductInfo;
import billing.ProductRequest;
import billing.Result;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.l2_2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import params.PurchaseTokenParams;
import purchases.OwnedPurchasesListener;

@RunWith(RobolectricTestRunner.class)
public class BillingTaskTest {
    private final List<Integer> batches = new ArrayList<>();
    /**
     * Records the ITEM_ID_LIST size of every request passed through J before delegating, which
     * gives the batch sizes checked later.
     */
    private final l2_2 service = new l2_2() {
        @Override
        public synchronized Bundle J(int api, String pkg, String type, Bundle request, Bundle extra) throws RemoteException {
            batches.add(request.getStringArrayList("ITEM_ID_LIST").size());
            return super.J(api, pkg, type, request, extra);
        }
    };
    private final BillingClientCore client = new BillingClientCore(RuntimeEnvironment.getApplication(), service, "7.0.0");
    private final Listener listener = new Listener();

    private class Listener implements ConsumeListener, AcknowledgeListener, ProductDetailsListener, OwnedPurchasesListener {
        /**
         * 99 is never an expected answer, so an assert that sees it means no callback ran.
         */
        int code = 99;
        /**
         * A raw List, so it can hold either ProductInfo details or Purchase results; tests cast
         * when reading.
         */
        List items;

        public void onConsumed(Result result, String token) { code = result.responseCode; }
        public void onAcknowledged(Result result) { code = result.responseCode; }
        public void onProductDetailsResponse(Result result, ArrayList<ProductInfo> details) { code = result.responseCode; items = details; }
        public void onPurchasesLoaded(Result result, List<Purchase> purchases) { code = result.responseCode; items = purchases; }
    }

    private int consume(String token) {
        new BillingTask(client, new PurchaseTokenParams(token), listener, 1).call();
        return listener.code;
    }

    private int acknowledge(String token) {
        new BillingTask(client, listener, new PurchaseTokenParams(token), 5).call();
        return listener.code;
    }

    private int details(String type, String... ids) {
        List<ProductRequest> products = new ArrayList<>();
        for (String id : ids) products.add(new ProductRequest(id, type));
        new BillingTask(client, new ProductDetailsQuery(type, products), listener, 2).call();
        return listener.code;
    }

    private int owned() {
        // The cast to Object selects the constructor overload used for the owned-purchases job.
        new BillingTask((Object) client, "inapp", listener, 3).call();
        return listener.code;
    }

    @Test
    public void consumeAndAcknowledgeAnswerNotOwnedUntilOwnedOnBothConsumePaths() {
        service.addProduct("gem", "inapp");
        // Each path gets its own token. Before the purchase exists, consume and acknowledge both
        // answer 8; once it exists they answer 0; after one consume, a second answers 8 again.
        for (boolean extraParams : new boolean[] {true, false}) {
            client.extraParamsSupported = extraParams;
            String token = "t" + extraParams;
            assertEquals(8, consume(token));
            assertEquals(8, acknowledge(token));
            service.addPurchase("gem", token);
            assertEquals(0, acknowledge(token));
            assertEquals(0, consume(token));
            assertEquals(8, consume(token));
        }
    }

    @Test
    public void productDetailsAnswerKnownIdsInBatchesOfTwenty() {
        service.addProduct("a", "inapp");
        service.addProduct("b", "inapp");
        // The unknown id x is dropped rather than failing the query: three ids in, two details
        // out.
        assertEquals(0, details("inapp", "a", "x", "b"));
        assertEquals(2, listener.items.size());
        String[] ids = new String[45];
        for (int i = 0; i < 45; i++) service.addProduct(ids[i] = "p" + i, "inapp");
        batches.clear();
        assertEquals(0, details("inapp", ids));
        // 45 ids go out as 20, 20 and the remaining 5, and all come back in request order, with
        // p44 last.
        assertEquals(Arrays.asList(20, 20, 5), batches);
        assertEquals(45, listener.items.size());
        assertEquals("ProductInfo{\"productId\":\"p44\",\"type\":\"inapp\"}", listener.items.get(44).toString());
    }

    @Test
    public void firstPartyProductEndsTheQueryWithAnError() {
        service.addProduct("a", "first_party");
        // A first_party query ends with 6 before any request reaches J and leaves an empty list
        // rather than null.
        assertEquals(6, details("first_party", "a"));
        assertEquals(0, listener.items.size());
        assertEquals(0, batches.size());
    }

    @Test
    public void ownedPurchasesComeBackOverPagesOnBothPaths() throws Exception {
        service.addProduct("gem", "inapp");
        service.addProduct("pro", "subs");
        // Owned queries ask for inapp, so the three gem purchases come back on both paths and the
        // subs purchase does not.
        for (String token : new String[] {"t1", "t2", "t3"}) service.addPurchase("gem", token);
        service.addPurchase("pro", "s1");
        for (boolean extraParams : new boolean[] {true, false}) {
            client.extraParamsSupported = extraParams;
            assertEquals(0, owned());
            assertEquals(3, listener.items.size());
            assertEquals("t3", ((Purchase) listener.items.get(2)).c.getString("purchaseToken"));
        }
    }

    @Test
    public void withoutServiceEachJobAnswersDisconnected() {
        // With no service, every job answers -1. The owned-purchases job still hands over an empty
        // list, and the ownership job returns a bundle whose RESPONSE_CODE is -1.
        client.service = null;
        assertEquals(-1, consume("t"));
        assertEquals(-1, details("inapp", "a"));
        assertEquals(-1, owned());
        assertEquals(0, listener.items.size());
        assertEquals(-1, acknowledge("t"));
        Bundle bundle = (Bundle) new BillingTask(client, "inapp", "gem", 4).call();
        assertEquals(-1, bundle.getInt("RESPONSE_CODE"));
    }

    @Test
    public void serviceBundleAnswersOwnershipAndNeverThrows() {
        service.addProduct("gem", "inapp");
        // The ownership bundle answers 8 before the purchase exists, then 0 with the purchase
        // JSON.
        assertEquals(8, ((Bundle) new BillingTask(client, "inapp", "gem", 4).call()).getInt("RESPONSE_CODE"));
        service.addPurchase("gem", "t1");
        Bundle bundle = (Bundle) new BillingTask(client, "inapp", "gem", 4).call();
        assertEquals(0, bundle.getInt("RESPONSE_CODE"));
        assertEquals("{\"productId\":\"gem\",\"purchaseToken\":\"t1\",\"acknowledged\":false}", bundle.getString("INAPP_PURCHASE_DATA"));
        // When F throws DeadObjectException, the task returns -1 with the exception text in
        // ADDITIONAL_LOG_DETAILS instead of letting it escape.
        client.service = new l2_2() {
            @Override
            public Bundle F(String pkg, String type, String id) throws RemoteException {
                throw new DeadObjectException("gone");
            }
        };
        bundle = (Bundle) new BillingTask(client, "inapp", "gem", 4).call();
        assertEquals(-1, bundle.getInt("RESPONSE_CODE"));
        assertEquals("android.os.DeadObjectException: gone", bundle.getString("ADDITIONAL_LOG_DETAILS"));
    }

    @Test
    public void badAnswersFailTheWholeQuery() {
        // H answers two items whose second data entry, "{", cannot be parsed, and J answers code
        // 3.
        client.service = new l2_2() {
            @Override
            public Bundle H(String pkg, String type, String token) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(Arrays.asList("gem", "gem")));
                bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Arrays.asList("{}", "{")));
                bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Arrays.asList("", "")));
                return bundle;
            }

            @Override
            public Bundle J(int api, String pkg, String type, Bundle request, Bundle extra) {
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", 3);
                return bundle;
            }
        };
        // One unparsable purchase fails the whole owned query with 6 and an empty list, and the
        // details query passes the service's code 3 straight through.
        assertEquals(6, owned());
        assertEquals(0, listener.items.size());
        assertEquals(3, details("inapp", "a"));
    }
}
