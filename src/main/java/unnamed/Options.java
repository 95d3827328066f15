package unnamed;

/** The options part of a {@link CacheKey}. */
public final class Options {}
