package billing.tasks;

import android.util.Log;

/** The measurement log: a verbose and an error channel. */
public final class Logger {
    public final Channel verbose = new Channel(Log.VERBOSE);
    public final Channel error = new Channel(Log.ERROR);

    /** The app id as it is shown in log lines. */
    public static String formatAppId(String appId) {
        return appId == null ? null : "'" + appId + "'";
    }

    public static final class Channel {
        private final int priority;

        private Channel(int priority) {
            this.priority = priority;
        }

        /** Logs the message followed by its arguments. */
        public final void log(String message, Object... args) {
            StringBuilder line = new StringBuilder(message);
            for (int i = 0; i < args.length; i++) {
                line.append(i == 0 ? ": " : ", ").append(args[i]);
            }
            Log.println(this.priority, "Measurement", line.toString());
        }
    }
}
