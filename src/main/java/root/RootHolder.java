package root;

import java.lang.ref.Reference;

/**
 * The app's root activity, set by MainActivity; null until then.
 */
public final class RootHolder {
    public static Reference rootActivityRef;

    private RootHolder() {
    }
}
