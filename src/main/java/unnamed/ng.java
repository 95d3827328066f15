package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** List factories under the names the legacy exporter uses. */
public final class ng {
    private ng() {}

    public static List a(Object element) {
        return ListFactory.listOf(element);
    }

    public static List b(Object[] elements) {
        return Collections.unmodifiableList(Arrays.asList(elements));
    }
}
