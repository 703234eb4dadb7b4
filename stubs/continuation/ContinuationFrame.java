package continuation;

/**
 * Stand-in for the Kotlin runtime's continuation type: the frame a suspend block is created in.
 */
public interface ContinuationFrame {
}
