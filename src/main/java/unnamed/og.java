package unnamed;

import java.util.Collection;

/** Capacity hint under the name the legacy exporter uses. */
public final class og {
    private og() {}

    /** The size of a collection, else 10. */
    public static int c(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
