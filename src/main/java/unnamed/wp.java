package unnamed;

import java.util.List;

/** The empty list under the name the legacy exporter uses. */
public final class wp {
    public static final List h = EmptyCollections.LIST;

    private wp() {}
}
