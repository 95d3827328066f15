package unnamed;

import java.io.Closeable;

/**
 * The close helper of {@link AutoCloseableUtils} for streams and other Closeables.
 */
public final class CloseableUtils {
    private CloseableUtils() {}

    public static void closeFinally(Closeable closeable, Throwable cause) throws Exception {
        AutoCloseableUtils.closeFinally(closeable, cause);
    }
}
