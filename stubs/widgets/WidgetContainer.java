package widgets;

/**
 * Stand-in for a constraint-layout engine's container widget: a Widget with the counts of
 * horizontal and vertical chains its caller declares in it.
 */
public class WidgetContainer extends Widget {
    public int horizontalChainCount;
    public int verticalChainCount;

    public WidgetContainer(String debugName, int x, int y, int width, int height) {
        super(debugName, x, y, width, height);
    }
}
