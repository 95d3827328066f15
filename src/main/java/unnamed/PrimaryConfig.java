package unnamed;

/** The primary half of a {@link ConfigPair}. */
public final class PrimaryConfig {}
