package billing;

/** One product asked for in a product details query. */
public final class ProductRequest {
    public final String productId;
    public final String productType;

    public ProductRequest(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }
}
