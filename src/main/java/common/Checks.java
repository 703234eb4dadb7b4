package common;

import android.text.TextUtils;

public final class Checks {
    private Checks() {
    }

    /** Returns the value, or throws IllegalArgumentException when it is null or empty. */
    public static String requireNotEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }
}
