/*
 * Runs one billing or measurement operation on the calling thread, chosen by the integer task
 * code, with the target, argument and extra fields holding that operation's inputs. The billing
 * branches each read the service handle from the client under its lock, call it through a remote
 * interface, and turn the response bundle, a missing service or a thrown exception into a Result.
 * Most branches report through a listener and return null; the trigger-URI branch and the bundle
 * fetch instead return their value from call. Product details and owned purchases loop over the
 * service, in batches of twenty and in pages linked by a continuation token.
 */
package billing.tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.measurement.c4_2;
import com.google.android.gms.internal.play_billing.l2_2;
import com.google.android.gms.internal.play_billing.n2_2;
import com.google.android.gms.internal.play_billing.u0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import billing.AcknowledgeListener;
import billing.BillingClientCore;
import billing.BillingResults;
import billing.ConsumeListener;
import billing.ExceptionText;
import billing.ProductDetailsListener;
import billing.ProductDetailsQuery;
import billing.ProductInfo;
import billing.ProductRequest;
import billing.Result;
import common.Checks;
import ipc.BinderProxy;
import params.PurchaseTokenParams;
import purchases.OwnedPurchasesListener;
import purchases.PurchaseCallbacks;
import results.ProductDetailsResult;
import support.ResultHolder;

/**
 * Instances are meant to be submitted to an executor, or called directly; each instance runs its
 * single task once per call and keeps no mutable state of its own.
 */
public final class BillingTask implements Callable {
    /**
     * Selects the branch in call: 0 trigger URIs, 1 consume, 2 product details, 3 owned purchases,
     * 4 bundle fetch, and any other value, including negatives, acknowledge.
     */
    public final int task;
    /**
     * What the three Object fields hold depends on the task: for example, task 3 reads the product
     * type from target, its listener from argument and the client from extra.
     */
    public final Object target;
    public final Object argument;
    public final Object extra;

    /**
     * Stores the billing client as target, so billing tasks built this way find the client where
     * branches 1, 2, 4 and the default cast it from.
     */
    public BillingTask(BillingClientCore client, Object argument, Object extra, int task) {
        this.task = task;
        this.target = client;
        this.argument = argument;
        this.extra = extra;
    }

    /**
     * Same fields as the other constructor but with extra taken first, which lets callers such as
     * task 0 and task 3 place a non-client object in target.
     */
    public BillingTask(Object extra, Object target, Object argument, int task) {
        this.task = task;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    /**
     * Returns the service's bundle for the package and the two string arguments, or, when the
     * service is absent or the call throws, a bundle built from a failure Result, so callers
     * always receive a bundle rather than an exception.
     */
    private final Object fetchBundle() {
        BillingClientCore client = (BillingClientCore) this.target;
        String firstArgument = (String) this.argument;
        String secondArgument = (String) this.extra;
        // Dereferences the client so a null target fails here with a NullPointerException before
        // any service work.
        client.getClass();
        BaseBundle bundle;
        try {
            n2_2 service;
            // Copying the handle under the lock and using the local copy means a concurrent reset
            // of client.service cannot null it between the check and the call.
            synchronized (client.serviceLock) {
                service = client.service;
            }
            if (service == null) {
                bundle = u0_2.h(BillingResults.serviceDisconnected, 119);
            } else {
                String packageName = client.context.getPackageName();
                bundle = ((l2_2) service).F(packageName, firstArgument, secondArgument);
            }
        } catch (DeadObjectException e) {
            Result disconnected = BillingResults.serviceDisconnected;
            String details = ExceptionText.describe(e);
            // Both exception paths attach the exception text under ADDITIONAL_LOG_DETAILS; they
            // differ only in the Result, so a dead binder is reported as a disconnect and anything
            // else as a general error.
            bundle = u0_2.h(disconnected, 5);
            bundle.putString("ADDITIONAL_LOG_DETAILS", details);
        } catch (Exception e) {
            Result error = BillingResults.error;
            String details = ExceptionText.describe(e);
            bundle = u0_2.h(error, 5);
            bundle.putString("ADDITIONAL_LOG_DETAILS", details);
        }
        return bundle;
    }

    /**
     * Dispatches on task; each branch casts the fields to the types it expects, so a task built
     * with mismatched field types fails with a ClassCastException here.
     */
    @Override
    public final Object call() {
        switch (this.task) {
            // Prunes stored trigger URIs using the passed bundle, then returns every remaining URI
            // row for the app in rowid order; an empty ArrayList comes back when the feature flag
            // is off or the app id is null.
            case 0: {
                MeasurementService service = (MeasurementService) this.extra;
                service.engine.ensureInitialized();
                MeasurementEngine engine = service.engine;
                engine.getScheduler().checkOnWorkerThread();
                c4_2.a();
                Config config = engine.getConfig();
                AppMetadata app = (AppMetadata) this.target;
                // The flag is checked per app id, so one app can return an empty list while
                // another returns stored rows.
                if (config.isEnabled(app.appId, FeatureFlags.triggerUris)) {
                    String appId = app.appId;
                    if (appId != null) {
                        Bundle bundle = (Bundle) this.argument;
                        if (bundle != null) {
                            int[] intArray = bundle.getIntArray("uriSources");
                            long[] longArray = bundle.getLongArray("uriTimestamps");
                            // A bundle without a uriSources array skips pruning silently; a
                            // present source array with a missing or different-length timestamp
                            // array is logged as an error and also skips pruning, and the query
                            // below still runs in both cases.
                            if (intArray != null) {
                                if (longArray != null && longArray.length == intArray.length) {
                                    // Sources and timestamps pair by index; for example uriSources
                                    // [2] with uriTimestamps [5000] deletes this app's rows with
                                    // source 2 whose timestamp_millis is at most 5000.
                                    for (int i = 0; i < intArray.length; i++) {
                                        MeasurementDatabase database = engine.database;
                                        MeasurementEngine.requireInitialized(database);
                                        int source = intArray[i];
                                        long timestamp = longArray[i];
                                        Checks.requireNotEmpty(appId);
                                        database.checkOnWorkerThread();
                                        database.checkInitialized();
                                        try {
                                            // Each pair issues its own delete, and a SQLite
                                            // failure on one pair is logged without stopping the
                                            // remaining pairs.
                                            int delete = database.getWritableDatabase().delete("trigger_uris", "app_id=? and source=? and timestamp_millis<=?", new String[]{appId, String.valueOf(source), String.valueOf(timestamp)});
                                            database.getLogger().verbose.log("Pruned " + delete + " trigger URIs. appId, source, timestamp", appId, source, timestamp);
                                        } catch (SQLiteException e) {
                                            database.getLogger().error.log("Error pruning trigger URIs. appId", Logger.formatAppId(appId), e);
                                        }
                                    }
                                } else {
                                    engine.getLogger().error.log("Uri sources and timestamps do not match");
                                }
                            }
                        }
                        // The query runs whether or not pruning happened, so it sees the table
                        // after any deletes above.
                        MeasurementDatabase database = engine.database;
                        MeasurementEngine.requireInitialized(database);
                        Checks.requireNotEmpty(appId);
                        database.checkOnWorkerThread();
                        database.checkInitialized();
                        ArrayList triggerUris = new ArrayList();
                        Cursor cursor = null;
                        try {
                            try {
                                cursor = database.getWritableDatabase().query("trigger_uris", new String[]{"trigger_uri", "timestamp_millis", "source"}, "app_id=?", new String[]{appId}, null, null, "rowid", null);
                                if (cursor.moveToFirst()) {
                                    do {
                                        String uri = cursor.getString(0);
                                        // A null trigger_uri column is stored as an empty string,
                                        // so each TriggerUri in the list has a non-null uri.
                                        if (uri == null) {
                                            uri = "";
                                        }
                                        long timestamp = cursor.getLong(1);
                                        int source = cursor.getInt(2);
                                        triggerUris.add(new TriggerUri(source, timestamp, uri));
                                    } while (cursor.moveToNext());
                                }
                            } catch (SQLiteException e) {
                                // A query failure is logged and answered with an immutable empty
                                // list, unlike the mutable ArrayList returned on the other paths.
                                database.getLogger().error.log("Error querying trigger uris. appId", Logger.formatAppId(appId), e);
                                List emptyList = Collections.emptyList();
                                if (cursor != null) {
                                    cursor.close();
                                }
                                return emptyList;
                            }
                        } catch (Throwable th) {
                            if (cursor != null) {
                                cursor.close();
                            }
                            throw th;
                        }
                        // Reaching this point means the query succeeded, so the cursor is non-null
                        // here.
                        cursor.close();
                        return triggerUris;
                    }
                }
                return new ArrayList();
            }
            // Consumes the purchase identified by the params token and reports to the listener:
            // onConsumed only when the service returns response code 0, failConsume for every
            // other outcome, and always returns null.
            case 1: {
                BillingClientCore client = (BillingClientCore) this.target;
                PurchaseTokenParams params = (PurchaseTokenParams) this.argument;
                ConsumeListener listener = (ConsumeListener) this.extra;
                client.getClass();
                String purchaseToken = params.purchaseToken;
                try {
                    u0_2.e("BillingClient", "Consuming purchase with token: " + purchaseToken);
                    n2_2 service;
                    synchronized (client.serviceLock) {
                        service = client.service;
                    }
                    // A null service is reported through failConsume as a disconnect rather than
                    // thrown.
                    if (service == null) {
                        client.failConsume(listener, purchaseToken, BillingResults.serviceDisconnected, 119, "Service has been reset to null.", null);
                    } else {
                        int responseCode;
                        String debugMessage;
                        // Clients whose service accepts extra params go through the bundle-based
                        // call and get a debug message back; otherwise the raw binder transaction
                        // returns only a response code, so debugMessage stays empty.
                        if (client.extraParamsSupported) {
                            String packageName = client.context.getPackageName();
                            boolean extraParams = client.extraParamsSupported;
                            String libraryVersion = client.libraryVersion;
                            long sessionId = client.sessionId;
                            Bundle bundle = new Bundle();
                            if (extraParams) {
                                u0_2.b(bundle, libraryVersion, sessionId);
                            }
                            Bundle response = ((l2_2) service).E(packageName, purchaseToken, bundle);
                            responseCode = response.getInt("RESPONSE_CODE");
                            debugMessage = u0_2.d(response, "BillingClient");
                        } else {
                            // Older service without extra params: raw transaction 5 on the binder
                            String packageName = client.context.getPackageName();
                            // Writes the int, the package name and the token into the parcel in
                            // that order and sends it as transaction 5; the reply's first int is
                            // read as the response code.
                            BinderProxy proxy = (l2_2) service;
                            Parcel data = proxy.obtainParcel();
                            data.writeInt(3);
                            data.writeString(packageName);
                            data.writeString(purchaseToken);
                            Parcel reply = proxy.transact(data, 5);
                            responseCode = reply.readInt();
                            // The reply parcel is recycled once the code is read, since nothing
                            // else is taken from it.
                            reply.recycle();
                            debugMessage = "";
                        }
                        Result result = BillingResults.create(responseCode, debugMessage);
                        if (responseCode == 0) {
                            u0_2.e("BillingClient", "Successfully consumed purchase.");
                            ((PurchaseCallbacks) listener).onConsumed(result, purchaseToken);
                        } else {
                            // A non-zero code is passed on with the service's own Result, so the
                            // listener sees the original response code and debug message.
                            client.failConsume(listener, purchaseToken, result, 23, "Error consuming purchase with token. Response code: " + responseCode, null);
                        }
                    }
                } catch (DeadObjectException e) {
                    // A dead binder and any other exception share the same message; the first is
                    // reported as a disconnect and the second as a general error.
                    client.failConsume(listener, purchaseToken, BillingResults.serviceDisconnected, 29, "Error consuming purchase!", e);
                } catch (Exception e) {
                    client.failConsume(listener, purchaseToken, BillingResults.error, 29, "Error consuming purchase!", e);
                }
                return null;
            }
            // Queries product details for every requested product and passes the collected
            // ProductInfo list with a Result to the ProductDetailsListener in extra; the first
            // failing batch stops the loop, and its failure result is what the listener receives.
            case 2: {
                BillingClientCore client = (BillingClientCore) this.target;
                ProductDetailsQuery query = (ProductDetailsQuery) this.argument;
                client.getClass();
                ArrayList productDetailsList = new ArrayList();
                String productType = query.getProductType();
                List products = query.products;
                // An empty product list skips the loop at once and reports code 0 with an empty
                // list.
                int size = products.size();
                int start = 0;
                ProductDetailsResult result;
                // Product ids are sent to the service in batches of 20
                batches:
                while (true) {
                    if (start >= size) {
                        result = new ProductDetailsResult(0, "", productDetailsList);
                        break;
                    }
                    // Batch bounds: with 45 products the loop runs [0,20), [20,40) and [40,45);
                    // start then becomes 60, which is at least 45, so the next pass builds the
                    // success result.
                    int end = start + 20;
                    int batchEnd = end > size ? size : end;
                    // Copying the sublist keeps the batch independent of later changes to the
                    // query's product list.
                    ArrayList batch = new ArrayList(products.subList(start, batchEnd));
                    ArrayList<String> productIds = new ArrayList<>();
                    int batchSize = batch.size();
                    for (int i = 0; i < batchSize; i++) {
                        productIds.add(((ProductRequest) batch.get(i)).productId);
                    }
                    Bundle request = new Bundle();
                    // Only product ids go into ITEM_ID_LIST; the product type is passed once per
                    // call, so every product in the query shares the type returned by
                    // getProductType.
                    request.putStringArrayList("ITEM_ID_LIST", productIds);
                    request.putString("playBillingLibraryVersion", client.libraryVersion);
                    Bundle response;
                    try {
                        n2_2 service;
                        synchronized (client.serviceLock) {
                            service = client.service;
                        }
                        if (service == null) {
                            result = client.productDetailsFailure(BillingResults.serviceDisconnected, 119, "Service has been reset to null.", null);
                            break;
                        }
                        // The API version argument is 20 when the client supports it and 17
                        // otherwise.
                        int apiVersion = true != client.supportsApi20 ? 17 : 20;
                        String packageName = client.context.getPackageName();
                        if (client.supportsApi19) {
                            client.settings.getClass();
                        }
                        String libraryVersion = client.libraryVersion;
                        if (TextUtils.isEmpty(null)) {
                            client.context.getPackageName();
                        }
                        if (TextUtils.isEmpty(null)) {
                            client.context.getPackageName();
                        }
                        if (TextUtils.isEmpty(null)) {
                            client.context.getPackageName();
                        }
                        long sessionId = client.sessionId;
                        Bundle extraParams = new Bundle();
                        u0_2.b(extraParams, libraryVersion, sessionId);
                        // Pending purchases are always enabled and the response format is always
                        // PRODUCT_DETAILS for this call, whatever the client settings.
                        extraParams.putBoolean("enablePendingPurchases", true);
                        extraParams.putString("SKU_DETAILS_RESPONSE_FORMAT", "PRODUCT_DETAILS");
                        ArrayList<String> offerIdTokens = new ArrayList<>();
                        ArrayList<String> serializedDocIds = new ArrayList<>();
                        int requestCount = batch.size();
                        boolean hasOfferIdToken = false;
                        for (int i = 0; i < requestCount; i++) {
                            ProductRequest productRequest = (ProductRequest) batch.get(i);
                            offerIdTokens.add(null);
                            hasOfferIdToken |= !TextUtils.isEmpty(null);
                            // A product whose type is first_party throws here; the generic catch
                            // below turns that into an error result for the whole query.
                            if (productRequest.productType.equals("first_party")) {
                                throw new NullPointerException("Serialized DocId is required for constructing ExtraParams to query ProductDetails for all first party products.");
                            }
                        }
                        if (hasOfferIdToken) {
                            extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                        }
                        if (!serializedDocIds.isEmpty()) {
                            extraParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                        }
                        // The same service handle read under the lock is used for the call, so
                        // each batch re-reads the handle and can see a disconnect that happened
                        // between batches.
                        response = ((l2_2) service).J(apiVersion, packageName, productType, request, extraParams);
                    } catch (DeadObjectException e) {
                        result = client.productDetailsFailure(BillingResults.serviceDisconnected, 43, "queryProductDetailsAsync got a remote exception (try to reconnect).", e);
                        break;
                    } catch (Exception e) {
                        result = client.productDetailsFailure(BillingResults.error, 43, "queryProductDetailsAsync got a remote exception (try to reconnect).", e);
                        break;
                    }
                    // A null response, a bundle without DETAILS_LIST, a null list and an
                    // undecodable JSON entry each produce their own failure result.
                    if (response == null) {
                        result = client.productDetailsFailure(BillingResults.nullResponse, 44, "queryProductDetailsAsync got empty product details response.", null);
                        break;
                    }
                    if (!response.containsKey("DETAILS_LIST")) {
                        int responseCode = u0_2.a(response, "BillingClient");
                        String debugMessage = u0_2.d(response, "BillingClient");
                        // Without DETAILS_LIST a non-zero code is passed through, while a zero
                        // code is replaced by code 6 because the bundle holds neither an error nor
                        // details.
                        if (responseCode != 0) {
                            result = client.productDetailsFailure(BillingResults.create(responseCode, debugMessage), 23, "getSkuDetails() failed for queryProductDetailsAsync. Response code: " + responseCode, null);
                        } else {
                            result = client.productDetailsFailure(BillingResults.create(6, debugMessage), 45, "getSkuDetails() returned a bundle with neither an error nor a product detail list for queryProductDetailsAsync.", null);
                        }
                        break;
                    }
                    ArrayList<String> stringArrayList = response.getStringArrayList("DETAILS_LIST");
                    if (stringArrayList == null) {
                        result = client.productDetailsFailure(BillingResults.nullResponse, 46, "queryProductDetailsAsync got null response list", null);
                        break;
                    }
                    // Each JSON string becomes a ProductInfo; one malformed entry abandons the
                    // whole query rather than skipping that entry.
                    for (int i = 0; i < stringArrayList.size(); i++) {
                        String json = stringArrayList.get(i);
                        ProductInfo productInfo;
                        try {
                            productInfo = new ProductInfo(json);
                        } catch (JSONException e) {
                            result = client.productDetailsFailure(BillingResults.create(6, "Error trying to decode SkuDetails."), 47, "Got a JSON exception trying to decode ProductDetails. \n Exception: ", e);
                            break batches;
                        }
                        u0_2.e("BillingClient", "Got product details: ".concat(productInfo.toString()));
                        productDetailsList.add(productInfo);
                    }
                    // Advances by a full 20 even on the last batch; the check at the top of the
                    // loop stops it once start passes the size.
                    start = end;
                }
                // The result is rebuilt into a Result from its code and message before the
                // listener is called, whether the loop succeeded or failed.
                Result billingResult = BillingResults.create(result.responseCode, (String) result.message);
                List items = (List) result.items;
                ((ProductDetailsListener) this.extra).onProductDetailsResponse(billingResult, (ArrayList) items);
                return null;
            }
            // Lists owned purchases of the product type in target, following continuation tokens
            // until the service returns none, and passes the result to the OwnedPurchasesListener
            // in argument; any failure on any page replaces the whole result.
            case 3: {
                BillingClientCore client = (BillingClientCore) this.extra;
                String productType = (String) this.target;
                client.getClass();
                u0_2.e("BillingClient", "Querying owned items, item type: ".concat(String.valueOf(productType)));
                ArrayList purchases = new ArrayList();
                boolean extraParams = client.extraParamsSupported;
                client.settings.getClass();
                client.settings.getClass();
                Long sessionIdValue = client.sessionId;
                String libraryVersion = client.libraryVersion;
                long sessionId = sessionIdValue;
                Bundle extraParamsBundle = new Bundle();
                u0_2.b(extraParamsBundle, libraryVersion, sessionId);
                // Pending purchases are only flagged when the client supports extra params, while
                // the library version and session id are always written into the bundle.
                if (extraParams) {
                    extraParamsBundle.putBoolean("enablePendingPurchases", true);
                }
                // A null token asks for the first page; each later pass sends the token from the
                // previous response.
                String continuationToken = null;
                com.google.android.gms.internal.measurement.L1_2 outcome;
                // Owned purchases come in pages linked by a continuation token
                pages:
                while (true) {
                    Bundle response;
                    try {
                        n2_2 service;
                        synchronized (client.serviceLock) {
                            service = client.service;
                        }
                        if (service == null) {
                            outcome = client.purchasesFailure(BillingResults.serviceDisconnected, 119, "Service has been reset to null", null);
                            break;
                        }
                        // Extra-params clients call with API version 19 or 9 and the extra bundle;
                        // others use the call that takes only package, type and token.
                        if (client.extraParamsSupported) {
                            int apiVersion = true != client.supportsApi19 ? 9 : 19;
                            String packageName = client.context.getPackageName();
                            response = ((l2_2) service).I(apiVersion, packageName, productType, continuationToken, extraParamsBundle);
                        } else {
                            String packageName = client.context.getPackageName();
                            response = ((l2_2) service).H(packageName, productType, continuationToken);
                        }
                    } catch (DeadObjectException e) {
                        outcome = client.purchasesFailure(BillingResults.serviceDisconnected, 52, "Got exception trying to get purchases try to reconnect", e);
                        break;
                    } catch (Exception e) {
                        outcome = client.purchasesFailure(BillingResults.error, 52, "Got exception trying to get purchases try to reconnect", e);
                        break;
                    }
                    Result errorResult = BillingResults.error;
                    ResultHolder validation;
                    // Validation yields a code and a Result: code 1 with ok when the response code
                    // is 0 and all three lists are present and non-null, otherwise a distinct code
                    // for a null bundle, non-zero response, missing keys or each null list.
                    if (response == null) {
                        u0_2.f("BillingClient", "getPurchase() got null owned items list");
                        validation = new ResultHolder(54, errorResult);
                    } else {
                        int responseCode = u0_2.a(response, "BillingClient");
                        String debugMessage = u0_2.d(response, "BillingClient");
                        ResultHolder builder = Result.builder();
                        builder.code = responseCode;
                        builder.value = debugMessage;
                        Result result = builder.build();
                        if (responseCode != 0) {
                            u0_2.f("BillingClient", "getPurchase() failed. Response code: " + responseCode);
                            validation = new ResultHolder(23, result);
                        } else if (response.containsKey("INAPP_PURCHASE_ITEM_LIST") && response.containsKey("INAPP_PURCHASE_DATA_LIST") && response.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
                            ArrayList<String> skus = response.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                            ArrayList<String> purchaseData = response.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                            ArrayList<String> signatures = response.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                            if (skus == null) {
                                u0_2.f("BillingClient", "Bundle returned from getPurchase() contains null SKUs list.");
                                validation = new ResultHolder(56, errorResult);
                            } else if (purchaseData == null) {
                                u0_2.f("BillingClient", "Bundle returned from getPurchase() contains null purchases list.");
                                validation = new ResultHolder(57, errorResult);
                            } else if (signatures == null) {
                                u0_2.f("BillingClient", "Bundle returned from getPurchase() contains null signatures list.");
                                validation = new ResultHolder(58, errorResult);
                            } else {
                                validation = new ResultHolder(1, BillingResults.ok);
                            }
                        } else {
                            u0_2.f("BillingClient", "Bundle returned from getPurchase() doesn't contain required fields.");
                            validation = new ResultHolder(55, errorResult);
                        }
                    }
                    Result validationResult = (Result) validation.value;
                    // The comparison is by identity, so only the shared ok instance counts as
                    // success.
                    if (validationResult != BillingResults.ok) {
                        outcome = client.purchasesFailure(validationResult, validation.code, "Purchase bundle invalid", null);
                        break;
                    }
                    // The three lists are read at the same index, so the SKU and signature lists
                    // must be at least as long as the purchase data list.
                    ArrayList<String> skus = response.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String> purchaseData = response.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatures = response.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    boolean missingToken = false;
                    for (int i = 0; i < purchaseData.size(); i++) {
                        String originalJson = purchaseData.get(i);
                        String signature = signatures.get(i);
                        u0_2.e("BillingClient", "Sku is owned: ".concat(String.valueOf(skus.get(i))));
                        Purchase purchase;
                        try {
                            // One purchase JSON that fails to parse discards every purchase
                            // gathered so far, including those from earlier pages.
                            purchase = new Purchase(originalJson, signature);
                        } catch (JSONException e) {
                            outcome = client.purchasesFailure(BillingResults.error, 51, "Got an exception trying to decode the purchase!", e);
                            break pages;
                        }
                        JSONObject jSONObject = purchase.c;
                        // The token is read from token, falling back to purchaseToken; a purchase
                        // without either is still kept and only logged.
                        if (TextUtils.isEmpty(jSONObject.optString("token", jSONObject.optString("purchaseToken")))) {
                            u0_2.f("BillingClient", "BUG: empty/null token!");
                            missingToken = true;
                        }
                        purchases.add(purchase);
                    }
                    // At most one event is logged per page, however many purchases on it lack a
                    // token.
                    if (missingToken) {
                        client.logEvent(26, 9, BillingResults.error);
                    }
                    continuationToken = response.getString("INAPP_CONTINUATION_TOKEN");
                    u0_2.e("BillingClient", "Continuation token: ".concat(String.valueOf(continuationToken)));
                    // A null or empty continuation token ends paging with an ok result holding
                    // every purchase collected across pages.
                    if (TextUtils.isEmpty(continuationToken)) {
                        outcome = new com.google.android.gms.internal.measurement.L1_2(BillingResults.ok, 18, purchases);
                        break;
                    }
                }
                List ownedPurchases = (List) outcome.b;
                // When the outcome carries no list, the listener gets the outcome's Result with a
                // shared list constant rather than null.
                if (ownedPurchases != null) {
                    ((OwnedPurchasesListener) this.argument).onPurchasesLoaded((Result) outcome.c, ownedPurchases);
                } else {
                    OwnedPurchasesListener listener = (OwnedPurchasesListener) this.argument;
                    Result result = (Result) outcome.c;
                    com.google.android.gms.internal.play_billing.v_2 listFactory = com.google.android.gms.internal.play_billing.y_2.b;
                    listener.onPurchasesLoaded(result, com.google.android.gms.internal.play_billing.O_2.i);
                }
                return null;
            }
            // Returns the bundle itself, so a caller waiting on this task receives the service
            // response or a failure bundle.
            case 4:
                return fetchBundle();
            // Acknowledges the purchase identified by the token in extra and reports to the
            // AcknowledgeListener in argument; any task value other than 0 to 4 lands here.
            default: {
                BillingClientCore client = (BillingClientCore) this.target;
                AcknowledgeListener listener = (AcknowledgeListener) this.argument;
                PurchaseTokenParams params = (PurchaseTokenParams) this.extra;
                client.getClass();
                Bundle response;
                try {
                    n2_2 service;
                    synchronized (client.serviceLock) {
                        service = client.service;
                    }
                    // Each early return reports the failure through failAcknowledge, so the
                    // listener hears about a missing service or exception exactly once.
                    if (service == null) {
                        client.failAcknowledge(listener, BillingResults.serviceDisconnected, 119, null);
                        return null;
                    }
                    String packageName = client.context.getPackageName();
                    String purchaseToken = params.purchaseToken;
                    String libraryVersion = client.libraryVersion;
                    long sessionId = client.sessionId;
                    Bundle extraParams = new Bundle();
                    u0_2.b(extraParams, libraryVersion, sessionId);
                    // Unlike consume, acknowledge has no fallback path: it always sends the
                    // extra-params bundle with library version and session id.
                    response = ((l2_2) service).D(packageName, purchaseToken, extraParams);
                } catch (DeadObjectException e) {
                    client.failAcknowledge(listener, BillingResults.serviceDisconnected, 28, e);
                    return null;
                } catch (Exception e) {
                    client.failAcknowledge(listener, BillingResults.error, 28, e);
                    return null;
                }
                // The listener gets the service's response code and debug message whatever the
                // code is, including non-zero codes.
                Result result = BillingResults.create(u0_2.a(response, "BillingClient"), u0_2.d(response, "BillingClient"));
                ((PurchaseCallbacks) listener).onAcknowledged(result);
                return null;
            }
        }
    }
}
