package widgets;

import java.util.ArrayList;

import solver.Anchor;
import solver.SolverSystem;

/**
 * Stand-in for a constraint-layout engine's chain step: it lays widgets end to end along one
 * orientation (0 horizontal, else vertical) from the container's start, and ends the container
 * where the last one ends.
 */
public final class ChainResolver {
    private ChainResolver() {
    }

    /** Adds rows that replace each widget's start and the container's end. */
    public static void applyChains(WidgetContainer container, SolverSystem system, ArrayList<Widget> widgets, int orientation) {
        Anchor end = orientation == 0 ? container.leftAnchor : container.topAnchor;
        for (Widget widget : widgets) {
            system.addEquality(orientation == 0 ? widget.leftAnchor : widget.topAnchor, end, 0);
            end = orientation == 0 ? widget.rightAnchor : widget.bottomAnchor;
        }
        system.addEquality(orientation == 0 ? container.rightAnchor : container.bottomAnchor, end, 0);
    }
}
