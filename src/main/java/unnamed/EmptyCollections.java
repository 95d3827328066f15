/*
 * Shares one immutable empty list for callers that need one.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class EmptyCollections {
    public static final List LIST = Collections.emptyList();

    private EmptyCollections() {}
}
