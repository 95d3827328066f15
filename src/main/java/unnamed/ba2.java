package unnamed;

/** Clamp under the name the legacy exporter uses. */
public final class ba2 {
    private ba2() {}

    public static int a(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
