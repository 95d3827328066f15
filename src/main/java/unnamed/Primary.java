package unnamed;

/** The primary part of a {@link CacheKey}. */
public final class Primary {}
