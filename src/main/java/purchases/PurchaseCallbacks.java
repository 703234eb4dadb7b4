package purchases;

import billing.Result;

/** What the caller is told when a consume or an acknowledge ends, on success or failure. */
public interface PurchaseCallbacks {
    void onConsumed(Result result, String purchaseToken);

    void onAcknowledged(Result result);
}
