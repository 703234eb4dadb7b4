package q4;

/**
 * Stand-in for the Kotlin runtime's one-argument function type (kotlin.jvm.functions.Function1
 * under a shortened name): n applies the function.
 */
public interface b_2 {
    Object n(Object obj);
}
