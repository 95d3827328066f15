package unnamed;

public final class NumberUtils {
    private NumberUtils() {}

    /** The value, raised to min or lowered to max when it lies outside them. */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
