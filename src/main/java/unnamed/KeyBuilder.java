package unnamed;

/** The values a {@link CacheKey} is built from. */
public final class KeyBuilder {
    public Object primary;
    public Object enabled;
    public Object options;
}
