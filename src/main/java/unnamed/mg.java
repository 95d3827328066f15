package unnamed;

import java.util.List;

/** {@link CollectionUtils#toList} under the name the legacy exporter uses. */
public final class mg {
    private mg() {}

    public static List i(Iterable items) {
        return CollectionUtils.toList(items);
    }
}
