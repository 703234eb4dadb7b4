package H5;

import java.util.concurrent.Executor;

/**
 * Stand-in for a library's direct executor: runs each task at once on the calling thread.
 */
public final class K_2 {
    public static final Executor c = Runnable::run;

    private K_2() {
    }
}
