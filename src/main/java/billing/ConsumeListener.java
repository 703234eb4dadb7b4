package billing;

import purchases.PurchaseCallbacks;

/** The caller's listener of a consume; it hears onConsumed. */
public interface ConsumeListener extends PurchaseCallbacks {
}
