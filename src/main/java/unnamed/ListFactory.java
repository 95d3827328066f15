package unnamed;

import java.util.Collections;
import java.util.List;

public final class ListFactory {
    private ListFactory() {}

    /** An immutable list holding just element. */
    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }
}
