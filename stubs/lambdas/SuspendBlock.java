package lambdas;

import continuation.ContinuationFrame;

/**
 * Stand-in for the Kotlin runtime's suspend-lambda base: a block of the given arity, created in a
 * frame, whose body is invokeSuspend.
 */
public abstract class SuspendBlock implements ContinuationFrame {
    public final int arity;
    public final ContinuationFrame frame;

    protected SuspendBlock(int arity, ContinuationFrame frame) {
        this.arity = arity;
        this.frame = frame;
    }

    public abstract ContinuationFrame create(ContinuationFrame frame, Object value);

    public abstract Object invokeSuspend(Object result);
}
