// Stand-in for an outcome holder of Google's measurement library internals (not served by any
// registry).
package com.google.android.gms.internal.measurement;

/** An outcome: the result c and the list b (null on failure). The reason number is not kept. */
public final class L1_2 {
    public final Object c;
    public final Object b;

    public L1_2(Object result, int reason, Object list) {
        this.c = result;
        this.b = list;
    }
}
