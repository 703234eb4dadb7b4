package widgets;

import solver.Anchor;
import solver.SolverSystem;

/**
 * Stand-in for a constraint-layout engine's widget (the served constraintlayout-core has other
 * names and shapes): it holds the position (relative to its parent) and size its caller gives it,
 * its five anchors, the groups it belongs to per orientation and a name.
 */
public class Widget {
    public Widget parent;
    public final Anchor leftAnchor = new Anchor();
    public final Anchor topAnchor = new Anchor();
    public final Anchor rightAnchor = new Anchor();
    public final Anchor bottomAnchor = new Anchor();
    public final Anchor baselineAnchor = new Anchor();
    public int horizontalGroup = -1;
    public int verticalGroup = -1;
    public String debugName;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public Widget(String debugName, int x, int y, int width, int height) {
        this.debugName = debugName;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Adds the rows that fix the anchors: left and top at the position from the parent's (or as
     * constants without a parent), right and bottom a size further, the baseline at the bottom
     * (the stand-in has no text). The stand-in has nothing to optimize, so optimize is unused.
     */
    public void addToSolver(SolverSystem system, boolean optimize) {
        if (parent == null) {
            system.addConstant(leftAnchor, x);
            system.addConstant(topAnchor, y);
        } else {
            system.addEquality(leftAnchor, parent.leftAnchor, x);
            system.addEquality(topAnchor, parent.topAnchor, y);
        }
        system.addEquality(rightAnchor, leftAnchor, width);
        system.addEquality(bottomAnchor, topAnchor, height);
        system.addEquality(baselineAnchor, bottomAnchor, 0);
    }
}
