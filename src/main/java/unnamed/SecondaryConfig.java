package unnamed;

/** The secondary half of a {@link ConfigPair}. */
public final class SecondaryConfig {}
