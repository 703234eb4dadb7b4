package billing;

import support.ResultHolder;

/** A billing response: the service's response code and its debug message. */
public final class Result {
    public final int responseCode;
    public final String debugMessage;

    public Result(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    /** A holder to fill with code and value (the debug message), then build(). */
    public static ResultHolder builder() {
        return new ResultHolder(0, "");
    }
}
