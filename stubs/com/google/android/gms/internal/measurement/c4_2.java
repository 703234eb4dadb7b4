// Stand-in for a feature flag holder of Google's measurement library internals (not served by any
// registry).
package com.google.android.gms.internal.measurement;

/** The process-wide flag holder; a() makes it on first use and returns it. */
public final class c4_2 {
    private static c4_2 instance;

    private c4_2() {
    }

    public static synchronized c4_2 a() {
        if (instance == null) {
            instance = new c4_2();
        }
        return instance;
    }
}
