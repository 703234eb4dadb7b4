package billing;

import purchases.PurchaseCallbacks;

/** The caller's listener of an acknowledge; it hears onAcknowledged. */
public interface AcknowledgeListener extends PurchaseCallbacks {
}
