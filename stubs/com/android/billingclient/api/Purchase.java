// Stand-in for Google Play Billing Library's Purchase (only its JSON parsing): the library is not
// on Maven Central.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase: its JSON, parsed into c. The signature is not checked here. */
public class Purchase {
    public final JSONObject c;

    public Purchase(String json, String signature) throws JSONException {
        this.c = new JSONObject(json);
    }
}
