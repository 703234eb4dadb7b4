// Stand-in for the holder of the list factory of Google Play Billing Library's internals (not on
// Maven Central); the value is read but not used.
package com.google.android.gms.internal.play_billing;

public final class y_2 {
    public static final v_2 b = new v_2() {
    };

    private y_2() {
    }
}
