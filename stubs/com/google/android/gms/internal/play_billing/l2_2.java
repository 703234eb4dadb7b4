// Stand-in for the Google Play billing service, reached in Google Play Billing Library's internals
// through its binder proxy (not on Maven Central): a small in-process service. It answers unpaid:
// nothing is in its catalogue or owned until its caller adds it.
package com.google.android.gms.internal.play_billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import ipc.BinderProxy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/** Its binder answers transaction 5, the old consume; owned purchases come two to a page. */
public class l2_2 extends BinderProxy implements n2_2 {
    private static final String DESCRIPTOR = n2_2.class.getName();
    private static final int PAGE_SIZE = 2;
    private final Map<String, String> catalogue = new LinkedHashMap<>(); // product id -> type
    private final Map<String, String> owned = new LinkedHashMap<>(); // purchase token -> product id
    private final Set<String> acknowledged = new HashSet<>();

    public l2_2() {
        this(new Stub());
    }

    private l2_2(Stub stub) {
        super(stub, DESCRIPTOR);
        stub.service = this;
    }

    public final synchronized void addProduct(String productId, String productType) {
        this.catalogue.put(productId, productType);
    }

    /** Makes a catalogue product owned under the token. */
    public final synchronized void addPurchase(String productId, String purchaseToken) {
        if (!this.catalogue.containsKey(productId)) {
            throw new IllegalArgumentException("Not in the catalogue: " + productId);
        }
        this.owned.put(purchaseToken, productId);
    }

    @Override
    public synchronized Bundle D(String packageName, String purchaseToken, Bundle extraParams) throws RemoteException {
        if (!this.owned.containsKey(purchaseToken)) {
            return response(8);
        }
        this.acknowledged.add(purchaseToken);
        return response(0);
    }

    @Override
    public Bundle E(String packageName, String purchaseToken, Bundle extraParams) throws RemoteException {
        return response(consume(purchaseToken));
    }

    @Override
    public synchronized Bundle F(String packageName, String productType, String productId) throws RemoteException {
        for (Map.Entry<String, String> entry : this.owned.entrySet()) {
            if (entry.getValue().equals(productId) && productType.equals(this.catalogue.get(productId))) {
                Bundle bundle = response(0);
                bundle.putString("INAPP_PURCHASE_DATA", purchaseJson(entry.getKey()));
                return bundle;
            }
        }
        return response(8);
    }

    @Override
    public Bundle H(String packageName, String productType, String continuationToken) throws RemoteException {
        return ownedPage(productType, continuationToken);
    }

    @Override
    public Bundle I(int apiVersion, String packageName, String productType, String continuationToken, Bundle extraParams) throws RemoteException {
        return ownedPage(productType, continuationToken);
    }

    /** The known ids of the request's ITEM_ID_LIST, as JSON in DETAILS_LIST. */
    @Override
    public synchronized Bundle J(int apiVersion, String packageName, String productType, Bundle request, Bundle extraParams) throws RemoteException {
        ArrayList<String> details = new ArrayList<>();
        for (String productId : request.getStringArrayList("ITEM_ID_LIST")) {
            if (productType.equals(this.catalogue.get(productId))) {
                details.add("{\"productId\":" + JSONObject.quote(productId) + ",\"type\":" + JSONObject.quote(productType) + "}");
            }
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    private synchronized int consume(String purchaseToken) {
        if (this.owned.remove(purchaseToken) == null) {
            return 8;
        }
        this.acknowledged.remove(purchaseToken);
        return 0;
    }

    /** The owned purchases of the type from the index in continuationToken, linked to the next page. */
    private synchronized Bundle ownedPage(String productType, String continuationToken) {
        ArrayList<String> tokens = new ArrayList<>();
        for (Map.Entry<String, String> entry : this.owned.entrySet()) {
            if (productType.equals(this.catalogue.get(entry.getValue()))) {
                tokens.add(entry.getKey());
            }
        }
        // The continuation token is the decimal index of the next purchase. With three owned
        // purchases of the type, the first call gives tokens 0 and 1 and the token "2", and the
        // next gives token 2 and no token. The Play billing service's tokens are opaque strings,
        // so a token not made here makes parseInt throw.
        int start = continuationToken == null ? 0 : Integer.parseInt(continuationToken);
        int end = Math.min(start + PAGE_SIZE, tokens.size());
        ArrayList<String> productIds = new ArrayList<>();
        ArrayList<String> purchases = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String token : tokens.subList(start, end)) {
            productIds.add(this.owned.get(token));
            purchases.add(purchaseJson(token));
            // Each signature is an empty string, unlike the Play billing service, which signs each
            // purchase's JSON with the app's key.
            signatures.add("");
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", productIds);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        if (end < tokens.size()) {
            bundle.putString("INAPP_CONTINUATION_TOKEN", String.valueOf(end));
        }
        return bundle;
    }

    private String purchaseJson(String purchaseToken) {
        // The purchase JSON holds only productId, purchaseToken and acknowledged. The service's
        // also carries fields such as orderId, purchaseTime and purchaseState.
        return "{\"productId\":" + JSONObject.quote(this.owned.get(purchaseToken)) + ",\"purchaseToken\":" + JSONObject.quote(purchaseToken) + ",\"acknowledged\":" + this.acknowledged.contains(purchaseToken) + "}";
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        bundle.putString("DEBUG_MESSAGE", code == 8 ? "Item not owned." : "");
        return bundle;
    }

    /** The service's binder: transaction 5 reads an api version, the package and the token. */
    private static final class Stub extends Binder {
        l2_2 service;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 5) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            data.readInt();
            data.readString();
            int response = this.service.consume(data.readString());
            reply.writeNoException();
            reply.writeInt(response);
            return true;
        }
    }
}
