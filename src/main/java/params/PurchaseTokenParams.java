package params;

/** The purchase token that a consume or an acknowledge is about. */
public final class PurchaseTokenParams {
    public final String purchaseToken;

    public PurchaseTokenParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
