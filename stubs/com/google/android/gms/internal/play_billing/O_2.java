// Stand-in for the empty immutable list of Google Play Billing Library's internals (not on Maven
// Central).
package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

public final class O_2 {
    public static final List i = Collections.emptyList();

    private O_2() {
    }
}
