// Stand-in for the list factory type of Google Play Billing Library's internals (not on Maven
// Central); no member of it is called.
package com.google.android.gms.internal.play_billing;

public interface v_2 {
}
