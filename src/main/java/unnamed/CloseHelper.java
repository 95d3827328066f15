package unnamed;

import java.io.Closeable;
import java.io.IOException;

/**
 * The close helper of {@link AutoCloseableUtils}, for callers that may only throw IOException.
 */
public final class CloseHelper {
    private CloseHelper() {}

    public static void closeSuppressed(Closeable closeable, Throwable cause) throws IOException {
        try {
            AutoCloseableUtils.closeFinally(closeable, cause);
        } catch (IOException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // Closeable.close declares only IOException.
            throw new IOException(e);
        }
    }
}
