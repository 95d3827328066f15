/*
 * Mutable holder pairing a PrimaryConfig with a SecondaryConfig; both fields start null.
 */
package unnamed;

public final class ConfigPair {
    public PrimaryConfig primary;
    public SecondaryConfig secondary;
}
