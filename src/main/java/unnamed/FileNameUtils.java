package unnamed;

/**
 * Small file-name tests used when sharing and exporting files.
 */
public final class FileNameUtils {
    private FileNameUtils() {}

    /** True when the name ends with the extension, ignoring case; "Report.CSV" has ".csv". */
    public static boolean hasExtension(String fileName, String extension) {
        return endsWith(fileName, extension);
    }

    /** Case-insensitive suffix test. */
    public static boolean endsWith(String text, String suffix) {
        return text.regionMatches(true, text.length() - suffix.length(), suffix, 0, suffix.length());
    }

    /** True for empty text and for text made only of whitespace. */
    public static boolean isBlank(String text) {
        for (int index = 0; index < text.length(); index++) {
            if (!Character.isWhitespace(text.charAt(index))) {
                return false;
            }
        }
        return true;
    }

    /** Index of the last '.', or -1 when there is none. */
    public static int lastDotIndex(String fileName) {
        return fileName.lastIndexOf('.');
    }
}
