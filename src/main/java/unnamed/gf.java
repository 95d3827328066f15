package unnamed;

import java.nio.charset.Charset;

/** UTF-8 under the name the legacy exporter uses. */
public final class gf {
    public static final Charset a = CharsetConstants.UTF_8;

    private gf() {}
}
