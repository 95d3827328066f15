/*
 * Reads an InputStream to its end into one byte array, copying through a fixed 8192-byte buffer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {
    private StreamUtils() {}

    /** Reads the stream to its end. The caller closes it. */
    public static byte[] readBytes(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // Only the count each read reports is written, so a short final read adds no stale buffer
        // bytes; -1 marks the end.
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        return output.toByteArray();
    }
}
