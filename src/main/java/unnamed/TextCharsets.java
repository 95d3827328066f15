package unnamed;

import java.nio.charset.Charset;

/** The charset shared text files are decoded with. */
public final class TextCharsets {
    public static final Charset DEFAULT = CharsetConstants.UTF_8;

    private TextCharsets() {}
}
