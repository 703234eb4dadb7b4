/*
 * Callback that receives a product details result and its list of products.
 */
package billing;

import java.util.ArrayList;

public interface ProductDetailsListener {
    void onProductDetailsResponse(Result result, ArrayList<ProductInfo> productDetails);
}
