package scope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * Stand-in for kotlinx-coroutines' launch and CoroutineScope() builders under the names the code
 * calls; both hand on to kotlinx-coroutines. The mask is Kotlin's default-argument mask: a set
 * bit 1 means the context is left at its default.
 */
public final class Launcher {
    private Launcher() {
    }

    public static Job launch(int mask, CoroutineScope scope, CoroutineContext context, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
        CoroutineContext launchContext = (mask & 1) != 0 || context == null ? EmptyCoroutineContext.INSTANCE : context;
        return BuildersKt.launch(scope, launchContext, CoroutineStart.DEFAULT, block);
    }

    public static CoroutineScope scopeOf(CoroutineContext context) {
        return CoroutineScopeKt.CoroutineScope(context);
    }
}
