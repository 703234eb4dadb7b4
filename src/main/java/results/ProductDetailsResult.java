package results;

import java.util.List;

/** The end of a product details query: response code, debug message and the details found. */
public final class ProductDetailsResult {
    public final int responseCode;
    public final String message;
    public final List items;

    public ProductDetailsResult(int responseCode, String message, List items) {
        this.responseCode = responseCode;
        this.message = message;
        this.items = items;
    }
}
