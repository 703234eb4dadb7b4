package com.google.android.gms.internal.measurement;

/**
 * Stand-in for a string-joining helper of Google's measurement library internals (not served by
 * any registry): each method is the concatenation its callers spell out.
 */
public final class x1_2 {
    private x1_2() {
    }

    /** The message followed by the number, as in "... Response code: " + code. */
    public static String e(int value, String text) {
        return text + value;
    }

    public static String h(String text, String suffix) {
        return text + suffix;
    }

    /** Appends the number and then the text to the builder and returns the whole. */
    public static String j(StringBuilder builder, int value, String text) {
        builder.append(value);
        builder.append(text);
        return builder.toString();
    }
}
