package tasks;

import android.app.Activity;
import android.view.View;

/**
 * A task posted on the UI thread. Task 22 keeps the page running while the activity is hidden: it
 * tells the window's content that it is still visible, so the WebView does not stop its scripts.
 */
public final class TaskRunnable implements Runnable {
    public final int task;
    public final Activity activity;

    public TaskRunnable(int task, Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.findViewById(android.R.id.content).dispatchWindowVisibilityChanged(View.VISIBLE);
    }
}
