package r4;

/**
 * Stand-in for the Kotlin runtime's null checks (kotlin.jvm.internal.Intrinsics under a shortened
 * name).
 */
public final class i_2 {
    private i_2() {
    }

    /** The parameter check: throws NullPointerException naming the parameter when value is null. */
    public static void e(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
        }
    }
}
