/*
 * Holds the billing client's connection state and the failure helpers used by its tasks. Each
 * helper follows the same order: logFailure writes the reason number, the message and any
 * exception text through u0_2.f, and only then is the caller told. Consume and acknowledge
 * failures reach their listener directly. Product details and purchases failures come back as
 * return values.
 */
package billing;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.L1_2;
import com.google.android.gms.internal.play_billing.n2_2;
import com.google.android.gms.internal.play_billing.u0_2;

import java.util.ArrayList;
import java.util.Random;

import results.ProductDetailsResult;

/**
 * The billing client's state that the tasks read. service is null when disconnected and is read
 * under serviceLock; the supports fields say what the connected service answers. Each failure
 * helper logs its reason number and message before it reports the result.
 */
public final class BillingClientCore {
    public final Context context;
    public final Object serviceLock = new Object();
    public n2_2 service;
    public boolean extraParamsSupported;
    public boolean supportsApi19;
    public boolean supportsApi20;
    public final String libraryVersion;
    /**
     * Random per instance: each client gets its own value, and it stays fixed for that client's
     * life.
     */
    public final long sessionId = new Random().nextLong();
    public final Bundle settings = new Bundle();

    public BillingClientCore(Context context, n2_2 service, String libraryVersion) {
        this.context = context;
        this.service = service;
        this.libraryVersion = libraryVersion;
    }

    /**
     * The purchase token goes back with the result so the listener can tell which purchase failed.
     */
    public final void failConsume(ConsumeListener listener, String purchaseToken, Result result, int reason, String message, Exception exception) {
        logFailure(reason, message, exception);
        listener.onConsumed(result, purchaseToken);
    }

    /**
     * This helper takes no separate message; it logs the result's own debugMessage.
     */
    public final void failAcknowledge(AcknowledgeListener listener, Result result, int reason, Exception exception) {
        logFailure(reason, result.debugMessage, exception);
        listener.onAcknowledged(result);
    }

    /**
     * The product list is an empty ArrayList, never null, so callers can iterate it even on
     * failure.
     */
    public final ProductDetailsResult productDetailsFailure(Result result, int reason, String message, Exception exception) {
        logFailure(reason, message, exception);
        return new ProductDetailsResult(result.responseCode, result.debugMessage, new ArrayList());
    }

    public final L1_2 purchasesFailure(Result result, int reason, String message, Exception exception) {
        logFailure(reason, message, exception);
        // The null third argument stands in the place where a successful call would carry data.
        return new L1_2(result, reason, null);
    }

    /**
     * Only logs, and reports to no listener. For example, reason 2, kind 5 and code 0 give "Event
     * 5, reason 2, response code 0".
     */
    public final void logEvent(int reason, int kind, Result result) {
        u0_2.f("BillingClient", "Event " + kind + ", reason " + reason + ", response code " + result.responseCode);
    }

    private void logFailure(int reason, String message, Exception exception) {
        // With no exception the suffix is empty. Reason 3, message "x" and IOException("boom")
        // give "Reason 3: x java.io.IOException: boom".
        String details = exception == null ? "" : " " + ExceptionText.describe(exception);
        u0_2.f("BillingClient", "Reason " + reason + ": " + message + details);
    }
}
