package solver;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for a constraint-layout engine's linear system (the served constraintlayout-core has
 * other names and shapes). It keeps one row per anchor, "anchor = other anchor + offset" or
 * "anchor = constant"; a later row for an anchor replaces the earlier one. solve() gives every
 * anchor in a row its value; an anchor that has no row of its own counts as 0.
 */
public final class SolverSystem {
    private final Map<Anchor, Row> rows = new LinkedHashMap<>();

    /** Adds the row anchor = other + offset. */
    public void addEquality(Anchor anchor, Anchor other, int offset) {
        rows.put(anchor, new Row(other, offset));
    }

    /** Adds the row anchor = value. */
    public void addConstant(Anchor anchor, int value) {
        rows.put(anchor, new Row(null, value));
    }

    /** Drops every row. */
    public void reset() {
        rows.clear();
    }

    /** Computes every anchor's value from the rows; rows that depend on each other in a ring throw. */
    public void solve() {
        Set<Anchor> solved = new HashSet<>();
        for (Anchor anchor : rows.keySet()) {
            resolve(anchor, solved, new HashSet<>());
        }
    }

    private int resolve(Anchor anchor, Set<Anchor> solved, Set<Anchor> open) {
        Row row = rows.get(anchor);
        if (solved.contains(anchor)) {
            return anchor.value;
        }
        if (row == null) {
            return 0;
        }
        if (!open.add(anchor)) {
            throw new IllegalStateException("rows depend on each other in a ring");
        }
        anchor.value = (row.other == null ? 0 : resolve(row.other, solved, open)) + row.offset;
        solved.add(anchor);
        return anchor.value;
    }

    /** The value the last solve() gave the anchor. */
    public static int getValue(Anchor anchor) {
        return anchor.value;
    }

    private static final class Row {
        final Anchor other;
        final int offset;

        Row(Anchor other, int offset) {
            this.other = other;
            this.offset = offset;
        }
    }
}
