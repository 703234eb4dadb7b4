/*
 * Tests ChainLink measurement in each orientation, with and without chains on the parent
 * container. Also tests how removeIfEmpty merges a link into the link at its anchorPosition and
 * drops empty links. It also checks that applyTo changes a widget's group only for the given
 * orientation.
 */
package app.constraint;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import solver.SolverSystem;
import widgets.Widget;
import widgets.WidgetContainer;

public class ChainLinkTest {
    /**
     * The widget list is a mutable copy, because merging appends to it.
     */
    private static ChainLink link(int orientation, int position, int anchorPosition, Widget... widgets) {
        ChainLink link = new ChainLink();
        link.orientation = orientation;
        link.position = position;
        link.anchorPosition = anchorPosition;
        link.widgets = new ArrayList<>(Arrays.asList(widgets));
        return link;
    }

    @Test
    public void measureSolvesEitherDirectionAndChains() {
        WidgetContainer container = new WidgetContainer("C", 10, 20, 300, 200);
        Widget a = new Widget("A", 0, 0, 100, 50);
        Widget b = new Widget("B", 120, 10, 80, 60);
        a.parent = container;
        b.parent = container;
        ChainLink link = link(0, 0, -1, a, b);
        SolverSystem system = new SolverSystem();
        // With no chain counts set, the result is the container's own size: width 300 and height
        // 200.
        assertEquals(300, link.measure(system, 0));
        assertEquals(200, link.measure(system, 1));
        // Two measure calls leave two entries in metrics.
        assertEquals(2, link.metrics.size());
        container.horizontalChainCount = 1;
        // A horizontal chain sums the widths, A 100 plus B 80 = 180; the vertical result stays 200
        // until a vertical chain is set.
        assertEquals(180, link.measure(system, 0));
        assertEquals(200, link.measure(system, 1));
        container.verticalChainCount = 1;
        // A vertical chain sums the heights, 50 + 60 = 110.
        assertEquals(110, link.measure(system, 1));
    }

    @Test
    public void emptyGroupMeasuresZero() {
        // A link with no widgets measures 0.
        assertEquals(0, link(0, 0, -1).measure(new SolverSystem(), 0));
    }

    @Test
    public void removeIfEmptyMergesAndDropsOnlyEmptyGroups() {
        Widget a = new Widget("A", 0, 0, 1, 1);
        Widget b = new Widget("B", 0, 0, 1, 1);
        Widget c = new Widget("C", 0, 0, 1, 1);
        ChainLink from = link(0, 1, 2, a, b);
        ChainLink into = link(0, 2, -1, b, c);
        ChainLink empty = link(0, 3, 2);
        ArrayList<ChainLink> links = new ArrayList<>(Arrays.asList(from, into, empty));
        // Iterates a copy, since removeIfEmpty may remove entries from links.
        for (ChainLink each : new ArrayList<>(links)) {
            each.removeIfEmpty(links);
        }
        // from has anchorPosition 2, so its widgets join the link at position 2. B, which both
        // hold, is not repeated, and A is appended after B and C.
        assertEquals(Arrays.asList(b, c, a), into.widgets);
        // Only the link with no widgets is dropped; the merged from stays in the list.
        assertEquals(Arrays.asList(from, into), links);
        assertEquals(2, a.horizontalGroup);
        // C was never in a merged link, so its group stays -1.
        assertEquals(-1, c.horizontalGroup);
        assertEquals("Horizontal [2] < B C A >", into.toString());

        // Orientation 1 changes only verticalGroup; A's horizontalGroup stays 2.
        link(1, 4, -1, a).applyTo(1, link(1, 5, -1));
        assertEquals(5, a.verticalGroup);
        assertEquals(2, a.horizontalGroup);
        assertEquals("Vertical [5] < >", link(1, 5, -1).toString());
    }
}
