package scope;

import workers.WorkerDispatcher;

/**
 * Stand-in for kotlinx-coroutines' Dispatchers.Default under the name the code reads.
 */
public final class DispatcherHolder {
    public static final WorkerDispatcher defaultDispatcher = new WorkerDispatcher();

    private DispatcherHolder() {
    }
}
