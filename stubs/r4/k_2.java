package r4;

/**
 * Stand-in for the Kotlin runtime's lambda base class (kotlin.jvm.internal.Lambda under a
 * shortened name): it keeps the function's arity.
 */
public abstract class k_2 {
    public final int arity;

    public k_2(int arity) {
        this.arity = arity;
    }
}
