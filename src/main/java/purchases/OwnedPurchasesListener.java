/*
 * Callback that receives the result of loading owned purchases with the purchase list.
 */
package purchases;

import billing.Result;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface OwnedPurchasesListener {
    void onPurchasesLoaded(Result result, List<Purchase> purchases);
}
