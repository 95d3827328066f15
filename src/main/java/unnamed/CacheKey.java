/*
 * Value key built from a KeyBuilder's primary, enabled and options values. Equality and hashing
 * use those three fields plus two fixed null slots, which always compare equal.
 */
package unnamed;

import java.util.Arrays;

public final class CacheKey {
  public final Primary primary;
  public final Boolean enabled;
  public final Options options;

  public CacheKey(KeyBuilder builder) {
    this.primary = (Primary) builder.primary;
    this.enabled = (Boolean) builder.enabled;
    this.options = (Options) builder.options;
  }

  @Override
  public final boolean equals(Object object) {
    if (object == this) {
      return true;
    } else if (object instanceof CacheKey) {
      CacheKey key = (CacheKey) object;
      if (EqualityUtil.equal(this.primary, key.primary)
        && EqualityUtil.equal(null, null)
        && EqualityUtil.equal(this.enabled, key.enabled)
        && EqualityUtil.equal(null, null)
        && EqualityUtil.equal(this.options, key.options)) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    // The nulls sit in the same positions as in equals, so equal keys always produce equal hashes.
    return Arrays.hashCode(new Object[]{this.primary, null, this.enabled, null, this.options});
  }
}
