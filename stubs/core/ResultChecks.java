package core;

import kotlin.ResultKt;

/**
 * Stand-in for the Kotlin runtime's Result check: throws the exception a failed result holds.
 */
public final class ResultChecks {
    private ResultChecks() {
    }

    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
