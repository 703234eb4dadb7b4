package measure;

/**
 * Stand-in for a constraint-layout engine's per-widget measure result (not served under this
 * name): the record ChainLink.measure keeps for each widget; it holds the kind its caller passes.
 */
public final class Measurement {
    public final int kind;

    public Measurement(int kind) {
        this.kind = kind;
    }
}
