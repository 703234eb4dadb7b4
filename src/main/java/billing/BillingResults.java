/*
 * Result constants the client reports itself, each built once through create. Code 0 is ok and -1
 * is a disconnection. Code 6 is shared by error and nullResponse, so only the message tells them
 * apart.
 */
package billing;

/** The results the client reports itself. */
public final class BillingResults {
    public static final Result ok = create(0, "");
    public static final Result error = create(6, "An internal error occurred.");
    public static final Result serviceDisconnected = create(-1, "Service connection is disconnected.");
    public static final Result nullResponse = create(6, "The service returned a null response.");

    private BillingResults() {
    }

    public static Result create(int code, String message) {
        return new Result(code, message);
    }
}
