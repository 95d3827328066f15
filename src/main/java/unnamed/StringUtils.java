package unnamed;

public final class StringUtils {
    private StringUtils() {}

    /** The text without leading and trailing whitespace. */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    /** The base-10 long the text holds, or null when it holds none. */
    public static Long toLongOrNull(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The first index at or after from where other stands in text, or -1. */
    public static int indexOf(CharSequence text, String other, int from, boolean ignoreCase) {
        String string = text.toString();
        for (int index = Math.max(from, 0); index <= string.length() - other.length(); index++) {
            if (string.regionMatches(ignoreCase, index, other, 0, other.length())) {
                return index;
            }
        }
        return -1;
    }
}
