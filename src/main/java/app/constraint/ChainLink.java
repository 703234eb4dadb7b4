/*
 * Collects the widgets of one chain group and measures them with the constraint solver. measure
 * loads the parent container and every widget into a freshly reset SolverSystem, applies chain
 * rules for the requested direction, solves, and returns the container's width or height, leaving
 * the solver reset again. applyTo and removeIfEmpty merge one group into another: widgets are
 * copied into the target's list and stamped with its position, and anchorPosition records which
 * group this one now points to. orientation and position also drive toString.
 */
package app.constraint;

import measure.Measurement;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import solver.SolverSystem;

import widgets.ChainResolver;
import widgets.Widget;
import widgets.WidgetContainer;

public final class ChainLink {
    public static int count;
    public ArrayList<Widget> widgets;
    public ArrayList<Measurement> metrics;
    /**
     * 0 is horizontal, 1 vertical and 2 both, as toString shows; applyTo treats any non-zero value
     * as vertical.
     */
    public int orientation;
    /**
     * Position of the group this one is merged into; -1 means none, and removeIfEmpty then merges
     * nothing.
     */
    public int anchorPosition;
    public int position;

    /**
     * Returns 0 for an empty list without touching the solver. Direction 0 yields right minus left
     * of the container and any other value bottom minus top; for example, left 0 and right 320
     * give 320. Chains are applied only for direction 0 or 1, and only when the container reports
     * chains in that direction.
     */
    public final int measure(SolverSystem system, int direction) {
        ArrayList<Widget> arrayList = this.widgets;
        int size = arrayList.size();
        if (size == 0) {
            return 0;
        }
        // The first widget's parent must be a WidgetContainer or the cast throws; all widgets are
        // taken to share that container.
        WidgetContainer container = (WidgetContainer) arrayList.get(0).parent;
        system.reset();
        container.addToSolver(system, false);
        for (int index = 0; index < arrayList.size(); index++) {
            arrayList.get(index).addToSolver(system, false);
        }
        if (direction == 0 && container.horizontalChainCount > 0) {
            ChainResolver.applyChains(container, system, arrayList, 0);
        }
        if (direction == 1 && container.verticalChainCount > 0) {
            ChainResolver.applyChains(container, system, arrayList, 1);
        }
        // A solve failure is printed, and measuring carries on with whatever values the solver
        // holds.
        try {
            system.solve();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // metrics is replaced on each non-empty call with one Measurement per widget, in widget
        // order.
        this.metrics = new ArrayList<>();
        for (int index = 0; index < arrayList.size(); index++) {
            Widget widget = arrayList.get(index);
            Measurement measurement = new Measurement(9);
            new WeakReference(widget);
            SolverSystem.getValue(widget.leftAnchor);
            SolverSystem.getValue(widget.topAnchor);
            SolverSystem.getValue(widget.rightAnchor);
            SolverSystem.getValue(widget.bottomAnchor);
            SolverSystem.getValue(widget.baselineAnchor);
            this.metrics.add(measurement);
        }
        if (direction == 0) {
            int start = SolverSystem.getValue(container.leftAnchor);
            int end = SolverSystem.getValue(container.rightAnchor);
            // The solver is reset after reading so the next measure starts empty.
            system.reset();
            return end - start;
        }
        int start = SolverSystem.getValue(container.topAnchor);
        int end = SolverSystem.getValue(container.bottomAnchor);
        system.reset();
        return end - start;
    }

    /**
     * Copies every widget into the target without duplicates and sets its horizontal group
     * (direction 0) or its vertical group (otherwise) to the target's position.
     */
    public final void applyTo(int direction, ChainLink chainLink) {
        Iterator<Widget> it = this.widgets.iterator();
        while (it.hasNext()) {
            Widget next = it.next();
            ArrayList<Widget> arrayList = chainLink.widgets;
            if (!arrayList.contains(next)) {
                arrayList.add(next);
            }
            int groupPosition = chainLink.position;
            if (direction == 0) {
                next.horizontalGroup = groupPosition;
            } else {
                next.verticalGroup = groupPosition;
            }
        }
        this.anchorPosition = chainLink.position;
    }

    /**
     * Despite the name, this first merges the group into every listed group whose position equals
     * anchorPosition, but only when it has widgets; a group with no widgets is instead removed
     * from the list.
     */
    public final void removeIfEmpty(ArrayList arrayList) {
        int size = this.widgets.size();
        if (this.anchorPosition != -1 && size > 0) {
            for (int index = 0; index < arrayList.size(); index++) {
                ChainLink chainLink = (ChainLink) arrayList.get(index);
                if (this.anchorPosition == chainLink.position) {
                    applyTo(this.orientation, chainLink);
                }
            }
        }
        if (size == 0) {
            arrayList.remove(this);
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        int value = this.orientation;
        sb.append(value == 0 ? "Horizontal" : value == 1 ? "Vertical" : value == 2 ? "Both" : "Unknown");
        sb.append(" [");
        // Example: orientation 0, position 3 and widgets named a and b give "Horizontal [3] < a b
        // >".
        String text = sb.append(this.position).append("] <").toString();
        Iterator<Widget> it = this.widgets.iterator();
        while (it.hasNext()) {
            text = text + " " + it.next().debugName;
        }
        return text + " >";
    }
}
