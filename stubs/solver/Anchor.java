package solver;

/**
 * Stand-in for a constraint-layout engine's solver variable (one side of a widget): it holds the
 * value SolverSystem.solve() last gave it, so the static SolverSystem.getValue can read it.
 */
public final class Anchor {
    int value;
}
