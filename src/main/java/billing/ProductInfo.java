package billing;

import org.json.JSONException;
import org.json.JSONObject;

/** The details of one product, parsed from the service's JSON. */
public final class ProductInfo {
    private final JSONObject parsed;

    public ProductInfo(String json) throws JSONException {
        this.parsed = new JSONObject(json);
    }

    @Override
    public final String toString() {
        return "ProductInfo" + this.parsed;
    }
}
