package billing;

/** The text of an exception for logs and ADDITIONAL_LOG_DETAILS. */
public final class ExceptionText {
    private ExceptionText() {
    }

    public static String describe(Exception e) {
        return e.getClass().getName() + ": " + e.getMessage();
    }
}
