package billing.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Runs the engine's jobs on its single worker thread. */
public final class Scheduler {
    private volatile Thread worker;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Measurement Worker");
        thread.setDaemon(true);
        this.worker = thread;
        return thread;
    });

    public final <T> Future<T> submit(Callable<T> job) {
        return this.executor.submit(job);
    }

    /** Throws IllegalStateException on any thread but the worker. */
    public final void checkOnWorkerThread() {
        if (Thread.currentThread() != this.worker) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
