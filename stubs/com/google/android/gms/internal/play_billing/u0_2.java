// Stand-in for the bundle and log helpers of Google Play Billing Library's internals (not on
// Maven Central).
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.util.Log;

import billing.Result;

public final class u0_2 {
    private u0_2() {
    }

    /** The bundle's RESPONSE_CODE (0 when absent); 6 for a null bundle. */
    public static int a(Bundle bundle, String tag) {
        if (bundle == null) {
            f(tag, "Null bundle, taken as an error");
            return 6;
        }
        return bundle.getInt("RESPONSE_CODE");
    }

    /** The bundle's DEBUG_MESSAGE, "" when absent. */
    public static String d(Bundle bundle, String tag) {
        return bundle == null ? "" : bundle.getString("DEBUG_MESSAGE", "");
    }

    /** Puts the library version and the session id into extra params. */
    public static void b(Bundle bundle, String libraryVersion, long sessionId) {
        bundle.putString("playBillingLibraryVersion", libraryVersion);
        bundle.putLong("billingClientSessionId", sessionId);
    }

    /** An error bundle with the result's code and message; logs the reason. */
    public static Bundle h(Result result, int reason) {
        f("BillingClient", "Error bundle, reason " + reason + ", response code " + result.responseCode);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", result.responseCode);
        bundle.putString("DEBUG_MESSAGE", result.debugMessage);
        return bundle;
    }

    public static void e(String tag, String message) {
        Log.v(tag, message);
    }

    public static void f(String tag, String message) {
        Log.w(tag, message);
    }
}
