package unnamed;

/**
 * Closes a resource after a block. When the block failed with cause, a close failure is added to
 * cause as suppressed so the original error is the one reported; otherwise it is thrown.
 */
public final class AutoCloseableUtils {
    private AutoCloseableUtils() {}

    public static void closeFinally(AutoCloseable closeable, Throwable cause) throws Exception {
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }
}
