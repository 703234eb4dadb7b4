package core;

import kotlin.Unit;

/**
 * Stand-in for kotlin.Unit under the name the code reads.
 */
public final class Empty {
    public static final Unit INSTANCE = Unit.INSTANCE;

    private Empty() {
    }
}
