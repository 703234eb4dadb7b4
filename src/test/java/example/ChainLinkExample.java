/*
 * Builds ChainLink groups by hand over three widgets in one container and prints measure for each
 * direction, including an empty group. The horizontal direction is measured twice, once after
 * setting the container's horizontal chain count. It then calls removeIfEmpty on every group over
 * a shared list, and prints that list, each widget's group fields and the target group.
 */
package example;

import app.constraint.ChainLink;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import solver.SolverSystem;
import widgets.Widget;
import widgets.WidgetContainer;

/** Lays out a container with two widgets, measures its groups, then merges one group into another. */
public class ChainLinkExample {
    /**
     * Fields are set directly, and the widgets go into an ArrayList copy because Arrays.asList
     * alone is fixed-size.
     */
    private static ChainLink link(int position, int anchorPosition, Widget... widgets) {
        ChainLink link = new ChainLink();
        link.position = position;
        link.anchorPosition = anchorPosition;
        link.widgets = new ArrayList<>(Arrays.asList(widgets));
        return link;
    }

    @Test
    public void run() {
        WidgetContainer container = new WidgetContainer("root", 0, 0, 300, 200);
        Widget a = new Widget("A", 0, 0, 100, 40);
        Widget b = new Widget("B", 120, 0, 80, 40);
        Widget c = new Widget("C", 0, 50, 60, 40);
        a.parent = container;
        b.parent = container;
        c.parent = container;
        SolverSystem system = new SolverSystem();
        ChainLink group = link(1, 2, a, b);
        System.out.println("container 300x200, A at x 0 (100 wide), B at x 120 (80 wide)");
        System.out.println("measure direction 0: " + group.measure(system, 0));
        // Direction 0 is measured again with the container reporting one horizontal chain, to show
        // that count's effect.
        container.horizontalChainCount = 1;
        System.out.println("measure direction 0 with a horizontal chain: " + group.measure(system, 0));
        System.out.println("measure direction 1: " + group.measure(system, 1));
        // Position 9, anchor -1 and no widgets.
        System.out.println("measure of an empty group: " + link(9, -1).measure(system, 0));

        // B belongs to both group and target, so the merge has a widget in common.
        ChainLink target = link(2, -1, b, c);
        ChainLink empty = link(3, 2);
        ArrayList<ChainLink> links = new ArrayList<>(Arrays.asList(group, target, empty));
        System.out.println("before merge: " + links);
        // Iterating over a copy lets removeIfEmpty remove entries from links without a
        // ConcurrentModificationException in this loop.
        for (ChainLink each : new ArrayList<>(links)) {
            each.removeIfEmpty(links);
        }
        System.out.println("after removeIfEmpty: " + links);
        System.out.println("horizontal groups: A=" + a.horizontalGroup + " B=" + b.horizontalGroup + " C=" + c.horizontalGroup
                + "; vertical groups: A=" + a.verticalGroup + " B=" + b.verticalGroup + " C=" + c.verticalGroup);
        System.out.println("merged group: " + target);
    }
}
