package unnamed;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** Set factory under the name the legacy exporter uses. */
public final class hb2 {
    private hb2() {}

    /** A set of the elements in the order given. */
    public static Set a(Object[] elements) {
        return new LinkedHashSet(Arrays.asList(elements));
    }
}
