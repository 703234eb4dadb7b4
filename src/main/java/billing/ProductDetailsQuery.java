package billing;

import java.util.List;

/** A product details query: the products (ProductRequest) asked for, all of one type. */
public final class ProductDetailsQuery {
    private final String productType;
    public final List products;

    public ProductDetailsQuery(String productType, List products) {
        this.productType = productType;
        this.products = products;
    }

    public final String getProductType() {
        return this.productType;
    }
}
